/*
 * Changes a logged-in user's phone number through ChangePhoneActivity. The code the local server
 * records for the new number is read back from it and typed in, then the app's stored user and a
 * fresh login by the new number are both checked to be the same account. The second test checks
 * that a code containing a letter is refused on the phone, and that the right code followed by a
 * space is accepted.
 */
package com.caldafen.diyiwenwan;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.caldafen.diyiwenwan.activity.ChangePhoneActivity;
import com.caldafen.diyiwenwan.base.App;
import com.caldafen.diyiwenwan.bean2.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChangePhoneTest {

    @Test
    public void bindsTheNewNumberAtTheServerAndInTheApp() throws Exception {
        Mapi.start();
        App app = (App) RuntimeEnvironment.getApplication();
        User old = Mapi.login(app, "13912345678");
        ChangePhoneActivity activity = Robolectric.buildActivity(ChangePhoneActivity.class).setup().get();

        ((EditText) activity.findViewById(R.id.old_phone)).setText("13912345678");
        ((EditText) activity.findViewById(R.id.new_phone)).setText("15012345678");
        activity.findViewById(R.id.login_yanzheng_tv).performClick();
        // The code is asked for the new number, and the test waits until the server has recorded
        // one for it.
        Mapi.await(() -> Mapi.server.smsCode("15012345678") != null);
        ((EditText) activity.findViewById(R.id.login_yanzheng)).setText(Mapi.server.smsCode("15012345678"));
        activity.findViewById(R.id.OK_btn).performClick();
        Mapi.await(activity::isFinishing);

        assertEquals("15012345678", app.getLoginUser().getMobile());
        // The id is unchanged, so the number moved on the same account rather than a new account
        // being made.
        assertEquals(old.getId(), app.getLoginUser().getId());
        // The server now knows the user by the new number: logging in with it finds the same account.
        assertEquals(old.getId(), Mapi.login(app, "15012345678").getId());
    }

    @Test
    public void aNewerPrefixIsTakenAndACodeThatIsNoNumberIsRefused() throws Exception {
        Mapi.start();
        App app = (App) RuntimeEnvironment.getApplication();
        Mapi.login(app, "13912345678");
        ChangePhoneActivity activity = Robolectric.buildActivity(ChangePhoneActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.old_phone)).setText("13912345678");
        ((EditText) activity.findViewById(R.id.new_phone)).setText("17712345678");
        activity.findViewById(R.id.login_yanzheng_tv).performClick();
        Mapi.await(() -> Mapi.server.smsCode("17712345678") != null);
        ((EditText) activity.findViewById(R.id.login_yanzheng)).setText("12345a");
        activity.findViewById(R.id.OK_btn).performClick();
        // The toast is checked with no wait, so the refusal comes before any request is sent.
        assertEquals("验证码不正确", ShadowToast.getTextOfLatestToast());
        ((EditText) activity.findViewById(R.id.login_yanzheng)).setText(Mapi.server.smsCode("17712345678") + " ");
        activity.findViewById(R.id.OK_btn).performClick();
        Mapi.await(activity::isFinishing);
        // A number starting with 177 is accepted as a mobile number.
        assertEquals("17712345678", app.getLoginUser().getMobile());
    }
}
