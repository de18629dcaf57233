/*
 * Robolectric tests of the order screens in PayYesActivity: listing unpaid and paid orders,
 * cancelling, paging, tracking a delivery, confirming receipt, refunds and complaints. setUp
 * starts a fresh server and logs a user in through Mapi.login, which stores the user in App, so
 * the requests the screens send carry that user. Helpers find an order's row by its number,
 * scrolling the list so that the row is laid out. runNext plays out a child screen between the
 * order screen's stop and its restart, so the order screen's reload on coming back shows what the
 * server changed. Several tests edit the server's tables through Mapi.data() to shape later
 * replies.
 */
package com.caldafen.diyiwenwan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.caldafen.diyiwenwan.activity.CheckGetGoodsActivity;
import com.caldafen.diyiwenwan.activity.MainActivity;
import com.caldafen.diyiwenwan.activity.PayYesActivity;
import com.caldafen.diyiwenwan.activity.ProcessOrderActivity;
import com.caldafen.diyiwenwan.activity.SeeImgTexDetailActivity;
import com.caldafen.diyiwenwan.base.App;
import com.caldafen.diyiwenwan.bean2.OrderPayItem;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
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
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import org.json.JSONObject;

/** 我的订单、收货、退款与维权；13800138000 has paid and unpaid orders in the server's data */
@RunWith(RobolectricTestRunner.class)
public class OrderTest {
    /**
     * app holds the application in which login stored the user; orders is set only by paidOrders,
     * which runNext and the pause/resume reloads therefore need to have run first.
     */
    private App app;
    private ActivityController<PayYesActivity> orders;

    @Before
    public void setUp() throws Exception {
        // The server has to be started first, because login sends its requests to the App.baseUrl
        // that start sets.
        Mapi.start();
        app = (App) RuntimeEnvironment.getApplication();
        Mapi.login(app, "13800138000");
    }

    private PayYesActivity paidOrders() throws Exception {
        // which 1 together with this flag selects the paid tab, while the unpaid tests pass 0 with
        // the other flag.
        orders = Robolectric.buildActivity(PayYesActivity.class, new Intent(app, PayYesActivity.class)
                .putExtra("which", 1).putExtra("flag", "已付款订单")).setup();
        // Waiting for quiet as well keeps a late reply from swapping the adapter's rows in the
        // middle of a test's assertions.
        Mapi.await(() -> Mapi.shows(orders.get(), "2024008226") && Mapi.quiet()); // all three loads (tab, onStart, onResume)
        return orders.get();
    }

    private static ListView list(Activity a) {
        return ((PullToRefreshListView) a.findViewById(R.id.prlv_gpt_event)).getRefreshableView();
    }

    /**
     * Like Mapi.rows, but with no null check, so call it only once the adapter is set.
     */
    private static int count(Activity a) {
        ListView lv = list(a);
        return lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
    }

