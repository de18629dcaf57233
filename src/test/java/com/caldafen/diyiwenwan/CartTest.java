/*
 * Walks the cart, order confirmation and payment screens against the local server, with a user
 * logged in before each test and the cart filled through the server's API where a test needs it.
 * Screens hand state to each other as the app does: each started intent is captured with
 * Mapi.started and used to build the next activity. Controllers are paused, stopped and restarted
 * to stand for another screen coming in front. Amounts shown are checked as each choice adds
 * freight or takes off a voucher, through to the sum on the payment screen. Payment outcomes come
 * from the static PayTask flag, which is reset after each test, together with notify calls made
 * straight to the server.
 */
package com.caldafen.diyiwenwan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.alipay.sdk.app.PayTask;
import com.caldafen.diyiwenwan.activity.AliConfirmOrderActivity;
import com.caldafen.diyiwenwan.activity.ConfirmOrderActivity;
import com.caldafen.diyiwenwan.activity.MainActivity;
import com.caldafen.diyiwenwan.activity.PayYesActivity;
import com.caldafen.diyiwenwan.activity.ShoppingCartActivity;
import com.caldafen.diyiwenwan.base.App;
import com.caldafen.diyiwenwan.bean2.User;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


/** 购物车、确认订单、付款 */
@RunWith(RobolectricTestRunner.class)
public class CartTest {
    /**
     * Set by setUp; addToCart takes the login name and password from user, so the items go into
     * that account's cart.
     */
    private App app;
    private User user;

    @Before
    public void setUp() throws Exception {
        Mapi.start();
        app = (App) RuntimeEnvironment.getApplication();
        // Logged in before any screen is built, because the cart and confirmation screens load
        // this user's data as soon as they start.
        user = Mapi.login(app, "13800138000");
    }

    @After
    public void tearDown() {
        // setPaid is static and outlives the test, so it is cleared here; otherwise one test's
        // paid state would make the next test's payment succeed.
        PayTask.setPaid(false);
    }

    /** Puts a deal in the user's cart at the server, as the deal screens' 加入购物车 does. */
    private void addToCart(int dealId) throws Exception {
        // The request JSON is built by hand. The deal id goes in unquoted, as a number, and the
        // credentials come from the logged-in user.
        Mapi.call("{\"ctl\":\"cart\",\"act\":\"addcart\",\"id\":" + dealId + ",\"email\":\""
                + user.getUser_name() + "\",\"pwd\":\"" + user.getUser_pwd() + "\"}", "cart", "addcart");
    }

    /** Alipay's server telling ours that the trade was paid. */
    private static String alipayNotifies(String sn, String fee) throws Exception {
        // Calls the server's notify endpoint over local HTTP, as the payment service would. The
        // reply is success or fail, and the tests below show it is fail when the fee differs from
        // the order's total.
        return Mapi.get("http://127.0.0.1:" + Mapi.server.port() + "/payment/notify?out_trade_no=" + sn
                + "&trade_status=TRADE_SUCCESS&total_fee=" + fee);
    }

    /**
     * Carries the extras the cart's checkout sends: flag and source as the cart sets them, and
     * num, a map of item to count such as the cart produces. Tests that change no count pass {}.
     */
    private static Intent checkoutIntent(String num) {
        return new Intent(RuntimeEnvironment.getApplication(), ShoppingCartActivity.class)
                .putExtra("flag", "确认订单").putExtra("num", num).putExtra("source", "购物车");
    }

    private static Dialog dialog() {
        // Each step that opens a dialog calls this again, so it gets that step's dialog and not
        // one opened earlier.
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void cartTabChangesACountDeletesAndChecksOut() throws Exception {
        addToCart(12);
        addToCart(14);
        Intent start = new Intent(app, MainActivity.class).putExtra("city_id", "1").putExtra("city_name", "北京");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, start).setup().get();
        main.findViewById(R.id.rb_main_menu4).performClick();
        // Tab 4 is the cart, and both added items must be listed before any row is touched.
        Mapi.await(() -> Mapi.shows(main, "小米充电宝 10000毫安") && Mapi.shows(main, "靖江猪肉脯 200克"));

        ListView list = ((PullToRefreshListView) main.findViewById(R.id.prlv_shoppingcart)).getRefreshableView();
        // Child views are indexed past the list's header views, so header count + 1 is the second
        // item, which is deleted here.
        list.getChildAt(list.getHeaderViewsCount() + 1).findViewById(R.id.myaccount_shoppingcart_del).performClick();
        Mapi.await(() -> !Mapi.shows(main, "靖江猪肉脯"));
        assertTrue(Mapi.shows(main, "小米充电宝"));

        // The remaining row's count goes from 1 to 2, and the total updates at once without a
        // reply: 2 × 99.00 = 198.00, with 99.00 being the single-item price seen in the count
        // test.
        list.getChildAt(list.getHeaderViewsCount()).findViewById(R.id.myaccount_shoppingcart_add).performClick();
        assertTrue(Mapi.shows(main, "¥198.00"));
        // Earlier starts are cleared so that the intent taken next is the one go_pay starts.
        shadowOf(main).clearNextStartedActivities();
        main.findViewById(R.id.go_pay).performClick();
        Intent checkout = Mapi.started(main);
        assertEquals(ShoppingCartActivity.class.getName(), checkout.getComponent().getClassName());
        assertEquals("确认订单", checkout.getStringExtra("flag"));
        assertEquals("购物车", checkout.getStringExtra("source"));
        // num carries the changed count as a one-entry map from an item id to 2.
        assertTrue(checkout.getStringExtra("num").matches("\\{\\d+=2\\}"));

        // the server now holds the new count: the confirmation shows it
        ShoppingCartActivity confirm = Robolectric.buildActivity(ShoppingCartActivity.class, checkout).setup().get();
        Mapi.await(() -> Mapi.shows(confirm, "x2") && Mapi.shows(confirm, "¥198.00"));
        // The deleted item must be gone from the order too.
        assertFalse(Mapi.shows(confirm, "猪肉脯"));
    }

