/*
 * Shows one deal, loaded by the id in the launching intent and priced in points, and lets a
 * logged-in user add it to the cart, add it to favourites or open its comments and full
 * description. Each server call turns a JSON request into the shared requestUrl field and sends it
 * with NetXUtils.getJson, and a callback parses the reply, so a builder must run right before its
 * request. The detail reply fills the views, the store list and the description used later by the
 * detail button. A rightward fling on the scroll view closes the screen.
 */
package com.caldafen.diyiwenwan.activity;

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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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
 * 
 * 积分商品详情
 *
 */
public class IntegraDeailActivity extends BaseActivity implements View.OnTouchListener, GestureDetector.OnGestureListener {

	private static final float FLING_MIN_DISTANCE = 300;
	private static final float FLING_MIN_VELOCITY = 100;
	protected String imgUrl;
	protected String title;
	protected String brief;
	protected String max_bought;
	protected String share_url;
	/**
	 * Set to 1 when the detail reply marks the deal as already collected; the collection button
	 * then gets the collected background.
	 */
	protected int is_collect;
	private Button btn_buying, btn_comment, btn_seedetail, btn_collection, btn_storecall;
	private LinearLayout groupdetail_dp;
	private RatingBar rb_grade;
	private ImageView iv_icon;
	private TextView tv_currprice, tv_origprice, tv_title, tv_brief, tv_time, tv_sealnum, tv_max_bought, tv_grade,
			tv_gradenum;
	private String id;
	/**
	 * Shared by every request: initRequestData, initBuyRequestData and initCollectionRequestData
	 * each overwrite it, so after a cart or collect call it no longer holds the detail URL.
	 */
	private String requestUrl;
	/**
	 * Read later by the see-detail button; if it is null or empty, that button shows a toast
	 * instead.
	 */
	private String description;
	/**
	 * The list item click indexes into this by position, so it must stay the same list the adapter
	 * was built from.
	 */
	private List<SupperLocation> slbs;
	private ListView lv_store;
	private View layout__supportStore;
	private ScrollView pulto_scrollview;
	private TextView tv_top;
	private TextView tv_detailtitle;
	private TextView tv_storetitle;
	private TextView tv_storeaddr;
	private String storeid;
	private String storecallnum;
	private App app;
	/**
	 * Refreshed from App on resume and on each click; the login checks in clickButton read it.
	 */
	private User u;
	private String userName;
	private String psw;
	private GestureDetector mGestrue;

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_integra_deail);
		this.app = (App) getApplication();
		u = app.getLoginUser();
		// A null logged-in user throws here and the exception is swallowed, leaving userName and
		// psw null; guests can still load the deal.
		try {
			userName = u.getUser_name();
			psw = u.getUser_pwd();
		} catch (Exception e) {
		}
		Intent intent = getIntent();
		id = intent.getStringExtra("id");
		// The order matters: the views must exist before initData's callback touches them, and
		// initRequestData must build requestUrl before initData sends it.
		initView();
		initRequestData();
		initData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		u = app.getLoginUser();
	}

	private void initRequestData() {
		// The detail request carries only the city, the deal id, the session id and two fixed
		// numbers; no user name or password is sent.
		MyRequestData myRequestData = new MyRequestData(null, App.city_id, "deal", id, null, 39.987734, 116.320621,
				null, null, null, App.sess_id, null, null, null, null, null, null, null, null, null);
		MyRequestDataAfter requestAfter = new MyRequestDataAfter(0, 1, "deal", "null", "app", "android");
		String json = MyRequestData.getGrouponDeatilJson(myRequestData);
		// The JSON is Base64-encoded and then URL-encoded, so characters such as '+', '/', '=' and
		// the line breaks that Base64.DEFAULT inserts survive inside the query string.
		String hpdBase64 = App.urlEncode(Base64.encodeToString(json.getBytes(), Base64.DEFAULT));
		// Appends the routing parameters from requestAfter; for this request ctl is deal and act
		// is the literal text "null".
		requestUrl = App.baseUrl + hpdBase64 + "&i_type=" + requestAfter.getI_type() + "&r_type="
				+ requestAfter.getR_type() + "&ctl=" + requestAfter.getCtl() + "&act=" + requestAfter.getAct() + "&from="
				+ requestAfter.getFrom() + "&dev_type=" + requestAfter.getDev_type();

	}
	
	private void initBuyRequestData() {
		// Reads the user name and password from u, so the caller must already have checked that u
		// is non-null, as clickButton does; the deal id goes in the last argument.
		MyRequestData myRequestData = new MyRequestData(null, App.city_id, "cart", null, u.getUser_name(), 39.987734, 116.320621,
				u.getUser_pwd(), null, null, App.sess_id, null, null, null, null, "addcart", null, null, null, id);
		MyRequestDataAfter requestAfter = new MyRequestDataAfter(0, 1, "cart", "addcart", "app", "android");
		String json = MyRequestData.getAddCartJson(myRequestData);
		App.logMessage("TAG", "hprdBeforeBase64--->" + json);
		String hpdBase64 = App.urlEncode(Base64.encodeToString(json.getBytes(), Base64.DEFAULT));
		requestUrl = App.baseUrl + hpdBase64 + "&i_type=" + requestAfter.getI_type() + "&r_type="
				+ requestAfter.getR_type() + "&ctl=" + requestAfter.getCtl() + "&act=" + requestAfter.getAct() + "&from="
				+ requestAfter.getFrom() + "&dev_type=" + requestAfter.getDev_type();

	}
	
	private void initCollectionRequestData() {
		MyRequestData myRequestData = new MyRequestData(null, App.city_id, "deal", null, u.getUser_name(), 39.987734, 116.320621,
				u.getUser_pwd(), null, null, App.sess_id, null, null, null, null, "add_collect", null, null, null, id);
		MyRequestDataAfter requestAfter = new MyRequestDataAfter(0, 1, "deal", "add_collect", "app", "android");
		// Reuses the add-cart JSON builder; only ctl deal and act add_collect mark this as a
		// collect request.
		String json = MyRequestData.getAddCartJson(myRequestData);
		String hpdBase64 = App.urlEncode(Base64.encodeToString(json.getBytes(), Base64.DEFAULT));
		requestUrl = App.baseUrl + hpdBase64 + "&i_type=" + requestAfter.getI_type() + "&r_type="
				+ requestAfter.getR_type() + "&ctl=" + requestAfter.getCtl() + "&act=" + requestAfter.getAct() + "&from="
				+ requestAfter.getFrom() + "&dev_type=" + requestAfter.getDev_type();

	}

	private void initView() {
		pulto_scrollview = (ScrollView) findViewById(R.id.pulto_scrollview);
		pulto_scrollview.setLongClickable(true);
		// Touches on the scroll view reach mGestrue through onTouch, which is how onFling sees
		// swipes.
		pulto_scrollview.setOnTouchListener(this);
		mGestrue = new GestureDetector(this);
		groupdetail_dp = (LinearLayout) findViewById(R.id.groupdetail_dp);
		rb_grade = (RatingBar) findViewById(R.id.ratingbar_integradetail_grade);
		btn_buying = (Button) findViewById(R.id.btn_integradetail_buying);
		btn_seedetail = (Button) findViewById(R.id.btn_integradetail_seedetail);
		btn_comment = (Button) findViewById(R.id.btn_integradetail_comment);
		btn_collection = (Button) findViewById(R.id.btn_integradetail_collection);
		iv_icon = (ImageView) findViewById(R.id.iv_integradetail_icon);
		tv_currprice = (TextView) findViewById(R.id.tv_integradetail_currprice);
		tv_title = (TextView) findViewById(R.id.tv_integradetail_title);
		tv_brief = (TextView) findViewById(R.id.tv_integradetail_brief);
		tv_time = (TextView) findViewById(R.id.tv_integradetail_time);
		tv_sealnum = (TextView) findViewById(R.id.tv_integradetail_sealnum);
		tv_max_bought = (TextView) findViewById(R.id.tv_integradetail_max_bought);
		tv_grade = (TextView) findViewById(R.id.tv_integradetail_grade);
		tv_gradenum = (TextView) findViewById(R.id.tv_integradetail_gradenum);

		lv_store = (MyListView) findViewById(R.id.lv_integradetail_store);
		layout__supportStore = findViewById(R.id.layout_integradetail_supportStore);

		tv_top = (TextView) findViewById(R.id.tv_top);
	}

	private void initData() {
		NetXUtils.getJson(this, requestUrl, new NetXUtils.NetState() {

			@Override
			public void ok(String data) {
				// The content and action buttons are made visible only when the detail reply
				// arrives.
				pulto_scrollview.setVisibility(View.VISIBLE);
				btn_seedetail.setVisibility(View.VISIBLE);
				btn_buying.setVisibility(View.VISIBLE);
				btn_comment.setVisibility(View.VISIBLE);
				pulto_scrollview.smoothScrollBy(0, 0);
				Log.i("  ", "jifen=====" + data);
				String current_price = null;
				String time = null;
				String buycount = null;
				String grade = null;
				String gradenum = null;
				try {
					JSONObject object = new JSONObject(data);
					// A reply missing either array throws JSONException here and skips the rest of
					// parsing; fields read before the failure keep their values.
					JSONArray array = object.getJSONArray("supplier_location_list");
					object.getJSONArray("dp_list");
					imgUrl = object.getString("icon");// 图标
					title = object.getString("sub_name");// 详细标题描述
					share_url=object.getString("share_url");
					current_price = object.getString("return_score_show");
					brief = object.getString("brief");
					time = object.getString("last_time_format");
					buycount = "已售" + object.getString("buy_count");
					// max_bought and is_collect are optional; when max_bought is absent it keeps
					// its earlier value, null on first load, and the stock text is left as it was.
					if (object.has("max_bought")) {
						max_bought = "库存" + object.getString("max_bought");
					}

					if (object.has("is_collect")) {
						is_collect = object.getInt("is_collect");
						if (is_collect == 1) {
							btn_collection.setBackgroundResource(R.mipmap.ic_tuan_detail_collection);
						}
					}

					grade = object.getString("avg_point");
					gradenum = object.getString("dp_count") + "人评分";

					description = object.getString("description");
					Gson gson = new Gson();
					Type tp = new TypeToken<List<SupperLocation>>() {
					}.getType();
					// Gson maps the store array into SupperLocation objects; a null or empty
					// result hides both the store section and its header.
					slbs = gson.fromJson(array.toString(), tp);

					if (slbs == null || slbs.size() == 0) {
						layout__supportStore.setVisibility(View.GONE);
						tv_top.setVisibility(View.GONE);
					} else {
						ininSupperLocationList();
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}

				// Runs even after a parse failure and uses whatever fields were filled; with no
				// icon URL, a default image is set.
				if (imgUrl != null && !TextUtils.isEmpty(imgUrl.trim().toString())) {
					XUtilsImageLoader.loadImage(iv_icon, imgUrl, IntegraDeailActivity.this);
				} else {
					iv_icon.setBackgroundResource(R.mipmap.default_image);
				}
				tv_currprice.setText(current_price + "积分");
				tv_title.setText(title);

				if (!TextUtils.isEmpty(brief) && brief.trim().length() != 0) {
					tv_brief.setText(brief);
				} else {
					brief = "无简介";
					tv_brief.setText("鲜红透亮 白里透红 紫中带绿 晶莹透亮 玛瑙似的 又大又圆 果实肥硕 枇杷泛金  果香四溢 酸甜可口 冰凉爽口 又香又甜 汁多味甜 瓜绿瓤红 颗粒饱满 香甜可口  酸甜可口 清甜爽口 清脆可口 甘甜无比  甘美多汁 又酸又甜 清香诱人  ");
				}
				// A last_time_format of "0" is shown as 长期有效 instead of a date.
				if ("0".equals(time)) {
					tv_time.setText("长期有效");
				} else {
					tv_time.setText(time);
				}
				tv_sealnum.setText(buycount);
				if (max_bought != null) {
					tv_max_bought.setText(max_bought);
				}
				// A grade that is empty or not above zero hides the grade text; for example "4.5"
				// is shown and "0" hides it.
				if (TextUtils.isEmpty(grade) || Double.valueOf(Double.parseDouble(grade)) <= 0) {
					tv_grade.setVisibility(View.GONE);
				} else {
					tv_grade.setVisibility(View.VISIBLE);
					tv_grade.setText(grade);
				}
				    tv_gradenum.setText(gradenum);
				btn_comment.setText("查看评论列表");
			}

			@Override
			public void error(String msg) {

			}

		});

	}

	/**
	 * Binds the store list and opens MerchantDetailActivity with the id of the tapped store.
	 */
	protected void ininSupperLocationList() {
		SupperLocationAdapter adapter = new SupperLocationAdapter(slbs, this);
		lv_store.setAdapter(adapter);
		lv_store.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(IntegraDeailActivity.this, MerchantDetailActivity.class);
				intent.putExtra("id", slbs.get(position).getId());
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		});
	}

	public void onBack(View v) {
		this.finish();
	}

	/**
	 * Refreshes u from App before dispatching on the view id, so a login made on another screen
	 * takes effect at once; the comment, buy and collect paths send a guest to LoginActivity.
	 */
	public void clickButton(View v) {
		app = (App) getApplication();
		u = app.getLoginUser();
		switch (v.getId()) {
		// The groupdetail_dp view and the comment button open the same comment list for this deal.
		case R.id.groupdetail_dp:
			if (u == null) {
				Intent intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
			} else {
				Intent intent = new Intent(this, CommentListActivity.class);
				intent.putExtra("id", id);
				intent.putExtra("flag", "评论列表");
				intent.putExtra("type", "deal");
				startActivity(intent);
			}
			break;
		case R.id.btn_integradetail_buying:
			if (u == null) {
				Intent intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
			}else {
				// Overwrites requestUrl with the add-to-cart URL before sending it.
				initBuyRequestData();
				App.logMessage("TAG", "requestUrl--->" + requestUrl);
				NetXUtils.getJson(this, requestUrl, new NetXUtils.NetState() {
					
					@Override
					public void ok(String response) {
						App.logMessage("TAG", "data--->" + response);
						try {
							JSONObject jsonObject = new JSONObject(response);
							String status = ""+jsonObject.getString("status");
							// Status is compared as text: "1" sets MainActivity.flag to 3 and
							// closes this screen, and any other status shows the server's info
							// message.
							if ("1".equals(status)) {
								MainActivity.flag = 3;
								finish();
							}else {
								App.toastMessage(IntegraDeailActivity.this, jsonObject.getString("info"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					
					@Override
					public void error(String msg) {
					}
				});
			}
			break;
		case R.id.btn_integradetail_seedetail:
			if (!TextUtils.isEmpty(description)) {
				Intent intent = new Intent(IntegraDeailActivity.this, SeeImgTexDetailActivity.class);
				intent.putExtra("data", description);
				startActivity(intent);
			} else {
				Toast.makeText(IntegraDeailActivity.this, "暂无详情显示", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.btn_integradetail_comment:// 查看评论列表
			if (u == null) {
				Intent intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
			} else {
				Intent intent = new Intent(this, CommentListActivity.class);
				intent.putExtra("id", id);
				intent.putExtra("flag", "评论列表");
				intent.putExtra("type", "deal");
				startActivity(intent);
			}
			break;
		case R.id.btn_integradetail_collection:// 收藏
			app = (App) getApplication();
			u = app.getLoginUser();
			if (u == null) {
				Intent intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
			} else {
				initCollectionRequestData();
				NetXUtils.getJson(this, requestUrl, new NetXUtils.NetState() {
					
					@Override
					public void ok(String response) {
						App.logMessage("TAG", "data--->" + response);
						try {
							JSONObject jsonObject = new JSONObject(response);
							String status = jsonObject.getString("status");
							String info = jsonObject.getString("info");
							if ("1".equals(""+status)) {
								App.toastMessage(IntegraDeailActivity.this, info);
								// On success the collected state is also saved on the device, in a
								// preferences file named after the user, with the deal id as key
								// and 1 as value.
								SharedPreferences.Editor editor = getSharedPreferences(u.getUser_name(), MODE_PRIVATE).edit();
								editor.putInt(id, 1);
								editor.commit();
								btn_collection.setBackgroundResource(R.mipmap.ic_tuan_detail_collection);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					
					@Override
					public void error(String msg) {
					}
				});
			}
			break;
		}
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// For example, a drag from x=100 to x=450 at 800 pixels per second closes the screen,
		// while a leftward drag or a 250-pixel drag does not. Returning false leaves the event
		// unconsumed.
		if (e1 != null && e2 != null && e2.getX() - e1.getX() > FLING_MIN_DISTANCE && Math.abs(velocityX) > FLING_MIN_VELOCITY) {
			this.finish();
		}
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
	public boolean onTouch(View v, MotionEvent event) {
		// Forwards every touch on the scroll view to the gesture detector and returns its result
		// as this listener's result.
		return mGestrue.onTouchEvent(event);
	}

	public void onShare(View v) {
		
	}

}
