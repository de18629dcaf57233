/*
 * Shows a searchable, paged list for one of five categories chosen by a radio group (goods,
 * stores, group deals, coupons, events); the int flag records the current one and currPage and
 * keyword are shared by all of them. Each category has a request builder that puts its fields and
 * the keyword through MyRequestData, Base64 and App.urlEncode into the requestUrl field, a loader
 * that fetches that URL through NetXUtils and parses the "item" array with Gson, and a binder that
 * puts a new adapter and item-click handler on the list. The builder must run just before
 * NetXUtils.getJson, because the loader reads requestUrl from the field. Pull-down, a tab switch
 * or a search restart at page 1, pull-up asks for the next page, and loadFailed steps the page
 * back. A long rightward fling on the list closes the activity.
 */
package com.caldafen.diyiwenwan.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.caldafen.diyiwenwan.R;
import com.caldafen.diyiwenwan.adapter.HomePageDealListAdapter;
import com.caldafen.diyiwenwan.adapter.HomePageEventListAdapter;
import com.caldafen.diyiwenwan.adapter.HomePageSuperDealListAdapter;
import com.caldafen.diyiwenwan.adapter.HomePageYhListAdapter;
import com.caldafen.diyiwenwan.adapter.MerchantItemListAdapter;
import com.caldafen.diyiwenwan.base.App;
import com.caldafen.diyiwenwan.base.BaseActivity;
import com.caldafen.diyiwenwan.bean.HomePageDealList;
import com.caldafen.diyiwenwan.bean.HomePageEventList;
import com.caldafen.diyiwenwan.bean.HomePageSupperDealList;
import com.caldafen.diyiwenwan.bean.HomePageSupperList;
import com.caldafen.diyiwenwan.bean.HomePageYouHuiList;
import com.caldafen.diyiwenwan.bean.MyRequestData;
import com.caldafen.diyiwenwan.bean.MyRequestDataAfter;
import com.caldafen.diyiwenwan.utils.NetXUtils;
import com.caldafen.diyiwenwan.utils.NetXUtils.NetState;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the touch and gesture listener interfaces so the list's touches can be fed to a
 * GestureDetector that reports back to onFling on this activity.
 */
