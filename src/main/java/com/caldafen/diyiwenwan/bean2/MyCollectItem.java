/*
 * Read-only favourite entry with id, icon, name, brief, both prices and sold count, all as
 * strings.
 */
package com.caldafen.diyiwenwan.bean2;

import java.io.Serializable;

/**
 * 我的收藏
 */
public class MyCollectItem implements Serializable {
	private String id;//商品id
	private String icon;//图片
	private String sub_name;//名称
	private String brief;//简介
	/**
	 * Both prices are text, so computing a discount means parsing origin_price and current_price
	 * first.
	 */
	private String origin_price;//原价
	private String current_price;//现价
	private String buy_count;//已售

	public String getId() {
		return id;
	}

	public String getIcon() {
		return icon;
	}

	public String getSub_name() {
		return sub_name;
	}

	public String getBrief() {
		return brief;
	}

	public String getOrigin_price() {
		return origin_price;
	}

	public String getCurrent_price() {
		return current_price;
	}

	public String getBuy_count() {
		return buy_count;
	}
}
