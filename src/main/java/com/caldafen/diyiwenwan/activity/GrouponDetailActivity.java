/*
 * Shows one group-buy deal, chosen by the "id" intent extra, and lets the user add it to the cart,
 * collect it, share it, and open its details, notes, stores and comments. onCreate reads the
 * logged-in user, binds the views, builds the detail request URL and sends it. The asynchronous ok
 * callback then fills in prices, tags, images, stores, notes and selectable attributes. Every
 * server call uses one scheme: a JSON body is Base64-encoded, URL-encoded and appended to
 * App.baseUrl with fixed query parameters. Attribute choices made in the attribute list build up
 * in js, jsAttr, map and addPrice, which feed both the shown price and the add-to-cart body. An
 * image carousel advances every three seconds on an executor that onPause stops and onResume
 * restarts, and a long fast swipe to the right on the scroll view or web view closes the screen.
 */
package com.caldafen.diyiwenwan.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.caldafen.diyiwenwan.R;
import com.caldafen.diyiwenwan.adapter.DealAttrAdapter;
import com.caldafen.diyiwenwan.adapter.SplashViewPagerAdapter;
import com.caldafen.diyiwenwan.adapter.SupperLocationAdapter;
import com.caldafen.diyiwenwan.base.App;
import com.caldafen.diyiwenwan.base.BaseActivity;
import com.caldafen.diyiwenwan.bean.DealAttrBean;
import com.caldafen.diyiwenwan.bean.MyRequestData;
import com.caldafen.diyiwenwan.bean.MyRequestDataAfter;
import com.caldafen.diyiwenwan.bean.SupperLocation;
import com.caldafen.diyiwenwan.bean2.User;
import com.caldafen.diyiwenwan.utils.NetXUtils;
import com.caldafen.diyiwenwan.utils.XUtilsImageLoader;
import com.caldafen.diyiwenwan.view.MyListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 团购详情,根据传入的id，实现对应的团购的详情数据的展示。
 * onCreate ：——》getPrev()——》initView()——》initRequestData()——》initData()
 */
