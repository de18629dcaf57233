/*
 * Read-only paging info holding only the total page count.
 */
package com.caldafen.diyiwenwan.bean2;

import java.io.Serializable;

/**
 * 分页信息
 */
public class Page implements Serializable {
	private int page_total;//总页数

	public int getPage_total() {
		return page_total;
	}
}
