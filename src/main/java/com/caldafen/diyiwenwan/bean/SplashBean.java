/*
 * Carries twenty-seven strings and three lists of CityListBean, HotCityBean and StartPageBean
 * entries in one mutable Serializable object. It is filled either field by field, through the
 * no-argument constructor and setters, or all at once through the thirty-argument constructor, and
 * is read back through matching getters. No member converts, checks or defaults anything, so
 * fields that hold numbers, such as page_size and version, stay text that each reader must parse
 * itself.
 */
package com.caldafen.diyiwenwan.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Serializing an instance also writes the three lists, which succeeds only if the CityListBean,
 * HotCityBean and StartPageBean objects in them are Serializable too.
 */
public class SplashBean implements Serializable{
	private String about_info;
	private String act;
	private String api_qq;
	private String api_sina;
	private String api_wx;
	private String city_id;
	private String city_name;
	/**
	 * Held by reference: the constructor and setter store the caller's list, and the getter hands
	 * back that same list, so a change made through either side shows up in the other.
	 */
	private ArrayList<CityListBean> citylist;
	private String ctl;
	private ArrayList<HotCityBean> hot_city;
	private String index_logo;
	private String info;
	private String kf_email;
	private String kf_phone;
	private String only_one_delivery;
	private String page_size;
	private String program_title;
	private String qq_app_key;
	private String qq_app_secret;
	private String region_version;
	private String returnTag;
	private String sess_id;
	private String sina_app_key;
	private String sina_app_secret;
	private String sina_bind_url;
	private ArrayList<StartPageBean> start_page;
	private String status;
	private String version;
	private String wx_app_key;
	private String wx_app_secret;
	
	
	/**
	 * Leaves every field null, including the three lists, so a reader must check each list for
	 * null before iterating it.
	 */
	public SplashBean() {
		super();
	}
	
	
	/**
	 * Takes all thirty values by position, in field declaration order; with so many adjacent
	 * String parameters a swapped pair still compiles, so callers must match the order exactly.
	 */
	public SplashBean(String about_info, String act, String api_qq,
			String api_sina, String api_wx, String city_id, String city_name,
			ArrayList<CityListBean> citylist, String ctl,
			ArrayList<HotCityBean> hot_city, String index_logo, String info,
			String kf_email, String kf_phone, String only_one_delivery,
			String page_size, String program_title, String qq_app_key,
			String qq_app_secret, String region_version, String returnTag,
			String sess_id, String sina_app_key, String sina_app_secret,
			String sina_bind_url, ArrayList<StartPageBean> start_page,
			String status, String version, String wx_app_key,
			String wx_app_secret) {
		super();
		this.about_info = about_info;
		this.act = act;
		this.api_qq = api_qq;
		this.api_sina = api_sina;
		this.api_wx = api_wx;
		this.city_id = city_id;
		this.city_name = city_name;
		this.citylist = citylist;
		this.ctl = ctl;
		this.hot_city = hot_city;
		this.index_logo = index_logo;
		this.info = info;
		this.kf_email = kf_email;
		this.kf_phone = kf_phone;
		this.only_one_delivery = only_one_delivery;
		this.page_size = page_size;
		this.program_title = program_title;
		this.qq_app_key = qq_app_key;
		this.qq_app_secret = qq_app_secret;
		this.region_version = region_version;
		this.returnTag = returnTag;
		this.sess_id = sess_id;
		this.sina_app_key = sina_app_key;
		this.sina_app_secret = sina_app_secret;
		this.sina_bind_url = sina_bind_url;
		this.start_page = start_page;
		this.status = status;
		this.version = version;
		this.wx_app_key = wx_app_key;
		this.wx_app_secret = wx_app_secret;
	}


	public String getAbout_info() {
		return about_info;
	}

	/**
	 * Each setter simply overwrites its field and accepts null or empty strings alike; later
	 * getters return whatever was last set.
	 */
	public void setAbout_info(String about_info) {
		this.about_info = about_info;
	}

	public String getAct() {
		return act;
	}

	public void setAct(String act) {
		this.act = act;
	}

	public String getApi_qq() {
		return api_qq;
	}

	public void setApi_qq(String api_qq) {
		this.api_qq = api_qq;
	}

	public String getApi_sina() {
		return api_sina;
	}

	public void setApi_sina(String api_sina) {
		this.api_sina = api_sina;
	}

	public String getApi_wx() {
		return api_wx;
	}

	public void setApi_wx(String api_wx) {
		this.api_wx = api_wx;
	}

	public String getCity_id() {
		return city_id;
	}

	public void setCity_id(String city_id) {
		this.city_id = city_id;
	}

	public String getCity_name() {
		return city_name;
	}

	public void setCity_name(String city_name) {
		this.city_name = city_name;
	}

	/**
	 * Returns the stored list itself, possibly null, so adding or removing entries on it changes
	 * this object's contents.
	 */
	public ArrayList<CityListBean> getCitylist() {
		return citylist;
	}

	/**
	 * Replaces the whole list reference; passing null clears it, and later getCitylist calls
	 * return null.
	 */
	public void setCitylist(ArrayList<CityListBean> citylist) {
		this.citylist = citylist;
	}

