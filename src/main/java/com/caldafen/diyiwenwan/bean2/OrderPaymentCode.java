/*
 * Payment reply holding a method name, payment instructions and a nested Config of signed
 * payment-provider order parameters, all strings.
 */
package com.caldafen.diyiwenwan.bean2;

import java.io.Serializable;

/**
 * 订单付款信息(payment/done 返回的payment_code)
 */
public class OrderPaymentCode implements Serializable {

	private String payment_name;//支付方式名称
	private String pay_info;//付款说明
	private Config config;//支付宝参数

	public String getPayment_name() {
		return payment_name;
	}

	public String getPay_info() {
		return pay_info;
	}

	/**
	 * Config implements Serializable as well; without that, serializing an OrderPaymentCode with a
	 * non-null config would throw NotSerializableException.
	 */
	public Config getConfig() {
		return config;
	}

	/**
	 * 支付宝参数
	 */
	public static class Config implements Serializable {
		private String partner;//商户PID
		private String seller_id;//商户收款账号
		private String sign;//签名
		/**
		 * The amount stays text and is not converted to a number here.
		 */
		private String total_fee;//金额
		private String order_spec;//订单信息

		public String getPartner() {
			return partner;
		}

		public String getSeller_id() {
			return seller_id;
		}

		public String getSign() {
			return sign;
		}

		public String getTotal_fee() {
			return total_fee;
		}

		public String getOrder_spec() {
			return order_spec;
		}
	}
}
