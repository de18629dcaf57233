/*
 * Runs a phone-number and SMS-code login screen. loginCode asks the server to send a code and, on
 * success, starts a one-second countdown in mHandler that disables the code button. login sends
 * the number and code and parses the reply with Gson into a User. On success it stores the User in
 * App and in the "user.xml" preferences, then closes. Both requests share one URL scheme: the JSON
 * payload is Base64-encoded and URL-encoded, appended directly to App.baseUrl, and followed by
 * query parameters from RequestDataAfter. A fast rightward fling on gestrue_ll also closes the
 * screen.
 */
package com.caldafen.diyiwenwan.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.caldafen.diyiwenwan.R;
import com.caldafen.diyiwenwan.base.App;
import com.caldafen.diyiwenwan.bean.RequestData;
import com.caldafen.diyiwenwan.bean.RequestDataAfter;
import com.caldafen.diyiwenwan.bean2.User;
import com.caldafen.diyiwenwan.utils.NetXUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends FragmentActivity implements View.OnClickListener, View.OnFocusChangeListener, View.OnTouchListener, GestureDetector.OnGestureListener {
    private View login_layout;
    private TextView title;
    private  EditText  login_user_phone,login_yanzheng;
    private  TextView  login_yanzheng_tv,login_btn;
    /**
     * Sent as the ctl parameter only by login; loginCode sends "sms" instead.
     */
    private String ctl = "user"; //登陆接口
    private String sess_id="YOUR_SESSION_ID";
    private  String  mobile;
    private User  user;
    private  long  sms_verify;
    private  String   sms;
    /**
     * Shared by both request methods, and each one overwrites it before building its request.
     */
    private String act;
   /**
    * Seconds left before the code button works again. Ticks run 60→59 … 2→1, and the tick that
    * finds 1 resets it to 60.
    */
   private  int  countdown=60;
    private  LinearLayout gestrue_ll;
    private GestureDetector mGestrue;
    /**
     * Minimum rightward travel in pixels for onFling to close the screen.
     */
    private static final float FLING_MIN_DISTANCE = 100;
    /**
     * Minimum horizontal fling speed in pixels per second, compared with the absolute velocityX.
     */
    private static final float FLING_MIN_VELOCITY = 300;
    private   boolean  isRegister;
    String  TAG="login";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_login);
        initView();
    }

    private void initView() {
        View  img_back=findViewById(R.id.img_back);
        title = (TextView) findViewById(R.id.title);
        login_layout=findViewById(R.id.login_layout);
        login_user_phone=(EditText)findViewById(R.id.login_user_phone);
        login_yanzheng=(EditText)findViewById(R.id.login_yanzheng);
        login_yanzheng_tv=(TextView)findViewById(R.id.login_yanzheng_tv);
        login_btn=(TextView)findViewById(R.id.login_btn);
        gestrue_ll=(LinearLayout)findViewById(R.id.gestrue_ll);
        // onDown returns false, so the detector does not consume ACTION_DOWN. Being long-clickable
        // makes the view's own touch handling consume it, so the following move and up events
        // still reach onTouch and a fling can be recognised.
        gestrue_ll.setOnTouchListener(this);
        gestrue_ll.setLongClickable(true);
        mGestrue=new GestureDetector(this);
        img_back.setOnClickListener(this);
        login_btn.setOnClickListener(this);
        login_yanzheng_tv.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
          switch (v.getId()){
              case   R.id.img_back:
                   finish();
                   break;
              case   R.id.login_yanzheng_tv:
                  //获取验证码
                    loginCode();
                break;
              case   R.id.login_btn:
                  //点击进行登录
                  login();
                  break;
          }
    }
    /* 使用正则表达式匹配电话号*/
    public boolean regularTel(String tel) {
        // Matches exactly 11 digits that start with 1 and then 3–9. "13812345678" passes, while
        // "12812345678", a "+86" prefix or embedded spaces fail.
        String reg = "^1[3-9]\\d{9}$";
        Pattern p = Pattern.compile(reg);
        Matcher m = p.matcher(tel);
        return  m.matches();
    }
