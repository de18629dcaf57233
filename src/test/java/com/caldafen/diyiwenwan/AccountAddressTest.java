/*
 * Robolectric tests of the delivery-address screens, driven against a test server through Mapi
 * after setUp logs a user in. They walk adding an address with the region picker, editing it and
 * deleting it, and the order in which the form's checks reject input. They also cover choosing an
 * address for an order, closing a screen before its reply arrives, and the region picker's saved
 * region file. Most assertions read what the screens show, waiting through Mapi.await for each
 * reply.
 */
package com.caldafen.diyiwenwan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.caldafen.diyiwenwan.activity.ConfirmOrderActivity;
import com.caldafen.diyiwenwan.activity.MyAccountSkipActivity;
import com.caldafen.diyiwenwan.base.App;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Delivery addresses: the list, adding and editing with the region picker, deleting, and choosing one for an order. */
@RunWith(RobolectricTestRunner.class)
public class AccountAddressTest {
    /**
     * The application under test, taken fresh in each setUp.
     */
    private App app;

    @Before
    public void setUp() throws Exception {
        Mapi.start();
        app = (App) RuntimeEnvironment.getApplication();
        Mapi.login(app, "13800138000");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the picker keeps the regions there
    }

    /** The address list, as the Mine tab's button opens it, once it shows its rows. */
    private Activity addresses(int rows) throws Exception {
        // This flag selects the address list among the account screens.
        Activity a = Robolectric.buildActivity(MyAccountSkipActivity.class,
                new Intent(app, MyAccountSkipActivity.class).putExtra("flag", "配送地址")).setup().get();
        // The screen is returned only once the list shows the expected number of addresses, so
        // callers can also use it to check a count.
        Mapi.await(() -> Mapi.rows(list(a)) == rows);
        return a;
    }

    private static ListView list(Activity a) {
        return ((PullToRefreshListView) a.findViewById(R.id.prlv_sendaddress)).getRefreshableView();
    }

    private static View row(Activity a, int row) {
        // Child 0 is the list's header, so address row 0 is child 1.
        return list(a).getChildAt(row + 1);
    }

