/*
 * Exercises MainActivity's home, shop and group-buy tabs under Robolectric against the Mapi
 * server. The activity gets the city list and hot city that the start screen would hand over. Taps
 * go through views and list rows, and each started activity is read back as a recorded intent,
 * checked by class name and id extra. Helpers wait with Mapi.await until a tab's fragment has rows
 * or a text shows, since replies arrive asynchronously. Filter pop-ups are driven through
 * Mapi.choose and paging through Mapi.pull. The statics App.city_id and MainActivity.flag are
 * reset around each test so no test depends on the order they run in.
 */
package com.caldafen.diyiwenwan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;

import com.caldafen.diyiwenwan.activity.CouponListActivity;
import com.caldafen.diyiwenwan.base.App;
import com.caldafen.diyiwenwan.activity.EventDetailActivity;
import com.caldafen.diyiwenwan.activity.EventListActivity;
import com.caldafen.diyiwenwan.activity.GoodsListActivity;
import com.caldafen.diyiwenwan.activity.GrouponDetailActivity;
import com.caldafen.diyiwenwan.activity.GrouponListActivity;
import com.caldafen.diyiwenwan.activity.InformationActivity;
import com.caldafen.diyiwenwan.activity.IntegralListActivity;
import com.caldafen.diyiwenwan.activity.MainActivity;
import com.caldafen.diyiwenwan.activity.MerchantDetailActivity;
import com.caldafen.diyiwenwan.activity.MerchantListActivity;
import com.caldafen.diyiwenwan.activity.MoreActivity;
import com.caldafen.diyiwenwan.activity.SearchEveyDealListActivity;
import com.caldafen.diyiwenwan.activity.SelectCityActivity;
import com.caldafen.diyiwenwan.fragment.MyAccount_GroupFragment;
import com.caldafen.diyiwenwan.fragment.Navigation_MerchantFragment;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The home tab (icons, rows, another city), the shop tab and the group-buy tab, in MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class BrowseHomeTest {
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        Mapi.start();
        MainActivity.flag = 0; // the tab MainActivity comes back to, kept in a static from the test before
        // the extras SplashFirstActivity passes on from the server's init reply
        Intent i = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        // The two-city list is the one the city test picks Shanghai from; the hot list holds only
        // Beijing.
        i.putExtra("cityList", "[{\"id\":\"15\",\"name\":\"北京\",\"py\":\"beijing\"},{\"id\":\"16\",\"name\":\"上海\",\"py\":\"shanghai\"}]");
        i.putExtra("hot_city", "[{\"id\":\"15\",\"name\":\"北京\",\"py\":\"beijing\"}]");
        i.putExtra("city_name", "北京");
        i.putExtra("city_id", "15");
        main = Robolectric.buildActivity(MainActivity.class, i).setup().get();
    }

    @After
    public void tearDown() {
        App.city_id = 0; // the city and tab the app keeps in statics: back to the start's for the next test
        MainActivity.flag = 0;
    }

    /**
     * Removes and returns one recorded start intent, or null when none remain.
     */
    private Intent next() {
        return shadowOf(main).getNextStartedActivity();
    }

    /**
     * The id is compared through String.valueOf because it may be stored as a number or as a
     * string. A null id skips that check.
     */
    private static void opens(Intent i, Class<?> c, String id) {
        assertEquals(c.getName(), i.getComponent().getClassName());
        if (id != null) {
            assertEquals(id, String.valueOf(i.getExtras().get("id")));
        }
    }

    /**
     * Clicks a tab button, then waits until a fragment of the given class has a view whose list
     * shows rows. Fragments without a view yet are skipped, since list() needs one. Returns the
     * first matching fragment's root view, or null if none of that class is attached.
     */
    private View tab(int button, Class<? extends Fragment> c) throws Exception {
        main.findViewById(button).performClick();
        Mapi.await(() -> {
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (c.isInstance(f) && f.getView() != null && Mapi.rows(list(f.getView())) > 0) {
                    return true;
                }
            }
            return false;
        });
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (c.isInstance(f)) {
                return f.getView();
            }
        }
        return null;
    }

    /**
     * The pull-to-refresh wrapper holds the real ListView; rows, clicks and adapters are all read
     * from the inner one.
     */
    private static ListView list(View root) {
        return ((PullToRefreshListView) root.findViewById(R.id.lv_merchant_show)).getRefreshableView();
    }

    @Test
    public void iconsAndRowsOpenTheirScreens() throws Exception {
        // This store name appearing marks the home data as loaded.
        Mapi.await(() -> Mapi.shows(main, "老北京涮肉（王府井店）"));
        GridView icons = main.findViewById(R.id.gv_homopage_index);
        // The order must match the grid's positions 0 to 7, since each click is by position.
        Class<?>[] screens = {GrouponListActivity.class, GoodsListActivity.class, MerchantListActivity.class,
                CouponListActivity.class, EventListActivity.class, IntegralListActivity.class, MoreActivity.class,
                InformationActivity.class};
        for (int p = 0; p < screens.length; p++) {
            // Position and id are both p; a null view is enough for the item listener.
            icons.performItemClick(null, p, p);
            opens(next(), screens[p], null);
        }
        ((ListView) main.findViewById(R.id.lv_homepage_groupon)).performItemClick(null, 1, 1);
        Intent deal = next();
        opens(deal, GrouponDetailActivity.class, "2");
        assertEquals(1, deal.getIntExtra("flag", 0));
        main.findViewById(R.id.layout_homepage_merchant3).performClick();
        opens(next(), MerchantDetailActivity.class, "3");
        main.findViewById(R.id.iv_homepage_event2).performClick();
        opens(next(), EventDetailActivity.class, "2");
    }

    @Test
    public void anotherCityReloadsTheHomeTab() throws Exception {
        Mapi.await(() -> Mapi.shows(main, "老北京涮肉（王府井店）"));
        main.findViewById(R.id.tv_city).performClick();
        // The city screen is started for a result, so its intent comes from the for-result queue.
        // Its reply is fed back with receiveResult, as the framework would do on return.
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        SelectCityActivity city = Robolectric.buildActivity(SelectCityActivity.class, pick).setup().get();
        ((ListView) city.findViewById(R.id.lv_select_city)).performItemClick(null, 1, 1); // 上海
        assertTrue(city.isFinishing());
        shadowOf(main).receiveResult(pick, shadowOf(city).getResultCode(), shadowOf(city).getResultIntent());
        // The Shanghai store name appearing marks the reload; after it the Shanghai deal shows and
        // a Beijing deal is gone.
        Mapi.await(() -> Mapi.shows(main, "外滩小笼馆"));
        assertTrue(Mapi.shows(main, "小笼包双人餐"));
        assertFalse(Mapi.shows(main, "双人涮肉套餐"));
        // Shanghai has one recommended store: the other two places no longer show Beijing's
        assertFalse(Mapi.shows(main, "老北京涮肉（中关村店）"));
        assertEquals(View.INVISIBLE, main.findViewById(R.id.layout_homepage_merchant2).getVisibility());
    }

    @Test
    public void shopTabFiltersByCategoryBrandAndSort() throws Exception {
        // Filters stack: the brand applies within the category chosen first, and the sort within
        // both, so each wait names the count after every choice so far.
        View shop = tab(R.id.rb_main_menu2, Navigation_MerchantFragment.class);
        ListView lv = list(shop);
        Mapi.choose((CheckBox) shop.findViewById(R.id.checkbox_class), R.id.lv_popwindow_class, 4, R.id.lv_popwindow_subclass, 1);
        Mapi.await(() -> Mapi.rows(lv) == 4); // 购物 / 数码
        Mapi.choose((CheckBox) shop.findViewById(R.id.checkbox_location), R.id.lv_popwindow_location, 2); // 华为
        Mapi.await(() -> Mapi.rows(lv) == 2 && !Mapi.shows(shop, "小米手环"));
        Mapi.choose((CheckBox) shop.findViewById(R.id.checkbox_order), R.id.lv_popwindow_order, 3); // 价格最高
        Mapi.await(() -> "17".equals(next(lv, 1))); // the sort's reply (the label and the two rows were there before it)
        // The label and the count are checked only once the sorted reply has settled.
        Mapi.await(() -> Mapi.shows(shop, "价格最高") && Mapi.rows(lv) == 2);
        shop.findViewById(R.id.search_rl).performClick();
        Intent search = next();
        opens(search, SearchEveyDealListActivity.class, null);
        // The shop tab starts search with flag 0; the group tab's search uses 2.
        assertEquals(0, search.getIntExtra("flag", -1));
    }

    /**
     * Clears earlier intents so that the one read belongs to this click, asserts flag 2 and
     * returns the row's id. Inside await, each try clicks the row again.
     */
    private String next(ListView lv, int row) {
        shadowOf(main).clearNextStartedActivities();
        lv.performItemClick(null, row, row);
        Intent i = next();
        assertEquals(2, i.getIntExtra("flag", 0));
        return i.getStringExtra("id");
    }

    @Test
    public void groupTabPagesRefreshesAndFiltersFromTheFirstPage() throws Exception {
        View grp = tab(R.id.rb_main_menu3, MyAccount_GroupFragment.class);
        PullToRefreshListView ptr = grp.findViewById(R.id.lv_merchant_show);
        ListView lv = list(grp);
        // The first page holds 5 rows. One pull up adds the 3 left (8), a second brings only the
        // toast, and a pull down goes back to page one (5).
        assertEquals(5, Mapi.rows(lv));
        Mapi.pull(ptr, true);
        Mapi.await(() -> Mapi.rows(lv) == 8);
        Mapi.pull(ptr, true);
        Mapi.await(() -> "没有更多数据了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(8, Mapi.rows(lv));
        Mapi.pull(ptr, false);
        Mapi.await(() -> Mapi.rows(lv) == 5);
        // Paging again after the refresh shows that the pull down reset the page counter.
        Mapi.pull(ptr, true);
        Mapi.await(() -> Mapi.rows(lv) == 8);
        // a filter chosen after paging shows its first page: 朝阳区 / 三里屯 holds the cinema's two deals
        Mapi.choose((CheckBox) grp.findViewById(R.id.checkbox_location), R.id.lv_popwindow_location, 2, R.id.lv_popwindow_sublocation, 1);
        Mapi.await(() -> Mapi.rows(lv) == 2 && Mapi.shows(grp, "情侣观影套餐"));
        assertTrue(Mapi.shows(grp, "三里屯"));
        lv.performItemClick(null, 1, 1);
        Intent deal = next();
        opens(deal, GrouponDetailActivity.class, "3");
        assertEquals(1, deal.getIntExtra("flag", 0));
        grp.findViewById(R.id.search_rl).performClick();
        // The group tab starts search with flag 2, against 0 from the shop tab.
        assertEquals(2, next().getIntExtra("flag", -1));
    }

    /** The id of the group tab's first row, as tapping it opens the deal. */
    private String top(ListView lv) {
        // Inside await this clicks again on every try, so each result reflects the list as it is
        // now.
        shadowOf(main).clearNextStartedActivities();
        lv.performItemClick(null, 1, 1);
        return next().getStringExtra("id");
    }

    @Test
    public void groupTabSortOpensAfterAnotherPopUpWasClosedAndAppliesItsFirstEntry() throws Exception {
        View grp = tab(R.id.rb_main_menu3, MyAccount_GroupFragment.class);
        ListView lv = list(grp);
        CheckBox order = grp.findViewById(R.id.checkbox_order);
        // The default order's top deal is recorded, so the sort shows as a change and the later 默认
        // choice as a return to it.
        String first = top(lv);
        Mapi.choose(order, R.id.lv_popwindow_order, 3); // 价格最高
        // Mapi.quiet keeps the check from passing on a stale list while the sort request is still
        // open.
        Mapi.await(() -> Mapi.quiet() && !first.equals(top(lv)));
        ((CheckBox) grp.findViewById(R.id.checkbox_class)).setChecked(true);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss(); // a touch outside it
        Mapi.choose(order, R.id.lv_popwindow_order, 0); // 默认
        Mapi.await(() -> Mapi.quiet() && first.equals(top(lv)));
        assertEquals("默认", order.getText().toString());
    }

    @Test
    public void shopTabOpensTheRightPopupAndEndsAFailedLoad() throws Exception {
        View shop = tab(R.id.rb_main_menu2, Navigation_MerchantFragment.class);
        // The shop tab shares the list screens' pop-up and failed-load checks; 8 is its row count
        // after two pages.
        BrowseListsTest.ownPopup(shop);
        BrowseListsTest.failedLoad(shop, 8);
    }

    @Test
    public void aBookingRowReusedForADealWithoutAutoOrderHidesTheBadge() throws Exception {
        Mapi.await(() -> Mapi.shows(main, "老北京涮肉（王府井店）"));
        ListView deals = main.findViewById(R.id.lv_homepage_groupon);
        View booking = deals.getChildAt(0); // deal 1 is booked at once, deal 2 is not
        assertEquals(View.VISIBLE, booking.findViewById(R.id.iv_hpdlvitem_order).getVisibility());
        // Passing the booking row as convertView makes the adapter reuse it for deal 2, so the
        // badge must be hidden again and not carried over.
        View plain = deals.getAdapter().getView(1, booking, deals);
        assertEquals(View.GONE, plain.findViewById(R.id.iv_hpdlvitem_order).getVisibility());
    }

    @Test
    public void aPullDownThatFailsStopsRefreshing() throws Exception {
        Mapi.await(() -> Mapi.shows(main, "老北京涮肉（王府井店）") && Mapi.quiet());
        SwipeRefreshLayout swipe = main.findViewById(R.id.id_swipe_ly);
        Mapi.server.stop(); // the tab asks again at the address it built when it opened
        // The refresh listener is read by reflection and called directly, since the test has no
        // touch drag to trigger it.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(swipe, "mListener").onRefresh(); // the user's pull
        // The refresh listener sets the spinner before any reply arrives.
        assertTrue(swipe.isRefreshing());
        Mapi.await(() -> Mapi.quiet() && !swipe.isRefreshing());
        // The rows loaded before stay in place when the refresh fails.
        assertTrue(Mapi.shows(main, "老北京涮肉（王府井店）"));
        assertEquals("网络错误", ShadowToast.getTextOfLatestToast());
    }
}
