/*
 * Tests the update offer made when the server reports 1.1 against the app's 1.0. Declining goes on
 * to the main screen. Accepting first asks for the install-unknown-apps setting and offers again
 * once it is granted; it then downloads with a progress dialog and deletes the file without
 * starting an installer. setUp marks a later launch, so the splash goes straight to the version
 * check instead of the start pages. press waits for the dialog, checks its title and message,
 * clicks, and runs the main looper before asserting the dialog closed. The last test expects
 * version strings to be compared part by part, not as decimal numbers.
 */
package com.caldafen.diyiwenwan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.caldafen.diyiwenwan.activity.MainActivity;
import com.caldafen.diyiwenwan.activity.SplashFirstActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {
    /**
     * Rebuilt by setUp before each test, after the server version is set.
     */
    private SplashFirstActivity splash;

    @Before
    public void setUp() throws Exception {
        Mapi.start().setServerVersion("1.1");
        // a later start: the start pages were shown before
        RuntimeEnvironment.getApplication().getSharedPreferences("First", 0).edit().putBoolean("first", false).commit();
        splash = Robolectric.buildActivity(SplashFirstActivity.class).setup().get();
    }

    /** Waits for the update dialog, checks what it offers, and presses one of its buttons. */
    private void press(int button) throws Exception {
        Mapi.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("软件更新", shadowOf(offer).getTitle().toString());
        // The message carries the local version name and code and the server's version.
        assertTrue(shadowOf(offer).getMessage().toString().contains("当前版本：1.0 Code:1 ,发现新版本：1.1"));
        offer.getButton(button).performClick();
        // Runs whatever the click posted to the main thread, so the dialog's closing and the next
        // step happen before the isShowing check.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(offer.isShowing());
    }

    @Test
    public void notNowGoesOnToTheMainScreen() throws Exception {
        press(AlertDialog.BUTTON_NEGATIVE);
        Intent main = Mapi.started(splash);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("北京", main.getStringExtra("city_name"));
    }

    @Test
    public void updateDownloadsTheFileAndDeletesItWhenItIsNotThisAppsSignedPackage() throws Exception {
        // this device doesn't yet let the app install packages: it asks for the setting, then offers again
        press(AlertDialog.BUTTON_POSITIVE);
        // The first acceptance starts the settings screen instead of a download, because installs
        // are not yet allowed.
        Intent settings = shadowOf(splash).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, settings.getAction());
        shadowOf(splash.getPackageManager()).setCanRequestPackageInstalls(true);
        // Granting the permission and then delivering the settings result makes the app offer
        // again, which the second press answers.
        shadowOf(splash).receiveResult(settings, Activity.RESULT_OK, null);
        press(AlertDialog.BUTTON_POSITIVE);

        ProgressDialog progress = null;
        // Keeps the last ProgressDialog among those shown. If none was shown, progress stays null
        // and the title check fails.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof ProgressDialog) {
                progress = (ProgressDialog) d;
            }
        }
        final ProgressDialog downloading = progress;
        assertEquals("正在下载", shadowOf(downloading).getTitle().toString());
        // The dialog closing marks the end of the download.
        Mapi.await(() -> !downloading.isShowing());
        assertEquals(100, downloading.getProgress());
        assertFalse(new File(splash.getExternalCacheDir(), "com.caldafen.diyiwenwan.apk").exists());
        // The settings intent was already taken at the earlier read, so null here means no
        // activity, such as an installer, was started since.
        assertNull(shadowOf(splash).getNextStartedActivity()); // no installer
    }

    /** Starts again with this local version, against a server that answers every request with this version. */
    private static SplashFirstActivity startWith(String local, String server) throws Exception {
        // Overwrites the installed package's version name, the value the app reports as its own
        // version.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionName = local;
        Mapi.answer("{\"return\":1,\"status\":\"1\",\"hasfile\":\"1\",\"serverVersion\":\"" + server + "\",\"filename\":\"\"}");
        return Robolectric.buildActivity(SplashFirstActivity.class).setup().get();
    }

    @Test
    public void versionsAreComparedPartByPart() throws Exception {
        // 1.9 is older than 1.10: no offer, on to the main screen
        Intent main = Mapi.started(startWith("1.10", "1.9"));
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // 1.0.1 is newer than 1
        ShadowAlertDialog.reset();
        // The parts 1 and 1 match, and 1.0.1 then has further parts with a final 1, so it must
        // count as newer than 1.
        startWith("1", "1.0.1");
        Mapi.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("发现新版本：1.0.1"));
    }
}
