/*
 * Read-only cart line with ids, icon, name, quantity as text, prices as doubles and point values
 * as ints.
 */
package com.caldafen.diyiwenwan.bean2;

import java.io.Serializable;

/**
 * 购物车中的一项商品
 */
public class MyShoppingCartItem implements Serializable {

	private String id;//购物车项id
	private String deal_id;//商品id
	private String icon;//图片
	private String sub_name;//商品名
	private String number;//数量
	private double unit_price;//单价
	/**
	 * The total is stored as given, not derived; nothing here checks that number "2" with
	 * unit_price 9.5 gives 19.0.
	 */
	private double total_price;//总价
	private int return_score;//单件积分
	/**
	 * This is likewise stored, not computed from return_score times number.
	 */
	private int return_total_score;//总积分

	public String getId() {
		return id;
	}

	public String getDeal_id() {
		return deal_id;
	}

	public String getIcon() {
		return icon;
	}

	public String getSub_name() {
		return sub_name;
	}

	public String getNumber() {
		return number;
	}

	public double getUnit_price() {
		return unit_price;
	}

	public double getTotal_price() {
		return total_price;
	}

	public int getReturn_score() {
		return return_score;
	}

	public int getReturn_total_score() {
		return return_total_score;
	}
}
