/*
 * Holds one response about a merchant: its id, a MerchantStoreInfo, several lists of related
 * locations, deals, events, offers and reviews, and a page title. It also carries the same seven
 * fields as ConfirmOrderCost. Every getter returns the stored reference and every setter replaces
 * it, with no copying or checks. Lists stay null until set, so callers should test them before
 * iterating.
 */
package com.caldafen.diyiwenwan.bean2;

import com.caldafen.diyiwenwan.bean.HomePageDealList;
import com.caldafen.diyiwenwan.bean.HomePageEventList;
import com.caldafen.diyiwenwan.bean.HomePageSupperList;
import com.caldafen.diyiwenwan.bean.HomePageYouHuiList;
import com.caldafen.diyiwenwan.bean.HomepageIntegral;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 商家接口
 * 
 * 
 */
public class MerchantBean implements Serializable {

	private int status;
	private String info;
	private String id;
	/**
	 * A single nested object, not a list. toString prints it through MerchantStoreInfo's own
	 * toString.
	 */
	private MerchantStoreInfo store_info;
	private ArrayList<HomePageSupperList> other_supplier_location;

	/**
	 * deal_list and tuan_list share the element type HomePageDealList, so the compiler cannot tell
	 * them apart.
	 */
	private ArrayList<HomePageDealList> deal_list;
	/**
	 * Read with getDeal_Score_list and written with setScore_Deal_list, and toString labels it
	 * deal_score_list, so a search by the field name alone misses these accessors.
	 */
	private ArrayList<HomepageIntegral> scroe_deal_list;
	private ArrayList<HomePageEventList> event_list;
	private ArrayList<HomePageDealList> tuan_list;
	private ArrayList<HomePageYouHuiList> youhui_list;
	/**
	 * Holds MyReviewItem entries, a type from this package, while the other lists use types
	 * imported from the bean package.
	 */
	private ArrayList<MyReviewItem> dp_list;
	private String page_title;
	private String ctl;
	private String act;
	private String city_name;
	private int returnFlag;
	private String sess_id;
	
	/**
	 * Leaves every list and string null and the ints at 0. The setters then fill whichever fields
	 * are needed.
	 */
	public MerchantBean(){}

	/**
	 * The parameter order differs from the field order: tuan_list comes before deal_list here.
	 * Both are ArrayList<HomePageDealList>, so passing them swapped compiles and stores each list
	 * in the other's field.
	 */
	public MerchantBean(int status, String info, String id,
			MerchantStoreInfo store_info,
			ArrayList<HomePageSupperList> other_supplier_location,
			ArrayList<HomePageDealList> tuan_list,
			ArrayList<HomePageDealList> deal_list,
			ArrayList<HomepageIntegral> scroe_deal_list,
			ArrayList<HomePageEventList> event_list,
			ArrayList<HomePageYouHuiList> youhui_list,
			ArrayList<MyReviewItem> dp_list, String page_title, String ctl,
			String act, String city_name, int returnFlag, String sess_id) {
		super();
		this.status = status;
		this.info = info;
		this.id = id;
		this.store_info = store_info;
		this.other_supplier_location = other_supplier_location;
		this.tuan_list = tuan_list;
		this.deal_list = deal_list;
		this.scroe_deal_list = scroe_deal_list;
		this.event_list = event_list;
		this.youhui_list = youhui_list;
		this.dp_list = dp_list;
		this.page_title = page_title;
		this.ctl = ctl;
		this.act = act;
		this.city_name = city_name;
		this.returnFlag = returnFlag;
		this.sess_id = sess_id;
	}


//	获取团购列表
	public ArrayList<HomePageDealList> getTuan_list() {
		return tuan_list;
	}
	public void setTuan_list(ArrayList<HomePageDealList> tuan_list) {
		this.tuan_list = tuan_list;
	}
	
//	获取商铺信息
	public MerchantStoreInfo getStore_info() {
		return store_info;
	}
	public void setStore_info(MerchantStoreInfo store_info) {
		this.store_info = store_info;
	}
	
//	获取积分商品列表
	public ArrayList<HomepageIntegral> getDeal_Score_list() {
		return scroe_deal_list;
	}
	public void setScore_Deal_list(ArrayList<HomepageIntegral> scroe_deal_list) {
		this.scroe_deal_list = scroe_deal_list;
	}
	
	
	
//	获取其他商铺列表
	public ArrayList<HomePageSupperList> getOther_supplier_location() {
		return other_supplier_location;
	}	
	public void setOther_supplier_location(
			ArrayList<HomePageSupperList> other_supplier_location) {
		this.other_supplier_location = other_supplier_location;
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
	
//	获取商铺ID
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

//	获取商品列表
	public ArrayList<HomePageDealList> getDeal_list() {
		return deal_list;
	}
	public void setDeal_list(ArrayList<HomePageDealList> deal_list) {
		this.deal_list = deal_list;
	}
	
//	获取活动列表
	public ArrayList<HomePageEventList> getEvent_list() {
		return event_list;
	}
	public void setEvent_list(ArrayList<HomePageEventList> event_list) {
		this.event_list = event_list;
	}
	
//	获取优惠列表
	public ArrayList<HomePageYouHuiList> getYouhui_list() {
		return youhui_list;
	}
	public void setYouhui_list(ArrayList<HomePageYouHuiList> youhui_list) {
		this.youhui_list = youhui_list;
	}
	
//	获取点评列表
	public ArrayList<MyReviewItem> getDp_list() {
		return dp_list;
	}
	public void setDp_list(ArrayList<MyReviewItem> dp_list) {
		this.dp_list = dp_list;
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
		// The score list appears under deal_score_list. Each list prints every element, so a bean
		// with long lists gives a very long string.
		return "MerchantBean [status=" + status + ", info=" + info + ", id="
				+ id + ", store_info=" + store_info
				+ ", other_supplier_location=" + other_supplier_location
				+ ", deal_list=" + deal_list + ", deal_score_list="
				+ scroe_deal_list + ", event_list=" + event_list
				+ ", tuan_list=" + tuan_list + ", youhui_list=" + youhui_list
				+ ", dp_list=" + dp_list + ", page_title=" + page_title
				+ ", ctl=" + ctl + ", act=" + act + ", city_name=" + city_name
				+ ", returnFlag=" + returnFlag + ", sess_id=" + sess_id + "]";
	}
	
	
	

}
