/*
 * Shows a city home page built from one server request. The request JSON is built, Base64-encoded
 * and URL-encoded into a query URL, then fetched with NetXUtils. The response's JSON arrays are
 * parsed with Gson into beans that fill an ad carousel, an icon grid, three merchant slots, three
 * event slots and three list sections, and any section whose data is null or empty is hidden.
 * Clicks open list, detail, search or city-selection activities; a city chosen in
 * SelectCityActivity updates App.city_id and repeats the request. A single-thread executor ticks
 * every 3 seconds and posts page changes to the carousel, and is shut down in onPause and
 * restarted in onResume.
 */
package com.caldafen.diyiwenwan.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.caldafen.diyiwenwan.R;
import com.caldafen.diyiwenwan.activity.CouponDetailActivity;
import com.caldafen.diyiwenwan.activity.CouponListActivity;
import com.caldafen.diyiwenwan.activity.EventDetailActivity;
import com.caldafen.diyiwenwan.activity.EventListActivity;
import com.caldafen.diyiwenwan.activity.GoodsListActivity;
import com.caldafen.diyiwenwan.activity.GrouponDetailActivity;
import com.caldafen.diyiwenwan.activity.GrouponListActivity;
import com.caldafen.diyiwenwan.activity.InformationActivity;
import com.caldafen.diyiwenwan.activity.IntegralListActivity;
import com.caldafen.diyiwenwan.activity.MerchantDetailActivity;
import com.caldafen.diyiwenwan.activity.MerchantListActivity;
import com.caldafen.diyiwenwan.activity.MoreActivity;
import com.caldafen.diyiwenwan.activity.SearchDealListActivity;
import com.caldafen.diyiwenwan.activity.SelectCityActivity;
import com.caldafen.diyiwenwan.adapter.HomePageDealListAdapter;
import com.caldafen.diyiwenwan.adapter.HomePageIndexGridViewAdapter;
import com.caldafen.diyiwenwan.adapter.HomePageSuperDealListAdapter;
import com.caldafen.diyiwenwan.adapter.HomePageViewPagerAdapter;
import com.caldafen.diyiwenwan.adapter.HomePageYhListAdapter;
import com.caldafen.diyiwenwan.base.App;
import com.caldafen.diyiwenwan.bean.HomePageAdBean;
import com.caldafen.diyiwenwan.bean.HomePageDealList;
import com.caldafen.diyiwenwan.bean.HomePageEventList;
import com.caldafen.diyiwenwan.bean.HomePageIndex;
import com.caldafen.diyiwenwan.bean.HomePageSupperDealList;
import com.caldafen.diyiwenwan.bean.HomePageSupperList;
import com.caldafen.diyiwenwan.bean.HomePageYouHuiList;
import com.caldafen.diyiwenwan.bean.MyRequestData;
import com.caldafen.diyiwenwan.bean.MyRequestDataAfter;
import com.caldafen.diyiwenwan.utils.NetXUtils;
import com.caldafen.diyiwenwan.utils.XUtilsImageLoader;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment继承方式的首页
 */
public class Navigation_HomeFragment extends Fragment implements ViewPager.OnPageChangeListener, View.OnClickListener {

    /**
     * Set in onAttach to the activity the fragment is attached to.
     */
    private Context mContext;
    private View v;

