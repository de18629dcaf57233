/*
 * Robolectric tests that open the deal detail and the points-goods detail against test data, click
 * their buttons and read back toasts, started intents and the main screen. Before each test,
 * Mapi.start() is called, the App is taken from Robolectric and MainActivity.flag is set to 0. The
 * helpers build a detail from an Intent carrying an id and wait until known text is shown before
 * the test acts on it. When a detail finishes, mainBehind's stopped controller lets a test bring
 * the main screen back and check its cart. Login comes before the details are built, except in the
 * test that logs in after they open.
 */
package com.caldafen.diyiwenwan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.caldafen.diyiwenwan.activity.GrouponDetailActivity;
import com.caldafen.diyiwenwan.activity.IntegraDeailActivity;
import com.caldafen.diyiwenwan.activity.LoginActivity;
import com.caldafen.diyiwenwan.activity.MainActivity;
import com.caldafen.diyiwenwan.activity.SeeImgTexDetailActivity;
import com.caldafen.diyiwenwan.base.App;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The deal and the points-goods details, into the cart and back to the cart tab. */
@RunWith(RobolectricTestRunner.class)
public class DetailDealTest {
    /**
     * Used as the context for every Intent here and passed to Mapi.login.
     */
    private App app;

    @Before
    public void setUp() throws Exception {
        Mapi.start();
        app = (App) RuntimeEnvironment.getApplication();
        // MainActivity.flag is static, so building a new activity does not reset it; each test
        // sets it back to 0 so no value left by an earlier test is seen.
        MainActivity.flag = 0;
    }

    /** The main screen as the start opens it, left in the background while a detail is on top. */
    private ActivityController<MainActivity> mainBehind() {
        Intent i = new Intent(app, MainActivity.class).putExtra("city_name", "北京").putExtra("city_id", "15");
        // Pause then stop after setup leaves the screen created but stopped, so a test can later
        // call restart, start and resume on this same controller.
        return Robolectric.buildActivity(MainActivity.class, i).setup().pause().stop();
    }

    /**
     * Builds the deal detail for id with flag 1 and returns only once name is on screen, so later
     * assertions read loaded data, not an empty layout.
     */
    private GrouponDetailActivity deal(String id, String name) throws Exception {
        Intent i = new Intent(app, GrouponDetailActivity.class).putExtra("id", id).putExtra("flag", 1);
        GrouponDetailActivity a = Robolectric.buildActivity(GrouponDetailActivity.class, i).setup().get();
        Mapi.await(() -> Mapi.shows(a, name));
        return a;
    }

