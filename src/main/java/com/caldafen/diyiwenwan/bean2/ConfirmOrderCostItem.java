/*
 * Read-only name and amount text of one fee line; the amount is not a number.
 */
package com.caldafen.diyiwenwan.bean2;

import java.io.Serializable;

/**
 * 确认订单的一项费用(feeinfo), 如 商品总价: ¥100.00
 */
public class ConfirmOrderCostItem implements Serializable {

	private String name;//费用名称
	private String value;//金额

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}
}
