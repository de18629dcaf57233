/*
 * Read-only account summary of user name, balance, points and three counts. Every value, including
 * the balance and counts, is held as a string, so a caller that needs a number must parse it and
 * handle null.
 */
package com.caldafen.diyiwenwan.bean2;

import java.io.Serializable;

/**
 * 我的账户
 */
public class Account implements Serializable {
	private String user_name;//用户名
	private String user_money_format;//账户余额
	private String user_score;//会员积分
	private String coupon_count;//促销券数
	private String youhui_count;//优惠券数
	private String not_pay_order_count;//待付款订单数

	public String getUser_name() {
		return user_name;
	}

	public String getUser_money_format() {
		return user_money_format;
	}

	public String getUser_score() {
		return user_score;
	}

	public String getCoupon_count() {
		return coupon_count;
	}

	public String getYouhui_count() {
		return youhui_count;
	}

	public String getNot_pay_order_count() {
		return not_pay_order_count;
	}
}