    private ViewPager vp;
    private LinearLayout layout_dots;
    private RelativeLayout search_rl;
    private GridView gv;
    private FrameLayout layout_merchant1, layout_merchant2, layout_merchant3, fl_envent1, fl_envent2, fl_envent3;
    private ImageView iv_merchant1, iv_merchant2, iv_merchant3, iv_event1, iv_event2, iv_event3;
    private TextView tv_merchant1, tv_merchant2, tv_merchant3, tv_event1, tv_event2, tv_event3;
    private ListView lv_groupon, lv_goods, lv_coupon;
    private View lay_merchant_more, point1;
    /**
     * One indicator view per carousel page, rebuilt on every ad load; its length is the modulus
     * the auto-rotation timer uses and the range onPageSelected indexes into, and it stays null
     * until the first non-empty ad list arrives.
     */
    private View[] dots;
    /**
     * Makes onCreateView start the carousel timer only the first time it runs for this instance;
     * later restarts come from onResume.
     */
    private boolean isFirst = true;
    private Intent intent;
    private HomePageViewPagerAdapter hpvpa;
    private HomePageIndexGridViewAdapter hpigva;
    /**
     * Kept as a field because onClick reads entries 0 to 2 to get the merchant id for the slot
     * that was tapped.
     */
    private List<HomePageSupperList> hpslbs;
    /**
     * Replaced by a new single-thread executor on every updateLvhader call and stopped with
     * shutdownNow in onPause.
     */
    private ExecutorService service;
    /**
     * Created without a Looper argument, so it is bound to the thread that constructs the
     * fragment; the timer posts its page changes through it so the ViewPager is not touched from
     * the executor thread.
     */
    private Handler handler = new Handler();
    /**
     * Kept as a field because onClick reads entries 0 to 2 to get the event id for the tapped
     * image.
     */
    private List<HomePageEventList> hpelbs;
    private Button btn_event_more, btn_coupon_more, btn_goods_more, btn_groupon_more;
    private LinearLayout btn_event, btn_coupon, btn_goods, btn_groupon;
    private RelativeLayout rl_event, rl_groupon, rl_goods, rl_coupon, rl_shangjia;
    private TextView tv_city;
    /**
     * city_id and city_name hold the values from the arguments; cityName and cityId hold the
     * current choice and are replaced in onActivityResult.
     */
    private String city_id, cityName, cityId;
    private String cityList;// 返回的城市列表
    private String hot_city;// 返回的热门城市
    /**
     * Read from the arguments in onAttach and copied into cityName by initView.
     */
    private String city_name;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Static, so one counter is shared by every instance of this fragment; the timer thread
     * increments it and the posted runnable uses it modulo the page count.
     */
    private static int i;
    private String TAG = "HomePage";
    /**
     * Set to true in onPause and never reset, so every resume after the first pause starts a new
     * timer.
     */
    private boolean stopExector = false;

