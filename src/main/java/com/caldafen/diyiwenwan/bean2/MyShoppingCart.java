/*
 * Holds the cart reply: a points-goods flag read as an int, plus a return flag and an item list
 * that have setters only.
 */
package com.caldafen.diyiwenwan.bean2;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 购物车(ctl=cart)返回的数据
 * 服务器的cart_list是以id为键的对象, 由购物车页面另行解析后放入cart_list2
 */
public class MyShoppingCart implements Serializable {

	private int is_score;//1:积分商品
	private int returnFlag;
	private ArrayList<MyShoppingCartItem> cart_list2;

	public int getIs_score() {
		return is_score;
	}

	public void setReturnFlag(int returnFlag) {
		this.returnFlag = returnFlag;
	}

	public void setCart_list2(ArrayList<MyShoppingCartItem> cart_list2) {
		this.cart_list2 = cart_list2;
	}
}
