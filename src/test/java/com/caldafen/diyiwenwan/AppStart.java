package com.caldafen.diyiwenwan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.caldafen.diyiwenwan.activity.SplashFirstActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start: launches SplashFirstActivity as Android does, against the server at App.baseUrl (start it first
 * with `mvn -q test-compile exec:java@mapi`), then starts each activity the app asks for; then starts it again. For each screen it
 * prints the activity's name and visible texts and saves a PNG in target/screens/. Run: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp")
public class AppStart {

    @Test
    public void start() throws Exception {
        new File("target/screens").mkdirs();
        // the first start (start pages, if the server sends them), then a later one
        int n = 1;
        // n carries over from the first start to the second, so the PNG names of the second start
        // never overwrite those of the first.
        for (int start = 0; start < 2; start++) {
            n = run(Robolectric.buildActivity(SplashFirstActivity.class).setup().get(), n);
        }
    }

    private static int run(Activity activity, int n) throws Exception {
        // At most ten screens are taken per start, so an app that keeps starting screens cannot
        // loop forever.
        for (int screens = 0; activity != null && screens < 10; screens++, n++) {
            // let replies arrive and the screen's own timers run
            for (int i = 0; i < 50; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(20);
            }
            show(activity, n);
            Intent next = shadowOf(activity).getNextStartedActivity();
            // Intents without a component start no screen of the app, so the loop skips them.
            while (next != null && next.getComponent() == null) { // e.g. the permission request
                next = shadowOf(activity).getNextStartedActivity();
            }
            // The started intent is passed on, so the new screen receives the extras it was given.
            activity = next == null ? null : (Activity) Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        }
        return n;
    }

    private static void show(Activity activity, int n) throws Exception {
        String name = activity.getClass().getSimpleName();
        StringBuilder texts = new StringBuilder();
        View root = activity.getWindow().getDecorView();
        collect(root, texts);
        System.out.println("== " + name + ":" + texts);
        // Bitmap.createBitmap throws on a width or height of 0, so an unmeasured view still gets a
        // 1×1 image.
        Bitmap b = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(b));
        try (FileOutputStream out = new FileOutputStream("target/screens/" + n + "-" + name + ".png")) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void collect(View v, StringBuilder texts) {
        // A hidden view's whole subtree is skipped, so the printout lists only texts the user can
        // see.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            texts.append(" [").append(((TextView) v).getText()).append(']');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), texts);
            }
        }
    }
}
