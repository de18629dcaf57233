/*
 * Robolectric tests for the store detail, its see-more list pages, the phone and map actions, and
 * the comment list and comment form. Each test starts from Mapi.start(), builds activities from
 * Intents and waits until known text is shown before asserting. A screen that the app starts is
 * read back with getNextStartedActivity and then built from that same Intent, so the extras one
 * screen sends are the ones the next screen reads. Paging is driven by real touch events through
 * pullUp. Failures come from Mapi.answer, Mapi.down and a changed App.baseUrl, which the
 * page-failure test puts back itself.
 */
package com.caldafen.diyiwenwan;

import org.robolectric.shadows.ShadowActivity;
import android.widget.ProgressBar;
import android.content.pm.PackageManager;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.caldafen.diyiwenwan.activity.CommentListActivity;
import com.caldafen.diyiwenwan.activity.CommentPushActivity;
import com.caldafen.diyiwenwan.activity.GeoCoderAdressActivity;
import com.caldafen.diyiwenwan.activity.MerchantDetailActivity;
import com.caldafen.diyiwenwan.activity.SeeMoreActivity;
import com.caldafen.diyiwenwan.base.App;
import com.google.gson.JsonElement;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The store detail with its lists and "more" pages, and the comments. */
@RunWith(RobolectricTestRunner.class)
public class DetailStoreCommentTest {
    private App app;

    @Before
    public void setUp() throws Exception {
        Mapi.start();
        app = (App) RuntimeEnvironment.getApplication();
    }

    /**
     * Builds the store detail for id and waits until name is shown; name can be any loaded text,
     * not only the store's title, as in the test that waits on the comment text.
     */
    private MerchantDetailActivity store(String id, String name) throws Exception {
        Intent i = new Intent(app, MerchantDetailActivity.class).putExtra("id", id);
        MerchantDetailActivity a = Robolectric.buildActivity(MerchantDetailActivity.class, i).setup().get();
        Mapi.await(() -> Mapi.shows(a, name));
        return a;
    }

    /**
     * Clicks one of the store's more buttons, checks the moreType extra it sends, then builds
     * SeeMoreActivity from that intent and waits for title, which may be a list entry rather than
     * the page title.
     */
    private SeeMoreActivity more(MerchantDetailActivity a, int button, String moreType, String title) throws Exception {
        a.findViewById(button).performClick();
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(moreType, i.getStringExtra("moreType"));
        SeeMoreActivity s = Robolectric.buildActivity(SeeMoreActivity.class, i).setup().get();
        Mapi.await(() -> Mapi.shows(s, title));
        return s;
    }

    @Test
    public void aStoreShowsItsListsAndEachMoreOpensTheMatchingList() throws Exception {
        MerchantDetailActivity a = store("6", "数码港（中关村店）");
        // The message argument of assertTrue names the missing text when one check fails.
        for (String shown : new String[] {"海淀区海淀大街3号", "小米手环 运动版", "小米Type-C数据线", "数码新品体验会", "数码港满500减50"}) {
            assertTrue(shown, Mapi.shows(a, shown));
        }
        assertTrue(Mapi.shows(more(a, R.id.deal_more, "dealMore", "数码港（中关村店）的商品"), "华为无线蓝牙耳机"));
        assertTrue(Mapi.shows(more(a, R.id.deal_score_more, "dealScoreMore", "数码港（中关村店）的积分商品"), "小米Type-C数据线"));
        assertTrue(Mapi.shows(more(a, R.id.event_more, "eventMore", "数码港（中关村店）的活动"), "数码新品体验会"));
        assertTrue(Mapi.shows(more(a, R.id.coupon_more, "couponMore", "数码港（中关村店）的优惠券"), "数码港满500减50"));

        MerchantDetailActivity b = store("1", "老北京涮肉（王府井店）");
        for (String shown : new String[] {"老北京涮肉（中关村店）", "涮肉品鉴会", "双人涮肉套餐", "涮肉满100减20", "老字号，服务热情。"}) {
            assertTrue(shown, Mapi.shows(b, shown));
        }
        // Store 1's page must not show a goods name from store 6's page, so one store's lists are
        // not carried into another's.
        assertFalse(Mapi.shows(b, "小米手环 运动版"));
        assertTrue(Mapi.shows(more(b, R.id.groupon_more, "grouponMore", "老北京涮肉（王府井店）的促销"), "四人涮肉套餐"));
    }

