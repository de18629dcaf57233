/*
 * One attribute group of a deal: its id, its name and the items that belong to it, all read only
 * through getters.
 */
package com.caldafen.diyiwenwan.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 商品属性组
 */
public class DealAttrBean implements Serializable {

	private String id;
	private String name;
	private ArrayList<DealAttrBeanItem> attr_list;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public ArrayList<DealAttrBeanItem> getAttr_list() {
		return attr_list;
	}
}
