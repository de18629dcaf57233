/*
 * Robolectric tests of the news screen, run against the server that Mapi.start launches on a free
 * port before each test. Each test opens InformationActivity and waits, idling the main looper,
 * until a headline of the first page shows. It then drives the screen with clicks, synthetic
 * finger drags or a recreate, and checks row counts, the intents started and the toasts. The
 * fields news, pull and list are set by open and then read by drag and by the assertions, so open
 * has to run before either.
 */
package com.caldafen.diyiwenwan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;

import com.caldafen.diyiwenwan.activity.InformationActivity;
import com.caldafen.diyiwenwan.activity.MainActivity;
import com.caldafen.diyiwenwan.activity.WebViewActivity;
import com.caldafen.diyiwenwan.base.App;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class NewsTest {
    /**
     * Assigned only in open, so drag and the assertions that use these three fields must come
     * after a call to it.
     */
    private InformationActivity news;
    private PullToRefreshListView pull;
    private ListView list;

    @Before
    public void setUp() throws Exception {
        // A fresh server for each test keeps paging and data from leaking between tests, and it
        // also resets App.baseUrl, which the failed-pull test repoints.
        Mapi.start();
    }

    /** Opens the news screen with the intent the app starts it with, and waits for the first page. */
    private void open(Intent intent) throws Exception {
        // setup() runs create, start and resume, so the first page request goes out here, but its
        // reply is handled only once Mapi.await idles the main looper.
        news = Robolectric.buildActivity(InformationActivity.class, intent).setup().get();
        pull = (PullToRefreshListView) news.findViewById(R.id.lv_information_page);
        list = pull.getRefreshableView();
        // Waiting for a first-page headline guarantees the adapter is filled before any test
        // counts rows.
        Mapi.await(() -> Mapi.shows(news, "春季美食节开幕"));
    }

    /** Drags the list as a finger does (up: load the next page; down: reload), and waits for the list to settle. */
    private void drag(boolean up) throws Exception {
        // the first drags scroll the list to the end the finger then pulls from
        for (int n = 0; n < 5 && !pull.isRefreshing(); n++) {
            // Advancing the clock between attempts lets the previous gesture's scroll settle
            // before the next ACTION_DOWN, which matters when the first drags only scroll the list
            // to its end.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            long t = SystemClock.uptimeMillis();
            float x = pull.getWidth() / 2f;
            // The finger moves 30 steps of 10 px, 300 px in all; for a 1000 px tall list an
            // up-drag goes from y 800 to y 500 and a down-drag from y 200 to y 500.
            float y = up ? pull.getHeight() * 0.8f : pull.getHeight() * 0.2f;
            int step = up ? -10 : 10;
            pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
            for (int i = 1; i <= 30; i++) {
                // Each move is stamped 10 ms after the one before, so the gesture takes 300 ms and
                // its times only ever rise.
                pull.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + i * step, 0));
            }
            pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, x, y + 30 * step, 0));
        }
        // If five gestures never reach the pull threshold, the test fails here rather than waiting
        // ten seconds for a refresh that never started.
        assertTrue(pull.isRefreshing());
        Mapi.await(() -> {
            // idleFor advances the clock, so any delayed work that ends the refresh runs; a plain
            // idle() would run only the tasks that are already due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return !pull.isRefreshing();
        });
    }

    @Test
    public void theHomeTabOpensTheNewsAndARowOpensItsPage() throws Exception {
        Intent home = new Intent().putExtra("city_id", "15").putExtra("city_name", "北京");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, home).setup().get();
        GridView icons = (GridView) main.findViewById(R.id.gv_homopage_index);
        // The grid fills from a server reply, and waiting for all eight icons makes sure position
        // 7, the last one, exists before it is clicked.
        Mapi.await(() -> icons.getAdapter() != null && icons.getAdapter().getCount() == 8);
        icons.performItemClick(null, 7, 0);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(InformationActivity.class.getName(), intent.getComponent().getClassName());
        open(intent);
        assertTrue(Mapi.shows(news, "全城百家餐厅参与，优惠多多"));
        // Mapi.rows leaves out headers and footers, so 5 is exactly the number of news rows on the
        // first page.
        assertEquals(5, Mapi.rows(list));
        // ListView positions count header views first, so adding the header count makes this the
        // third news row.
        list.performItemClick(null, list.getHeaderViewsCount() + 2, 0);
        Intent page = shadowOf(news).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://www.diyiwenwan.example/news/3", page.getStringExtra("data"));
        // Building the started intent's activity checks the hand-off from end to end: the WebView
        // must load the very URL that was passed in the extra.
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, page).setup().get();
        assertEquals("http://www.diyiwenwan.example/news/3",
                shadowOf((WebView) web.findViewById(R.id.yaoyiyao_webview_detail)).getLastLoadedUrl());
    }

    @Test
    public void pullingUpAddsTheNextPageOnceAndPullingDownStartsAgain() throws Exception {
        open(new Intent());
        assertEquals(5, Mapi.rows(list));
        drag(true);
        // Five rows plus the three of the second page make 8.
        assertEquals(8, Mapi.rows(list));
        assertTrue(Mapi.shows(list.getAdapter().getView(list.getCount() - 2, null, list), "涮肉的正确吃法"));
        // The page count can advance only on success, so this pull must neither ask for page 3 nor
        // append page 2 again.
        drag(true); // past the last page: nothing more, nothing twice
        assertEquals(8, Mapi.rows(list));
        drag(false);
        // A pull down reloads from the first page and replaces the rows rather than adding to
        // them, so the count goes back to 5.
        assertEquals(5, Mapi.rows(list));
    }

    @Test
    public void theVideoTabListsOnlyTheVideosAndPlaysOne() throws Exception {
        open(new Intent());
        news.findViewById(R.id.tv_information_video).performClick();
        // The video list exists only after the tab switch has built it, so the test first waits
        // for it to be found.
        Mapi.await(() -> news.findViewById(R.id.lv_information_video) != null);
        ListView videos = ((PullToRefreshListView) news.findViewById(R.id.lv_information_video)).getRefreshableView();
        // Waits until the adapter holds at least one row beyond its headers and footers, which
        // means the video page has arrived.
        Mapi.await(() -> videos.getAdapter().getCount() > videos.getHeaderViewsCount() + videos.getFooterViewsCount());
        assertTrue(Mapi.shows(videos, "探店视频：老北京涮肉"));
        assertTrue(Mapi.shows(videos, "探店视频：外滩小笼馆"));
        assertFalse(Mapi.shows(videos, "春季美食节开幕"));
        // The news list must be hidden while the video tab is showing.
        assertFalse(pull.isShown());
        videos.performItemClick(null, videos.getHeaderViewsCount() + 1, 0);
        Intent play = shadowOf(news).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("http://www.diyiwenwan.example/video/4.mp4", play.getStringExtra("data"));
    }

    @Test
    public void turningTheScreenKeepsOneNewsList() throws Exception {
        // The controller is kept so that recreate() can destroy and rebuild this same activity, as
        // a screen rotation does.
        ActivityController<InformationActivity> c = Robolectric.buildActivity(InformationActivity.class, new Intent()).setup();
        Mapi.await(() -> Mapi.shows(c.get(), "春季美食节开幕"));
        c.recreate();
        Mapi.await(() -> Mapi.shows(c.get(), "春季美食节开幕"));
        // A single child in the content frame shows that recreating the screen added no second
        // news list on top of the first.
        assertEquals(1, ((ViewGroup) c.get().findViewById(R.id.fl_information_content)).getChildCount());
    }

    @Test
    public void aPullUpThatFailsStopsRefreshingAndTheNextAsksThatPageAgain() throws Exception {
        open(new Intent());
        // Saved so the working server can be restored after the failure.
        String server = App.baseUrl;
        // Mapi.down points the app at a closed port, so the request fails at connect time, as it
        // would with no network.
        Mapi.down();
        drag(true); // stops refreshing though no reply comes
        assertEquals(5, Mapi.rows(list));
        assertEquals("网络错误", ShadowToast.getTextOfLatestToast());
        App.baseUrl = server;
        drag(true);
        // Had the failed pull advanced the page counter, this pull would ask for page 3 and the
        // count would not reach 8.
        assertEquals(8, Mapi.rows(list)); // page 2, not page 3
    }
}