    @Test
    public void confirmingChoosesAddressDeliveryPaymentVoucherAndSubmits() throws Exception {
        addToCart(12);
        ActivityController<ShoppingCartActivity> cc = Robolectric.buildActivity(ShoppingCartActivity.class,
                checkoutIntent("{}")).setup();
        ShoppingCartActivity confirm = cc.get();
        // The default address and the goods total both load before anything is changed.
        Mapi.await(() -> Mapi.shows(confirm, "王府井大街1号") && Mapi.shows(confirm, "商品总价"));

        // another address, chosen on the address screen
        confirm.findViewById(R.id.myaccount_confirmorder_item_address).performClick();
        Intent choose = Mapi.started(confirm);
        assertEquals(ConfirmOrderActivity.class.getName(), choose.getComponent().getClassName());
        // The confirmation is paused and stopped while the address screen is in front, and
        // restarted after that screen finishes, as the system would do; the chosen address shows
        // only after that return.
        cc.pause().stop();
        ConfirmOrderActivity addresses = Robolectric.buildActivity(ConfirmOrderActivity.class, choose).setup().get();
        Mapi.await(() -> Mapi.shows(addresses, "北京 北京 海淀区"));
        ListView list = ((PullToRefreshListView) addresses.findViewById(R.id.prlv_sendaddress)).getRefreshableView();
        // The shadow's performItemClick counts header rows, so header count + 1 picks the second
        // address.
        shadowOf(list).performItemClick(list.getHeaderViewsCount() + 1);
        Mapi.await(addresses::isFinishing);
        cc.restart().resume();
        Mapi.await(() -> Mapi.shows(confirm, "中关村大街27号") && Mapi.quiet()); // and the costs asked after it

        confirm.findViewById(R.id.fragment_confirmorder_item_delivery).performClick();
        // The second delivery way is picked, and its freight of 20.00 shows once the server
        // answers.
        shadowOf((ListView) dialog().findViewById(R.id.myaccount_confirmorder_sendstyle_listview)).performItemClick(1);
        Mapi.await(() -> Mapi.shows(confirm, "¥20.00"));
        ((ListView) confirm.findViewById(R.id.fragment_confirmorder_paytype)).getChildAt(0).performClick();
        Mapi.await(Mapi::quiet); // its costs' reply, which would undo the voucher's were it the later one
        confirm.findViewById(R.id.fragment_confirmorder_daijinquan).performClick();
        ((EditText) dialog().findViewById(R.id.myaccount_confirmorder_daijinquan_evcsn)).setText("DJQ1001");
        ((EditText) dialog().findViewById(R.id.myaccount_confirmorder_daijinquan_evcpassword)).setText("888888");
        dialog().findViewById(R.id.myaccount_confirmorder_daijinquan_ok).performClick();
        // 99.00 goods + 20.00 freight − 10.00 voucher = 109.00.
        Mapi.await(() -> Mapi.shows(confirm, "-¥10.00") && Mapi.shows(confirm, "¥109.00"));
        confirm.findViewById(R.id.fragment_confirmorder_leavemessage).performClick();
        ((EditText) dialog().findViewById(R.id.myaccount_confirmorder_leavemessage_detailcontent)).setText("工作日送货");
        dialog().findViewById(R.id.myaccount_confirmorder_leavemessage_ok).performClick();

        // Submitting makes the order at the server and starts the payment screen with the flag
        // 订单支付.
        confirm.findViewById(R.id.fragment_confirmorder_submit).performClick();
        Intent pay = Mapi.started(confirm);
        assertEquals(AliConfirmOrderActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("订单支付", pay.getStringExtra("flag"));
        // the order is made: the payment screen asks for goods + freight - voucher
        AliConfirmOrderActivity ali = Robolectric.buildActivity(AliConfirmOrderActivity.class, pay).setup().get();
        Mapi.await(() -> Mapi.shows(ali, "支付宝 ¥ 109.00"));
    }

    @Test
    public void aWrongVoucherPasswordIsRefusedAndNothingIsTakenOff() throws Exception {
        addToCart(12);
        ShoppingCartActivity confirm = Robolectric.buildActivity(ShoppingCartActivity.class, checkoutIntent("{}")).setup().get();
        Mapi.await(() -> Mapi.shows(confirm, "商品总价"));
        ShadowToast.reset();
        confirm.findViewById(R.id.fragment_confirmorder_daijinquan).performClick();
        ((EditText) dialog().findViewById(R.id.myaccount_confirmorder_daijinquan_evcsn)).setText("DJQ1001");
        ((EditText) dialog().findViewById(R.id.myaccount_confirmorder_daijinquan_evcpassword)).setText("123456");
        dialog().findViewById(R.id.myaccount_confirmorder_daijinquan_ok).performClick();
        // The refusal comes back from the server, so the test waits for the toast. No text
        // starting with -¥ means no discount was shown.
        Mapi.await(() -> ShadowToast.getLatestToast() != null);
        assertEquals("代金券不存在或密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(Mapi.shows(confirm, "-¥"));
    }

    @Test
    public void submittingWithoutADeliveryWayIsRefusedBeforeAnyOrderIsMade() throws Exception {
        addToCart(12);
        ShoppingCartActivity confirm = Robolectric.buildActivity(ShoppingCartActivity.class, checkoutIntent("{}")).setup().get();
        Mapi.await(() -> Mapi.shows(confirm, "商品总价"));
        ((ListView) confirm.findViewById(R.id.fragment_confirmorder_paytype)).getChildAt(0).performClick();
        confirm.findViewById(R.id.fragment_confirmorder_submit).performClick();
        // The toast is checked with no wait and no screen was started, so the refusal happens on
        // the phone before any order is sent.
        assertEquals("请选择配送方式", ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(confirm).peekNextStartedActivity() == null);
    }

    @Test
    public void payingStaysUnpaidUntilAlipayPaysAndNotifies() throws Exception {
        Intent start = new Intent(app, AliConfirmOrderActivity.class).putExtra("order_id", "7").putExtra("flag", "订单支付");
        AliConfirmOrderActivity ali = Robolectric.buildActivity(AliConfirmOrderActivity.class, start).setup().get();
        // Order 7 is loaded by its id, and its number and amount are read from the server.
        Mapi.await(() -> Mapi.shows(ali, "支付宝 ¥ 109.00") && Mapi.shows(ali, "订单2024009597，需支付¥109.00"));

        ShadowToast.reset();
        // PayTask has not been set paid yet, so pressing pay reports failure.
        ali.findViewById(R.id.myaccount_order_payment_name_money).performClick();
        Mapi.await(() -> ShadowToast.getLatestToast() != null);
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        // a notification for another amount pays nothing
        assertEquals("fail", alipayNotifies("2024009597", "1.00"));

        PayTask.setPaid(true);
        // Once paid, a notification carrying the order's full amount is accepted.
        assertEquals("success", alipayNotifies("2024009597", "109.00"));
        ali.findViewById(R.id.myaccount_order_payment_name_money).performClick();
        // The first press after payment shows success. The next press, on the paid order, opens
        // the list of paid orders.
        Mapi.await(() -> Mapi.shows(ali, "支付成功"));
        shadowOf(ali).clearNextStartedActivities();
        ali.findViewById(R.id.myaccount_order_payment_name_money).performClick();
        Intent orders = Mapi.started(ali);
        assertEquals(PayYesActivity.class.getName(), orders.getComponent().getClassName());
        assertEquals("已付款订单", orders.getStringExtra("flag"));
    }

    @Test
    public void anUnpaidOrderRepaidFromTheBalanceIsRefusedWhenTheBalanceIsShort() throws Exception {
        // 待付款订单 2024010968 (¥199) goes back through the confirmation with 余额支付; the user has ¥88.50
        Intent start = new Intent(app, ShoppingCartActivity.class).putExtra("flag", "确认订单")
                .putExtra("source", "待付款订单").putExtra("id", "8");
        ShoppingCartActivity confirm = Robolectric.buildActivity(ShoppingCartActivity.class, start).setup().get();
        Mapi.await(() -> Mapi.shows(confirm, "应付总额") && Mapi.shows(confirm, "¥199.00"));
        ((ListView) confirm.findViewById(R.id.fragment_confirmorder_paytype)).getChildAt(1).performClick();
        confirm.findViewById(R.id.fragment_confirmorder_submit).performClick();
        Intent pay = Mapi.started(confirm);
        // The existing order's id carries through to the payment screen.
        assertEquals("8", pay.getStringExtra("order_id"));
        AliConfirmOrderActivity ali = Robolectric.buildActivity(AliConfirmOrderActivity.class, pay).setup().get();
        Mapi.await(() -> Mapi.shows(ali, "余额不足，请选择其他支付方式") && Mapi.shows(ali, "余额支付 ¥ 199.00"));
    }

    @Test
    public void aCountLeftEmptyOrAtZeroIsNotReducedAndAddStartsFromNothing() throws Exception {
        addToCart(12);
        Intent start = new Intent(app, MainActivity.class).putExtra("city_id", "1").putExtra("city_name", "北京");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, start).setup().get();
        main.findViewById(R.id.rb_main_menu4).performClick();
        Mapi.await(() -> Mapi.shows(main, "小米充电宝 10000毫安"));
        ListView list = ((PullToRefreshListView) main.findViewById(R.id.prlv_shoppingcart)).getRefreshableView();
        View row = list.getChildAt(list.getHeaderViewsCount());
        EditText count = row.findViewById(R.id.myaccount_shoppingcart_number);

        count.setText("0");
        ShadowToast.reset();
        // Reducing at 0 is refused with a toast, and the typed text is left unchanged.
        row.findViewById(R.id.myaccount_shoppingcart_reduce).performClick();
        assertEquals("数量不能小于1", ShadowToast.getTextOfLatestToast());
        assertEquals("0", count.getText().toString());
        count.setText("");
        // Reducing an empty field changes nothing.
        row.findViewById(R.id.myaccount_shoppingcart_reduce).performClick();
        assertEquals("", count.getText().toString());
        // Adding to an empty field starts from nothing and gives 1, and the row's price becomes 1
        // × 99.00.
        row.findViewById(R.id.myaccount_shoppingcart_add).performClick();
        assertEquals("1", count.getText().toString());
        assertTrue(Mapi.shows(row, "¥99.00"));
    }

    @Test
    public void aLeftMessageShowsOnTheOrderOnceItIsConfirmed() throws Exception {
        addToCart(12);
        ShoppingCartActivity confirm = Robolectric.buildActivity(ShoppingCartActivity.class, checkoutIntent("{}")).setup().get();
        // Quiet is awaited so that the message is set after every load the screen started.
        Mapi.await(() -> Mapi.shows(confirm, "商品总价") && Mapi.quiet());
        confirm.findViewById(R.id.fragment_confirmorder_leavemessage).performClick();
        ((EditText) dialog().findViewById(R.id.myaccount_confirmorder_leavemessage_detailcontent)).setText("工作日送货");
        dialog().findViewById(R.id.myaccount_confirmorder_leavemessage_ok).performClick();
        Mapi.await(() -> Mapi.shows(confirm, "工作日送货"));
    }

    @Test
    public void theCartTabStopsRefreshingAndSaysSoWhenTheNetworkFails() throws Exception {
        Intent start = new Intent(app, MainActivity.class).putExtra("city_id", "1").putExtra("city_name", "北京");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, start).setup().get();
        // The main screen's own requests finish before the network goes down, so only the cart's
        // load fails.
        Mapi.await(Mapi::quiet);
        Mapi.down();
        main.findViewById(R.id.rb_main_menu4).performClick();
        Mapi.await(Mapi::quiet);
        // The cart list stops refreshing even though the load failed, and a toast reports the
        // failure.
        assertFalse(((PullToRefreshListView) main.findViewById(R.id.prlv_shoppingcart)).isRefreshing());
        assertEquals("网络错误", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void thePaymentScreenStaysWhileAlipaysPageIsInFrontAndShowsThePayment() throws Exception {
        Intent start = new Intent(app, AliConfirmOrderActivity.class).putExtra("order_id", "7").putExtra("flag", "订单支付");
        ActivityController<AliConfirmOrderActivity> c = Robolectric.buildActivity(AliConfirmOrderActivity.class, start).setup();
        AliConfirmOrderActivity ali = c.get();
        Mapi.await(() -> Mapi.shows(ali, "支付宝 ¥ 109.00"));
        PayTask.setPaid(true);
        assertEquals("success", alipayNotifies("2024009597", "109.00"));
        // Pay is pressed after the payment has already been made and notified at the server.
        ali.findViewById(R.id.myaccount_order_payment_name_money).performClick();
        c.pause().stop(); // Alipay's page comes in front
        // Stopping must not finish the payment screen, so it is still there to show the result
        // when it comes back.
        assertFalse(ali.isFinishing());
        c.restart().resume();
        // The success shows after the screen returns to the front.
        Mapi.await(() -> Mapi.shows(ali, "支付成功"));
    }
}
