/*
 * Read-only notice entry of id, title and publish time; the time is plain text, not a date.
 */
package com.caldafen.diyiwenwan.bean2;

import java.io.Serializable;

/**
 * 公告
 */
public class NoticeItem implements Serializable {
	private String id;//公告id
	private String name;//标题
	private String create_time;//发布时间

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getCreate_time() {
		return create_time;
	}
}
