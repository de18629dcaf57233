/*
 * Holds one response about an order's cost: a list of ConfirmOrderCostItem entries and a
 * pay_price, plus seven fields (status, info, ctl, act, city_name, returnFlag and sess_id) that
 * recur in the other response classes here. Each field has a plain getter and setter. Nothing is
 * validated or derived.
 */
package com.caldafen.diyiwenwan.bean2;

import java.io.Serializable;
import java.util.ArrayList;

public class ConfirmOrderCost implements Serializable {
	

	/**
	 * The getter and setter pass this list by reference, so a caller that edits the returned list
	 * also changes this object.
	 */
	private ArrayList<ConfirmOrderCostItem> feeinfo;
	private double pay_price;
	private String ctl;
	private String act;
	private int status;
	private String info;
	private String city_name;
	private int returnFlag;
	private String sess_id;
	
	public ConfirmOrderCost(){}

	/**
	 * pay_price arrives as an int and is widened to the double field, so a fractional amount such
	 * as 12.5 can only be stored with setPay_price.
	 */
	public ConfirmOrderCost(ArrayList<ConfirmOrderCostItem> feeinfo,
			int pay_price, String ctl, String act, int status, String info,
			String city_name, int returnFlag, String sess_id) {
		super();
		this.feeinfo = feeinfo;
		this.pay_price = pay_price;
		this.ctl = ctl;
		this.act = act;
		this.status = status;
		this.info = info;
		this.city_name = city_name;
		this.returnFlag = returnFlag;
		this.sess_id = sess_id;
	}

	public ArrayList<ConfirmOrderCostItem> getFeeinfo() {
		return feeinfo;
	}

	public void setFeeinfo(ArrayList<ConfirmOrderCostItem> feeinfo) {
		this.feeinfo = feeinfo;
	}

	public double getPay_price() {
		return pay_price;
	}

	public void setPay_price(double pay_price) {
		this.pay_price = pay_price;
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
		// Null fields print as the text null. The list prints through ArrayList.toString, which
		// calls each item's own toString.
		return "ConfirmOrderCost [feeinfo=" + feeinfo + ", pay_price="
				+ pay_price + ", ctl=" + ctl + ", act=" + act + ", status="
				+ status + ", info=" + info + ", city_name=" + city_name
				+ ", returnFlag=" + returnFlag + ", sess_id=" + sess_id + "]";
	}
	
	

}
