/*
 * Shows a paged list of deals fetched from the server as JSON, which the user can narrow by
 * category, district and sort order through three drop-down pop-ups. Each load runs
 * initRequestData, which packs the current filter fields and currPage into an encoded request URL,
 * and then initData, which fetches that URL, appends the parsed deals to totalList and stores the
 * lists that fill the pop-ups. Pulling down reloads from page 1 and pulling up asks for the next
 * page. Choosing a filter resets the page and the list before reloading. A location client shows
 * the current address, and a long rightward swipe over the list closes the screen.
 */
package com.caldafen.diyiwenwan.activity;

import android.annotation.SuppressLint;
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
import com.caldafen.diyiwenwan.adapter.HomePageDealListAdapter;
import com.caldafen.diyiwenwan.adapter.PopwindowClassAdapter;
import com.caldafen.diyiwenwan.adapter.PopwindowLocationAdapter;
import com.caldafen.diyiwenwan.adapter.PopwindowOrderAdapter;
import com.caldafen.diyiwenwan.adapter.PopwindowSubClassAdapter;
import com.caldafen.diyiwenwan.adapter.PopwindowSubQuanAdapter;
import com.caldafen.diyiwenwan.base.App;
import com.caldafen.diyiwenwan.base.BaseActivity;
import com.caldafen.diyiwenwan.bean.HomePageDealList;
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

/**
 * Acts as its own checkbox listener for the three filter toggles and as the touch and gesture
 * listener that turns a rightward fling into finish().
 */
