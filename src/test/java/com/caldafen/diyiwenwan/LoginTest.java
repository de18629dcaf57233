/*
 * Robolectric tests for the login screen, where a mobile number asks for an SMS code and that code
 * then logs the user in. Before each test, Mapi.start() is called and a new LoginActivity is
 * built; the code a test types is read back from Mapi.server.smsCode for the same mobile. A login
 * that works finishes the activity and leaves App holding the user. A refused one leaves the
 * activity open and no login user.
 */
package com.caldafen.diyiwenwan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.TextView;

import com.caldafen.diyiwenwan.activity.LoginActivity;
import com.caldafen.diyiwenwan.base.App;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private LoginActivity activity;

    @Before
    public void setUp() throws Exception {
        Mapi.start();
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /**
     * Replaces the whole text of the field, so a later call overwrites what an earlier one typed.
     */
    private void type(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Waits until the server holds a code for mobile and the button text ends with the countdown
     * suffix, so the code exists and the countdown has started before the test goes on.
     */
    private void askCode(String mobile) throws Exception {
        type(R.id.login_user_phone, mobile);
        activity.findViewById(R.id.login_yanzheng_tv).performClick();
        Mapi.await(() -> Mapi.server.smsCode(mobile) != null
                && ((TextView) activity.findViewById(R.id.login_yanzheng_tv)).getText().toString().endsWith("秒后重新获取"));
    }

    @Test
    public void logsInWithTheCodeAndKeepsTheUser() throws Exception {
        askCode("13912345678");
        type(R.id.login_yanzheng, Mapi.server.smsCode("13912345678"));
        activity.findViewById(R.id.login_btn).performClick();
        Mapi.await(activity::isFinishing);

        App app = (App) RuntimeEnvironment.getApplication();
        assertEquals("13912345678", app.getLoginUser().getMobile());
        SharedPreferences sp = app.getSharedPreferences("user.xml", 0);
        assertTrue(sp.getBoolean("isLogin", false));
        // The prefs file user.xml must hold the login flag and the same user_pwd as the App's
        // login user.
        assertEquals(app.getLoginUser().getUser_pwd(), sp.getString("user_pwd", null));
    }

    @Test
    public void aWrongCodeShowsTheServersTextAndLogsNobodyIn() throws Exception {
        askCode("13912345678");
        // The wrong code always differs from the real one: 222222 if the real code is 111111, else
        // 111111.
        String wrong = Mapi.server.smsCode("13912345678").equals("111111") ? "222222" : "111111";
        type(R.id.login_yanzheng, wrong);
        ShadowToast.reset();
        activity.findViewById(R.id.login_btn).performClick();
        Mapi.await(() -> ShadowToast.getLatestToast() != null);

        assertTrue(ShadowToast.getTextOfLatestToast().contains("验证码"));
        assertNull(((App) RuntimeEnvironment.getApplication()).getLoginUser());
        assertTrue(!activity.isFinishing());
    }

    @Test
    public void aMalformedPhoneIsRefusedBeforeAnyCodeIsSent() {
        type(R.id.login_user_phone, "12345678901");
        activity.findViewById(R.id.login_yanzheng_tv).performClick();

        // The toast is read with no await, so the refusal happens on the click itself, and the
        // server must then have no code for that number.
        assertEquals("手机格式不正确", ShadowToast.getTextOfLatestToast());
        assertNull(Mapi.server.smsCode("12345678901"));
    }

    @Test
    public void newerMobilePrefixesGetACodeAndLogIn() throws Exception {
        // Each mobile asks for a code in turn on the same screen; the code typed for the last one
        // ends with a space, which the login must accept.
        for (String m : new String[]{"14712345678", "16612345678", "17712345678", "18212345678", "19912345678"}) {
            type(R.id.login_user_phone, m);
            activity.findViewById(R.id.login_yanzheng_tv).performClick();
            Mapi.await(() -> Mapi.server.smsCode(m) != null);
        }
        type(R.id.login_yanzheng, Mapi.server.smsCode("19912345678") + " ");
        activity.findViewById(R.id.login_btn).performClick();
        Mapi.await(activity::isFinishing);
        assertEquals("19912345678", ((App) RuntimeEnvironment.getApplication()).getLoginUser().getMobile());
    }

    @Test
    public void aCodeOrAReplyThatIsNoNumberLeavesTheScreenAsItWas() throws Exception {
        type(R.id.login_user_phone, "13912345678");
        // A code containing a letter is refused at once with a toast; an empty reply and then an
        // HTML error page are each given for a login with a numeric code, and neither may finish
        // the screen or set a user.
        type(R.id.login_yanzheng, "12a456");
        activity.findViewById(R.id.login_btn).performClick();
        assertEquals("验证码不正确", ShadowToast.getTextOfLatestToast());
        for (String reply : new String[]{"", "<html>502 Bad Gateway</html>"}) {
            Mapi.answer(reply);
            type(R.id.login_yanzheng, "123456");
            activity.findViewById(R.id.login_btn).performClick();
            Mapi.await(Mapi::quiet);
        }
        assertTrue(!activity.isFinishing());
        assertNull(((App) RuntimeEnvironment.getApplication()).getLoginUser());
    }
}