    /** The shown row of the order with this number (scrolled to), or null. */
    private static View order(Activity a, String sn) throws Exception {
        // Scans every adapter item, not just the laid-out children, and selects the matching one;
        // if several match, the last one is selected.
        ListView lv = list(a);
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            Object o = lv.getAdapter().getItem(i);
            if (o instanceof OrderPayItem && sn.equals(((OrderPayItem) o).getOrder_sn())) {
                lv.setSelection(i);
            }
        }
        // Idling lets the layout pass that follows setSelection run, so the selected row exists
        // among the children.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        // Children are searched by the text they show, because a child's index is not its adapter
        // position once the list has scrolled.
        for (int i = 0; i < lv.getChildCount(); i++) {
            if (Mapi.shows(lv.getChildAt(i), sn)) {
                return lv.getChildAt(i);
            }
        }
        // Null when no laid-out row shows the number, for instance an order on a page that has not
        // been loaded yet.
        return null;
    }

    private static boolean orderShows(Activity a, String sn, String text) throws Exception {
        View row = order(a, sn);
        return row != null && Mapi.shows(row, text);
    }

    /** The first visible TextView under v whose text is exactly this. */
    private static TextView label(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        // An exact match, unlike Mapi.shows, which matches any text that merely contains the
        // wanted one.
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) {
            return (TextView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            TextView t = label(((ViewGroup) v).getChildAt(i), text);
            if (t != null) {
                return t;
            }
        }
        return null;
    }

    /** Pulls the list up (the list's own pull-up listener), as far as loading the next page. */
    private static void pullUp(Activity a) {
        PullToRefreshListView prlv = (PullToRefreshListView) a.findViewById(R.id.prlv_gpt_event);
        // Calls the list's private pull-up listener directly and skips touch handling, much as
        // Mapi.pull does.
        ReflectionHelpers.<PullToRefreshBase.OnRefreshListener2>getField(prlv, "mOnRefreshListener2").onPullUpToRefresh(prlv);
        // Advances the main looper by 1.1 s, so any delayed work the listener posts runs before
        // the caller checks anything.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
    }

    /** The order screen opens the next screen, which is done and closes; the order screen comes back. */
    private Activity runNext(Intent intent, Class<? extends Activity> type, String reason) throws Exception {
        // Stopping the order screen as another screen covers it means restart().resume() later
        // replays onRestart, onStart and onResume, which reload the list.
        orders.pause().stop();
        Activity a = Robolectric.buildActivity(type, intent).setup().get();
        // A non-null reason means a refund or complaint screen with a reason field and a commit
        // button; null means the confirm-receipt screen with its OK button.
        if (reason != null) {
            ((TextView) a.findViewById(R.id.order_refund_et)).setText(reason);
            a.findViewById(R.id.order_refund_commit).performClick();
        } else {
            a.findViewById(R.id.myaccount_confirmorder_sendstyle_OK).performClick();
        }
        // The child screen finishes itself once its request is accepted, so this wait also shows
        // that the server took the request.
        Mapi.await(a::isFinishing);
        orders.restart().resume();
        return a;
    }

    @Test
    public void unpaidOrdersOpenFromMineAndOneIsCancelled() throws Exception {
        Intent start = new Intent(app, MainActivity.class).putExtra("city_id", "1").putExtra("city_name", "北京");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, start).setup().get();
        main.findViewById(R.id.rb_main_menu5).performClick();
        // The views of the mine tab exist only once the tab has been built after the click.
        Mapi.await(() -> main.findViewById(R.id.fragment_mine_order_pay_no) != null);
        // Clears the intents started during setup, so the next one read here is the one this click
        // started.
        shadowOf(main).clearNextStartedActivities();
        main.findViewById(R.id.fragment_mine_order_pay_no).performClick();
        Intent unpaid = shadowOf(main).getNextStartedActivity();
        assertEquals(PayYesActivity.class.getName(), unpaid.getComponent().getClassName());
        assertEquals("待付款订单", unpaid.getStringExtra("flag"));

        PayYesActivity p = Robolectric.buildActivity(PayYesActivity.class, unpaid).setup().get();
        // Waiting for both the number and a count of 2 makes sure both unpaid orders have loaded.
        Mapi.await(() -> Mapi.shows(p, "2024010968") && count(p) == 2);
        assertNotNull(order(p, "2024009597"));
        assertTrue(Mapi.shows(p, "订单状态 : 待付款"));
        order(p, "2024010968").findViewById(R.id.myaccount_order_item_cancel).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.myaccount_confirmorder_sendstyle_OK).performClick();
        // After the cancel is confirmed in the dialog, the row has to disappear and the count drop
        // from 2 to 1.
        Mapi.await(() -> !Mapi.shows(p, "2024010968") && count(p) == 1);
        assertEquals("取消成功", ShadowToast.getTextOfLatestToast());

        p.findViewById(R.id.gpt_event_rb1).performClick();
        Mapi.await(() -> Mapi.shows(p, "2024008226"));
        // The unpaid order must not be left among the paid ones, which shows the tab switch
        // replaced the rows instead of adding to them.
        assertFalse(Mapi.shows(p, "2024009597"));
        assertFalse(Mapi.dataInUrl()); // the user's password goes in the POST form, not the URL
    }

    @Test
    public void thePaidTabPagesAndStopsAtTheLastPage() throws Exception {
        PayYesActivity p = paidOrders();
        assertEquals(5, count(p));
        assertNotNull(order(p, "2024002742"));
        // This order is on the second page, so before any paging order() finds no row for it.
        assertTrue(order(p, "2024001371") == null);
        pullUp(p);
        // Page 2 adds a single order: 5 + 1 = 6.
        Mapi.await(() -> count(p) == 6);
        assertTrue(orderShows(p, "2024001371", "双人涮肉套餐"));
        // Resetting means the toast checked next can come only from this pull.
        ShadowToast.reset();
        pullUp(p);
        assertEquals("已达到最末页", ShadowToast.getTextOfLatestToast());
        Mapi.await(Mapi::quiet); // the reply, had the last page been asked again
        // The last page must not be appended a second time.
        assertEquals(6, count(p));
    }

    @Test
    public void receivingChecksTheDeliveryAndConfirmsReceipt() throws Exception {
        PayYesActivity p = paidOrders();
        View row = order(p, "2024002742");
        label(row, "查看物流").performClick();
        // Mapi.started advances looper time, so an activity started after a delay is still caught.
        Intent express = Mapi.started(p);
        assertEquals(SeeImgTexDetailActivity.class.getName(), express.getComponent().getClassName());
        assertTrue(express.getStringExtra("url").endsWith("/express/SF1000015838"));

        label(row, "确认收货").performClick();
        Intent check = Mapi.started(p);
        assertEquals(CheckGetGoodsActivity.class.getName(), check.getComponent().getClassName());
        // No reason is given, so runNext presses the confirm-receipt button.
        runNext(check, CheckGetGoodsActivity.class, null);
        assertEquals("确认收货成功", ShadowToast.getTextOfLatestToast());
        // The reload on resume has to show the order's new status.
        Mapi.await(() -> orderShows(p, "2024002742", "已收货"));
        assertFalse(Mapi.dataInUrl()); // the user's password goes in the POST form, not the URL
    }

    @Test
    public void goodsAndVoucherRefundsAreRecordedWithTheirReason() throws Exception {
        PayYesActivity p = paidOrders();
        ((View) label(order(p, "2024004113"), "我要退款").getParent()).performClick();
        Intent goods = Mapi.started(p);
        assertEquals(ProcessOrderActivity.class.getName(), goods.getComponent().getClassName());
        // The flag depends on the kind of order: this one is a goods refund, and the second order
        // below gets a voucher refund.
        assertEquals("商品退款", goods.getStringExtra("flag"));
        Activity refund = runNext(goods, ProcessOrderActivity.class, "尺码不合适");
        // The refund screen shows the item it was given in the intent.
        assertTrue(Mapi.shows(refund, "优衣库纯棉T恤"));
        assertEquals("退款成功", ShadowToast.getTextOfLatestToast());
        Mapi.await(() -> orderShows(p, "2024004113", "退款审核中"));

        ((View) label(order(p, "2024008226"), "我要退款").getParent()).performClick();
        Intent coupons = Mapi.started(p);
        assertEquals("促销退款", coupons.getStringExtra("flag"));
        runNext(coupons, ProcessOrderActivity.class, "临时有事去不了");
        // The voucher refund has to reach the same review status as the goods refund.
        Mapi.await(() -> orderShows(p, "2024008226", "退款审核中"));
        assertFalse(Mapi.dataInUrl()); // the user's password goes in the POST form, not the URL
    }

    @Test
    public void notReceivedGoesToAComplaint() throws Exception {
        PayYesActivity p = paidOrders();
        label(order(p, "2024002742"), "没收到货").performClick();
        Intent complaint = Mapi.started(p);
        assertEquals("没收到货", complaint.getStringExtra("flag"));
        Activity a = runNext(complaint, ProcessOrderActivity.class, "快递显示已签收但没收到");
        assertTrue(Mapi.shows(a, "没收货详情"));
        assertEquals("维权成功", ShadowToast.getTextOfLatestToast());
        // The complaint status appears only after the order screen reloads on restart.
        Mapi.await(() -> orderShows(p, "2024002742", "没收到货,维权中..."));
    }

    /**
     * Returns a row of the server's own tables; the tests edit what it returns to change what
     * later replies carry.
     */
    private static JsonObject row(String table, int index) throws Exception {
        return Mapi.data().getAsJsonArray(table).get(index).getAsJsonObject();
    }

    @Test
    public void anItemRowReusedForAnotherItemShowsThatItemsCommentAndRefund() throws Exception {
        // 2024002742: its band not yet arrived; its nuts arrived, not reviewed, of a deal that is not refunded
        JsonObject band = row("orders", 1).getAsJsonArray("items").get(0).getAsJsonObject();
        // The edits are made before the screen loads, so its first reply already carries them.
        row("orders", 1).getAsJsonArray("items").get(1).getAsJsonObject().addProperty("is_arrival", "1");
        row("deals", 12).addProperty("is_refund", "0");
        // Opening the screen loads the list with the edited data.
        PayYesActivity p = paidOrders();
        ListView items = order(p, "2024002742").findViewById(R.id.myaccount_order_item_deal_listView);
        View nuts = items.getAdapter().getView(1, items.getChildAt(0), items); // the band's row, as a scroll reuses it
        assertTrue(Mapi.shows(nuts, "请点评"));
        assertTrue(Mapi.shows(nuts, "不支持退款"));

        // the band arrived and reviewed: the nuts' row, with its 请点评 tap, reused for it
        band.addProperty("is_arrival", "1");
        // With the item arrived and a review id set, the row reaches the reviewed state that the
        // wait below looks for.
        band.addProperty("dp_id", "4");
        // Pause and resume run onResume again, which reloads the list and picks up the edits.
        orders.pause().resume();
        Mapi.await(() -> orderShows(p, "2024002742", "已点评") && Mapi.quiet());
        ListView again = order(p, "2024002742").findViewById(R.id.myaccount_order_item_deal_listView);
        // The nuts' row, which carried a review tap, is reused here for the band.
        View reviewed = again.getAdapter().getView(0, again.getChildAt(1), again);
        assertTrue(Mapi.shows(reviewed, "已点评"));
        shadowOf(p).clearNextStartedActivities();
        reviewed.findViewById(R.id.order_status_comment_1_ll).performClick();
        // No activity may start: the tap left over from the nuts' row must not survive the reuse.
        assertNull(shadowOf(p).getNextStartedActivity());
    }

    @Test
    public void anotherTabAfterPagingShowsItsFirstPage() throws Exception {
        PayYesActivity p = paidOrders();
        pullUp(p);
        Mapi.await(() -> count(p) == 6);
        // Switches from the paged paid list to the unpaid tab.
        p.findViewById(R.id.gpt_event_rb0).performClick();
        Mapi.await(() -> Mapi.quiet() && Mapi.shows(p, "2024010968"));
        // A count of 2, the first page of unpaid orders, shows that the page counter was reset for
        // the new tab.
        assertEquals(2, count(p));
    }

    @Test
    public void aRefusedCancelLetsTheListLoadAgainAndAFailedPullStops() throws Exception {
        // which 0 with this flag opens the unpaid tab.
        PayYesActivity p = Robolectric.buildActivity(PayYesActivity.class, new Intent(app, PayYesActivity.class)
                .putExtra("which", 0).putExtra("flag", "待付款订单")).setup().get();
        Mapi.await(() -> Mapi.shows(p, "2024010968") && count(p) == 2 && Mapi.quiet());
        for (JsonElement o : Mapi.data().getAsJsonArray("orders")) {
            if ("2024010968".equals(o.getAsJsonObject().get("order_sn").getAsString())) {
                o.getAsJsonObject().addProperty("pay_status", "2"); // paid meanwhile
            }
        }
        order(p, "2024010968").findViewById(R.id.myaccount_order_item_cancel).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.myaccount_confirmorder_sendstyle_OK).performClick();
        // The server refuses the cancel, so the order stays and only the toast changes.
        Mapi.await(() -> "订单已付款".equals(ShadowToast.getTextOfLatestToast()) && Mapi.quiet());
        PullToRefreshListView prlv = (PullToRefreshListView) p.findViewById(R.id.prlv_gpt_event);
        prlv.setRefreshing(false); // pulled down: the list again, not the cancel
        // Mapi.pull calls the pull-down listener directly, which reloads the list.
        Mapi.pull(prlv, false);
        Mapi.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // The order now counts as paid, so the unpaid list shrinks to one.
            return Mapi.quiet() && !prlv.isRefreshing() && count(p) == 1;
        });
        assertFalse(Mapi.shows(p, "2024010968"));
        // Every later request fails at connect time, as with no network.
        Mapi.down();
        prlv.setRefreshing(false);
        Mapi.pull(prlv, false);
        Mapi.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return Mapi.quiet() && !prlv.isRefreshing();
        });
        // The failed pull must still stop refreshing and report the error.
        assertEquals("网络错误", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aRefundTheServerRefusesOrThatCannotBeSentStaysOpen() throws Exception {
        PayYesActivity p = paidOrders();
        ((View) label(order(p, "2024004113"), "我要退款").getParent()).performClick();
        Intent goods = Mapi.started(p);
        // The intent carries the order item as JSON in its data extra.
        JSONObject data = new JSONObject(goods.getStringExtra("data"));
        data.getJSONObject("item").remove("id"); // an item the server sent without its id
        // A copy of the intent with the changed data, so the goods intent stays whole for the two
        // screens below.
        Activity broken = Robolectric.buildActivity(ProcessOrderActivity.class,
                new Intent(goods).putExtra("data", data.toString())).setup().get();
        broken.findViewById(R.id.order_refund_commit).performClick();
        assertEquals("订单数据有误，无法提交", ShadowToast.getTextOfLatestToast());
        // The screen refuses to send and stays open.
        assertFalse(broken.isFinishing());

        Activity first = Robolectric.buildActivity(ProcessOrderActivity.class, goods).setup().get();
        // Both screens hold the same refund: the first is accepted and finishes, and the second
        // sends a duplicate that the server refuses.
        Activity again = Robolectric.buildActivity(ProcessOrderActivity.class, goods).setup().get();
        first.findViewById(R.id.order_refund_commit).performClick();
        Mapi.await(first::isFinishing);
        again.findViewById(R.id.order_refund_commit).performClick(); // the same refund a second time
        Mapi.await(() -> "已经申请过退款了".equals(ShadowToast.getTextOfLatestToast()) && Mapi.quiet());
        // The refused screen stays open.
        assertFalse(again.isFinishing());
    }
}