public class GrouponListActivity extends BaseActivity implements
        CompoundButton.OnCheckedChangeListener, View.OnTouchListener, GestureDetector.OnGestureListener {
    protected static final String TAG = null;
    /**
     * Filled from each successful response and read only when a drop-down is built, so they stay
     * null until the first load succeeds.
     */
    private List<PopwindowClassResource> popClassRes;
    private List<PopwindowLocationResource> popLocationRes;
    private List<PopwindowOrderResource> popOrderRes;
    private PopupWindow popupWindow;
    private PopwindowClassAdapter pca;
    private CheckBox cb_location;
    private CheckBox cb_class;
    private CheckBox cb_order;
    private ImageView iv_lvempty;
    private TextView tv_title;
    private TextView locationGet_tv;
    private ListView lv_popclass;
    private ListView lv_popsubclass;
    private ListView lv_poplocation;
    private ListView lv_popsublocation;
    private ListView lv_poporder;
    private ListView lv_show;
    private List<HomePageDealList> totalList;
    private PopwindowLocationAdapter pla;
    private PopwindowOrderAdapter poa;
    private RelativeLayout search_rl;
    /**
     * Page number sent to the server, starting at 1; pull-up raises it, a failed load lowers it
     * again, and every filter change sets it back to 1.
     */
    private int currPage = 1; // 当前页
    private String requestUrl;
    /**
     * These four go into every request; "0" is also what the "全部分类" choice restores for both
     * category IDs.
     */
    private String cate_id = "0"; // 类型ID
    private String t_id = "0"; // 二级类型ID
    private String qid = "0"; // 二级地区ID
    private String order_type = "default"; // 排序状态
    private GestureDetector mGestrue;
    /**
     * Thresholds for onFling: the finger must travel more than 300 px to the right, with a
     * horizontal speed above 100 px per second.
     */
    private static final float FLING_MIN_DISTANCE = 300;
    private static final float FLING_MIN_VELOCITY = 100;

    private PullToRefreshListView pullto_listView;
    private Button btn_location;
    private Button startButton = null;
    private LocationClient locationClient = null;
    /**
     * Passed to setScanSpan as the interval between repeated location fixes.
     */
    private static final int UPDATE_TIME = 5000; // 开启扫描的时间
    private static int LOCATION_COUTNS;

    private Button btn_back;
    private LocationManager locationManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_navigation__merchantfrag);
        // initRequestData only reads fields, so it can run first; initView must come before
        // initEventClick and initData, which use the views and totalList it sets up.
        initRequestData();
        initView();
        initEventClick();
        initData();

    }

    private void initEventClick() {
        pullto_listView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ListView> refreshView) {

                        // A pull-down reloads from page 1 with an empty list, so the new page
                        // replaces what was shown instead of being appended.
                        currPage = 1;
                        totalList.clear();
                        initRequestData();
                        initData();
                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ListView> refreshView) {

                        // A pull-up keeps totalList, so the next page is appended to the rows
                        // already loaded.
                        currPage++;
                        initRequestData();

                        initData();
                    }
                });
        findViewById(R.id.img_back).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        finish();

                    }
                });

        search_rl = (RelativeLayout) findViewById(R.id.search_rl);
        search_rl.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GrouponListActivity.this,
                        SearchEveyDealListActivity.class);

                // The search screen is told it was opened from this list through the flag value 2.
                intent.putExtra("flag", 2);
                startActivity(intent);

            }
        });
        // All three views pass their touches to onTouch, which forwards them to the gesture
        // detector, so a swipe works over the list and over the empty-list image alike.
        lv_show.setOnTouchListener(this);
        lv_show.setLongClickable(true);
        pullto_listView.setOnTouchListener(this);
        pullto_listView.setLongClickable(true);
        iv_lvempty.setOnTouchListener(this);
        iv_lvempty.setLongClickable(true);

        // The gesture detector calls back into this activity's onFling and related methods.
        mGestrue = new GestureDetector(this);

    }

    private void initRequestData() {
        // Packs the current filters, city, session and page into one request object; the page
        // number is sent as a string.
        MyRequestData myrd = new MyRequestData(cate_id,
                App.city_id, // 城市ID
                "tuan",
                null,
                "null",
                39.987734, 116.320621, "null",
                "" + currPage, // 页码
                qid, // 地区ID
                App.sess_id,
                t_id, // 二级分类ID
                null,
                null,
                order_type, // 排序方式
                null, null, null, null, null);
        MyRequestDataAfter mrda = new MyRequestDataAfter(0, 1, "tuan",
                "null", "app", "android");
        // The JSON text is Base64-encoded and then URL-encoded, because DEFAULT Base64 output can
        // contain '+', '/', '=' and line breaks that would break a query string.
        String drString = MyRequestData.getMerchantListJson(myrd);

        drString = Base64.encodeToString(drString.getBytes(), Base64.DEFAULT);
        drString = App.urlEncode(drString);
        // The fixed request parameters from MyRequestDataAfter are appended as plain query
        // parameters after the encoded payload.
        requestUrl = App.baseUrl + drString + "&i_type="
                + mrda.getI_type() + "&r_type=" + mrda.getR_type() + "&ctl="
                + mrda.getCtl() + "&act=" + mrda.getAct() + "&from="
                + mrda.getFrom() + "&dev_type=" + mrda.getDev_type();
    }

    private void initData() {
        tv_title.setText("促销-北京");
        // Runs on every load, and getLocation stops any earlier client before creating a new one.
        getLocation();
        cb_class.setOnCheckedChangeListener(this);
        cb_location.setOnCheckedChangeListener(this);
        cb_order.setOnCheckedChangeListener(this);

        NetXUtils.getJson(GrouponListActivity.this, requestUrl,
                new NetXUtils.NetState() {
                    JSONObject jo;
                    JSONArray itemJa;
                    JSONArray bcateJa;
                    JSONArray quanJa;
                    JSONArray navsJa;

                    @Override
                    public void ok(String data) {
                        Log.i(TAG, "促销的data===" + data);

                        try {
                            jo = new JSONObject(data);
                            // getJSONArray throws if any of the four keys is missing or not an
                            // array, so nothing from that response is applied, because the deals
                            // are only added after all four are read.
                            itemJa = jo.getJSONArray("item");
                            bcateJa = jo.getJSONArray("bcate_list");
                            quanJa = jo.getJSONArray("quan_list");
                            navsJa = jo.getJSONArray("navs");
                            Gson gson = new Gson();
                            Type type2 = new TypeToken<List<HomePageDealList>>() {
                            }.getType();
                            List<HomePageDealList> hpdl = gson.fromJson(
                                    itemJa.toString(), type2);
                            // An empty page shows a toast but still goes through the steps below,
                            // so the refresh indicator is cleared and the list keeps its rows.
                            if (hpdl.size() == 0) {
                                App.toastMessage(GrouponListActivity.this, "没有更多数据了");
                            }
                            pullto_listView.onRefreshComplete();
                            // Pages build up in totalList, and a new adapter is made over the
                            // whole list after each response.
                            totalList.addAll(hpdl);
                            initSupperList(totalList);

                            Type type3 = new TypeToken<List<PopwindowClassResource>>() {
                            }.getType();
                            // The pop-up lists are replaced with whatever the latest response
                            // carried, so a drop-down opened later shows that data.
                            popClassRes = gson.fromJson(bcateJa.toString(),
                                    type3);
                            Type type4 = new TypeToken<List<PopwindowLocationResource>>() {
                            }.getType();
                            popLocationRes = gson.fromJson(quanJa.toString(),
                                    type4);
                            Type type5 = new TypeToken<List<PopwindowOrderResource>>() {
                            }.getType();
                            popOrderRes = gson.fromJson(navsJa.toString(),
                                    type5);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            App.logMessage("TAG", "JSONException---->JSONException");
                        }
                    }

                    @Override
                    public void error(String data) {
                        App.logMessage("TAG", "NetXUtils---->error");
                        pullto_listView.onRefreshComplete();
                        // Undoes the pull-up increment so the next pull-up asks for the same page
                        // again: if loading page 3 fails, currPage drops back to 2 and the next
                        // pull-up requests page 3.
                        if (currPage > 1) {
                            currPage--; // 加载失败，页数退回
                        }
                        App.toastMessage(GrouponListActivity.this, "网络错误");
                    }

                });

    }

    /**
     * Fills the category drop-down, in which a click on a top-level category shows its
     * sub-categories and a click on a sub-category applies the filter and reloads.
     */
    protected void initPopClassList(View contentView) {
        lv_popclass = (ListView) contentView
                .findViewById(R.id.lv_popwindow_class);
        lv_popsubclass = (ListView) contentView
                .findViewById(R.id.lv_popwindow_subclass);

        pca = new PopwindowClassAdapter(popClassRes,
                GrouponListActivity.this);
        lv_popclass.setAdapter(pca);

        lv_popclass.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // listener监听
                final PopwindowClassResource pr = popClassRes.get(position);
                // The sub-list listener below captures pr and list, so it always works on the
                // category clicked last.
                final List<PopwindowClassResource.SubResource> list = pr
                        .getBcate_type();
                PopwindowSubClassAdapter psca = new PopwindowSubClassAdapter(
                        list, GrouponListActivity.this);

                // 点击后选中字体变色
                pca.setSelectItem(position);
                pca.notifyDataSetInvalidated();
                // 子条目设置
                lv_popsubclass.setAdapter(psca);

                // 二级列表的listener监听
                lv_popsubclass
                        .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                            @Override
                            public void onItemClick(AdapterView<?> parent,
                                                    View view, int subPosition, long id) {
                                Log.i("postion", "postion=="
                                        + String.valueOf(list.get(subPosition)));
                                if (subPosition >= 0) {
                                    cate_id = list.get(subPosition).getCate_id();
                                    t_id = list.get(subPosition).getId();
                                    String name = list.get(subPosition).getName();
                                    // "全部分类" clears both IDs; "全部" shows the parent's name and
                                    // uses the parent's id as cate_id, while t_id keeps the
                                    // sub-item's id set above; any other item uses the sub-item's
                                    // own cate_id and id.
                                    if (name.equals("全部分类") || name.equals("全部")) {
                                        if (name.equals("全部分类")) {
                                            cb_class.setText("全部分类");
                                            cate_id = "0";
                                            t_id = "0";
                                        } else {
                                            cb_class.setText(pr.getName());
                                            cate_id = pr.getId();
                                        }
                                    } else {
                                        cb_class.setText(name);
                                    }

                                    currPage = 1;
                                    initRequestData();
                                    // initView gives totalList a fresh empty list, so the filtered
                                    // results are not appended to the previous rows; it must run
                                    // before initData.
                                    initView();
                                    initData();
                                }
                                // The pop-up is dismissed and the field nulled even when no reload
                                // happened, so the next checkbox tap builds a fresh pop-up.
                                popupWindow.dismiss();
                                cb_class.setChecked(false);
                                popupWindow = null;

                            }
                        });
            }
        });

    }

    /**
     * Fills the sort drop-down; a click sets order_type from the item's code, shows its name on
     * the checkbox and reloads from page 1.
     */
    protected void initPopOrderList(View contentView) {
        lv_poporder = (ListView) contentView
                .findViewById(R.id.lv_popwindow_order);
        poa = new PopwindowOrderAdapter(popOrderRes, GrouponListActivity.this);
        lv_poporder.setAdapter(poa);

        // 添加监听事件
        lv_poporder.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                if (position >= 0) {
                    PopwindowOrderResource por = popOrderRes.get(position);
                    order_type = por.getCode();
                    String name = por.getName();
                    cb_order.setText(name);
                    currPage = 1;
                    initRequestData();
                    initView();
                    initData();
                }

                popupWindow.dismiss();
                cb_order.setChecked(false);
                popupWindow = null;
            }
        });
    }

    /**
     * Fills the district drop-down, where a top-level district shows its sub-districts and a
     * sub-district click sets qid and reloads.
     */
    protected void initPopLocationList(View contentView) {
        lv_poplocation = (ListView) contentView
                .findViewById(R.id.lv_popwindow_location);
        lv_popsublocation = (ListView) contentView
                .findViewById(R.id.lv_popwindow_sublocation);

        pla = new PopwindowLocationAdapter(popLocationRes,
                GrouponListActivity.this);
        lv_poplocation.setAdapter(pla);
        lv_poplocation.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                final PopwindowLocationResource plar = popLocationRes
                        .get(position);
                final List<PopwindowLocationResource.SubQuan> list = plar.getQuan_sub();
                PopwindowSubQuanAdapter psqa = new PopwindowSubQuanAdapter(
                        list, GrouponListActivity.this);
                lv_popsublocation.setAdapter(psqa);

                lv_popsublocation.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> subParent, View subView,
                                            int subPosition, long subId) {
                        if (subPosition >= 0) {
                            qid = list.get(subPosition).getId();
                            String name = list.get(subPosition).getName();

                            // For "全部" the checkbox shows the parent district's name, but qid is
                            // still the id of the "全部" sub-item.
                            if (name.equals("全部")) {
                                cb_location.setText(plar.getName());
                            } else {
                                cb_location.setText(name);
                            }
                            currPage = 1;
                            initRequestData();
                            initView();
                            initData();
                        }
                        popupWindow.dismiss();
                        cb_location.setChecked(false);
                        popupWindow = null;

                    }
                });

            }
        });

    }

    /**
     * Puts the given list into a new adapter and wires row clicks to open the deal detail screen.
     */
    protected void initSupperList(final List<HomePageDealList> hpslbs) {
        App.logMessage("TAG", "hpslbs---->" + hpslbs);
        final HomePageDealListAdapter hpda = new HomePageDealListAdapter(
                hpslbs, GrouponListActivity.this);
        lv_show.setAdapter(hpda);
        lv_show.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(GrouponListActivity.this,
                        GrouponDetailActivity.class);
                // Position 0 is skipped and every other position is moved down by one, so the row
                // at position 1 opens the first deal in hpslbs.
                if (position > 0) {
                    intent.putExtra("id", hpslbs.get(position - 1).getId());
                    intent.putExtra("flag", 1);
                    startActivity(intent);
                }
            }
        });
        // The empty-list image is shown in place of the list whenever the adapter has no rows.
        lv_show.setEmptyView(iv_lvempty);

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Checking one filter box unchecks the other two and opens its drop-down below it, with
        // type 1 for category, 2 for district and 3 for order.
        switch (buttonView.getId()) {
            case R.id.checkbox_class:
                if (cb_class.isChecked()) {
                    // Unchecking these boxes calls this method again with them unchecked, which
                    // falls through without doing anything.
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

    /**
     * Besides finding the views, this replaces totalList with a new empty list and sets
     * pull-to-refresh to work in both directions.
     */
    private void initView() {
        iv_lvempty = (ImageView) findViewById(R.id.iv_merchant_lvempty);
        cb_location = (CheckBox) findViewById(R.id.checkbox_location);
        cb_class = (CheckBox) findViewById(R.id.checkbox_class);
        cb_order = (CheckBox) findViewById(R.id.checkbox_order);
        tv_title = (TextView) findViewById(R.id.textView_merchant_title);
        locationGet_tv = (TextView) findViewById(R.id.merchant_location_tv);
        totalList = new ArrayList<HomePageDealList>();
        pullto_listView = (PullToRefreshListView) findViewById(R.id.lv_merchant_show);
        pullto_listView.setMode(PullToRefreshBase.Mode.BOTH);
        // lv_show is the inner ListView of the pull-to-refresh wrapper, and the deal adapter is
        // set on it.
        lv_show = pullto_listView.getRefreshableView();

    }

    /**
     * Both branches build a new pop-up; an open one is dismissed first so two are never shown at
     * once.
     */
    private void getPopupWindow(int type) {
        if (null != popupWindow) {
            popupWindow.dismiss();
            initPopuptWindow(type);
            return;
        } else {
            initPopuptWindow(type);
        }
    }

    @SuppressLint("InflateParams")
    protected void initPopuptWindow(int type) {
        View contentView = null;
        switch (type) {
            case 1:
                contentView = getLayoutInflater().inflate(
                        R.layout.activity_popupwindow_class, null, false);
                initPopClassList(contentView);
                break;
            case 2:
                contentView = getLayoutInflater().inflate(
                        R.layout.activity_popwindow_location, null, false);

                initPopLocationList(contentView);
                break;
            case 3:
                contentView = getLayoutInflater().inflate(
                        R.layout.activity_popwindow_order, null, false);
                initPopOrderList(contentView);
                break;

        }
        popupWindow = new PopupWindow(contentView,
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
                true);

        // A touch on the pop-up's content closes it, unchecks all three boxes and clears the
        // field.
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    cb_class.setChecked(false);
                    cb_location.setChecked(false);
                    cb_order.setChecked(false);
                    popupWindow = null;
                }

                // Returning false leaves the touch unconsumed.
                return false;
            }
        });


    }

    /**
     * Creates and starts a location client that reports a fix every UPDATE_TIME ms, with address
     * details, and shows the result in locationGet_tv.
     */
    private void getLocation() {
        if (locationClient != null) {
            // Stops the client left over from the previous load before a new one replaces it.
            locationClient.stop(); // 停掉上一次加载时的定位
        }
        locationClient = new LocationClient(this);

        // 设置options
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true); // 打开GPS
        option.setCoorType("bd09ll"); // 返回值设置成百度经纬度
        option.setPriority(LocationClientOption.NetWorkFirst); // 网络方式优先
        option.setProdName("LocationDemo"); // 设置产品线名称
        option.setScanSpan(UPDATE_TIME); // 时间设置
        option.setIsNeedAddress(true); // 需要获取地址信息
        locationClient.setLocOption(option);

        locationClient.registerLocationListener(new BDLocationListener() {

            @Override
            public void onReceiveLocation(BDLocation location) {
                if (location == null) {
                    return;
                }
                locationGet_tv.setText("正在获取位置信息...");
                // A network fix already carries an address string and it is shown as is; a GPS fix
                // is turned into an address with Geocoder instead.
                if (location.getLocType() == BDLocation.TypeNetWorkLocation) {
                    locationGet_tv.setText(location.getAddrStr());
                } else {
                    if (location.getLocType() == BDLocation.TypeGpsLocation && location != null) {
                        // 用于解析经、纬度,转换成名称
                        double geoLatitude = location.getLatitude();
                        double geoLongitude = location.getLongitude();
                        Geocoder gc = new Geocoder(getApplicationContext(),
                                Locale.getDefault());
                        try {
                            // Asks for at most one address; if none comes back the placeholder
                            // text stays, and the first address line is shown otherwise.
                            List<Address> locationList = gc.getFromLocation(
                                    geoLatitude, geoLongitude, 1);
                            String addressText = "正在获取位置信息...";
                            if (locationList.size() > 0) {
                                Address address = locationList.get(0);
                                addressText = address.getAddressLine(0) + "\n";
                            }
                            locationGet_tv.setText(addressText);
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
     * Stops location updates while the screen is hidden; onRestart starts the same client again.
     */
    @Override
    protected void onStop() {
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

    /**
     * Finishes the activity on a fling to the right: a swipe from x=50 to x=400 moves 350 px,
     * which is over 300, so with a horizontal speed above 100 the screen closes. A leftward swipe
     * gives a negative distance and does nothing.
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {
        if (e1 != null && e2 != null) {
            if (e2.getX() - e1.getX() > FLING_MIN_DISTANCE
                    && Math.abs(velocityX) > FLING_MIN_VELOCITY) {
                finish();
            }
        }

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

    /**
     * The detector's result is returned as is; the gesture callbacks here mostly return false, so
     * the views still get the touch.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return mGestrue.onTouchEvent(event);
    }

}
