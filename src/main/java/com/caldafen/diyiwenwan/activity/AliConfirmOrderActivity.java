/*
 * Loads an order's payment details from the server, lets the user pay them through Alipay, then
 * asks the server again to confirm the payment. onCreate reads the order id from the intent,
 * initRequestData turns it into a request URL, and loadData fetches that URL through NetXUtils.
 * The first response supplies the merchant settings and the amount label. After AlipayUtils
 * reports pay_ok, isPayOk is set and the same request is sent again, and this time the response is
 * read as a payment status. The isPaying flag lets onStop keep this screen open while the Alipay
 * page is in front; any other stop closes it.
 */
package com.caldafen.diyiwenwan.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.caldafen.diyiwenwan.R;
import com.caldafen.diyiwenwan.alipay.AlipayUtils;
import com.caldafen.diyiwenwan.base.App;
import com.caldafen.diyiwenwan.base.BaseActivity;
import com.caldafen.diyiwenwan.bean.RequestData;
import com.caldafen.diyiwenwan.bean.RequestDataAfter;
import com.caldafen.diyiwenwan.bean2.OrderPaymentCode;
import com.caldafen.diyiwenwan.bean2.OrderPaymentConfirmInfo;
import com.caldafen.diyiwenwan.bean2.User;
import com.caldafen.diyiwenwan.utils.NetXUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

public class AliConfirmOrderActivity extends BaseActivity implements View.OnClickListener {

	// 商户PID
	protected String PARTNER;
	// 商户收款账号
	protected String SELLER;
	// 商户私钥
	protected String RSA_PRIVATE;
	private static final int SDK_PAY_FLAG = 1;

	private static final int SDK_CHECK_FLAG = 2;

	private View order_list, refresh;
	/**
	 * ctl and act go twice into each request: inside the encoded payload and again as plain query
	 * parameters.
	 */
	private String ctl = "payment";// 订单生成的ctl
	private String act = "done";// 订单生成的act
	private String sess_id = "1fcqc8qva24e81p8djm4i7jri7";
	private User user;
	private String order_id;
	private String path;
	private OrderPaymentCode payment_code;
	private  TextView tv_payInfo;
	/**
	 * Only the Alipay success callback sets this. Once it is true, every later loadData response
	 * is read as a pay status rather than as payment settings, and the back key opens the
	 * paid-orders list.
	 */
	private boolean isPayOk;
	/**
	 * It is cleared at every onStop, so it covers only the one stop caused by opening the Alipay
	 * page.
	 */
	private boolean isPaying;// 支付宝的支付页在前台时本页停下，不关闭
	private ProgressDialog mDialog;
	private String flag;
	private TextView tv_payNameMoney;
	
	public void getPreviouseData() {
		Intent intent = getIntent();
		// order_id must be an integer string, because initRequestData parses it with
		// Integer.parseInt, which throws on null or non-numeric text.
		order_id = intent.getStringExtra("order_id");
		flag = intent.getStringExtra("flag");
		
		try{
			if (intent.getBooleanExtra("zhifu", false))  {
				tv_payNameMoney.setVisibility(View.GONE);
				
			}}catch(Exception e){
				
			}
		
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initRequestData reads the user name and password from this object for every request.
		user = ((App) getApplication()).getLoginUser();
		setContentView(R.layout.myaccount_order_payment);
		getPreviouseData();
		// The views must be bound before loadData runs, because its callback writes to tv_payInfo
		// and tv_payNameMoney.
		initView();
		initClickEvent();
		loadData();

	}

	private void initView() {

		order_list = findViewById(R.id.order_list);
		refresh = findViewById(R.id.order_refresh);
		tv_payInfo= (TextView) findViewById(R.id.myaccount_order_payment_pay_info);
		tv_payNameMoney = (TextView) findViewById(R.id.myaccount_order_payment_name_money);

	}

	private void initClickEvent() {

		order_list.setOnClickListener(this);
		// ‘ 刷新 ‘
		refresh.setOnClickListener(this);
		tv_payNameMoney.setOnClickListener(this);
	}

