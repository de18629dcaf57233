/*
 * Shows a paged list of events fetched from the server, with three drop-down popups that filter it
 * by category, area and sort order. The filter fields and currPage are shared state:
 * initRequestData turns them into requestUrl, and initData fetches that URL, appends the parsed
 * events to totalList, rebuilds the list adapter and replaces the popup source lists with those
 * from the response. Every pull, and every popup pick, changes that state and then calls
 * initRequestData before initData, because initData only reads the URL built last. A Baidu
 * LocationClient shows the current address, and a rightward fling on the list closes the screen.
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
import android.view.GestureDetector.OnGestureListener;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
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
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.caldafen.diyiwenwan.R;
import com.caldafen.diyiwenwan.adapter.HomePageEventListAdapter;
import com.caldafen.diyiwenwan.adapter.PopwindowClassAdapter;
import com.caldafen.diyiwenwan.adapter.PopwindowLocationAdapter;
import com.caldafen.diyiwenwan.adapter.PopwindowOrderAdapter;
import com.caldafen.diyiwenwan.adapter.PopwindowSubQuanAdapter;
import com.caldafen.diyiwenwan.base.App;
import com.caldafen.diyiwenwan.base.BaseActivity;
import com.caldafen.diyiwenwan.bean.HomePageEventList;
import com.caldafen.diyiwenwan.bean.MyRequestData;
import com.caldafen.diyiwenwan.bean.MyRequestDataAfter;
import com.caldafen.diyiwenwan.bean.PopwindowClassResource;
import com.caldafen.diyiwenwan.bean.PopwindowLocationResource;
import com.caldafen.diyiwenwan.bean.PopwindowOrderResource;
import com.caldafen.diyiwenwan.utils.NetXUtils;
import com.caldafen.diyiwenwan.utils.NetXUtils.NetState;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own listener for the three filter checkboxes, and its own touch and gesture
 * listener, so the fling handling lives in this class.
 */
