/*
 * Shows a paged coupon list fetched from the server, with three drop-down filter panels (category,
 * area, sort order), a current-address readout and a rightward fling that closes the screen. The
 * filter fields and currPage are read by initRequestData, which builds requestUrl. initData then
 * sends the request, and its success callback appends the items to totalList, rebinds the list and
 * stores the option lists that the popup panels read when they open. So a panel has no entries
 * until one response has succeeded, and each page or filter change must call initRequestData
 * before initData.
 */
package com.caldafen.diyiwenwan.activity;

import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.util.Base64;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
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
import com.caldafen.diyiwenwan.adapter.HomePageYhListAdapter;
import com.caldafen.diyiwenwan.adapter.PopwindowClassAdapter;
import com.caldafen.diyiwenwan.adapter.PopwindowLocationAdapter;
import com.caldafen.diyiwenwan.adapter.PopwindowOrderAdapter;
import com.caldafen.diyiwenwan.adapter.PopwindowSubClassAdapter;
import com.caldafen.diyiwenwan.adapter.PopwindowSubQuanAdapter;
import com.caldafen.diyiwenwan.base.App;
import com.caldafen.diyiwenwan.base.BaseActivity;
import com.caldafen.diyiwenwan.bean.HomePageYouHuiList;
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

public class CouponListActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener,
			View.OnTouchListener,GestureDetector.OnGestureListener{
	// 下拉刷新的相关变量 list --------------->
	private PullToRefreshListView pullto_listView;
	private ListView lv_show ;
	private ImageView iv_lvempty ;
	private CheckBox cb_location,cb_class,cb_order ;
	private List<HomePageYouHuiList> totalList ;
	private ListView lv_poplocation,lv_popclass,lv_poporder ;
	private ListView lv_popsublocation,lv_popsubclass ;
	private PopwindowClassAdapter pca ;
	private PopwindowOrderAdapter poa ;
	private PopwindowLocationAdapter pla ;
	private RelativeLayout search_rl ;
	private List<PopwindowClassResource> popClassRes ;
	private List<PopwindowLocationResource> popLocationRes ;
	private List<PopwindowOrderResource> popOrderRes ;
	private TextView tv_title ,locationGet_tv;
	private View v ;
	
	// --------------->
	private int currPage = 1 ;
	private String cate_id= "0"; // 全部分类的id请传0
	private String t_id="0" ; // 全部的二级分类id请传0
	private String quan_id = "0" ; // 全部区域的quan_id请传0
	private String order_type = "default"; // 自动排序的状态为default
	private PopupWindow popupWindow;
	private Button btn_back ;
	private Button startButton = null;
	private String qid="0" ;//全部区域的qid请传0
	private static int LOCATION_COUTNS = 0 ;
	/**
	 * Interval handed to setScanSpan, so the location client repeats fixes every 5000 ms while it
	 * runs.
	 */
	private static final int UPDATE_TIME = 5000;
	private LocationClient locationClient = null;
	/**
	 * Rebuilt only by initRequestData; initData sends whatever is stored here, so the filters must
	 * be updated first.
	 */
	private String requestUrl;
	private GestureDetector mGestrue;
	/**
	 * A fling closes the screen only if it moves more than 300 px to the right and its horizontal
	 * speed is above 100 px/s.
	 */
	private static final float FLING_MIN_DISTANCE = 300.0f;
	private static final float FLING_MIN_VELOCITY = 100.0f;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_navigation__merchantfrag);
		
		// initView must run before initEventClick and initData, because both use the views and the
		// totalList it creates.
		initRequestData() ;
		initView() ;
		initEventClick();
		initData(); 
	}
	
	private void initEventClick() {
		// 下拉刷新 上拉加载
		pullto_listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
						currPage = 1 ;
						// The success callback appends to totalList, so without this clear a
						// refresh would list page 1 twice.
						totalList.clear();
						initRequestData() ;
						initData() ;
					}
					public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
						// The page is advanced before the URL is rebuilt; error() steps it back so
						// a failed load is retried on the same page.
						currPage++ ; // 开始页数
						initRequestData() ;
						initData() ;
					}
				});
			
			findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						finish() ;
					}
				});
			
			search_rl = (RelativeLayout) findViewById(R.id.search_rl) ;
			search_rl.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						Intent intent = new Intent(CouponListActivity.this,SearchEveyDealListActivity.class) ;
						intent.putExtra("flag", 3);
						startActivity(intent);
						
					}
				});
			
			//==========================手势滑动返回==================================
			lv_show.setOnTouchListener(this);
			lv_show.setLongClickable(true);
			
			iv_lvempty.setOnTouchListener(this);
			iv_lvempty.setLongClickable(true);
			
			pullto_listView.setOnTouchListener(this);
			pullto_listView.setLongClickable(true);
			
			mGestrue = new GestureDetector(this);
			//=========================手势滑动返回===================================
		}
	
	/**
	 * Turns the current filters and page into JSON through MyRequestData, Base64-encodes it,
	 * URL-encodes the result and appends it to App.baseUrl, followed by the fixed query parameters
	 * from MyRequestDataAfter.
	 */
	private void initRequestData () {
		MyRequestData mrd = new MyRequestData(cate_id, App.city_id,"youhuis",
				null,"null",39.987734,116.320621, 
				"null", currPage+"" ,qid,App.sess_id,t_id,
				null, quan_id, order_type, 
				null, null, null, null, null) ;
		MyRequestDataAfter mrda = new MyRequestDataAfter(0,
				1, "youhuis","null",
				"app","android") ;
		
		String json = MyRequestData.getMerchantListJson(mrd) ;
		String encode = App.urlEncode(Base64.encodeToString(json.getBytes(), Base64.DEFAULT)) ;
		requestUrl  = App.baseUrl +encode +  "&i_type=" +mrda.getI_type()+"&r_type=" +mrda.getR_type() +
				"&ctl=" +mrda.getCtl() + "&act=" +mrda.getAct() +"&from=" +mrda.getFrom() +
				"&dev_type=" +mrda.getDev_type() ;
	}
	//更新数据
	private void initData() {
		// Each call restarts location updates, re-registers the checkbox listeners and sends one
		// asynchronous request, handled by ok() or error().
		tv_title.setText("优惠券列表");
		
		// getLocation stops any earlier client before it makes a new one, so repeated calls leave
		// only one client running.
		getLocation() ;
		cb_class.setOnCheckedChangeListener(this);
		cb_location.setOnCheckedChangeListener(this);
		cb_order.setOnCheckedChangeListener(this);

		App.logMessage("TAG", "requestUrl---->"+requestUrl);
		
		NetXUtils.getJson(this,requestUrl , new NetXUtils.NetState() {
			
			JSONObject jo ;
			JSONArray itemJa , bcateJa,quanJa,navsJa;
			@Override
			public void ok(String json) {
				try {
					jo = new JSONObject(json) ;
					
					 // getJSONArray throws if any of the four keys is missing, which jumps to the
					 // catch before the list or the panel data is touched.
					 itemJa = jo.getJSONArray("item");
					 bcateJa = jo.getJSONArray("bcate_list") ;
					 quanJa = jo.getJSONArray("quan_list") ;
					 navsJa = jo.getJSONArray("navs") ;
					
					Gson gson = new Gson() ;
					
					//填充数据到列表中显示
					Type t = new TypeToken<List<HomePageYouHuiList>>() {}.getType() ;
					List<HomePageYouHuiList> hpslbs = gson.fromJson(itemJa.toString(), t) ;
					
					// An empty page only shows a toast; the list is still rebound with the items
					// loaded so far.
					if(hpslbs.size() == 0 ) {
						App.toastMessage(CouponListActivity.this, "没有更多数据了");
					}
					
					pullto_listView.onRefreshComplete(); 
					// Pages add up in totalList, and initSupperList builds a new adapter over the
					// whole list each time.
					totalList.addAll(hpslbs) ;
					initSupperList(totalList);
					
					// 填充弹出窗口中的第一个popupwindow
					Type t1 = new TypeToken<List<PopwindowClassResource>>() {}.getType();
					// The panel option lists are replaced on every successful response, so a panel
					// opened later shows the latest options.
					popClassRes = gson.fromJson(bcateJa.toString(), t1) ;
					
					// 填充弹出窗口中的第二个popupwindow
					Type t2 = new TypeToken<List<PopwindowLocationResource>>() {}.getType();
					popLocationRes = gson.fromJson(quanJa.toString(), t2) ;
					
					// 填充弹出窗口中的第三个popupwindow
					Type t3 = new TypeToken<List<PopwindowOrderResource>>() {}.getType();
					popOrderRes = gson.fromJson(navsJa.toString(), t3) ;
				} catch (JSONException e) {
					e.printStackTrace();
					App.logMessage("TAG","JSONException---->JSONException") ;
				}
			}
			@Override
			public void error(String msg) {
				App.logMessage("TAG","NetXUtils---->error") ;
				pullto_listView.onRefreshComplete();
				// Only pages above 1 are stepped back: a pull-up from 2 to 3 that fails returns to
				// 2, while a failed page 1 stays at 1.
				if (currPage > 1) {
					currPage--; // 加载失败，页数退回
				}
				App.toastMessage(CouponListActivity.this, "网络错误");
			}
		}) ;
	}
	
	//初始化popupwindow中第一个的list适配器颜色和布局
	protected void initPopClassList(View view) {
		// Two-level panel: the left list shows top categories, and the right list is filled with
		// the subcategories of whichever left row is tapped.
		lv_popclass = (ListView) view.findViewById(R.id.lv_popwindow_class);
		// 二级的分类
		lv_popsubclass = (ListView) view.findViewById(R.id.lv_popwindow_subclass) ;
		pca = new PopwindowClassAdapter(popClassRes, CouponListActivity.this);
		
		lv_popclass.setAdapter(pca);
		lv_popclass.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				PopwindowClassResource pr = popClassRes.get(position) ;
				final List<PopwindowClassResource.SubResource> list = pr.getBcate_type() ;
				
				PopwindowSubClassAdapter pcsa = new PopwindowSubClassAdapter(list,CouponListActivity.this);
				
				// Marks the tapped row as selected; notifyDataSetInvalidated makes the list redraw
				// it with the new highlight.
				pca.setSelectItem(position);
				pca.notifyDataSetInvalidated();
				
				lv_popsubclass.setAdapter(pcsa);
				
				lv_popsubclass.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// By default both ids come from the chosen subcategory; the two special
						// names below override this.
						cate_id = list.get(position).getCate_id() ;
						t_id = list.get(position).getId();
						
						String catename = list.get(position).getName() ;
						// "全部分类" clears both ids to 0, meaning all categories. "全部" keeps the
						// subcategory's t_id but takes cate_id and the label from the parent
						// category.
						if(catename.equals("全部分类")) {
							cb_class.setText("全部分类");
							cate_id = "0" ;
							t_id = "0" ;
						}else if(catename.equals("全部")){
							cb_class.setText(pr.getName());
							cate_id = pr.getId() ;
						}else{
							cb_class.setText(catename);
						}
						
						// initView replaces totalList with an empty list, so results for the new
						// filter replace the old rows instead of being appended to them.
						currPage = 1;
						initRequestData() ;
						initView() ;
						initData() ;
						
						// Unchecking fires onCheckedChanged, but that branch does nothing for an
						// unchecked box. Nulling the field makes the next getPopupWindow call
						// build a new window.
						popupWindow.dismiss();
						cb_class.setChecked(false) ;
						popupWindow = null ;
						
					}
				});
				
				
			}
		});
		
	}
	
	
	// 初始化popupwindow中第三个的list适配器颜色和布局
	protected void initPopOrderList(View view) {
		lv_poporder =(ListView) view.findViewById(R.id.lv_popwindow_order);
		
		poa = new PopwindowOrderAdapter(popOrderRes,CouponListActivity.this);
		lv_poporder.setAdapter(poa);
		lv_poporder.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The sort option's code is sent to the server as order_type, and its name becomes
				// the checkbox label.
				PopwindowOrderResource or = popOrderRes.get(position) ;
				order_type = or.getCode() ;
				String orderType = or.getName() ;
				
				cb_order.setText(orderType);
				currPage = 1;
				initRequestData() ;
				initView() ;
				initData() ;
				popupWindow.dismiss();
				cb_order.setChecked(false) ;
				popupWindow = null ;
				
			}
		});
	}
	// 初始化popupwindow中第二个的list适配器颜色和布局
	protected void initPopLocationList(View view) {
		lv_poplocation = (ListView) view.findViewById(R.id.lv_popwindow_location) ;
		lv_popsublocation = (ListView) view.findViewById(R.id.lv_popwindow_sublocation) ;
		pla = new PopwindowLocationAdapter(popLocationRes,CouponListActivity.this) ;
		lv_poplocation.setAdapter(pla);
		lv_poplocation.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				PopwindowLocationResource lr = popLocationRes.get(position) ;
				final List<PopwindowLocationResource.SubQuan> list = lr.getQuan_sub() ;
				
				PopwindowSubQuanAdapter psa = new PopwindowSubQuanAdapter(list , CouponListActivity.this);
				lv_popsublocation.setAdapter(psa);
				
				lv_popsublocation.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// The chosen sub-area sets qid. A sub-area named "全部" shows the parent
						// area's name as the label instead.
						qid = list.get(position).getId() ;
						String locationName = list.get(position).getName() ;
						
						if(locationName.equals("全部")) {
							cb_location.setText(lr.getName());
						}else{
							cb_location.setText(locationName);
						}
						
						currPage = 1;
						initRequestData() ;
						initView() ;
						initData() ;
						
						popupWindow.dismiss();
						cb_location.setChecked(false) ;
						popupWindow = null;
					}
				});
				
				
			}
		});
		
	}
	
	//初始化主界面中的把新列表
	protected void initSupperList(final List<HomePageYouHuiList> hpslbs) {
		HomePageYhListAdapter hpylAdapter = new HomePageYhListAdapter(hpslbs, this);
		lv_show.setAdapter(hpylAdapter) ;
		
		lv_show.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(CouponListActivity.this, CouponDetailActivity.class);
				// Row 0 is the header row added by the pull-to-refresh list, so the item index is
				// position - 1: tapping row 3 opens hpslbs[2].
				if(!(position <=0)) {
					intent.putExtra("id", hpslbs.get(position - 1).getId());
					startActivity(intent);
				}
				
			}
		});
		// iv_lvempty is shown in place of the list whenever the adapter has no rows.
		lv_show.setEmptyView(iv_lvempty) ;
		
	}

	// 初始化控件
	private void initView() {
		
		//初始化主界面
		iv_lvempty = (ImageView) findViewById(R.id.iv_merchant_lvempty) ;
		cb_location = (CheckBox) findViewById(R.id.checkbox_location);
		cb_class = (CheckBox) findViewById(R.id.checkbox_class);
		cb_order = (CheckBox) findViewById(R.id.checkbox_order);
		tv_title = (TextView) findViewById(R.id.textView_merchant_title);
		locationGet_tv = (TextView) findViewById(R.id.merchant_location_tv);
		
		// Each call starts an empty list, which drops any items loaded before.
		totalList = new ArrayList<HomePageYouHuiList>() ;
		pullto_listView = (PullToRefreshListView) findViewById(R.id.lv_merchant_show);
		// BOTH enables the pull-down and pull-up callbacks registered in initEventClick.
		pullto_listView.setMode(PullToRefreshBase.Mode.BOTH);
		lv_show = pullto_listView.getRefreshableView() ;
		
		
		
	}
	
	// 获取popupwindow
	private void getPopupWindow(int num) {
		// Any open panel is dismissed before a new one is built, so at most one panel is on
		// screen; num 1 is category, 2 is area and 3 is sort order.
		if (popupWindow != null) {
			popupWindow.dismiss();
			initPopuptWindow(num);
			return;
		} else {
			// 初始化PopupWindow

			initPopuptWindow(num);

		}
	}

	protected void initPopuptWindow(int num) {

		// 获取自定义布局文件的视图
		View popupWindow_view = null;
		switch (num) {
		case 1:
			popupWindow_view = getLayoutInflater().inflate(
					R.layout.activity_popupwindow_class, null, false);
			initPopClassList(popupWindow_view);
			break;
		case 2:
			popupWindow_view = getLayoutInflater().inflate(
					R.layout.activity_popwindow_location, null, false);
			initPopLocationList(popupWindow_view);
			break;
			
		case 3 :
			popupWindow_view = getLayoutInflater().inflate(
					R.layout.activity_popwindow_order, null, false);
			initPopOrderList(popupWindow_view);
			break;
		}

		// 创建PopupWindow实例
		popupWindow = new PopupWindow(popupWindow_view,
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

		// 点击其他地方消失
		popupWindow_view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// A touch that reaches the panel's root view closes it and unchecks all three
				// boxes; returning false lets the touch continue to other handlers.
				if (null != popupWindow && popupWindow.isShowing()) {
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

	// 复选框的回调函数
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Checking one box unchecks the other two and drops its own panel below it. Unchecking
		// opens nothing; panels close through an item pick or the panel's touch handler.
		switch (buttonView.getId()) {
		case R.id.checkbox_class:
			if (cb_class.isChecked()) {
				cb_location.setChecked(false);
				cb_order.setChecked(false) ;
				getPopupWindow(1);
				popupWindow.showAsDropDown(cb_class);
			}
			break;
		case R.id.checkbox_location:
			if (cb_location.isChecked()) {
				cb_class.setChecked(false);
				cb_order.setChecked(false) ;
				getPopupWindow(2);
				popupWindow.showAsDropDown(cb_location);
			}

			break;
		case R.id.checkbox_order:
			if(cb_order.isChecked()) {
				cb_class.setChecked(false);
				cb_location.setChecked(false) ;
				getPopupWindow(3);
				popupWindow.showAsDropDown(cb_order);
			}
			break;
		}

	}
	
	//定位获取地址额相关
	private void getLocation(){
		// Stopping the client left by an earlier initData call keeps only one client delivering
		// fixes.
		if (locationClient != null) {
			locationClient.stop(); // 停掉上一次加载时的定位
		}
		locationClient = new LocationClient(this);
		// 设置定位条件
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 是否打开GPS
		option.setCoorType("bd09ll"); // 设置返回值的坐标类型。
		option.setPriority(LocationClientOption.NetWorkFirst); // 设置定位优先级
		option.setProdName("LocationDemo"); // 设置产品线名称。
		option.setScanSpan(UPDATE_TIME);// 定位时间间隔
		option.setIsNeedAddress(true);// 返回的定位结果包含地址信息
		
		locationClient.setLocOption(option);

		// 注册位置监听器
		locationClient.registerLocationListener(new BDLocationListener() {

			@Override
			public void onReceiveLocation(BDLocation location) {
				if (location == null) {
					return;
				}
				String latitude; /* 纬度 */
				String lontitude; /* 经度 */
				String addrStr = "正在获取位置信息..."; /* 当前的位置信息 */

				locationGet_tv.setText("正在获取位置信息...") ;
				latitude = location.getLatitude()+"";
				lontitude = location.getLongitude()+"";
				
				// Network fixes use the address the SDK returns, which setIsNeedAddress asks for.
				// GPS fixes are reverse-geocoded with Android's Geocoder, using the first address
				// line. Any other fix type keeps the placeholder text.
				if (location.getLocType() == BDLocation.TypeNetWorkLocation) {
					addrStr = location.getAddrStr();
					locationGet_tv.setText(addrStr) ;
				} 
				else if (location.getLocType() == BDLocation.TypeGpsLocation && location != null) {
					//通过经纬度获取所在位置信息
					Double tempc = location.getLatitude();
					Double tempd = location.getLongitude();
					
					Geocoder geoCoder = new Geocoder(getApplicationContext(), Locale.getDefault());
					try {
						// This is a blocking lookup. If it throws IOException, or returns no
						// results, the label keeps the placeholder text set above.
						List<Address> addList = geoCoder.getFromLocation(tempc, tempd, 1);
						if (addList.size() > 0) {
							StringBuilder sb = new StringBuilder(); 
							sb.append(addList.get(0).getAddressLine(0)).append("\n");
							addrStr = sb.toString();
						}
						locationGet_tv.setText(addrStr) ;
					} catch (IOException e) {
						e.printStackTrace();
					}	
				}
				
			}
		});

		// 启动定位
		locationClient.start();
		locationClient.requestLocation() ;
		
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// Location updates pause while the screen is hidden, and onRestart resumes them; the
		// client is the one getLocation created during onCreate.
		locationClient.stop() ;
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		locationClient.start();
	}
	

	//返回
	public void onBack(View view) {
		// It is public and takes a View, which is the signature Android's android:onClick layout
		// attribute requires.
		finish() ;
		
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		if(e1 == null || e2 == null) {
			return false ;
		}
		
		// A positive x means a left-to-right swipe. For example, 350 px at 500 px/s closes the
		// screen, but 250 px does not, and any leftward fling never does.
		float x = e2.getX() - e1.getX();
		if(x > FLING_MIN_DISTANCE
				&& Math.abs(velocityX) > FLING_MIN_VELOCITY) {
			finish();
		}
		return false;
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returns the detector's result, so touches the detector does not consume can still be
		// handled by the view itself.
		return mGestrue.onTouchEvent(event);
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

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}
}