public class GrouponDetailActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnTouchListener,
        GestureDetector.OnGestureListener {
    /**
     * Fling thresholds checked in onFling: GestureDetector reports velocity in pixels per second,
     * so a swipe must move more than 300 px to the right at over 100 px/s to close the screen.
     */
    private static final float FLING_MIN_VELOCITY = 100;
    private static final float FLING_MIN_DISTANCE = 300;
    private App app;
    /**
     * Shared by the detail, add-to-cart and collect requests; each builder overwrites it just
     * before its own NetXUtils call, so after a buy or collect tap it no longer holds the detail
     * URL.
     */
    private String requestUrl;
    /**
     * Written by initDealAttrReqestData each time an attribute item is picked; it holds the
     * get_attr_stock query for the current selection.
     */
    private String requestAttrUrl;
    private User user;
    private String userName;
    /**
     * Deal id from the intent; inside the attribute callback in initDealAttr, a parameter named id
     * shadows it.
     */
    private String id;
    private String psw;
    private ImageView btn_collection;
    private ScrollView scollview;
    private MyListView lv_store;
    private Button btn_buying;
    private Button btn_seedetail;
    private Button btn_comment;
    private LinearLayout layout_groupondetail;
    private ImageView iv_icon;
    private ViewPager iv_img;
    private FrameLayout iv_groupondetail_fl;
    private LinearLayout layout_dots;
    private TextView tv_currprice;
    private TextView tv_origprice;
    private TextView price;
    private TextView tv_title;
    private TextView tv_brief;
    private TextView tv_time;
    private TextView tv_grade;
    private TextView tv_gradenum;
    private TextView tv_detailtitle;
    private View layout__supportStore;
    private LinearLayout groupondetail_notes;
    private TextView tv_3;
    private WebView webview_detail;
    private RatingBar rb_grade;
    private View point1;
    /**
     * One dot per carousel image, created in initdealImgJa; its length is also the modulus the
     * autoplay uses to wrap the page index.
     */
    private View dots[];

    private String imgUrl = "", share_url = "", title = "", brief = "";
    private String storecallnum;
    private ArrayList<SupperLocation> slbs;
    private String description;
    protected int is_collect;
    protected String sealnum;
    protected String max_bought;
    private TextView webview_more;
    protected String notes;
    private int flag;
    private String storeid, itemid;
    private String TAG = "GrouponDetailActivity";
    private int length;
    /**
     * Counts autoplay ticks only; manual swipes don't change it, so the next tick jumps to
     * currentIndex % image count regardless of the page the user swiped to.
     */
    private int currentIndex = 0;
    /**
     * Created when the activity is constructed on the main thread, so runnables posted from the
     * autoplay thread run on the UI thread, where ViewPager may be touched.
     */
    private Handler handler = new Handler();
    private boolean isFirst = true;
    /**
     * Autoplay executor; replaced on each updateLvhader call and shut down in onPause.
     */
    private ExecutorService service;
    /**
     * Base price from current_price; attribute surcharges in addPrice are added on top of it for
     * display.
     */
    private double currentPrice;
    private LinearLayout groupdetail_dp;
    private ArrayList<DealAttrBean> dealAtts;
    private DealAttrAdapter dealAttrAdapter;
    /**
     * Running sum of the surcharges of the currently selected attribute items, kept in step with
     * map.
     */
    private double addPrice = 0;
    private MyListView dealAttrList;
    /**
     * Add-to-cart body, filled by initBuyRequestData; the same object is reused on every tap, so
     * its keys are overwritten rather than added up.
     */
    JSONObject obj = new JSONObject();
    /**
     * Selected attribute items as attribute id -> item id; sent as deal_attr when adding to cart.
     */
    JSONObject js = new JSONObject();
    /**
     * Stock-query body built by initDealAttrReqestData.
     */
    JSONObject objAttr = new JSONObject();
    /**
     * Same selection keyed as "deal_attr[<attrId>]", seeded with "" for every attribute so
     * unselected ones are still sent in the stock query.
     */
    JSONObject jsAttr = new JSONObject();
    private TextView tv_1;
    private TextView tv_top;
    private TextView tv_2;
    private GestureDetector mGestrue;
    private LinearLayout gestrue_ll;
    private JSONArray dpListJa;
    final int RIGHT = 0;
    final int LEFT = 1;
    /**
     * True once the deal has at least one image; onResume restarts autoplay only when it is set.
     */
    private Boolean rollTag = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects window features requested after
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_homepage__groupondetail2);
        // The order matters: initView must bind views before initRequestData hides some of them,
        // and requestUrl must be built before initData sends it.
        getPrev();
        initView();
        initRequestData();
        initData();
    }

    /**
     * Reads the logged-in user from App plus the deal id; the user may be null when nobody is
     * logged in.
     */
    private void getPrev() {
        app = (App) getApplication();
        user = app.getLoginUser();
        // With no user, getUser_name throws and the catch leaves userName and psw null, so the
        // detail request is sent without credentials.
        try {
            userName = user.getUser_name();
            psw = user.getUser_pwd();
        } catch (Exception e) {
        }
        id = getIntent().getStringExtra("id");
    }

    private void initRequestData() {
        // flag 2 hides the notes section and its label; flag 1 and any other value leave the
        // layout as it is.
        flag = getIntent().getIntExtra("flag", 0);
        if (flag == 1) {

        } else if (flag == 2) {
            groupondetail_notes.setVisibility(View.GONE);
            tv_3.setVisibility(View.GONE);
        }
        // Detail request: city, the "deal" control, this deal's id, credentials, a fixed
        // coordinate pair and the session id; the remaining slots are null.
        MyRequestData mrd = new MyRequestData(null, App.city_id, "deal", id,
                userName, 39.987734, 116.320621, psw, null, null, App.sess_id,
                null, null, null, null, null, null, null, null, null);
        MyRequestDataAfter mrda = new MyRequestDataAfter(0, 1, "deal", "null",
                "app", "android");

        String b = MyRequestData.getGrouponDeatilJson(mrd);
        // Base64.DEFAULT output can contain '+', '/', '=' and line breaks, so it is URL-encoded
        // before it goes into the query string.
        String beforeBase64 = Base64.encodeToString(b.getBytes(), Base64.DEFAULT);
        String hprd = App.urlEncode(beforeBase64);
        requestUrl = App.baseUrl + hprd + "&i_type=" + mrda.getI_type() + "&r_type=" + mrda.getR_type() + "&ctl="
                + mrda.getCtl() + "&act=" + mrda.getAct() + "&from=" + mrda.getFrom() + "&dev_type="
                + mrda.getDev_type();
    }

    /**
     * Dereferences user directly, so callers must check for a logged-in user first, as clickButton
     * does.
     */
    private void initBuyRequestData() {
        Log.i("   ", "  js===" + js);
        try {
            // js holds only the attributes the user has picked; with none picked, an empty object
            // is sent.
            obj.put("deal_attr", js);
            obj.put("act", "addcart");
            obj.put("city_id", "15");
            obj.put("ctl", "cart");
            obj.put("m_latitude", 39.987734);
            obj.put("m_longitude", 116.320621);
            obj.put("pwd", user.getUser_pwd());
            obj.put("sess_id", App.sess_id);
            obj.put("email", user.getUser_name());
            obj.put("id", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MyRequestDataAfter mrda = new MyRequestDataAfter(0, 1, "cart", "addcart", "app", "android");

        String b = obj.toString();
        App.logMessage("TAG", "hprdBeforeBase64--->" + b);
        String beforeBase64 = Base64.encodeToString(b.getBytes(), Base64.DEFAULT);
        String hprd = App.urlEncode(beforeBase64);
        requestUrl = App.baseUrl + hprd + "&i_type=" + mrda.getI_type() + "&r_type=" + mrda.getR_type() + "&ctl="
                + mrda.getCtl() + "&act=" + mrda.getAct() + "&from=" + mrda.getFrom() + "&dev_type="
                + mrda.getDev_type();
    }

    /**
     * Builds the add_collect request for this deal into requestUrl; like the buy builder, it needs
     * a non-null user.
     */
    private void initCollectionRequestData() {
        MyRequestData mrd = new MyRequestData(null, App.city_id, "deal", null,
                user.getUser_name(), 39.987734, 116.320621, user.getUser_pwd(), null, null, App.sess_id,
                null, null, null, null, "add_collect", null, null, null, id);
        MyRequestDataAfter mrda = new MyRequestDataAfter(0, 1, "deal", "add_collect", "app", "android");

        String b = MyRequestData.getAddCartJson(mrd);
        App.logMessage("TAG", "hprdBeforeBase64--->" + b);
        String beforeBase64 = Base64.encodeToString(b.getBytes(), Base64.DEFAULT);
        String hprd = App.urlEncode(beforeBase64);
        requestUrl = App.baseUrl + hprd + "&i_type=" + mrda.getI_type() + "&r_type=" + mrda.getR_type() + "&ctl="
                + mrda.getCtl() + "&act=" + mrda.getAct() + "&from=" + mrda.getFrom() + "&dev_type="
                + mrda.getDev_type();
    }

    /**
     * Binds views once; both the scroll view and the detail web view route touches to the gesture
     * detector so that a fling on either can close the screen.
     */
    private void initView() {
        scollview = (ScrollView) findViewById(R.id.pulto_scrollview);
        gestrue_ll = (LinearLayout) findViewById(R.id.gestrue_ll);
        scollview.setOnTouchListener(this);
        scollview.setLongClickable(true);
        // This activity is the gesture listener; only onFling acts, and all callbacks return
        // false.
        mGestrue = new GestureDetector(this);

        groupdetail_dp = (LinearLayout) findViewById(R.id.groupdetail_dp);
        rb_grade = (RatingBar) findViewById(R.id.ratingbar_groupondetail_grade);
        btn_buying = (Button) findViewById(R.id.btn_groupondetail_buying);
        btn_seedetail = (Button) findViewById(R.id.btn_groupondetail_seedetail);
        btn_comment = (Button) findViewById(R.id.btn_groupondetail_comment);
        btn_collection = (ImageView) findViewById(R.id.btn_groupondetail_collection);
        iv_icon = (ImageView) findViewById(R.id.iv_groupondetail_icon);
        iv_img = (ViewPager) findViewById(R.id.iv_groupondetail_img);
        iv_groupondetail_fl = (FrameLayout) findViewById(R.id.iv_groupondetail_fl);
        layout_dots = (LinearLayout) findViewById(R.id.layout_dots);

        tv_currprice = (TextView) findViewById(R.id.tv_groupondetail_currprice);
        tv_origprice = (TextView) findViewById(R.id.tv_groupondetail_origprice);
        price = (TextView) findViewById(R.id.price);
        tv_title = (TextView) findViewById(R.id.tv_groupondetail_title);
        tv_brief = (TextView) findViewById(R.id.tv_groupondetail_brief);
        tv_time = (TextView) findViewById(R.id.tv_groupondetail_time);
        tv_grade = (TextView) findViewById(R.id.tv_groupondetail_grade);
        tv_gradenum = (TextView) findViewById(R.id.tv_groupondetail_gradenum);
        tv_detailtitle = (TextView) findViewById(R.id.textView_shoppingitem_name);
        lv_store = (MyListView) findViewById(R.id.lv_groupondetail_store);
        layout__supportStore = findViewById(R.id.layout_groupondetail_supportStore);
        layout_groupondetail = (LinearLayout) findViewById(R.id.layout_groupondetail);
        tv_3 = (TextView) findViewById(R.id.tv_3);
        groupondetail_notes = (LinearLayout) findViewById(R.id.groupondetail_notes);
        webview_detail = (WebView) findViewById(R.id.webview_detail);
        webview_more = (TextView) findViewById(R.id.webview_more);
        webview_detail.setOnTouchListener(this);
        webview_detail.setLongClickable(true);
        dealAttrList = (MyListView) findViewById(R.id.deal_attrs_list);
        tv_top = (TextView) findViewById(R.id.tv_top);
        tv_1 = (TextView) findViewById(R.id.tv_1);
        tv_2 = (TextView) findViewById(R.id.tv_2);

    }

    private void initData() {
        // Runs asynchronously; onCreate returns before ok fires, so the first onResume sees
        // rollTag still false.
        NetXUtils.getJson(this, requestUrl, new NetXUtils.NetState() {
            @Override
            public void ok(String body) {
                // The buttons and scroll view are revealed before parsing, so they stay visible
                // even if parsing fails below.
                scollview.smoothScrollBy(0, 0);
                btn_buying.setVisibility(View.VISIBLE);
                scollview.setVisibility(View.VISIBLE);
                btn_seedetail.setVisibility(View.VISIBLE);
                btn_comment.setVisibility(View.VISIBLE);
                JSONObject jo = null;
                JSONArray ja = null, ja2 = null, ja3 = null;
                JSONArray deal_attr = null;
                String current_price = null, origin_price = null, last_time_format = null, avg_point = null, dp_count = null;
                try {
                    jo = new JSONObject(body);
                    // getJSONArray and getString throw when a key is missing, which sends control
                    // to the catch and ends the callback early.
                    ja = jo.getJSONArray("supplier_location_list");
                    dpListJa = jo.getJSONArray("dp_list");
                    ja2 = jo.getJSONArray("deal_tags");
                    ja3 = jo.getJSONArray("images");
                    share_url = jo.getString("share_url");
                    imgUrl = jo.getString("icon");
                    title = jo.getString("sub_name");
                    brief = jo.getString("brief");
                    // is_collect is optional, and only the value 1 switches to the collected icon;
                    // otherwise the layout's default image remains.
                    if (jo.has("is_collect")) {
                        is_collect = jo.getInt("is_collect");
                        if (is_collect == 1) {
                            btn_collection.setImageResource(R.mipmap.ic_goods_detail_pose);
                        }
                    }
                    current_price = jo.getString("current_price");
                    origin_price = jo.getString("origin_price");
                    last_time_format = jo.getString("last_time_format");
                    sealnum = "已售" + jo.getString("buy_count");
                    if (jo.has("max_bought")) {
                        max_bought = "库存" + jo.getString("max_bought");
                    }
                    avg_point = jo.getString("avg_point");
                    dp_count = jo.getString("dp_count");
                    dp_count = dp_count + "人评分";
                    description = jo.getString("description");
                    notes = jo.getString("notes");
                    // Must run after notes is read above, because it renders notes into the web
                    // view.
                    initWebViewData();
                    Gson g = new Gson();
                    java.lang.reflect.Type slbtype = new TypeToken<List<SupperLocation>>() {
                    }.getType();
                    // Gson builds an ArrayList for a List type token, which makes this cast hold.
                    slbs = (ArrayList<SupperLocation>) g.fromJson(ja.toString(), slbtype);
                    Log.i("价格", "jiage=======" + slbs.size());
                    // With no stores, the store header, list and title are hidden instead of
                    // showing an empty list.
                    if (slbs.size() == 0) {
                        layout__supportStore.setVisibility(View.GONE);
                        lv_store.setVisibility(View.GONE);
                        tv_top.setVisibility(View.GONE);
                    } else {
                        ininSupperLocationList();
                    }
                    initdealTagJa(ja2);
                    length = ja3.length();
                    // With images, the carousel replaces the single icon and autoplay starts;
                    // without them, the icon URL is shown, or a default image if it is blank.
                    if (ja3.length() > 0) {
                        iv_icon.setVisibility(View.GONE);
                        iv_img.setVisibility(View.VISIBLE);
                        initdealImgJa(ja3);
                        updateLvhader();
                        // Lets onResume restart autoplay after onPause has stopped it.
                        rollTag = true;
                    } else {
                        rollTag = false;
                        iv_icon.setVisibility(View.VISIBLE);
                        iv_img.setVisibility(View.GONE);
                        if (imgUrl != null && !TextUtils.isEmpty(imgUrl.trim().toString())) {
                            XUtilsImageLoader.loadImage(iv_icon, imgUrl, GrouponDetailActivity.this);
                        } else {
                            iv_icon.setBackgroundResource(R.mipmap.default_image);
                        }
                    }
                    // deal_attr is optional; the attribute list and its label are shown only when
                    // the array is non-empty.
                    if (jo.has("deal_attr")) {
                        deal_attr = jo.getJSONArray("deal_attr");
                        Log.i("length", "length===" + deal_attr.length());
                        if (deal_attr != null && deal_attr.length() > 0) {
                            dealAttrList.setVisibility(View.VISIBLE);
                            tv_1.setVisibility(View.VISIBLE);
                            java.lang.reflect.Type dealAttrBean = new TypeToken<List<DealAttrBean>>() {
                            }.getType();
                            dealAtts = (ArrayList<DealAttrBean>) g.fromJson(deal_attr.toString(), dealAttrBean);
                            initDealAttr();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Everything after this point, including prices, title and rating, stays unset
                    // when any required key is missing.
                    return;
                }
                // A return_score_show key switches the deal to points mode: the currency sign is
                // hidden, the points are shown and the buy button reads as an exchange.
                if (jo.has("return_score_show")) {
                    try {
                        price.setVisibility(View.GONE);
                        tv_currprice.setText(jo.getString("return_score_show") + " 积分");
                        btn_buying.setText("积分兑换");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    price.setVisibility(View.VISIBLE);
                    price.setText("¥");
                    tv_currprice.setText(current_price);
                    // Both price strings must parse as doubles; parseDouble throws
                    // NumberFormatException otherwise.
                    double orignp = Double.parseDouble(origin_price);
                    currentPrice = Double.parseDouble(current_price);
                    // Original price is struck through and shown only when positive and above the
                    // current price: origin 120, current 99 shows it; origin 99, current 99 or
                    // origin 0 hides it.
                    if ((orignp <= 0) || (orignp <= currentPrice)) {
                        tv_origprice.setVisibility(View.GONE);
                    } else {
                        tv_origprice.setVisibility(View.VISIBLE);
                        tv_origprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);// 原价加删除线
                        tv_origprice.setText(origin_price);
                    }
                }
                tv_title.setText(title);
                // An empty or all-blank brief falls back to fixed text.
                if (TextUtils.isEmpty(brief) || brief.trim().length() == 0) {
                    tv_brief.setText("鲜红透亮 白里透红 紫中带绿 晶莹透亮 玛瑙似的 又大又圆 果实肥硕 枇杷泛金  果香四溢 酸甜可口 冰凉爽口 又香又甜 汁多味甜 瓜绿瓤红 颗粒饱满 香甜可口  酸甜可口 清甜爽口 清脆可口 甘甜无比  甘美多汁 又酸又甜 清香诱人  ");
                } else {
                    tv_brief.setText(brief);
                }
                // The string "0" means no expiry and is shown as long-term valid; any other value
                // is shown as given.
                if ("0".equals(last_time_format)) {
                    tv_time.setText("长期有效");
                } else {
                    tv_time.setText(last_time_format);
                }
                // An empty avg_point counts as 0; for example, "4.5" gives a 4.5 rating and shows
                // the grade, while "0" hides the grade and leaves the rating bar as it was.
                float avgpoint = TextUtils.isEmpty(avg_point) ? 0 : Float.parseFloat(avg_point);
                if (avgpoint <= 0) {
                    tv_grade.setVisibility(View.GONE);
                } else {
                    tv_grade.setVisibility(View.VISIBLE);
                    tv_grade.setText(avg_point);
                    rb_grade.setRating(avgpoint);// 设置评分
                }
                tv_gradenum.setText(dp_count);

                btn_comment.setText("查看评论列表");
            }

            @Override
            public void error(String body) {
            }
        });
    }

    /**
     * Renders the deal notes as HTML in the embedded web view, with JavaScript on and page alerts
     * shown as native dialogs.
     */
    protected void initWebViewData() {
        webview_detail.getSettings().setJavaScriptEnabled(true);
        webview_detail.setWebViewClient(new WebViewClient());
// 此处设置一点js和客户端交互的设置
        webview_detail.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                AlertDialog.Builder builder = new AlertDialog.Builder(GrouponDetailActivity.this);
                builder.setIcon(R.mipmap.ic_launcher).setTitle("提示:").setMessage(message)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                result.confirm();
                            }
                        }).show();
                return true;
            }
        });