// 验证码登录：发送验证码
    private   void loginCode(){
        act = "send_sms_code";
        mobile=login_user_phone.getText().toString();
        Log.i("mobile", "mobile=="+mobile+"--ctl="+ctl);
        if (TextUtils.isEmpty(mobile)){
            Toast.makeText(LoginActivity.this,"请输入电话号码", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!regularTel(mobile)){
            Toast.makeText(LoginActivity.this,"手机格式不正确", Toast.LENGTH_SHORT).show();
            return;
        }
        // Built with ctl "sms" and the string "0" in the last slot, unlike login, which passes ctl
        // and the parsed numeric code.
        RequestData data = new RequestData(App.city_id, "sms", App.m_latitude, App.m_longitude, mobile, App.sess_id,"0");
        data.setAct(act);
        // Base64.DEFAULT adds line breaks and may emit '+', '/' and '='. URL-encoding turns these
        // into percent escapes so the payload survives as raw text appended to App.baseUrl.
        String base64 = Base64.encodeToString(RequestData.getJsonLoginCode(data).getBytes(), Base64.DEFAULT);
        //进行URL编码
        try {
            // If encoding throws, the unescaped Base64 string is used as-is.
            base64 = URLEncoder.encode(base64, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        RequestDataAfter  afterData=new RequestDataAfter(0,1,"sms",act,"app","android");//拼接完后面的
        String path = App.baseUrl + base64 + "&i_type=" + afterData.getI_type() + "&r_type=" + afterData.getR_type() +
                "&ctl=" + afterData.getCtl() + "&act=" + afterData.getAct() + "&from=" + afterData.getFrom()
                +"&dev_type=" + afterData.getDev_type();
        Log.i(TAG, "loginCode:   path== "+path);
        NetXUtils.getJson(LoginActivity.this, path, new NetXUtils.NetState() {
            private JSONObject jo;
            @Override
            public void ok(String s) {
                try {

                    jo=new JSONObject(s);
                    Log.i(TAG, "ok: 验证码："+s);
                    String   info=jo.getString("info");
                    String   status=jo.getString("status");
                    // status is compared as a string. If "info", "status" or "lesstime" is
                    // missing, getString throws, the exception is only printed, and neither a
                    // toast nor the countdown happens.
                    if ("1".equals(status)){
                        String   lesstime=   jo.getString("lesstime");
                        App.toastMessage(LoginActivity.this, info);
                        // Starts the countdown. Each following tick is posted by mHandler itself.
                        mHandler.sendEmptyMessage(0);
                    }else{
                        Toast.makeText(LoginActivity.this,info, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void error(String s) {
                Log.i("最多5次","最多五次");

            }
        });

    }
    /**
     * Handles only what == 0. Each tick updates the button and reposts itself after 1000 ms until
     * countdown reaches 1.
     */
    private  Handler   mHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (msg.what==0){
                 if (countdown==1){//时间到了
                     login_yanzheng_tv.setText("获取验证码");
                     login_yanzheng_tv.setClickable(true);
                     login_yanzheng_tv.setBackgroundResource(R.drawable.shape_yanzheng);
                     countdown=60;
                     // Drops any tick still queued so the countdown stops after the reset.
                     mHandler.removeMessages(0);
                 }else{
                     countdown--;
                     login_yanzheng_tv.setBackgroundResource(R.drawable.shape_yanzheng_time);
                     login_yanzheng_tv.setText(countdown+"秒后重新获取");
                     login_yanzheng_tv.setClickable(false);
                     mHandler.sendEmptyMessageDelayed(0,1000);
                 }
            }

        }
    };

    private  void  login(){
        //dophlogin
        act = "dophlogin";
        mobile=login_user_phone.getText().toString();
        // Each value is read fresh from the fields on every tap, so edits made after requesting a
        // code are used.
        sms=login_yanzheng.getText().toString();
        if(TextUtils.isEmpty(mobile)){
            Toast.makeText(LoginActivity.this,"请输入电话号码", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!regularTel(mobile)){
            Toast.makeText(LoginActivity.this,"手机格式不正确", Toast.LENGTH_SHORT).show();
            return;
        }
        if(TextUtils.isEmpty(sms)){
            Toast.makeText(LoginActivity.this,"请获取验证码", Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            // The code must parse as a long after trimming, so letters make it fail. Leading zeros
            // are lost: "012345" is sent as 12345.
            sms_verify=Long.parseLong(sms.trim());
        } catch (NumberFormatException e) {
            Toast.makeText(LoginActivity.this,"验证码不正确", Toast.LENGTH_SHORT).show();
            return;
        }
        // Same encoding path as loginCode, but with ctl "user" and the numeric code.
        RequestData data = new RequestData(App.city_id, ctl, App.m_latitude, App.m_longitude,mobile, App.sess_id,sms_verify);
        data.setAct(act);
        String base64 = Base64.encodeToString(RequestData.getJsonLoginPhone(data).getBytes(), Base64.DEFAULT);
        Log.i(TAG, "login: requestData built");
        //进行URL编码
        try {
            base64 = URLEncoder.encode(base64, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        RequestDataAfter  afterData=new RequestDataAfter(0,1,ctl,act,"app","android");//拼接完后面的
        String path = App.baseUrl + base64 + "&i_type=" + afterData.getI_type() + "&r_type=" + afterData.getR_type() +
                "&ctl=" + afterData.getCtl() + "&act=" + afterData.getAct() + "&from=" + afterData.getFrom()
                +"&dev_type=" + afterData.getDev_type();
      Log.i(TAG, "login: 登录接口： "+App.baseUrl);
        NetXUtils.getJson(LoginActivity.this,path, new NetXUtils.NetState() {
            @Override
            public void ok(String s) {
                Gson gson=new Gson();
                Log.i(TAG, "ok: 解析数据");
                try {
                    // Malformed JSON is caught and turned into null. Together with the null check
                    // below, a bad or empty reply is ignored without any message.
                    user=gson.fromJson(s,User.class);
                } catch (JsonSyntaxException e) {
                    user=null;
                }
                if (user==null){
                    return;
                }
                // Only status 1 counts as success; any other status shows the server's info text.
                if (user.getStatus()==1){
                    //登陆成功
                    Log.i(TAG, "ok: 登录成功");
                    ((App) getApplication()).setUser(user);
                    // commit writes synchronously, so the saved values are on disk before finish
                    // runs.
                    SharedPreferences sp=getSharedPreferences("user.xml",MODE_PRIVATE);
                    SharedPreferences.Editor edit=sp.edit();
                    edit.putBoolean("isLogin",true);
                    edit.putString("id",user.getId());
                    edit.putString("user_name",user.getUser_name());
                    edit.putString("user_pwd",user.getUser_pwd());
                    edit.putString("email",user.getEmail());
                    edit.putString("mobile",user.getMobile());
                    edit.putString("sess_id",user.getSess_id());
                    edit.commit();
                        finish();

                }else{
                    //登陆失败
                    Toast.makeText(getApplicationContext(), user.getInfo(),Toast.LENGTH_SHORT).show();
                }
            }
            @Override
            public void error(String s) {
            }
        });

    }



    @Override
    public void onFocusChange(View v, boolean hasFocus) {

    }
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return mGestrue.onTouchEvent(event);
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
    // 向右快速滑动时关闭Activity
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // The detector may pass a null start event, and such flings are ignored.
        if (e1 != null && e2 != null) {
            //滑动的距离
            float x = e2.getX() - e1.getX();
            //滑动的速度
            float y = Math.abs(velocityX);
            if (x > FLING_MIN_DISTANCE && y > FLING_MIN_VELOCITY) {
                this.finish();
            }
        }
        // Returns false in every case, including after finishing.
        return false;
    }


}
