/*
 * Read-only coupon record that pairs the coupon's id, password and QR image with its product and
 * merchant details, all as strings.
 */
package com.caldafen.diyiwenwan.bean2;

import java.io.Serializable;

/**
 * 我的促销券
 */
public class MyGroupPurchaseTicketItem implements Serializable {
	private String id;//促销券id
	private String deal_id;//商品id
	/**
	 * Field names here mix camelCase with snake_case; renaming any of them changes the names that
	 * Java serialization records.
	 */
	private String dealIcon;//商品图片
	private String sub_name;//商品名称
	private String name;//简介
	private String end_time;//有效期至
	private String password;//券密码
	private String qrcode;//二维码图片
	private String spName;//商家名称
	private String spTel;//商家电话
	private String spAddress;//商家地址

	public String getId() {
		return id;
	}

	public String getDeal_id() {
		return deal_id;
	}

	public String getDealIcon() {
		return dealIcon;
	}

	public String getSub_name() {
		return sub_name;
	}

	public String getName() {
		return name;
	}

	public String getEnd_time() {
		return end_time;
	}

	public String getPassword() {
		return password;
	}

	public String getQrcode() {
		return qrcode;
	}

	public String getSpName() {
		return spName;
	}

	public String getSpTel() {
		return spTel;
	}

	public String getSpAddress() {
		return spAddress;
	}
}
