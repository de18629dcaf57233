/*
 * Shows the details of one event, whose id arrives in the launching Intent. The event is fetched
 * as JSON and used to fill the header, rating, counts, times, address and review list. From here
 * the user can open the full content, sign up or change a signup, add the event to collections, or
 * open the comment list; a long right swipe closes the screen. onCreate and onResume both rebuild
 * the detail request and reload. requestUrl is shared, and the detail builder and the collect
 * builder each overwrite it, so every fetch must directly follow the builder it needs.
 */
package com.caldafen.diyiwenwan.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.caldafen.diyiwenwan.R;
import com.caldafen.diyiwenwan.adapter.MyReviewAdapter;
import com.caldafen.diyiwenwan.base.App;
import com.caldafen.diyiwenwan.base.BaseActivity;
import com.caldafen.diyiwenwan.bean.MyRequestData;
import com.caldafen.diyiwenwan.bean.MyRequestDataAfter;
import com.caldafen.diyiwenwan.bean2.MyReviewItem;
import com.caldafen.diyiwenwan.bean2.User;
import com.caldafen.diyiwenwan.utils.NetXUtils;
import com.caldafen.diyiwenwan.utils.NetXUtils.NetState;
import com.caldafen.diyiwenwan.utils.XUtilsImageLoader;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventDetailActivity extends BaseActivity implements OnClickListener, OnTouchListener, OnGestureListener {

	private String[] arrId;

	private ListView lv_comment;
	private List<String[]> list;
	private String event_id;
	/**
	 * Set to 1 when the loaded event reports earlier submitted data and to 0 otherwise; it is
	 * updated on each successful load.
	 */
	private int flag1 = 0;

	private RatingBar rb_grade;

	private String id;
	private ImageView iv_icon;
	private TextView tv_name;
	private TextView tv_grade;
	private TextView tv_totalcount;
	private TextView tv_scorelimit;
	private TextView tv_submitcount;
	private TextView tv_begintime;
	private TextView tv_endtime;

	private ScrollView pulto_scrollview;
	private RecyclerView scrollview;

	private Button btn_eventdetail_submit;
	private TextView tv_endtimeformat;
	private TextView tv_address;
	private TextView tv_top;
	/**
	 * Pixel distance and pixels-per-second speed that a horizontal fling must both exceed for
	 * onFling to close the screen.
	 */
	private static final float FLING_MIN_DISTANCE = 300;
	private static final float FLING_MIN_VELOCITY = 100;
	private TextView seedetail;
	private TextView tv_top2;
	private TextView tv_top3;
	private TextView tv_top4;
	private GestureDetector mGesture;
	private App app;
	private User u;
	private String userName;
	private String psw;
	private Button btn_submit1;
	/**
	 * Holds whichever URL was built last, either the detail URL or the collect URL; initData
	 * fetches whatever it holds at the moment it is called.
	 */
	private String requestUrl;
	/**
	 * Event content from the last successful load; it stays null until then, and the see-detail
	 * click shows a toast instead of opening a screen.
	 */
	private String content;
	private TextView tv_tel1;
	private TextView tv_name3;
	private TextView tv_tel3;
	private Button btn_sex3;
	private Button btn_age3;
	private Button btn_submit2;
	private TextView tv_sumnum2;
	private TextView tv_linkman2;
	private Button btn_submit3;
	private MyReviewAdapter dpAdapter;
	private Button btn_collection;
	private Button btn_comment;
	/**
	 * Reviews parsed from dp_list; null until a response is parsed, and both the comment button
	 * label and its click depend on it being non-null.
	 */
	private List<MyReviewItem> hpyhlbs;
	/**
	 * Only the value 1 changes the collection button; no other value resets the icon to the
	 * uncollected state.
	 */
	protected int is_collect;
	protected String imgUrl;
	protected String share_url;
	private String name;
	/**
	 * Raw event_fields string from the response, passed as is to the signup screen.
	 */
	private String eventFields;
	private View layoutComment;
	private View layout1;
	private View layout2;
	private View layout3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_homepage__eventdetail);

		app = (App) getApplication();
		u = app.getLoginUser();
		// With no logged-in user, u is null and this call throws; the catch lets the screen load
		// anyway with userName and psw still null.
		try {
			userName = u.getUser_name();
			psw = u.getUser_pwd();
		} catch (Exception e) {
		}
		// Order matters: initPre sets id before initRequestData puts it in the request, initView
		// finds the views the response callback fills, and initRequestData sets requestUrl before
		// initData fetches it.
		initPre();
		initView();
		initRequestData();
		initData();
	}

	private void initPre() {
		id = getIntent().getStringExtra("id");
	}

	// 注意获取组件编号
	private void initView() {
		pulto_scrollview = (ScrollView) findViewById(R.id.pulto_scrollview);
		// Touches on the scroll view go through onTouch to mGesture, which is how a fling over the
		// content reaches onFling.
		pulto_scrollview.setOnTouchListener(this);
		pulto_scrollview.setLongClickable(true);
		// The activity is passed in as the OnGestureListener, so detected gestures call the on*
		// methods below.
		mGesture = new GestureDetector(this);

		iv_icon = (ImageView) findViewById(R.id.iv_eventdetail_icon);
		rb_grade = (RatingBar) findViewById(R.id.rb_eventdetail);
		tv_name = (TextView) findViewById(R.id.tv_eventdetail_name);
		tv_grade = (TextView) findViewById(R.id.tv_eventdetail_grade);
		tv_totalcount = (TextView) findViewById(R.id.tv_eventdetail_totalcount);
		tv_scorelimit = (TextView) findViewById(R.id.tv_eventdetail_scorelimit);
		tv_submitcount = (TextView) findViewById(R.id.tv_eventdetail_submitcount);
		tv_begintime = (TextView) findViewById(R.id.tv_eventdetail_begintime);
		tv_endtime = (TextView) findViewById(R.id.tv_eventdetail_endtime);
		tv_endtimeformat = (TextView) findViewById(R.id.tv_eventdetail_endtimeformat);
		tv_address = (TextView) findViewById(R.id.tv_eventdetail_address);
		seedetail = (TextView) findViewById(R.id.tv_eventdetail_seedetail);
		btn_comment = (Button) findViewById(R.id.btn_eventdetail_comment);
		lv_comment = (ListView) findViewById(R.id.lv_eventdetail_comment);
		layoutComment = findViewById(R.id.layout_eventdetail_comment);

		btn_eventdetail_submit = (Button) findViewById(R.id.btn_eventdetail_submit);
		btn_eventdetail_submit.setOnClickListener(this);

		btn_collection = (Button) findViewById(R.id.btn_eventdetail_collection);
		tv_top = (TextView) findViewById(R.id.tv_top);
		tv_top2 = (TextView) findViewById(R.id.top2);
		tv_top3 = (TextView) findViewById(R.id.top3);
		tv_top4 = (TextView) findViewById(R.id.top4);

	}

	private void initData() {

		NetXUtils.getJson(EventDetailActivity.this, requestUrl, new NetState() {

			@Override
			public void ok(String data) {
				Log.i("活动的页面详情显示数据data", "活动的页面详情显示数据data----->" + data);
				// The content views are revealed as soon as any response arrives, before it is
				// parsed.
				pulto_scrollview.setVisibility(View.VISIBLE);
				tv_top2.setVisibility(View.VISIBLE);
				tv_top3.setVisibility(View.VISIBLE);
				tv_top4.setVisibility(View.VISIBLE);
				seedetail.setVisibility(View.VISIBLE);
				btn_eventdetail_submit.setVisibility(View.VISIBLE);
				btn_comment.setVisibility(View.VISIBLE);
				// hpyhlbs is only non-null once an earlier response has been parsed, such as on
				// the reload from onResume, so the first load keeps the default button text.
				if (hpyhlbs != null) {
					btn_comment.setText("点评列表");
				}
				// These start as null so that, if parsing throws partway, the fields read before
				// the failure keep their values and the rest are set as null.
				String grade = null;
				String totalcount = null;
				String scorelimit = null;
				String submitcount = null;
				String begintime = null;
				String endtime = null;
				String endtimeformat = null;
				String address = null;
				String submitted_data = null;
				try {
					JSONObject jo = new JSONObject(data);
					JSONObject eventInfo = jo.getJSONObject("event_info");

					// dp_list is read before any event field, so a response without it leaves
					// every event field unset for this load.
					JSONArray dpList = jo.getJSONArray("dp_list");
					eventFields = eventInfo.getString("event_fields");
					submitted_data = eventInfo.getString("submitted_data");
					Log.i("submitted_data", "========" + eventFields);
					imgUrl = eventInfo.getString("icon");
					share_url = eventInfo.getString("share_url");
					event_id = eventInfo.getString("id");
					String point_limit = eventInfo.getString("point_limit");

					name = eventInfo.getString("name");
					grade = eventInfo.getString("avg_point");
					totalcount = eventInfo.getString("total_count");
					scorelimit = eventInfo.getString("score_limit");
					submitcount = eventInfo.getString("submit_count");
					begintime = eventInfo.getString("event_begin_time_format");
					endtime = eventInfo.getString("event_end_time_format");
					endtimeformat = eventInfo.getString("submit_end_time_format");
					address = eventInfo.getString("address");
					content = eventInfo.getString("content");
					// is_collect is optional and sits at the top level of the response, not inside
					// event_info.
					if (jo.has("is_collect")) {
						is_collect = jo.getInt("is_collect");
						if (is_collect == 1) {
							btn_collection.setBackgroundResource(R.mipmap.ic_tuan_detail_collection);
						}
					}

					Gson gson = new Gson();
					Type listType = new TypeToken<List<MyReviewItem>>() {
					}.getType();
					// Gson converts the dp_list array back from its string form into review items.
					hpyhlbs = gson.fromJson(dpList.toString(), listType);
					if (hpyhlbs == null || hpyhlbs.size() == 0) {
						tv_top.setVisibility(View.GONE);
					} else {
						// 数据的传递和适配过程
						initYouhuitList(hpyhlbs);

					}

				} catch (JSONException e) {
					App.logMessage("-TAG", "---------JSONException-----------");
					e.printStackTrace();
				}
				Log.i("  ", "iamgeUrl==" + imgUrl);

				// imgUrl is a field, so when a reload fails to parse, the image from the previous
				// load is used again.
				if (imgUrl == null || TextUtils.isEmpty(imgUrl.trim().toString())) {
					iv_icon.setBackgroundResource(R.mipmap.default_image);
				} else {
					XUtilsImageLoader.loadImage(iv_icon, imgUrl, EventDetailActivity.this);
				}
				tv_name.setText(name);
				// For example, avg_point "4.5" gives f = 4.5, so the grade text and a 4.5-star
				// rating are shown, while "0" or an empty value hides the grade text.
				float f = TextUtils.isEmpty(grade) ? 0 : Float.parseFloat(grade);
				if (f <= 0) {
					tv_grade.setVisibility(View.GONE);
				} else {
					tv_grade.setVisibility(View.VISIBLE);

					if (!TextUtils.isEmpty(grade)) {
						tv_grade.setText(grade);
					}
					rb_grade.setRating(f);
				}

				tv_totalcount.setText(totalcount);
				tv_scorelimit.setText(scorelimit);
				tv_submitcount.setText(submitcount);
				tv_begintime.setText(begintime);
				tv_endtime.setText(endtime);
				tv_endtimeformat.setText(endtimeformat);
				// Only an exactly empty address gets the placeholder text; a null address leaves
				// the view blank.
				if ("".equals(address)) {
					tv_address.setText("暂无地址信息");
				} else {
					tv_address.setText(address);
				}
				// A value of two characters or fewer, such as "[]", counts as not submitted and
				// shows the sign-up label; anything longer shows the modify label.
				if (submitted_data != null && submitted_data.length() > 2) {
					flag1 = 1;
					btn_eventdetail_submit.setText("修改报名");
				} else {
					flag1 = 0;
					btn_eventdetail_submit.setText("马上报名");
				}
				// The see-detail listener is attached only after a response arrives, so taps
				// before that do nothing.
				seedetail.setOnClickListener(EventDetailActivity.this);

			}

			@Override
			public void error(String error) {
				// Failures are only logged, and the content views set hidden in the layout stay
				// hidden.
				App.logMessage("-TAG", "---------error-----------" + error);

			}
		});
	}

	protected void initYouhuitList(List<MyReviewItem> hpyhlbs2) {
		// The cast relies on Gson building an ArrayList for a List target, which is its default.
		ArrayList<MyReviewItem> hpyhlb = (ArrayList<MyReviewItem>) hpyhlbs2;
		if (hpyhlb != null && hpyhlb.size() > 0) {
			layoutComment.setVisibility(View.VISIBLE);
			dpAdapter = new MyReviewAdapter(EventDetailActivity.this, hpyhlb);
			lv_comment.setAdapter(dpAdapter);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_eventdetail_seedetail:
			if (!TextUtils.isEmpty(content)) {
				Intent intent = new Intent(EventDetailActivity.this, SeeImgTexDetailActivity.class);
				intent.putExtra("data", content);
				startActivity(intent);
			} else {
				Toast.makeText(EventDetailActivity.this, "暂无详情显示", Toast.LENGTH_SHORT).show();
			}
			break;
		// 去往确认报名的页面
		case R.id.btn_eventdetail_submit:
			// Forwards event_fields and the event id from the last load; both are null if no
			// response has been parsed yet.
			Intent intent2 = new Intent();
			intent2.setClass(EventDetailActivity.this, EventCommitNowACtivity.class);
			intent2.putExtra("eventFields", eventFields);
			intent2.putExtra("eventId", event_id);
			startActivity(intent2);

			break;
		default:
			break;
		}

	}

	/**
	 * 正则表达式验证手机号
	 */
	public boolean regularTel(String telnum) {
		// Eleven digits with a leading 1 and a second digit from 3 to 9: "13812345678" matches,
		// while "12812345678" or a ten-digit number does not.
		String reg = "^1[3-9]\\d{9}$";
		Pattern pattern = Pattern.compile(reg);
		Matcher mat = pattern.matcher(telnum);
		return mat.matches();
	}

	public void clickButton(View view) {
		switch (view.getId()) {
		// 点击收藏的进行处理
		case R.id.btn_eventdetail_collection:
			// The login user is read again on every tap, so a login finished on another screen
			// takes effect here.
			app = (App) getApplication();
			u = app.getLoginUser();
			if (u == null) {
				startActivity(new Intent(EventDetailActivity.this, LoginActivity.class));
			} else {
				// This replaces requestUrl with the collect URL; the detail URL is rebuilt in
				// onResume before the next reload.
				initCollectionRequestData();
				App.logMessage("TAG", "requestUrl--->" + requestUrl);
				NetXUtils.getJson(EventDetailActivity.this, requestUrl, new NetState() {

					@Override
					public void ok(String data) {
						App.logMessage("TAG", "data--->" + data);
						Log.i("点击收藏商品的data", "点击收藏返回data====" + data);
						JSONObject jo;
						SharedPreferences sp;
						int i = 1;
						try {
							jo = new JSONObject(data);
							String statusCode = jo.getString("status");
							String info = jo.getString("info");
							// The status is compared as text, so only a status of exactly "1"
							// counts as success.
							if ("1".equals("" + statusCode)) {
								App.toastMessage(EventDetailActivity.this, info);
								// 是否添加到收藏中去
								sp = getSharedPreferences(u.getUser_name(), Context.MODE_PRIVATE);
								Editor edit = sp.edit();
								edit.putInt(id, i);
								edit.commit();
								btn_collection.setBackgroundResource(R.mipmap.ic_tuan_detail_collection);
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void error(String error) {

					}
				});
			}
			break;
		// 点击点评的进行评论列表的显示
		case R.id.btn_eventdetail_comment:
			// Unlike the collection case, this uses u as last read in onCreate, onResume or a
			// collection tap.
			if (u == null) {
				startActivity(new Intent(EventDetailActivity.this, LoginActivity.class));
			} else {
				// Without a parsed review list the tap does nothing.
				if (hpyhlbs != null) {
					Intent intent = new Intent(EventDetailActivity.this, CommentListActivity.class);
					intent.putExtra("id", "" + id);
					intent.putExtra("flag", "评论列表");
					intent.putExtra("type", "event");
					startActivity(intent);
				}
			}
			break;
		default:
			break;
		}
	}

	private void initCollectionRequestData() {
		// The user name, password, session and event id travel inside the encoded payload, with
		// "add_collect" as the action.
		MyRequestData mrd = new MyRequestData(null, App.city_id, "event", null, u.getUser_name(), 39.987734, 116.320621,
				u.getUser_pwd(), null, null, App.sess_id, null, null, null, null, "add_collect", null, null, null, id);
		MyRequestDataAfter md = new MyRequestDataAfter(0, 1, "deal", "add_collect", "app", "android");
		// 转化为字符串再转化为Base64
		String hprdBeforeBase64 = MyRequestData.getAddCartJson(mrd);
		App.logMessage("TAG", "hprdBeforeBase64--->" + hprdBeforeBase64);
		// Base64.DEFAULT wraps lines and pads, so the result is URL-encoded below before it goes
		// into the query string.
		byte[] hprdAfterBase64 = Base64.encodeToString(hprdBeforeBase64.getBytes(), Base64.DEFAULT).getBytes();
		// 转码放入一次编码
		String data = new String(hprdAfterBase64);
		data = App.urlEncode(data);
		// The encoded payload follows baseUrl directly, and the routing values from md are
		// appended as query parameters.
		requestUrl = App.baseUrl + data + "&i_type=" + md.getI_type() + "&r_type=" + md.getR_type() + "&ctl="
				+ md.getCtl() + "&act=" + md.getAct() + "&from=" + md.getFrom() + "&dev_type=" + md.getDev_type();

	}

	private void initRequestData() {
		Log.i("id====", "id========" + id);
		// Only the city, the event id and the session are filled in, so the detail request carries
		// no login credentials.
		MyRequestData mrd = new MyRequestData(null, App.city_id, "event", id, null, 39.987734, 116.320621, null, null,
				null, App.sess_id, null, null, null, null, null, null, null, null, null);

		// The act value here is the literal four-letter string "null", not a null reference.
		MyRequestDataAfter md = new MyRequestDataAfter(0, 1, "event", "null", "app", "android");
		// 转化为字符串再转化为Base64
		String hprdBeforeBase64 = MyRequestData.getGrouponDeatilJson(mrd);
		byte[] hprdAfterBase64 = Base64.encodeToString(hprdBeforeBase64.getBytes(), Base64.DEFAULT).getBytes();
		// 转码放入一次编码
		String data = new String(hprdAfterBase64);
		data = App.urlEncode(data);
		requestUrl = App.baseUrl + data + "&i_type=" + md.getI_type() + "&r_type=" + md.getR_type() + "&ctl="
				+ md.getCtl() + "&act=" + md.getAct() + "&from=" + md.getFrom() + "&dev_type=" + md.getDev_type();
		App.logMessage("-TAG", "requestUrl--->" + requestUrl);

	}

	private void initGetData() {
	}

	private void shareWeiXin() {
	}

	public void onShare(View v) {
	}

	/**
	 * 实现返回的操作
	 */
	public void onBack(View view) {
		finish();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// The detector's result is returned, so the touch counts as consumed only when the
		// detector handled it.
		return mGesture.onTouchEvent(event);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		if (e1 != null && e2 != null) {
			// For example, a drag from x = 100 to x = 450 at 800 px/s gives 350 > 300 and 800 >
			// 100, so the screen closes; a leftward drag has a negative difference and never does.
			if (e2.getX() - e1.getX() > FLING_MIN_DISTANCE && Math.abs(velocityX) > FLING_MIN_VELOCITY) {
				// 进入滑动事件
				App.toastMessage(EventDetailActivity.this, "向右滑动");
				finish();
			}
		}
		// Returns false even after finish, so the fling is not reported as consumed.
		return false;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// On first start both onCreate and onResume run, so the detail request is sent twice; on
		// later resumes this refreshes the login user and the whole page.
		u = app.getLoginUser();
		initRequestData();
		initData();
	}
}
