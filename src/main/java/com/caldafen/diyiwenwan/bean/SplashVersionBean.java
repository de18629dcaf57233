/*
 * Holds twelve string values in one mutable Serializable object, filled either through the
 * no-argument constructor and setters or all at once through the twelve-argument constructor, then
 * read back through getters. Fields that act as flags, such as forced_upgrade and hasfile, stay
 * plain strings, so each reader decides which text counts as set.
 */
package com.caldafen.diyiwenwan.bean;

import java.io.Serializable;

public class SplashVersionBean implements Serializable{
	private String act;
	private String android_upgrade;
	private String city_name;
	private String ctl;
	private String filename;
	private String forced_upgrade;
	private String hasfile;
	private String info;
	private String returnFlag;
	private String serverVersion;
	private String sess_id;
	private String status;
	
	
	/**
	 * Leaves all twelve fields null.
	 */
	public SplashVersionBean() {
		super();
	}

	
	/**
	 * Parameters follow field declaration order; since all are Strings, swapping two still
	 * compiles without error, so callers must keep the order.
	 */
	public SplashVersionBean(String act, String android_upgrade,
			String city_name, String ctl, String filename,
			String forced_upgrade, String hasfile, String info,
			String returnFlag, String serverVersion, String sess_id,
			String status) {
		super();
		this.act = act;
		this.android_upgrade = android_upgrade;
		this.city_name = city_name;
		this.ctl = ctl;
		this.filename = filename;
		this.forced_upgrade = forced_upgrade;
		this.hasfile = hasfile;
		this.info = info;
		this.returnFlag = returnFlag;
		this.serverVersion = serverVersion;
		this.sess_id = sess_id;
		this.status = status;
	}


	public String getAct() {
		return act;
	}


	public void setAct(String act) {
		this.act = act;
	}


	public String getAndroid_upgrade() {
		return android_upgrade;
	}


	public void setAndroid_upgrade(String android_upgrade) {
		this.android_upgrade = android_upgrade;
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


	public String getFilename() {
		return filename;
	}


	public void setFilename(String filename) {
		this.filename = filename;
	}


	/**
	 * Returns the raw string with no conversion to boolean, so null, empty and any other text all
	 * come back unchanged.
	 */
	public String getForced_upgrade() {
		return forced_upgrade;
	}


	public void setForced_upgrade(String forced_upgrade) {
		this.forced_upgrade = forced_upgrade;
	}


	public String getHasfile() {
		return hasfile;
	}


	public void setHasfile(String hasfile) {
		this.hasfile = hasfile;
	}


	public String getInfo() {
		return info;
	}


	public void setInfo(String info) {
		this.info = info;
	}


	public String getReturnFlag() {
		return returnFlag;
	}


	public void setReturnFlag(String returnFlag) {
		this.returnFlag = returnFlag;
	}


	/**
	 * Stored and returned as text, so comparing it against another version string is left to the
	 * caller.
	 */
	public String getServerVersion() {
		return serverVersion;
	}


	public void setServerVersion(String serverVersion) {
		this.serverVersion = serverVersion;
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


	/**
	 * Lists every field in declaration order and prints unset ones as null, so a bean built with
	 * the no-argument constructor shows act=null, and likewise for every other field.
	 */
	@Override
	public String toString() {
		return "SplashVersionBean [act=" + act + ", android_upgrade="
				+ android_upgrade + ", city_name=" + city_name + ", ctl="
				+ ctl + ", filename=" + filename + ", forced_upgrade="
				+ forced_upgrade + ", hasfile=" + hasfile + ", info=" + info
				+ ", returnFlag=" + returnFlag + ", serverVersion="
				+ serverVersion + ", sess_id=" + sess_id + ", status=" + status
				+ "]";
	}
	
	
	
	
}