    /**
     * Counts data rows only: header and footer views are in the adapter count and are subtracted,
     * so an adapter count of 7 with one header and one footer gives 5.
     */
    private static int items(ListView rows) {
        return rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount();
    }

    /** Scrolls the list to its end and drags it up from its bottom edge, as a finger pulls for the next page. */
    private static void pullUp(PullToRefreshListView v) {
        v.getRefreshableView().setSelection(v.getRefreshableView().getAdapter().getCount() - 2); // the last row
        // Idling the main looper for 100 ms lets the selection take effect before the gesture
        // starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // All events share down time t and step forward in event time; x stays at the middle and y
        // starts 10 pixels above the bottom edge.
        long t = SystemClock.uptimeMillis();
        int x = v.getWidth() / 2;
        int y = v.getHeight() - 10;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves of 50 pixels in 10 ms steps carry the finger 500 pixels up, and the up event
        // lands at y - 500 at t + 200, so the gesture reads as a pull up from the end of the list.
        for (int k = 1; k <= 10; k++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + k * 10, MotionEvent.ACTION_MOVE, x, y - k * 50, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, y - 500, 0));
    }

    @Test
    public void aMoreListPagesAndSaysSoPastTheEnd() throws Exception {
        // The wait text is the first goods name rather than the page title, so the first page is
        // loaded before rows are counted.
        SeeMoreActivity s = more(store("6", "数码港（中关村店）"), R.id.deal_more, "dealMore", "小米手环 运动版");
        PullToRefreshListView list = (PullToRefreshListView) s.findViewById(R.id.lv_merchant_show);
        ListView rows = list.getRefreshableView();
        assertEquals(5, items(rows));

        pullUp(list);
        // The second page lifts the row count from 5 to 8; the await also needs refreshing to end,
        // so the next pull starts a new refresh.
        Mapi.await(() -> items(rows) == 8 && !list.isRefreshing());
        ShadowToast.reset();
        // A pull past the last page must add no rows and show the no-more-data toast.
        pullUp(list);
        Mapi.await(() -> ShadowToast.getLatestToast() != null);
        assertEquals("没有更多数据了", ShadowToast.getTextOfLatestToast());
        assertEquals(8, items(rows));
    }

    @Test
    public void thePhoneDialogCallsTheStoreAndTheAddressOpensTheMap() throws Exception {
        MerchantDetailActivity a = store("6", "数码港（中关村店）");
        // CALL_PHONE is granted before the click, so confirming the dialog calls straight away;
        // the other call test leaves it ungranted to see the request.
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        a.findViewById(R.id.btn_merchantdetail_call).performClick();
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("确定要拨打电话么？", shadowOf(d).getMessage().toString());
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs whatever the button click queued on the main thread before
        // the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent call = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:010-62650006", call.getDataString());

        // The address click sends the store's xpoint as an extra, and the map screen built from
        // that intent must show the same value.
        a.findViewById(R.id.tv_merchantdetail_addr).performClick();
        Intent map = shadowOf(a).getNextStartedActivity();
        assertEquals("116.3162", map.getStringExtra("xpoint"));
        GeoCoderAdressActivity g = Robolectric.buildActivity(GeoCoderAdressActivity.class, map).setup().get();
        assertTrue(Mapi.shows(g, "116.3162"));
    }

    @Test
    public void aCommentSentFromTheListShowsInTheListAndAnEmptyOneIsRefused() throws Exception {
        Mapi.login(app, "13912345678");
        Intent i = new Intent(app, CommentListActivity.class).putExtra("id", "1").putExtra("flag", "评论列表")
                .putExtra("type", "deal");
        ActivityController<CommentListActivity> list = Robolectric.buildActivity(CommentListActivity.class, i).setup();
        CommentListActivity l = list.get();
        Mapi.await(() -> Mapi.shows(l, "性价比高，就是周末排队久。"));
        assertTrue(Mapi.shows(l, "老北京涮肉双人套餐的点评"));

        // The list is paused and stopped before the form is built, as when another screen covers
        // it, so the new comment must appear on the list's way back through restart and resume.
        l.findViewById(R.id.fragment_comment_me).performClick();
        Intent p = shadowOf(l).getNextStartedActivity();
        assertEquals(CommentPushActivity.class.getName(), p.getComponent().getClassName());
        list.pause().stop();
        CommentPushActivity push = Robolectric.buildActivity(CommentPushActivity.class, p).setup().get();
        assertTrue(Mapi.shows(push, "老北京涮肉双人套餐"));

        ShadowToast.reset();
        // The empty publish toast is read with no await, so it is raised on the click itself, and
        // the form stays open.
        push.findViewById(R.id.publish).performClick();
        assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(push.isFinishing());

        ((RatingBar) push.findViewById(R.id.fragment_comment_ratingbar)).setRating(3);
        ((EditText) push.findViewById(R.id.fragment_comment_content)).setText("味道不错，服务很好");
        // With a 3-star rating and text set, publishing must finish the form.
        push.findViewById(R.id.publish).performClick();
        Mapi.await(push::isFinishing);

        // The restarted list must show the new comment under the logged-in mobile, with the total
        // reading 3 and the three-star count reading 1.
        list.restart().start().resume();
        Mapi.await(() -> Mapi.shows(l, "味道不错，服务很好"));
        assertTrue(Mapi.shows(l, "13912345678"));
        assertEquals("3", ((TextView) l.findViewById(R.id.fragment_comment_buy_dp_sum)).getText().toString());
        assertEquals("1", ((TextView) l.findViewById(R.id.fragment_comment_star_3)).getText().toString());
        assertFalse(Mapi.shows(l, "我要点评")); // one comment each
        assertFalse(Mapi.dataInUrl()); // the user's password goes in the POST form, not the URL
    }

    @Test
    public void aStoreWithoutCommentsOpensTheFormAndOneWithCommentsListsThem() throws Exception {
        Mapi.login(app, "13912345678");
        MerchantDetailActivity a = store("6", "数码港（中关村店）");
        // Store 6 has no comments, so its comment button must open the form directly, passing type
        // store and the store's name.
        a.findViewById(R.id.btn_coupondetail_comment).performClick();
        Intent p = shadowOf(a).getNextStartedActivity();
        assertEquals(CommentPushActivity.class.getName(), p.getComponent().getClassName());
        assertEquals("store", p.getStringExtra("type"));
        assertEquals("数码港（中关村店）", p.getStringExtra("name"));

        // Store 1 is awaited on a comment's text, so its comments are loaded before the click;
        // with comments present, the same button must open the list.
        MerchantDetailActivity b = store("1", "老字号，服务热情。");
        b.findViewById(R.id.btn_coupondetail_comment).performClick();
        Intent l = shadowOf(b).getNextStartedActivity();
        assertEquals(CommentListActivity.class.getName(), l.getComponent().getClassName());
        CommentListActivity c = Robolectric.buildActivity(CommentListActivity.class, l).setup().get();
        Mapi.await(() -> Mapi.shows(c, "老北京涮肉（王府井店）的点评"));
        assertTrue(Mapi.shows(c, "老字号，服务热情。"));
        assertFalse(Mapi.dataInUrl()); // the user's password goes in the POST form, not the URL
    }

    @Test
    public void theCallDialogAsksForTheCallPermissionAndCallsOnceItIsGranted() throws Exception {
        MerchantDetailActivity a = store("6", "数码港（中关村店）");
        // CALL_PHONE is not granted here, so confirming the dialog must ask for it instead of
        // calling.
        a.findViewById(R.id.btn_merchantdetail_call).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.PermissionsRequest asked = shadowOf(a).getLastRequestedPermission();
        assertEquals(Manifest.permission.CALL_PHONE, asked.requestedPermissions[0]);
        // The permission is granted on the shadow app before the result is delivered, so a check
        // made while handling the result also passes; the call intent must follow.
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        a.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED});
        assertEquals("tel:010-62650006", shadowOf(a).getNextStartedActivity().getDataString());
    }

    @Test
    public void anEmptyStoreRatingLeavesTheRestOfTheHeaderShown() throws Exception {
        // The reply's avg_point is empty; the test waits on the address and then also needs the
        // name, so an empty rating must not stop the rest of the header from being filled.
        Mapi.answer("{\"return\":1,\"status\":1,\"store_info\":{\"name\":\"数码港（中关村店）\",\"share_url\":\"\","
                + "\"preview\":\"\",\"xpoint\":\"116.3162\",\"ypoint\":\"39.9835\",\"avg_point\":\"\","
                + "\"address\":\"海淀区海淀大街3号\",\"tel\":\"010-62650006\",\"brief\":\"\"}}");
        MerchantDetailActivity a = store("6", "海淀区海淀大街3号");
        assertTrue(Mapi.shows(a, "数码港（中关村店）"));
    }

    @Test
    public void aCommentSummaryWithoutOneStarCountStillShowsTheOthers() throws Exception {
        Mapi.login(app, "13912345678");
        // The summary has no star_3, buy_dp_sum 2 and star_5 1; bar bg5 must read 50, that is 1 of
        // 2 as a percent, so the missing count must not stop the other bars.
        Mapi.answer("{\"return\":1,\"status\":1,\"page_title\":\"双人涮肉套餐的点评\",\"allow_dp\":0,\"buy_dp_avg\":4.5,"
                + "\"buy_dp_sum\":\"2\",\"star_1\":\"0\",\"star_2\":\"0\",\"star_4\":\"1\",\"star_5\":\"1\",\"item\":[]}");
        Intent i = new Intent(app, CommentListActivity.class).putExtra("id", "1").putExtra("flag", "评论列表")
                .putExtra("type", "deal");
        CommentListActivity l = Robolectric.buildActivity(CommentListActivity.class, i).setup().get();
        Mapi.await(() -> Mapi.quiet() && Mapi.shows(l, "双人涮肉套餐的点评"));
        assertEquals(50, ((ProgressBar) l.findViewById(R.id.fragment_comment_bg5)).getProgress());
    }

    @Test
    public void aMoreListWhosePageFailsStopsRefreshingAndAsksThatPageAgain() throws Exception {
        // seven points goods, seven events and eight coupons at store 6: two pages each
        for (String t : new String[] {"deals", "events", "youhuis"}) {
            // Adds store 6 to the store_ids of every event and coupon and of each deal whose kind
            // is score, editing the test data before any screen loads it.
            for (JsonElement e : Mapi.data().getAsJsonArray(t)) {
                if (!"deals".equals(t) || "score".equals(e.getAsJsonObject().get("kind").getAsString())) {
                    e.getAsJsonObject().getAsJsonArray("store_ids").add("6");
                }
            }
        }
        // App.baseUrl is saved before each failure and set back after it, so the retry reaches the
        // server again.
        String server = App.baseUrl;
        for (String type : new String[] {"dealScoreMore", "eventMore", "couponMore"}) {
            Intent i = new Intent(app, SeeMoreActivity.class).putExtra("moreType", type).putExtra("id", "6");
            SeeMoreActivity s = Robolectric.buildActivity(SeeMoreActivity.class, i).setup().get();
            PullToRefreshListView list = (PullToRefreshListView) s.findViewById(R.id.lv_merchant_show);
            ListView rows = list.getRefreshableView();
            // The await also needs the adapter to exist, because items() would fail before the
            // list has one.
            Mapi.await(() -> rows.getAdapter() != null && items(rows) == 5);
            Mapi.down();
            ShadowToast.reset();
            pullUp(list);
            // The list must be refreshing right after the pull, before the failed request returns.
            assertTrue(type, list.isRefreshing());
            Mapi.await(() -> Mapi.quiet() && !list.isRefreshing());
            // The failed page must end the refresh with the network error toast, and the retry
            // that follows must add rows beyond the first 5.
            assertEquals(type, "网络错误", ShadowToast.getTextOfLatestToast());
            App.baseUrl = server;
            pullUp(list);
            Mapi.await(() -> Mapi.quiet() && !list.isRefreshing());
            assertTrue(type, items(rows) > 5); // page 2, not page 3
        }
    }
}
