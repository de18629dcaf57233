/*
 * Mutable region node with an id, a parent id, a name and a level; each field has a getter and a
 * setter.
 */
package com.caldafen.diyiwenwan.bean2;

import java.io.Serializable;

/**
 * 配送地区
 */
public class DeliveryRegion implements Serializable {
	private String id;//地区id
	/**
	 * Matching each pid to another region's id links the regions into a tree.
	 */
	private String pid;//上级地区id
	private String name;//名称
	private String region_level;//1:国家 2:省 3:市 4:区县

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getRegion_level() {
		return region_level;
	}

	public void setRegion_level(String region_level) {
		this.region_level = region_level;
	}
}
