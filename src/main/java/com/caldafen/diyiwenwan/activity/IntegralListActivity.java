/*
 * Shows a paged, pull-to-refresh list of points-mall goods fetched from a server, with three
 * drop-down filters (category, area and sort order) and a line showing the current location.
 * Filter state lives in cate_id, t_id, bid and order_type, together with currPage. initRequestData
 * folds these into requestUrl, and initData sends that URL; on success it appends the parsed page
 * to totalList and stores the three filter lists that the popups display later. Choosing a filter
 * entry resets to page 1 and reruns initRequestData, initView and initData, while pull gestures
 * change currPage before the same two request calls. A rightward fling or the back image closes
 * the screen, and the search bar opens a separate search screen.
 */
package com.caldafen.diyiwenwan.activity;

import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.caldafen.diyiwenwan.R;
import com.caldafen.diyiwenwan.adapter.IntegralListAdapter;
import com.caldafen.diyiwenwan.adapter.PopwindowClassAdapter;
import com.caldafen.diyiwenwan.adapter.PopwindowLocationAdapter;
import com.caldafen.diyiwenwan.adapter.PopwindowOrderAdapter;
import com.caldafen.diyiwenwan.adapter.PopwindowSubClassAdapter;
import com.caldafen.diyiwenwan.base.App;
import com.caldafen.diyiwenwan.base.BaseActivity;
import com.caldafen.diyiwenwan.bean.HomepageIntegral;
import com.caldafen.diyiwenwan.bean.MyRequestData;
import com.caldafen.diyiwenwan.bean.MyRequestDataAfter;
import com.caldafen.diyiwenwan.bean.PopwindowClassResource;
import com.caldafen.diyiwenwan.bean.PopwindowLocationResource;
import com.caldafen.diyiwenwan.bean.PopwindowOrderResource;
import com.caldafen.diyiwenwan.utils.NetXUtils;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IntegralListActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener,View.OnTouchListener, GestureDetector.OnGestureListener {

	private Button btn_back;
	private Button btn_location;
	private TextView tv_title;
	/**
	 * Accumulates every page loaded since the last reset; initView replaces it with a new empty
	 * list, pull-down clears it, and each successful response appends to it.
	 */
	private List<HomepageIntegral> totalList;// 用于保存所有数据适配器的数据源
	/**
	 * One-based page number sent with each request; pull-up increments it before loading, a failed
	 * load steps it back, and it never goes below 1.
	 */
	private int currPage = 1;
	private CheckBox cb_location;
	private CheckBox cb_class;
	private CheckBox cb_order;
	private View v;
	private PopupWindow popupWindow;
	private ListView lv_popclass;
	private ListView lv_popsubclass;
	private ListView lv_poplocation;
	private PopwindowLocationAdapter pla;
	private ListView lv_poporder;
	private PopwindowOrderAdapter poa;
	private ListView lv_popsublocation;
	private String requestUrl;
	/**
	 * The filter fields start at "0" or "default", so the first request is unfiltered; they
	 * persist across pages until a popup choice replaces them.
	 */
	private String cate_id = "0";
	private String order_type = "default";// 排序
	private String bid = "0";// 同商圈
	private String t_id = "0";
	private PullToRefreshListView pullto_listView;
	private ListView lv_show;
	private ImageView iv_lvempty;
	private LocationManager locationManager;
	private Button startButton = null;

	private GestureDetector mGestrue;
	private LinearLayout gesture_ll;
	/**
	 * Thresholds for onFling: horizontal travel in pixels and speed in pixels per second, each of
	 * which must be strictly exceeded.
	 */
	private static final float FLING_MIN_DISTANCE = 300.0f;
	private static final float FLING_MIN_VELOCITY = 100.0f;
	private LinearLayout g_ll;
	private List<PopwindowClassResource> popClassRes;
	private List<PopwindowOrderResource> popOrderRes;
	private List<PopwindowLocationResource> popLocationRes;
	private PopwindowClassAdapter pca;
	private TextView locationGet_tv;
	private RelativeLayout search_rl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initRequestData only reads fields that have defaults, so it may run first; initView must
		// precede initEventClick and initData because both use the views it looks up.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_navigation__merchantfrag);
		initRequestData();
		initView();
		initEventClick();
		initData();
	}

	private void initEventClick() {
		// 上下拉刷新的监听事件
		pullto_listView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// 下拉刷新
						currPage = 1;
						totalList.clear();
						// requestUrl is a prebuilt string that embeds the page and filters, so it
						// is rebuilt after every change to them; calling initData alone would
						// refetch the old page.
						initRequestData();
						initData();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// 上拉加载更多；即获取下一页的
						currPage++;
						initRequestData();
						initData();
					}

				});
		
		findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		search_rl = (RelativeLayout) findViewById(R.id.search_rl);
		search_rl.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(IntegralListActivity.this, SearchEveyDealListActivity.class);
				 intent.putExtra("flag", 5);
				 startActivity(intent);
			}
		});

		// 设置监听
		lv_show.setOnTouchListener(this);
		// 允许listview长按
		lv_show.setLongClickable(true);
		// The gesture listener is attached to the inner list, the empty-state image and the
		// pull-to-refresh wrapper, so a right swipe is seen whether or not rows are shown.
		iv_lvempty.setOnTouchListener(this);
		iv_lvempty.setLongClickable(true);
		pullto_listView.setOnTouchListener(this);
		pullto_listView.setLongClickable(true);
		// 获取手势的实例
		mGestrue = new GestureDetector(this);

	}

	/**
	 * Builds requestUrl: the filter fields, App.city_id, App.sess_id, the page and a fixed
	 * coordinate pair form a JSON body via MyRequestData.getMerchantListJson. That body is
	 * Base64-encoded, passed through App.urlEncode, appended to App.baseUrl, and followed by plain
	 * query parameters taken from MyRequestDataAfter.
	 */
	private void initRequestData() {
		// 积分商城列表的接口地址
		MyRequestData mrd = new MyRequestData(cate_id, App.city_id, "scores",
				null, "null", 39.987734, 116.320621, "null", currPage + "",
				null, App.sess_id, t_id, bid, null, order_type, null, null,
				null, null, null);
		MyRequestDataAfter mrdt = new MyRequestDataAfter(0, 1, "scores",
				"null", "app", "android");
		// Base64.DEFAULT output may contain '+', '/', '=' and line breaks, which are not literal
		// characters in a query string.
		String requestTest = Base64.encodeToString(MyRequestData
				.getMerchantListJson(mrd).getBytes(), Base64.DEFAULT);
		String urlEncodeStr = App.urlEncode(requestTest);
		requestUrl = App.baseUrl + urlEncodeStr + "&i_type="
				+ mrdt.getI_type() + "&r_type=" + mrdt.getR_type() + "&ctl="
				+ mrdt.getCtl() + "&act=" + mrdt.getAct() + "&from="
				+ mrdt.getFrom() + "&dev_type=" + mrdt.getDev_type();
	}

	/**
	 * Each call also restarts location updates and re-registers the three checkbox listeners
	 * before sending the request; the response arrives asynchronously through the NetState
	 * callbacks.
	 */
	private void initData() {
		//初始化标题
		tv_title.setText("商城北京");
		getLocation();
		//设置弹幕窗体点击事件
		cb_class.setOnCheckedChangeListener(this);
		cb_location.setOnCheckedChangeListener(this);
		cb_order.setOnCheckedChangeListener(this);

		// 传入想要请求数据的接口，并且获得到返回的数据
		App.logMessage("TAG", "requestUrl---->" + requestUrl);
		NetXUtils.getJson(this, requestUrl, new NetXUtils.NetState() {

			private JSONObject jo;
			private JSONArray itemJa;
			private JSONArray navsJa;
			private JSONArray quanJa;
			private JSONArray bcateJa;

			@Override
			public void ok(String data) {
				try {
					App.logMessage("TAG", "requestUrl---->" + requestUrl);
					App.logMessage("TAG", "data---->" + data);
					jo = new JSONObject(data);
					// getJSONArray throws JSONException if any of the four keys is missing or not
					// an array, so one absent list aborts handling of the whole response,
					// including the popup lists.
					itemJa = jo.getJSONArray("item");
					bcateJa = jo.getJSONArray("bcate_list");
					quanJa = jo.getJSONArray("brand_list");
					navsJa = jo.getJSONArray("navs");
					Gson gson = new Gson();
					// 积分商品列表的数据源
					Type type1 = new TypeToken<List<HomepageIntegral>>() {
					}.getType();
					List<HomepageIntegral> hpslbs = gson.fromJson(itemJa.toString(),
							type1);
					// An empty page still goes through addAll and completes the refresh; the toast
					// only tells the user that paging has ended.
					if (hpslbs.size() == 0) {
						App.toastMessage(IntegralListActivity.this, "没有更多数据了");
					}
					pullto_listView.onRefreshComplete();
					// The adapter receives the whole accumulated list; for example, after pages 1
					// and 2 with 10 rows each, it gets 20 rows.
					totalList.addAll(hpslbs);
					// 初始化主列表
					initSupperList(totalList);

					// 第一个PopupWindow

					Type type2 = new TypeToken<List<PopwindowClassResource>>() {
					}.getType();
					// These three lists are replaced on every successful response, and the popups
					// read them when they are built, so a popup shows whatever the latest response
					// delivered.
					popClassRes = gson.fromJson(bcateJa.toString(),
							type2);
					// 第二个PopupWindow

					Type type3 = new TypeToken<List<PopwindowLocationResource>>() {
					}.getType();
					popLocationRes = gson.fromJson(quanJa.toString(),
							type3);
					// 第三个PopupWindow

					Type type4 = new TypeToken<List<PopwindowOrderResource>>() {
					}.getType();
					popOrderRes = gson.fromJson(navsJa.toString(),
							type4);

				} catch (JSONException e) {
					e.printStackTrace();
					App.logMessage("TAG", "JSONException---->JSONException");
				}

			}

			@Override
			public void error(String s) {
				App.logMessage("TAG", "NetXUtils---->error");
				// Stopping the refresh indicator lets the user pull again; decrementing only above
				// 1 undoes a failed pull-up while keeping the page at its minimum of 1.
				pullto_listView.onRefreshComplete();
				if (currPage > 1) {
					currPage--; // 加载失败，页数退回
				}
				App.toastMessage(IntegralListActivity.this, "网络错误");
			}
		});

	}

	// 初始化第一个PopupWindow中的List
	protected void initPopClassList(View view) {
		// Builds the two-level category popup: tapping a parent row highlights it and fills the
		// right-hand list with its sub-entries, and tapping a sub-entry applies the filter.
		lv_popclass = (ListView) view.findViewById(R.id.lv_popwindow_class);
		lv_popsubclass = (ListView) view
				.findViewById(R.id.lv_popwindow_subclass);
		pca = new PopwindowClassAdapter(popClassRes, this);
		
		lv_popclass.setAdapter(pca);
		lv_popclass.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {
				// pr and list are final so the nested sub-list listener keeps this parent's data
				// after the outer click returns.
				final PopwindowClassResource pr = popClassRes.get(position);
				final List<PopwindowClassResource.SubResource> list = pr.getBcate_type();
				final PopwindowSubClassAdapter psc = new PopwindowSubClassAdapter(
						list,IntegralListActivity.this);
				pca.setSelectItem(position);
				pca.notifyDataSetInvalidated();
				lv_popsubclass.setAdapter(psc);
				lv_popsubclass
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								// A sub-entry supplies both cate_id and t_id, but two special
								// names override cate_id with the parent's id. For example,
								// choosing "全部" under a parent named A sets the checkbox text to A
								// and cate_id to A's id, while "全部分类" shows that literal text. In
								// both cases t_id stays the sub-entry's id.
								cate_id = list.get(position).getCate_id();
								t_id = list.get(position).getId();
								String name = list.get(position)
										.getName();
								if(name.equals("全部分类") ){
									cb_class.setText("全部分类");
									cate_id = pr.getId();
								}
								else if(name.equals("全部")){
									cb_class.setText(pr.getName());
									cate_id = pr.getId();
								}else{
									cb_class.setText(name);
								}
								// Reloads from page 1 with the new filter; initView swaps in a
								// fresh totalList, so rows loaded under the previous filter are
								// not kept.
								currPage = 1;
								initRequestData();
								initView();
								initData();
								// Dismissing and nulling the popup makes getPopupWindow build a
								// new one next time; unchecking cb_class re-enters
								// onCheckedChanged, which does nothing for an unchecked box.
								popupWindow.dismiss();
								cb_class.setChecked(false);
								popupWindow = null;
							}
						});
			}
		});
	}

	// 初始化第三个PopupWindow中的List
	protected void initPopOrderList(View view) {
		lv_poporder = (ListView) view.findViewById(R.id.lv_popwindow_order);
		poa = new PopwindowOrderAdapter(popOrderRes,this);
		lv_poporder.setAdapter(poa);
		lv_poporder.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				PopwindowOrderResource rs = popOrderRes.get(position);
				// order_type takes the entry's code, except that the entry named "默认" always sends
				// "default" whatever its code is.
				order_type = rs.getCode();
				String name = rs.getName();
				if(name.equals("默认")){
					cb_order.setText("默认");
					order_type = "default";
				}else{
					cb_order.setText(name);
				}
				currPage = 1;
				initRequestData();
				initView();
				initData();
				popupWindow.dismiss();
				cb_order.setChecked(false);
				popupWindow = null;
			}
		});
	}

	// 初始化第二个PopupWindow中的List
	protected void initPopLocationList(View view) {
		lv_poplocation = (ListView) view
				.findViewById(R.id.lv_popwindow_location);

		lv_popsublocation = (ListView) view
				.findViewById(R.id.lv_popwindow_sublocation);

		pla = new PopwindowLocationAdapter(popLocationRes,this);
		lv_poplocation.setAdapter(pla);
		lv_poplocation.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				PopwindowLocationResource rs = popLocationRes
						.get(position);
				// An area choice sets only bid; the category and sort filters keep their current
				// values.
				bid = rs.getId();
				String name = rs.getName();
				cb_location.setText(name);
				
				currPage = 1;
				initRequestData();
				initView();
				initData();
				popupWindow.dismiss();
				cb_location.setChecked(false);
				popupWindow = null;
			}
		});
	}

	/**
	 * Each call creates a fresh IntegralListAdapter over the given list and re-registers an item
	 * click handler that captures that same list.
	 */
	protected void initSupperList(final List<HomepageIntegral> hpslbs) {
		App.logMessage("TAG", "hpslbs---->" + hpslbs);
		// 在适配器中的集合中
			IntegralListAdapter ilsa = new IntegralListAdapter(hpslbs,this);
			lv_show.setAdapter(ilsa);

			// 点击listview中的item,开启另外一个界面
			lv_show.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Log.i("积分商城的position", "position=="+position+"id=="+id);
					// 第0项是下拉刷新的头部
					if (position > 0) {
							Intent intent = new Intent();
								intent.setClass(IntegralListActivity.this,IntegraDeailActivity.class);
								// Because of the header offset, tapping position 3 opens the
								// detail screen with the id of hpslbs.get(2).
								intent.putExtra("id", hpslbs.get(position -1).getId());
								startActivity(intent);
					}
				}
			});

			// The ListView shows iv_lvempty in place of the rows whenever the adapter is empty.
			lv_show.setEmptyView(iv_lvempty);
	}

	// 初始化组件
	private void initView() {
		// 列表无数据
		iv_lvempty = (ImageView) findViewById(R.id.iv_merchant_lvempty);
		// 区域状态
		cb_location = (CheckBox) findViewById(R.id.checkbox_location);
		// 分类状态
		cb_class = (CheckBox) findViewById(R.id.checkbox_class);
		// 排序
		cb_order = (CheckBox) findViewById(R.id.checkbox_order);
		// 标题
		tv_title = (TextView) findViewById(R.id.textView_merchant_title);

		// 定位信息
		locationGet_tv = (TextView) findViewById(R.id.merchant_location_tv);
		// 主列表
		totalList = new ArrayList<HomepageIntegral>();
		pullto_listView = (PullToRefreshListView) findViewById(R.id.lv_merchant_show);

		// 设置上拉刷新下拉加载模式
		pullto_listView.setMode(PullToRefreshBase.Mode.BOTH);

		// Adapters, item clicks and the empty view go on this inner ListView, while refresh state
		// goes through pullto_listView.
		lv_show = pullto_listView.getRefreshableView();

	}

	// 获取弹出窗体
	private void getPopupWindow(int index) {
		// At most one popup is kept: an open one is dismissed before a new one is built for the
		// given index.
		if (null != popupWindow) {
			popupWindow.dismiss();
			initPopuptWindow(index);
			return;
		} else {
			initPopuptWindow(index);
		}
	}

	// 设置的弹幕窗体
	protected void initPopuptWindow(final int index) {
		View view = null;

		// Indexes 1, 2 and 3 select the category, area and sort layouts, matching the calls in
		// onCheckedChanged.
		switch (index) {
		case 1:
			view = getLayoutInflater().inflate(
					R.layout.activity_popupwindow_class, null, false);
			initPopClassList(view);
			break;
		case 2:
			view = getLayoutInflater().inflate(
					R.layout.activity_popwindow_location, null, false);
			initPopLocationList(view);
			break;
		case 3:
			view = getLayoutInflater().inflate(
					R.layout.activity_popwindow_order, null, false);
			initPopOrderList(view);
			break;
		}
		// The final true makes the popup focusable, so it takes input focus while shown.
		popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,true);
		
		//触摸时关闭弹出窗体
		view.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Touches that reach the popup's root view close it, uncheck all three boxes and
				// drop the reference; returning false leaves the event unconsumed.
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
					cb_class.setChecked(false);
					cb_location.setChecked(false);
					cb_order.setChecked(false);
					popupWindow = null;
				}
				return false;
			}

		});

	}

	
	// 设置checkbox的点击事件监听
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Unchecking the other two boxes re-enters this method with the box unchecked, which falls
		// through without action, so only the newly checked box opens a popup.
		switch (buttonView.getId()) {
		case R.id.checkbox_class:
			if (cb_class.isChecked()) {
				cb_location.setChecked(false);
				cb_order.setChecked(false);
				getPopupWindow(1);
				// getPopupWindow has just assigned popupWindow, so it is non-null here.
				popupWindow.showAsDropDown(cb_class);// 显示在控件的底部
			}
			break;

		case R.id.checkbox_location:
			// 设置弹幕窗体
			if (cb_location.isChecked()) {
				cb_class.setChecked(false);
				cb_order.setChecked(false);
				getPopupWindow(2);
				popupWindow.showAsDropDown(cb_location);
			}
			break;
		case R.id.checkbox_order:
			if (cb_order.isChecked()) {
				cb_class.setChecked(false);
				cb_location.setChecked(false);
				getPopupWindow(3);
				popupWindow.showAsDropDown(cb_order);
			}
			break;

		}

	}
	
	//定位服务开启
 
	
    private LocationClient locationClient = null;
    /**
     * Interval in milliseconds passed to setScanSpan, so after start the client reports roughly
     * every five seconds.
     */
    private static final int UPDATE_TIME = 5000;
    private static int LOCATION_COUTNS = 0;
    /**
     * Called from every initData, so any earlier client is stopped first; the new client's
     * listener writes the address into locationGet_tv.
     */
    private void getLocation(){
        if (locationClient != null) {
            locationClient.stop(); // 停掉上一次加载时的定位
        }
        locationClient = new LocationClient(this);
        //设置定位条件
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true); // 是否打开gps
        // "bd09ll" asks the Baidu SDK for latitude and longitude in its BD-09 coordinate system.
        option.setCoorType("bd09ll"); // 设置坐标类型
        option.setPriority(LocationClientOption.NetWorkFirst);
        option.setProdName("LocationDemo"); // 设置产品线名称
        option.setScanSpan(UPDATE_TIME);
        option.setIsNeedAddress(true);
        locationClient.setLocOption(option);
        //注册位置监听器
        locationClient.registerLocationListener(new BDLocationListener(){

            @Override
            public void onReceiveLocation(BDLocation location) {
                if (location == null){
                    return;
                }
                locationGet_tv.setText("正在获取位置信息...");
                String str = "正在获取位置信息...";
                // Network fixes use the address the SDK supplies (requested by
                // setIsNeedAddress(true)); GPS fixes are reverse-geocoded with Android's Geocoder;
                // any other type leaves the placeholder text.
                if (location.getLocType() == BDLocation.TypeNetWorkLocation){
                    //如果是网络定位
                    locationGet_tv.setText(location.getAddrStr());
                } else if (location.getLocType() == BDLocation.TypeGpsLocation){                    
                  //如果是GPS定位，用Geocoder反查地址
                  if (location != null){
                        double sourceLatitude = location.getLatitude();
                        double sourceLongitude = location.getLongitude();
                        Geocoder geocoder = new Geocoder(getApplicationContext(),Locale.getDefault());
                        List<Address> result;
                        try{
                            // At most one match is requested; with none, str stays the
                            // placeholder, and an IOException leaves the placeholder already set
                            // above.
                            result = geocoder.getFromLocation(sourceLatitude,sourceLongitude,1);
                            if (result.size() > 0){
                                str = result.get(0).getAddressLine(0) + "\n";
                            }
                            locationGet_tv.setText(str);
                        } catch (IOException e){
                            e.printStackTrace();
                        }   
                    }
                }
            }
        });
        //开始定位
        locationClient.start();
        // start begins the periodic updates, and requestLocation asks for a fix right away.
        locationClient.requestLocation();
    }
    
    @Override
    protected void onStop() {
        super.onStop();
        // Stops updates while the screen is hidden; onRestart resumes them with the same client
        // and options.
        locationClient.stop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        locationClient.start();
    }
    
    // 返回按钮监听事件
    public void onBack(View v) {
        finish();
    }

	// 向右滑动时关闭页面
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// Either event may be null, in which case no swipe is recognized.
		if (e1 == null || e2 == null)
			return false;
		// Only rightward travel counts. For example, a fling from x=100 to x=450 moves 350, which
		// exceeds 300 and closes the screen if the horizontal speed is above 100. The same fling
		// leftward gives -350 and is ignored.
		if (e2.getX() - e1.getX() > FLING_MIN_DISTANCE
				&& Math.abs(velocityX) > FLING_MIN_VELOCITY) {
			finish();
		}

		return false;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Every touch is fed to the detector; since each callback here returns false, the result
		// is false and the view still processes the touch itself.
		return mGestrue.onTouchEvent(event);
	}

	/**
	 * The remaining OnGestureListener callbacks do nothing, and those returning false leave events
	 * unconsumed.
	 */
	@Override
	public boolean onDown(MotionEvent e) {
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
}
