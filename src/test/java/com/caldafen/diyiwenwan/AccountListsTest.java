/*
 * Robolectric tests of the account's list screens and their detail screens, run against a test
 * server through Mapi after a user is logged in. Each list is opened the way its button in the
 * Mine tab opens it, by flag. The tests check which entries each filter tab shows and what a
 * tapped row opens. They also cover paging with pull to refresh, replies that arrive after the
 * user has switched tabs, and failed loads. Some tests add entries to Mapi.data() first, so a list
 * spans two pages.
 */
package com.caldafen.diyiwenwan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.caldafen.diyiwenwan.activity.CouponDetailActivity;
import com.caldafen.diyiwenwan.activity.GrouponDetailActivity;
import com.caldafen.diyiwenwan.activity.MoreActivity;
import com.caldafen.diyiwenwan.activity.MyAccountGroupPurchaseTicketActivity;
import com.caldafen.diyiwenwan.activity.MyAccountReviewGridViewActivity;
import com.caldafen.diyiwenwan.activity.MyAccountSkipActivity;
import com.caldafen.diyiwenwan.base.App;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The account's lists: tickets, coupons, events, red packets, favourites, reviews, and the notices. */
@RunWith(RobolectricTestRunner.class)
public class AccountListsTest {
    /**
     * The application under test, taken fresh in each setUp.
     */
    private App app;

    @Before
    public void setUp() throws Exception {
        Mapi.start();
        app = (App) RuntimeEnvironment.getApplication();
        Mapi.login(app, "13800138000");
    }

    /** The Mine tab's screen for the flag, as its button starts it. */
    private Activity mine(String flag) {
        Activity a = Robolectric.buildActivity(MyAccountSkipActivity.class,
                new Intent(app, MyAccountSkipActivity.class).putExtra("flag", flag)).setup().get();
        // Runs queued main-thread work so the screen's fragment exists before the test looks for
        // views.
        shadowOf(Looper.getMainLooper()).idle(); // onResume puts in a fresh fragment
        return a;
    }

    private static ListView list(Activity a, int id) {
        return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
    }

    /** Taps the row (0 = first); the list's header comes before it. */
    private static void tap(ListView list, int row) {
        // Position and id are both row + 1, matching the header offset.
        list.performItemClick(list.getChildAt(row + 1), row + 1, row + 1);
    }

    /** Checks the tab, and waits until the list shows the first text and none of the others. */
    private static void tab(Activity a, int tab, String shown, String... hidden) throws Exception {
        a.findViewById(tab).performClick();
        // Hidden texts are checked first, so a stale reply still showing an old entry keeps the
        // wait going.
        Mapi.await(() -> {
            for (String h : hidden) {
                if (Mapi.shows(a, h)) {
                    return false;
                }
            }
            return Mapi.shows(a, shown);
        });
    }

    @Test
    public void ticketTabsFilterAndATicketShowsItsCodeAndQrImage() throws Exception {
        Activity a = mine("我的促销券");
        // The default tab shows the first and third tickets; the comments below give why the
        // others are absent.
        Mapi.await(() -> Mapi.shows(a, "80231177") && Mapi.shows(a, "80231399"));
        assertFalse(Mapi.shows(a, "80231288")); // used
        assertFalse(Mapi.shows(a, "80231400")); // expired
        // rb1 is the seven-day tab: only the ticket that ends soon remains.
        tab(a, R.id.gpt_event_rb1, "80231399", "80231177");             // ends within seven days
        tab(a, R.id.gpt_event_rb2, "80231288", "80231177", "80231399"); // used or expired
        assertTrue(Mapi.shows(a, "80231400"));
        // rb3 shows every ticket, four rows.
        a.findViewById(R.id.gpt_event_rb3).performClick(); // all
        ListView list = list(a, R.id.prlv_gpt_event);
        Mapi.await(() -> Mapi.rows(list) == 4);

        tap(list, 0); // the newest: the expired 洗剪吹 ticket
        Activity ticket = Mapi.next(a);
        assertEquals(MyAccountGroupPurchaseTicketActivity.class, ticket.getClass());
        assertTrue(Mapi.shows(ticket, "80231400"));
        assertTrue(Mapi.shows(ticket, "靓发屋（五道口店）"));
        ImageView qr = (ImageView) ticket.findViewById(R.id.myaccount_gpt_detail_qrcode);
        // The QR view's tag ends with the ticket's own image path.
        assertTrue(String.valueOf(qr.getTag()).endsWith("/img/qrcode_80231400.png"));
        // Waits until the shown bitmap is 64 px wide.
        Mapi.await(() -> ((BitmapDrawable) qr.getDrawable()).getBitmap().getWidth() == 64); // the server's image
    }

