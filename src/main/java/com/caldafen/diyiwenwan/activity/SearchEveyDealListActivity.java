/*
 * Runs a paged keyword search over one of six listing kinds, picked by the integer "flag" extra (0
 * goods, 1 stores, 2 tuan, 3 youhui, 4 events, 5 scores), and shows the results in a
 * pull-to-refresh list. Each kind has three parts: a request builder that writes the shared
 * requestUrl, a loader that fetches that URL through NetXUtils and parses the "item" array with
 * Gson, and a binder that installs an adapter and a click handler that opens the matching detail
 * screen. All paths share currPage: a search or pull-down resets it to 1, a pull-up raises it, and
 * loadFailed lowers it again. A rightward fling on the list closes the screen.
 */
package com.caldafen.diyiwenwan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.caldafen.diyiwenwan.R;
import com.caldafen.diyiwenwan.adapter.HomePageDealListAdapter;
import com.caldafen.diyiwenwan.adapter.HomePageEventListAdapter;
import com.caldafen.diyiwenwan.adapter.HomePageSuperDealListAdapter;
import com.caldafen.diyiwenwan.adapter.HomePageYhListAdapter;
import com.caldafen.diyiwenwan.adapter.IntegralListAdapter;
import com.caldafen.diyiwenwan.adapter.MerchantItemListAdapter;
import com.caldafen.diyiwenwan.base.App;
import com.caldafen.diyiwenwan.base.BaseActivity;
import com.caldafen.diyiwenwan.bean.HomePageDealList;
import com.caldafen.diyiwenwan.bean.HomePageEventList;
import com.caldafen.diyiwenwan.bean.HomePageSupperDealList;
import com.caldafen.diyiwenwan.bean.HomePageSupperList;
import com.caldafen.diyiwenwan.bean.HomePageYouHuiList;
import com.caldafen.diyiwenwan.bean.HomepageIntegral;
import com.caldafen.diyiwenwan.bean.MyRequestData;
import com.caldafen.diyiwenwan.bean.MyRequestDataAfter;
import com.caldafen.diyiwenwan.utils.NetXUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own touch and gesture listener, so touches on the list pass through mGesture to the
 * gesture callbacks below.
 */
