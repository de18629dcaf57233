/*
 * Shows one store's details, fetched from the server by the store id passed in the starting
 * Intent, and sends the user on to deals, events, coupons, reviews, calls or the map from there.
 * onCreate binds views and click handlers, reads the id, builds an encoded request URL and loads
 * the store. The load callback fills the header, rating and HTML brief from a JSONObject, then
 * parses the same text with Gson into merchantBean, whose lists feed the section adapters and the
 * item-click handlers. A right fling on the page closes it, and the store is reloaded whenever the
 * activity comes back after being stopped.
 */
package com.caldafen.diyiwenwan.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.google.gson.Gson;
import com.caldafen.diyiwenwan.R;
import com.caldafen.diyiwenwan.adapter.HomePageDealListAdapter;
import com.caldafen.diyiwenwan.adapter.HomePageEventListAdapter;
import com.caldafen.diyiwenwan.adapter.HomePageYhListAdapter;
import com.caldafen.diyiwenwan.adapter.IntegralListAdapter;
import com.caldafen.diyiwenwan.adapter.MerchantItemOtherSupplierListAdapter;
import com.caldafen.diyiwenwan.adapter.MyReviewAdapter;
import com.caldafen.diyiwenwan.base.App;
import com.caldafen.diyiwenwan.base.BaseActivity;
import com.caldafen.diyiwenwan.bean.HomePageDealList;
import com.caldafen.diyiwenwan.bean.HomePageEventList;
import com.caldafen.diyiwenwan.bean.HomePageSupperList;
import com.caldafen.diyiwenwan.bean.HomePageYouHuiList;
import com.caldafen.diyiwenwan.bean.HomepageIntegral;
import com.caldafen.diyiwenwan.bean.MyRequestData;
import com.caldafen.diyiwenwan.bean.MyRequestDataAfter;
import com.caldafen.diyiwenwan.bean2.MerchantBean;
import com.caldafen.diyiwenwan.bean2.MyReviewItem;
import com.caldafen.diyiwenwan.bean2.User;
import com.caldafen.diyiwenwan.utils.NetXUtils;
import com.caldafen.diyiwenwan.utils.Utility;
import com.caldafen.diyiwenwan.utils.XUtilsImageLoader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商家的详情
 */
public class MerchantDetailActivity extends BaseActivity implements View.OnTouchListener, GestureDetector.OnGestureListener {

    private GestureDetector mGestrue;//手势识别器
    // 手势识别需要的常量
    private static final int UPDATE_TIME = 5000;
    /**
     * Minimum horizontal travel in pixels between the down and up events of a fling before onFling
     * closes the page.
     */
    private static final float FLING_MIN_DISTANCE = 300.0f;
    /**
     * Minimum horizontal fling speed in pixels per second; it must be exceeded together with
     * FLING_MIN_DISTANCE.
     */
    private static final float FLING_MIN_VELOCITY = 100.0f;

    private ScrollView pulto_scrollview;
    private LinearLayout gestrue_ll;
    private LinearLayout g_ll;
    private TextView tv_grade;
    private RatingBar rb_grade;
    private ImageView iv_icon;
    private TextView tv_name;
    private Button tv_addr;
    private LinearLayout tv_addr_ll;
    private WebView webview_detail;
    private TextView webview_more;
    /**
     * HTML description of the store from store_info; after a load it is never empty, because an
     * empty value is replaced with a placeholder text.
     */
    private String brief;
    private TextView deal_more;
    private TextView deal_score_more;
    private TextView groupon_more;
    private TextView event_more;
    private TextView coupon_more;
    private ListView lv_other_supplier;
    private ListView lv_deal;
    private ListView lv_scroe_deal;
    private ListView lv_event;
    private ListView lv_groupon;
    private ListView lv_coupon;
    private ListView lv_comment;
    /**
     * Full request URL built once by initRequestData and reused by every initData call, including
     * the reloads from onResume.
     */
    private String requestUrl;
    /**
     * Store id from the Intent extra "id", sent in the request and passed to the "see more"
     * screens.
     */
    private String id;

    private View layout_other_supplier;
    private View layout_deal;
    private View layout_scroe_deal;
    private View layout_event;
    private View layout_groupon;
    private View layout_coupon;
    private View layout_commnet;