    @Test
    public void couponTabsFilterAndACouponOpensItsDetail() throws Exception {
        Activity a = mine("我的优惠券");
        Mapi.await(() -> Mapi.shows(a, "YH10000001") && Mapi.shows(a, "YH10000002"));
        assertFalse(Mapi.shows(a, "YH10000003")); // used
        // rb2 shows the used coupon and hides the unused one.
        tab(a, R.id.gpt_event_rb2, "YH10000003", "YH10000001");

        // Back on rb0 the unused coupon returns, and tapping the first row opens its detail.
        tab(a, R.id.gpt_event_rb0, "YH10000002");
        tap(list(a, R.id.prlv_gpt_event), 0);
        Activity coupon = Mapi.next(a);
        assertEquals(CouponDetailActivity.class, coupon.getClass());
        Mapi.await(() -> Mapi.shows(coupon, "电影票立减10元"));
    }

    @Test
    public void eventsAndRedPacketsAreFilteredByTab() throws Exception {
        Activity events = mine("我的活动");
        Mapi.await(() -> Mapi.shows(events, "EV20000001") && Mapi.shows(events, "EV20000002"));
        assertFalse(Mapi.shows(events, "EV20000003"));
        // As with coupons, rb2 holds the used event.
        tab(events, R.id.gpt_event_rb2, "EV20000003", "EV20000001");

        Activity packets = mine("我的红包");
        Mapi.await(() -> Mapi.shows(packets, "HB30000001") && Mapi.shows(packets, "HB30000002"));
        // Red packets have the same four tabs. Each filter keeps its own packet, and rb3 shows all
        // three.
        tab(packets, R.id.gpt_event_rb1, "HB30000002", "HB30000001");
        tab(packets, R.id.gpt_event_rb2, "HB30000003", "HB30000002");
        tab(packets, R.id.gpt_event_rb3, "HB30000001");
        assertEquals(3, Mapi.rows(list(packets, R.id.prlv_gpt_event)));
        assertFalse(Mapi.dataInUrl()); // the user's password goes in the POST form, not the URL
    }

