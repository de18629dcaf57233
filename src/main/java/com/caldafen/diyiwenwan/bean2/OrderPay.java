/*
 * Reply for the orders page: the order list, paging info whose page_total gives the page count,
 * and a return flag that can only be set.
 */
package com.caldafen.diyiwenwan.bean2;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 我的订单列表(ctl=uc_order)返回的数据
 */
public class OrderPay implements Serializable {

	private ArrayList<OrderPayItem> item;//订单
	private Page page;//分页
	private int returnFlag;

	public ArrayList<OrderPayItem> getItem() {
		return item;
	}

	public Page getPage() {
		return page;
	}

	public void setReturnFlag(int returnFlag) {
		this.returnFlag = returnFlag;
	}
}