    private static void tap(Activity a, int row) {
        // Position and id are both row + 1, matching the header offset in row.
        list(a).performItemClick(row(a, row), row + 1, row + 1);
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static View inDialog(int id) {
        // Looks inside the most recently shown dialog, so it must be called right after the dialog
        // it targets appears.
        return ((Dialog) ShadowAlertDialog.getLatestDialog()).getWindow().getDecorView().findViewById(id);
    }

    /** In the open region dialog: opens the level's list and picks the position. */
    private static void pick(View regions, int level, int position) {
        // Clicking a level opens a new dialog holding that level's list, which then becomes the
        // latest dialog.
        regions.findViewById(level).performClick();
        ListView l = (ListView) inDialog(R.id.myaccount_sendaddress_chooseregion_listview);
        l.performItemClick(l.getAdapter().getView(position, null, l), position, position);
    }

    private static void submit(Activity edit) {
        // Cleared first so the latest toast afterwards can only come from this submit.
        ShadowToast.reset();
        edit.findViewById(R.id.myaccount_sendstyle_new_edit_submit).performClick();
    }

    @Test
    public void addsEditsAndDeletesAnAddressChosenWithTheRegionPicker() throws Exception {
        Activity list = addresses(2);
        // Opens the form for a new address in the next screen, titled for creating one.
        list.findViewById(R.id.addsendaddress).performClick();
        Activity add = Mapi.next(list);
        assertEquals("创建配送地址", text(add, R.id.custom_title));
        type(add, R.id.myaccount_sendstyle_new_edit_name, "老李");
        type(add, R.id.myaccount_sendstyle_new_edit_mobile, "13912345678");
        type(add, R.id.myaccount_sendstyle_new_edit_address_detail, "漕溪北路1号");
        type(add, R.id.myaccount_sendstyle_new_edit_postcode, "200030");
        add.findViewById(R.id.myaccount_sendstyle_new_edit_city).performClick();
        // The picker's root view is kept because the level lists opened later replace it as the
        // latest dialog.
        View regions = inDialog(R.id.myaccount_sendaddress_chooseregion_ok).getRootView();
        Mapi.await(Mapi::quiet); // the regions' reply: a level opened before it has no regions to list
        // Each try opens the province list, reads its size and dismisses it, so the next try opens
        // a fresh list. Three entries mean the regions have loaded.
        Mapi.await(() -> {
            regions.findViewById(R.id.myaccount_sendaddress_chooseregion_lv2).performClick();
            ListView l = (ListView) inDialog(R.id.myaccount_sendaddress_chooseregion_listview);
            ShadowAlertDialog.getLatestDialog().dismiss();
            return l.getAdapter().getCount() == 3; // the regions have come: 北京 上海 广东
        });
        pick(regions, R.id.myaccount_sendaddress_chooseregion_lv2, 1); // 上海: its city and first district follow
        assertEquals("黄浦区", ((TextView) regions.findViewById(R.id.myaccount_sendaddress_chooseregion_lv4)).getText());
        // Position 1 of Shanghai's districts, which the next assertions show as 徐汇区.
        pick(regions, R.id.myaccount_sendaddress_chooseregion_lv4, 1);
        regions.findViewById(R.id.myaccount_sendaddress_chooseregion_ok).performClick();
        // The field reads country, province, city and district, separated by spaces.
        assertEquals("中国 上海 上海 徐汇区", text(add, R.id.myaccount_sendstyle_new_edit_city));
        submit(add);
        Mapi.await(add::isFinishing);

        // One more row than the two the list started with.
        list = addresses(3);
        assertTrue(Mapi.shows(row(list, 2), "中国 上海 上海 徐汇区"));
        tap(list, 2);
        Activity edit = Mapi.next(list);
        assertEquals("编辑配送地址", text(edit, R.id.custom_title));
        assertEquals("漕溪北路1号", text(edit, R.id.myaccount_sendstyle_new_edit_address_detail));
        type(edit, R.id.myaccount_sendstyle_new_edit_name, "李先生");
        submit(edit);
        Mapi.await(edit::isFinishing);

        list = addresses(3);
        assertTrue(Mapi.shows(row(list, 2), "李先生"));
        assertTrue(Mapi.shows(row(list, 2), "徐汇区"));
        tap(list, 2);
        Activity del = Mapi.next(list);
        del.findViewById(R.id.del).performClick();
        // Checked without waiting: the delete screen closes at once, before the server answers.
        assertTrue(del.isFinishing());
        Mapi.await(Mapi::quiet); // the delete's reply: the list is asked for after the server has deleted
        list = addresses(2);
        // No row may still show the edited name.
        assertFalse(Mapi.shows(list, "李先生"));
        assertFalse(Mapi.dataInUrl()); // the user's password goes in the POST form, not the URL
    }

    @Test
    public void anEmptyFieldOrABadMobileIsRefusedThenTheDefaultRegionIsSaved() throws Exception {
        // Under this flag the confirm-order screen shows the empty new-address form.
        Activity add = Robolectric.buildActivity(ConfirmOrderActivity.class,
                new Intent(app, ConfirmOrderActivity.class).putExtra("flag", "新增配送地址")).setup().get();
        // Each submit hits the first failing check. The order shown is name, then region, then
        // postcode, then mobile format.
        submit(add);
        assertEquals("姓名不能为空", ShadowToast.getTextOfLatestToast());
        type(add, R.id.myaccount_sendstyle_new_edit_name, "老张");
        type(add, R.id.myaccount_sendstyle_new_edit_mobile, "12012345678");
        submit(add);
        assertEquals("请选择省市", ShadowToast.getTextOfLatestToast());
        add.findViewById(R.id.myaccount_sendstyle_new_edit_city).performClick();
        inDialog(R.id.myaccount_sendaddress_chooseregion_ok).performClick(); // the defaults, unchanged
        assertEquals("中国 北京 北京 东城区", text(add, R.id.myaccount_sendstyle_new_edit_city));
        type(add, R.id.myaccount_sendstyle_new_edit_address_detail, "东单北大街2号");
        submit(add);
        assertEquals("邮编不能为空", ShadowToast.getTextOfLatestToast());
        type(add, R.id.myaccount_sendstyle_new_edit_postcode, "100005");
        submit(add);
        assertEquals("手机号格式不正确", ShadowToast.getTextOfLatestToast()); // no mobile starts 12
        assertFalse(add.isFinishing());
        // Still two rows, so the rejected submits sent nothing.
        addresses(2); // nothing was sent

        // A mobile starting 17 passes the format check, and the save goes through.
        type(add, R.id.myaccount_sendstyle_new_edit_mobile, "17012345678");
        submit(add);
        Mapi.await(add::isFinishing);
        Activity list = addresses(3);
        assertTrue(Mapi.shows(row(list, 2), "中国 北京 北京 东城区")); // regions 1/2/52/500 as the server knows them
    }

    @Test
    public void choosingAnAddressForAnOrderMakesItTheDefaultAndReturns() throws Exception {
        // as the order's address row starts it (MyConfirmOrderAdapter)
        Activity choose = Robolectric.buildActivity(ConfirmOrderActivity.class,
                new Intent(app, ConfirmOrderActivity.class).putExtra("flag", "选择配送地址")).setup().get();
        // Under this flag the same screen lists the addresses for choosing one.
        Mapi.await(() -> Mapi.rows(list(choose)) == 2);
        assertTrue(Mapi.shows(row(choose, 0), "[默认]"));
        // Choosing the second address closes the screen.
        tap(choose, 1);
        Mapi.await(choose::isFinishing);

        Activity list = addresses(2);
        // The default mark has moved to the chosen row and is gone from the first.
        assertTrue(Mapi.shows(row(list, 1), "[默认]"));
        assertFalse(Mapi.shows(row(list, 0), "[默认]"));
    }

    @Test
    public void anAddressScreenClosedBeforeItsReplyDoesNotFail() throws Exception {
        Activity list = addresses(2);
        tap(list, 1);
        // The started screen is built from the list's next intent, rather than through Mapi.next,
        // so the test holds its controller and can destroy it.
        ActivityController<ConfirmOrderActivity> del = Robolectric.buildActivity(ConfirmOrderActivity.class,
                shadowOf(list).getNextStartedActivity()).setup();
        del.get().findViewById(R.id.del).performClick();
        del.pause().stop().destroy(); // the finished screen goes before the server answers
        Mapi.await(Mapi::quiet);
        // One row left: the delete reached the server even though its screen was gone.
        addresses(1);
    }

    @Test
    public void theRegionPickerWithoutRegionsYetAndWithTheSavedRegions() throws Exception {
        // Kept so the server address can be restored after Mapi.down.
        String url = App.baseUrl;
        Mapi.down();
        Intent i = new Intent(app, ConfirmOrderActivity.class).putExtra("flag", "新增配送地址");
        ActivityController<ConfirmOrderActivity> add = Robolectric.buildActivity(ConfirmOrderActivity.class, i).setup();
        // The picker's saved regions live beside the external cache directory, in its parent.
        File saved = new File(add.get().getExternalCacheDir().getParent(), "region.txt");
        saved.delete(); // the first use
        add.get().findViewById(R.id.myaccount_sendstyle_new_edit_city).performClick();
        View regions = inDialog(R.id.myaccount_sendaddress_chooseregion_ok).getRootView();
        Mapi.await(Mapi::quiet); // the request has failed
        regions.findViewById(R.id.myaccount_sendaddress_chooseregion_lv2).performClick();
        // With no reply and no saved file, the province list is empty.
        assertEquals(0, ((ListView) inDialog(R.id.myaccount_sendaddress_chooseregion_listview)).getAdapter().getCount());

        App.baseUrl = url;
        // Opening the picker again, now with the server reachable, requests the regions anew.
        add.get().findViewById(R.id.myaccount_sendstyle_new_edit_city).performClick();
        add.pause().stop().destroy(); // closed before the regions come: they are saved all the same
        // The file is taken as written once it passes 1 KB.
        Mapi.await(() -> saved.length() > 1024);
        Activity again = Robolectric.buildActivity(ConfirmOrderActivity.class, i).setup().get();
        again.findViewById(R.id.myaccount_sendstyle_new_edit_city).performClick(); // read from the saved file
        View picker = inDialog(R.id.myaccount_sendaddress_chooseregion_ok).getRootView();
        pick(picker, R.id.myaccount_sendaddress_chooseregion_lv2, 2); // 广东
        // Choosing a city fills in its first district, which the next line checks.
        pick(picker, R.id.myaccount_sendaddress_chooseregion_lv3, 1); // 深圳: its first district follows
        assertEquals("南山区", ((TextView) picker.findViewById(R.id.myaccount_sendaddress_chooseregion_lv4)).getText().toString());
    }

    @Test
    public void theDefaultRowReusedForAnotherAddressShowsNoDefaultMark() throws Exception {
        Activity a = addresses(2);
        assertTrue(Mapi.shows(row(a, 0), "[默认]"));
        // Adapter position 2, after the header, is the second address, drawn into the view of the
        // default row.
        View other = list(a).getAdapter().getView(2, row(a, 0), list(a)); // as a scroll reuses the row
        assertTrue(Mapi.shows(other, "海淀区"));
        assertFalse(Mapi.shows(other, "[默认]"));
    }
}
