/*
 * Shows one coupon, picked by the "id" intent extra: it builds a request URL, fetches JSON through
 * NetXUtils, fills the header views, renders the usage notes in a WebView and lists the other
 * store locations. Every request shares the requestUrl field. Each init*RequestData method
 * overwrites it, and the NetXUtils.getJson call that follows sends whatever it holds, so building
 * and sending must stay paired. Claiming a coupon rebuilds the detail URL and fetches the details
 * again. Adding to favourites records the coupon id in per-user SharedPreferences. A rightward
 * fling on the scroll view closes the screen.
 */
package com.caldafen.diyiwenwan.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.caldafen.diyiwenwan.R;
import com.caldafen.diyiwenwan.adapter.SupperLocationAdapter;
import com.caldafen.diyiwenwan.base.App;
import com.caldafen.diyiwenwan.base.BaseActivity;
import com.caldafen.diyiwenwan.bean.MyRequestData;
import com.caldafen.diyiwenwan.bean.MyRequestDataAfter;
import com.caldafen.diyiwenwan.bean.SupperLocation;
import com.caldafen.diyiwenwan.bean2.User;
import com.caldafen.diyiwenwan.utils.NetXUtils;
import com.caldafen.diyiwenwan.utils.XUtilsImageLoader;
import com.caldafen.diyiwenwan.view.MyListView;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own touch and gesture listener, so touches on the scroll view go to a
 * GestureDetector; of the gesture callbacks, only onFling acts.
 */
