/*
 * Starts an Alipay payment for an order string and reports the outcome on the main thread. pay
 * checks its inputs, runs the blocking PayTask call on a new thread, then posts the raw result to
 * a handler on the main looper. There getValue pulls resultStatus out of the result, and that
 * value decides between the callback and a toast.
 */
package com.caldafen.diyiwenwan.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;

/**
 * 支付宝支付: 在子线程调起支付, 在主线程回调结果
 */
public class AlipayUtils {

	private Activity activity;
	private String partner;// 商户PID
	private String seller;// 商户收款账号
	private String rsaPrivate;// 签名
	private MyAlipayCallBack callBack;
	/**
	 * Bound to the main looper when the object is built, so posted code runs on the UI thread,
	 * where the toasts and the callback must run.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());

	public interface MyAlipayCallBack {
		public void pay_ok();
	}

	public AlipayUtils(Activity activity, String partner, String seller,
			String rsaPrivate, MyAlipayCallBack callBack) {
		this.activity = activity;
		this.partner = partner;
		this.seller = seller;
		this.rsaPrivate = rsaPrivate;
		this.callBack = callBack;
	}

	/**
	 * 调起支付宝支付
	 *
	 * @param orderInfo 服务器给出的订单信息
	 */
	public void pay(final String orderInfo) {
		// All four values must be non-empty; if any is null or "", the user sees a toast and no
		// thread starts.
		if (TextUtils.isEmpty(partner) || TextUtils.isEmpty(seller)
				|| TextUtils.isEmpty(rsaPrivate) || TextUtils.isEmpty(orderInfo)) {
			Toast.makeText(activity, "支付参数不全, 无法支付", Toast.LENGTH_SHORT).show();
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				PayTask payTask = new PayTask(activity);
				// 调用支付接口, 获取支付结果
				final String result = payTask.pay(orderInfo, true);
				handler.post(new Runnable() {
					@Override
					public void run() {
						// A null result, or one with no resultStatus part, makes getValue return
						// null, which lands in the failure toast.
						String resultStatus = getValue(result, "resultStatus");
						if ("9000".equals(resultStatus)) {
							// 支付成功
							if (callBack != null) {
								callBack.pay_ok();
							}
						} else if ("8000".equals(resultStatus)) {
							// 支付结果确认中
							Toast.makeText(activity, "支付结果确认中", Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(activity, "支付失败", Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
		}).start();
	}

	/**
	 * 从 resultStatus={9000};memo={};result={} 中取出一项的值
	 */
	private String getValue(String result, String key) {
		if (result == null) {
			return null;
		}
		// For "resultStatus={9000};memo={};result={}" the first part starts with "resultStatus={"
		// and ends with "}", and substring(14, 18) leaves "9000".
		for (String part : result.split(";")) {
			if (part.startsWith(key + "={") && part.endsWith("}")) {
				return part.substring(key.length() + 2, part.length() - 1);
			}
		}
		return null;
	}
}