	@SuppressWarnings("deprecation")
	private void loadData() {
		// The progress dialog is created and shown only on the first load. Later loads from
		// refresh or after payment do not show it again, but the ok callback still dismisses it.
		if (mDialog == null) {
			waitLoad();
		}
		// The path is rebuilt on every load, so it picks up the current act and user values.
		initRequestData();

		NetXUtils.getJson(this, path, new NetXUtils.NetState() {

			@Override
			public void ok(String dataStr) {
				tv_payNameMoney.setVisibility(View.VISIBLE);
				Log.i("data===", "订单付款的data" + dataStr);
				mDialog.dismiss();
				if(isPayOk){
					JsonObject  jsopnObject = new JsonParser().parse(dataStr).getAsJsonObject();
					// A payment counts as done only when pay_status equals 1. The label then shows
					// a success message and its click handler is replaced, so a tap opens the
					// paid-orders list instead of starting Alipay again.
					if(jsopnObject.has("pay_status")&&jsopnObject.get("pay_status").getAsInt()==1){
						Toast.makeText(AliConfirmOrderActivity.this, jsopnObject.get("pay_info").getAsString(), Toast.LENGTH_SHORT).show();
						tv_payNameMoney.setText("支付成功");
						tv_payNameMoney.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(AliConfirmOrderActivity.this, PayYesActivity.class);
								intent.putExtra("which", 1);
								intent.putExtra("flag", "已付款订单");
								startActivity(intent);
								finish();
							}
						});
					}
				}else{
					// On the first load the response holds the Alipay merchant settings. partner,
					// seller_id and sign are kept in fields, and onClick will not start a payment
					// until all three are non-null.
					OrderPaymentConfirmInfo paymentConfirmInfo = new Gson().fromJson(dataStr, OrderPaymentConfirmInfo.class);
					PARTNER = paymentConfirmInfo.getPayment_code().getConfig().getPartner();
					SELLER = paymentConfirmInfo.getPayment_code().getConfig().getSeller_id();
					RSA_PRIVATE = paymentConfirmInfo.getPayment_code().getConfig().getSign();
					payment_code = paymentConfirmInfo.getPayment_code();
					tv_payInfo.setText(payment_code.getPay_info());
					tv_payNameMoney.setText(payment_code.getPayment_name()+" ¥ "
							+ payment_code.getConfig().getTotal_fee());
				}
			}

