/*
 * Shows a paged, filterable list of goods loaded from a server, plus three dropdown filters whose
 * entries come from the same server reply. onCreateView builds a request URL from the filter
 * fields and page number, finds the views, wires the pull-to-refresh and search listeners, then
 * fetches. The reply fills the list and the data for the class, location and order popups. Picking
 * a popup entry changes one filter field, resets to page 1, rebuilds the URL and views, and
 * fetches again. Pulling down reloads page 1, and pulling up appends the next page.
 */
package com.caldafen.diyiwenwan.fragment;

import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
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

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.caldafen.diyiwenwan.R;
import com.caldafen.diyiwenwan.activity.GrouponDetailActivity;
import com.caldafen.diyiwenwan.activity.SearchEveyDealListActivity;
import com.caldafen.diyiwenwan.adapter.HomePageSuperDealListAdapter;
import com.caldafen.diyiwenwan.adapter.PopwindowClassAdapter;
import com.caldafen.diyiwenwan.adapter.PopwindowLocationAdapter;
import com.caldafen.diyiwenwan.adapter.PopwindowOrderAdapter;
import com.caldafen.diyiwenwan.adapter.PopwindowSubClassAdapter;
import com.caldafen.diyiwenwan.base.App;
import com.caldafen.diyiwenwan.bean.HomePageSupperDealList;
import com.caldafen.diyiwenwan.bean.MyRequestData;
import com.caldafen.diyiwenwan.bean.MyRequestDataAfter;
import com.caldafen.diyiwenwan.bean.PopwindowClassResource;
import com.caldafen.diyiwenwan.bean.PopwindowLocationResource;
import com.caldafen.diyiwenwan.bean.PopwindowOrderResource;
import com.caldafen.diyiwenwan.bean2.User;
import com.caldafen.diyiwenwan.utils.NetXUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the checked-change listener for the three filter checkboxes, so each checkbox toggle
 * comes back to onCheckedChanged in this class.
 */
public class Navigation_MerchantFragment extends Fragment implements CompoundButton.OnCheckedChangeListener {
    private  String TAG = "Navigation_MerchantFragment";
    private View v;
    private Button startButton = null;
    private ImageView iv_lvempty;
    /**
     * cate_id, t_id and bid start at "0", and order_type starts at "default". Popup choices
     * overwrite them, and initRequestData reads them into the next request URL.
     */
    private String cate_id = "0";
    private String order_type = "default";
    private String bid = "0";
    private String t_id = "0";
    private CheckBox cb_location, cb_class, cb_order;
    private ImageView back;
    /**
     * Holds at most one open popup. It is set to null after each dismissal so that getPopupWindow
     * and the touch handler can tell whether a popup is open.
     */
    private PopupWindow popupWindow;
    private ListView lv_popclass, lv_popsubclass, lv_poplocation, lv_poporder, lv_popsublocation, lv_show;
    private List<PopwindowClassResource> popClassRes;
    private List<PopwindowLocationResource> popLocationRes;
    private List<PopwindowOrderResource> popOrderRes;
    private PopwindowClassAdapter pca;
    private PopwindowLocationAdapter pla;
    private PopwindowOrderAdapter poa;
    private Button btn_location, btn_back;
    private TextView tv_title;
    private TextView locationGet_tv;
    private LocationManager locationManager;
    private static final int UPDATE_TIME = 5000;
    private static int LOCATION_COUTNS = 0;
    /**
     * Collects items across loaded pages. Pull-down clears it, and initView swaps in a new empty
     * list, so a filter change starts from nothing.
     */
    private List<HomePageSupperDealList> totalList;
    private PullToRefreshListView pullto_listView;
    /**
     * One-based page number that is sent as a string. Pull-up raises it, and a failed load lowers
     * it back.
     */
    private int currPage = 1;
    /**
     * Written by initRequestData and read by initData, so the URL must be rebuilt before every
     * fetch.
     */
    private String requestUrl;
    private User u;
    private App app;
    private RelativeLayout search_rl;

