/*
 * Moves the account to a new mobile number in two steps: first request an SMS code for the new
 * number, then submit the old number, the new number and the code. Both requests follow the same
 * path: build a RequestData, turn it into JSON, Base64 and URL-encode it, append the routing
 * parameters to App.baseUrl and fetch it through NetXUtils. After a code is sent, a Handler ticks
 * once per second to keep the code button disabled during the countdown. When the change succeeds,
 * the returned User replaces the app's current user and is written to the user.xml preferences
 * before the screen closes.
 */
package com.caldafen.diyiwenwan.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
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

public class ChangePhoneActivity extends FragmentActivity implements
		View.OnClickListener, View.OnFocusChangeListener {

	private View back;
	private TextView title;
	private View login_layout;
	private EditText newPhone;
	private EditText oldPhone;
	private EditText login_yanzheng;
	private TextView login_yanzheng_tv;
	private TextView OK_btn;
	private TextView cancel_btn;
	
	private User user;

	private String oldMobile;
	/**
	 * Only loginCode sets this. login therefore submits the number captured when the code was
	 * requested, not whatever the new-number field holds now, and it stays null until a code has
	 * been requested.
	 */
	private String newMobile;
	private String sms;
	/**
	 * This holds the code parsed as a long. It is 0 when the text is not a positive number.
	 */
	private long sms_verify;
	
	// 设置当前的模块ctl
	private String ctl = "user2";
	/**
	 * Each request method sets act itself before building its request.
	 */
	private String act;
	private boolean isRegister;
	private String sess_id = "hfsmtqkvbu2epchhrn249v2br3";
	

	/**
	 * Seconds left before the code button is enabled again. It goes back to 60 when the countdown
	 * ends.
	 */
	private int countdown = 60;
	/**
	 * The Handler is created while the activity is being constructed, so it runs on the main
	 * thread and can update the button. Starting from 60, the first tick shows 59. After 58 more
	 * ticks countdown is 1, and the next tick restores the button, so the label counts down from
	 * 59 to 1.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				if (countdown == 1) {
					login_yanzheng_tv.setText("获取验证码");
					login_yanzheng_tv.setClickable(true);
					login_yanzheng_tv.setBackgroundResource(R.drawable.shape_yanzheng);
					countdown = 60;
					// Removes any tick still queued so that the countdown stops.
					mHandler.removeMessages(0);
				} else {
					countdown = countdown - 1;
					login_yanzheng_tv.setBackgroundResource(R.drawable.shape_yanzheng_time);
					login_yanzheng_tv.setText(countdown + "秒后重新获取");
					login_yanzheng_tv.setClickable(false);
					mHandler.sendEmptyMessageDelayed(0, 1000);
				}
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_change_phone);
		initView();
		initEventClick();
		
	}

	private void initEventClick() {
		back.setOnClickListener(this);
		OK_btn.setOnClickListener(this);
		cancel_btn.setOnClickListener(this);
		login_yanzheng_tv.setOnClickListener(this);
	}

	private void initView() {

		back = findViewById(R.id.img_back);
		title = (TextView) findViewById(R.id.title);
		login_layout = findViewById(R.id.login_layout);
		oldPhone = (EditText) findViewById(R.id.old_phone);
		newPhone = (EditText) findViewById(R.id.new_phone);
		login_yanzheng = (EditText) findViewById(R.id.login_yanzheng);
		login_yanzheng_tv = (TextView) findViewById(R.id.login_yanzheng_tv);
		OK_btn = (TextView) findViewById(R.id.OK_btn);
		cancel_btn = (TextView) findViewById(R.id.cancel_btn);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_yanzheng_tv:
			// 获取验证码
			loginCode();
			break;
		case R.id.OK_btn:
			// 提交换绑
			login();
			break;
		case R.id.cancel_btn:
			finish();
			break;
		case R.id.img_back:
			finish();
			break;
		}
	}

	/**
	 * 用正则表达式验证手机格式
	 * 
	 * @param mobiles
	 * @return true：验证成功，false：验证失败
	 */
	public  boolean regularTel(String mobiles) {
		// Accepts exactly 11 digits where the first is 1 and the second is 3 to 9. For example,
		// 13912345678 passes, but 12912345678 fails on its second digit.
		String REGEX_MOBILE = "^1[3-9]\\d{9}$";
		Pattern pattern = Pattern.compile(REGEX_MOBILE);
		Matcher matcher = pattern.matcher(mobiles);
		return matcher.matches();
	}

	// 请求验证码
		private void loginCode() {
			act = "send_sms_code";
			newMobile = newPhone.getText().toString().trim();
			Log.i("mobile", "mobile==" + newMobile + "--ctl=" + ctl);
			if (TextUtils.isEmpty(newMobile)) {
				Toast.makeText(ChangePhoneActivity.this, "请输入电话号码", Toast.LENGTH_SHORT).show();
				return;
			} else if (!this.regularTel(newMobile)) {
				Toast.makeText(ChangePhoneActivity.this, "手机格式不正确", Toast.LENGTH_SHORT).show();
				return;
			} 
			// The code request is sent to the sms module, not to the user2 module held in ctl.
			// RequestDataAfter gets the same value, so the payload and the query string agree.
			RequestData requestData = new RequestData(App.city_id, "sms", App.m_latitude, App.m_longitude, newMobile,
					App.sess_id, "0");
			requestData.setAct(act);
			String jsonCode = RequestData.getJsonLoginCode(requestData);
			// Base64.DEFAULT can produce +, / and = and ends with line breaks, so the result is
			// URL-encoded before it goes into the query string.
			String base64 = Base64.encodeToString(jsonCode.getBytes(),
					Base64.DEFAULT);
			try {
				base64 = URLEncoder.encode(base64, "utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			RequestDataAfter afters = new RequestDataAfter(0, 1, "sms", act, "app",
					"android");
			String partPath = "&i_type=" + (afters.getI_type()) + "&r_type="
					+ (afters.getR_type()) + "&ctl=" + (afters.getCtl()) + "&act="
					+ (afters.getAct()) + "&from=" + (afters.getFrom())
					+ "&dev_type=" + (afters.getDev_type());
			String path = App.baseUrl + base64 + partPath;
			Log.i("path", "code  path==" + path);
			NetXUtils.getJson(this, path, new NetXUtils.NetState() {
				private JSONObject jo;
				@Override
				public void ok(String dataStr) {
					try {
						jo = new JSONObject(dataStr);
						String info = jo.getString("info");
						String status = jo.getString("status");
						Log.i("tag", "code==" + info);
						// A status of "1" means the code was sent: the message is shown and the
						// countdown starts. If lesstime is missing, getString throws and the catch
						// is reached, so the countdown is skipped.
						if ("1".equals(status)) {
							jo.getString("lesstime");
							App.toastMessage(
									ChangePhoneActivity.this,
									info);
							mHandler.sendEmptyMessage(0);
						} else {
							Toast.makeText(ChangePhoneActivity.this, info,
									Toast.LENGTH_SHORT).show();
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				@Override
				public void error(String dataStr) {
					Log.i("最多5次", "最多五次");
				}
			});
		}

	
	
	
	
	// 请求验证
	private void login() {
		act = "updatamobile";// 改变手机号要验证旧的也要验证新的，
		oldMobile = oldPhone.getText().toString().trim();
		sms = login_yanzheng.getText().toString();
	    
		// If no code was requested, newMobile is still null and this first check reports a missing
		// new number.
		if (TextUtils.isEmpty(newMobile)) {
			Toast.makeText(ChangePhoneActivity.this, "请输入新号码",
					Toast.LENGTH_SHORT).show();
			return;
		} else if(TextUtils.isEmpty(oldMobile)){
			Toast.makeText(ChangePhoneActivity.this, "请输入旧号码",
					Toast.LENGTH_SHORT).show();
			return;
		}else if (!regularTel(newMobile)) {
			Toast.makeText(ChangePhoneActivity.this, "手机格式不正确",
					Toast.LENGTH_SHORT).show();
			return;
		} else if (!regularTel(oldMobile)) {
			Toast.makeText(ChangePhoneActivity.this, "手机格式不正确",
					Toast.LENGTH_SHORT).show();
			return;
		} else if (TextUtils.isEmpty(sms)) {
			Toast.makeText(ChangePhoneActivity.this, "请获取验证码",
					Toast.LENGTH_SHORT).show();
			return;
		} else {
			// The code must parse as a positive long. For example, "abc" or "0" leaves sms_verify
			// at 0 and the submission is rejected.
			try {
				sms_verify = Long.parseLong(sms.trim());
			} catch (NumberFormatException e) {
				sms_verify = 0;
			}
			if (sms_verify <= 0) {
				Toast.makeText(ChangePhoneActivity.this, "验证码不正确",
						Toast.LENGTH_SHORT).show();
				return;
			}
		}
		// The request carries both numbers and the parsed code. The new number is the one that
		// received the SMS.
		RequestData requestDatas = new RequestData(App.city_id, ctl, App.m_latitude,
				App.m_longitude, newMobile, oldMobile, App.sess_id,
				sms_verify);
		requestDatas.setAct(act);

		String jsonLogin = RequestData.getJsonChangePhone(requestDatas);

		String base64 = Base64.encodeToString(jsonLogin.getBytes(),
				Base64.DEFAULT);
		try {
			base64 = URLEncoder.encode(base64, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		RequestDataAfter afters = new RequestDataAfter(0, 1, ctl, act,
				"app", "android");
		String partPath = "&i_type=" + (afters.getI_type()) + "&r_type="
				+ (afters.getR_type()) + "&ctl=" + (afters.getCtl()) + "&act="
				+ (afters.getAct()) + "&from=" + (afters.getFrom())
				+ "&dev_type=" + (afters.getDev_type());
		String path = App.baseUrl + base64 + partPath;
		Log.i("path", "login===path========" + path);
		NetXUtils.getJson(this, path, new NetXUtils.NetState() {
			@Override
			public void ok(String dataStr) {
				
				Gson gson = new Gson();
				Log.i("login", "login===" + dataStr);
				// The response is parsed as a User. Its info message is always shown, and a status
				// of 1 means the number was changed.
				user = gson.fromJson(dataStr, User.class);
				Toast.makeText(ChangePhoneActivity.this, user.getInfo(),
						Toast.LENGTH_SHORT).show();
				if (user.getStatus() == 1) {// 换绑成功
					((App) getApplication()).setUser(user);
					SharedPreferences sp_user = getSharedPreferences(
							"user.xml", Context.MODE_PRIVATE);
					SharedPreferences.Editor edit_user = sp_user.edit();
					edit_user.putBoolean("isLogin", true);
					edit_user.putString("id", user.getId());
					edit_user.putString("user_name", user.getUser_name());
					edit_user.putString("user_pwd", user.getUser_pwd());
					edit_user.putString("email", user.getEmail());
					edit_user.putString("mobile", user.getMobile());
					edit_user.commit();
					finish();

				} else {// 换绑失败
					// This failure toast appears after the server's own info message has been
					// shown.
					Toast.makeText(getApplicationContext(), "换绑失败",
							Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void error(String dataStr) {

			}
		});
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {

	}

}
