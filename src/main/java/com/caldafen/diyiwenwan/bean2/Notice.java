/*
 * Wrapper for the notice list, read through getList, plus a return flag that only has a setter.
 */
package com.caldafen.diyiwenwan.bean2;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 公告列表
 */
public class Notice implements Serializable {
	private ArrayList<NoticeItem> list;//公告列表
	private int returnFlag;

	public ArrayList<NoticeItem> getList() {
		return list;
	}

	public void setReturnFlag(int returnFlag) {
		this.returnFlag = returnFlag;
	}
}
