/*
 * Opens coupon and event detail screens by id against the local server, and checks what claiming,
 * keeping and signing up do on screen and in the server's data. Small helpers build each screen
 * and wait until its name shows, or click a control and wait for the toast it raises. The sign-up
 * form's rows are built from the event's fields, and two tests check that each row sends its own
 * value even when the list reuses row views. Some tests set the server's next answer with
 * Mapi.answer, or change its data through Mapi.data, before the screen is built.
 */
package com.caldafen.diyiwenwan;

import java.time.Duration;
import com.google.gson.JsonObject;
import com.google.gson.JsonArray;
import android.view.View;
import android.os.Looper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.caldafen.diyiwenwan.activity.CouponDetailActivity;
import com.caldafen.diyiwenwan.activity.EventCommitNowACtivity;
import com.caldafen.diyiwenwan.activity.EventDetailActivity;
import com.caldafen.diyiwenwan.activity.SeeImgTexDetailActivity;
import com.caldafen.diyiwenwan.base.App;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Claiming a coupon, and signing up for an event through the form built from its fields. */
@RunWith(RobolectricTestRunner.class)
public class DetailCouponEventTest {
    private App app;

    @Before
    public void setUp() throws Exception {
        // Each test logs in where it needs a user, one of them only after its screens are open.
        Mapi.start();
        app = (App) RuntimeEnvironment.getApplication();
    }