// 设置最适合的视口布局,不出现滚动条.
        webview_detail.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        StringBuilder sb = new StringBuilder();
        // An empty notes value is replaced with a non-empty fallback, so a later tap on
        // webview_more always opens the detail screen instead of the toast.
        if (TextUtils.isEmpty(notes)) {
            notes = "无须知";
            sb.append("暂时无须知");
        } else {
            sb.append(notes);
        }
        // A null base URL means relative links and images in the notes have no base to resolve
        // against.
        webview_detail.loadDataWithBaseURL(null, sb.toString(), "text/html", "utf-8", null);
    }

    /**
     * Seeds jsAttr with every attribute and listens for item picks, which update the selection,
     * the stock query and the displayed price.
     */
    protected void initDealAttr() {
        for (int i = 0; i < dealAtts.size(); i++) {
            try {
                jsAttr.put("deal_attr[" + dealAtts.get(i).getId() + "]", "");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        dealAttrAdapter = new DealAttrAdapter(dealAtts, GrouponDetailActivity.this);
        dealAttrList.setAdapter(dealAttrAdapter);
        dealAttrAdapter.setOpcb(new DealAttrAdapter.OrderPayCallBack() {
            @Override
            public void getItemId(String id, String itemId, String price) {
                try {
                    // Re-picking within the same attribute first subtracts the old item's
                    // surcharge, so each attribute counts once in addPrice.
                    if (js.has(id)) {
                        js.remove(id);
                        addPrice = addPrice - map.get(id);
                        map.remove(id);
                        js.put(id, itemId);
                        Log.i("id", "id==" + id + "==" + "itemId==" + itemId);
                    } else {
                        js.put(id, itemId);
                    }
                    jsAttr.put("deal_attr[" + id + "]", itemId);
                    Log.i("  ", "jsAttr==" + jsAttr);
                    // Rebuilds requestAttrUrl from jsAttr after the change above.
                    initDealAttrVoucher();
                    map.put(id, Double.parseDouble(price));
                    addPrice = addPrice + map.get(id);
                    // Example: base 100, pick A at 10, shows 110.0; then pick A again at 5: minus
                    // 10 then plus 5, so it shows 105.0 (String.valueOf of a double always keeps a
                    // decimal part).
                    tv_currprice.setText(String.valueOf((currentPrice + addPrice)));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void cb(int id) {
            }
        });
    }

    protected void initDealAttrVoucher() {
        initDealAttrReqestData();
    }

    /**
     * Builds the get_attr_stock query from the current jsAttr selection and the deal id, using the
     * same encoding scheme as the other requests.
     */
    private void initDealAttrReqestData() {
        try {
            objAttr.put("city_id", App.city_id + "");
            objAttr.put("ctl", "deal");
            objAttr.put("act", "get_attr_stock");
            objAttr.put("attr_stock", jsAttr);
            objAttr.put("deal_id", id);
            objAttr.put("sess_id", "YOUR_SESS_ID");
            Log.i("   ", "  js===" + objAttr.get("attr_stock"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MyRequestDataAfter mrda = new MyRequestDataAfter(0, 1, "deal", "get_attr_stock", "app", "android");

        String b = objAttr.toString();
        App.logMessage("TAG", "hprdBeforeBase64--->" + b);
        String beforeBase64 = Base64.encodeToString(b.getBytes(), Base64.DEFAULT);
        String hprd = App.urlEncode(beforeBase64);
        requestAttrUrl = App.baseUrl + hprd + "&i_type=" + mrda.getI_type() + "&r_type=" + mrda.getR_type() + "&ctl="
                + mrda.getCtl() + "&act=" + mrda.getAct() + "&from=" + mrda.getFrom() + "&dev_type="
                + mrda.getDev_type();
    }

    /**
     * Surcharge of the selected item per attribute id; an entry exists exactly when js has that
     * id, which the subtraction in the callback relies on.
     */
    Map<String, Double> map = new HashMap<String, Double>();

    /**
     * Requires a non-empty array, since dots[0] is read after the loop; initData calls it only
     * when images exist.
     */
    protected void initdealImgJa(JSONArray ja3) throws JSONException {
        layout_dots.setVisibility(View.VISIBLE);
        List<View> views = new ArrayList<View>();
        dots = new View[ja3.length()];
        // Clears dots left from an earlier call so that the dot count matches the new page count.
        layout_dots.removeAllViews();
        for (int i = 0; i < ja3.length(); i++) {
            ImageView iv_icon = new ImageView(this);
            iv_icon.setScaleType(ScaleType.FIT_XY);
            XUtilsImageLoader.loadImage(iv_icon, ja3.getString(i), this);
            views.add(iv_icon);
            ImageView iv_dot = new ImageView(this);
            dots[i] = iv_dot;
            iv_dot.setBackgroundResource(R.drawable.shape_homepage_vp2);
            // LayoutParams sizes and margins are raw pixels, not dp.
            LayoutParams params = new LayoutParams(10, 10);
            params.setMargins(5, 5, 5, 5);
            layout_dots.addView(iv_dot, params);
        }
        // Page 0 starts selected, so its dot gets the highlighted shape that onPageSelected also
        // uses.
        point1 = dots[0];
        point1.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_homepage_vp));

        SplashViewPagerAdapter adapter = new SplashViewPagerAdapter(views, this);
        Log.i("length", "length====or?");

        iv_img.setAdapter(adapter);

        iv_img.setOnPageChangeListener(this);
    }

    /**
     * Appends, for each tag, a 50x50 icon followed by its text to layout_groupondetail; nothing is
     * cleared first, so a second call would duplicate tags.
     */
    protected void initdealTagJa(JSONArray ja2) {
        for (int j = 0; j < ja2.length(); j++) {
            TextView tv_title = new TextView(this);
            String text = null;
            try {
                text = ja2.getJSONObject(j).getString("v").toString();
                tv_title.setText(text);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            tv_title.setTextColor(getResources().getColor(R.color.back));
            tv_title.setTextSize(12);
            LayoutParams params2 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params2.setMargins(0, 0, 10, 0);
            params2.gravity = Gravity.CENTER_VERTICAL;
            ImageView ivd = new ImageView(this);
            // Tags are matched by exact text; a text not in this list still adds an image view,
            // with no background.
            String[] names = {"多套餐", "随时退", "七天退", "过期退", "满立减", "0元抽奖", "免运费", "免预约", "可订座", "代金券"};
            if (text.equals(names[0])) {
                ivd.setBackgroundResource(R.mipmap.ic_tag_cambo);
            } else if (text.equals(names[1])) {
                ivd.setBackgroundResource(R.mipmap.ic_tag_moment_quit);
            } else if (text.equals(names[2])) {
                ivd.setBackgroundResource(R.mipmap.ic_tag_seven_quit);
            } else if (text.equals(names[3])) {
                ivd.setBackgroundResource(R.mipmap.ic_tag_seven_quit);
            } else if (text.equals(names[4])) {
                ivd.setBackgroundResource(R.mipmap.ic_tag_minus);
            } else if (text.equals(names[5])) {
                ivd.setBackgroundResource(R.mipmap.ic_tag_lucky);
            } else if (text.equals(names[6])) {
                ivd.setBackgroundResource(R.mipmap.ic_tag_no_transport_price);
            } else if (text.equals(names[7])) {
                ivd.setBackgroundResource(R.mipmap.ic_tag_no_order);
            } else if (text.equals(names[8])) {
                ivd.setBackgroundResource(R.mipmap.ic_tag_measure);
            } else if (text.equals(names[9])) {
                ivd.setBackgroundResource(R.mipmap.ic_tag_replace_money);
            }
            LayoutParams paramd = new LayoutParams(50, 50);
            layout_groupondetail.addView(ivd, paramd);
            layout_groupondetail.addView(tv_title, params2);
        }
    }

    /**
     * Lists the deal's stores; tapping one opens its merchant detail with that store's id.
     */
    protected void ininSupperLocationList() {
        final SupperLocationAdapter adapter = new SupperLocationAdapter(slbs, this);
        lv_store.setAdapter(adapter);
        lv_store.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
                Intent intent = new Intent(GrouponDetailActivity.this, MerchantDetailActivity.class);
                intent.putExtra("id", slbs.get(position).getId());
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // setFlags replaces the earlier value, so the intent carries only
                // FLAG_ACTIVITY_CLEAR_TOP.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
    }

    /**
     * Closes the screen after writing 1 to MainActivity.flag; onShopCart does the same with 3.
     */
    public void onBack(View view) {
        MainActivity.flag = 1;
        finish();
    }

    public void onShare(View view) {
        shareWeiXin(share_url, title, imgUrl, brief);
    }

    public void onShopCart(View view) {
        MainActivity.flag = 3;
        finish();
    }

    /**
     * Reports the result of a share as a toast; the results arrive through onActivityResult
     * forwarding to UMShareAPI.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            Toast.makeText(GrouponDetailActivity.this, "分享成功", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(GrouponDetailActivity.this, "分享失败" + t.getMessage(), Toast.LENGTH_LONG).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(GrouponDetailActivity.this, "取消分享", Toast.LENGTH_LONG).show();
        }
    };

    /**
     * 分享：打开分享面板，可分享到微信好友或朋友圈
     */
    private void shareWeiXin(String share_url, String title, String icon, String brief) {
        UMWeb web = new UMWeb(share_url); // 用umeng的UMWeb属性可以分享title和图标，以及内容
        web.setTitle(title); // 标题
        web.setThumb(new UMImage(GrouponDetailActivity.this, icon)); // 缩略图
        web.setDescription(brief); // 描述
        ShareAction shareAc = new ShareAction(GrouponDetailActivity.this);
        shareAc.setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE).withMedia(web)
                .setCallback(shareListener).open();
    }

    /**
     * Dispatches on the tapped view's id; the user is re-read on every tap because a login may
     * have finished since onCreate.
     */
    public void clickButton(View view) {
        app = (App) getApplication();
        user = app.getLoginUser();
        switch (view.getId()) {
            case R.id.btn_groupondetail_buying:
                if (user == null) {
                    startActivity(new Intent(GrouponDetailActivity.this, LoginActivity.class));
                } else {
                    initBuyRequestData();
                    App.logMessage("TAG", "requestUrl--->" + requestUrl);
                    NetXUtils.getJson(this, requestUrl, new NetXUtils.NetState() {

                        @Override
                        public void ok(String body) {
                            App.logMessage("TAG", "data--->" + body);
                            try {
                                JSONObject jo = new JSONObject(body);
                                String status = jo.getString("status") + "";
                                // The status is compared as a string, so both a numeric 1 and "1"
                                // in the JSON count as success.
                                if ("1".equals(status)) {
                                    App.toastMessage(GrouponDetailActivity.this, "已加入购物车");
                                } else {
                                    App.toastMessage(GrouponDetailActivity.this, jo.getString("info"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void error(String body) {
                        }
                    });
                }
                break;
            case R.id.btn_groupondetail_collection:
                app = (App) getApplication();
                user = app.getLoginUser();
                if (user == null) {
                    startActivity(new Intent(GrouponDetailActivity.this, LoginActivity.class));
                } else {
                    initCollectionRequestData();
                    NetXUtils.getJson(this, requestUrl, new NetXUtils.NetState() {

                        @Override
                        public void ok(String body) {
                            App.logMessage("TAG", "data--->" + body);
                            try {
                                JSONObject jo = new JSONObject(body);
                                String status = jo.getString("status");
                                String info = jo.getString("info");
                                if ("1".equals(status + "")) {
                                    App.toastMessage(GrouponDetailActivity.this, info);
                                    // Records the collected state in preferences named after the
                                    // user, with the deal id as the key and 1 as the value.
                                    SharedPreferences.Editor edit = getSharedPreferences(user.getUser_name(), Context.MODE_PRIVATE).edit();
                                    edit.putInt(id, 1);
                                    edit.commit();
                                    btn_collection.setImageResource(R.mipmap.ic_goods_detail_pose);
                                } else {
                                    App.toastMessage(GrouponDetailActivity.this, info);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void error(String body) {
                        }
                    });
                }
                break;
            case R.id.btn_groupondetail_seedetail:
                if (!TextUtils.isEmpty(description)) {
                    Intent intent = new Intent(GrouponDetailActivity.this, SeeImgTexDetailActivity.class);
                    // Appends CSS so that images fit the screen width and the body has no margin
                    // in the detail page.
                    intent.putExtra("data", description + "<style>img{width:100%;height:auto;}body{margin:0}</style>");
                    startActivity(intent);
                } else {
                    Toast.makeText(GrouponDetailActivity.this, "暂无详情显示", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.btn_groupondetail_comment:
            // The comment button and the rating area both open the comment list, which needs a
            // logged-in user.
            case R.id.groupdetail_dp:
                if (user == null) {
                    startActivity(new Intent(GrouponDetailActivity.this, LoginActivity.class));
                } else {
                    Intent intent = new Intent(GrouponDetailActivity.this, CommentListActivity.class);
                    intent.putExtra("id", id);
                    intent.putExtra("flag", "评论列表");
                    intent.putExtra("type", "deal");
                    startActivity(intent);
                }
                break;
            case R.id.webview_more:
                if (!TextUtils.isEmpty(notes)) {
                    Intent intent = new Intent(GrouponDetailActivity.this, SeeImgTexDetailActivity.class);
                    intent.putExtra("data", notes);
                    startActivity(intent);
                } else {
                    Toast.makeText(GrouponDetailActivity.this, "暂无详情显示", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    public void onPageSelected(int position) {
        // 与初始化时一致：选中项用 shape_homepage_vp，其余用 shape_homepage_vp2
        for (int i = 0; i < dots.length; i++) {
            dots[i].setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_homepage_vp2));
        }
        dots[position].setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_homepage_vp));
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * Starts a new single-thread executor each time it is called and replaces the service
     * reference; onPause stops the current one.
     */
    public void updateLvhader() {
        service = Executors.newSingleThreadExecutor();
        startExecutor();
    }

    private void startExecutor() {

        // Loops until interrupted: the shutdownNow call in onPause interrupts the sleep, the
        // InterruptedException leaves the loop, and the thread ends.
        service.execute(new Runnable() {

            @Override
            public void run() {
                Message message;
                try {
                    while (true) {
                        Thread.sleep(3000);
                        currentIndex++;
                        message = Message.obtain();
                        message.what = -2;
                        handler.post(new Runnable() {

                            @Override
                            public void run() {
                                final int childCount = iv_img.getChildCount();
                                Log.i("============", ".........222222222==" + dots.length);
                                if (this != null && childCount > 0) {
                                    // The index wraps by image count: with 3 images, ticks 1, 2,
                                    // 3, 4 select pages 1, 2, 0, 1.
                                    iv_img.setCurrentItem(currentIndex % dots.length);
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
    protected void onStop() {
        super.onStop();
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
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // e2 minus e1 being positive means the finger moved right; e1 can be null when the down
        // event was not seen, hence the check.
        if (e1 != null && e2 != null && (e2.getX() - e1.getX() > FLING_MIN_DISTANCE)
                && (Math.abs(velocityX) > FLING_MIN_VELOCITY)) {
            finish();
            return false;
        }
        return false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning the detector's result, which is always false here, lets the scroll view and
        // web view still scroll and click normally.
        return mGestrue.onTouchEvent(event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes user, since a login screen may have been opened from here.
        user = app.getLoginUser();
        // Restarts the autoplay that onPause stopped; on the first resume rollTag is still false,
        // and initData starts the autoplay itself.
        if (rollTag) {
            updateLvhader();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (service != null) {
            // shutdownNow interrupts the sleeping autoplay thread, which ends its loop.
            service.shutdownNow();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the share library's resources held for this activity.
        UMShareAPI.get(this).release();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Passes results back to the share library so that it can deliver them to shareListener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);

        Log.i(TAG, "onActivityResult: " + data);
    }


}
