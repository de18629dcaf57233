/*
 * Read-only coupon bean with string fields only. It has no setters or constructor, so its values
 * can only come from reflection-based parsing such as Gson's.
 */
package com.caldafen.diyiwenwan.bean2;

import java.io.Serializable;

/**
 * 我的优惠券
 */
public class MyCouponItem implements Serializable {
	private String id;//优惠券id
	private String name;//名称
	private String icon;//图片
	private String youhui_sn;//券号
	private String end_time;//有效期至

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getIcon() {
		return icon;
	}

	public String getYouhui_sn() {
		return youhui_sn;
	}

	public String getEnd_time() {
		return end_time;
	}
}
