/*
 * Drives the two search screens under Robolectric against the local server that Mapi.start brings
 * up, and checks which rows each keyword, tab, flag and pull produces. Each test builds an
 * activity, waits on the list's row count or shown text, then clicks, types or pulls and waits
 * again, so every check follows the reply it depends on. The cross-kind tests use
 * SearchDealListActivity and its radio tabs. The single-kind tests go through one, which passes
 * the kind as the flag extra. Paging is checked after successful requests and after requests made
 * while the network is down.
 */
package com.caldafen.diyiwenwan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.caldafen.diyiwenwan.activity.EventDetailActivity;
import com.caldafen.diyiwenwan.activity.IntegraDeailActivity;
import com.caldafen.diyiwenwan.activity.SearchDealListActivity;
import com.caldafen.diyiwenwan.activity.SearchEveyDealListActivity;
import com.caldafen.diyiwenwan.base.App;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Search across kinds (five tabs) and search of one kind (by flag). */
@RunWith(RobolectricTestRunner.class)
public class BrowseSearchTest {

    @Before
    public void setUp() throws Exception {
        // Runs before every test and ahead of any activity, because each screen asks for its first
        // page as soon as setup runs.
        Mapi.start();
    }

    @Test
    public void keywordAndTabShowThatSearchFromItsFirstPage() throws Exception {
        SearchDealListActivity s = Robolectric.buildActivity(SearchDealListActivity.class).setup().get();
        PullToRefreshListView ptr = s.findViewById(R.id.search_deal);
        ListView lv = ptr.getRefreshableView();
        Mapi.await(() -> Mapi.rows(lv) == 5); // 商品, no keyword
        ((EditText) s.findViewById(R.id.search_et)).setText("小米");
        s.findViewById(R.id.search_btn).performClick();
        // Two rows for the keyword. The second check shows that an item from the unfiltered page
        // is gone, so the results replaced the list rather than being added to it.
        Mapi.await(() -> Mapi.rows(lv) == 2 && Mapi.shows(s, "小米充电宝"));
        assertFalse(Mapi.shows(s, "华为无线蓝牙耳机"));
        // 促销, then its second page below the first
        s.findViewById(R.id.search_deal_rb2).performClick();
        // The tab's own first page replaces the keyword results, giving five rows again.
        Mapi.await(() -> Mapi.rows(lv) == 5 && Mapi.shows(s, "双人涮肉套餐"));
        // Mapi.pull with true is the pull up that asks for the next page; with false, as in the
        // later tests, it is the pull down.
        Mapi.pull(ptr, true);
        // 5 + 3 = 8, so the second page holds three rows and is added below the first. listed is
        // used because appended rows may be scrolled off screen, where the shows check on the
        // activity would not reach them.
        Mapi.await(() -> Mapi.rows(lv) == 8 && listed(lv, "烫染套餐") && listed(lv, "双人涮肉套餐"));
        // a new tab starts at its first page
        s.findViewById(R.id.search_deal_rb4).performClick();
        Mapi.await(() -> Mapi.rows(lv) == 5 && Mapi.shows(s, "涮肉品鉴会"));
        // Had the page number carried over from the other tab, this pull would ask for a later
        // page of this one; 5 + 1 = 6 is this tab's first page plus its second.
        Mapi.pull(ptr, true);
        Mapi.await(() -> Mapi.rows(lv) == 6);
        // and so does a new keyword
        ((EditText) s.findViewById(R.id.search_et)).setText("体验");
        // search_tv is a second control that starts a search, used here as search_btn was above.
        s.findViewById(R.id.search_tv).performClick();
        Mapi.await(() -> Mapi.rows(lv) == 2 && Mapi.shows(s, "数码新品体验会"));
        // With a single result, position 1 is that result, because position 0 is taken by the
        // list's header. The detail screen receives the item's id as the id extra.
        lv.performItemClick(null, 1, 1);
        Intent i = shadowOf(s).getNextStartedActivity();
        assertEquals(EventDetailActivity.class.getName(), i.getComponent().getClassName());
        // String.valueOf lets the check pass whether the extra was put as a String or as a number.
        assertEquals("4", String.valueOf(i.getExtras().get("id")));
    }

    /** Whether a row of the list, shown or scrolled off, holds the text. */
    private static boolean listed(ListView lv, String text) {
        // getCount includes header rows. Each row's view is built fresh by the adapter with no
        // view to reuse, so rows scrolled off screen are checked too.
        for (int i = 0; i < lv.getCount(); i++) {
            if (Mapi.shows(lv.getAdapter().getView(i, null, lv), text)) {
                return true;
            }
        }
        return false;
    }

