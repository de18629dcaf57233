/*
 * The first-launch path, run end to end under Robolectric. The first splash screen hands over to a
 * two-page start pager. The pager's start button shows only on its last page and opens the main
 * screen with the city extras. A second launch then skips the pager. The later launch goes
 * straight to MainActivity without the test touching preferences, so it depends on what the first
 * pass left behind in the same application.
 */
package com.caldafen.diyiwenwan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.caldafen.diyiwenwan.activity.MainActivity;
import com.caldafen.diyiwenwan.activity.SplashActivity;
import com.caldafen.diyiwenwan.activity.SplashFirstActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartPagesTest {

    @Test
    public void theFirstRunShowsTheStartPagesAndLaterRunsGoStraightToTheMainScreen() throws Exception {
        // Every test here calls this before building any activity.
        Mapi.start();
        SplashFirstActivity first = Robolectric.buildActivity(SplashFirstActivity.class).setup().get();
        Intent next = Mapi.started(first);
        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());

        SplashActivity pages = Robolectric.buildActivity(SplashActivity.class, next).setup().get();
        ViewPager pager = (ViewPager) pages.findViewById(R.id.vp_splash);
        // With a count of 2, index 1 used below is the last page.
        assertEquals(2, pager.getAdapter().getCount());
        // the start image arrives from the server in place of the placeholder
        Mapi.await(() -> pager.getChildCount() > 0
                && ((ImageView) pager.getChildAt(0)).getDrawable() instanceof android.graphics.drawable.BitmapDrawable);
        View start = pages.findViewById(R.id.btn_splash_start);
        // The start button stays hidden until the last page is current, and turns visible as soon
        // as setCurrentItem(1) switches to it.
        assertEquals(View.GONE, start.getVisibility());
        pager.setCurrentItem(1);
        assertEquals(View.VISIBLE, start.getVisibility());
        start.performClick();
        Intent main = Mapi.started(pages);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The main screen gets its city as a name and id pair, plus the serialized city list, all
        // through extras.
        assertEquals("北京", main.getStringExtra("city_name"));
        assertEquals("15", main.getStringExtra("city_id"));
        assertNotNull(main.getStringExtra("cityList"));
        // The pager screen finishes itself once it hands over, so going back from the main screen
        // does not return to it.
        assertTrue(pages.isFinishing());

        SplashFirstActivity later = Robolectric.buildActivity(SplashFirstActivity.class).setup().get();
        Intent again = Mapi.started(later);
        assertEquals(MainActivity.class.getName(), again.getComponent().getClassName());
        assertEquals("北京", again.getStringExtra("city_name"));
    }
}