    /**
     * Depth-first search of the view tree for the first TextView whose text equals text exactly;
     * returns null when no view matches.
     */
    private static View byText(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) {
            return v;
        }
        // Putting the instanceof test in the loop condition ends the loop at once for a plain
        // View, so leaves need no separate branch.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = byText(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Resetting the shadow toast first makes the await end on a toast raised by this click, not
     * one left from an earlier step.
     */
    private static String toastAfterClick(Activity a, int id) throws Exception {
        ShadowToast.reset();
        a.findViewById(id).performClick();
        Mapi.await(() -> ShadowToast.getLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void aDealWithItsPickedAttributeGoesIntoTheCartAndTheCartButtonShowsTheCartTab() throws Exception {
        Mapi.login(app, "13800138000");
        ActivityController<MainActivity> main = mainBehind();
        GrouponDetailActivity a = deal("1", "双人涮肉套餐");
        assertEquals(2, ((ViewPager) a.findViewById(R.id.iv_groupondetail_img)).getAdapter().getCount());
        assertTrue(Mapi.shows(a, "随时退") && Mapi.shows(a, "老北京涮肉（中关村店）") && Mapi.shows(a, "2人评分"));
        assertEquals("128", ((TextView) a.findViewById(R.id.tv_groupondetail_currprice)).getText().toString());

        // the server wants the attribute picked first
        assertEquals("请选择锅底", toastAfterClick(a, R.id.btn_groupondetail_buying));
        // The first row of the attribute list holds the grid of choices for that attribute;
        // clicking position 1 picks its second choice.
        GridView pots = (GridView) ((ListView) a.findViewById(R.id.deal_attrs_list)).getChildAt(0)
                .findViewById(R.id.gride_attrs);
        pots.performItemClick(pots.getChildAt(1), 1, 1); // 麻辣锅, +5
        // 128 plus the 5 of the picked choice gives 133, now shown with one decimal place as
        // 133.0, unlike the 128 shown on load.
        assertEquals("133.0", ((TextView) a.findViewById(R.id.tv_groupondetail_currprice)).getText().toString());
        assertEquals("已加入购物车", toastAfterClick(a, R.id.btn_groupondetail_buying));

        // The cart button is found by its text, not an id; the click must finish the detail, and
        // the stopped main screen then has to list the deal with its picked attribute and the new
        // price.
        byText(a.getWindow().getDecorView(), "购物车").performClick();
        assertTrue(a.isFinishing());
        MainActivity m = main.restart().start().resume().get();
        Mapi.await(() -> Mapi.shows(m, "双人涮肉套餐"));
        assertTrue(Mapi.shows(m, "麻辣锅") && Mapi.shows(m, "133"));
    }

    @Test
    public void favouriteOnceShareReportsNoClientAndSeeDetailShowsTheDescription() throws Exception {
        Mapi.login(app, "13912345678");
        GrouponDetailActivity a = deal("2", "四人涮肉套餐");
        assertEquals("收藏成功", toastAfterClick(a, R.id.btn_groupondetail_collection));
        assertEquals("您已经收藏过了", toastAfterClick(a, R.id.btn_groupondetail_collection));

        ShadowToast.reset();
        // onShare is called directly with a null view, and the toast is read with no await, so the
        // failure toast must be raised during that call.
        a.onShare(null);
        assertEquals("分享失败没有安装分享客户端", ShadowToast.getTextOfLatestToast());

        a.findViewById(R.id.btn_groupondetail_seedetail).performClick();
        // The See detail click starts SeeImgTexDetailActivity with the description HTML in the
        // data extra; building that activity from the same intent checks that it opens with it.
        Intent see = shadowOf(a).getNextStartedActivity();
        assertEquals(SeeImgTexDetailActivity.class.getName(), see.getComponent().getClassName());
        assertTrue(see.getStringExtra("data").startsWith("<p>老北京涮肉四人套餐：四人畅享，含饮品</p>"));
        Robolectric.buildActivity(SeeImgTexDetailActivity.class, see).setup();
    }

    @Test
    public void aLoggedOutUserIsSentToLoginToBuyOrKeep() throws Exception {
        // There is no Mapi.login here, so the user is logged out; getNextStartedActivity takes
        // intents off the queue in order, so each read gets the intent from the click just before
        // it.
        GrouponDetailActivity a = deal("1", "双人涮肉套餐");
        a.findViewById(R.id.btn_groupondetail_buying).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        a.findViewById(R.id.btn_groupondetail_collection).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Opens points goods 18 and waits until its points price is shown.
     */
    private IntegraDeailActivity pointsGoods() throws Exception {
        Intent i = new Intent(app, IntegraDeailActivity.class).putExtra("id", "18");
        IntegraDeailActivity a = Robolectric.buildActivity(IntegraDeailActivity.class, i).setup().get();
        Mapi.await(() -> Mapi.shows(a, "200积分"));
        return a;
    }

    @Test
    public void redeemingPointsGoodsPutsThemInTheCartAndShowsTheCartTab() throws Exception {
        Mapi.login(app, "13800138000");
        ActivityController<MainActivity> main = mainBehind();
        IntegraDeailActivity a = pointsGoods();
        assertTrue(Mapi.shows(a, "小米Type-C数据线") && Mapi.shows(a, "数码港（中关村店）"));
        assertEquals("收藏成功", toastAfterClick(a, R.id.btn_integradetail_collection));

        a.findViewById(R.id.btn_integradetail_buying).performClick();
        // A successful redeem finishes the detail with no toast to wait on, so the await is on
        // isFinishing.
        Mapi.await(a::isFinishing);
        MainActivity m = main.restart().start().resume().get();
        Mapi.await(() -> Mapi.shows(m, "小米Type-C数据线"));
        assertTrue(Mapi.shows(m, "200 积分"));
        assertFalse(Mapi.dataInUrl()); // the user's password goes in the POST form, not the URL
    }

    @Test
    public void pointsGoodsAreRefusedBesideOrdinaryGoodsInTheCart() throws Exception {
        Mapi.login(app, "13800138000");
        // An ordinary deal is put in the cart first, so the cart is not empty when the points
        // goods are bought.
        GrouponDetailActivity d = deal("2", "四人涮肉套餐");
        assertEquals("已加入购物车", toastAfterClick(d, R.id.btn_groupondetail_buying));

        IntegraDeailActivity a = pointsGoods();
        assertEquals("积分商品不能和其他商品一起结算，请先结算购物车", toastAfterClick(a, R.id.btn_integradetail_buying));
        // The refused redeem must leave the detail open.
        assertFalse(a.isFinishing());
    }

    @Test
    public void aDealTheServerNoLongerHasOrAReplyThatIsNotJsonLeavesTheDetailOpen() throws Exception {
        // The same intent serves both passes: the first sends the request for id 99 as it is, and
        // the second first sets an HTML error page as the answer through Mapi.answer; after each,
        // the detail must not have finished.
        Intent i = new Intent(app, GrouponDetailActivity.class).putExtra("id", "99").putExtra("flag", 1);
        for (String reply : new String[] {null, "<html>502 Bad Gateway</html>"}) {
            if (reply != null) {
                Mapi.answer(reply);
            }
            GrouponDetailActivity a = Robolectric.buildActivity(GrouponDetailActivity.class, i).setup().get();
            Mapi.await(Mapi::quiet);
            assertFalse(a.isFinishing());
        }
    }

    @Test
    public void keepingOnDetailsOpenedBeforeLoggingInIsSentForTheUserWhoLoggedIn() throws Exception {
        // Both details are built while logged out and the login comes after, so each keep must go
        // out for the user who logged in, not for the state seen when the screen was created.
        GrouponDetailActivity d = deal("1", "双人涮肉套餐");
        IntegraDeailActivity a = pointsGoods();
        Mapi.login(app, "13912345678");
        assertEquals("收藏成功", toastAfterClick(d, R.id.btn_groupondetail_collection));
        assertEquals("收藏成功", toastAfterClick(a, R.id.btn_integradetail_collection));
    }

    @Test
    public void anEmptyRatingFromTheServerHidesTheGrade() throws Exception {
        // The canned reply has an empty avg_point; after it, both the deal detail and the
        // points-goods detail must set their grade view to GONE.
        Mapi.answer("{\"return\":1,\"status\":1,\"supplier_location_list\":[],\"dp_list\":[],\"deal_tags\":[],"
                + "\"images\":[],\"share_url\":\"\",\"icon\":\"\",\"sub_name\":\"小米Type-C数据线\",\"brief\":\"\","
                + "\"current_price\":\"0\",\"origin_price\":\"0\",\"return_score_show\":\"200\",\"last_time_format\":\"0\","
                + "\"buy_count\":\"3\",\"avg_point\":\"\",\"dp_count\":\"0\",\"description\":\"\",\"notes\":\"\"}");
        GrouponDetailActivity d = deal("18", "小米Type-C数据线");
        assertEquals(View.GONE, d.findViewById(R.id.tv_groupondetail_grade).getVisibility());
        IntegraDeailActivity a = pointsGoods();
        assertEquals(View.GONE, a.findViewById(R.id.tv_integradetail_grade).getVisibility());
    }
}