    /**
     * setup runs create, start and resume, so the screen for the given kind has already asked for
     * its first page when it is returned.
     */
    private static SearchEveyDealListActivity one(int flag) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), SearchEveyDealListActivity.class);
        i.putExtra("flag", flag);
        return Robolectric.buildActivity(SearchEveyDealListActivity.class, i).setup().get();
    }

    @Test
    public void pointsGoodsSearchFiltersByTheKeyword() throws Exception {
        SearchEveyDealListActivity s = one(5);
        ListView lv = ((PullToRefreshListView) s.findViewById(R.id.search_deal)).getRefreshableView();
        Mapi.await(() -> Mapi.rows(lv) == 5);
        // Flag 5 is the points-goods kind, whose title the screen shows.
        assertTrue(Mapi.shows(s, "积分商品查找"));
        ((EditText) s.findViewById(R.id.search_et)).setText("小米");
        s.findViewById(R.id.search_btn).performClick();
        Mapi.await(() -> Mapi.rows(lv) == 1 && Mapi.shows(s, "小米Type-C数据线"));
        lv.performItemClick(null, 1, 1);
        Intent i = shadowOf(s).getNextStartedActivity();
        assertEquals(IntegraDeailActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("18", String.valueOf(i.getExtras().get("id")));
    }

    @Test
    public void oneKindSearchWithNoMatchSaysSo() throws Exception {
        SearchEveyDealListActivity s = one(1); // 商家
        ListView lv = ((PullToRefreshListView) s.findViewById(R.id.search_deal)).getRefreshableView();
        Mapi.await(() -> Mapi.rows(lv) == 5);
        ((EditText) s.findViewById(R.id.search_et)).setText("小笼"); // a Shanghai store, not in Beijing
        s.findViewById(R.id.search_tv).performClick();
        // Zero rows, and a toast naming page 1, show that an empty result clears the earlier five
        // rows and is reported.
        Mapi.await(() -> Mapi.rows(lv) == 0);
        assertEquals("第1页,无数据...", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theNextPageIsAddedBelowAndAFailedPullStopsSpinning() throws Exception {
        SearchDealListActivity s = Robolectric.buildActivity(SearchDealListActivity.class).setup().get();
        PullToRefreshListView ptr = s.findViewById(R.id.search_deal);
        ListView lv = ptr.getRefreshableView();
        Mapi.await(() -> Mapi.rows(lv) == 5);
        Mapi.pull(ptr, true);
        // Quiet is awaited as well, so that no request is still pending when the network is cut
        // next.
        Mapi.await(() -> Mapi.rows(lv) > 5 && Mapi.quiet());
        int two = Mapi.rows(lv);
        // From here on, requests fail. The row count taken just before must survive the failed
        // reload.
        Mapi.down();
        ptr.setRefreshing(false); // the user's pull down, which asks for the first page again
        Mapi.pull(ptr, false);
        // The spinner has to stop even though the request failed.
        Mapi.await(() -> !ptr.isRefreshing());
        // A failed first-page reload leaves both loaded pages in place rather than clearing the
        // list.
        assertEquals(two, Mapi.rows(lv));
        assertEquals("网络错误", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pointsGoodsSearchPagesOnAPull() throws Exception {
        SearchEveyDealListActivity s = one(5);
        PullToRefreshListView ptr = s.findViewById(R.id.search_deal);
        ListView lv = ptr.getRefreshableView();
        Mapi.await(() -> Mapi.rows(lv) == 5);
        Mapi.pull(ptr, true);
        Mapi.await(() -> Mapi.rows(lv) > 5);
        // Cleared first, as in the failed-pull test, before the pull down that reloads page 1,
        // which brings the list back to five rows.
        ptr.setRefreshing(false);
        Mapi.pull(ptr, false);
        Mapi.await(() -> !ptr.isRefreshing() && Mapi.rows(lv) == 5);
    }

    @Test
    public void aFailedPullUpAsksForThatPageAgain() throws Exception {
        PullToRefreshListView ptr = Robolectric.buildActivity(SearchDealListActivity.class).setup().get()
                .findViewById(R.id.search_deal);
        ListView lv = ptr.getRefreshableView();
        Mapi.await(() -> Mapi.rows(lv) == 5);
        // Saved because putting App.baseUrl back is how this test ends the outage started by
        // Mapi.down.
        String server = App.baseUrl;
        Mapi.down();
        Mapi.pull(ptr, true);
        Mapi.await(Mapi::quiet);
        App.baseUrl = server;
        // The retry must ask for page 2 again. Had the failed pull moved the page counter on, this
        // pull would ask past the end and add no rows.
        Mapi.pull(ptr, true);
        Mapi.await(() -> Mapi.rows(lv) > 5 && Mapi.quiet()); // page 2, not page 3 past the end
    }
}
