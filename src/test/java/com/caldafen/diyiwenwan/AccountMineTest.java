/*
 * Drives the Mine tab of MainActivity under Robolectric against the Mapi test server, logged in
 * with one phone number before each test. Setup starts the server, logs in, builds MainActivity
 * for city 15, clicks the fifth tab and waits for the user name to show. Each test then clicks
 * views and reads the intents the activity recorded instead of starting them. The logout tests
 * pump the main looper by hand, because the move home is delayed, and skip intents without a
 * component, which are permission requests. The tab comes from the static MainActivity.flag, which
 * tearDown resets.
 */
package com.caldafen.diyiwenwan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.caldafen.diyiwenwan.activity.ChangePhoneActivity;
import com.caldafen.diyiwenwan.activity.GrouponDetailActivity;
import com.caldafen.diyiwenwan.activity.MainActivity;
import com.caldafen.diyiwenwan.activity.MyAccountSkipActivity;
import com.caldafen.diyiwenwan.activity.MyFootprintActivity;
import com.caldafen.diyiwenwan.activity.PayYesActivity;
import com.caldafen.diyiwenwan.base.App;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** The Mine tab: the account's figures, the buttons to its screens, the footprint and logging out. */
@RunWith(RobolectricTestRunner.class)
public class AccountMineTest {
    /**
     * Kept as App so the tests can read its logged-in user and its shared preferences.
     */
    private App app;
    private MainActivity main;

