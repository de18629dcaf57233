/*
 * Serializable value bean for one server reply that carries a paged item list: login status, tag,
 * the items, a Page object and a page title, plus the envelope fields ctl, act, status, info,
 * city_name, returnFlag and sess_id. It does no validation or conversion, and each field has a
 * plain getter and setter. Instances come either from the empty constructor followed by setters or
 * from the constructor that takes all twelve values at once.
 */
package com.caldafen.diyiwenwan.bean2;

import java.io.Serializable;
import java.util.ArrayList;

public class MyGptCouponEvent implements Serializable {
	/**
	 * Fixed version id, so serialized instances stay readable as long as the field layout stays
	 * compatible; change it only when the stored form changes incompatibly.
	 */
	private static final long serialVersionUID = -7727732329661353996L;
	private int user_login_status;
	private int tag;
	/**
	 * Raw list, so elements come back as Object and callers must cast them.
	 */
	private ArrayList item;
	private Page page;
	private String page_title;
	private String ctl;
	private String act;
	private int status;
	private String info;
	private String city_name;
	private int returnFlag;
	private String sess_id;

	public MyGptCouponEvent() {
		super();
	}

	/**
	 * Assigns each argument as given; the list and the Page are kept by reference, not copied, so
	 * later changes made through the caller's references show here.
	 */
	public MyGptCouponEvent(int user_login_status, int tag,
			ArrayList<Object> item, Page page, String page_title,
			String ctl, String act, int status, String info,
			String city_name, int returnFlag, String sess_id) {
		super();
		this.user_login_status = user_login_status;
		this.tag = tag;
		this.item = item;
		this.page = page;
		this.page_title = page_title;
		this.ctl = ctl;
		this.act = act;
		this.status = status;
		this.info = info;
		this.city_name = city_name;
		this.returnFlag = returnFlag;
		this.sess_id = sess_id;
	}

	public int getUser_login_status() {
		return user_login_status;
	}

	public void setUser_login_status(int user_login_status) {
		this.user_login_status = user_login_status;
	}

	public int getTag() {
		return tag;
	}

	public void setTag(int tag) {
		this.tag = tag;
	}

	public ArrayList getItem() {
		return item;
	}

	public void setItem(ArrayList item) {
		this.item = item;
	}

	public Page getPage() {
		return page;
	}

	public void setPage(Page page) {
		this.page = page;
	}

	public String getPage_title() {
		return page_title;
	}

	public void setPage_title(String page_title) {
		this.page_title = page_title;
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
		// One-line dump of all twelve fields; item and page print through their own toString.
		return "MyGroupPurchaseTicket [user_login_status="
				+ user_login_status + ", tag=" + tag + ", item=" + item
				+ ", page=" + page + ", page_title=" + page_title + ", ctl="
				+ ctl + ", act=" + act + ", status=" + status + ", info="
				+ info + ", city_name=" + city_name + ", returnFlag="
				+ returnFlag + ", sess_id=" + sess_id + "]";
	}

}
