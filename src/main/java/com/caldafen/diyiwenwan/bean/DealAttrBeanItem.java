/*
 * One choice within an attribute group, with id, name and its added price kept as a string rather
 * than a number.
 */
package com.caldafen.diyiwenwan.bean;

import java.io.Serializable;

/**
 * 商品属性组中的一项
 */
public class DealAttrBeanItem implements Serializable {

	private String id;
	private String name;
	private String price;// 加价

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getPrice() {
		return price;
	}
}