			@Override
			public void error(String dataStr) {

			}
		});
	}



	/**
	 * The request is built as JSON, then Base64, then URL-encoded. URL-encoding is needed because
	 * Base64.DEFAULT output can contain +, / and = and ends with line breaks, and any of these
	 * would break the query string.
	 */
	private void initRequestData() {
		RequestData requestDatas = new RequestData(App.city_id, ctl,
				user.getUser_name(), App.m_latitude, App.m_longitude,
				user.getUser_pwd(), App.sess_id);
		requestDatas.setAct(act);
		int order_id_int = Integer.parseInt(order_id);
		String jsonCart = RequestData.getJsonActId(requestDatas, order_id_int);
		String base64 = Base64.encodeToString(jsonCart.getBytes(),
				Base64.DEFAULT);
		try {
			base64 = URLEncoder.encode(base64, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		RequestDataAfter afters = new RequestDataAfter(0, 1, ctl, act,
				"app", "android");
		// The encoded payload is appended straight after App.baseUrl, followed by the routing
		// values passed to RequestDataAfter: 0, 1, payment, done, app and android.
		path = App.baseUrl + base64 + "&i_type="
				+ (afters.getI_type()) + "&r_type="
				+ (afters.getR_type()) + "&ctl="
				+ (afters.getCtl()) + "&act="
				+ (afters.getAct()) + "&from="
				+ (afters.getFrom()) + "&dev_type="
				+ (afters.getDev_type());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.order_list:
			// ‘ 查看订单 ‘
			if("订单支付".equals(flag)){
				if(isPayOk){
					Intent intent = new Intent(this, PayYesActivity.class);
					intent.putExtra("which", 1);
					intent.putExtra("flag", "已付款订单");
					startActivity(intent);
				}else{
					Intent intent = new Intent(this, PayYesActivity.class);
					intent.putExtra("which", 0);
					intent.putExtra("flag", "未付款订单");
					startActivity(intent);
				}
			}
			
			finish();
			
			break;
		case R.id.order_refresh:
			// ‘ 刷新 ‘
			loadData();
			break;
		case R.id.myaccount_order_payment_name_money:
			if (PARTNER != null && SELLER != null && RSA_PRIVATE != null) {
				// isPaying is set before Alipay opens, so the onStop caused by the Alipay page
				// does not close this activity.
				isPaying = true;
				new AlipayUtils(AliConfirmOrderActivity.this, PARTNER, SELLER,
						RSA_PRIVATE, new AlipayUtils.MyAlipayCallBack() {
					
					@Override
					public void pay_ok() {
						// isPayOk is set before reloading so that loadData reads the next response
						// as a payment status.
						isPayOk = true;
						loadData();
					}
				})
						.pay(payment_code.getConfig().getOrder_spec());
			}
			break;
		}

	}

	public String getSignType() {
		return "sign_type=\"RSA\"";
	}

	/**
	 * Builds an order string of key="value" pairs joined by &. partner and seller come from the
	 * loaded settings, and each call gets a new trade number from getOutTradeNo.
	 */
	public String getOrderInfo(String subject, String body, String price) {
		// 签约合作者身份ID
		String orderInfo = "partner=" + "\"" + PARTNER + "\"";

		// 签约卖家支付宝账号
		orderInfo += "&seller_id=" + "\"" + SELLER + "\"";

		// 商户网站唯一订单号
		orderInfo += "&out_trade_no=" + "\"" + getOutTradeNo() + "\"";

		// 商品名称
		orderInfo += "&subject=" + "\"" + subject + "\"";

		// 商品详情
		orderInfo += "&body=" + "\"" + body + "\"";

		// 商品金额
		orderInfo += "&total_fee=" + "\"" + price + "\"";

		// 服务器异步通知页面路径
		orderInfo += "&notify_url=" + "\"" + "http://notify.msp.hk/notify.htm"
				+ "\"";

		// 服务接口名称， 固定值
		orderInfo += "&service=\"mobile.securitypay.pay\"";

		// 支付类型， 固定值
		orderInfo += "&payment_type=\"1\"";

		// 参数编码， 固定值
		orderInfo += "&_input_charset=\"utf-8\"";

		// 设置未付款交易的超时时间
		orderInfo += "&it_b_pay=\"30m\"";

		// 支付宝处理完请求后，当前页面跳转到商户指定页面的路径
		orderInfo += "&return_url=\"m.alipay.com\"";

		return orderInfo;
	}

	/**
	 * 获取商户订单号
	 * 
	 */
	public String getOutTradeNo() {
		// The trade number is a ten-digit MMddHHmmss timestamp followed by a random int, cut to 15
		// characters. For example, 0315142530 with -123456789 gives 0315142530-1234; because
		// nextInt can be negative, a minus sign can appear.
		SimpleDateFormat format = new SimpleDateFormat("MMddHHmmss",
				Locale.getDefault());
		Date date = new Date();
		String key = format.format(date);
		Random r = new Random();
		key = key + r.nextInt();
		key = key.substring(0, 15);
		return key;
	}

	@Override
	public void onStop() {
		super.onStop();
		// Any stop not caused by the Alipay page closes this screen. The flag is then cleared, so
		// the next stop after returning from Alipay does close it.
		if (!isPaying) {
			finish();
		}
		isPaying = false;
	}

	@SuppressWarnings("deprecation")
	private void waitLoad() {
		mDialog = new ProgressDialog(AliConfirmOrderActivity.this);
		mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mDialog.setMessage("请稍候...");
		mDialog.setIndeterminate(false);
		mDialog.setCancelable(false);
		// The dialog cannot be cancelled by touch. The back key closes only the dialog, and
		// returning true keeps that press from reaching onKeyDown.
		mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) { // 回调函数

				switch (keyCode) { // 我就用back键来当取消键算了
				case KeyEvent.KEYCODE_BACK:
					mDialog.dismiss();
					return true;
				}

				return false;
			}
		});
		mDialog.show();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Checking for a repeat count of 0 means only the first event of a held back key is
		// handled. It opens the order list on the paid tab (which 1) or the unpaid tab (which 0),
		// depending on isPayOk, and then closes this screen.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {// 点击返回键会走此代码段
			if(isPayOk){
				Intent intent = new Intent(this, PayYesActivity.class);
				intent.putExtra("which", 1);
				intent.putExtra("flag", "已付款订单");
				startActivity(intent);
			}else{
				Intent intent = new Intent(this, PayYesActivity.class);
				intent.putExtra("which", 0);
				intent.putExtra("flag", "未付款订单");
				startActivity(intent);
			}
			finish();// 关闭当前的activity
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
