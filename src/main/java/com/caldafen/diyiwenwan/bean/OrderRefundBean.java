/*
 * Wraps a refund reply as ten String fields plus one nested OrderDetailBean, with no validation or
 * conversion. An instance serializes only if its nested item can too, which OrderDetailBean
 * provides by implementing Serializable. toString pulls the item's own toString into its output.
 */
package com.caldafen.diyiwenwan.bean;

import java.io.Serializable;

public class OrderRefundBean implements Serializable{
	private String act;
	private String city_name;
	private String ctl;
	private String info;
	/**
	 * Stores the reference it is given, so changes to that bean made elsewhere show through
	 * getItem.
	 */
	private OrderDetailBean item;
	private String item_id;
	private String page_title;
	private String returnFlag;
	private String sess_id;
	private String status;
	private String user_login_status;
	public OrderRefundBean() {
		super();
	}
	/**
	 * Arguments are positional like OrderDetailBean's constructor; with ten String arguments
	 * around one OrderDetailBean, only the item position is caught by the compiler if misplaced.
	 */
	public OrderRefundBean(String act, String city_name, String ctl,
			String info, OrderDetailBean item, String item_id,
			String page_title, String returnFlag, String sess_id,
			String status, String user_login_status) {
		super();
		this.act = act;
		this.city_name = city_name;
		this.ctl = ctl;
		this.info = info;
		this.item = item;
		this.item_id = item_id;
		this.page_title = page_title;
		this.returnFlag = returnFlag;
		this.sess_id = sess_id;
		this.status = status;
		this.user_login_status = user_login_status;
	}
	public String getAct() {
		return act;
	}
	public void setAct(String act) {
		this.act = act;
	}
	public String getCity_name() {
		return city_name;
	}
	public void setCity_name(String city_name) {
		this.city_name = city_name;
	}
	public String getCtl() {
		return ctl;
	}
	public void setCtl(String ctl) {
		this.ctl = ctl;
	}
	public String getInfo() {
		return info;
	}
	public void setInfo(String info) {
		this.info = info;
	}
	public OrderDetailBean getItem() {
		return item;
	}
	/**
	 * Keeps the given bean itself rather than a copy, and null is accepted.
	 */
	public void setItem(OrderDetailBean item) {
		this.item = item;
	}
	public String getItem_id() {
		return item_id;
	}
	public void setItem_id(String item_id) {
		this.item_id = item_id;
	}
	public String getPage_title() {
		return page_title;
	}
	public void setPage_title(String page_title) {
		this.page_title = page_title;
	}
	public String getReturnFlag() {
		return returnFlag;
	}
	public void setReturnFlag(String returnFlag) {
		this.returnFlag = returnFlag;
	}
	public String getSess_id() {
		return sess_id;
	}
	public void setSess_id(String sess_id) {
		this.sess_id = sess_id;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getUser_login_status() {
		return user_login_status;
	}
	public void setUser_login_status(String user_login_status) {
		this.user_login_status = user_login_status;
	}
	@Override
	public String toString() {
		// Concatenates every field in declaration order; item is rendered through
		// OrderDetailBean.toString, so its full field list is nested inside these brackets, and a
		// null item prints as null.
		return "OrderRefundBean [act=" + act + ", city_name=" + city_name
				+ ", ctl=" + ctl + ", info=" + info + ", item=" + item
				+ ", item_id=" + item_id + ", page_title=" + page_title
				+ ", returnFlag=" + returnFlag + ", sess_id=" + sess_id
				+ ", status=" + status + ", user_login_status="
				+ user_login_status + "]";
	}

	
	
	
}
