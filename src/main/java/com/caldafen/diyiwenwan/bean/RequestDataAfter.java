/*
 * Holds two ints and four strings in one mutable Serializable object, built by one of three
 * constructors, changed through setters and read through getters, with no checks on any value.
 */
package com.caldafen.diyiwenwan.bean;

import java.io.Serializable;

public class RequestDataAfter implements Serializable{
	private int i_type;
	private int r_type;
	private String ctl;
    private String act;
    private String from;
    private String dev_type;
    
    
	public RequestDataAfter() {
		super();
	}
	public RequestDataAfter(int i_type, int r_type, String ctl, String act,
			String from, String dev_type) {
		super();
		this.i_type = i_type;
		this.r_type = r_type;
		this.ctl = ctl;
		this.act = act;
		this.from = from;
		this.dev_type = dev_type;
	}
	/**
	 * Sets only ctl and act, so i_type and r_type stay 0 and from and dev_type stay null.
	 */
	public RequestDataAfter(String ctl, String act) {
		super();
		this.ctl = ctl;
		this.act = act;
	}
	/**
	 * Null strings print as null, so new RequestDataAfter("a", "b") gives i_type=0, r_type=0,
	 * ctl=a, act=b, from=null, dev_type=null.
	 */
	@Override
	public String toString() {
		return "RequestDataAfter [i_type=" + i_type + ", r_type=" + r_type
				+ ", ctl=" + ctl + ", act=" + act + ", from=" + from
				+ ", dev_type=" + dev_type + "]";
	}
	public int getI_type() {
		return i_type;
	}
	public void setI_type(int i_type) {
		this.i_type = i_type;
	}
	public int getR_type() {
		return r_type;
	}
	public void setR_type(int r_type) {
		this.r_type = r_type;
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
	public String getFrom() {
		return from;
	}
	public void setFrom(String from) {
		this.from = from;
	}
	public String getDev_type() {
		return dev_type;
	}
	public void setDev_type(String dev_type) {
		this.dev_type = dev_type;
	}
	
    
    
}