public class EventListActivity extends BaseActivity implements
		OnCheckedChangeListener, android.view.View.OnTouchListener,
		OnGestureListener {

	/**
	 * Rebuilt by initRequestData whenever the page or a filter changes; initData fetches whatever
	 * value it holds at the time of the call.
	 */
	private String requestUrl;
	private ImageView iv_lvempty;
	private View v;
	private CheckBox cb_location, cb_class, cb_order;
	private List<PopwindowLocationResource> popLocationRes;
	private List<PopwindowClassResource> popClassRes;
	private List<PopwindowOrderResource> popOrderRes;
	private TextView tv_title;
	private TextView locationGet_tv;
	private PopwindowLocationAdapter pla;
	private PopwindowClassAdapter pca;
	private PopwindowOrderAdapter poa;
	private PopupWindow popupWindow;
	private List<HomePageEventList> totalList;
	private ListView lv_popclass, lv_poplocation, lv_poporder, lv_popsublocation,
			lv_popsubclass;
	private PullToRefreshListView pullto_listView;
	private ListView lv_show;
	/**
	 * One-based page number, sent as a string. Pull-up adds one, pull-down and every popup pick
	 * reset it to 1, and a failed load steps it back.
	 */
	private int currPage = 1;
	/**
	 * Filter values sent with every request, starting at "0" or "default". The class popup sets
	 * cate_id, the location popup sets qid and the order popup sets order_type; no code here
	 * assigns t_id after this.
	 */
	private String cate_id = "0";
	private String t_id = "0";
	private String qid = "0";
	private String order_type = "default";
	/**
	 * Created at the end of initEventClick; onTouch feeds every event to it so that onFling can
	 * see whole gestures.
	 */
	private GestureDetector mGestrue;
	private Button btn_back;
	private RelativeLayout search_rl;
	private Button btn_location;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_navigation__merchantfrag);
		// initView must run before initEventClick and initData, because both attach listeners to
		// the views it looks up and initData also fills the list.
		initRequestData();
		initView();
		initEventClick();
		initData();
	}

	private void initEventClick() {
		pullto_listView.setOnRefreshListener(new OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Clearing the accumulated rows makes the fresh first page replace the list
				// instead of being appended to it.
				currPage = 1;
				totalList.clear();
				initRequestData();
				initData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The next page's rows are appended to totalList in the ok callback.
				currPage++;
				initRequestData();
				initData();
			}
		});
		findViewById(R.id.img_back).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		search_rl = (RelativeLayout) findViewById(R.id.search_rl);
		search_rl.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it = new Intent(EventListActivity.this, SearchEveyDealListActivity.class);
				it.putExtra("flag", 4);
				EventListActivity.this.startActivity(it);
			}
		});
		// onDown returns false, so the detector does not claim ACTION_DOWN. Making each view
		// long-clickable lets the view consume that event itself, and the later move and up events
		// still reach onTouch, so a fling can be recognised.
		lv_show.setOnTouchListener(this);
		lv_show.setLongClickable(true);

		pullto_listView.setOnTouchListener(this);
		pullto_listView.setLongClickable(true);

		iv_lvempty.setOnTouchListener(this);
		iv_lvempty.setLongClickable(true);

		mGestrue = new GestureDetector(this);
	}

	/**
	 * 初始化URL 报文
	 */
	private void initRequestData() {
		// The current filter fields and currPage go into the request body; the two coordinates are
		// fixed literals here.
		MyRequestData myRequestData = new MyRequestData(cate_id, App.city_id,
				"events", null, "null", 39.987734, 116.320621, "null", currPage + "", qid,
				App.sess_id, t_id, null, null, order_type, null, null, null, null, null);
		MyRequestDataAfter dataAfter = new MyRequestDataAfter(0, 1, "events", "null", "app",
				"android");

		// The body is serialised to JSON, Base64-encoded with the DEFAULT flags, then URL-encoded
		// by App.urlEncode and appended directly after App.baseUrl.
		String j = MyRequestData.getMerchantListJson(myRequestData);
		String m = Base64.encodeToString(j.getBytes(), Base64.DEFAULT);
		String km = App.urlEncode(m);

		requestUrl = App.baseUrl + km + "&i_type=" + dataAfter.getI_type() + "&r_type="
				+ dataAfter.getR_type() + "&ctl=" + dataAfter.getCtl() + "&act="
				+ dataAfter.getAct() + "&from=" + dataAfter.getFrom() + "&dev_type="
				+ dataAfter.getDev_type();
	}

	/**
	 * 请求ListView 数据
	 */
	private void initData() {
		tv_title.setText("活动列表");
		// Each load also restarts location tracking and registers the same activity as listener
		// for the checkboxes again.
		getLocation();
		cb_class.setOnCheckedChangeListener(this);
		cb_location.setOnCheckedChangeListener(this);
		cb_order.setOnCheckedChangeListener(this);
		NetXUtils.getJson(this, requestUrl, new NetState() {
			JSONObject jo;
			JSONArray itemJa;
			JSONArray navsJa;
			JSONArray quanJa;
			JSONArray bcateJa;

			@Override
			public void ok(String result) {

				try {
					// The pull indicator is stopped before parsing, so it stops even if the JSON
					// is rejected.
					pullto_listView.onRefreshComplete();
					jo = new JSONObject(result);
					// All four arrays must be present. getJSONArray throws JSONException for a
					// missing key, and then nothing is appended and the popup lists keep their
					// earlier contents.
					itemJa = jo.getJSONArray("item");
					bcateJa = jo.getJSONArray("bcate_list");
					quanJa = jo.getJSONArray("quan_list");
					navsJa = jo.getJSONArray("navs");

					App.logMessage("TAG", "requestUrl---->" + requestUrl);
					App.logMessage("TAG", "data---->" + result);

					Gson gson = new Gson();
					Type type1 = new TypeToken<List<HomePageEventList>>() {

					}.getType();

					List<HomePageEventList> listt = gson.fromJson(itemJa.toString(), type1);

					// An empty page only shows a toast; the zero rows are still appended and the
					// adapter is rebuilt.
					if (listt.size() == 0) {
						App.toastMessage(EventListActivity.this, "没有更多数据了");
					}

					totalList.addAll(listt);
					// A new adapter is built over the whole accumulated list, not just the new
					// page.
					initSupperList(totalList);

					Type type2 = new TypeToken<List<PopwindowClassResource>>() {
					}.getType();
					// The popup sources are replaced by each successful response, and a popup
					// built afterwards reads these lists.
					popClassRes = gson.fromJson(bcateJa.toString(), type2);

					Type type3 = new TypeToken<List<PopwindowLocationResource>>() {
					}.getType();
					popLocationRes = gson.fromJson(quanJa.toString(), type3);

					Type type4 = new TypeToken<List<PopwindowOrderResource>>() {
					}.getType();
					popOrderRes = gson.fromJson(navsJa.toString(), type4);

				} catch (JSONException e) {
					e.printStackTrace();
					App.logMessage("TAG", "JSONException---->" + "JSONException");
				}
			}

			@Override
			public void error(String result) {
				App.logMessage("TAG", "NetXUtils---->" + "error");
				pullto_listView.onRefreshComplete();
				// Only later pages step back. If loading page 3 fails, currPage returns to 2, so
				// the next pull-up asks for page 3 again; a failure on page 1 leaves it at 1.
				if (currPage > 1) {
					currPage--; // 加载失败，页数退回
				}
				App.toastMessage(EventListActivity.this, "网络错误");

			}
		});
	}

	/**
	 * 初始化分类弹窗ListView
	 */
	protected void initPopClassList(View view) {
		lv_popclass = (ListView) view.findViewById(R.id.lv_popwindow_class);
		// The adapter reads popClassRes as it stood when the popup was built.
		pca = new PopwindowClassAdapter(popClassRes, this);
		lv_popclass.setAdapter(pca);
		lv_popclass.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				PopwindowClassResource popclassRes = popClassRes.get(position);
				String name = popclassRes.getName();
				cate_id = popclassRes.getId();
				if (name.equals("全部分类")) {
					cb_class.setText(popclassRes.getName());
				} else {
					cb_class.setText(name);
				}
				// initView creates a new empty totalList, so the new filter's first page does not
				// get appended to rows from the previous filter.
				currPage = 1;
				initRequestData();
				initView();
				initData();
				// Unchecking fires onCheckedChanged, but that handler acts only on checked boxes,
				// so no popup reopens. Clearing popupWindow makes getPopupWindow build a fresh one
				// next time.
				popupWindow.dismiss();
				cb_class.setChecked(false);
				popupWindow = null;
			}
		});
	}

	protected void initPopOrderList(View view) {
		lv_poporder = (ListView) view.findViewById(R.id.lv_popwindow_order);
		poa = new PopwindowOrderAdapter(popOrderRes, this);
		lv_poporder.setAdapter(poa);
		lv_poporder.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				PopwindowOrderResource popwindowOrderResource = popOrderRes.get(position);
				String orderName = popwindowOrderResource.getName();
				// The item's code, not its name, becomes the order_type sent with the request.
				order_type = popwindowOrderResource.getCode();
				cb_order.setText(orderName);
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

	/**
	 * The location popup has two levels: tapping an area fills the second list with its quan_sub
	 * entries, and tapping one of those applies the filter.
	 */
	protected void initPopLocationList(View view) {
		lv_poplocation = (ListView) view.findViewById(R.id.lv_popwindow_location);
		lv_popsublocation = (ListView) view.findViewById(R.id.lv_popwindow_sublocation);

		pla = new PopwindowLocationAdapter(popLocationRes, EventListActivity.this);
		lv_poplocation.setAdapter(pla);
		lv_poplocation.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				final PopwindowLocationResource pr = popLocationRes.get(position);
				final List<PopwindowLocationResource.SubQuan> list = pr.getQuan_sub();

				PopwindowSubQuanAdapter adapter = new PopwindowSubQuanAdapter(list,
						EventListActivity.this);
				lv_popsublocation.setAdapter(adapter);

				lv_popsublocation.setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {
						// A sub-item named "全部" sends and shows the parent area's id and name
						// instead of its own. Any other sub-item sends its own id.
						qid = list.get(position).getId();

						String name = list.get(position).getName();

						if (name.equals("全部")) {
							cb_location.setText(pr.getName());
							qid = pr.getId();
						} else {
							cb_location.setText(name);
						}

						Log.i(" ", "qid==" + qid + "  cate_id=" + cate_id);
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
		});
	}

	/**
	 * 初始化ListView
	 */
	protected void initSupperList(final List<HomePageEventList> hpslbs) {
		// Called with the whole accumulated list after every successful load.
		App.logMessage("TAG", "hpslbs---->" + hpslbs);
		HomePageEventListAdapter adapter = new HomePageEventListAdapter(hpslbs, this);
		lv_show.setAdapter(adapter);
		lv_show.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(EventListActivity.this, EventDetailActivity.class);
				// position 0 is the pull-to-refresh header
				if (position > 0) {
					intent.putExtra("id", hpslbs.get(position - 1).getId());
					startActivity(intent);
				}

			}
		});
		// The image is shown in place of the list whenever the adapter has no rows.
		lv_show.setEmptyView(iv_lvempty);
	}

	private void initView() {
		iv_lvempty = (ImageView) findViewById(R.id.iv_merchant_lvempty);
		cb_location = (CheckBox) findViewById(R.id.checkbox_location);
		cb_class = (CheckBox) findViewById(R.id.checkbox_class);
		cb_order = (CheckBox) findViewById(R.id.checkbox_order);
		tv_title = (TextView) findViewById(R.id.textView_merchant_title);
		locationGet_tv = (TextView) findViewById(R.id.merchant_location_tv);
		// Runs again after each popup pick, and this new list is what discards the previous
		// results.
		totalList = new ArrayList<HomePageEventList>();
		pullto_listView = (PullToRefreshListView) findViewById(R.id.lv_merchant_show);
		// BOTH turns on pull-down and pull-up, which call the two refresh callbacks above.
		pullto_listView.setMode(Mode.BOTH);
		lv_show = pullto_listView.getRefreshableView();
	}

	/**
	 * Any open popup is dismissed, and popupWindow is always replaced by a new one built for the
	 * requested kind.
	 */
	private void getPopupWindow(int i) {
		if (popupWindow != null) {
			popupWindow.dismiss();
			initPopuptWindow(i);
			return;
		} else {
			initPopuptWindow(i);
		}
	}

	/**
	 * The callers here pass only 1 (category), 2 (location) or 3 (order), each inflating its own
	 * layout and filling its list.
	 */
	protected void initPopuptWindow(int i) {

		View view = null;
		switch (i) {
		case 1:
			view = EventListActivity.this.getLayoutInflater().inflate(
					R.layout.activity_popupwindow_class, null, false);
			initPopClassList(view);
			break;
		case 2:
			view = EventListActivity.this.getLayoutInflater().inflate(
					R.layout.activity_popwindow_location, null, false);
			initPopLocationList(view);
			break;
		case 3:
			view = EventListActivity.this.getLayoutInflater().inflate(
					R.layout.activity_popwindow_order, null, false);
			initPopOrderList(view);
			break;

		default:
			break;
		}
		popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
				true);

		// A touch on the popup content that no child list consumes closes the popup and unchecks
		// all three boxes. Returning false leaves the event for further handling.
		view.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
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

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.checkbox_class:
			if (cb_class.isChecked()) {
				cb_location.setChecked(false);
				cb_order.setChecked(false);
				getPopupWindow(1);
				popupWindow.showAsDropDown(cb_class);
			}
			break;
		case R.id.checkbox_location:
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

		default:
			break;
		}
	}

	private Button startButton = null;

	private LocationManager locationManager;
	private LocationClient locationClient = null;
	/**
	 * Passed to setScanSpan, in milliseconds, so the client asks for a fix every 5000 ms.
	 */
	private static final int UPDATE_TIME = 5000;
	private static int LOCATION_COUTNS = 0;

	/**
	 * 获取定位
	 */
	private void getLocation() {
		// getLocation runs on every load, so the client from the previous load is stopped before a
		// new one replaces it.
		if (locationClient != null) {
			locationClient.stop(); // 停掉上一次加载时的定位
		}
		locationClient = new LocationClient(this);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		option.setPriority(LocationClientOption.NetWorkFirst);
		option.setProdName("LocationDemo");
		option.setScanSpan(UPDATE_TIME);
		option.setIsNeedAddress(true);
		locationClient.setLocOption(option);
		locationClient.registerLocationListener(new BDLocationListener() {

			@Override
			public void onReceiveLocation(BDLocation location) {
				if (location == null) {
					return;
				}

				locationGet_tv.setText("正在获取位置信息...");
				Double latitude = 0.0;
				Double longitude = 0.0;
				String address = "正在获取位置信息...";

				// Network fixes show the address string supplied by the library, and GPS fixes are
				// reverse-geocoded through Geocoder. For any other fix type the text stays at the
				// placeholder set above.
				if (location.getLocType() == BDLocation.TypeNetWorkLocation) {
					locationGet_tv.setText(location.getAddrStr());
				} else if (location.getLocType() == BDLocation.TypeGpsLocation) {
					if (location != null) {
						latitude = location.getLatitude();
						longitude = location.getLongitude();
						Geocoder gc = new Geocoder(getApplicationContext(), Locale.getDefault());
						try {
							// Only the first address line is used. On IOException the text keeps
							// the placeholder.
							List<Address> addressList = gc.getFromLocation(latitude, longitude, 1);
							if (addressList.size() > 0) {
								address = addressList.get(0).getAddressLine(0) + "\n";
							}
							locationGet_tv.setText(address);
						} catch (IOException e) {
							e.printStackTrace();
						}

					}

				}

			}
		});
		locationClient.start();
		locationClient.requestLocation();
	}

	/**
	 * 停止定位服务
	 */
	@Override
	protected void onStop() {
		super.onStop();
		// This stops the client most recently created by getLocation, and onRestart starts that
		// same client again; onCreate has already created one through initData.
		locationClient.stop();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		locationClient.start();
	}

	public void onBack(View v) {
		finish();
	}

	/**
	 * Distance is in pixels and velocity in pixels per second.
	 */
	private static final float FLING_MIN_DISTANCE = 300f;
	private static final float FLING_MIN_VELOCITY = 100f;


	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// Only a rightward move counts, because the signed distance is compared. A drag from x 100
		// to x 450 is 350 px, above 300, and it closes the screen if the horizontal speed exceeds
		// 100. A leftward drag gives a negative distance and is ignored.
		if (e1 != null && e2 != null) {
			float e12 = e2.getX() - e1.getX();
			if (e12 > FLING_MIN_DISTANCE && Math.abs(velocityX) > FLING_MIN_VELOCITY) {
				EventListActivity.this.finish();
			}
		}
		return false;
	}
	
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// The detector's result is returned as the touch result; it is false on ACTION_DOWN
		// because onDown returns false.
		return mGestrue.onTouchEvent(event);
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


	
	
}
