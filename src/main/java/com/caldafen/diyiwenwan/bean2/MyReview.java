/*
 * Wrapper for the user's review list, read through getItem, plus a return flag that only has a
 * setter.
 */
package com.caldafen.diyiwenwan.bean2;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 我的点评
 */
public class MyReview implements Serializable {
	private ArrayList<MyReviewItem> item;//点评列表
	private int returnFlag;

	public ArrayList<MyReviewItem> getItem() {
		return item;
	}

	public void setReturnFlag(int returnFlag) {
		this.returnFlag = returnFlag;
	}
}
