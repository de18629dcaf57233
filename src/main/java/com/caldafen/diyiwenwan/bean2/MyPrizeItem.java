/*
 * Serializable value bean for one prize entry: end time, hongbao_sn, icon, id, name, qrcode and
 * use count, all held as strings, each with a plain getter and setter.
 */
package com.caldafen.diyiwenwan.bean2;

import java.io.Serializable;

public class MyPrizeItem implements Serializable {
	private String end_time;
	private String hongbao_sn;
	private String icon;
	private String id;
	private String name;
	private String qrcode;
	/**
	 * Count and end time are kept as text, so no parsing or range check happens here; callers
	 * convert them if they need numbers or dates.
	 */
	private String use_count;
	/**
	 * Stores the seven values as given, with no null or format checks.
	 */
	public MyPrizeItem(String end_time, String hongbao_sn, String icon,
			String id, String name, String qrcode, String use_count) {
		super();
		this.end_time = end_time;
		this.hongbao_sn = hongbao_sn;
		this.icon = icon;
		this.id = id;
		this.name = name;
		this.qrcode = qrcode;
		this.use_count = use_count;
	}
	public MyPrizeItem() {
		super();
	}
	public String getEnd_time() {
		return end_time;
	}
	public void setEnd_time(String end_time) {
		this.end_time = end_time;
	}
	public String getHongbao_sn() {
		return hongbao_sn;
	}
	public void setHongbao_sn(String hongbao_sn) {
		this.hongbao_sn = hongbao_sn;
	}
	public String getIcon() {
		return icon;
	}
	public void setIcon(String icon) {
		this.icon = icon;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getQrcode() {
		return qrcode;
	}
	public void setQrcode(String qrcode) {
		this.qrcode = qrcode;
	}
	public String getUse_count() {
		return use_count;
	}
	public void setUse_count(String use_count) {
		this.use_count = use_count;
	}
	@Override
	public String toString() {
		// Lists every field in declaration order.
		return "MyPrizeItem [end_time=" + end_time + ", hongbao_sn="
				+ hongbao_sn + ", icon=" + icon + ", id=" + id + ", name="
				+ name + ", qrcode=" + qrcode + ", use_count=" + use_count
				+ "]";
	}
	
}
