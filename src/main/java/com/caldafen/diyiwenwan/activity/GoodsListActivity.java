/*
 * Shows a pageable, filterable list of goods items fetched from a server, with three
 * checkbox-driven popups whose entries set filter fields, plus a text readout of the current
 * location. The filter fields (cate_id, t_id, bid, order_type) and currPage are serialized by
 * initRequestData into requestUrl, which initData then fetches, so every reload must call
 * initRequestData before initData. A successful response appends its items to totalList, rebuilds
 * the list adapter and replaces the three popup data lists, so popups show entries from the latest
 * response. Picking a popup entry resets to page 1 and reloads, and a right swipe over the list
 * closes the screen.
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
import android.view.ViewGroup.LayoutParams;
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
import com.caldafen.diyiwenwan.adapter.HomePageSuperDealListAdapter;
import com.caldafen.diyiwenwan.adapter.PopwindowClassAdapter;
import com.caldafen.diyiwenwan.adapter.PopwindowLocationAdapter;
import com.caldafen.diyiwenwan.adapter.PopwindowOrderAdapter;
import com.caldafen.diyiwenwan.adapter.PopwindowSubClassAdapter;
import com.caldafen.diyiwenwan.base.App;
import com.caldafen.diyiwenwan.base.BaseActivity;
import com.caldafen.diyiwenwan.bean.HomePageSupperDealList;
import com.caldafen.diyiwenwan.bean.MyRequestData;
import com.caldafen.diyiwenwan.bean.MyRequestDataAfter;
import com.caldafen.diyiwenwan.bean.PopwindowClassResource;
import com.caldafen.diyiwenwan.bean.PopwindowLocationResource;
import com.caldafen.diyiwenwan.bean.PopwindowOrderResource;
import com.caldafen.diyiwenwan.bean2.User;
import com.caldafen.diyiwenwan.utils.NetXUtils;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商城列表页
 */
public class GoodsListActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener, View.OnTouchListener, GestureDetector.OnGestureListener {
    /**
     * Interval in milliseconds passed to setScanSpan, so the location client reports every 5
     * seconds while it is started.
     */
    private static final int UPDATE_TIME = 5000;
    private String requestUrl;

    private PopupWindow popupWindow;
    private CheckBox cb_location, cb_order, cb_class;
    private ListView lv_show, lv_poplocation, lv_poporder, lv_popclass, lv_popsubclass, lv_popsublocation;
    private ImageView iv_lvempty;
    private Button btn_back;
    private ImageView back;
    private PopwindowClassAdapter pca;
    private PullToRefreshListView pullto_listView;
    private PopwindowLocationAdapter pla;
    private RelativeLayout search_rl;
    private PopwindowOrderAdapter poa;
    /**
     * Page number written into the request, starting at 1; pull-up increments it, while pull-down
     * and any popup choice reset it to 1, and a failed load steps it back.
     */
    private int currPage = 1;
    private User u;
    private String locationProvider;
    private LocationManager locationManager;
    private TextView tv_title, locationGet_tv;
    private App app;
    private LocationClient locationClient;
    /**
     * Items accumulated across pages; the adapter is rebuilt over this whole list after every
     * successful page, and initView replaces it with a new empty list.
     */
    private List<HomePageSupperDealList> totalList;
    private List<PopwindowLocationResource> popLocationRes;
    private List<PopwindowClassResource> popClassRes;
    private List<PopwindowOrderResource> popOrderRes;
    /**
     * Filter values written into the request by initRequestData; "0" and "default" are the
     * starting values used until a popup entry is chosen.
     */
    private String cate_id = "0", order_type = "default", bid = "0";
    private String t_id = "0";
    private GestureDetector mGesture;
    private View v;

    /**
     * Compared in onFling against the x distance between the start and end events; the velocity
     * threshold below is compared against the absolute horizontal fling velocity.
     */
    protected static final float FLING_MIN_DISTANCE = 300; // 左右滑动的最短距离
    protected static final float FLING_MIN_VELOCITY = 100;// 左右滑动的最小速度

    protected static final int SHOW_LOCATION = 0;// 显示位置

