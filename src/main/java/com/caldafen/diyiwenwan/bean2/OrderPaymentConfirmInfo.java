/*
 * Serializable value bean for a payment-confirmation reply: a payment status, a nested
 * OrderPaymentCode, and the same envelope fields (ctl, act, status, info, city_name, returnFlag,
 * sess_id) that other beans in this package carry. Fields are set either all at once through the
 * nine-argument constructor or one by one through setters after the empty constructor.
 */
package com.caldafen.diyiwenwan.bean2;

import java.io.Serializable;

public class OrderPaymentConfirmInfo implements Serializable{
	private int pay_status;
	/**
	 * Held by reference; getPayment_code returns this same object, so changes made through it show
	 * in this instance.
	 */
	private OrderPaymentCode payment_code;
	private String ctl;
	private String act;
	private int status;
	private String info;
	private String city_name;
	private int returnFlag;
	private String sess_id;
	/**
	 * Takes the nine values in field order and assigns them unchanged.
	 */
	public OrderPaymentConfirmInfo(int pay_status,
			OrderPaymentCode payment_code, String ctl, String act, int status,
			String info, String city_name, int returnFlag, String sess_id) {
		super();
		this.pay_status = pay_status;
		this.payment_code = payment_code;
		this.ctl = ctl;
		this.act = act;
		this.status = status;
		this.info = info;
		this.city_name = city_name;
		this.returnFlag = returnFlag;
		this.sess_id = sess_id;
	}
	public OrderPaymentConfirmInfo() {
		super();
	}
	public int getPay_status() {
		return pay_status;
	}
	public void setPay_status(int pay_status) {
		this.pay_status = pay_status;
	}
	public OrderPaymentCode getPayment_code() {
		return payment_code;
	}
	public void setPayment_code(OrderPaymentCode payment_code) {
		this.payment_code = payment_code;
	}
	public String getCtl() {
		return ctl;
	}
	public void setCtl(String ctl) {
		this.ctl = ctl;
	}
	public String getAct() {
		return act;
	}
	public void setAct(String act) {
		this.act = act;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public String getInfo() {
		return info;
	}
	public void setInfo(String info) {
		this.info = info;
	}
	public String getCity_name() {
		return city_name;
	}
	public void setCity_name(String city_name) {
		this.city_name = city_name;
	}
	public int getReturnFlag() {
		return returnFlag;
	}
	public void setReturnFlag(int returnFlag) {
		this.returnFlag = returnFlag;
	}
	public String getSess_id() {
		return sess_id;
	}
	public void setSess_id(String sess_id) {
		this.sess_id = sess_id;
	}
	@Override
	public String toString() {
		// Prints payment_code through its own toString, so the nested object's fields appear only
		// if that class prints them.
		return "OrderPaymentConfirmInfo [pay_status=" + pay_status
				+ ", payment_code=" + payment_code + ", ctl=" + ctl + ", act="
				+ act + ", status=" + status + ", info=" + info
				+ ", city_name=" + city_name + ", returnFlag=" + returnFlag
				+ ", sess_id=" + sess_id + "]";
	}
	
}
