/*
 * Checks the five list screens and the store list, each built with no extras, against the Mapi
 * server. open builds a screen and waits for its first rows. row clicks a row, checks that the
 * detail screen it starts is the expected one, and returns the intent so its extras can be read.
 * The filter tests pick entries from the screens' pop-up lists with Mapi.choose and wait on the
 * row counts or texts the reply brings. ownPopup and failedLoad are package-visible so
 * BrowseHomeTest can run the same checks on the shop tab.
 */
package com.caldafen.diyiwenwan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.caldafen.diyiwenwan.activity.CouponDetailActivity;
import com.caldafen.diyiwenwan.activity.CouponListActivity;
import com.caldafen.diyiwenwan.activity.EventDetailActivity;
import com.caldafen.diyiwenwan.activity.EventListActivity;
import com.caldafen.diyiwenwan.activity.GoodsListActivity;
import com.caldafen.diyiwenwan.activity.GrouponDetailActivity;
import com.caldafen.diyiwenwan.activity.GrouponListActivity;
import com.caldafen.diyiwenwan.activity.IntegraDeailActivity;
import com.caldafen.diyiwenwan.activity.IntegralListActivity;
import com.caldafen.diyiwenwan.activity.MerchantDetailActivity;
import com.caldafen.diyiwenwan.activity.MerchantListActivity;
import com.caldafen.diyiwenwan.base.App;
import com.caldafen.diyiwenwan.bean.HomepageIntegral;
import com.baidu.location.LocationClient;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The five list screens and the store list, each started as its home icon starts it (no extras). */
@RunWith(RobolectricTestRunner.class)
public class BrowseListsTest {

    @Before
    public void setUp() throws Exception {
        Mapi.start();
    }

    /**
     * setup runs the lifecycle through resume. Waiting for at least one row means the first page's
     * reply is bound before any test counts or clicks.
     */
    private static <T extends Activity> T open(Class<T> c, int listId) throws Exception {
        T a = Robolectric.buildActivity(c).setup().get();
        ListView lv = list(a, listId);
        Mapi.await(() -> Mapi.rows(lv) > 0);
        return a;
    }

    /**
     * The id names the pull-to-refresh wrapper; the inner ListView carries the rows and the item
     * listener.
     */
    private static ListView list(Activity a, int id) {
        return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
    }

    private static CheckBox box(Activity a, int id) {
        return a.findViewById(id);
    }

    /** Clicks a row and returns the screen it starts, checked to be the detail screen. */
    private static Intent row(Activity a, ListView lv, int row, Class<?> detail) {
        // Position and id are both row. A click that starts nothing leaves a null intent, and the
        // class check then throws NullPointerException.
        lv.performItemClick(null, row, row);
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(detail.getName(), i.getComponent().getClassName());
        return i;
    }

    @Test
    public void grouponListFiltersByAreaSortsAndOpensARow() throws Exception {
        GrouponListActivity a = open(GrouponListActivity.class, R.id.lv_merchant_show);
        ListView lv = list(a, R.id.lv_merchant_show);
        assertEquals(5, Mapi.rows(lv));
        Mapi.choose(box(a, R.id.checkbox_location), R.id.lv_popwindow_location, 3, R.id.lv_popwindow_sublocation, 2); // 海淀区 / 五道口
        Mapi.await(() -> Mapi.rows(lv) == 2 && Mapi.shows(a, "烫染套餐"));
        Mapi.choose(box(a, R.id.checkbox_order), R.id.lv_popwindow_order, 3); // 价格最高
        // Each try clicks row 1 again, so the check repeats until the sorted reply puts deal 8
        // first.
        Mapi.await(() -> "8".equals(row(a, lv, 1, GrouponDetailActivity.class).getStringExtra("id")));
        assertEquals(1, row(a, lv, 2, GrouponDetailActivity.class).getIntExtra("flag", 0));
    }

    @Test
    public void goodsListPagesAndFiltersByBrandFromTheFirstPage() throws Exception {
        GoodsListActivity a = open(GoodsListActivity.class, R.id.lv_merchant_show);
        PullToRefreshListView ptr = a.findViewById(R.id.lv_merchant_show);
        ListView lv = ptr.getRefreshableView();
        Mapi.pull(ptr, true);
        Mapi.await(() -> Mapi.rows(lv) == 8);
        // The brand filter is chosen after paging to 8 rows, yet yields only the 2 of its first
        // page.
        Mapi.choose(box(a, R.id.checkbox_location), R.id.lv_popwindow_location, 4); // 优衣库
        Mapi.await(() -> Mapi.rows(lv) == 2 && Mapi.shows(a, "轻型羽绒服"));
        Intent i = row(a, lv, 1, GrouponDetailActivity.class);
        assertEquals("15", i.getStringExtra("id"));
        assertEquals(2, i.getIntExtra("flag", 0));
    }