    public static Navigation_MerchantFragment newInstance() {
        Bundle args = new Bundle();
        Navigation_MerchantFragment fragment = new Navigation_MerchantFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Call order matters: initView must run before initEventClick and initData, because both
        // use the views it finds; initRequestData must run before initData, because it sets
        // requestUrl.
        v = inflater.inflate(R.layout.activity_navigation__merchantfrag, container, false);
        initRequestData();
        initView();
        initEventClick();
        initData();

        return v;
    }
    private void initEventClick() {
        //实现下拉刷新和上拉加载
        pullto_listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Resetting the page and clearing the list makes the reply replace the shown items
                // instead of adding to them.
                currPage = 1;
                totalList.clear();
                initRequestData();
                initData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The page is raised before the URL is built, so the request asks for the next
                // page. The error callback undoes this if the load fails.
                currPage += 1;
                initRequestData();
                initData();

            }
        });
        search_rl = (RelativeLayout) v.findViewById(R.id.search_rl);
        search_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent =new Intent(getActivity(), SearchEveyDealListActivity.class);
                intent.putExtra("flag",0);
                startActivity(intent);
            }
        });
        back = (ImageView) v.findViewById(R.id.img_back);
        // The back arrow in the shared layout is hidden for this fragment.
        back.setVisibility(View.GONE);
    }
    private void initRequestData() {
        // Packs the current filters and currPage into the request. The latitude and longitude are
        // literal numbers here, not values read from a location source.
        MyRequestData req = new MyRequestData(cate_id, App.city_id, "goods", null, "null", 39.987734, 116.320621,
                "null", currPage + "", null,App.sess_id,t_id ,bid, null, order_type, null, null, null, null, null);
        MyRequestDataAfter afterReq = new MyRequestDataAfter(0, 1, "goods", "null", "app", "android");
        String json = MyRequestData.getMerchantListJson(req);
        // The JSON is Base64-encoded with the DEFAULT flag, which can insert line breaks. It then
        // goes through App.urlEncode before being appended to App.baseUrl.
        String ret = Base64.encodeToString(json.getBytes(), Base64.DEFAULT);
        ret = App.urlEncode(ret);
        // The query tail comes from the six afterReq getters, appended in this order as i_type,
        // r_type, ctl, act, from and dev_type.
        requestUrl = App.baseUrl + ret + "&i_type=" + afterReq.getI_type() + "&r_type=" + afterReq.getR_type() + "&ctl=" + afterReq.getCtl() + "&act=" + afterReq.getAct() + "&from=" + afterReq.getFrom() + "&dev_type=" + afterReq.getDev_type();
        Log.i(TAG, "initRequestData:  " + requestUrl);
    }
    private void initData() {

        tv_title.setText("商城-北京");
        getLocation();
        //给三个开启popwindow的checkbox设置选择监听
        cb_class.setOnCheckedChangeListener(this);
        cb_location.setOnCheckedChangeListener(this);
        cb_order.setOnCheckedChangeListener(this);
        //请求商品列表及三个popwindow的数据
        NetXUtils.getJson(getActivity(), requestUrl, new NetXUtils.NetState() {
            private JSONObject jo;
            private JSONArray itemJa;
            private JSONArray bcateJa;
            private JSONArray quanJa;
            private JSONArray navsJa;

            @Override
            public void ok(String json) {
                Log.i("商城详情", "商城详情页==" + json);
                try {
                    jo = new JSONObject(json);
                    itemJa = jo.getJSONArray("item");
                    bcateJa = jo.getJSONArray("bcate_list");
                    quanJa = jo.getJSONArray("brand_list");
                    navsJa = jo.getJSONArray("navs");
                    Gson gson = new Gson();
                    Type type = new TypeToken<List<HomePageSupperDealList>>() {
                    }.getType();
                    List<HomePageSupperDealList> hpslbs = gson.fromJson(itemJa.toString(), type);
                    // An empty page only shows a toast. Processing still continues, adds nothing
                    // to totalList, and redraws the same items.
                    if (hpslbs.size() == 0) {
                        App.toastMessage(getActivity(), "没有更多数据了");
                    }
                    pullto_listView.onRefreshComplete();
                    //将总的数据集合添加后台返回数据集合中解析出来的数据集合
                    totalList.addAll(hpslbs);
                    //再将总的数据集合传入初始化方法中
                    initSupperList(totalList);
                    Type type1 = new TypeToken<List<PopwindowClassResource>>() {
                    }.getType();
                    // The popup data lists are replaced on every reply, including page loads. A
                    // popup reads whichever lists are current when it is built.
                    popClassRes = gson.fromJson(bcateJa.toString(), type1);
                    Type type2 = new TypeToken<List<PopwindowLocationResource>>() {
                    }.getType();
                    popLocationRes = gson.fromJson(quanJa.toString(), type2);
                    Type type3 = new TypeToken<List<PopwindowOrderResource>>() {
                    }.getType();
                    popOrderRes = gson.fromJson(navsJa.toString(), type3);
                } catch (JSONException e) {
                    e.printStackTrace();
                    App.logMessage("TAG", "JSONException---->JSONException");
                }
            }

            @Override
            public void error(String str) {
                App.logMessage("TAG", "NetXUtils---->error");
                pullto_listView.onRefreshComplete();
                // Only pages above 1 are stepped back. For example, if a pull-up from page 2 to 3
                // fails, currPage returns to 2, so the next pull-up asks for page 3 again.
                if (currPage > 1) {
                    currPage--; // 加载失败，页数退回
                }
                App.toastMessage(pullto_listView.getContext(), "网络错误");
            }
        });

    }


    /**
     * Builds a two-level picker. Tapping a top-level row fills the second list with that row's
     * sub-entries. A row with a null or empty sub-list does nothing.
     */
    protected void initPopClassList(View v) {
        lv_popclass = (ListView) v.findViewById(R.id.lv_popwindow_class);
        lv_popsubclass = (ListView) v.findViewById(R.id.lv_popwindow_subclass);
        pca = new PopwindowClassAdapter(popClassRes, getActivity());
        lv_popclass.setAdapter(pca);

        lv_popclass.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final PopwindowClassResource pr = popClassRes.get(position);
                final List<PopwindowClassResource.SubResource> list = pr.getBcate_type();
                if (list != null && list.size() > 0) {
                    PopwindowSubClassAdapter psa = new PopwindowSubClassAdapter(list, getActivity());
                    // Marks the tapped row in the adapter, and invalidating the data forces the
                    // left list to redraw that highlight.
                    pca.setSelectItem(position);
                    pca.notifyDataSetInvalidated();
                    lv_popsubclass.setAdapter(psa);
                    lv_popsubclass.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // cate_id and t_id first come from the tapped sub-entry. For the
                            // "全部分类" and "全部" entries, cate_id is then replaced with the parent
                            // row's id. The label shows the literal text, the parent's name, or
                            // the sub-entry's name respectively.
                            cate_id = list.get(position).getCate_id();
                            t_id = list.get(position).getId();
                            String name = list.get(position).getName();
                            if (name.equals("全部分类")) {
                                cb_class.setText("全部分类");
                                cate_id = pr.getId();
                            } else {
                                if (name.equals("全部")) {
                                    cb_class.setText(pr.getName());
                                    cate_id = pr.getId();
                                } else {
                                    cb_class.setText(name);
                                }
                            }
                            // Page 1 with a fresh URL. initView replaces totalList with an empty
                            // list, so the filtered results replace the old ones instead of being
                            // appended.
                            currPage = 1;
                            initRequestData();
                            initView();
                            initData();
                            popupWindow.dismiss();
                            // Unchecking fires onCheckedChanged with isChecked false, which does
                            // nothing there. The popup has to be dismissed explicitly first, and
                            // the field nulled afterwards.
                            cb_class.setChecked(false);
                            popupWindow = null;

                        }
                    });
                }
            }
        });


    }

    protected void initPopOrderList(View v) {
        lv_poporder = (ListView) v.findViewById(R.id.lv_popwindow_order);
        poa = new PopwindowOrderAdapter(popOrderRes, getActivity());
        lv_poporder.setAdapter(poa);

        lv_poporder.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // order_type takes the entry's code. The "默认" entry forces it back to "default",
                // whatever code that entry carries.
                PopwindowOrderResource pr = popOrderRes.get(position);
                order_type = pr.getCode();
                String name = pr.getName();
                if (name.equals("默认")) {
                    cb_order.setText("默认");
                    order_type = "default";
                } else {
                    cb_order.setText(name);
                }
                // Reloads from page 1 with a rebuilt URL, the same steps the class picker runs
                // after a choice.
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

    protected void initPopLocationList(View v) {
        lv_poplocation = (ListView) v.findViewById(R.id.lv_popwindow_location);
        lv_popsublocation = (ListView) v.findViewById(R.id.lv_popwindow_sublocation);
        pla = new PopwindowLocationAdapter(popLocationRes, getActivity());
        lv_poplocation.setAdapter(pla);

        lv_poplocation.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The location picker has a single level. The tapped entry's id becomes bid, and
                // its name becomes the checkbox label.
                PopwindowLocationResource pr = popLocationRes.get(position);
                bid = pr.getId();
                String name = pr.getName();

                cb_location.setText(name);

                // Reloads from page 1 with the new bid, then closes the popup and clears its
                // checkbox.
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

    protected void initSupperList(final List<HomePageSupperDealList> hpslbs) {
        // The adapter wraps the list object it is given. Because totalList is passed in, later
        // additions are only shown once a new adapter is set.
        final HomePageSuperDealListAdapter hpslba = new HomePageSuperDealListAdapter(hpslbs, getActivity());
        lv_show.setAdapter(hpslba);
        lv_show.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), GrouponDetailActivity.class);
                // Position 0 is skipped, and the other positions are shifted by one to account for
                // the header row that the pull-to-refresh list puts at the top. For example,
                // tapping position 3 opens the item at index 2.
                if (position > 0) {
                    intent.putExtra("id", hpslbs.get(position - 1).getId());
                    Log.i("id===", "商品id=====" + hpslbs.get(position - 1).getId());
                    intent.putExtra("flag", 2);
                    startActivity(intent);
                }
            }
        });

        // 给listview设置占位图
        lv_show.setEmptyView(iv_lvempty);
    }

    /**
     * Also runs after every popup choice. Besides re-finding views, it resets totalList, so any
     * caller must expect the shown list to start empty.
     */
    private void initView() {

        iv_lvempty = (ImageView) v.findViewById(R.id.iv_merchant_lvempty);
        cb_location = (CheckBox) v.findViewById(R.id.checkbox_location);
        cb_class = (CheckBox) v.findViewById(R.id.checkbox_class);
        cb_order = (CheckBox) v.findViewById(R.id.checkbox_order);
        tv_title = (TextView) v.findViewById(R.id.textView_merchant_title);
        locationGet_tv = (TextView) v.findViewById(R.id.merchant_location_tv);
        totalList = new ArrayList<>();
        pullto_listView = (PullToRefreshListView) v.findViewById(R.id.lv_merchant_show);
        //最开始是两个方向都支持，下拉刷新和上拉加载
        pullto_listView.setMode(PullToRefreshBase.Mode.BOTH);
        // The inner ListView is where the adapter, item clicks and the empty view are attached.
        lv_show = pullto_listView.getRefreshableView();
    }

    /**
     * @param Id 1.判断popupwindow是否为 null 2.为null 则创建，否则，取消显示旧的再创建
     */
    private void getPopupWindow(int Id) {
        // Dismisses an already open popup before building the new one. Either branch leaves
        // popupWindow pointing at a freshly built window.
        if (null != popupWindow) {
            popupWindow.dismiss();
            initPopuptWindow(Id);
            return;
        } else {
            initPopuptWindow(Id);
        }
    }

    /**
     * 1.初始化布局popupwindow 2.设置点击事件
     */
    protected void initPopuptWindow(int flag) {
        // onCheckedChanged only passes 1 for the class picker, 2 for location and 3 for order.
        View pview = null;
        switch (flag) {
            case 1:
                pview = getActivity().getLayoutInflater().inflate(R.layout.activity_popupwindow_class, null, false);
                initPopClassList(pview);
                break;

            case 2:
                pview = getActivity().getLayoutInflater().inflate(R.layout.activity_popwindow_location,
                        null, false);
                initPopLocationList(pview);
                break;
            case 3:
                pview = getActivity().getLayoutInflater().inflate(R.layout.activity_popwindow_order,
                        null, false);
                initPopOrderList(pview);
                break;
        }
        //第二个参数是popwindow的宽，第三个参数是高
        popupWindow = new PopupWindow(pview, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A touch that reaches the popup's root view closes the popup, unchecks all three boxes
        // and clears the field. Returning false leaves the event unconsumed.
        pview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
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

    /**
     * 1.当checkbox的状态发生变化，则调用获取popupwindow的方法  2.根据当前checkbox的id，来确定显示哪个popupwindow
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        // Unchecking the other two boxes re-enters this method with isChecked false, which falls
        // through harmlessly. Only then is the matching popup built and shown below its box.
        // Unchecking a box by itself does not close its popup here.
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
        }
    }

    private void getLocation() {}
}
