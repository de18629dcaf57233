/*
 * Shows the logged-in user's account summary (name, balance, score, coupon counts, unpaid orders),
 * opens account screens from a menu, and handles logout. onCreateView inflates the layout, binds
 * the views and takes the App and its current user. Each onResume reads the user again and, if
 * there is one, loadData builds a request URL through initRequestData and fills the text views
 * from the reply. Logout clears the App user and the stored login values, asks the server for init
 * data in initSplashData, then sleepThread posts a delayed jump to MainActivity. That jump goes
 * through the shared handler, which onDestroy empties.
 */
package com.caldafen.diyiwenwan.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.caldafen.diyiwenwan.R;
import com.caldafen.diyiwenwan.activity.ChangePhoneActivity;
import com.caldafen.diyiwenwan.activity.LoginActivity;
import com.caldafen.diyiwenwan.activity.MainActivity;
import com.caldafen.diyiwenwan.activity.MyAccountSkipActivity;
import com.caldafen.diyiwenwan.activity.MyFootprintActivity;
import com.caldafen.diyiwenwan.activity.PayYesActivity;
import com.caldafen.diyiwenwan.base.App;
import com.caldafen.diyiwenwan.bean.MyRequestData;
import com.caldafen.diyiwenwan.bean.MyRequestDataAfter;
import com.caldafen.diyiwenwan.bean.RequestData;
import com.caldafen.diyiwenwan.bean.RequestDataAfter;
import com.caldafen.diyiwenwan.bean.SplashBean;
import com.caldafen.diyiwenwan.bean2.Account;
import com.caldafen.diyiwenwan.bean2.User;
import com.caldafen.diyiwenwan.utils.NetXUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class Navigation_MineFragment extends Fragment implements View.OnClickListener {
    private View view;
    private FragmentActivity mContext;
    /**
     * Request URL for the account summary; it is set by initRequestData and read by loadData, so
     * it is only valid after initRequestData has run.
     */
    private String path;
    /**
     * Menu entries; every one is routed to onClick, which tells them apart by view id.
     */
    private View tuangou, youhui, nopay, yespay, collect, event, prize, review, shoppingcart, sendaddress, changeMobile;
    /**
     * Sent twice: inside the Base64 JSON payload and again as the ctl query parameter of the
     * summary request.
     */
    private String ctl = "user_center";
    private String act;
    /**
     * Login snapshot taken from App and refreshed in onResume; null means logged out, and it gates
     * every menu action.
     */
    private User user;
    private TextView userName;
    private TextView userMoney;
    private TextView userScore;
    private TextView tuangouquancount;
    private TextView yuhuiquancount;
    private TextView nopaycount;
    private App app;
    private String sess_id = "YOUR_SESS_ID";
    /**
     * Together with city_id and city_name, these hold the init reply read in initSplashData and
     * are passed on as MainActivity extras in sleepThread.
     */
    protected String cityList;
    protected String hot_city;
    protected String startPage;
    protected String city_id;
    protected String city_name;
    /**
     * Holds the delayed navigation posted by sleepThread, so onDestroy can cancel it.
     */
    private Handler handler = new Handler();
    protected SplashBean splashBean;
    private String requestUrl;
    /**
     * Its text switches in onResume between a login prompt and a logout label, and onClick acts on
     * it according to the login state.
     */
    private TextView exit;
    /**
     * 通过类的构造函数来初始化对象
     *
     * @return Navigation_MineFragment
     */
    public static Navigation_MineFragment newInstance() {
        // The bundle is empty, so the fragment carries no arguments; all of its state comes from
        // App and the server.
        Bundle args = new Bundle();

        Navigation_MineFragment fragment = new Navigation_MineFragment();
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the FragmentManager adds the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.activity_navigation__minefrag, container, false);
        mContext = getActivity();
        initView();
        // Must follow initView: the listeners are set on the fields that initView fills, and they
        // would be null before it.
        initEventClick();
        // app is set here, and onResume uses it without a null check; this holds because
        // onCreateView always runs before onResume.
        app = (App) getActivity().getApplication();
        user = app.getLoginUser();

        return view;
    }

    private void initEventClick() {
        tuangou.setOnClickListener(this);
        youhui.setOnClickListener(this);
        nopay.setOnClickListener(this);
        yespay.setOnClickListener(this);
        collect.setOnClickListener(this);
        event.setOnClickListener(this);
        prize.setOnClickListener(this);
        review.setOnClickListener(this);
        shoppingcart.setOnClickListener(this);
        sendaddress.setOnClickListener(this);
        changeMobile.setOnClickListener(this);
        exit.setOnClickListener(this);
    }

    private void initView() {
        tuangou = view.findViewById(R.id.fragment_mine_tuangouquan);
        youhui = view.findViewById(R.id.fragment_mine_youhuiquan);
        nopay = view.findViewById(R.id.fragment_mine_order_pay_no);
        yespay = view.findViewById(R.id.fragment_mine_order_pay_yes);
        collect = view.findViewById(R.id.fragment_mine_collect);
        event = view.findViewById(R.id.fragment_mine_event);
        prize = view.findViewById(R.id.fragment_mine_prize);
        review = view.findViewById(R.id.fragment_mine_review);
        shoppingcart = view.findViewById(R.id.fragment_mine_shoppingcart);
        sendaddress = view.findViewById(R.id.fragment_mine_sendaddress);
        changeMobile = view.findViewById(R.id.fragment_mine_change_phone);
        userName = (TextView) view.findViewById(R.id.navigation_mine_user_name);
        userMoney = (TextView) view.findViewById(R.id.navigation_mine_user_money);
        userScore = (TextView) view.findViewById(R.id.navigation_mine_user_score);
        tuangouquancount = (TextView) view.findViewById(R.id.navigation_mine_tuangouquan_count);
        yuhuiquancount = (TextView) view.findViewById(R.id.navigation_mine_youhuiquan_count);
        nopaycount = (TextView) view.findViewById(R.id.navigation_mine_order_pay_no_count);
        exit = (TextView) view.findViewById(R.id.fragment_mine_exit);
        // The hidden entry cannot be tapped, so its footprint case in onClick is not reached from
        // this layout.
        shoppingcart.setVisibility(View.GONE);

    }

    @Override
    public void onClick(View v) {
        // Each entry first checks user; when it is null, only a login toast appears and no
        // activity starts.
        switch (v.getId()) {
            case R.id.fragment_mine_tuangouquan://我的促销券
                if (user != null) {
                    Intent i = new Intent(getActivity(), MyAccountSkipActivity.class);
                    i.putExtra("flag", "我的促销券");
                    startActivity(i);
                } else {
                    App.toastMessage(getActivity(), "请先登录");
                }
                break;
            case R.id.fragment_mine_youhuiquan://我的优惠券
                if (user != null) {
                    Intent i = new Intent(getActivity(), MyAccountSkipActivity.class);
                    i.putExtra("flag", "我的优惠券");
                    startActivity(i);
                } else {
                    App.toastMessage(getActivity(), "请先登录");
                }
                break;
            case R.id.fragment_mine_order_pay_no://待付款订单
                if (user != null) {
                    Intent i = new Intent(getActivity(), PayYesActivity.class);
                    // The "which" extra is 0 here and 1 for the paid-orders entry, and the flag
                    // text goes along with it.
                    i.putExtra("which", 0);
                    i.putExtra("flag", "待付款订单");
                    startActivity(i);
                } else {
                    App.toastMessage(getActivity(), "请先登录");
                }
                break;
            case R.id.fragment_mine_order_pay_yes://已付款订单
                if (user != null) {
                    Intent i = new Intent(getActivity(), PayYesActivity.class);
                    i.putExtra("which", 1);
                    i.putExtra("flag", "已付款订单");
                    startActivity(i);
                } else {
                    App.toastMessage(getActivity(), "请先登录");
                }

                break;
            case R.id.fragment_mine_collect://我的收藏
                if (user != null) {
                    Intent i = new Intent(getActivity(), MyAccountSkipActivity.class);
                    i.putExtra("flag", "我的收藏");
                    startActivity(i);
                } else {
                    App.toastMessage(getActivity(), "请先登录");
                }

                break;
            case R.id.fragment_mine_event://我的活动
                if (user != null) {
                    Intent i = new Intent(getActivity(), MyAccountSkipActivity.class);
                    i.putExtra("flag", "我的活动");
                    startActivity(i);
                } else {
                    App.toastMessage(getActivity(), "请先登录");
                }

                break;
            case R.id.fragment_mine_prize://我的红包
                if (user != null) {
                    Intent i = new Intent(getActivity(), MyAccountSkipActivity.class);
                    i.putExtra("flag", "我的红包");
                    startActivity(i);
                } else {
                    App.toastMessage(getActivity(), "请先登录");
                }

                break;
            case R.id.fragment_mine_review://我的点评
                if (user != null) {
                    Intent i = new Intent(getActivity(), MyAccountSkipActivity.class);
                    i.putExtra("flag", "我的点评");
                    startActivity(i);
                } else {
                    App.toastMessage(getActivity(), "请先登录");
                }

                break;
            case R.id.fragment_mine_shoppingcart://我的购物车   变成足迹
                if (user != null) {
                    startActivity(new Intent(getActivity(), MyFootprintActivity.class));
                } else {
                    App.toastMessage(getActivity(), "请先登录");
                }

                break;
            case R.id.fragment_mine_sendaddress://配送地址
                if (user != null) {
                    Intent i = new Intent(getActivity(), MyAccountSkipActivity.class);
                    i.putExtra("flag", "配送地址");
                    startActivity(i);
                } else {
                    App.toastMessage(getActivity(), "请先登录");
                }
                break;
            case R.id.fragment_mine_change_phone://修改手机号
                //1.如果已经登录
                if (user != null) {
                    startActivity(new Intent(getActivity(), ChangePhoneActivity.class));
                } else {
                    App.toastMessage(getActivity(), "请先登录");
                }

                break;
            case R.id.fragment_mine_exit:// 登出

                // Logout clears the user in App and overwrites every stored login key, including
                // sess_id, with false or null.
                if (user != null) {
                    ((App)getActivity().getApplication()).setUser(null);
                    //删除sp
                    SharedPreferences sp = getActivity().getSharedPreferences("user.xml", Context.MODE_PRIVATE);
                    SharedPreferences.Editor edit = sp.edit();
                    edit.putBoolean("isLogin", false);
                    edit.putString("id", null);
                    edit.putString("user_name", null);
                    edit.putString("user_pwd", null);
                    edit.putString("email", null);
                    edit.putString("mobile", null);
                    edit.putString("sess_id", null);
                    //提交
                    edit.commit();
                    initSplashData();
                } else {
                    // With no user, this entry works as a login button: it opens LoginActivity and
                    // also shows the toast.
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                    App.toastMessage(getActivity(), "请先登录");
                }

                break;

        }
    }

    private void initSplashData() {
        // The query values i_type 0 and r_type 1 are the same as in the summary request; only ctl
        // and act differ ("init" and "null").
        MyRequestDataAfter splashRequestData_after = new MyRequestDataAfter(0, 1, "init", "null", "app", "android");

        // This request uses fixed coordinates 39.987734, 116.320621, not
        // App.m_latitude/m_longitude, together with the current App city and session.
        MyRequestData myRequestData = new MyRequestData(null, App.city_id, "init", null, null, 39.987734, 116.320621, null, null, null, App.sess_id, null, null, null, null, null, null, null, null, null);

        String homePageJson = myRequestData.getHomePageJson(myRequestData);
        // Base64.DEFAULT wraps lines and ends with a newline, so the text must be URL-encoded
        // before it becomes part of the URL.
        String base64ManulData = Base64.encodeToString(homePageJson.getBytes(), Base64.DEFAULT);

        base64ManulData = App.urlEncode(base64ManulData);
        // Final URL: base URL plus the encoded payload, then the six fixed parameters read back
        // from splashRequestData_after.
        requestUrl = App.baseUrl + base64ManulData + "&i_type=" + splashRequestData_after.getI_type() + "&r_type=" + splashRequestData_after.getR_type()
                + "&ctl=" + splashRequestData_after.getCtl() + "&act=" + splashRequestData_after.getAct() + "&from=" + splashRequestData_after.getFrom()
                + "&dev_type=" + splashRequestData_after.getDev_type();

        NetXUtils.getJson(getActivity(), requestUrl, new NetXUtils.NetState() {

            @Override
            public void ok(String data) {
                Log.i("", "启动页data==" + data);
                try {
                    // Keys are read in order; if one is missing, getString throws, and the keys
                    // after it keep their earlier values, because the exception is only logged.
                    JSONObject jsonObject = new JSONObject(data);
                    city_id = jsonObject.getString("city_id");

                    city_name = jsonObject.getString("city_name");
                    cityList = jsonObject.getString("citylist");
                    hot_city = jsonObject.getString("hot_city");
                    startPage = jsonObject.getString("start_page");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Gson gson = new Gson();
                // The same reply is parsed again with Gson, and the "return" field is copied in
                // separately as the bean's return tag.
                splashBean = gson.fromJson(data, SplashBean.class);
                JsonObject asJsonObject = new JsonParser().parse(data).getAsJsonObject();
                String returnS = asJsonObject.get("return").getAsString();
                splashBean.setReturnTag(returnS);
                // Navigation starts only after a successful reply; error does nothing, so a failed
                // request leaves the user on this screen, logged out.
                sleepThread();

            }

            @Override
            public void error(String error) {

            }
        });
    }

    protected void sleepThread() {
        // Late replies can arrive after the fragment has left its activity; getActivity is then
        // null and the jump is skipped.
        if (getActivity() == null) {
            return;//回复到时已离开，不再跳转
        }
        // The Thread object is only used as a Runnable: Handler calls its run() on the handler's
        // looper after 1000 ms, and no new thread is started.
        handler.postDelayed(new Thread(new Runnable() {
            @Override
            public void run() {
                //跳转
                MainActivity.flag = 0;//回到首页
                Intent intent = new Intent(getActivity(), MainActivity.class);
                intent.putExtra("cityList", cityList);
                intent.putExtra("hot_city", hot_city);
                intent.putExtra("city_name", city_name);
                intent.putExtra("city_id", city_id);
                startActivity(intent);
                // Finishing the host activity removes it from the back stack, so Back does not
                // return to the logged-out screen.
                getActivity().finish();

            }
        }), 1000);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reading the user again on each resume picks up a login or logout done in another screen,
        // for example after LoginActivity returns.
        user = app.getLoginUser();

        if (user == null) {
            exit.setText("请登录");
        } else {
            loadData();
            exit.setText("退出当前账号");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Passing null removes every pending post, so a sleepThread jump still waiting its 1000 ms
        // never runs on a destroyed fragment.
        handler.removeCallbacksAndMessages(null);//离开后不再跳转
    }

    private void loadData() {
        // initRequestData sets path and reads user's name and password, so loadData is only called
        // when user is not null, as onResume ensures.
        initRequestData();
        NetXUtils.getJson(getActivity(), path, new NetXUtils.NetState() {

            @Override
            public void ok(String data) {
                Log.i(" ", "data==" + data);
                // The reply is mapped onto Account, and each label is updated only when its field
                // is present; otherwise the old text stays.
                Account account = new Gson().fromJson(data, Account.class);
                if (account.getUser_name() != null) {
                    userName.setText(account.getUser_name());
                }
                if (account.getUser_money_format() != null) {
                    userMoney.setText("账户余额 : " + account.getUser_money_format());
                }
                // The score is not checked for null, so whatever getUser_score returns is joined
                // into the label.
                userScore.setText("会员积分 : " + account.getUser_score());
                if (account.getCoupon_count() != null) {
                    tuangouquancount.setText(account.getCoupon_count() + "");
                }
                if (account.getYouhui_count() != null) {
                    yuhuiquancount.setText(account.getYouhui_count() + "");
                }

                if (account.getNot_pay_order_count() != null) {
                    String not_pay_order_count = account.getNot_pay_order_count();
                    // The count is shown only when it is positive; for example, "3" shows 3, while
                    // "0" or "" leaves the label as it was.
                    if(!TextUtils.isEmpty(not_pay_order_count)&&Integer.parseInt(not_pay_order_count)>0){
                        nopaycount.setText(account.getNot_pay_order_count() + "");
                    }
                }
            }

            @Override
            public void error(String error) {

            }
        });
    }

    private void initRequestData() {
        // The payload carries the city, ctl, the stored user name and password, the current
        // location and the session id.
        RequestData requestData = new RequestData(App.city_id, ctl, user.getUser_name(), App.m_latitude, App.m_longitude, user.getUser_pwd(), App.sess_id);
        String json = requestData.getJson(requestData);

        String base64Json = Base64.encodeToString(json.getBytes(), Base64.DEFAULT);
        //对 Base64 结果做 URL 编码
        try {
            // URL-encoding turns the Base64 characters '+', '/', '=' and the wrap newline into
            // %2B, %2F, %3D and %0A; so a chunk such as "ab+/=\n" becomes "ab%2B%2F%3D%0A".
            base64Json = URLEncoder.encode(base64Json, "UTF-8");

        } catch (UnsupportedEncodingException e) {
            // A charset error is only logged, and the loop continues with the unencoded Base64
            // text.
            e.printStackTrace();
        }
        // i_type 0, r_type 1 and the "app"/"android" source values match the init request; ctl and
        // act change which server action is called.
        RequestDataAfter requestDataAfter = new RequestDataAfter(0, 1, ctl, act, "app", "android");
        path = App.baseUrl + base64Json + "&i_type=" + requestDataAfter.getI_type() + "&r_type=" + requestDataAfter.getR_type()
                + "&ctl=" + requestDataAfter.getCtl() + "&act=" + requestDataAfter.getAct() +
                "&from=" + requestDataAfter.getFrom() + "&dev_type=" + requestDataAfter.getDev_type();

    }


    /**
     * A callback type with a single no-argument, no-result method; nothing in this class calls it
     * or implements it.
     */
    public interface ExitCallBack {
        void exit();
    }
}