    /**
     * The bundle keys written here are the same ones onAttach reads back.
     */
    public static Navigation_HomeFragment newInstance(String list, String hot_city, String name, String id) {
        Bundle args = new Bundle();
        args.putString("cityList", list);
        args.putString("hot_city", hot_city);
        args.putString("city_name", name);
        args.putString("city_id", id);
        Navigation_HomeFragment fragment = new Navigation_HomeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(android.app.Activity context) {
        super.onAttach(context);
        this.mContext = context;
        // The fragment must be created through newInstance; otherwise getArguments returns null
        // and the reads below throw.
        Bundle args = getArguments();
        cityList = args.getString("cityList");
        hot_city = args.getString("hot_city");
        city_name = args.getString("city_name");
        city_id = args.getString("city_id");
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The order matters: initView finds the views and sets App.city_id, initRequestData builds
        // requestUrl from that city and starts the request, and initEventClick wires listeners
        // before the first response arrives.
        v = inflater.inflate(R.layout.activity_navigation__homefrag, container, false);
        initView();
        initRequestData();
        initEventClick();
        if (isFirst) {
            updateLvhader();
            isFirst = false;
        }
        return v;

    }


    /**
     * Built by initRequestData and reused by initData, so a pull-to-refresh repeats the request
     * for the current city until a new city is selected.
     */
    private String requestUrl;


    private void initEventClick() {
        lay_merchant_more.setOnClickListener(this);
        btn_event_more.setOnClickListener(this);
        btn_coupon_more.setOnClickListener(this);
        btn_goods_more.setOnClickListener(this);
        btn_groupon_more.setOnClickListener(this);
        tv_city.setOnClickListener(this);
        search_rl.setOnClickListener(this);
        //刷新下拉监听
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Keeps the spinner shown until initData's ok or error callback turns it off.
                refreshLayout.setRefreshing(true);
                initData();
            }
        });
    }

    private void initRequestData() {
        // The values passed here come back through the getters and are appended to the URL as
        // query parameters after the encoded payload.
        MyRequestDataAfter after = new MyRequestDataAfter(0, 1, "index", "null", "app", "android");
        // App.city_id is read when this object is built, so a city change must update App.city_id
        // before this method runs, as onActivityResult does.
        MyRequestData myRequestData = new MyRequestData(null, App.city_id, "index", null,
                null, 39.987734, 116.320621, null, null, null, App.sess_id, null, null, null, null,
                null, null, null, null, null);
        //得到需要请求的JSon数据
        String homePageJson = MyRequestData.getHomePageJson(myRequestData);
        // getBytes uses the platform default charset for the JSON text.
        byte[] temp = homePageJson.getBytes();
        // base64编码
        String encodeString = Base64.encodeToString(temp, Base64.DEFAULT);
        String encode = App.urlEncode(encodeString);
        // The URL is App.baseUrl followed directly by the encoded payload, then six fixed query
        // parameters from the after object.
        requestUrl = App.baseUrl + encode + "&i_type=" + after.getI_type() + "&r_type=" + after.getR_type() + "&ctl=" + after.getCtl() + "&act=" + after.getAct() + "&from=" + after.getFrom() + "&dev_type=" + after.getDev_type();
        // 请求参数中含有会话id，不写入日志
        Log.i(TAG, "requestUrl--->ctl=" + after.getCtl() + "&act=" + after.getAct());
        // Each call to this method, including the one after a city change, ends in a new network
        // request.
        initData();
    }


    private void initView() {
        // All lookups run against the inflated root v, so this must run after the inflate in
        // onCreateView.
        refreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.id_swipe_ly);
        tv_city = (TextView) v.findViewById(R.id.tv_city);
        search_rl = (RelativeLayout) v.findViewById(R.id.search_rl);
        //----------活动的更多按钮-----------------
        btn_event_more = (Button) v.findViewById(R.id.btn_event_more);
        btn_event = (LinearLayout) v.findViewById(R.id.btn_event);
        //----------优惠券的更多按钮-----------------
        btn_coupon_more = (Button) v.findViewById(R.id.btn_coupon_more);
        btn_coupon = (LinearLayout) v.findViewById(R.id.btn_coupon);
        //----------方便快捷的更多按钮-----------------
        btn_goods_more = (Button) v.findViewById(R.id.btn_goods_more);
        btn_goods = (LinearLayout) v.findViewById(R.id.btn_goods);
        //----------生活团购的更多按钮-----------------
        btn_groupon_more = (Button) v.findViewById(R.id.btn_groupon_more);
        btn_groupon = (LinearLayout) v.findViewById(R.id.btn_groupon);

        //----------商家展示----------------
        rl_shangjia = (RelativeLayout) v.findViewById(R.id.rl_merchant_shangjia);
        lay_merchant_more = v.findViewById(R.id.lay_merchant_more);

        vp = (ViewPager) v.findViewById(R.id.vp_homopage_ad);
        gv = (GridView) v.findViewById(R.id.gv_homopage_index);
        layout_dots = (LinearLayout) v.findViewById(R.id.layout_dots);

        //----------商家展示----------------
        iv_merchant1 = (ImageView) v.findViewById(R.id.iv_homepage_merchant1);
        tv_merchant1 = (TextView) v.findViewById(R.id.tv_homepage_merchant1);
        iv_merchant2 = (ImageView) v.findViewById(R.id.iv_homepage_merchant2);
        tv_merchant2 = (TextView) v.findViewById(R.id.tv_homepage_merchant2);
        iv_merchant3 = (ImageView) v.findViewById(R.id.iv_homepage_merchant3);
        tv_merchant3 = (TextView) v.findViewById(R.id.tv_homepage_merchant3);
        layout_merchant1 = (FrameLayout) v.findViewById(R.id.layout_homepage_merchant1);
        layout_merchant2 = (FrameLayout) v.findViewById(R.id.layout_homepage_merchant2);
        layout_merchant3 = (FrameLayout) v.findViewById(R.id.layout_homepage_merchant3);

        //------------------活动展示----------------------
        rl_event = (RelativeLayout) v.findViewById(R.id.rl_event);
        fl_envent1 = (FrameLayout) v.findViewById(R.id.fl_envent1);
        fl_envent2 = (FrameLayout) v.findViewById(R.id.fl_envent2);
        fl_envent3 = (FrameLayout) v.findViewById(R.id.fl_envent3);

        iv_event1 = (ImageView) v.findViewById(R.id.iv_homepage_event1);
        tv_event1 = (TextView) v.findViewById(R.id.tv_homepage_event1);
        iv_event2 = (ImageView) v.findViewById(R.id.iv_homepage_event2);
        tv_event2 = (TextView) v.findViewById(R.id.tv_homepage_event2);
        iv_event3 = (ImageView) v.findViewById(R.id.iv_homepage_event3);
        tv_event3 = (TextView) v.findViewById(R.id.tv_homepage_event3);
        //------------------生活团购展示----------------------
        rl_groupon = (RelativeLayout) v.findViewById(R.id.rl_groupon);
        lv_groupon = (ListView) v.findViewById(R.id.lv_homepage_groupon);

        //------------------方便快捷展示----------------------
        rl_goods = (RelativeLayout) v.findViewById(R.id.rl_goods);
        lv_goods = (ListView) v.findViewById(R.id.lv_homepage_goods);

        //------------------优惠券展示----------------------
        rl_coupon = (RelativeLayout) v.findViewById(R.id.rl_coupon);
        lv_coupon = (ListView) v.findViewById(R.id.lv_homepage_coupon);

        // The city from the arguments becomes the current city; when it is null, the label keeps
        // its layout text and App.city_id keeps its previous value.
        cityName = city_name;
        cityId = city_id;
        if (cityName != null) {
            tv_city.setText(cityName);
        }
        // Integer.parseInt throws NumberFormatException if the id is not a plain decimal number.
        if (cityId != null)
            App.city_id = Integer.parseInt(cityId);


    }

    // 首页数据
    private void initData() {

        // The ok and error callbacks both stop the refresh spinner, so a pull-to-refresh always
        // ends whatever the outcome.
        NetXUtils.getJson(getActivity(), requestUrl, new NetXUtils.NetState() {

            @Override
            public void ok(String data) {
                Log.i("首页的数据", "首页的数据data===" + data);
                refreshLayout.setRefreshing(false);//加载完数据设置为不刷新状态，将下拉进度收起来
                try {
                    App.logMessage("TAG", "data----------->" + data);
                    // On an empty response nothing is parsed or changed, and the sections keep
                    // whatever they showed before.
                    if (!TextUtils.isEmpty(data)) {
                        // Every section is made visible first, so that a refresh can bring back
                        // sections an earlier response hid; the per-section checks below hide them
                        // again where the data is empty.
                        btn_event.setVisibility(View.VISIBLE);
                        btn_coupon.setVisibility(View.VISIBLE);
                        btn_goods.setVisibility(View.VISIBLE);
                        btn_groupon.setVisibility(View.VISIBLE);
                        rl_shangjia.setVisibility(View.VISIBLE);
                        btn_event_more.setVisibility(View.VISIBLE);
                        btn_coupon_more.setVisibility(View.VISIBLE);
                        btn_goods_more.setVisibility(View.VISIBLE);
                        btn_groupon_more.setVisibility(View.VISIBLE);
                        lay_merchant_more.setVisibility(View.VISIBLE);
                        rl_event.setVisibility(View.VISIBLE);
                        rl_groupon.setVisibility(View.VISIBLE);
                        rl_goods.setVisibility(View.VISIBLE);
                        rl_coupon.setVisibility(View.VISIBLE);

                        // getJSONArray throws JSONException when a key is missing or is not an
                        // array; that exception is caught below and aborts all the section filling
                        // that follows, not only the section it concerns.
                        JSONObject jo = new JSONObject(data);
                        // The values are discarded, but getString still throws when the key is
                        // missing, so both keys must be present for parsing to continue.
                        jo.getString("city_name");
                        jo.getString("page_title");
                        JSONArray jsonAdv = jo.getJSONArray("advs");
                        JSONArray indexs = jo.getJSONArray("indexs");
                        JSONArray jsonSuppiler = jo.getJSONArray("supplier_list");
                        JSONArray jsonEvent = jo.getJSONArray("event_list");
                        JSONArray jsonGroupon = jo.getJSONArray("deal_list");
                        JSONArray jsonGoods = jo.getJSONArray("supplier_deal_list");
                        JSONArray jsonCoupon = jo.getJSONArray("youhui_list");

                        // Each array is turned back into a string and parsed by Gson into a typed
                        // list through a TypeToken; an empty array gives an empty list.
                        Gson gson = new Gson();
                        //---------------广告栏--顶部--轮播图----------------

                        Type type = new TypeToken<List<HomePageAdBean>>() {
                        }.getType();
                        // The carousel is rebuilt only when at least one ad exists; otherwise the
                        // previous pages and dots stay and a toast is shown.
                        List<HomePageAdBean> hpabs = gson.fromJson(jsonAdv.toString(), type);
                        if (hpabs != null && hpabs.size() > 0) {

                            initAdViewPager(hpabs);
                        } else {
                            Toast.makeText(getActivity(), "轮播图无数据......", Toast.LENGTH_SHORT).show();
                        }

                        //-------------------首页九宫格图标------------------------
                        Type type1 = new TypeToken<List<HomePageIndex>>() {
                        }.getType();
                        List<HomePageIndex> hpbs = gson.fromJson(indexs.toString(), type1);

                        // The grid gets the list with no empty check; an empty list only yields an
                        // empty grid.
                        initIndexGridView(hpbs);
                        //-------------------商家展示------------------------
                        Type type2 = new TypeToken<List<HomePageSupperList>>() {
                        }.getType();
                        // Stored in the field before initSupperList runs, because that method and
                        // onClick both read it.
                        hpslbs = gson.fromJson(jsonSuppiler.toString(), type2);
                        if (hpslbs != null && hpslbs.size() > 0) {
                            initSupperList();
                        } else {
                            rl_shangjia.setVisibility(View.GONE);
                        }
                        //-------------------活动事项------------------------
                        Type type3 = new TypeToken<List<HomePageEventList>>() {
                        }.getType();
                        // Stored in the field that initEventList and onClick read.
                        hpelbs = gson.fromJson(jsonEvent.toString(), type3);
                        Log.i(TAG, "ok: 活动数据：" + hpelbs.size());
                        if (hpelbs != null && hpelbs.size() > 0) {
                            initEventList();
                        } else {
                            rl_event.setVisibility(View.GONE);
                            btn_event.setVisibility(View.GONE);
                        }
                        //-------------------生活团购------------------------
                        Type type4 = new TypeToken<List<HomePageDealList>>() {
                        }.getType();
                        // The null or empty check for this list, and for the two below, happens
                        // inside the called method, which hides the section itself.
                        List<HomePageDealList> hpdlbs = gson.fromJson(jsonGroupon.toString(), type4);

                        initDealList(hpdlbs);
                        //-------------------方便快捷------------------------
                        Type type5 = new TypeToken<List<HomePageSupperDealList>>() {
                        }.getType();
                        List<HomePageSupperDealList> hpsdbs = gson.fromJson(jsonGoods.toString(), type5);

                        initSupperDealList(hpsdbs);
                        //-------------------优惠券------------------------
                        Type type6 = new TypeToken<List<HomePageYouHuiList>>() {
                        }.getType();
                        List<HomePageYouHuiList> hpyhbs = gson.fromJson(jsonCoupon.toString(), type6);

                        initYouhuitList(hpyhbs);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void error(String err) {
                // The refresh layout's context is used for the toast rather than getActivity.
                App.logMessage("-TAG", err);
                refreshLayout.setRefreshing(false);//请求失败也收起下拉进度
                App.toastMessage(refreshLayout.getContext(), "网络错误");
            }
        });
    }

    // 轮播图数据
    protected void initAdViewPager(List<HomePageAdBean> hpabs) {
        // Builds one full-size page and one indicator dot for each ad, replacing both the dot
        // array and every view in the dot container.
        List<View> imageViews = new ArrayList<View>();
        dots = new View[hpabs.size()];
        layout_dots.removeAllViews();
        for (int i = 0; i < hpabs.size(); i++) {
            ImageView iv = new ImageView(getActivity());
            iv.setScaleType(ImageView.ScaleType.FIT_XY);
            XUtilsImageLoader.loadImage(iv, hpabs.get(i).getImg(), getActivity());
            imageViews.add(iv);

            ImageView dot = new ImageView(getActivity());
            dots[i] = dot;
            dot.setBackgroundResource(R.drawable.shape_homepage_vp);
            // Ten by ten raw pixels with five-pixel margins; these are not converted from dp.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(10, 10);
            layoutParams.setMargins(5, 5, 5, 5);
            layout_dots.addView(dot, layoutParams);
        }
        // Highlights the first dot; this needs a non-empty list, which the caller checks before
        // calling.
        point1 = dots[0];
        point1.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_homepage_vp2));
        // The adapter is created on the first load and only given new data on later loads, so the
        // ViewPager keeps the same adapter instance.
        if (hpvpa == null) {
            hpvpa = new HomePageViewPagerAdapter(imageViews, getActivity());
            vp.setAdapter(hpvpa);
        } else {
            hpvpa.setData(imageViews);
            hpvpa.notifyDataSetChanged();
        }
        // The fragment listens for page changes so onPageSelected can move the highlight to the
        // current dot.
        vp.setOnPageChangeListener(this);
    }

    // 首页九宫格图标
    protected void initIndexGridView(final List<HomePageIndex> indexData) {
        // A new adapter is built on every load; the click listener reads the same list through the
        // final parameter, so list positions and grid positions line up.
        hpigva = new HomePageIndexGridViewAdapter(indexData, getActivity());
        gv.setAdapter(hpigva);
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                HomePageIndex indexItem = indexData.get(position);
                String ctl = indexItem.getCtl();
                indexItem.getData().getUrl();
                Intent intent = new Intent();
                // An empty ctl starts nothing; otherwise each known ctl value opens its list
                // activity, for example notice opens MoreActivity with the flag extra set, and any
                // other non-empty value opens InformationActivity.
                if (!TextUtils.isEmpty(ctl)) {
                    if ("tuan".equals(ctl)) {
                        intent.setClass(getActivity(), GrouponListActivity.class);
                    } else if ("goods".equals(ctl)) {
                        intent.setClass(getActivity(), GoodsListActivity.class);
                    } else if ("stores".equals(ctl)) {
                        intent.setClass(getActivity(), MerchantListActivity.class);
                    } else if ("youhuis".equals(ctl)) {
                        intent.setClass(getActivity(), CouponListActivity.class);
                    } else if ("events".equals(ctl)) {
                        intent.setClass(getActivity(), EventListActivity.class);
                    } else if ("scores".equals(ctl)) {
                        intent.setClass(getActivity(), IntegralListActivity.class);
                    } else if ("notice".equals(ctl)) {
                        intent.setClass(getActivity(), MoreActivity.class);
                        intent.putExtra("flag", "公告列表");
                    } else {
                        intent.setClass(getActivity(), InformationActivity.class);
                    }

                    startActivity(intent);
                }
            }
        });

    }

    // 商家展示
    protected void initSupperList() {
        Log.i(TAG, "initSupperList: 展示推荐商家");
        // INVISIBLE keeps the slot's space in the layout; for example, with 2 merchants slot 2 is
        // visible and slot 3 is invisible, and slot 1 is never hidden here.
        layout_merchant2.setVisibility(hpslbs.size() > 1 ? View.VISIBLE : View.INVISIBLE);
        layout_merchant3.setVisibility(hpslbs.size() > 2 ? View.VISIBLE : View.INVISIBLE);
        // Entries after the third are ignored because only indexes 0, 1 and 2 are handled inside
        // the loop.
        int i = 0; // 不用轮播线程也在加的静态 i
        while (i < hpslbs.size()) {
            if (i == 0) {
                // When the preview is null or empty no image load starts, so the slot keeps
                // whatever image it already had.
                if (hpslbs.get(0).getPreview() != null && !TextUtils.isEmpty(hpslbs.get(0).getPreview())) {
                    XUtilsImageLoader.loadImage(iv_merchant1, hpslbs.get(0).getPreview(), getActivity());
                }
                // Appending an empty string turns a null name into the text null instead of
                // throwing.
                tv_merchant1.setText(hpslbs.get(0).getName() + "");
                // A click listener is set only for slots that have an entry, which keeps onClick's
                // hpslbs.get(index) within the list's size.
                layout_merchant1.setOnClickListener(this);
            }
            if (i == 1) {
                if (hpslbs.get(1).getPreview() != null && !TextUtils.isEmpty(hpslbs.get(1).getPreview())) {
                    XUtilsImageLoader.loadImage(iv_merchant2, hpslbs.get(1).getPreview(), getActivity());
                }
                tv_merchant2.setText(hpslbs.get(1).getName() + "");
                layout_merchant2.setOnClickListener(this);
            }
            if (i == 2) {
                if (hpslbs.get(2).getPreview() != null && !TextUtils.isEmpty(hpslbs.get(2).getPreview())) {
                    XUtilsImageLoader.loadImage(iv_merchant3, hpslbs.get(2).getPreview(), getActivity());
                }
                tv_merchant3.setText(hpslbs.get(2).getName() + "");
                layout_merchant3.setOnClickListener(this);
            }
            i++;

        }

    }

    //活动事项
    protected void initEventList() {
        Log.i(TAG, "initEventList: 展示推荐活动");
        // Repeats the caller's check so the method also works when called directly; on empty data
        // it hides the section itself.
        if (hpelbs != null && hpelbs.size() > 0) {
            int i = 0;
            while (i < hpelbs.size()) {
                // Index 0 hides slots 2 and 3, and the later indexes show them again; for example,
                // with 2 events slot 2 is shown at index 1 and slot 3 stays gone.
                if (i == 0) {

                    if (hpelbs.get(0).getIcon() != null && !TextUtils.isEmpty(hpelbs.get(0).getIcon())) {
                        XUtilsImageLoader.loadImage(iv_event1, hpelbs.get(0).getIcon(), getActivity());
                    }
                    tv_event1.setText(hpelbs.get(0).getSheng_time_format() + "");
                    // The listener is on the image view, not on the frame, so only a tap on the
                    // image opens the event.
                    iv_event1.setOnClickListener(this);

                    fl_envent2.setVisibility(View.GONE);
                    fl_envent3.setVisibility(View.GONE);
                }
                if (i == 1) {
                    if (hpelbs.get(1).getIcon() != null && !TextUtils.isEmpty(hpelbs.get(1).getIcon())) {
                        XUtilsImageLoader.loadImage(iv_event2, hpelbs.get(1).getIcon(), getActivity());
                    }
                    tv_event2.setText(hpelbs.get(1).getSheng_time_format() + "");
                    iv_event2.setOnClickListener(this);

                    fl_envent2.setVisibility(View.VISIBLE);
                    fl_envent3.setVisibility(View.GONE);
                }
                if (i == 2) {
                    if (hpelbs.get(2).getIcon() != null && !TextUtils.isEmpty(hpelbs.get(2).getIcon())) {
                        XUtilsImageLoader.loadImage(iv_event3, hpelbs.get(2).getIcon(), getActivity());
                    }
                    tv_event3.setText(hpelbs.get(2).getSheng_time_format() + "");
                    iv_event3.setOnClickListener(this);

                    fl_envent3.setVisibility(View.VISIBLE);
                }
                i++;

            }
        } else {
            rl_event.setVisibility(View.GONE);
            btn_event.setVisibility(View.GONE);
        }
    }

    //生活团购数据
    protected void initDealList(final List<HomePageDealList> hpdlbs) {
        // A null or empty list hides both the section body and its header row.
        if (hpdlbs != null && hpdlbs.size() != 0) {
            HomePageDealListAdapter deal = new HomePageDealListAdapter(hpdlbs, getActivity());
            lv_groupon.setAdapter(deal);
            lv_groupon.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent = new Intent(getActivity(), GrouponDetailActivity.class);
                    // The id is converted to a string here, and flag 1 tells GrouponDetailActivity
                    // this came from the groupon list; the goods list opens the same activity with
                    // flag 2.
                    intent.putExtra("id", hpdlbs.get(position).getId() + "");
                    intent.putExtra("flag", 1);
                    startActivity(intent);
                }
            });
        } else {
            rl_groupon.setVisibility(View.GONE);
            btn_groupon.setVisibility(View.GONE);
        }

    }

    //方便快捷数据
    protected void initSupperDealList(final List<HomePageSupperDealList> hpsdlbs) {
        if (hpsdlbs != null && hpsdlbs.size() != 0) {
            HomePageSuperDealListAdapter deal = new HomePageSuperDealListAdapter(hpsdlbs, getActivity());
            lv_goods.setAdapter(deal);
            lv_goods.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent = new Intent(getActivity(), GrouponDetailActivity.class);
                    // The extra keeps whatever type getId returns, with no string conversion as in
                    // the groupon list.
                    intent.putExtra("id", hpsdlbs.get(position).getId());
                    intent.putExtra("flag", 2);
                    startActivity(intent);
                }
            });
        } else {
            rl_goods.setVisibility(View.GONE);
            btn_goods.setVisibility(View.GONE);
        }

    }

    //优惠券数据
    protected void initYouhuitList(final List<HomePageYouHuiList> hpyhlbs) {
        // A null or empty list hides both the coupon section and its header.
        if (hpyhlbs != null && hpyhlbs.size() != 0) {
            HomePageYhListAdapter deal = new HomePageYhListAdapter(hpyhlbs, getActivity());
            lv_coupon.setAdapter(deal);
            lv_coupon.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent = new Intent(getActivity(), CouponDetailActivity.class);
                    // The coupon's id is the only extra CouponDetailActivity receives from here.
                    intent.putExtra("id", hpyhlbs.get(position).getId());
                    startActivity(intent);
                }
            });
        } else {
            rl_coupon.setVisibility(View.GONE);
            btn_coupon.setVisibility(View.GONE);
        }

    }

    @Override
    public void onClick(View v) {

        // All three intents are built on every click, but each case starts at most one of them.
        Intent intentEvent = new Intent(getActivity(), EventDetailActivity.class);
        Intent intentShangjia = new Intent(getActivity(), MerchantDetailActivity.class);
        Intent intentMore = new Intent();
        switch (v.getId()) {
            case R.id.btn_groupon_more:
                intentMore.setClass(getActivity(), GrouponListActivity.class);
                startActivity(intentMore);
                break;
            case R.id.btn_goods_more:
                intentMore.setClass(getActivity(), GoodsListActivity.class);
                startActivity(intentMore);
                break;
            case R.id.btn_event_more:
                intentMore.setClass(getActivity(), EventListActivity.class);
                startActivity(intentMore);
                break;
            case R.id.btn_coupon_more:
                intentMore.setClass(getActivity(), CouponListActivity.class);
                startActivity(intentMore);
                break;
            case R.id.lay_merchant_more:
                intentMore.setClass(getActivity(), MerchantListActivity.class);
                startActivity(intentMore);
                break;
            // Slot N reads entry N-1 of the merchant list; these listeners exist only for slots
            // that initSupperList filled.
            case R.id.layout_homepage_merchant1:
                intentShangjia.putExtra("id", hpslbs.get(0).getId());
                startActivity(intentShangjia);
                break;
            case R.id.layout_homepage_merchant2:
                intentShangjia.putExtra("id", hpslbs.get(1).getId());
                startActivity(intentShangjia);
                break;
            case R.id.layout_homepage_merchant3:
                intentShangjia.putExtra("id", hpslbs.get(2).getId());
                startActivity(intentShangjia);
                break;
            // Event slot N reads entry N-1 of hpelbs; only the image views have these listeners.
            case R.id.iv_homepage_event1:
                intentEvent.putExtra("id", hpelbs.get(0).getId());
                startActivity(intentEvent);
                break;
            case R.id.iv_homepage_event2:
                intentEvent.putExtra("id", hpelbs.get(1).getId());
                startActivity(intentEvent);
                break;
            case R.id.iv_homepage_event3:
                intentEvent.putExtra("id", hpelbs.get(2).getId());
                startActivity(intentEvent);
                break;
            case R.id.tv_city:
                selectCity();
                break;
            case R.id.search_rl:
                SearchDeal();
                break;

            default:
                break;
        }
    }

    private void SearchDeal() {
        startActivity(new Intent(getActivity(), SearchDealListActivity.class));
    }

    //更换城市
    private void selectCity() {

        // The current city list and hot cities from the arguments go to the selection screen
        // unchanged.
        intent = new Intent();

        intent.setClass(getActivity(), SelectCityActivity.class);
        intent.putExtra("cityList", cityList);
        intent.putExtra("hot_city", hot_city);
        // Request code 6 is checked, together with result code 8, in onActivityResult.
        startActivityForResult(intent, 6);
    }

    // 开启子线程-----自动轮播图片
    public void updateLvhader() {
        // A new executor is created on every call; onPause shuts down the previous one, and this
        // method is called from onCreateView the first time and from onResume after each pause.
        service = Executors.newSingleThreadExecutor();
        startExecutor();
    }

    private void startExecutor() {

        // The task runs on the executor thread and only sleeps and posts; all view work happens in
        // the runnable posted to the handler.
        service.execute(new Runnable() {

            @Override
            public void run() {
                try {
                    // The loop has no exit condition; it ends only when sleep throws
                    // InterruptedException, which shutdownNow triggers by interrupting the worker.
                    while (true) {
                        Thread.sleep(3 * 1000);
                        // The static counter is incremented on the worker thread and read later on
                        // the handler's thread inside the posted runnable.
                        i++;
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                Log.i("============", ".........222222222==" + vp.getChildCount());
                                // Before the first ad list is loaded dots is null, so the ticks do
                                // nothing.
                                if (dots != null && dots.length > 0) {
                                    // The counter modulo the page count picks the page; for
                                    // example, with 4 ads and i equal to 6 the carousel shows page
                                    // 2.
                                    vp.setCurrentItem(i % dots.length);
                                }

                            }
                        });
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Every dot is reset to the normal drawable and the selected one is highlighted; position
        // stays within dots because pages and dots are built from the same list.
        for (int i = 0; i < dots.length; i++) {
            dots[i].setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_homepage_vp));
        }
        dots[position].setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_homepage_vp2));

    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Acts only when both the request code from selectCity and result code 8 match; any other
        // result, such as a cancel, falls through to the superclass.
        if (resultCode == 8 && requestCode == 6) {
            // The extras bundle must hold cityName and cityId; without a bundle a toast is shown
            // and the city stays the same.
            Bundle bundle = data.getExtras();
            if (bundle == null) {
                Toast.makeText(getActivity(), "获取数据失败!", Toast.LENGTH_SHORT).show();
                return;
            }
            cityName = bundle.getString("cityName");
            cityId = bundle.getString("cityId");
            tv_city.setText(cityName);
            // App.city_id has to be set before initRequestData, which reads it when building the
            // request; parseInt throws if cityId is null or not numeric.
            App.city_id = Integer.parseInt(cityId);
            Log.i("  ", "App.cityid=====" + App.city_id);
            // Rebuilds requestUrl for the new city and reloads the whole page.
            initRequestData();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onPause() {
        super.onPause();
        // shutdownNow interrupts the sleeping worker, which ends the rotation loop through its
        // InterruptedException handler.
        if (service != null) {
            service.shutdownNow();
        }

        stopExector = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // On the first resume after creation the flag is still false, so the timer started in
        // onCreateView is not started a second time.
        if (stopExector) {
            updateLvhader();
        }
    }
}
