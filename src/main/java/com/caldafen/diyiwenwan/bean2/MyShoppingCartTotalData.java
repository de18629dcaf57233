/*
 * Holds the order totals as strings and exposes no accessors.
 */
package com.caldafen.diyiwenwan.bean2;

import java.io.Serializable;

/**
 * 确认订单中的合计(total_data), 页面上的费用由feeinfo显示
 */
public class MyShoppingCartTotalData implements Serializable {

	private String total_price;//总价
	private String return_total_score;//总积分
}