public class SearchDealListActivity extends BaseActivity implements
		OnTouchListener, OnGestureListener {
	/**
	 * Minimum horizontal fling speed in pixels per second; onFling compares it with the absolute
	 * value of velocityX.
	 */
	private static final float FLING_MIN_VELOCITY = 100.0F;
	/**
	 * The filter values from here to qid go into every request and keep these defaults, since
	 * nothing in this class assigns them again; bid is sent only for goods and qid for the other
	 * four categories.
	 */
	private String cate_id = "0";
	private String order_type = "default";
	private String bid = "0";
	private String t_id = "0";
	private String qid = "0";
	/**
	 * Set by each init*RequestData method and read by the NetXUtils.getJson call right after it,
	 * so a builder and its getJson call must stay together.
	 */
	private String requestUrl;
	/**
	 * Looked up by the same id as pullto_listView, so both fields hold the same widget.
	 */
	private PullToRefreshListView prlv;
	private RadioGroup rg;
	private RadioButton rb0, rb1, rb2, rb3, rb4;
	private PullToRefreshListView pullto_listView;

	/**
	 * One-based page number, sent as a string; loaders replace their list when it is 1 and append
	 * to it when it is higher.
	 */
	private int currPage = 1;
	// 已加载的各页，上拉加载的下一页接在其后
	private ArrayList<HomePageSupperDealList> goodsList = new ArrayList<HomePageSupperDealList>();
	/**
	 * Store results, replaced on page 1 and added to on later pages; the three lists below do the
	 * same for group deals, coupons and events.
	 */
	private ArrayList<HomePageSupperList> storeList = new ArrayList<HomePageSupperList>();
	private List<HomePageDealList> tuanList = new ArrayList<HomePageDealList>();
	private List<HomePageYouHuiList> youhuiList = new ArrayList<HomePageYouHuiList>();
	private List<HomePageEventList> eventList = new ArrayList<HomePageEventList>();
	private TextView search_tv;
	private ImageView search_btn;
	/**
	 * Sent only in the coupon request, in the slot where the other builders pass null.
	 */
	private String quan_id = "0";
	private LinearLayout title_ll;
	private EditText search_et;
	/**
	 * Trimmed search text from the last search click; a tab switch clears it, so a new category
	 * starts with no keyword.
	 */
	private String keyword = "";
	// 标记：0为商品，1为商家，2为团购，3为优惠，4为活动
	protected int flag = 0;
	/**
	 * Built in initClickEvent; onTouch sends every list touch to it.
	 */
	private GestureDetector mGesture;
	/**
	 * Minimum rightward movement in pixels, from the down point to the up point, before a fling
	 * closes the screen.
	 */
	private static final float FLING_MIN_DISTANCE = 300.0F;
	/**
	 * The ListView inside pullto_listView; every adapter and item-click listener is set on it, so
	 * initView must run before any binder.
	 */
	private ListView lv_show;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_deal);
		// initView must come first, since the other two calls use lv_show, rg and the buttons it
		// finds. It also checks rb0 before initClickEvent adds the radio-group listener, so that
		// check starts no load, and initGoodsData loads the first goods page itself.
		initView();
		initGoodsData();
		initClickEvent();
	}

	private void initClickEvent() {
		// Touches on the list reach onTouch and then mGesture, which calls back into this
		// activity's gesture methods.
		lv_show.setOnTouchListener(this);
		lv_show.setLongClickable(true);
		mGesture = new GestureDetector(this);
		ImageView img_back = (ImageView) findViewById(R.id.img_back);
		img_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// A tab change starts the new category from scratch: page 1, an empty list view, and a
		// cleared search box and keyword. The loaders do not read flag, so setting it after the
		// load call does not change the request; it matters for later searches and pulls.
		rg.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				currPage = 1;
				switch (checkedId) {
				case R.id.search_deal_rb0:
					// Removing the adapter clears the old category's rows at once, before the new
					// response comes in.
					lv_show.setAdapter(null);
					search_et.setText("");
					keyword = "";
					initGoodsData();
					flag = 0;
					break;
				case R.id.search_deal_rb1:
					lv_show.setAdapter(null);
					search_et.setText("");
					keyword = "";
					initStoreData();
					flag = 1;
					break;
				case R.id.search_deal_rb2:
					lv_show.setAdapter(null);
					search_et.setText("");
					keyword = "";
					initTuanData();
					flag = 2;
					break;

				case R.id.search_deal_rb3:
					lv_show.setAdapter(null);
					search_et.setText("");
					keyword = "";
					initYouhuiData();
					flag = 3;
					break;
				case R.id.search_deal_rb4:
					lv_show.setAdapter(null);
					flag = 4;
					search_et.setText("");
					keyword = "";
					initEventData();
					break;
				default:
					break;
				}
			}
		});
		search_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// A search keeps the current category and starts it again at page 1 with the new
				// trimmed keyword; an empty box sends the empty string.
				keyword = search_et.getText().toString().trim();
				currPage = 1;
				if (flag == 0) {
					initGoodsData();
				} else if (flag == 1) {
					initStoreData();
				} else if (flag == 2) {
					initTuanData();
				} else if (flag == 3) {
					initYouhuiData();
				} else if (flag == 4) {
					initEventData();
				}
			}
		});
		// Does the same as the search button, so tapping the text label also runs a search.
		search_tv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				keyword = search_et.getText().toString().trim();
				currPage = 1;
				if (flag == 0) {
					initGoodsData();
				} else if (flag == 1) {
					initStoreData();
				} else if (flag == 2) {
					initTuanData();
				} else if (flag == 3) {
					initYouhuiData();
				} else if (flag == 4) {
					initEventData();
				}
			}
		});
	}

	/**
	 * Builds the event request and sends it; ok parses the "item" array. Page 1 starts a new list,
	 * and later pages are added to eventList itself, so the list grows. For example, page 1 with
	 * 10 items shows 10, and pulling up to a page 2 with 10 more shows 20. Each response rebuilds
	 * the adapter over the whole list. If "item" is missing or the JSON does not parse, the
	 * exception is logged and the shown list stays as it was.
	 */
	protected void initEventData() {
		initEventRequestData();
		NetXUtils.getJson(this, requestUrl, new NetState() {
			// Fields of the callback object, not the activity; only totalList matters beyond one
			// call.
			List<HomePageEventList> totalList;
			JSONObject jo;
			JSONArray itemJa;

			@Override
			public void ok(String data) {
				try {
					// 刷新成功之后结束刷新，否则会一直显示刷新的动画。
					pullto_listView.onRefreshComplete();
					jo = new JSONObject(data);
					itemJa = jo.getJSONArray("item");
					// currPage is read when the response arrives, not when the request was sent.
					totalList = currPage == 1 ? new ArrayList<HomePageEventList>() : eventList;
					App.logMessage("TAG", "requestUrl---->" + requestUrl);
					App.logMessage("TAG", "data---->" + data);

					Gson gson = new Gson();
					Type type = new TypeToken<List<HomePageEventList>>() {
					}.getType();
					List<HomePageEventList> list = gson.fromJson(
							itemJa.toString(), type);
					// An empty page still leaves the existing rows on screen; the toast only
					// reports that page N had nothing.
					if (list.size() == 0) {
						App.toastMessage(SearchDealListActivity.this, "第"
								+ currPage + "页,没有更多数据了");
					}
					totalList.addAll(list);
					eventList = totalList;
					initEventSupperList(totalList);

				} catch (JSONException e) {
					e.printStackTrace();
					App.logMessage("TAG", "JSONException---->JSONException");
				}
			}

			@Override
			public void error(String data) {
				loadFailed();
				App.logMessage("TAG", "NetXUtils---->error");
			}
		});
	}

	/**
	 * Binds the event list and opens EventDetailActivity with the item's id. Position 0 is skipped
	 * and the other positions are shifted by one, so position 1 maps to hpslbs index 0.
	 */
	protected void initEventSupperList(final List<HomePageEventList> hpslbs) {
		HomePageEventListAdapter adapter = new HomePageEventListAdapter(hpslbs,
				this);
		lv_show.setAdapter(adapter);
		lv_show.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(SearchDealListActivity.this,
						EventDetailActivity.class);
				if (position > 0) {
					intent.putExtra("id", hpslbs.get(position - 1).getId());
					startActivity(intent);
				}
			}
		});
	}

	/**
	 * Builds the URL in the same four steps as the other builders: request object, JSON with the
	 * keyword added, Base64, then App.urlEncode. Only the category string and the filter fields
	 * differ. With Base64.DEFAULT the encoded text can contain '+', '/', '=' and line breaks, and
	 * App.urlEncode runs on it before it is added after App.baseUrl.
	 */
	private void initEventRequestData() {
		MyRequestData hprd = new MyRequestData(cate_id, App.city_id, "events",
				null, "null", 39.987734, 116.320621, "null", currPage + "",
				qid, App.sess_id, t_id, null, null, order_type, null, null,
				null, null, null);
		MyRequestDataAfter hprda = new MyRequestDataAfter(0, 1, "events",
				"null", "app", "android");

		String hprdBeforeBase64 = MyRequestData.getMerchantKeyWordListJson(hprd,
				keyword);

		String hprdBase64 = Base64.encodeToString(
				hprdBeforeBase64.getBytes(), Base64.DEFAULT);

		String hprdUrlEncode = App.urlEncode(hprdBase64);

		// The fixed parameters follow the encoded block in this order: i_type, r_type, ctl, act,
		// from, dev_type, each taken from hprda.
		requestUrl = App.baseUrl + hprdUrlEncode + "&i_type="
				+ hprda.getI_type() + "&r_type=" + hprda.getR_type() + "&ctl="
				+ hprda.getCtl() + "&act=" + hprda.getAct() + "&from="
				+ hprda.getFrom() + "&dev_type=" + hprda.getDev_type();
	}

	/**
	 * Coupon loader, same replace-or-append rule as the event loader; refresh is ended only after
	 * the array parses, and the list then grows and is rebound through initYouHuiSupperList.
	 */
	protected void initYouhuiData() {
		initYouhuiRequestData();
		NetXUtils.getJson(this, requestUrl, new NetState() {
			List<HomePageYouHuiList> totalList;
			JSONObject jo;
			JSONArray itemJa, navsJa, quanJa, bcateJa;

			@Override
			public void ok(String data) {
				try {

					jo = new JSONObject(data);
					itemJa = jo.getJSONArray("item");
					totalList = currPage == 1 ? new ArrayList<HomePageYouHuiList>() : youhuiList;

					Gson gson = new Gson();
					Type type = new TypeToken<List<HomePageYouHuiList>>() {
					}.getType();
					List<HomePageYouHuiList> list = gson.fromJson(
							itemJa.toString(), type);

					if (list.size() == 0) {
						App.toastMessage(SearchDealListActivity.this, "第"
								+ currPage + "页,没有更多数据了");
					}

					// 刷新成功之后结束刷新，否则会一直显示刷新的动画。
					pullto_listView.onRefreshComplete();
					// For later pages totalList is youhuiList itself, so the assignment below
					// changes what the field points to only on page 1.
					totalList.addAll(list);
					youhuiList = totalList;
					initYouHuiSupperList(totalList);

				} catch (JSONException e) {
					e.printStackTrace();
					App.logMessage("TAG", "JSONException---->JSONException");
				}
			}

			@Override
			public void error(String data) {
				loadFailed();
				App.logMessage("TAG", "NetXUtils---->error");
			}
		});
	}

	/**
	 * Opens CouponDetailActivity with the tapped coupon's id, with the same one-position shift as
	 * the event list.
	 */
	protected void initYouHuiSupperList(final List<HomePageYouHuiList> hpslbs) {
		HomePageYhListAdapter adapter = new HomePageYhListAdapter(hpslbs, this);
		lv_show.setAdapter(adapter);
		lv_show.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(SearchDealListActivity.this,
						CouponDetailActivity.class);
				if (position > 0) {
					intent.putExtra("id", hpslbs.get(position - 1).getId());
					startActivity(intent);
				}
			}
		});
	}

	/**
	 * The only coupon-specific inputs are the "youhuis" category and quan_id.
	 */
	private void initYouhuiRequestData() {
		MyRequestData hprd = new MyRequestData(cate_id, App.city_id,
				"youhuis", null, "null", 39.987734, 116.320621, "null",
				currPage + "", qid, App.sess_id, t_id, null, quan_id,
				order_type, null, null, null, null, null);
		MyRequestDataAfter hprda = new MyRequestDataAfter(0, 1, "youhuis",
				"null", "app", "android");

		String hprdBeforeBase64 = MyRequestData.getMerchantKeyWordListJson(hprd,
				keyword);

		String hprdBase64 = Base64.encodeToString(
				hprdBeforeBase64.getBytes(), Base64.DEFAULT);

		String hprdUrlEncode = App.urlEncode(hprdBase64);

		requestUrl = App.baseUrl + hprdUrlEncode + "&i_type="
				+ hprda.getI_type() + "&r_type=" + hprda.getR_type() + "&ctl="
				+ hprda.getCtl() + "&act=" + hprda.getAct() + "&from="
				+ hprda.getFrom() + "&dev_type=" + hprda.getDev_type();
	}

	/**
	 * Group-deal loader: parses "item", starts a new list on page 1 or adds to tuanList, ends the
	 * refresh, then rebinds through initGrouponSupperList.
	 */
	protected void initTuanData() {
		initTuanRequestData();
		NetXUtils.getJson(this, requestUrl, new NetState() {
			List<HomePageDealList> totalList;

			JSONObject jo;
			JSONArray itemJa, navsJa, quanJa, bcateJa;

			@Override
			public void ok(String data) {
				try {
					jo = new JSONObject(data);
					itemJa = jo.getJSONArray("item");
					totalList = currPage == 1 ? new ArrayList<HomePageDealList>() : tuanList;

					Log.i("促销", "促销data====" + data);
					Gson gson = new Gson();
					Type type = new TypeToken<List<HomePageDealList>>() {
					}.getType();
					List<HomePageDealList> list = gson.fromJson(itemJa.toString(), type);
					if (list.size() == 0) {
						App.toastMessage(SearchDealListActivity.this, "第"
								+ currPage + "页,没有更多数据了");
					}
					// 刷新成功之后结束刷新，否则会一直显示刷新的动画。
					pullto_listView.onRefreshComplete();
					totalList.addAll(list);
					tuanList = totalList;
					initGrouponSupperList(totalList);
				} catch (JSONException e) {
					e.printStackTrace();
					App.logMessage("TAG", "JSONException---->JSONException");
				}
			}

			@Override
			public void error(String data) {
				loadFailed();
				App.logMessage("TAG", "NetXUtils---->error");
			}
		});

	}

	/**
	 * This list and the goods list both open GrouponDetailActivity; this one passes extra flag 1
	 * and initDealSupperList passes 2.
	 */
	protected void initGrouponSupperList(final List<HomePageDealList> hpslbs) {
		HomePageDealListAdapter adapter = new HomePageDealListAdapter(hpslbs,
				this);
		lv_show.setAdapter(adapter);
		lv_show.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(SearchDealListActivity.this,
						GrouponDetailActivity.class);
				if (position > 0) {
					intent.putExtra("id", hpslbs.get(position - 1).getId());
					intent.putExtra("flag", 1);
					startActivity(intent);
				}
			}
		});
	}

	/**
	 * Uses the "tuan" category with the same filters as the store request.
	 */
	private void initTuanRequestData() {
		MyRequestData hprd = new MyRequestData(cate_id, App.city_id, "tuan",
				null, "null", 39.987734, 116.320621, "null", currPage + "", qid,
				App.sess_id, t_id, null, null, order_type, null, null, null,
				null, null);
		MyRequestDataAfter hprda = new MyRequestDataAfter(0, 1, "tuan", "null",
				"app", "android");

		String hprdBeforeBase64 = MyRequestData.getMerchantKeyWordListJson(hprd,
				keyword);

		String hprdBase64 = Base64.encodeToString(
				hprdBeforeBase64.getBytes(), Base64.DEFAULT);

		String hprdUrlEncode = App.urlEncode(hprdBase64);

		requestUrl = App.baseUrl + hprdUrlEncode + "&i_type="
				+ hprda.getI_type() + "&r_type=" + hprda.getR_type() + "&ctl="
				+ hprda.getCtl() + "&act=" + hprda.getAct() + "&from="
				+ hprda.getFrom() + "&dev_type=" + hprda.getDev_type();
	}

	/**
	 * Loader for the goods tab, also called from onCreate for the first screen. Page 1 makes a new
	 * ArrayList and later pages add to goodsList, then initDealSupperList rebinds the whole list.
	 */
	private void initGoodsData() {
		initGoodsRequestData();
		NetXUtils.getJson(this, requestUrl, new NetState() {
			ArrayList<HomePageSupperDealList> totalList = null;

			JSONObject jo;
			JSONArray itemJa;

			@Override
			public void ok(String data) {
				Log.i("商城详情", "商城详情页==" + data);
				try {

					jo = new JSONObject(data);
					itemJa = jo.getJSONArray("item");
					// On a new list the old goodsList is simply dropped when the field is replaced
					// below.
					totalList = currPage == 1 ? new ArrayList<HomePageSupperDealList>() : goodsList;

					Gson gson = new Gson();
					Type type = new TypeToken<List<HomePageSupperDealList>>() {
					}.getType();
					List<HomePageSupperDealList> list = gson.fromJson(
							itemJa.toString(), type);

					if (list.size() == 0) {
						App.toastMessage(SearchDealListActivity.this, "第"
								+ currPage + "页,没有更多数据了");
					}
					// 刷新成功之后结束刷新，否则会一直显示刷新的动画。
					pullto_listView.onRefreshComplete();
					totalList.addAll(list);
					goodsList = totalList;
					initDealSupperList(totalList);

				} catch (JSONException e) {
					e.printStackTrace();
					App.logMessage("TAG", "JSONException---->JSONException");
				}
			}

			@Override
			public void error(String data) {
				loadFailed();
				App.logMessage("TAG", "NetXUtils---->error");
			}
		});
	}

	/**
	 * Opens GrouponDetailActivity with the goods id and flag 2. Positions are shifted by one, so
	 * position 3 opens hpslbs.get(2).
	 */
	protected void initDealSupperList(final ArrayList<HomePageSupperDealList> hpslbs) {
		HomePageSuperDealListAdapter adapter = new HomePageSuperDealListAdapter(
				hpslbs, this);
		lv_show.setAdapter(adapter);
		lv_show.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(SearchDealListActivity.this,
						GrouponDetailActivity.class);
				Log.i("商品的position", "position==" + position + "id==" + id);
				if (position > 0) {
					intent.putExtra("id", hpslbs.get(position - 1).getId());
					intent.putExtra("flag", 2);
					startActivity(intent);
				}
			}
		});
	}

	/**
	 * Unlike the other builders, this one passes bid and leaves the qid slot null.
	 */
	private void initGoodsRequestData() {
		MyRequestData hprd = new MyRequestData(cate_id, App.city_id, "goods",
				null, "null", 39.987734, 116.320621, "null", currPage + "",
				null, App.sess_id, t_id, bid, null, order_type, null, null,
				null, null, null);
		MyRequestDataAfter hprda = new MyRequestDataAfter(0, 1, "goods",
				"null", "app", "android");

		String hprdBeforeBase64 = MyRequestData.getMerchantKeyWordListJson(hprd,
				keyword);

		String hprdBase64 = Base64.encodeToString(hprdBeforeBase64.getBytes(),
				Base64.DEFAULT);

		String hprdUrlEncode = App.urlEncode(hprdBase64);

		requestUrl = App.baseUrl + hprdUrlEncode + "&i_type="
				+ hprda.getI_type() + "&r_type=" + hprda.getR_type() + "&ctl="
				+ hprda.getCtl() + "&act=" + hprda.getAct() + "&from="
				+ hprda.getFrom() + "&dev_type=" + hprda.getDev_type();
	}

	/**
	 * Store loader with the same replace-or-append rule, storing into storeList. A JSON error is
	 * only printed here, and error logs the raw failure text.
	 */
	protected void initStoreData() {
		initStoreRequestData();
		NetXUtils.getJson(this, requestUrl, new NetState() {
			ArrayList<HomePageSupperList> totalList;
			JSONObject jo;
			JSONArray itemJa;

			@Override
			public void ok(String data) {

				Log.i("dat", "dat=======" + data);
				try {

					jo = new JSONObject(data);
					itemJa = jo.getJSONArray("item");
					totalList = currPage == 1 ? new ArrayList<HomePageSupperList>() : storeList;

					Gson gson = new Gson();
					Type type = new TypeToken<List<HomePageSupperList>>() {
					}.getType();
					List<HomePageSupperList> list = gson.fromJson(
							itemJa.toString(), type);

					if (list.size() == 0) {
						App.toastMessage(SearchDealListActivity.this, "第"
								+ currPage + "页,没有更多数据了");
					}
					// 刷新成功之后结束刷新，否则会一直显示刷新的动画。
					pullto_listView.onRefreshComplete();
					totalList.addAll(list);
					storeList = totalList;
					initMerchatSupperList(totalList);

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void error(String data) {
				loadFailed();
				App.logMessage("-TAG", data);
			}
		});
	}

	/**
	 * Opens MerchantDetailActivity with the store id; position 0 does nothing.
	 */
	protected void initMerchatSupperList(final ArrayList<HomePageSupperList> hpslbs) {
        MerchantItemListAdapter adapter = new MerchantItemListAdapter(hpslbs,this);
        lv_show.setAdapter(adapter);
        Log.i("商品的详情点击界面","商品的详情点击界面=======");
        lv_show.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                Log.i("商品的详情点击界面","商品的详情点击界面=======position==="+position);
                Intent intent = new Intent(SearchDealListActivity.this,
                		MerchantDetailActivity.class);
                if (position > 0) {
                    intent.putExtra("id", hpslbs.get(position - 1).getId());
                    startActivity(intent);
                }
            }
        });
    }

	/**
	 * Builds the "stores" request and also logs the JSON before Base64, which is the only readable
	 * form of the request.
	 */
	private void initStoreRequestData() {
		MyRequestData hprd = new MyRequestData(cate_id, App.city_id, "stores",
				null, "null", 39.987734, 116.320621, "null", currPage + "", qid,
				App.sess_id, t_id, null, null, order_type, null, null, null,
				null, null);
		MyRequestDataAfter hprda = new MyRequestDataAfter(0, 1, "stores",
				"null", "app", "android");

		String hprdBeforeBase64 = MyRequestData.getMerchantKeyWordListJson(hprd,
				keyword);

		String hprdBase64 = Base64.encodeToString(hprdBeforeBase64.getBytes(),
				Base64.DEFAULT);

		String hprdUrlEncode = App.urlEncode(hprdBase64);

		requestUrl = App.baseUrl + hprdUrlEncode + "&i_type="
				+ hprda.getI_type() + "&r_type=" + hprda.getR_type() + "&ctl="
				+ hprda.getCtl() + "&act=" + hprda.getAct() + "&from="
				+ hprda.getFrom() + "&dev_type=" + hprda.getDev_type();
		// Logged after requestUrl is set, so the URL is ready even if logging is turned off.
		App.logMessage("TAG", "hprdBeforeBase64---->" + hprdBeforeBase64);
	}

	private void initView() {
		prlv = (PullToRefreshListView) findViewById(R.id.search_deal);
		rg = (RadioGroup) findViewById(R.id.search_radiogroup);
		rb0 = (RadioButton) findViewById(R.id.search_deal_rb0);
		rb1 = (RadioButton) findViewById(R.id.search_deal_rb1);
		rb2 = (RadioButton) findViewById(R.id.search_deal_rb2);
		rb3 = (RadioButton) findViewById(R.id.search_deal_rb3);
		rb4 = (RadioButton) findViewById(R.id.search_deal_rb4);
		search_btn = (ImageView) findViewById(R.id.search_btn);
		search_tv =(TextView)findViewById(R.id.search_tv);
		// The listener is not attached yet, so this check only sets the starting tab.
		rb0.setChecked(true);

		search_et = (EditText) findViewById(R.id.search_et);

		// Modle使用双向的方式，既支持顶部刷新也支持底部加载
		pullto_listView = (PullToRefreshListView) findViewById(R.id.search_deal);
		pullto_listView.setMode(Mode.BOTH);
		// Both pull directions reload the category chosen by flag. Pull-down sets page 1, so the
		// loader replaces the list; pull-up raises the page first, so the loader appends. For
		// example, from page 2 a pull-up asks for page 3, and if that fails loadFailed sets it
		// back to 2.
		pullto_listView
				.setOnRefreshListener(new OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// 每次下拉刷新，数据都会加载第一页，所以记得将加载的页数初始化为第一页
						currPage = 1;
						if (flag == 0) {
							initGoodsData();
						} else if (flag == 1) {
							initStoreData();
						} else if (flag == 2) {
							initTuanData();
						} else if (flag == 3) {
							initYouhuiData();
						} else if (flag == 4) {
							initEventData();
						}
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						currPage++;
						if (flag == 0) {
							initGoodsData();
						} else if (flag == 1) {
							initStoreData();
						} else if (flag == 2) {
							initTuanData();
						} else if (flag == 3) {
							initYouhuiData();
						} else if (flag == 4) {
							initEventData();
						}
					}
				});

		// 实际的listview，真正的们侦听点击事件的时候使用这个。
		lv_show = pullto_listView.getRefreshableView();
	}

	/**
	 * Runs only for touches no child view took; it hides the keyboard from the focused view so
	 * tapping empty space closes it. Without a focused view there is no token to pass, so the call
	 * is skipped.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE );
		View focus = getCurrentFocus();
		if (focus != null) {
			imm.hideSoftInputFromWindow(focus.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
		return super.onTouchEvent(event);
	}
	private void hidesoftWindow(){
		InputMethodManager imm = (InputMethodManager)getSystemService(
			Context.INPUT_METHOD_SERVICE );
			imm.hideSoftInputFromWindow(search_et.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}

	@Override
	public boolean onDown(MotionEvent e) {
		// Returning false keeps onTouch from taking the down event, so the ListView still scrolls
		// and handles item clicks.
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
						   float velocityY) {
		// Horizontal movement from the first down point to the up point; positive means rightward.
		// For example, moving from x=50 to x=400 gives 350, over 300, and with velocityX 800, over
		// 100, the activity finishes. A leftward fling gives a negative x and never finishes it.
		float x = e2.getX() - e1.getX();
		//向右滑动
		if (x > FLING_MIN_DISTANCE
				&& Math.abs(velocityX) > FLING_MIN_VELOCITY) {
			finish();
		}
		// Returning false leaves the up event to the ListView even after a fling.
		return false;

	}

	@Override
	public void onLongPress(MotionEvent e) {
		
		
		
	}

	@Override
	public void onShowPress(MotionEvent e) {
		
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		
		return false;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		

		// Whatever the detector reports is returned as consumed, and with the gesture callbacks
		// here returning false the list keeps its normal touch handling.
		return mGesture.onTouchEvent(event);
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	// 加载失败：停下刷新，页数退回，提示网络错误
	private void loadFailed() {
		// Ends the refresh spinner for both pull directions so the list can be pulled again.
		pullto_listView.onRefreshComplete();
		// Page 1 is never lowered. For example, a failed pull-up from page 4 to 5 returns to 4, so
		// the next pull-up asks for page 5 again.
		if (currPage > 1) {
			currPage--; // 加载失败，页数退回
		}
		App.toastMessage(this, "网络错误");
	}
}