    /**
     * Order matters: requestUrl must be built before initData reads it, and initView must find the
     * views before initEventClick and initData attach listeners to them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_navigation__merchantfrag);
        /*初始化请求数据*/
        initRequestData();
        /*初始化view*/
        initView();
        /*初始化事件点击监听*/
        initEventClick();
        /*初始化数据*/
        initData();
    }

    /**
     * 事件点击
     */
    private void initEventClick() {
        // Pull-down restarts from page 1 with an emptied list, while pull-up asks for the next
        // page and appends to it; both rebuild requestUrl first because the page number is part of
        // it.
        pullto_listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                currPage = 1;
                totalList.clear();
                initRequestData();
                initData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                currPage++;
                initRequestData();
                initData();
            }
        });
        //搜索按钮
        search_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GoodsListActivity.this, SearchEveyDealListActivity.class);
                intent.putExtra("flag", 0);
                startActivity(intent);
            }
        });
        // 列表、下拉刷新控件和空视图都交给手势检测处理，右滑关闭页面
        lv_show.setOnTouchListener(this);
        // Being long-clickable makes the view consume the down event itself, so the rest of the
        // gesture keeps reaching onTouch even though the detector callbacks return false.
        lv_show.setLongClickable(true);
        pullto_listView.setOnTouchListener(this);
        pullto_listView.setLongClickable(true);
        iv_lvempty.setOnTouchListener(this);
        iv_lvempty.setLongClickable(true);
        // Stored in mGesture, which onTouch feeds; the detector reports back to this activity's
        // gesture callbacks, of which only onFling acts.
        mGesture = new GestureDetector(this);
        back = (ImageView) findViewById(R.id.img_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 初始化请求参数
     */
    private void initRequestData() {
        // The positional arguments carry the filter fields, the city and session ids from App, and
        // currPage as a string; changing any of these fields has no effect on the request until
        // this method runs again.
        MyRequestData mrd = new MyRequestData(cate_id, App.city_id, "goods", null, //
                "null", 39.987734, 116.320621, "null", currPage + "", null, App.sess_id, //
                t_id, bid, null, order_type, null, null, null, null, null);
        MyRequestDataAfter after = new MyRequestDataAfter(0, 1, "goods", "null", "app", "android");
        /*----------------------↑--服务协议封装---↑----------------------------*/
        String data = MyRequestData.getMerchantListJson(mrd);
        // The request JSON is Base64-encoded and then passed through App.urlEncode before being
        // appended to App.baseUrl.
        String newData = Base64.encodeToString(data.getBytes(), Base64.DEFAULT);
        String encodeData = App.urlEncode(newData);
        // The remaining query parameters come from the fixed values given to MyRequestDataAfter
        // above.
        requestUrl = App.baseUrl + encodeData//
                + "&i_type=" + after.getI_type()//
                + "&r_type=" + after.getR_type()//
                + "&ctl=" + after.getCtl()//
                + "&act=" + after.getAct()//
                + "&from=" + after.getFrom()//
                + "&dev_type=" + after.getDev_type();
    }

    /**
     * 初始化总的数据
     */
    private void initData() {
        // Runs on every load, so the title, the location client and the checkbox listeners are set
        // again each time; getLocation stops the previous client before creating a new one.
        tv_title.setText("商城-北京");
        getLocation();
        //监听checkbox的状态,如果选中,弹出popwindow
        cb_class.setOnCheckedChangeListener(this);
        cb_location.setOnCheckedChangeListener(this);
        cb_order.setOnCheckedChangeListener(this);
        //初始化列表页数据
        NetXUtils.getJson(GoodsListActivity.this, requestUrl, new NetXUtils.NetState() {
            private JSONObject jo;
            private JSONArray itemJa, bcateJa, quanJa, navsJa;

            @Override
            public void ok(String result) {
                Log.i("商城详情", "商城详情页==" + result);
                try {
                    // All four arrays are read before anything is stored, so if any key is missing
                    // getJSONArray throws and the catch leaves totalList and the popup lists
                    // unchanged.
                    jo = new JSONObject(result);
                    itemJa = jo.getJSONArray("item");
                    bcateJa = jo.getJSONArray("bcate_list");
                    quanJa = jo.getJSONArray("brand_list");
                    navsJa = jo.getJSONArray("navs");

                    Gson gson = new Gson();
                    //第一个需要解决的解析
                    Type listType = new TypeToken<List<HomePageSupperDealList>>() {
                    }.getType();
                    List<HomePageSupperDealList> hpslbs = gson.fromJson(itemJa.toString(), listType);
                    // An empty page only triggers a toast; the list is still rebuilt and currPage
                    // stays advanced.
                    if (hpslbs.size() == 0) {
                        App.toastMessage(GoodsListActivity.this, "没有更多数据了");
                    }
                    pullto_listView.onRefreshComplete();
                    totalList.addAll(hpslbs);
                    // The whole accumulated list is passed, so after two pages of 10 items the new
                    // adapter covers 20 items.
                    initSupperList(totalList);
                    //第二个需要解决的解析
                    Type listType2 = new TypeToken<List<PopwindowClassResource>>() {
                    }.getType();
                    // This replaces the previous class list, so a popup opened later shows entries
                    // from the most recent response; the two lists below are replaced the same
                    // way.
                    popClassRes = gson.fromJson(bcateJa.toString(), listType2);

                    //第三个需要解决的解析
                    Type listType3 = new TypeToken<List<PopwindowLocationResource>>() {
                    }.getType();
                    popLocationRes = gson.fromJson(quanJa.toString(), listType3);

                    //第四个需要解决的解析
                    Type listType4 = new TypeToken<List<PopwindowOrderResource>>() {
                    }.getType();
                    popOrderRes = gson.fromJson(navsJa.toString(), listType4);

                } catch (JSONException e) {
                    e.printStackTrace();
                    App.logMessage("TAG", "JSONException---->JSONException");
                }
            }

            @Override
            public void error(String msg) {
                App.logMessage("TAG", "NetXUtils---->error");
                pullto_listView.onRefreshComplete();
                // Stepping back keeps currPage in line with what was loaded: if page 3 fails it
                // returns to 2, and the next pull-up asks for 3 again; page 1 is never lowered.
                if (currPage > 1) {
                    currPage--; // 加载失败，页数退回
                }
                App.toastMessage(GoodsListActivity.this, "网络错误");
            }
        });
    }

    /**
     * 初始化类目的popwindow数据
     */
    protected void initPopClassList(View v) {
        // The left list shows top-level entries; tapping one that has sub-entries highlights it
        // and fills the right list, while an entry with a null or empty sub-list does nothing.
        lv_popclass = (ListView) v.findViewById(R.id.lv_popwindow_class);
        lv_popsubclass = (ListView) v.findViewById(R.id.lv_popwindow_subclass);
        pca = new PopwindowClassAdapter(popClassRes, GoodsListActivity.this);
        lv_popclass.setAdapter(pca);
        lv_popclass.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final PopwindowClassResource pr = popClassRes.get(position);
                final List<PopwindowClassResource.SubResource> list = pr.getBcate_type();
                if (list != null && list.size() > 0) {
                    final PopwindowSubClassAdapter psa = new PopwindowSubClassAdapter(list, GoodsListActivity.this);
                    // The tapped position is handed to the adapter and the list is invalidated so
                    // its rows redraw.
                    pca.setSelectItem(position);
                    pca.notifyDataSetInvalidated();
                    lv_popsubclass.setAdapter(psa);
                    lv_popsubclass.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int subPosition, long id) {
                            // The sub-entry supplies both cate_id and t_id; for the two special
                            // names below, cate_id is overwritten with the parent's id while t_id
                            // keeps the sub-entry's id.
                            cate_id = list.get(subPosition).getCate_id();
                            t_id = list.get(subPosition).getId();
                            String n = list.get(subPosition).getName();
                            if (n.equals("全部分类")) {
                                cb_class.setText("全部分类");
                                cate_id = pr.getId();
                            } else if (n.equals("全部")) {
                                cb_class.setText(pr.getName());
                                cate_id = pr.getId();
                            } else {
                                cb_class.setText(n);
                            }
                            // Reload sequence: rebuild the URL for page 1, run initView, which
                            // swaps in an empty totalList so results do not join the previous
                            // filter's items, then fetch.
                            currPage = 1;
                            initRequestData();
                            initView();
                            initData();
                            // The box is unchecked after the popup is dismissed, so
                            // onCheckedChanged sees an unchecked box and opens nothing; nulling
                            // the field makes getPopupWindow take its plain branch next time.
                            popupWindow.dismiss();
                            cb_class.setChecked(false);
                            popupWindow = null;
                        }
                    });
                }
            }
        });
    }

    /**
     * 初始化排序的popwindow数据
     */
    protected void initPopOrderList(View v) {
        lv_poporder = (ListView) v.findViewById(R.id.lv_popwindow_order);
        poa = new PopwindowOrderAdapter(popOrderRes, GoodsListActivity.this);
        lv_poporder.setAdapter(poa);
        lv_poporder.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PopwindowOrderResource por = popOrderRes.get(position);
                // The entry's code becomes the sort value, except for the entry with the default
                // name, which is forced to "default" whatever its code is.
                order_type = por.getCode();
                String n = por.getName();
                if (n.equals("默认")) {
                    cb_order.setText("默认");
                    order_type = "default";
                } else {
                    cb_order.setText(n);
                }
                // Same reload and close sequence as the class popup.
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
     * 初始化区域的popwindow数据
     */
    protected void initPopLocationList(View v) {
        lv_poplocation = (ListView) v.findViewById(R.id.lv_popwindow_location);
        lv_popsublocation = (ListView) v.findViewById(R.id.lv_popwindow_sublocation);
        pla = new PopwindowLocationAdapter(popLocationRes, GoodsListActivity.this);
        lv_poplocation.setAdapter(pla);
        lv_poplocation.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PopwindowLocationResource plr = popLocationRes.get(position);
                // The tapped entry's id becomes bid and its name becomes the checkbox label.
                bid = plr.getId();
                String n = plr.getName();
                cb_location.setText(n);
                // Same reload and close sequence as the class popup.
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
     * 初始化商城数据
     */
    protected void initSupperList(final List<HomePageSupperDealList> hpslbs) {
        App.logMessage("TAG", "hpslbs---->" + hpslbs);
        final HomePageSuperDealListAdapter hpslba = new HomePageSuperDealListAdapter(hpslbs, GoodsListActivity.this);
        lv_show.setAdapter(hpslba);
        lv_show.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(GoodsListActivity.this, GrouponDetailActivity.class);
                Log.i("商品的position", "position==" + position + "id==" + id);
                // Position 0 is treated as a non-data row, so row n opens item n-1: tapping
                // position 3 sends the id of hpslbs.get(2) together with flag 2.
                if (position > 0) {
                    intent.putExtra("id", hpslbs.get(position - 1).getId());
                    intent.putExtra("flag", 2);
                    startActivity(intent);
                }
            }
        });
        // iv_lvempty takes the list's place whenever the adapter has no rows.
        lv_show.setEmptyView(iv_lvempty);
    }

    /**
     * 初始化view
     */
    private void initView() {
        // findViewById returns the same view objects on repeated calls, so listeners attached in
        // initEventClick and initData stay in place when this runs again after a popup choice.
        search_rl = (RelativeLayout) findViewById(R.id.search_rl);
        iv_lvempty = (ImageView) findViewById(R.id.iv_merchant_lvempty);//如果listview为空(或者加载失败)显示图片
        cb_location = (CheckBox) findViewById(R.id.checkbox_location);
        cb_class = (CheckBox) findViewById(R.id.checkbox_class);
        cb_order = (CheckBox) findViewById(R.id.checkbox_order);
        tv_title = (TextView) findViewById(R.id.textView_merchant_title);
        locationGet_tv = (TextView) findViewById(R.id.merchant_location_tv);
        // Replacing totalList here is what empties the results when a popup entry is chosen.
        totalList = new ArrayList<HomePageSupperDealList>();
        pullto_listView = (PullToRefreshListView) findViewById(R.id.lv_merchant_show);
        // BOTH enables pull-down and pull-up, matching the two callbacks registered in
        // initEventClick.
        pullto_listView.setMode(PullToRefreshBase.Mode.BOTH);
        lv_show = pullto_listView.getRefreshableView();
    }


    /**
     * 获取popwindow
     */
    private void getPopupWindow(int index) {
        // Both branches build a new popup; an existing one is dismissed first so two never show at
        // once.
        if (popupWindow != null) {
            popupWindow.dismiss();
            initPopuptWindow(index);
            return;
        } else {
            initPopuptWindow(index);
        }
    }

    /**
     * 弹出popupWindow
     */
    protected void initPopuptWindow(int index) {
        // index must be 1, 2 or 3, which are the only values onCheckedChanged passes; each case
        // inflates its layout and wires its lists.
        View v = null;
        switch (index) {
            case 1:
                v = getLayoutInflater().inflate(R.layout.activity_popupwindow_class, null, false);
                initPopClassList(v);
                break;
            case 2:
                v = getLayoutInflater().inflate(R.layout.activity_popwindow_location, null, false);
                initPopLocationList(v);
                break;
            case 3:
                v = getLayoutInflater().inflate(R.layout.activity_popwindow_order, null, false);
                initPopOrderList(v);
                break;
        }
        // The popup spans the full width, sizes its height to its content, and is focusable.
        popupWindow = new PopupWindow(v, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
        // A touch on the popup's root view closes it, clears all three boxes and drops the
        // reference; returning false leaves the event unconsumed.
        v.setOnTouchListener(new View.OnTouchListener() {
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
        // Checking one box unchecks the other two; those nested calls arrive here with an
        // unchecked box and do nothing, so only the box just checked opens a popup, and unchecking
        // never closes one from here.
        switch (buttonView.getId()) {
            case R.id.checkbox_class:
                if (cb_class.isChecked()) {
                    cb_location.setChecked(false);
                    cb_order.setChecked(false);
                    getPopupWindow(1);
                    // getPopupWindow has just assigned popupWindow, so it is not null here; the
                    // popup drops down below the box that was checked.
                    popupWindow.showAsDropDown(cb_class);
                }
                break;
            case R.id.checkbox_location:
                if (cb_location.isChecked()) {
                    cb_class.setChecked(false);
                    cb_order.setChecked(false);
                    //初始化区域的popwindow数据
                    getPopupWindow(2);
                    popupWindow.showAsDropDown(cb_location);
                }
                break;
            case R.id.checkbox_order:
                if (cb_order.isChecked()) {
                    cb_class.setChecked(false);
                    cb_location.setChecked(false);
                    //初始化排序的popwindow数据
                    getPopupWindow(3);
                    popupWindow.showAsDropDown(cb_order);
                }
                break;
        }
    }

    // 获取定位
    private void getLocation() {
        // initData calls this on every load, so the previous client is stopped before a new one
        // replaces it.
        if (locationClient != null) {
            locationClient.stop(); // 停掉上一次加载时的定位
        }
        locationClient = new LocationClient(this);
        // 设置定位条件
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true); // 是否打开GPS
        option.setCoorType("bd09ll"); // 设置返回值的坐标类型。
        option.setPriority(LocationClientOption.NetWorkFirst); // 设置定位优先级
        option.setProdName("LocationDemo"); // 设置产品线名称
        option.setScanSpan(UPDATE_TIME); // 设置定时定位的时间间隔。单位ms
        option.setIsNeedAddress(true); // 设置是否需要地址信息，默认为无地址
        locationClient.setLocOption(option);
        //注册定位监听
        locationClient.registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                if (location == null) return;
                locationGet_tv.setText("正在获取位置信息...");
                String locatType = "正在获取位置信息...";
                if (location.getLocType() == BDLocation.TypeNetWorkLocation) {
                    //获取详细地址信息
                    locatType = location.getAddrStr();
                    locationGet_tv.setText(locatType);
                } else if (location.getLocType() == BDLocation.TypeGpsLocation) {
                    if (location != null) {
                        double latitude = location.getLatitude();
                        double longitude = location.getLongitude();
                        // 取得地址相关的一些信息
                        Geocoder g = new Geocoder(getApplicationContext(), Locale.getDefault());
                        try {
                            // One result is requested; an empty result shows the placeholder, and
                            // an IOException from the lookup is only printed, which also leaves
                            // the placeholder shown.
                            List<Address> address = g.getFromLocation(
                                    latitude, longitude, 1);
                            if (address.size() > 0) {
                                StringBuilder aa = new StringBuilder();
                                aa.append(address.get(0).getAddressLine(0) + "\n");
                                locationGet_tv.setText(aa);
                            } else {
                                locationGet_tv.setText(locatType);
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

        });
        // start begins periodic updates at the UPDATE_TIME interval, and requestLocation asks for
        // a fix straight away.
        locationClient.start();
        locationClient.requestLocation();
    }

    @Override
    protected void onStop() {
        // Location updates pause while the screen is not visible and resume in onRestart, which
        // restarts the client created by the last getLocation call.
        super.onStop();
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

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Every touch on the list, the refresh view or the empty image goes to the detector, and
        // its return value decides whether the touch is consumed.
        return mGesture.onTouchEvent(event);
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
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                            float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {
        // Only a rightward swipe counts: a start x of 100 and an end x of 450 give 350 > 300, so
        // with a velocityX of 800 > 100 the screen closes; a leftward swipe gives a negative
        // difference and never closes it.
        if (e1 != null && e2 != null) {
            if (e2.getX() - e1.getX() > FLING_MIN_DISTANCE
                    && Math.abs(velocityX) > FLING_MIN_VELOCITY) {
                finish();
            }
        }
        return false;
    }

}