    @Test
    public void couponListFiltersByCategoryAndSortsByDownloads() throws Exception {
        CouponListActivity a = open(CouponListActivity.class, R.id.lv_merchant_show);
        ListView lv = list(a, R.id.lv_merchant_show);
        Mapi.choose(box(a, R.id.checkbox_class), R.id.lv_popwindow_class, 2, R.id.lv_popwindow_subclass, 0); // 休闲娱乐 / 全部
        Mapi.await(() -> Mapi.rows(lv) == 2 && Mapi.shows(a, "KTV八折券"));
        Object filtered = lv.getAdapter(); // each reply sets a new adapter; 2 came first before the sort too
        Mapi.choose(box(a, R.id.checkbox_order), R.id.lv_popwindow_order, 1); // 领取最多
        // Comparing adapter identity waits for the sort's own reply, since the filtered list
        // already had coupon 2 first.
        Mapi.await(() -> lv.getAdapter() != filtered && "2".equals(String.valueOf(row(a, lv, 1, CouponDetailActivity.class).getExtras().get("id"))));
    }

    @Test
    public void eventListPagesToTheEndRefreshesAndFiltersByArea() throws Exception {
        EventListActivity a = open(EventListActivity.class, R.id.lv_merchant_show);
        PullToRefreshListView ptr = a.findViewById(R.id.lv_merchant_show);
        ListView lv = ptr.getRefreshableView();
        // Events fill 6 rows over two pages: a second pull up only toasts, and a pull down returns
        // to the 5 of page one.
        Mapi.pull(ptr, true);
        Mapi.await(() -> Mapi.rows(lv) == 6);
        Mapi.pull(ptr, true);
        Mapi.await(() -> "没有更多数据了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(6, Mapi.rows(lv));
        Mapi.pull(ptr, false);
        Mapi.await(() -> Mapi.rows(lv) == 5);
        Mapi.choose(box(a, R.id.checkbox_location), R.id.lv_popwindow_location, 2, R.id.lv_popwindow_sublocation, 0); // 朝阳区
        Mapi.await(() -> Mapi.rows(lv) == 2 && Mapi.shows(a, "KTV歌唱比赛"));
        assertEquals("2", String.valueOf(row(a, lv, 1, EventDetailActivity.class).getExtras().get("id")));
    }

    @Test
    public void pointsGoodsListFiltersByBrandAndSortsByPoints() throws Exception {
        IntegralListActivity a = open(IntegralListActivity.class, R.id.lv_merchant_show);
        ListView lv = list(a, R.id.lv_merchant_show);
        Mapi.choose(box(a, R.id.checkbox_class), R.id.lv_popwindow_class, 4, R.id.lv_popwindow_subclass, 0); // 购物
        Mapi.await(() -> { // the reply is in when 22 (休闲娱乐) has left the first page
            for (int i = 0; i < lv.getAdapter().getCount(); i++) {
                Object item = lv.getAdapter().getItem(i);
                // The instanceof check guards the cast, since the adapter's items are not typed.
                if (item instanceof HomepageIntegral && "22".equals(((HomepageIntegral) item).getId())) {
                    return false;
                }
            }
            return Mapi.rows(lv) == 5;
        });
        Mapi.choose(box(a, R.id.checkbox_order), R.id.lv_popwindow_order, 2); // 积分最高
        Mapi.await(() -> "24".equals(String.valueOf(row(a, lv, 1, IntegraDeailActivity.class).getExtras().get("id"))));
        Mapi.choose(box(a, R.id.checkbox_location), R.id.lv_popwindow_location, 1); // 小米
        Mapi.await(() -> Mapi.rows(lv) == 1 && Mapi.shows(a, "小米Type-C数据线"));
    }

    @Test
    public void storeListPagesAndOpensAStore() throws Exception {
        // The store list uses its own list id, and failedLoad is not run on it.
        MerchantListActivity a = open(MerchantListActivity.class, R.id.lv_merchant_list);
        PullToRefreshListView ptr = a.findViewById(R.id.lv_merchant_list);
        ListView lv = ptr.getRefreshableView();
        assertEquals(5, Mapi.rows(lv));
        Mapi.pull(ptr, true);
        // Stores total 7 over two pages.
        Mapi.await(() -> Mapi.rows(lv) == 7);
        Mapi.pull(ptr, true);
        Mapi.await(() -> "没有更多数据了".equals(ShadowToast.getTextOfLatestToast()));
        Mapi.pull(ptr, false);
        Mapi.await(() -> Mapi.rows(lv) == 5);
        assertTrue(Mapi.shows(a, "海淀区中关村大街18号"));
        assertEquals("2", row(a, lv, 2, MerchantDetailActivity.class).getStringExtra("id"));
    }

    @Test
    public void listScreensOpenTheRightPopupLocateWhileShownAndEndFailedLoads() throws Exception {
        Class<?>[] screens = {CouponListActivity.class, EventListActivity.class, GoodsListActivity.class,
                GrouponListActivity.class, IntegralListActivity.class};
        // Row counts after two pages, in the same order as screens; failedLoad waits for exactly
        // this count.
        int[] twoPages = {7, 6, 8, 8, 7};
        for (int i = 0; i < screens.length; i++) {
            // The controller is kept so the test can drive the screen through pause, stop, restart
            // and resume.
            ActivityController<? extends Activity> c = Robolectric.buildActivity(screens[i].asSubclass(Activity.class)).setup();
            Activity a = c.get();
            Mapi.await(() -> Mapi.rows(list(a, R.id.lv_merchant_show)) > 0);
            ownPopup(a.getWindow().getDecorView());
            // each load's location client stops the one before; the last stops with the screen and starts again on its return
            Field f = a.getClass().getDeclaredField("locationClient");
            f.setAccessible(true);
            // The field is declared on each screen's own class, so it is looked up on the runtime
            // class, and it is made accessible before being read.
            LocationClient first = (LocationClient) f.get(a);
            // The pull down starts a new load, and with it a new client that must stop this first
            // one.
            Mapi.pull(a.findViewById(R.id.lv_merchant_show), false);
            Mapi.await(Mapi::quiet);
            // requestLocation's return code is how each client's state is read: the replaced
            // client gives 1, and the client the screen holds after restart and resume gives 0.
            assertEquals(1, first.requestLocation());
            c.pause().stop().restart().resume();
            assertEquals(0, ((LocationClient) f.get(a)).requestLocation());
            failedLoad(a.getWindow().getDecorView(), twoPages[i]);
        }
    }

    /** A pop-up closed without a choice (back key, a touch outside) leaves the next box to open its own. */
    static void ownPopup(View root) {
        ((CheckBox) root.findViewById(R.id.checkbox_class)).setChecked(true);
        // Dismissing without a choice, as the back key or an outside touch does.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();
        ((CheckBox) root.findViewById(R.id.checkbox_location)).setChecked(true);
        PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The location box must show its own pop-up, recognized by the location list inside it,
        // and not reopen the class pop-up.
        assertTrue(p.isShowing());
        assertNotNull(p.getContentView().findViewById(R.id.lv_popwindow_location));
        p.dismiss();
    }

    /** A pull-up that fails ends the spinner and gives its page back: the next one, with the server there, brings page 2. */
    static void failedLoad(View root, int twoPages) throws Exception {
        PullToRefreshListView ptr = root.findViewById(R.id.lv_merchant_show);
        // The working base URL is kept so it can be written back once the failure is seen.
        String up = App.baseUrl;
        Mapi.down();
        // Reset so the toast read below comes from this load.
        ShadowToast.reset();
        ptr.setRefreshing(false); // as the user's drag does
        Mapi.pull(ptr, true);
        // Waiting for no open request and a stopped spinner means the failure has been fully
        // handled.
        Mapi.await(() -> Mapi.quiet() && !ptr.isRefreshing());
        assertEquals("网络错误", ShadowToast.getTextOfLatestToast());
        App.baseUrl = up;
        Mapi.pull(ptr, true);
        // Reaching the two-page total shows that the failed load did not advance the page: the
        // retry brings page 2, not page 3.
        Mapi.await(() -> Mapi.rows(ptr.getRefreshableView()) == twoPages);
    }
}