    /**
     * The wait on the user name means the account figures read later have already arrived.
     */
    @Before
    public void setUp() throws Exception {
        Mapi.start();
        app = (App) RuntimeEnvironment.getApplication();
        Mapi.login(app, "13800138000");
        // These extras match the ones the start screen passes on; the logout test expects init to
        // send the same city name back.
        main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)
                .putExtra("city_id", "15").putExtra("city_name", "北京")).setup().get();
        main.findViewById(R.id.rb_main_menu5).performClick();
        Mapi.await(() -> Mapi.shows(main, "xiaowang"));
    }

    @After
    public void tearDown() {
        MainActivity.flag = 0; // the tab a later MainActivity opens on
    }

    /**
     * Reads a view's current text; an id naming a view that is not a TextView throws
     * ClassCastException.
     */
    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheAccountAndEachButtonOpensItsScreen() {
        assertEquals("账户余额 : ¥88.50", text(R.id.navigation_mine_user_money));
        assertEquals("会员积分 : 320", text(R.id.navigation_mine_user_score));
        assertEquals("2", text(R.id.navigation_mine_tuangouquan_count)); // unused and unexpired tickets
        assertEquals("2", text(R.id.navigation_mine_youhuiquan_count));
        assertEquals("2", text(R.id.navigation_mine_order_pay_no_count));

        // Each row holds the view to click, the activity that must start and the expected "flag"
        // extra; null means no such extra, since getStringExtra then returns null.
        Object[][] buttons = {
                {R.id.fragment_mine_tuangouquan, MyAccountSkipActivity.class, "我的促销券"},
                {R.id.fragment_mine_youhuiquan, MyAccountSkipActivity.class, "我的优惠券"},
                {R.id.fragment_mine_order_pay_no, PayYesActivity.class, "待付款订单"},
                {R.id.fragment_mine_order_pay_yes, PayYesActivity.class, "已付款订单"},
                {R.id.fragment_mine_collect, MyAccountSkipActivity.class, "我的收藏"},
                {R.id.fragment_mine_event, MyAccountSkipActivity.class, "我的活动"},
                {R.id.fragment_mine_prize, MyAccountSkipActivity.class, "我的红包"},
                {R.id.fragment_mine_review, MyAccountSkipActivity.class, "我的点评"},
                {R.id.fragment_mine_sendaddress, MyAccountSkipActivity.class, "配送地址"},
                {R.id.fragment_mine_change_phone, ChangePhoneActivity.class, null}};
        // getNextStartedActivity removes the intent it returns, so each click is checked against
        // its own intent and not one left from the row before.
        for (Object[] b : buttons) {
            main.findViewById((Integer) b[0]).performClick();
            Intent i = shadowOf(main).getNextStartedActivity();
            assertEquals(((Class<?>) b[1]).getName(), i.getComponent().getClassName());
            assertEquals(b[2], i.getStringExtra("flag"));
        }
        assertFalse(Mapi.dataInUrl()); // the user's password goes in the POST form, not the URL
    }

    @Test
    public void theFootprintListsTheDealsTheUserOpenedLatestFirst() throws Exception {
        // Opening deal 4 and waiting for its title records it as the newest footprint entry, which
        // row 0 is checked against below.
        GrouponDetailActivity deal = Robolectric.buildActivity(GrouponDetailActivity.class,
                new Intent(app, GrouponDetailActivity.class).putExtra("id", "4").putExtra("flag", 2)).setup().get();
        Mapi.await(() -> Mapi.shows(deal, "情侣"));

        // the footprint's tile is hidden (Navigation_MineFragment:133); its click handler still starts the screen
        main.findViewById(R.id.fragment_mine_shoppingcart).performClick();
        Activity footprint = Mapi.next(main);
        assertEquals(MyFootprintActivity.class, footprint.getClass());
        // Waiting for an older entry's title means the list has loaded before its count is read.
        Mapi.await(() -> Mapi.shows(footprint, "小米手环"));
        ListView list = (ListView) footprint.findViewById(R.id.footprint_lv);
        assertEquals(3, list.getAdapter().getCount());
        // Latest first: the deal opened above is row 0, even though other entries were recorded
        // before it.
        assertTrue(Mapi.shows(list.getChildAt(0), "星光影城情侣套票"));
    }

    @Test
    public void loggingOutForgetsTheUserRunsInitAndReturnsToTheHomeTab() throws Exception {
        main.findViewById(R.id.fragment_mine_exit).performClick();
        // Each try idles half a second for the delayed start, and consumes component-less intents
        // so that peek can reach the one that names an activity.
        Mapi.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Intent i = shadowOf(main).peekNextStartedActivity();
            if (i != null && i.getComponent() == null) {
                shadowOf(main).getNextStartedActivity(); // MainActivity's request for permissions
            }
            return i != null && i.getComponent() != null;
        });
        // The checks cover three separate stores: the in-memory user, the isLogin flag and the
        // saved password. The flag's default is true so that an absent key fails.
        assertNull(app.getLoginUser());
        assertFalse(app.getSharedPreferences("user.xml", 0).getBoolean("isLogin", true));
        assertNull(app.getSharedPreferences("user.xml", 0).getString("user_pwd", null));
        assertEquals("北京", shadowOf(main).peekNextStartedActivity().getStringExtra("city_name")); // from init
        // The Mine screen finishes itself once it has asked for the new home screen.
        assertTrue(main.isFinishing());

        MainActivity home = (MainActivity) Mapi.next(main);
        Mapi.await(() -> Mapi.shows(home, "老北京涮肉（王府井店）"));
        // The new MainActivity must open on the first tab, not on the Mine tab the old one showed.
        assertTrue(((RadioButton) home.findViewById(R.id.rb_main_menu1)).isChecked());
        assertFalse(((RadioButton) home.findViewById(R.id.rb_main_menu5)).isChecked());
        // A further second of idling gives any delayed start time to run before the loop checks
        // that none names an activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        for (Intent i; (i = shadowOf(home).getNextStartedActivity()) != null; ) {
            assertNull(i.getComponent()); // only the request for permissions: no login screen on top
        }
    }

    @Test
    public void loggingOutAndLeavingBeforeTheReturnHomeStartsNothingLater() throws Exception {
        // Each pass builds its own MainActivity through a controller so the test can destroy it,
        // and logs in again because the pass before logged out.
        for (boolean answered : new boolean[] {true, false}) { // left after init's reply, then before it
            Mapi.login(app, "13800138000");
            ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class,
                    new Intent(app, MainActivity.class).putExtra("city_id", "15").putExtra("city_name", "北京")).setup();
            MainActivity m = c.get();
            m.findViewById(R.id.rb_main_menu5).performClick();
            // Mapi.quiet in the wait means no request is still open when logout is clicked, so the
            // only later reply is init's.
            Mapi.await(() -> Mapi.shows(m, "xiaowang") && Mapi.quiet());
            if (answered) {
                m.findViewById(R.id.fragment_mine_exit).performClick();
                Mapi.await(Mapi::quiet); // init has answered: the home screen is due a second later
                // The screen is destroyed inside the one-second delay, so the pending start must
                // be dropped along with it.
                c.pause().stop().destroy();
            } else {
                synchronized (Mapi.server) { // the server answers init once the screen is gone
                    m.findViewById(R.id.fragment_mine_exit).performClick();
                    c.pause().stop().destroy();
                }
            }
            // After both waits the reply has been handled, and 1.5 s covers the one-second delay.
            // Any start the destroyed screen still made would now be recorded.
            Mapi.await(Mapi::quiet);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
            for (Intent i; (i = shadowOf(m).getNextStartedActivity()) != null; ) {
                assertNull(i.getComponent()); // only the request for permissions
            }
        }
    }
}