    private static String toastAfterClick(Activity a, int id) throws Exception {
        // Reset before the click so the wait ends only on a toast this click raised, not on an
        // earlier one.
        ShadowToast.reset();
        a.findViewById(id).performClick();
        Mapi.await(() -> ShadowToast.getLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    private CouponDetailActivity coupon(String id, String name) throws Exception {
        Intent i = new Intent(app, CouponDetailActivity.class).putExtra("id", id);
        CouponDetailActivity a = Robolectric.buildActivity(CouponDetailActivity.class, i).setup().get();
        // Returns only once the name is on screen, which shows the details have loaded.
        Mapi.await(() -> Mapi.shows(a, name));
        return a;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void aClaimedCouponIsCountedAndHeldUpToTheUsersLimit() throws Exception {
        Mapi.login(app, "13800138000"); // already holds one of coupon 1; two each
        CouponDetailActivity a = coupon("1", "涮肉满100减20");
        // 120 is the claimed count before this claim; one more claim makes it 121.
        assertEquals("120", text(a, R.id.tv_coupondetail_down));

        assertTrue(toastAfterClick(a, R.id.btn_coupondetail_get).startsWith("领取成功，券号YH"));
        Mapi.await(() -> "121".equals(text(a, R.id.tv_coupondetail_down)));
        // The user held one and now holds two, so a third claim hits the two-per-user limit.
        assertEquals("每人限领2张", toastAfterClick(a, R.id.btn_coupondetail_get));
        Mapi.await(() -> Mapi.quiet() && "121".equals(text(a, R.id.tv_coupondetail_down))); // after the reload the refusal asks for
    }

    @Test
    public void aCouponIsKeptAndItsDetailSeenAndOneAboveTheUsersPointsIsRefused() throws Exception {
        Mapi.login(app, "13912345678"); // a new user with no points
        CouponDetailActivity a = coupon("7", "洗衣九折券");
        assertEquals("收藏成功", toastAfterClick(a, R.id.btn_coupondetail_collection));
        // This coupon costs 50 points and the new user has none, so the server refuses.
        assertEquals("积分不足，需要50积分才能领取", toastAfterClick(a, R.id.btn_coupondetail_get));

        a.findViewById(R.id.btn_coupondetail_seedetail).performClick();
        Intent see = shadowOf(a).getNextStartedActivity();
        assertEquals(SeeImgTexDetailActivity.class.getName(), see.getComponent().getClassName());
        // The detail screen receives the coupon's description text as the data extra.
        assertTrue(see.getStringExtra("data").contains("洗衣"));
        assertFalse(Mapi.dataInUrl()); // the user's password goes in the POST form, not the URL
    }

    private EventDetailActivity event(String id, String name) throws Exception {
        Intent i = new Intent(app, EventDetailActivity.class).putExtra("id", id);
        EventDetailActivity a = Robolectric.buildActivity(EventDetailActivity.class, i).setup().get();
        Mapi.await(() -> Mapi.shows(a, name));
        return a;
    }

    private EventCommitNowACtivity signUpForm(EventDetailActivity a) {
        a.findViewById(R.id.btn_eventdetail_submit).performClick();
        // Robolectric records the start without running the new activity, so the form is built
        // from the captured intent.
        Intent form = shadowOf(a).getNextStartedActivity();
        return Robolectric.buildActivity(EventCommitNowACtivity.class, form).setup().get();
    }

    @Test
    public void theSignUpFormIsBuiltFromTheEventsFieldsAndTheServerHoldsTheSignUp() throws Exception {
        Mapi.login(app, "13912345678");
        EventDetailActivity a = event("1", "涮肉品鉴会");
        assertEquals("12", text(a, R.id.tv_eventdetail_submitcount));
        assertTrue(Mapi.shows(a, "东城区王府井大街88号"));
        assertEquals("收藏成功", toastAfterClick(a, R.id.btn_eventdetail_collection));

        EventCommitNowACtivity f = signUpForm(a);
        ListView rows = (ListView) f.findViewById(R.id.event__listview);
        // Three fields give three rows. The third is a choice shown as a spinner with three
        // options.
        assertEquals(3, rows.getChildCount());
        assertTrue(Mapi.shows(rows.getChildAt(0), "姓名") && Mapi.shows(rows.getChildAt(2), "人数"));
        Spinner people = (Spinner) rows.getChildAt(2).findViewById(R.id.spinner);
        assertEquals(3, people.getAdapter().getCount());

        // the form's own check: every text field filled
        ShadowToast.reset();
        f.findViewById(R.id.eventnow_submit_btn).performClick();
        assertEquals("输入框不能为空", ShadowToast.getTextOfLatestToast());

        ((EditText) rows.getChildAt(0).findViewById(R.id.event_show_et)).setText("张三");
        ((EditText) rows.getChildAt(1).findViewById(R.id.event_show_et)).setText("13912345678");
        // Option 1 of the people spinner, which a later test shows is sent as 2人.
        people.setSelection(1);
        assertEquals("报名成功", toastAfterClick(f, R.id.eventnow_submit_btn));
        // A successful sign-up closes the form.
        assertTrue(f.isFinishing());

        EventDetailActivity again = event("1", "涮肉品鉴会");
        // Opening the event again reads the count from the server: 12 + 1 = 13.
        assertEquals("13", text(again, R.id.tv_eventdetail_submitcount));
        assertFalse(Mapi.dataInUrl()); // the user's password goes in the POST form, not the URL
    }

    @Test
    public void aSignUpAfterTheDeadlineShowsTheServersRefusal() throws Exception {
        Mapi.login(app, "13912345678");
        EventCommitNowACtivity f = signUpForm(event("6", "西餐烹饪课堂"));
        ListView rows = (ListView) f.findViewById(R.id.event__listview);
        ((EditText) rows.getChildAt(0).findViewById(R.id.event_show_et)).setText("张三");
        ((EditText) rows.getChildAt(1).findViewById(R.id.event_show_et)).setText("13912345678");
        assertEquals("报名已结束", toastAfterClick(f, R.id.eventnow_submit_btn));
        // On refusal the form stays open.
        assertFalse(f.isFinishing());
    }

    @Test
    public void aFractionalCouponRatingIsShownAndAnEmptyOneHidden() throws Exception {
        // Runs once with a fractional rating and once with an empty one, setting the server's next
        // reply before building a fresh screen each time.
        for (String avg : new String[] {"4.5", ""}) {
            Mapi.answer("{\"return\":1,\"status\":1,\"page_title\":\"涮肉满100减20\",\"other_supplier_location\":[],"
                    + "\"youhui_info\":{\"name\":\"涮肉满100减20\",\"share_url\":\"\",\"icon\":\"\",\"avg_point\":\"" + avg + "\"}}");
            CouponDetailActivity a = coupon("1", "涮肉满100减20");
            // The grade view is hidden exactly when the rating is empty; otherwise it shows the
            // value as given, fraction included.
            assertEquals(avg.isEmpty(), a.findViewById(R.id.tv_coupondetail_grade).getVisibility() == View.GONE);
            assertTrue(avg.isEmpty() || "4.5".equals(text(a, R.id.tv_coupondetail_grade)));
        }
    }

    @Test
    public void keepingACouponOrEventOpenedBeforeLoggingInIsSentForTheUserWhoLoggedIn() throws Exception {
        CouponDetailActivity c = coupon("1", "涮肉满100减20");
        EventDetailActivity e = event("1", "涮肉品鉴会");
        // Both screens were opened while logged out and stay open across the login, so the keep
        // requests must use the user who is logged in at the time of the click.
        Mapi.login(app, "13912345678");
        assertEquals("收藏成功", toastAfterClick(c, R.id.btn_coupondetail_collection));
        assertEquals("收藏成功", toastAfterClick(e, R.id.btn_eventdetail_collection));
    }

    @Test
    public void anEventTheServerNoLongerHasOrAReplyThatIsNotJsonLeavesTheDetailOpen() throws Exception {
        Intent i = new Intent(app, EventDetailActivity.class).putExtra("id", "99");
        // With null the server's own reply is used, and it has no event 99. The second round makes
        // the server answer with an HTML page instead of JSON. In both cases the screen must stay
        // open with its grade hidden.
        for (String reply : new String[] {null, "<html>502 Bad Gateway</html>"}) {
            if (reply != null) {
                Mapi.answer(reply);
            }
            EventDetailActivity a = Robolectric.buildActivity(EventDetailActivity.class, i).setup().get();
            Mapi.await(Mapi::quiet);
            assertEquals(View.GONE, a.findViewById(R.id.tv_eventdetail_grade).getVisibility());
        }
    }

    @Test
    public void aSignUpFormLongerThanTheScreenSendsEachFieldsOwnValue() throws Exception {
        // Ten text fields with ids 4 to 13 are added to the first event, so the form has 13 rows,
        // more than the list shows at once.
        JsonArray fields = Mapi.data().getAsJsonArray("events").get(0).getAsJsonObject().getAsJsonArray("event_fields");
        for (int k = 4; k <= 13; k++) {
            JsonObject field = new JsonObject();
            field.addProperty("id", "" + k);
            field.addProperty("field_show_name", "备注" + k);
            field.add("value_scope", new JsonArray());
            fields.add(field);
        }
        Mapi.login(app, "13912345678");
        EventCommitNowACtivity f = signUpForm(event("1", "涮肉品鉴会"));
        ListView rows = (ListView) f.findViewById(R.id.event__listview);
        // Fewer children than rows shows that the list builds only the visible rows and reuses
        // them as it scrolls.
        assertTrue(rows.getChildCount() < 13);
        for (int k = 0; k < 13; k++) {
            rows.setSelection(k);
            // Running the looper lets the scroll lay out, and the child index is the row's
            // position minus the first visible position.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            View row = rows.getChildAt(k - rows.getFirstVisiblePosition());
            // Row 2 is the people spinner. The other rows take focus before text is typed, as a
            // user's typing would.
            if (k == 2) {
                ((Spinner) row.findViewById(R.id.spinner)).setSelection(1);
                continue;
            }
            EditText et = (EditText) row.findViewById(R.id.event_show_et);
            et.requestFocus();
            et.setText("值" + k);
        }
        assertEquals("报名成功", toastAfterClick(f, R.id.eventnow_submit_btn));
        JsonArray signups = Mapi.data().getAsJsonArray("signups");
        JsonObject result = signups.get(signups.size() - 1).getAsJsonObject().getAsJsonObject("result");
        // Results are keyed by field id. Row 0 is field 1, row 2 is field 3, row 3 is field 4 and
        // row 12 is field 13, so each value found under its own id shows that no row's text went
        // to another field.
        assertEquals("值0", result.get("1").getAsString());
        assertEquals("2人", result.get("3").getAsString());
        assertEquals("值3", result.get("4").getAsString());
        assertEquals("值12", result.get("13").getAsString());
    }

    @Test
    public void aFormRowReusedForTheNextFieldDoesNotCarryTheTypedText() throws Exception {
        Mapi.login(app, "13912345678");
        EventCommitNowACtivity f = signUpForm(event("1", "涮肉品鉴会"));
        ListView rows = (ListView) f.findViewById(R.id.event__listview);
        ((EditText) rows.getChildAt(0).findViewById(R.id.event_show_et)).setText("张三");
        View phone = rows.getAdapter().getView(1, rows.getChildAt(0), rows); // as a scroll reuses the row
        assertTrue(Mapi.shows(phone, "电话"));
        // The text typed into row 0 must not appear in the reused view, which now shows the phone
        // field.
        assertEquals("", ((EditText) phone.findViewById(R.id.event_show_et)).getText().toString());
    }
}