public class CouponDetailActivity extends BaseActivity implements View.OnTouchListener,
		GestureDetector.OnGestureListener {

	private RatingBar rb_grade;
	private Button btn_get;
	private Button btn_coupondetail_comment;
	private Button btn_coupondetail_seedetail;
	private Button btn_collection;
	private ImageView iv_icon;
	private TextView tv_name;
	private TextView tv_grade;
	private TextView tv_down;
	private TextView tv_surplus;
	private TextView tv_scorelimit;
	private TextView tv_candown;
	private TextView tv_endtime;
	private TextView tv_validityday;
	private TextView tv_top;
	private TextView tv_top2;
	private TextView tv_3;
	private LinearLayout coupon_mendian_ll;
	private MyListView lv_supperlocation;
	private GestureDetector mGesture;
	private ScrollView pulto_scrollview;

	/**
	 * Filled in onCreate only when a user is logged in; otherwise stays null.
	 */
	private String psw;
	private String userName;
	/**
	 * Holds the most recently built URL, whether detail, claim or collect; getJson reads it at
	 * call time.
	 */
	private String requestUrl;
	/**
	 * The use_notice text from the response; once initWebViewData runs it is never empty, because
	 * an empty value is replaced with placeholder text.
	 */
	private String notes;
	protected String imgUrl;
	protected String brief;
	protected String title;
	protected String share_url;
	/**
	 * Coupon id taken from the response, not from the intent; it stays null until the first detail
	 * response is parsed.
	 */
	protected String id;
	/**
	 * A value of 1 means the coupon is already in the user's favourites.
	 */
	protected int is_collect;
	private App app;
	protected String description;

	/**
	 * The logged-in user, or null; refreshed in onResume and again before the collect and claim
	 * requests.
	 */
	private User u;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_coupon_detail);
		app = (App) getApplication();
		u = app.getLoginUser();
		// With no login, u is null and the call throws; the catch leaves userName and psw null, so
		// the screen still loads for guests.
		try {
			userName = u.getUser_name();
			psw = u.getUser_pwd();
		} catch (Exception e) {
		}
		// initView runs first because the response callback writes to the views, and
		// initRequestData must run before initData because initData sends requestUrl.
		initView();
		initRequestData();
		initData();
	}

	/**
	 * Builds the detail URL: the request serialized to JSON, Base64-encoded (the DEFAULT flag adds
	 * line breaks), passed through App.urlEncode, appended to App.baseUrl, then followed by the
	 * fixed query parameters from MyRequestDataAfter.
	 */
	private void initRequestData() {
		String id = getIntent().getStringExtra("id");
		MyRequestData mrd = new MyRequestData(null, App.city_id, "youhui", id, null, 39.987734, 116.320621, null, null, null,
				App.sess_id, null, null, null, null, null, null, null, null, null);
		// The act value here is the four-letter string "null", not a null reference.
		MyRequestDataAfter mrda = new MyRequestDataAfter(0, 1, "youhui", "null", "app", "android");
		String grouponDeatilJson = MyRequestData.getGrouponDeatilJson(mrd);

		// 转换Base64
		byte[] encode = grouponDeatilJson.getBytes();
		String encodeToString = Base64.encodeToString(encode, Base64.DEFAULT);
		String urlEncode = App.urlEncode(encodeToString);

		requestUrl = App.baseUrl + urlEncode + "&i_type=" + mrda.getI_type() + "&r_type=" + mrda.getR_type() + "&ctl="
				+ mrda.getCtl() + "&act=" + mrda.getAct() + "&from=" + mrda.getFrom() + "&dev_type=" + mrda.getDev_type();

	}

	/**
	 * Same encoding pipeline as the detail URL, but it carries the user's name and password and
	 * the download_youhui action; it dereferences u, so it is only called after the null check in
	 * clickButton.
	 */
	private void initGetRequestData() {
		String id = getIntent().getStringExtra("id");
		MyRequestData mrd = new MyRequestData(null, App.city_id, "youhui", id, u.getUser_name(), 39.987734, 116.320621,
				u.getUser_pwd(), null, null, App.sess_id, null, null, null, null, "download_youhui", null, null, null, null);
		MyRequestDataAfter mrda = new MyRequestDataAfter(0, 1, "youhui", "download_youhui", "app", "android");
		// 直接转换
		String hprdBeforeBase64 = MyRequestData.getGetJson(mrd);

		// 转换Base64
		byte[] encode = hprdBeforeBase64.getBytes();
		String encodeToString = Base64.encodeToString(encode, Base64.DEFAULT);
		String urlEncode = App.urlEncode(encodeToString);

		requestUrl = App.baseUrl + urlEncode + "&i_type=" + mrda.getI_type() + "&r_type=" + mrda.getR_type() + "&ctl="
				+ mrda.getCtl() + "&act=" + mrda.getAct() + "&from=" + mrda.getFrom() + "&dev_type=" + mrda.getDev_type();

	}

	private void initView() {
		pulto_scrollview = (ScrollView) findViewById(R.id.pulto_scrollview);
		pulto_scrollview.setOnTouchListener(this);
		pulto_scrollview.setLongClickable(true);
		// The detector reports to this activity's OnGestureListener methods.
		mGesture = new GestureDetector(this);

		rb_grade = (RatingBar) findViewById(R.id.rb_coupondetail);
		btn_get = (Button) findViewById(R.id.btn_coupondetail_get);
		btn_coupondetail_comment = (Button) findViewById(R.id.btn_coupondetail_comment);
		btn_coupondetail_seedetail = (Button) findViewById(R.id.btn_coupondetail_seedetail);
		// 收藏
		btn_collection = (Button) findViewById(R.id.btn_coupondetail_collection);
		iv_icon = (ImageView) findViewById(R.id.iv_coupondetail_icon);
		tv_name = (TextView) findViewById(R.id.tv_coupondetail_name);
		tv_grade = (TextView) findViewById(R.id.tv_coupondetail_grade);
		tv_down = (TextView) findViewById(R.id.tv_coupondetail_down);
		tv_scorelimit = (TextView) findViewById(R.id.tv_coupondetail_scorelimit);
		tv_surplus = (TextView) findViewById(R.id.tv_coupondetail_surplus);
		tv_candown = (TextView) findViewById(R.id.tv_coupondetail_candown);
		tv_endtime = (TextView) findViewById(R.id.tv_coupondetail_endtimeformat);
		tv_validityday = (TextView) findViewById(R.id.tv_coupondetail_validityday);
		lv_supperlocation = (MyListView) findViewById(R.id.lv_coupondetail_store);
		coupon_mendian_ll = (LinearLayout) findViewById(R.id.coupon_mendian_ll);
		tv_top = (TextView) findViewById(R.id.tv_top);
		tv_top2 = (TextView) findViewById(R.id.tv_top2);
		tv_3 = (TextView) findViewById(R.id.tv_3);
		groupondetail_notes = (LinearLayout) findViewById(R.id.groupondetail_notes);
		webview_detail = (WebView) findViewById(R.id.webview_detail);
		webview_more = (TextView) findViewById(R.id.webview_more);
	}

	private LinearLayout groupondetail_notes;
	private WebView webview_detail;
	private TextView webview_more;

	/**
	 * Sends whatever requestUrl holds; on success it reveals the buttons and the scroll view, then
	 * parses the response.
	 */
	private void initData() {
		NetXUtils.getJson(this, requestUrl, new NetXUtils.NetState() {
			@Override
			public void ok(String data) {
				Log.i("  ", "data==" + data);
				pulto_scrollview.smoothScrollBy(0, 0);
				btn_coupondetail_seedetail.setVisibility(View.VISIBLE);
				btn_coupondetail_comment.setVisibility(View.VISIBLE);
				pulto_scrollview.setVisibility(View.VISIBLE);
				btn_coupondetail_comment.setText("点评列表");
				btn_get.setVisibility(View.VISIBLE);
				try {
					// getJSONObject, getJSONArray and getString throw JSONException for a missing
					// key; the catch then leaves every view set before that key as it was.
					JSONObject jsonObject = new JSONObject(data);
					JSONObject youhui_info = jsonObject.getJSONObject("youhui_info");
					JSONArray other_supplier_location = jsonObject.getJSONArray("other_supplier_location");
					title = jsonObject.getString("page_title");
					brief = youhui_info.getString("name");
					share_url = youhui_info.getString("share_url");
					String avg_point = "";
					// The progress value is truncated: "4.5" gives progress 4, and the rating is
					// then set to 4.5 a few lines below. An empty value leaves the bar untouched.
					if (!TextUtils.isEmpty(youhui_info.getString("avg_point"))) {
						avg_point = youhui_info.getString("avg_point");
						rb_grade.setProgress((int) Float.parseFloat(avg_point));
					}
					imgUrl = youhui_info.getString("icon");
					if (imgUrl != null && !TextUtils.isEmpty(imgUrl.trim().toString())) {
						XUtilsImageLoader.loadImage(iv_icon, imgUrl, CouponDetailActivity.this);
					} else {
						iv_icon.setBackgroundResource(R.mipmap.default_image);
					}
					tv_name.setText(youhui_info.getString("name"));
					String grade = youhui_info.getString("avg_point");
					// An empty grade counts as 0. For example, "0" or "" hides tv_grade, while
					// "3.5" shows the text and sets the rating to 3.5.
					float f = TextUtils.isEmpty(grade) ? 0 : Float.parseFloat(grade);
					if (f <= 0) {
						tv_grade.setVisibility(View.GONE);
					} else {
						tv_grade.setVisibility(View.VISIBLE);
						tv_grade.setText(grade);
						rb_grade.setRating(f);
					}
					tv_down.setText(youhui_info.getString("user_count"));
					// total_num is the value shown in the remaining-count field; user_count is
					// shown as the download count.
					int count_num = Integer.parseInt(youhui_info.getString("total_num"));
					Integer.parseInt(youhui_info.getString("user_count"));
					tv_surplus.setText(count_num + "");
					// is_collect is optional; this only switches the icon to its collected state
					// and never resets it.
					if (jsonObject.has("is_collect")) {
						is_collect = jsonObject.getInt("is_collect");
						if (is_collect == 1) {
							btn_collection.setBackgroundResource(R.mipmap.ic_tuan_detail_collection);
						}
					}
					tv_scorelimit.setText(youhui_info.getString("score_limit"));
					tv_candown.setText(youhui_info.getString("user_limit"));
					tv_endtime.setText(youhui_info.getString("last_time_format"));
					tv_validityday.setText(youhui_info.getString("expire_day"));
					id = youhui_info.getString("id");
					notes = youhui_info.getString("use_notice");
					description = youhui_info.getString("description");
					// Must follow the assignment of notes, because the WebView renders that field.
					initWebViewData();
					Gson g = new Gson();
					Type type = new TypeToken<List<SupperLocation>>() {
					}.getType();
					// Gson maps the other_supplier_location array into SupperLocation objects
					// through the generic TypeToken.
					List<SupperLocation> slbs = g.fromJson(other_supplier_location.toString(), type);
					Log.i("   ", "slbs.size()=" + slbs.size());
					// An empty list hides both store headings and the store container.
					if (slbs == null || slbs.size() == 0) {
						tv_top.setVisibility(View.GONE);
						tv_top2.setVisibility(View.GONE);
						coupon_mendian_ll.setVisibility(View.GONE);
					} else {
						tv_top.setVisibility(View.VISIBLE);
						tv_top2.setVisibility(View.VISIBLE);
						coupon_mendian_ll.setVisibility(View.VISIBLE);
						ininSupperLocationList(slbs);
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

	/**
	 * Turns on JavaScript, shows page alerts as native dialogs, and loads notes as HTML with no
	 * base URL. Empty notes display a placeholder, and notes is set to "无须知", so a later tap on
	 * webview_more opens the detail screen instead of showing the toast.
	 */
	protected void initWebViewData() {
		WebSettings settings = webview_detail.getSettings();
		settings.setJavaScriptEnabled(true);
		webview_detail.setWebViewClient(new WebViewClient());
		webview_detail.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
				final AlertDialog.Builder builder = new AlertDialog.Builder(CouponDetailActivity.this);
				builder.setIcon(R.mipmap.ic_launcher);
				builder.setTitle("提示:");
				builder.setMessage(message);
				builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						result.confirm();
					}
				});
				builder.show();
				return true;
			}

		});
		webview_detail.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		StringBuilder body = new StringBuilder();
		if (TextUtils.isEmpty(notes)) {
			body.append("暂时无须知");
			notes = "无须知";
		} else {
			body.append(notes);
		}
		webview_detail.loadDataWithBaseURL(null, body.toString(), "text/html", "utf-8", null);
	}

	/**
	 * The list's click handler opens MerchantDetailActivity with the id of the supplier at the
	 * tapped position.
	 */
	protected void ininSupperLocationList(final List<SupperLocation> slbs) {
		SupperLocationAdapter sla = new SupperLocationAdapter(slbs, this);
		lv_supperlocation.setAdapter(sla);
		lv_supperlocation.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				App.toastMessage(CouponDetailActivity.this, "已点击");
				Intent intent = new Intent(CouponDetailActivity.this, MerchantDetailActivity.class);
				intent.putExtra("id", slbs.get(position).getId());
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// setFlags replaces the whole flag set, so this intent carries only
				// FLAG_ACTIVITY_CLEAR_TOP.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		});
	}

	/**
	 * 返回
	 * 
	 * @param view
	 */
	public void onBack(View view) {
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		u = app.getLoginUser();
	}

	/**
	 * Dispatches taps by view id; the collect and claim branches fall back to LoginActivity when
	 * nobody is logged in.
	 */
	public void clickButton(View view) {
		switch (view.getId()) {
		// 收藏
		case R.id.btn_coupondetail_collection:
			// Reads the user again at tap time rather than relying on the cached u.
			app = (App) getApplication();
			u = app.getLoginUser();
			if (u == null) {
				startActivity(new Intent(this, LoginActivity.class));
			} else {
				// Overwrites requestUrl with the collect URL just before sending it, so the two
				// steps must stay in this order.
				initCollectionRequestData();
				NetXUtils.getJson(this, requestUrl, new NetXUtils.NetState() {

					@Override
					public void ok(String data) {

						App.logMessage("TAG", "data--->" + data);
						Log.i("点击收藏商品的data", "点击收藏返回data====" + data);
						try {
							JSONObject jsonObject = new JSONObject(data);
							String s = jsonObject.getString("status");
							String info = jsonObject.getString("info");
							// status is compared as the string "1". On success the coupon id is
							// stored as key with value 1 in a preferences file named after the
							// user, and the icon switches; any other status changes nothing.
							if ("1".equals("" + s)) {
								App.toastMessage(CouponDetailActivity.this, info);
								SharedPreferences sp = getSharedPreferences(u.getUser_name(), Context.MODE_PRIVATE);
								SharedPreferences.Editor edit = sp.edit();
								edit.putInt(id, 1);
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
		case R.id.webview_more:
			// notes is only empty before the first detail response has been handled.
			if (!TextUtils.isEmpty(notes)) {
				Intent intent = new Intent(this, SeeImgTexDetailActivity.class);
				intent.putExtra("data", notes);
				startActivity(intent);
			} else {
				Toast.makeText(this, "暂无详情显示", Toast.LENGTH_SHORT).show();
			}
			break;

		// 查看详情
		case R.id.btn_coupondetail_seedetail:
			if (!TextUtils.isEmpty(description)) {
				Intent intent = new Intent(this, SeeImgTexDetailActivity.class);
				intent.putExtra("data", description);
				startActivity(intent);
			} else {
				Toast.makeText(this, "暂无详情显示", Toast.LENGTH_SHORT).show();
			}

			break;
		// 点评列表
		case R.id.btn_coupondetail_comment:
			// Uses u as last set by onResume or an earlier tap, without reading the App again.
			if (u == null) {
				startActivity(new Intent(this, LoginActivity.class));
			} else {
				Intent intent = new Intent(this, CommentListActivity.class);
				intent.putExtra("id", id);// 商品id
				intent.putExtra("flag", "评论列表");
				intent.putExtra("type", "youhui");
				startActivity(intent);
			}
			break;
		// 获取优惠券
		case R.id.btn_coupondetail_get:
			app = (App) getApplication();
			u = app.getLoginUser();
			if (u == null) {
				startActivity(new Intent(this, LoginActivity.class));
			} else {
				initGetRequestData();
				// requestUrl now holds the claim URL built by initGetRequestData on the line
				// above.
				NetXUtils.getJson(this, requestUrl, new NetXUtils.NetState() {
					@Override
					public void ok(String data) {
						App.logMessage("TAG", "data--->" + data);
						try {
							JSONObject jsonObject = new JSONObject(data);
							String info = jsonObject.getString("info");
							jsonObject.getString("status");
							// The server's info text is shown whatever the status. The detail URL
							// is then rebuilt before initData runs, so the refreshed counts come
							// from the detail request and not the claim request.
							App.toastMessage(CouponDetailActivity.this, info);
							initRequestData();
							initData();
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

		}
	}

	/**
	 * Passes the response-derived id as the last argument; if no detail response has been parsed
	 * yet, that id is null.
	 */
	private void initCollectionRequestData() {
		MyRequestData mrd = new MyRequestData(null, App.city_id, "youhui", null, u.getUser_name(), 39.987734, 116.320621,
				u.getUser_pwd(), null, null, App.sess_id, null, null, null, null, "add_collect", null, null, null, id);
		MyRequestDataAfter mrda = new MyRequestDataAfter(0, 1, "youhui", "add_collect", "app", "android");
		// 直接转换
		String hprdBeforeBase64 = MyRequestData.getAddCartJson(mrd);

		// 转换Base64
		byte[] encode = hprdBeforeBase64.getBytes();
		String encodeToString = Base64.encodeToString(encode, Base64.DEFAULT);
		String urlEncode = App.urlEncode(encodeToString);

		requestUrl = App.baseUrl + urlEncode + "&i_type=" + mrda.getI_type() + "&r_type=" + mrda.getR_type() + "&ctl="
				+ mrda.getCtl() + "&act=" + mrda.getAct() + "&from=" + mrda.getFrom() + "&dev_type=" + mrda.getDev_type();
	}

	private void shareWeiXin() {

	}

	@Override
	public boolean onDown(MotionEvent e) {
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
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	/**
	 * Distance is in pixels along x; velocity is in pixels per second.
	 */
	private static final float FLING_MIN_DISTANCE = 300;
	private static final float FLING_MIN_VELOCITY = 100;

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		if (e1 == null || e2 == null) {
			return false;
		}
		if (e1 != null && e2 != null) {
			// Only a rightward swipe counts. For example, a move from x=100 to x=450 (350 > 300)
			// at velocityX 800 closes the screen, while a leftward swipe gives a negative
			// difference and never does.
			if (e2.getX() - e1.getX() > FLING_MIN_DISTANCE && Math.abs(velocityX) > FLING_MIN_VELOCITY) {
				finish();
			}
		}
		return false;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		// Passes every scroll-view touch to the detector, and its result decides whether the
		// ScrollView still gets the event.
		return mGesture.onTouchEvent(event);
	}

	public void onShare(View view) {

	}
}
