/*
 * A later (not first) launch that lands on the home tab, filled from the server with ads, category
 * icons, group buys and coupons. Tabs two and three each load their own lists in place of the
 * previous one. Tabs four and five, with nobody logged in, open the login screen instead of
 * showing content.
 */
package com.caldafen.diyiwenwan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.caldafen.diyiwenwan.activity.LoginActivity;
import com.caldafen.diyiwenwan.activity.MainActivity;
import com.caldafen.diyiwenwan.activity.SplashFirstActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startsToTheHomeTabAndEachTabOpens() throws Exception {
        Mapi.start();
        // a later start: the start pages were shown before
        RuntimeEnvironment.getApplication().getSharedPreferences("First", 0).edit().putBoolean("first", false).commit();
        SplashFirstActivity splash = Robolectric.buildActivity(SplashFirstActivity.class).setup().get();
        Intent next = Mapi.started(splash);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("北京", next.getStringExtra("city_name"));

        // The main screen is built from the very intent the splash started, so it receives the
        // city extras checked above.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // The home page fills asynchronously, so the test waits on one store name. The checks that
        // follow assume the other sections have arrived with it and do not wait.
        Mapi.await(() -> Mapi.shows(main, "老北京涮肉（王府井店）"));
        assertTrue(Mapi.shows(main, "积分商城"));      // a category icon
        assertTrue(Mapi.shows(main, "双人涮肉套餐"));  // the group-buy list
        assertTrue(Mapi.shows(main, "涮肉满100减20")); // the coupon list
        // Three ad pages.
        assertEquals(3, ((ViewPager) main.findViewById(R.id.vp_homopage_ad)).getAdapter().getCount());

        main.findViewById(R.id.rb_main_menu2).performClick();
        Mapi.await(() -> Mapi.shows(main, "小米手环 运动版"));
        main.findViewById(R.id.rb_main_menu3).performClick();
        // Waiting for the tab-two product to disappear proves tab three replaced the content
        // rather than adding to it.
        Mapi.await(() -> !Mapi.shows(main, "小米手环 运动版") && Mapi.shows(main, "四人涮肉套餐"));

        // Clears the queue of started activities so the next read sees only what the tab click
        // starts.
        shadowOf(main).clearNextStartedActivities();
        main.findViewById(R.id.rb_main_menu4).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.rb_main_menu5).performClick();
        // getNextStartedActivity removes the intent it returns, so this read sees the start caused
        // by tab five, not the one from tab four.
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