    @Test
    public void favouritesListWhatTheUserFavouritedPageByPage() throws Exception {
        // Favourites four deals one by one, waiting for each success toast before the next.
        for (String id : new String[]{"1", "2", "4", "5"}) {
            GrouponDetailActivity deal = Robolectric.buildActivity(GrouponDetailActivity.class,
                    new Intent(app, GrouponDetailActivity.class).putExtra("id", id).putExtra("flag", 2)).setup().get();
            Mapi.await(() -> Mapi.shows(deal, "人评分"));
            ShadowToast.reset();
            deal.findViewById(R.id.btn_groupondetail_collection).performClick();
            Mapi.await(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        }
        Activity a = mine("我的收藏");
        ListView list = list(a, R.id.prlv_collect);
        // The first page holds five favourites.
        Mapi.await(() -> Mapi.rows(list) == 5);
        assertTrue(Mapi.shows(list.getChildAt(1), "KTV欢唱3小时")); // the latest first
        // The oldest favourite is not on the first page.
        assertFalse(Mapi.shows(a, "单人2D电影票"));

        PullToRefreshListView pull = (PullToRefreshListView) a.findViewById(R.id.prlv_collect);
        // Passing true adds the next page, giving six rows. A further pull finds nothing more,
        // shows a toast and keeps six.
        Mapi.pull(pull, true);
        Mapi.await(() -> Mapi.rows(list) == 6);
        Mapi.pull(pull, true);
        assertEquals("没有更多数据了", ShadowToast.getTextOfLatestToast());
        assertEquals(6, Mapi.rows(list));

        tap(list, 0);
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(GrouponDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The top row opens deal 5, the last one favourited, which confirms newest-first order.
        assertEquals("5", detail.getStringExtra("id"));
        assertFalse(Mapi.dataInUrl()); // the user's password goes in the POST form, not the URL
    }

    @Test
    public void aReviewPhotoOpensTheFullScreenPager() throws Exception {
        Activity a = mine("我的点评");
        Mapi.await(() -> Mapi.shows(a, "降噪效果不错。")); // the latest first
        // Only the logged-in user's reviews are listed, three rows.
        assertEquals(3, Mapi.rows(list(a, R.id.prlv_review))); // the user's own, not the others'
        View row = list(a, R.id.prlv_review).getChildAt(1);
        GridView photos = (GridView) row.findViewById(R.id.myaccount_review_images);
        // Tapping the first photo of the first review opens the full-screen pager.
        photos.performItemClick(photos.getChildAt(0), 0, 0);

        Activity pager = Mapi.next(a);
        assertEquals(MyAccountReviewGridViewActivity.class, pager.getClass());
        // The pager's caption counts photos, and this review has one.
        assertTrue(Mapi.shows(pager, "1 of 1"));
        ViewPager vp = (ViewPager) pager.findViewById(R.id.myaccount_review_gridview_viewpager);
        assertEquals(1, vp.getAdapter().getCount());
    }

    @Test
    public void noticesListAndANoticesContent() throws Exception {
        // Under this flag the More screen lists the notices.
        Activity a = Robolectric.buildActivity(MoreActivity.class,
                new Intent(app, MoreActivity.class).putExtra("flag", "公告列表")).setup().get();
        ListView list = list(a, R.id.prlv_notice);
        Mapi.await(() -> Mapi.rows(list) == 5);
        assertTrue(Mapi.shows(a, "系统升级公告"));

        // Tapping the second notice opens the notice detail.
        tap(list, 1);
        Activity detail = Mapi.next(a);
        assertEquals("公告详情", detail.getIntent().getStringExtra("flag"));
        WebView web = (WebView) detail.findViewById(R.id.more_notice_detail_webview);
        Mapi.await(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        // The notice body is loaded into the WebView as HTML data.
        assertEquals("<p>自下月起，每消费1元获得1积分。</p>", shadowOf(web).getLastLoadDataWithBaseURL().data);
    }

    @Test
    public void aReplyForATabLeftBeforeItCameIsKeptForThatTab() throws Exception {
        Activity events = mine("我的活动");
        Mapi.await(() -> Mapi.shows(events, "EV20000001") && Mapi.shows(events, "EV20000002"));
        // Switching to rb2 sends a request; switching straight back to rb0 leaves that reply in
        // flight.
        events.findViewById(R.id.gpt_event_rb2).performClick(); // its reply is on its way
        events.findViewById(R.id.gpt_event_rb0).performClick(); // back to the loaded tab
        Mapi.await(Mapi::quiet);
        // The late rb2 reply has not replaced what rb0 shows.
        assertTrue(Mapi.shows(events, "EV20000001") && !Mapi.shows(events, "EV20000003"));
        // Returning to rb2 shows its own entries.
        tab(events, R.id.gpt_event_rb2, "EV20000003", "EV20000001");

        Activity packets = mine("我的红包");
        Mapi.await(() -> Mapi.shows(packets, "HB30000001") && Mapi.shows(packets, "HB30000002"));
        // The same check, on the red packets' tabs.
        packets.findViewById(R.id.gpt_event_rb2).performClick();
        packets.findViewById(R.id.gpt_event_rb0).performClick();
        Mapi.await(Mapi::quiet);
        assertTrue(Mapi.shows(packets, "HB30000001") && !Mapi.shows(packets, "HB30000003"));
        tab(packets, R.id.gpt_event_rb2, "HB30000003", "HB30000001");
    }

    @Test
    public void aFailedLoadStopsTheSpinnerAndAFailedNextPageIsNotAddedLater() throws Exception {
        String url = App.baseUrl;
        Mapi.down();
        Activity events = mine("我的活动");
        // With the server down, the load fails: the spinner stops and a network-error toast
        // appears.
        Mapi.await(Mapi::quiet);
        assertFalse(((PullToRefreshListView) events.findViewById(R.id.prlv_gpt_event)).isRefreshing());
        assertEquals("网络错误", ShadowToast.getTextOfLatestToast());

        App.baseUrl = url;
        JsonArray collects = Mapi.data().getAsJsonArray("collects");
        for (String deal : new String[]{"1", "2", "4", "5"}) { // six favourite deals: two pages
            // Copies of the first favourite, given new ids and deal ids, make the list long enough
            // for a second page.
            JsonObject c = collects.get(0).getAsJsonObject().deepCopy();
            c.addProperty("id", "1" + deal);
            c.addProperty("data_id", deal);
            collects.add(c);
        }
        Activity a = mine("我的收藏");
        ListView list = list(a, R.id.prlv_collect);
        PullToRefreshListView pull = (PullToRefreshListView) a.findViewById(R.id.prlv_collect);
        Mapi.await(() -> Mapi.rows(list) == 5);
        Mapi.down();
        ShadowToast.reset();
        // Loading the next page while the server is down fails the same way.
        Mapi.pull(pull, true);
        Mapi.await(Mapi::quiet);
        assertFalse(pull.isRefreshing());
        assertEquals("网络错误", ShadowToast.getTextOfLatestToast());
        App.baseUrl = url;
        // A refresh with the server back gives only the first page: the failed page is never
        // appended later.
        Mapi.pull(pull, false);
        Mapi.await(Mapi::quiet);
        assertEquals(5, Mapi.rows(list));
        // Only now does the next page load, to six rows.
        Mapi.pull(pull, true);
        Mapi.await(() -> Mapi.rows(list) == 6);
    }

    @Test
    public void reviewsRefreshAndLoadTheNextPage() throws Exception {
        JsonArray comments = Mapi.data().getAsJsonArray("comments");
        for (int i = 0; i < 3; i++) { // six of the user's own: two pages
            // Three copies of the second review, with ids 90 to 92, give the user six reviews over
            // two pages.
            JsonObject c = comments.get(1).getAsJsonObject().deepCopy();
            c.addProperty("id", "9" + i);
            comments.add(c);
        }
        Activity a = mine("我的点评");
        ListView list = list(a, R.id.prlv_review);
        PullToRefreshListView pull = (PullToRefreshListView) a.findViewById(R.id.prlv_review);
        Mapi.await(() -> Mapi.rows(list) == 5);
        Mapi.pull(pull, true);
        // Loading the next page reaches six rows; a refresh then drops back to the first five.
        Mapi.await(() -> Mapi.rows(list) == 6 && !pull.isRefreshing());
        Mapi.pull(pull, false);
        Mapi.await(() -> Mapi.rows(list) == 5 && !pull.isRefreshing());
    }

    @Test
    public void startedWithoutAFlagItOpensEmpty() {
        Activity a = Robolectric.buildActivity(MyAccountSkipActivity.class).setup().get();
        // Without a flag, no fragment is put into the container.
        assertEquals(0, ((ViewGroup) a.findViewById(R.id.myaccount_fragment_container)).getChildCount());
    }
}
