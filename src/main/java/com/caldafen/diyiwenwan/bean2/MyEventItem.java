/*
 * Read-only record of a joined event with id, name, icon, sign-up number and end time, all
 * strings; the end time is text, not a date.
 */
package com.caldafen.diyiwenwan.bean2;

import java.io.Serializable;

/**
 * 我的活动
 */
public class MyEventItem implements Serializable {
	private String id;//活动id
	private String name;//名称
	private String icon;//图片
	private String sn;//报名编号
	private String end_time;//活动结束时间

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getIcon() {
		return icon;
	}

	public String getSn() {
		return sn;
	}

	public String getEnd_time() {
		return end_time;
	}
}
