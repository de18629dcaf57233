/*
 * Shows the full review list for one item, chosen by the "id" and "type" intent extras. The screen
 * holds a rating summary with the average, the total and per-star counts and bars, a
 * pull-to-refresh list of reviews, and a button that opens CommentPushActivity to post a review.
 * loadData calls initRequestData to build the URL and start the refresh indicator, then fills the
 * summary and MyReviewAdapter from the parsed CommentList in its callback. The isFirst flag,
 * cleared in onStop, makes onResume reload when the screen returns to the front. A rightward fling
 * over the list closes the screen through a GestureDetector fed by onTouch.
 */
package com.caldafen.diyiwenwan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.caldafen.diyiwenwan.R;
import com.caldafen.diyiwenwan.adapter.MyReviewAdapter;
import com.caldafen.diyiwenwan.base.App;
import com.caldafen.diyiwenwan.base.BaseActivity;
import com.caldafen.diyiwenwan.bean.RequestData;
import com.caldafen.diyiwenwan.bean.RequestDataAfter;
import com.caldafen.diyiwenwan.bean2.CommentList;
import com.caldafen.diyiwenwan.bean2.User;
import com.caldafen.diyiwenwan.utils.NetXUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 描述：全部商品点评显示界面
 */
public class CommentListActivity extends BaseActivity implements View.OnTouchListener,
        GestureDetector.OnGestureListener{

    //右划返回的最小速度及距离
    private static final float FLING_MIN_VELOCITY = 100;
    private static final float FLING_MIN_DISTANCE = 300;

    private User user;

    private View back;//返回按钮
    private TextView title;//标题
    private GestureDetector mGesture;//手势识别器

    private PullToRefreshListView prlv;
    private ListView refreshableView;//下拉刷新控件中的列表
    private MyReviewAdapter adapter;//下拉刷新适配器

    private String path;//请求的url
    private String ctl = "dp";//点评的控制器
    private String sess_id = "YOUR_SESSION_ID";
    /**
     * Last parsed reply; it is null until the first reply arrives, which the post button checks.
     */
    private CommentList commentList;//下载的数据映射的实体类
    private RatingBar ratingBar;//评分条

    private TextView buy_dp_avg;//总得分
    private TextView buy_dp_sum;//总评论人数
    private ProgressBar bg1;//进度条1
    private ProgressBar bg2;//进度条2
    private ProgressBar bg3;//进度条3
    private ProgressBar bg4;//进度条4
    private ProgressBar bg5;//进度条5
    private TextView star1;//1的数量
    private TextView star2;//2的数量
    private TextView star3;//3的数量
    private TextView star4;//4的数量
    private TextView star5;//5的数量

    private Button me;//我要点评
    private LinearLayout me_ll;//是否显示“我要点评”

    /**
     * Both stay null and 0 when the matching extra is missing; they are sent with every request
     * and forwarded to CommentPushActivity.
     */
    private String type;//接收传递过来的type
    private int data_id;//接收传递过来的id

    /**
     * True until the first onStop, so the onResume that follows onCreate does not load a second
     * time.
     */
    private boolean isFirst = true;

    /**
     * Sent as the page number in every request.
     */
    private int page=1;//页数

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //取消标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_comment_detail);

        user = ((App)getApplication()).getLoginUser();

        // getPrevioues runs first because initRequestData reads data_id and type, and initView
        // must precede loadData because the refresh call and the callback use the found views.
        getPrevioues();
        initView();
        loadData();
        initClickEvent();
    }

    /**
     * 描述：获取传递过来的id和type值
     */
    private void getPrevioues() {
        Intent intent = getIntent();
        if (intent.hasExtra("id")){
            // parseInt throws if the extra is present but not a decimal string.
            data_id = Integer.parseInt(intent.getStringExtra("id"));
        }
        if (intent.hasExtra("type")){
            type = intent.getStringExtra("type");
        }
    }

    /**
     * 描述：初始化view组件
     */
    private void initView() {
        back = findViewById(R.id.img_back);
        title = (TextView) findViewById(R.id.custom_title);
        ratingBar = (RatingBar) findViewById(R.id.ratingbar_comm);

        buy_dp_avg = (TextView) findViewById(R.id.fragment_comment_buy_dp_avg);
        buy_dp_sum = (TextView) findViewById(R.id.fragment_comment_buy_dp_sum);
        bg5 = (ProgressBar) findViewById(R.id.fragment_comment_bg5);
        bg4 = (ProgressBar) findViewById(R.id.fragment_comment_bg4);
        bg3 = (ProgressBar) findViewById(R.id.fragment_comment_bg3);
        bg2 = (ProgressBar) findViewById(R.id.fragment_comment_bg2);
        bg1 = (ProgressBar) findViewById(R.id.fragment_comment_bg1);
        star5 = (TextView) findViewById(R.id.fragment_comment_star_5);
        star4 = (TextView) findViewById(R.id.fragment_comment_star_4);
        star3 = (TextView) findViewById(R.id.fragment_comment_star_3);
        star2 = (TextView) findViewById(R.id.fragment_comment_star_2);
        star1 = (TextView) findViewById(R.id.fragment_comment_star_1);

        me = (Button) findViewById(R.id.fragment_comment_me);
        me_ll = (LinearLayout) findViewById(R.id.fragment_comment_me_ll);

        prlv = (PullToRefreshListView) findViewById(R.id.prlv_comment_list);
    }

    /**
     * 描述：初始化点击事件
     */
    private void initClickEvent() {
        /**
         * 描述：下拉刷新的adapter
         */
        adapter = new MyReviewAdapter(CommentListActivity.this,null);
        // The adapter starts with no data; the response callback supplies the items.
        prlv.setAdapter(adapter);
        refreshableView = prlv.getRefreshableView();
        //设置下拉刷新控件长按和手势识别
        refreshableView.setOnTouchListener(CommentListActivity.this);
        refreshableView.setLongClickable(true);
        prlv.setOnTouchListener(CommentListActivity.this);
        prlv.setLongClickable(true);
        // This constructor takes the activity as its gesture listener, so onFling and the other
        // callbacks below receive the detected gestures.
        mGesture = new GestureDetector(CommentListActivity.this);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommentListActivity.this.finish();
            }
        });
        me.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //判断是否点评过 是否支持点评
                if (commentList != null && commentList.getAllow_dp() != 0){
                    // Reached only after a reply has loaded with allow_dp non-zero; data_id goes
                    // back out as a string, like the "id" extra this screen received.
                    Intent intent = new Intent(CommentListActivity.this, CommentPushActivity.class);
                    intent.putExtra("flag", "发布评论");
                    intent.putExtra("id", data_id + "");
                    intent.putExtra("name", commentList.getName());
                    intent.putExtra("type", type);
                    Log.i("全部评论",  "查看全部评论  name=" +commentList.getName()+"   dataid=="+data_id);
                    startActivity(intent);
                }else{
                    App.toastMessage(CommentListActivity.this,"已点评或者不支持");
                }
            }
        });
    }

    /**
     * 描述：解析data,并赋值
     */
    private void loadData() {
        initRequestData();
        NetXUtils.getJson(this, path, new NetXUtils.NetState() {
            // These counters belong to the callback object, so they start at 0 on every loadData
            // call and a star count missing from the reply counts as 0.
            private int sum;
            private int count1;
            private int count2;
            private int count3;
            private int count4;
            private int count5;

            public void ok(String data) {
                if (prlv.isRefreshing()){
                    prlv.onRefreshComplete();
                }
                Log.i("全部评论的data", "全部评论的data===" + data);
                Gson gson = new Gson();
                commentList = gson.fromJson(data, CommentList.class);

                // An allow_dp of 0 hides the whole post-review row; any other value shows it again
                // on a reload.
                if (commentList.getAllow_dp()==0){
                    me_ll.setVisibility(View.GONE);
                }else{
                    me_ll.setVisibility(View.VISIBLE);
                }

                // A null title leaves the current header text, and an empty one falls back to the
                // default label.
                if (commentList.getPage_title() != null) {
                    if (TextUtils.isEmpty(commentList.getPage_title())) {
                        title.setText("点评列表");
                    } else {
                        title.setText(commentList.getPage_title());
                    }
                }
                buy_dp_avg.setText(commentList.getBuy_dp_avg() + "");
                if (commentList.getBuy_dp_sum() != null) {
                    buy_dp_sum.setText(commentList.getBuy_dp_sum());
                    // The total is the divisor for the bars below; when it is missing, sum stays 0
                    // and the whole bar block is skipped, which avoids dividing by zero.
                    sum = Integer.parseInt(commentList.getBuy_dp_sum());
                } else {
                    sum = 0;
                }
                ratingBar.setRating(commentList.getBuy_dp_avg());

                // Each star count is shown as text and parsed; parseInt throws on a non-numeric
                // string.
                if (commentList.getStar_1() != null) {
                    star1.setText(commentList.getStar_1());
                    count1 = Integer.parseInt(commentList.getStar_1());
                }
                if (commentList.getStar_2() != null) {
                    star2.setText(commentList.getStar_2());
                    count2 = Integer.parseInt(commentList.getStar_2());

                }
                if (commentList.getStar_3() != null) {
                    star3.setText(commentList.getStar_3());
                    count3 = Integer.parseInt(commentList.getStar_3());
                }
                if (commentList.getStar_4() != null) {
                    star4.setText(commentList.getStar_4());
                    count4 = Integer.parseInt(commentList.getStar_4());

                }
                if (commentList.getStar_5() != null) {
                    star5.setText(commentList.getStar_5());
                    count5 = Integer.parseInt(commentList.getStar_5());

                }

                // Each bar shows its star's share of the total in whole percent, truncated by
                // integer division: 3 of 7 reviews gives 300 / 7 = 42. A bar whose count is null
                // or "0" is not touched and keeps its previous progress.
                if (sum != 0) {
                    if (commentList.getStar_1() != null && !commentList.getStar_1().equals("0")) {
                        bg1.setProgress(count1 * 100 / sum);
                    }
                    if (commentList.getStar_2() != null && !commentList.getStar_2().equals("0")) {
                        bg2.setProgress(count2 * 100 / sum);
                    }
                    if (commentList.getStar_3() != null && !commentList.getStar_3().equals("0")) {
                        bg3.setProgress(count3 * 100 / sum);
                    }
                    if (commentList.getStar_4() != null && !commentList.getStar_4().equals("0")) {
                        bg4.setProgress(count4 * 100 / sum);
                    }
                    if (commentList.getStar_5() != null && !commentList.getStar_5().equals("0")) {
                        bg5.setProgress(count5 * 100 / sum);
                    }

                    // 没有权限----隐藏 “我要点评”按钮
                    if (commentList == null || commentList.getAllow_dp()==0) {
                        me.setVisibility(View.GONE);
                    }
                }
                // Hands the parsed review items to the adapter and redraws the list.
                adapter.setDatas(commentList.getItem());
                adapter.notifyDataSetChanged();
            }

            // Failures are ignored, so the summary and list keep what they showed before.
            public void error(String error) {}
        });
    }

    /**
     * 描述：拼接链接
     */
    private void initRequestData() {
        // Turns on the refresh indicator, which the response callback clears when the reply
        // arrives.
        prlv.setRefreshing();
        RequestData requestData = new RequestData(App.city_id, ctl,
                user.getUser_name(), App.m_latitude, App.m_longitude, user.getUser_pwd(), App.sess_id);
        requestData.setPage(page);
        // The JSON payload is built from requestData with data_id and type, then Base64-encoded
        // and URL-escaped because Base64 output may contain '+', '/', '=' and line breaks.
        String r_n = RequestData.getJsonComment(requestData, data_id, type);
        r_n = Base64.encodeToString(r_n.getBytes(), Base64.DEFAULT);
        try {
            r_n = URLEncoder.encode(r_n, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        RequestDataAfter dataAfter = new RequestDataAfter(0, 1, ctl, null, "app", "android");
        // The escaped payload is appended directly to App.baseUrl, followed by the fixed query
        // parameters.
        path = App.baseUrl + r_n + "&i_type=" + dataAfter.getI_type() + "&r_type=" + dataAfter.getR_type() +
                "&ctl=" + dataAfter.getCtl() + "&act=" + dataAfter.getAct() + "&from=" + dataAfter.getFrom()
                + "&dev_type=" + dataAfter.getDev_type();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Marks that the screen has left the foreground, for example while CommentPushActivity is
        // open, so the next onResume reloads the reviews.
        isFirst = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isFirst) {//非首次显示时重新加载
            loadData();
        }
    }

    /**
     * 描述：手势识别------右划返回
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Only a left-to-right move counts: end x minus start x must exceed 300 px and the
        // horizontal speed must exceed 100 px/s. For example, 120 to 480 at 250 px/s closes the
        // screen, while the same move leftward does not.
        if (e2.getX() - e1.getX() > FLING_MIN_DISTANCE
                && Math.abs(velocityX) > FLING_MIN_VELOCITY) {
            finish();
        }
        return false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The detector's result becomes the listener's result, so the touch passes on to the list
        // whenever the gesture callbacks return false.
        return mGesture.onTouchEvent(event);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Returning false on down keeps onTouch from consuming the start of each gesture, so the
        // list still scrolls and handles clicks normally.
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
}