    private MerchantItemOtherSupplierListAdapter otherSupplierAdapter;
    /**
     * Holds the deal-list adapter, but is reassigned to the groupon adapter when tuan_list is
     * non-empty, so after a load it refers to the last one built.
     */
    private HomePageDealListAdapter tuanAdapter;
    private HomePageEventListAdapter eventAdapter;
    private HomePageYhListAdapter youhuiAdapter;
    private MyReviewAdapter dpAdapter;

    private IntegralListAdapter scoreAdapter;

    /**
     * Gson model of the whole server reply; the list click handlers and the comment button index
     * into its lists, so it is only usable after the first successful load.
     */
    private MerchantBean merchantBean;
    private String title;
    /**
     * Logged-in user from App, or null when nobody is logged in; re-read in onResume so a login
     * done on another screen counts here.
     */
    private User u;
    /**
     * Phone number from store_info, read both by the call dialog and by the permission callback
     * that dials after a grant.
     */
    private String telNum;
    private Button merChantShare;
    private Button merChantCollection;
    private Button btn_call;

    /**
     * Store coordinates as raw strings from store_info, passed unchanged to the map screen; "0" in
     * both, with an empty address, means no location to show.
     */
    protected String xpoint;
    protected String ypoint;
    protected String address;

    private String userName;
    private String psw;
    private App app;
    /**
     * True until the first onStop; it keeps onResume from repeating the load that onCreate has
     * just started.
     */
    private boolean isFirst =true;
    private Button btn_comment;
    // 商家图片Url
    protected String imgUrl;
    // 商家的分享链接
    protected String share_url;
    /**
     * Baidu location client created only by getLocation.
     */
    private LocationClient locationClient;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order below matters: views must exist before initData's callback writes to them, and
        // the id from initPrev must be read before initRequestData puts it into the URL.
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_merchant_detail);
        app = (App) getApplication();
        u = app.getLoginUser();
        // With no logged-in user u is null, the exception is swallowed, and userName and psw stay
        // null in the request.
        try {
            userName = u.getUser_name();
            psw = u.getUser_pwd();
        } catch (Exception e) {
        }


        initView();
        initPrev();
        initRequestData();
        initData();
    }

    private void initPrev() {
        // Null when the starting Intent has no "id" extra; the value goes straight into the
        // request.
        id = getIntent().getStringExtra("id");
        Log.i("id===", "id====" + id);
    }

    private void initRequestData() {

        // The query is built as a MyRequestData object holding the city id, the "store" type, this
        // store's id, the login name and password and the session id.
        MyRequestData data = new MyRequestData(null, App.city_id, "store", id, userName,
                39.987734, 116.320621, psw, null, null,
                App.sess_id, null, null, null, null, null, null, null, null, null);
        MyRequestDataAfter dataAfter = new MyRequestDataAfter(0, 1, "store", "null", "app", "android");

        // The request object is serialized to JSON, Base64-encoded and passed through
        // App.urlEncode, since Base64 output can hold '+', '/', '=' and line breaks that carry
        // meaning inside a URL.
        String urlJson = MyRequestData.getGrouponDeatilJson(data);
        String request = Base64.encodeToString(urlJson.getBytes(), Base64.DEFAULT);
        String encodeData = App.urlEncode(request);
        // The encoded payload is appended directly to App.baseUrl, followed by six plain query
        // parameters whose values come from the MyRequestDataAfter getters.
        requestUrl = App.baseUrl + encodeData + "&" + "i_type" + "=" + dataAfter.getI_type()
                + "&" + "r_type" + "=" + dataAfter.getR_type() + "&" + "ctl" + "="
                + dataAfter.getCtl() + "&" + "act" + "=" + dataAfter.getAct() + "&" + "from"
                + "=" + dataAfter.getFrom() + "&" + "dev_type" + "=" + dataAfter.getDev_type();
    }

    private void initView() {
        //获取screenview
        pulto_scrollview = (ScrollView) findViewById(R.id.pult_scrollview);
        gestrue_ll = (LinearLayout) findViewById(R.id.gestrue_ll);
        g_ll = (LinearLayout) findViewById(R.id.g_ll);
        // The scroll view and both layouts send their touches to onTouch so the gesture detector
        // can spot a right fling anywhere on the page; making them long-clickable lets each view
        // consume the down event so the later move and up events still reach the listener.
        pulto_scrollview.setOnTouchListener(this);
        pulto_scrollview.setLongClickable(true);
        gestrue_ll.setOnTouchListener(this);
        gestrue_ll.setLongClickable(true);
        g_ll.setOnTouchListener(this);
        g_ll.setLongClickable(true);

        // The activity itself is the gesture listener; only onFling acts, and the other callbacks
        // return false.
        mGestrue = new GestureDetector(this);

        rb_grade = (RatingBar) findViewById(R.id.rb_merchantdetail);
        btn_call = (Button) findViewById(R.id.btn_merchantdetail_call);

        iv_icon = (ImageView) findViewById(R.id.iv_merchantdetail_icon);
        tv_name = (TextView) findViewById(R.id.tv_merchantdetail_name);
        tv_grade = (TextView) findViewById(R.id.tv_merchantdetail_grade);
        tv_addr = (Button) findViewById(R.id.tv_merchantdetail_addr);
        tv_addr_ll = (LinearLayout) findViewById(R.id.tv_merchantdetail_addr_ll);

        btn_comment = (Button) findViewById(R.id.btn_coupondetail_comment);

        webview_detail = (WebView) findViewById(R.id.webview_detail);
        webview_more = (TextView) findViewById(R.id.webview_more);
        deal_more = (TextView) findViewById(R.id.deal_more);
        deal_score_more = (TextView) findViewById(R.id.deal_score_more);
        groupon_more = (TextView) findViewById(R.id.groupon_more);
        event_more = (TextView) findViewById(R.id.event_more);
        coupon_more = (TextView) findViewById(R.id.coupon_more);


        layout_other_supplier = findViewById(R.id.layout_marchantdetail_other_supplier);
        layout_deal = findViewById(R.id.layout_marchantdetail_deal);
        layout_scroe_deal = findViewById(R.id.layout_marchantdetail_scroe_deal);
        layout_event = findViewById(R.id.layout_marchantdetail_event);
        layout_groupon = findViewById(R.id.layout_marchantdetail_groupon);
        layout_coupon = findViewById(R.id.layout_marchantdetail_coupon);
        layout_commnet = findViewById(R.id.layout_marchantdetail_comment);

        lv_other_supplier = (ListView) findViewById(R.id.lv_marchantdetail_other_supplier);
        lv_deal = (ListView) findViewById(R.id.lv_marchantdetail_deal);
        lv_scroe_deal = (ListView) findViewById(R.id.lv_marchantdetail_scroe_deal);
        lv_event = (ListView) findViewById(R.id.lv_marchantdetail_event);
        lv_groupon = (ListView) findViewById(R.id.lv_marchantdetail_groupon);
        lv_coupon = (ListView) findViewById(R.id.lv_marchantdetail_coupon);
        lv_comment = (ListView) findViewById(R.id.lv_marchantdetail_comment);

        merChantShare = (Button) findViewById(R.id.btn_merchantdetail_share);
        merChantCollection = (Button) findViewById(R.id.btn_merchantdetail_collection);
        //隐藏收藏
        merChantCollection.setVisibility(View.GONE);
        initEventClick();
    }

    private void initEventClick() {
        // 监听器
        lv_other_supplier.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Another store opens a new instance of this same activity on top of the current
                // one, keyed by that store's id.
                Intent intent = new Intent(MerchantDetailActivity.this, MerchantDetailActivity.class);
                String id = merchantBean.getOther_supplier_location().get(i).getId();
                intent.putExtra("id", id);
                startActivity(intent);
            }
        });
        lv_deal.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Deals and groupons both open GrouponDetailActivity; the "flag" extra tells them
                // apart, 2 here and 1 for the groupon list.
                Intent intent = new Intent(MerchantDetailActivity.this, GrouponDetailActivity.class);
                String id = merchantBean.getDeal_list().get(i).getId();
                intent.putExtra("id", id);
                intent.putExtra("flag", 2);
                startActivity(intent);
            }
        });
        lv_scroe_deal.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(MerchantDetailActivity.this, IntegraDeailActivity.class);
                String id = merchantBean.getDeal_Score_list().get(i).getId();
                intent.putExtra("id", id);
                startActivity(intent);
            }
        });
        lv_event.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(MerchantDetailActivity.this, EventDetailActivity.class);
                String id = merchantBean.getEvent_list().get(i).getId();
                intent.putExtra("id", id);
                startActivity(intent);
            }
        });
        lv_groupon.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(MerchantDetailActivity.this, GrouponDetailActivity.class);
                String id = merchantBean.getTuan_list().get(i).getId();
                intent.putExtra("id", id);
                intent.putExtra("flag", 1);
                startActivity(intent);
            }
        });
        lv_coupon.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(MerchantDetailActivity.this, CouponDetailActivity.class);
                String id = merchantBean.getYouhui_list().get(i).getId();
                intent.putExtra("id", id);
                startActivity(intent);
            }
        });


    }

    private void initData() {
        // Callback-based load; the "ok" branch fills the whole page and the "error" branch only
        // logs, leaving the header empty and every section hidden.
        NetXUtils.getJson(this, requestUrl, new NetXUtils.NetState() {
            @Override
            public void error(String result) {
                App.logMessage("-TAG", "error--->" + result);
            }

            @Override
            public void ok(String data) {
                Log.i("商家的详情", "data======" + data);
                // The comment button and the main content only become visible once data has
                // arrived.
                btn_comment.setVisibility(View.VISIBLE);
                g_ll.setVisibility(View.VISIBLE);

                //解析商家信息
                try {
                    // Header fields are read with JSONObject; getString throws when a key is
                    // absent, which skips the rest of this block, but the Gson pass below still
                    // runs.
                    JSONObject jo = new JSONObject(data);
                    JSONObject storeInfo = jo.getJSONObject("store_info");
                    title = storeInfo.getString("name");
                    share_url = storeInfo.getString("share_url");
                    imgUrl = storeInfo.getString("preview");
                    xpoint = storeInfo.getString("xpoint");
                    ypoint = storeInfo.getString("ypoint");

                    //解析评分
                    if (!TextUtils.isEmpty(storeInfo.getString("avg_point"))) {
                        try {
                            float grade = Float.parseFloat(storeInfo.getString("avg_point"));
                            rb_grade.setRating(grade);
                        } catch (Exception e) {
                            rb_grade.setProgress(0);
                        }
                    }

                    //解析图标
                    String imageUrl = storeInfo.getString("preview");
                    if (imageUrl != null && !TextUtils.isEmpty(imageUrl.trim().toString())) {
                        XUtilsImageLoader.loadImage(iv_icon, imageUrl, MerchantDetailActivity.this);
                    } else {
                        iv_icon.setBackgroundResource(R.mipmap.default_image);
                    }
                    tv_name.setText(storeInfo.getString("name"));

                    //解析评分
                    if (storeInfo.has("avg_point")) {
                        if (!TextUtils.isEmpty(storeInfo.getString("avg_point"))) {
                            double avgPount = Double.parseDouble(storeInfo.getString("avg_point"));
                            if (avgPount > 0) {
                                tv_grade.setText(storeInfo.getString("avg_point") + "");
                            }
                        }
                    }
                    //解析地址
                    if (storeInfo.getString("address") != null) {
                        address = storeInfo.getString("address").trim();
                    } else {
                        address = "";
                    }
                    tv_addr.setText(address);
                    //tel
                    telNum = storeInfo.getString("tel");

                    //获取webview并设置默认属性
                    webview_detail.getSettings().setJavaScriptEnabled(true);//默认不支持JS
                    // A plain WebViewClient keeps link navigation inside this WebView instead of
                    // handing it to a browser.
                    webview_detail.setWebViewClient(new WebViewClient());
                    // JavaScript alert() calls from the brief HTML are shown as a native dialog;
                    // returning true tells the WebView the app handles the alert, and
                    // result.confirm() on OK releases the script that is waiting on it.
                    webview_detail.setWebChromeClient(new WebChromeClient() {
                        @Override
                        public boolean onJsAlert(WebView view, String url, String message,
                                                 final JsResult result) {
                            AlertDialog.Builder localBuilder = new AlertDialog.Builder(MerchantDetailActivity.this);
                            localBuilder.setIcon(R.mipmap.ic_launcher);
                            localBuilder.setTitle("提示:");
                            localBuilder.setMessage(message);
                            localBuilder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    result.confirm();
                                }
                            });
                            localBuilder.show();
                            return true;
                        }
                    });
                    webview_detail.getSettings().
                            setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
                    StringBuilder stringbuilder = new StringBuilder();
                    brief = storeInfo.getString("brief");
                    // An empty brief shows a placeholder in the WebView and puts different
                    // placeholder text into brief, so the "more" link always has something to open
                    // after a load.
                    if (TextUtils.isEmpty(brief)) {
                        stringbuilder.append("暂时无简介");
                        brief = "无简介";
                    } else {
                        stringbuilder.append(brief);
                    }
                    // The brief is rendered as HTML with no base URL, so relative links and images
                    // in it have nothing to resolve against.
                    webview_detail.loadDataWithBaseURL(null, stringbuilder.toString(), "text/html", "utf-8", null);

                } catch (JSONException e) {
                    App.logMessage("-TAG", "--------JSONException-----");
                    e.printStackTrace();
                }
                Gson gs = new Gson();
                // The same reply text is parsed a second time into MerchantBean for the section
                // lists and the store id used by the comment button.
                merchantBean = gs.fromJson(data, MerchantBean.class);

                ArrayList<HomePageSupperList> otherList = merchantBean.getOther_supplier_location();
                ArrayList<HomePageDealList> tuanDealList = merchantBean.getDeal_list();
                ArrayList<HomepageIntegral> integralList = merchantBean.getDeal_Score_list();
                ArrayList<HomePageDealList> tuanList = merchantBean.getTuan_list();
                ArrayList<HomePageEventList> eventList = merchantBean.getEvent_list();
                ArrayList<HomePageYouHuiList> youhuiList = merchantBean.getYouhui_list();
                ArrayList<MyReviewItem> dpList = merchantBean.getDp_list();
                // Each section's layout is made visible only when its list is non-null and
                // non-empty, so a section with no items stays hidden.
                if (otherList != null && otherList.size() > 0) {
                    layout_other_supplier.setVisibility(View.VISIBLE);
                    otherSupplierAdapter = new MerchantItemOtherSupplierListAdapter(otherList, MerchantDetailActivity.this);
                    lv_other_supplier.setAdapter(otherSupplierAdapter);
                }
                if (tuanDealList != null && tuanDealList.size() > 0) {
                    layout_deal.setVisibility(View.VISIBLE);
                    tuanAdapter = new HomePageDealListAdapter(tuanDealList, MerchantDetailActivity.this);
                    lv_deal.setAdapter(tuanAdapter);
                }
                if (integralList != null && integralList.size() > 0) {
                    layout_scroe_deal.setVisibility(View.VISIBLE);
                    scoreAdapter = new IntegralListAdapter(integralList, MerchantDetailActivity.this);
                    lv_scroe_deal.setAdapter(scoreAdapter);
                }
                if (eventList != null && eventList.size() > 0) {
                    layout_event.setVisibility(View.VISIBLE);
                    eventAdapter = new HomePageEventListAdapter(eventList, MerchantDetailActivity.this);
                    lv_event.setAdapter(eventAdapter);
                }
                if (tuanList != null && tuanList.size() > 0) {
                    layout_groupon.setVisibility(View.VISIBLE);
                    tuanAdapter = new HomePageDealListAdapter(tuanList, MerchantDetailActivity.this);
                    lv_groupon.setAdapter(tuanAdapter);
                }
                if (youhuiList != null && youhuiList.size() > 0) {
                    layout_coupon.setVisibility(View.VISIBLE);
                    youhuiAdapter = new HomePageYhListAdapter(youhuiList, MerchantDetailActivity.this);
                    lv_coupon.setAdapter(youhuiAdapter);
                }
                if (dpList != null && dpList.size() > 0) {
                    layout_commnet.setVisibility(View.VISIBLE);
                    dpAdapter = new MyReviewAdapter(MerchantDetailActivity.this, dpList);
                    lv_comment.setAdapter(dpAdapter);
                    btn_comment.setText("查看全部评论");
                    Log.i("适配器", "适配器4");
                }

                // These four lists are resized through Utility after their adapters are set; on a
                // reload the calls run again against the new adapters.
                Utility.setListViewHeightBasedOnChildren(lv_other_supplier);
                Utility.setListViewHeightBasedOnChildren(lv_groupon);
                Utility.setListViewHeightBasedOnChildren(lv_coupon);
                Utility.setListViewHeightBasedOnChildren(lv_comment);
            }
        });
    }

    //返回
    public void onBack(View v) {
        finish();
    }

    //分享
    public void onShare(View v) {
    }

    public void clickButton(View v) {
        // One handler for several clickable views, dispatched by view id; each "more" branch opens
        // SeeMoreActivity with a different moreType and this store's id.
        switch (v.getId()) {
            case R.id.btn_coupondetail_comment:
                // Not logged in goes to login; once logged in, the button opens the full review
                // list when reviews exist, or the post-a-review screen for a first review.
                if (u == null) {
                    //跳转登录页
                    Intent intent = new Intent(MerchantDetailActivity.this, LoginActivity.class);
                    startActivity(intent);
                } else {
                    if (merchantBean.getDp_list() != null && merchantBean.getDp_list().size() > 0) {
                        //查看评论列表
                        Intent i = new Intent(MerchantDetailActivity.this, CommentListActivity.class);
                        i.putExtra("id", merchantBean.getId());
                        i.putExtra("flag", "评论列表");
                        i.putExtra("type", "store");
                        startActivity(i);
                    } else {
                        //首次评论
                        Intent i = new Intent(this, CommentPushActivity.class);
                        i.putExtra("id", merchantBean.getId());
                        i.putExtra("flag", "发布评论");
                        i.putExtra("name", merchantBean.getStore_info().getName());
                        i.putExtra("type", "store");
                        startActivity(i);
                    }
                }

                break;
            case R.id.coupon_more:
                //更多优惠券
                Intent i8 = new Intent(MerchantDetailActivity.this, SeeMoreActivity.class);
                i8.putExtra("moreType", "couponMore");
                i8.putExtra("id", id);
                startActivity(i8);
                break;
            case R.id.groupon_more:
                //更多团购
                Intent i7 = new Intent(MerchantDetailActivity.this, SeeMoreActivity.class);
                i7.putExtra("moreType", "grouponMore");
                i7.putExtra("id", id);
                startActivity(i7);
                break;
            case R.id.event_more:
                //更多活动
                Intent i6 = new Intent(MerchantDetailActivity.this, SeeMoreActivity.class);
                i6.putExtra("moreType", "eventMore");
                i6.putExtra("id", id);
                startActivity(i6);
                break;
            case R.id.deal_score_more:
                //更多积分商城团购
                Intent i5 = new Intent(MerchantDetailActivity.this, SeeMoreActivity.class);
                i5.putExtra("moreType", "dealScoreMore");
                i5.putExtra("id", id);
                startActivity(i5);
                break;
            case R.id.deal_more:
                //更多商家团购
                Intent i4 = new Intent(MerchantDetailActivity.this, SeeMoreActivity.class);
                i4.putExtra("moreType", "dealMore");
                i4.putExtra("id", id);
                startActivity(i4);
                break;
            case R.id.webview_more:
                // brief is null only before the first successful load, which is the only case that
                // reaches the toast.
                if (!TextUtils.isEmpty(brief)) {
                    Intent i3 = new Intent(MerchantDetailActivity.this, SeeImgTexDetailActivity.class);
                    i3.putExtra("data", brief);
                    startActivity(i3);
                } else {
                    Toast.makeText(MerchantDetailActivity.this, "暂无详情显示", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.btn_merchantdetail_call:

                // Dialing needs the user's confirmation first; the dialog cannot be dismissed by
                // tapping outside or pressing back.
                new AlertDialog.Builder(MerchantDetailActivity.this).setMessage("确定要拨打电话么？")
                        .setCancelable(false)
                        .setPositiveButton("拨打", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(
                                        Intent.ACTION_CALL
                                        , Uri.parse("tel:" + telNum));
                                // Without CALL_PHONE permission the call is not placed here; the
                                // request uses code 2, and onRequestPermissionsResult dials the
                                // same telNum once the user grants it.
                                if (MerchantDetailActivity.this.checkSelfPermission(Manifest.permission
                                        .CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                                    //先申请拨号权限，允许后在 onRequestPermissionsResult 里拨打
                                    requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, 2);
                                    return;
                                }
                                startActivity(intent);
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        }).show();
                break;
            case R.id.tv_merchantdetail_addr:
                // The toast shows on every click, before the check for location data.
                App.toastMessage(MerchantDetailActivity.this, "点击位置显示");
                if (xpoint != null && ypoint != null) {
                    // The screen is skipped only when both coordinates are "0" and the address is
                    // empty; "0","0" with a non-empty address still opens the map screen with zero
                    // coordinates.
                    if ("0".equals(xpoint.trim()) && "0".equals(ypoint.trim()) && TextUtils.isEmpty(address)) {
                        //没有经纬度也没有地址
                        App.toastMessage(MerchantDetailActivity.this, "暂无位置显示");
                        return;
                    }
                }
                // Only the coordinate strings are passed to the map screen, not the address text.
                Intent intent1 = new Intent(MerchantDetailActivity.this, GeoCoderAdressActivity.class);
                intent1.putExtra("xpoint", xpoint);
                intent1.putExtra("ypoint", ypoint);
                startActivity(intent1);
                break;
            default:
                break;
        }
    }

    /**
     * Starts Baidu location updates that rewrite the address button with the device's current
     * position, replacing the store address shown there.
     */
    private void getLocation() {
        locationClient = new LocationClient(this);
        //设置定位条件
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true); // 是否打开GPS
        // Coordinates come back in the bd09ll system, and the client repeats the fix every
        // UPDATE_TIME milliseconds (5000 ms) until stopped.
        option.setCoorType("bd09ll"); // 设置返回值的坐标类型。
        option.setPriority(LocationClientOption.NetWorkFirst); // 设置定位优先级
        option.setProdName("LocationDemo"); // 设置产品线名称
        option.setScanSpan(UPDATE_TIME); // 设置定时定位的时间间隔。单位毫秒
        option.setIsNeedAddress(true);

        locationClient.setLocOption(option);
        //注册位置监听器
        locationClient.registerLocationListener(new BDLocationListener() {
            //监听函数
            @Override
            public void onReceiveLocation(BDLocation location) {
                String s = "正在获取位置信息...";
                // A null fix is ignored; any other fix first shows the "getting location" text.
                if (location == null) {
                    return;
                }
                tv_addr.setText(s);

                int locType = location.getLocType();
                // A network fix uses the address string the Baidu SDK returns, which
                // setIsNeedAddress(true) asks for.
                if (locType == BDLocation.TypeNetWorkLocation) {
                    // 网络定位
                    tv_addr.setText(location.getAddrStr());
                } else if (locType == BDLocation.TypeGpsLocation) {
                    // gps定位
                    if (location == null) {
                        return;
                    }
                    double lat = location.getLatitude();
                    double lon = location.getLongitude();
                    // A GPS fix is reverse-geocoded with Android's Geocoder, keeping only the
                    // first address line of at most one result; with no result the placeholder
                    // text stays.
                    Geocoder geocoder = new Geocoder(getApplicationContext(), Locale.getDefault());
                    try {
                        List<Address> list = geocoder.getFromLocation(lat, lon, 1);
                        StringBuilder sb = new StringBuilder();
                        if (list.size() > 0) {
                            Address address = list.get(0);
                            sb.append(address.getAddressLine(0)).append("\n");
                            s = sb.toString();
                        }
                        tv_addr.setText(s);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

        });
        //启动定位监听
        locationClient.start();
        // start() begins the updates and requestLocation() asks for a fix right away rather than
        // waiting a full scan interval.
        locationClient.requestLocation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // From here on, every onResume reloads the store, for example after coming back from
        // login, a review screen or a detail page.
        isFirst =false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The user is re-read before any reload so that a login done elsewhere changes the comment
        // button's behavior; the request URL built in onCreate is reused unchanged.
        u = app.getLoginUser();
        if(!isFirst){
            initData();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 2 from the call dialog is handled, and the number is dialed only when
        // the first result is a grant.
        if (requestCode == 2 && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + telNum)));
        }
    }

    // 手势识别方法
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
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // On some devices the detector reports a fling with a null start event, which is treated
        // as no gesture.
        if (e1 == null || e2 == null) {
            return false;
        }
        // Only a left-to-right swipe closes the page: for example, a down at x=100 and an up at
        // x=450 travel 350 px, above 300, and a speed of 800 px/s, above 100, so finish() runs;
        // any right-to-left swipe gives a negative distance and never does.
        if ((e2.getX() - e1.getX()) > FLING_MIN_DISTANCE && Math.abs(velocityX) > FLING_MIN_VELOCITY) {
            finish();
        }
        // Returns false even after finishing, so the touch is not reported as consumed.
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
        // The detector's result becomes the touch listener's result; because onDown returns false,
        // the down event is not consumed here and scrolling and clicks on the views keep working.
        return mGestrue.onTouchEvent(event);
    }

}
