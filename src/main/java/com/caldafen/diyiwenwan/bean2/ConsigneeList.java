/*
 * Holds one response listing consignees, with a user_login_status and an age_title, plus the same
 * seven fields as ConfirmOrderCost, status through sess_id. Every field has a matching getter and
 * setter that store and return values exactly as given.
 */
package com.caldafen.diyiwenwan.bean2;

import java.io.Serializable;
import java.util.ArrayList;

public class ConsigneeList implements Serializable {
	
	private int user_login_status;
	/**
	 * Stored and returned by reference and never copied, so sharing one list between two objects
	 * links their contents. Serializing an instance also needs each Consignee in it to be
	 * serializable, or Java throws NotSerializableException.
	 */
	private ArrayList<Consignee> consignee_list;
	private String age_title;
	private String ctl;
	private String act;
	private int status;
	private String info;
	private String city_name;
	private int returnFlag;
	private String sess_id;
	
	/**
	 * Leaves every reference field null and every int at 0 until the setters run.
	 */
	public ConsigneeList(){}

	/**
	 * Arguments map to fields in the order listed. user_login_status, status and returnFlag are
	 * all ints, so swapping them still compiles.
	 */
	public ConsigneeList(int user_login_status,
			ArrayList<Consignee> consignee_list, String age_title, String ctl,
			String act, int status, String info, String city_name,
			int returnFlag, String sess_id) {
		super();
		this.user_login_status = user_login_status;
		this.consignee_list = consignee_list;
		this.age_title = age_title;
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

	public ArrayList<Consignee> getConsignee_list() {
		return consignee_list;
	}

	public void setConsignee_list(ArrayList<Consignee> consignee_list) {
		this.consignee_list = consignee_list;
	}

	public String getAge_title() {
		return age_title;
	}

	public void setAge_title(String age_title) {
		this.age_title = age_title;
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
		// Prints the whole consignee list inline, element by element, so a long list gives a long
		// string.
		return "ConsigneeList [user_login_status=" + user_login_status
				+ ", consignee_list=" + consignee_list + ", age_title="
				+ age_title + ", ctl=" + ctl + ", act=" + act + ", status="
				+ status + ", info=" + info + ", city_name=" + city_name
				+ ", returnFlag=" + returnFlag + ", sess_id=" + sess_id + "]";
	}
	
	
	
	

}