public class SearchEveyDealListActivity extends BaseActivity implements
		View.OnTouchListener, GestureDetector.OnGestureListener {

	private EditText search_et;
	private TextView search_tv;
	private TextView search_title;
	private ImageView search_btn;
	private PullToRefreshListView pullto_listView;
	private ListView lv_show;

	/**
	 * This class never reassigns cate_id, order_type, bid, t_id or qid, so every request sends
	 * these defaults as its filter values.
	 */
	private String cate_id = "0";
	private String order_type = "default";
	private String bid = "0";
	private String t_id = "0";
	private String qid = "0";
	/**
	 * 1-based page number shared by all six loaders; the request builders read it to fill in the
	 * page field, and the loaders use it to choose between replacing and appending.
	 */
	private int currPage = 1;
	// 已加载的各页，上拉加载的下一页接在其后
	private ArrayList<HomePageSupperDealList> goodsList = new ArrayList<HomePageSupperDealList>();
	/**
	 * Like goodsList, each list below holds every page loaded so far for its kind, and only the
	 * list that matches flag is ever filled.
	 */
	private ArrayList<HomePageSupperList> storeList = new ArrayList<HomePageSupperList>();
	private List<HomePageDealList> tuanList = new ArrayList<HomePageDealList>();
	private List<HomePageYouHuiList> youhuiList = new ArrayList<HomePageYouHuiList>();
	private List<HomePageEventList> eventList = new ArrayList<HomePageEventList>();
	private List<HomepageIntegral> scoreList = new ArrayList<HomepageIntegral>();

	/**
	 * Sent only by initYouhuiRequestData, and never reassigned here.
	 */
	private String quan_id = "0";
	/**
	 * Starts empty and is replaced by the trimmed text of search_et on each search tap;
	 * pull-to-refresh reuses the last value.
	 */
	private String keyword = "";
	/**
	 * Written by an init*RequestData method and read right after by NetXUtils.getJson in the
	 * matching loader.
	 */
	private String requestUrl;
	/**
	 * Chooses the listing kind for the whole life of the screen; every dispatch branch checks it
	 * against 0 to 5.
	 */
	private int flag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_evey_deal);
		// initPre must come before initData because initData branches on flag, and initView must
		// come before initData and initClickEvent because both use the views it looks up.
		initPre();
		initView();
		initData();
		initClickEvent();
	}

	/**
	 * Sets the title and starts the first load at page 1. A flag outside 0 to 5 leaves the title
	 * as laid out and sends no request.
	 */
	private void initData() {
		if (flag == 0) {
			search_title.setText("商品查找");

			initGoodsData();
		} else if (flag == 1) {

			search_title.setText("商家查找");

			initStoreData();
		} else if (flag == 2) {

			search_title.setText("促销查找");

			initTuanData();
		} else if (flag == 3) {

			search_title.setText("优惠查找");

			initYouhuiData();
		} else if (flag == 4) {

			search_title.setText("活动查找");

			initEventData();
		}else if (flag==5) {
			
			search_title.setText("积分商品查找");
			initScoreData();
		}

	}

	private void initScoreData() {
		// Must run first: it overwrites requestUrl with the current page and keyword, and getJson
		// reads that field on the next line.
		initScoreRequestData();
		NetXUtils.getJson(this, requestUrl, new NetXUtils.NetState() {

			private JSONArray itemJa;
			private JSONObject jo;
			private List<HomepageIntegral> totalList;

			@Override
			public void ok(String data) {
				try {
					jo = new JSONObject(data);
					itemJa = jo.getJSONArray("item");
					// Page 1 starts a new list; any later page appends to scoreList in place.
					// Example: page 1 brings 10 items and gives 10 rows, then page 2 brings 10
					// more into the same list for 20.
					totalList = currPage == 1 ? new ArrayList<HomepageIntegral>() : scoreList;

				    Gson gson = new Gson();
				    java.lang.reflect.Type type = new TypeToken<List<HomepageIntegral>>(){}.getType();
				    List<HomepageIntegral> hps = gson.fromJson(itemJa.toString(), type);
					
				    // An empty page only shows a toast. currPage is not lowered, so the next
				    // pull-up asks for the page after this one.
				    if (hps.size()==0) {
				    	App.toastMessage(SearchEveyDealListActivity.this, "第"+currPage+"页,无数据...");
					}
					
					pullto_listView.onRefreshComplete();
					totalList.addAll(hps);
					scoreList = totalList;
					// A new adapter is built over the whole accumulated list on every page, not
					// only over the page just received.
					initIntegralSupperList(totalList);
				} catch (JSONException e) {
					e.printStackTrace();
					App.logMessage("TAG", "JSONException---->JSONException");
				}
			}

			@Override
			public void error(String data) {
				// loadFailed stops the indicator and undoes the page increment that a pull-up
				// made.
				loadFailed();
				App.logMessage("TAG", "NetXUtils---->error");
			}

		});
	}
	
	/**
	 * The click handler captures hpslbs, which is the same list object that later pages append to,
	 * so new rows resolve to the right element.
	 */
	protected void initIntegralSupperList(final List<HomepageIntegral> hpslbs) {
		IntegralListAdapter hpsla = new IntegralListAdapter(hpslbs, this);
		lv_show.setAdapter(hpsla);
		lv_show.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Log.i("积分商城的position", "position==" + position+"id=="+id);
				// The handlers treat position 0 as a row ahead of the data, so row n maps to
				// element n-1, and a tap on position 0 does nothing.
				if (position > 0) {
					Intent intent = new Intent(SearchEveyDealListActivity.this,
							IntegraDeailActivity.class);
					intent.putExtra("id", hpslbs.get(position - 1).getId());
					startActivity(intent);
				}
			}
		});

	}
	
	/**
	 * Builds the scores request. It serializes hprd together with keyword to JSON, Base64-encodes
	 * that, URL-encodes the result and appends it to App.baseUrl, then adds the fixed i_type,
	 * r_type, ctl, act, from and dev_type values from mrda.
	 */
	private void initScoreRequestData() {
		// currPage goes in as a decimal string, for example page 3 becomes "3". Scores requests
		// send bid and pass null where the other kinds send qid.
		MyRequestData hprd = new MyRequestData(cate_id, App.city_id, "scores",
				null, "null", 39.987734, 116.320621, "null", currPage + "",
				null, App.sess_id, t_id, bid, null, order_type, null,
				null, null, null, null);

		MyRequestDataAfter mrda = new MyRequestDataAfter(0, 1, "scores",
				"null", "app", "android");

		String hprdBeforeBase64 = MyRequestData.getMerchantKeyWordListJson(hprd,keyword);

		// Base64.DEFAULT wraps lines and pads, so the text can contain '+', '/', '=' and newline
		// characters. It is passed through App.urlEncode before it goes into the URL.
		byte[] hprdByte = Base64.encodeToString(hprdBeforeBase64.getBytes(),
				Base64.DEFAULT).getBytes();

		// Turning the Base64 text into bytes and back gives the same ASCII text;
		// initStoreRequestData leaves out this round trip.
		String hprdAfterEncode = App.urlEncode(new String(hprdByte));

		String i_typeStr = mrda.getI_type();
		String r_typeStr = mrda.getR_type();
		String ctlStr = mrda.getCtl();
		String actStr = mrda.getAct();
		String fromStr = mrda.getFrom();
		String dev_typeStr = mrda.getDev_type();

		requestUrl = App.baseUrl + hprdAfterEncode + "&i_type=" + i_typeStr
				+ "&r_type=" + r_typeStr + "&ctl=" + ctlStr + "&act=" + actStr
				+ "&from=" + fromStr + "&dev_type=" + dev_typeStr;
	}

	private void initPre() {
		// A missing extra gives 0, so the screen then searches goods.
		flag = getIntent().getIntExtra("flag", 0);

	}

	private void initClickEvent() {

		// onTouch hands every list touch to mGesture. The callbacks below return false, which
		// leaves scrolling and item clicks to the ListView.
		lv_show.setOnTouchListener(this);
		lv_show.setLongClickable(true);
		// The one-argument constructor takes this activity as the OnGestureListener, so onFling
		// receives the list's gestures.
		mGesture = new GestureDetector(this);

		ImageView img_rl_return = (ImageView) findViewById(R.id.img_back);
		img_rl_return.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SearchEveyDealListActivity.this.finish();
			}
		});
		search_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The search icon and the search text run the same steps: read the trimmed
				// keyword, reset the page and reload the current kind.
				keyword = search_et.getText().toString().trim();
				// Resetting to 1 makes the loader replace the list instead of appending the new
				// results to the old keyword's rows.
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

				} else if (flag==5) {
					
					initScoreData();
				}
			}
		});
		
		
		

		search_tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Same steps as the search icon handler above.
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

				} else if (flag==5) {
					
					initScoreData();
				}
			}
		});

	}

	/**
	 * Loads events. It follows the same fetch, parse and merge steps as initScoreData.
	 */
	protected void initEventData() {

		initEventRequestData();
		NetXUtils.getJson(this, requestUrl, new NetXUtils.NetState() {

			private JSONArray itemJa;
			private JSONObject jo;
			private List<HomePageEventList> totalList;

			@Override
			public void ok(String data) {
				try {
					// Here the indicator is stopped before parsing, so it also ends when the
					// response has no item array.
					pullto_listView.onRefreshComplete();
					jo = new JSONObject(data);
					itemJa = jo.getJSONArray("item");
					// Page 1 replaces the list; later pages append to eventList.
					totalList = currPage == 1 ? new ArrayList<HomePageEventList>() : eventList;
					App.logMessage("TAG", "requestUrl---->" + requestUrl);
					App.logMessage("TAG", "data---->" + data);

					Gson gson = new Gson();
					java.lang.reflect.Type type = new TypeToken<List<HomePageEventList>>(){}.getType();
					List<HomePageEventList> hpslbs = gson.fromJson(itemJa.toString(), type);
					
					if (hpslbs.size()==0) {
						App.toastMessage(SearchEveyDealListActivity.this, "第"+currPage+"页,无数据...");
					}

					totalList.addAll(hpslbs);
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
	 * Every tap opens EventDetailActivity with the id of element position-1; position 0 starts
	 * nothing.
	 */
	protected void initEventSupperList(final List<HomePageEventList> hpslbs) {
		HomePageEventListAdapter hpsla = new HomePageEventListAdapter(hpslbs,
				this);
		lv_show.setAdapter(hpsla);
		lv_show.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				((App) getApplication()).getLoginUser();
				Intent intent = new Intent(SearchEveyDealListActivity.this,
						EventDetailActivity.class);
				if (position > 0) {
					intent.putExtra("id", hpslbs.get(position - 1).getId());
					startActivity(intent);
				}
			}
		});

	}

	/**
	 * Events send qid, with null in the bid and quan_id slots.
	 */
	private void initEventRequestData() {
		MyRequestData hprd = new MyRequestData(cate_id, App.city_id,
				"events", null, "null", 39.987734, 116.320621, "null",
				currPage + "", qid, App.sess_id, t_id, null, null, order_type,
				null, null, null, null, null);

		MyRequestDataAfter mrda = new MyRequestDataAfter(0, 1, "events",
				"null", "app", "android");

		String hprdBeforeBase64 = MyRequestData.getMerchantKeyWordListJson(hprd,keyword);

		byte[] hprdByte = Base64.encodeToString(hprdBeforeBase64.getBytes(),
				Base64.DEFAULT).getBytes();

		String hprdAfterEncode = App.urlEncode(new String(hprdByte));

		String i_typeStr = mrda.getI_type();
		String r_typeStr = mrda.getR_type();
		String ctlStr = mrda.getCtl();
		String actStr = mrda.getAct();
		String fromStr = mrda.getFrom();
		String dev_typeStr = mrda.getDev_type();

		requestUrl = App.baseUrl + hprdAfterEncode + "&i_type=" + i_typeStr
				+ "&r_type=" + r_typeStr + "&ctl=" + ctlStr + "&act=" + actStr
				+ "&from=" + fromStr + "&dev_type=" + dev_typeStr;
	}

	/**
	 * Loads youhui coupons; the merge rules are the same as for scores.
	 */
	protected void initYouhuiData() {

		initYouhuiRequestData();
		NetXUtils.getJson(this, requestUrl, new NetXUtils.NetState() {

			private JSONObject jo;
			private JSONArray itemJa;
			private JSONArray bcateJa;
			private JSONArray navsJa;
			private JSONArray quanJa;
			private List<HomePageYouHuiList> totalList;

			@Override
			public void ok(String data) {
				try {
					jo = new JSONObject(data);
					itemJa = jo.getJSONArray("item");
					// Page 1 replaces the list; later pages append to youhuiList.
					totalList = currPage == 1 ? new ArrayList<HomePageYouHuiList>() : youhuiList;

					Gson gson = new Gson();
					java.lang.reflect.Type type = new TypeToken<List<HomePageYouHuiList>>(){}.getType();
					List<HomePageYouHuiList> hpslbs = gson.fromJson(itemJa.toString(), type);
					
					if (hpslbs.size()==0) {
						App.toastMessage(SearchEveyDealListActivity.this, "第"+currPage+"页,无数据...");
					}

					pullto_listView.onRefreshComplete();

					totalList.addAll(hpslbs);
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
	 * Taps open CouponDetailActivity with the tapped coupon's id.
	 */
	protected void initYouHuiSupperList(final List<HomePageYouHuiList> hpslbs) {
		HomePageYhListAdapter hpsla = new HomePageYhListAdapter(hpslbs, this);
		lv_show.setAdapter(hpsla);
		lv_show.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(SearchEveyDealListActivity.this,
						CouponDetailActivity.class);
				if (position > 0) {
					intent.putExtra("id", hpslbs.get(position - 1).getId());
					startActivity(intent);
				}
			}
		});
	}

	/**
	 * Youhui is the only kind that sends quan_id, and it also sends qid.
	 */
	private void initYouhuiRequestData() {
		MyRequestData hprd = new MyRequestData(cate_id, App.city_id,
				"youhuis", null, "null", 39.987734, 116.320621, "null",
				currPage + "", qid, App.sess_id, t_id, null, quan_id,
				order_type, null, null, null, null, null);

		MyRequestDataAfter mrda = new MyRequestDataAfter(0, 1, "youhuis",
				"null", "app", "android");

		String hprdBeforeBase64 = MyRequestData.getMerchantKeyWordListJson(hprd,keyword);

		byte[] hprdByte = Base64.encodeToString(hprdBeforeBase64.getBytes(),
				Base64.DEFAULT).getBytes();

		String hprdAfterEncode = App.urlEncode(new String(hprdByte));

		String i_typeStr = mrda.getI_type();
		String r_typeStr = mrda.getR_type();
		String ctlStr = mrda.getCtl();
		String actStr = mrda.getAct();
		String fromStr = mrda.getFrom();
		String dev_typeStr = mrda.getDev_type();

		requestUrl = App.baseUrl + hprdAfterEncode + "&i_type=" + i_typeStr
				+ "&r_type=" + r_typeStr + "&ctl=" + ctlStr + "&act=" + actStr
				+ "&from=" + fromStr + "&dev_type=" + dev_typeStr;
	}

	/**
	 * Loads tuan deals; the merge rules are the same as for scores.
	 */
	protected void initTuanData() {

		initTuanRequestData();
		NetXUtils.getJson(this, requestUrl, new NetXUtils.NetState() {

			private JSONObject jo;
			private JSONArray itemJa;
			private JSONArray bcateJa;
			private JSONArray navsJa;
			private JSONArray quanJa;
			private List<HomePageDealList> totalList;

			@Override
			public void ok(String data) {
				try {
					jo = new JSONObject(data);
					itemJa = jo.getJSONArray("item");
					// Page 1 replaces the list; later pages append to tuanList.
					totalList = currPage == 1 ? new ArrayList<HomePageDealList>() : tuanList;

					Log.i("促销", "促销data====" + data);
					Gson gson = new Gson();
					java.lang.reflect.Type type = new TypeToken<List<HomePageDealList>>(){}.getType();
					List<HomePageDealList> hpsls = gson.fromJson(itemJa.toString(), type);
					if (hpsls.size()==0) {
						App.toastMessage(SearchEveyDealListActivity.this, "第"+currPage+"页,无数据...");
					}

					pullto_listView.onRefreshComplete();

					totalList.addAll(hpsls);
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
	 * Tuan rows and goods rows both open GrouponDetailActivity; only the flag extra tells that
	 * screen which kind it got.
	 */
	protected void initGrouponSupperList(final List<HomePageDealList> hpslbs) {
		HomePageDealListAdapter hpsla = new HomePageDealListAdapter(hpslbs,
				this);
		lv_show.setAdapter(hpsla);
		lv_show.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(SearchEveyDealListActivity.this,
						GrouponDetailActivity.class);
				if (position > 0) {
					intent.putExtra("id", hpslbs.get(position - 1).getId());
					// 1 团购, 2 商品
					intent.putExtra("flag", 1);
					startActivity(intent);
				}

			}
		});
	}

	/**
	 * Tuan requests send qid, with null in the bid and quan_id slots.
	 */
	private void initTuanRequestData() {
		MyRequestData hprd = new MyRequestData(cate_id, App.city_id, "tuan",
				null, "null", 39.987734, 116.320621, "null", currPage + "",
				qid, App.sess_id, t_id, null, null, order_type, null, null,
				null, null, null);
		MyRequestDataAfter mrda = new MyRequestDataAfter(0, 1, "tuan", "null",
				"app", "android");
		String hprdBeforeBase64 = MyRequestData.getMerchantKeyWordListJson(hprd,keyword);
		byte[] hprdByte = Base64.encodeToString(hprdBeforeBase64.getBytes(),
				Base64.DEFAULT).getBytes();
		String hprdAfterEncode = App.urlEncode(new String(hprdByte));
		String i_typeStr = mrda.getI_type();
		String r_typeStr = mrda.getR_type();
		String ctlStr = mrda.getCtl();
		String actStr = mrda.getAct();
		String fromStr = mrda.getFrom();
		String dev_typeStr = mrda.getDev_type();
		requestUrl = App.baseUrl + hprdAfterEncode + "&i_type=" + i_typeStr
				+ "&r_type=" + r_typeStr + "&ctl=" + ctlStr + "&act=" + actStr
				+ "&from=" + fromStr + "&dev_type=" + dev_typeStr;
	}

	

	/**
	 * Loads goods, which is the kind used when the flag extra is missing.
	 */
	private void initGoodsData() {

		initGoodsRequestData();
		NetXUtils.getJson(this, requestUrl, new NetXUtils.NetState() {

			private JSONArray itemJa;
			private JSONObject jo;
			ArrayList<HomePageSupperDealList> totalList = null;

			@Override
			public void ok(String data) {
				Log.i("商城详情", "商城详情页==" + data);
				try {
					jo = new JSONObject(data);
					itemJa = jo.getJSONArray("item");
					// Page 1 replaces the list; later pages append to goodsList.
					totalList = currPage == 1 ? new ArrayList<HomePageSupperDealList>() : goodsList;

					Gson gson = new Gson();
					java.lang.reflect.Type type = new TypeToken<List<HomePageSupperDealList>>(){}.getType();
					List<HomePageSupperDealList> hps = gson.fromJson(itemJa.toString(), type);

					if (hps.size()==0) {
						App.toastMessage(SearchEveyDealListActivity.this, "第"+currPage+"页,无数据...");
					}
					pullto_listView.onRefreshComplete();
					totalList.addAll(hps);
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
	 * Takes an ArrayList because HomePageSuperDealListAdapter is built from one; taps open
	 * GrouponDetailActivity with flag 2.
	 */
	protected void initDealSupperList(final ArrayList<HomePageSupperDealList> hpslbs) {
		HomePageSuperDealListAdapter hpsla = new HomePageSuperDealListAdapter(hpslbs, this);
		lv_show.setAdapter(hpsla);
		lv_show.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(SearchEveyDealListActivity.this,
						GrouponDetailActivity.class);
				Log.i("商品的position", "position==" + position+"id=="+id);
				if (position > 0) {
					intent.putExtra("id", hpslbs.get(position - 1).getId());
					// 1 团购, 2 商品
					intent.putExtra("flag", 2);
					startActivity(intent);
				}
			
			}
		});

	}

	/**
	 * Goods requests send bid and pass null where most kinds send qid, the same as scores.
	 */
	private void initGoodsRequestData() {
		MyRequestData hprd = new MyRequestData(cate_id, App.city_id, "goods",
				null, "null", 39.987734, 116.320621, "null", currPage + "",
				null, App.sess_id, t_id, bid, null, order_type, null,
				null, null, null, null);

		MyRequestDataAfter mrda = new MyRequestDataAfter(0, 1, "goods",
				"null", "app", "android");

		String hprdBeforeBase64 = MyRequestData.getMerchantKeyWordListJson(hprd,keyword);

		byte[] hprdByte = Base64.encodeToString(hprdBeforeBase64.getBytes(),
				Base64.DEFAULT).getBytes();

		String hprdAfterEncode = App.urlEncode(new String(hprdByte));

		String i_typeStr = mrda.getI_type();
		String r_typeStr = mrda.getR_type();
		String ctlStr = mrda.getCtl();
		String actStr = mrda.getAct();
		String fromStr = mrda.getFrom();
		String dev_typeStr = mrda.getDev_type();

		requestUrl = App.baseUrl + hprdAfterEncode + "&i_type=" + i_typeStr
				+ "&r_type=" + r_typeStr + "&ctl=" + ctlStr + "&act=" + actStr
				+ "&from=" + fromStr + "&dev_type=" + dev_typeStr;
	}

	/**
	 * Loads stores; the merge rules are the same as for scores.
	 */
	protected void initStoreData() {
		initStoreRequestData();
		NetXUtils.getJson(this, requestUrl, new NetXUtils.NetState() {

			private JSONArray itemJa;
			private JSONObject jo;
			ArrayList<HomePageSupperList> totalList;

			@Override
			public void ok(String data) {
				Log.i("dat", "dat=======" + data);
				try {
					jo = new JSONObject(data);
					itemJa = jo.getJSONArray("item");
					// Page 1 replaces the list; later pages append to storeList.
					totalList = currPage == 1 ? new ArrayList<HomePageSupperList>() : storeList;
					
					Gson gson = new Gson();
					java.lang.reflect.Type type = new TypeToken<List<HomePageSupperList>>(){}.getType();
					List<HomePageSupperList> hps = gson.fromJson(itemJa.toString(), type);

					if (hps.size()==0) {
						App.toastMessage(SearchEveyDealListActivity.this, "第"+currPage+"页,无数据...");
					}

					pullto_listView.onRefreshComplete();
					totalList.addAll(hps);
					storeList = totalList;
					initMerchatSupperList(totalList);

				} catch (JSONException e) {
					// In this loader a parse error only prints the stack trace, with no
					// App.logMessage call.
					e.printStackTrace();
				}
			}

			@Override
			public void error(String data) {
				loadFailed();
				// Logs the raw error payload rather than a fixed message.
				App.logMessage("-TAG", data);

			}

		});
	}

	/**
	 * Taps open MerchantDetailActivity with the id of the store at position-1.
	 */
	protected void initMerchatSupperList(final ArrayList<HomePageSupperList> hpslbs) {
		MerchantItemListAdapter hpsla = new MerchantItemListAdapter(hpslbs, this);
		lv_show.setAdapter(hpsla);
		Log.i("商品的详情点击界面", "商品的详情点击界面=======");
		lv_show.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
            		long id) {
            	Log.i("商品的详情点击界面", "商品的详情点击界面=======position==="+position);
				Intent intent = new Intent(SearchEveyDealListActivity.this, MerchantDetailActivity.class);
				if (position>0) {
					intent.putExtra("id", hpslbs.get(position-1).getId());
					startActivity(intent);
				}
				
            }
		});
	}

	/**
	 * Store requests send qid with null in the bid and quan_id slots. The Base64 text is
	 * URL-encoded directly, and the JSON is logged before it is encoded.
	 */
	private void initStoreRequestData() {
		MyRequestData hprd = new MyRequestData(cate_id, App.city_id,
				"stores", null, "null", 39.987734, 116.320621, "null",
				currPage + "", qid, App.sess_id, t_id, null, null, order_type,
				null, null, null, null, null);

		MyRequestDataAfter mrda = new MyRequestDataAfter(0, 1, "stores",
				"null", "app", "android");

		String hprdBeforeBase64 = MyRequestData.getMerchantKeyWordListJson(hprd,keyword);
		String hprdAfterEncode = App.urlEncode(Base64.encodeToString(hprdBeforeBase64.getBytes(), Base64.DEFAULT));

		requestUrl = App.baseUrl + hprdAfterEncode + "&i_type="
				+ mrda.getI_type() + "&r_type=" + mrda.getR_type() + "&ctl="
				+ mrda.getCtl() + "&act=" + mrda.getAct() + "&from="
				+ mrda.getFrom() + "&dev_type=" + mrda.getDev_type();
		App.logMessage("TAG", "hprdBeforeBase64---->" + hprdBeforeBase64);

	}

	private void initView() {
		search_btn = (ImageView) findViewById(R.id.search_btn);
		search_et = (EditText) findViewById(R.id.search_et);
		search_tv = (TextView) findViewById(R.id.search_tv);
		search_title =(TextView) findViewById(R.id.search_title);
		pullto_listView = (PullToRefreshListView) findViewById(R.id.search_deal);
		// BOTH turns on pull-down and pull-up, which the listener below maps to reload and next
		// page.
		pullto_listView.setMode(PullToRefreshBase.Mode.BOTH);
		pullto_listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// A pull-down always reloads from page 1 with the current keyword, which discards
				// the rows already loaded.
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
				} else if (flag == 5) {

					initScoreData();
				}

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The page is raised before the load so the request builder reads the new value.
				// If the load fails, loadFailed lowers it again: for example page 2 goes to 3, the
				// request fails and the page returns to 2.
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
				} else if (flag == 5) {
					initScoreData();
				}

			}

		});
		
		// lv_show is the ListView inside the pull-to-refresh wrapper; the adapters, click
		// listeners and touch listener are all set on it.
		lv_show = pullto_listView.getRefreshableView();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Runs only for touches that no child view consumed. It hides the soft keyboard from
		// whichever view has focus; HIDE_NOT_ALWAYS leaves it up if it was shown with SHOW_FORCED.
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		View focused = this.getCurrentFocus();
		if (focused != null) {
			imm.hideSoftInputFromWindow(focused
					.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}

		return super.onTouchEvent(event);
	}

	/**
	 * onDown and the other callbacks that return false leave each event unconsumed by the gesture
	 * listener.
	 */
	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	/**
	 * Only a swipe to the right counts. Example: a swipe from x=100 to x=450 covers 350 px, which
	 * is more than 300, and at a velocityX of 800 it closes the screen. A swipe to the left gives
	 * a negative difference and never closes it.
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// 当手指滑动的x轴距离大于FLING_MIN_DISTANCE，且移动速度大于FLING_MIN_VELOCITY个像素/秒
		if ((e2.getX() - e1.getX()) > FLING_MIN_DISTANCE
				&& Math.abs(velocityX) > FLING_MIN_VELOCITY) {
			this.finish();
		}
		// Returns false even after finish(), so the list still receives the event.
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	/**
	 * Measured in pixels, compared with the horizontal distance between the start and end events.
	 */
	private static final float FLING_MIN_DISTANCE = 300;// 移动最小距离
	/**
	 * Pixels per second, compared with the absolute value of velocityX.
	 */
	private static final float FLING_MIN_VELOCITY = 100;// 移动最小速度

	/**
	 * Assigned in initClickEvent and used by onTouch for every event that reaches lv_show.
	 */
	private GestureDetector mGesture;

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returns whatever the detector reports, which is false when no callback consumed the
		// event.
		return mGesture.onTouchEvent(event);
	}

	// 加载失败：停下刷新，页数退回，提示网络错误
	private void loadFailed() {
		// Stops the indicator so that a failed pull does not leave the list stuck in the
		// refreshing state.
		pullto_listView.onRefreshComplete();
		// Page 1 is never lowered, so a failed search or pull-down stays at 1, while a failed
		// pull-up from 3 to 4 returns to 3.
		if (currPage > 1) {
			currPage--; // 加载失败，页数退回
		}
		App.toastMessage(this, "网络错误");
	}
}