	public String getCtl() {
		return ctl;
	}

	public void setCtl(String ctl) {
		this.ctl = ctl;
	}

	/**
	 * Shares its list the same way as citylist: the returned list is the live field, and it is
	 * null until something sets it.
	 */
	public ArrayList<HotCityBean> getHot_city() {
		return hot_city;
	}

	public void setHot_city(ArrayList<HotCityBean> hot_city) {
		this.hot_city = hot_city;
	}

	public String getIndex_logo() {
		return index_logo;
	}

	public void setIndex_logo(String index_logo) {
		this.index_logo = index_logo;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public String getKf_email() {
		return kf_email;
	}

	public void setKf_email(String kf_email) {
		this.kf_email = kf_email;
	}

	public String getKf_phone() {
		return kf_phone;
	}

	public void setKf_phone(String kf_phone) {
		this.kf_phone = kf_phone;
	}

	public String getOnly_one_delivery() {
		return only_one_delivery;
	}

	public void setOnly_one_delivery(String only_one_delivery) {
		this.only_one_delivery = only_one_delivery;
	}

	/**
	 * page_size is text, so a caller that needs a number must parse it and handle null or
	 * non-numeric values.
	 */
	public String getPage_size() {
		return page_size;
	}

	public void setPage_size(String page_size) {
		this.page_size = page_size;
	}

	public String getProgram_title() {
		return program_title;
	}

	public void setProgram_title(String program_title) {
		this.program_title = program_title;
	}

	public String getQq_app_key() {
		return qq_app_key;
	}

	public void setQq_app_key(String qq_app_key) {
		this.qq_app_key = qq_app_key;
	}

	public String getQq_app_secret() {
		return qq_app_secret;
	}

	public void setQq_app_secret(String qq_app_secret) {
		this.qq_app_secret = qq_app_secret;
	}

	public String getRegion_version() {
		return region_version;
	}

	public void setRegion_version(String region_version) {
		this.region_version = region_version;
	}

	public String getReturnTag() {
		return returnTag;
	}

	public void setReturnTag(String returnTag) {
		this.returnTag = returnTag;
	}

	public String getSess_id() {
		return sess_id;
	}

	public void setSess_id(String sess_id) {
		this.sess_id = sess_id;
	}

	public String getSina_app_key() {
		return sina_app_key;
	}

	public void setSina_app_key(String sina_app_key) {
		this.sina_app_key = sina_app_key;
	}

	public String getSina_app_secret() {
		return sina_app_secret;
	}

	public void setSina_app_secret(String sina_app_secret) {
		this.sina_app_secret = sina_app_secret;
	}

	public String getSina_bind_url() {
		return sina_bind_url;
	}

	public void setSina_bind_url(String sina_bind_url) {
		this.sina_bind_url = sina_bind_url;
	}

	/**
	 * Returns the live start_page list, which is null until the constructor or the setter supplies
	 * one.
	 */
	public ArrayList<StartPageBean> getStart_page() {
		return start_page;
	}

	public void setStart_page(ArrayList<StartPageBean> start_page) {
		this.start_page = start_page;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	/**
	 * Returned as stored text with no comparison logic, so ordering two versions is left to the
	 * caller.
	 */
	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getWx_app_key() {
		return wx_app_key;
	}

	public void setWx_app_key(String wx_app_key) {
		this.wx_app_key = wx_app_key;
	}

	public String getWx_app_secret() {
		return wx_app_secret;
	}

	public void setWx_app_secret(String wx_app_secret) {
		this.wx_app_secret = wx_app_secret;
	}




	/**
	 * Joins all thirty fields in declaration order; the lists print through ArrayList.toString,
	 * which calls each element's toString, so a two-entry list shows as [a, b] and a null list as
	 * null.
	 */
	@Override
	public String toString() {
		return "SplashBean [about_info=" + about_info + ", act=" + act
				+ ", api_qq=" + api_qq + ", api_sina=" + api_sina
				+ ", api_wx=" + api_wx + ", city_id=" + city_id
				+ ", city_name=" + city_name + ", citylist=" + citylist
				+ ", ctl=" + ctl + ", hot_city=" + hot_city + ", index_logo="
				+ index_logo + ", info=" + info + ", kf_email=" + kf_email
				+ ", kf_phone=" + kf_phone + ", only_one_delivery="
				+ only_one_delivery + ", page_size=" + page_size
				+ ", program_title=" + program_title + ", qq_app_key="
				+ qq_app_key + ", qq_app_secret=" + qq_app_secret
				+ ", region_version=" + region_version + ", returnTag="
				+ returnTag + ", sess_id=" + sess_id + ", sina_app_key="
				+ sina_app_key + ", sina_app_secret=" + sina_app_secret
				+ ", sina_bind_url=" + sina_bind_url + ", start_page="
				+ start_page + ", status=" + status + ", version=" + version
				+ ", wx_app_key=" + wx_app_key + ", wx_app_secret="
				+ wx_app_secret + "]";
	}

	
	
	
	
	
	
}
