/*
 * Read-only delivery address holding the recipient, mobile, an id and a display name for each of
 * four region levels, a street address, a postcode and a default flag, all as strings.
 */
package com.caldafen.diyiwenwan.bean2;

import java.io.Serializable;

/**
 * 配送地址(收货人)
 */
public class Consignee implements Serializable {
	private String id;//配送地址id
	private String consignee;//收货人
	private String mobile;//手机号
	/**
	 * Levels 1 to 4 match DeliveryRegion.region_level, so region_lv2 holds the id of a level-2
	 * DeliveryRegion and region_lv2_name holds its name.
	 */
	private String region_lv1;//国家id
	private String region_lv2;//省id
	private String region_lv3;//市id
	private String region_lv4;//区县id
	private String region_lv1_name;//国家
	private String region_lv2_name;//省
	private String region_lv3_name;//市
	private String region_lv4_name;//区县
	private String address;//详细地址
	private String zip;//邮编
	/**
	 * Because this is a string, test it with "1".equals(getIs_default()); comparing it with an
	 * int, or comparing strings with ==, would not work.
	 */
	private String is_default;//1:默认地址

	public String getId() {
		return id;
	}

	public String getConsignee() {
		return consignee;
	}

	public String getMobile() {
		return mobile;
	}

	public String getRegion_lv1() {
		return region_lv1;
	}

	public String getRegion_lv2() {
		return region_lv2;
	}

	public String getRegion_lv3() {
		return region_lv3;
	}

	public String getRegion_lv4() {
		return region_lv4;
	}

	public String getRegion_lv1_name() {
		return region_lv1_name;
	}

	public String getRegion_lv2_name() {
		return region_lv2_name;
	}

	public String getRegion_lv3_name() {
		return region_lv3_name;
	}

	public String getRegion_lv4_name() {
		return region_lv4_name;
	}

	public String getAddress() {
		return address;
	}

	public String getZip() {
		return zip;
	}

	public String getIs_default() {
		return is_default;
	}
}
