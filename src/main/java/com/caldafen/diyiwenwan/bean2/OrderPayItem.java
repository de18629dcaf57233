/*
 * Read-only order with id, number, total, item count in field c, status text, creation time,
 * payment and completion codes, and its product lines.
 */
package com.caldafen.diyiwenwan.bean2;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 我的订单中的一个订单
 */
public class OrderPayItem implements Serializable {

	private String id;//订单id
	private String order_sn;//订单编号
	private String total_price;//订单总价
	private String c;//商品数量
	private String status;//订单状态(文字)
	private String create_time;//下单时间
	/**
	 * Compare as a string, for example "2".equals(getPay_status()) for a paid order.
	 */
	private String pay_status;//0:未付款 2:已付款
	private String order_status;//0:未结单 1:已结单
	private ArrayList<OrderPayDealItem> deal_order_item;//订单中的商品

	public String getId() {
		return id;
	}

	public String getOrder_sn() {
		return order_sn;
	}

	public String getTotal_price() {
		return total_price;
	}

	public String getC() {
		return c;
	}

	public String getStatus() {
		return status;
	}

	public String getCreate_time() {
		return create_time;
	}

	public String getPay_status() {
		return pay_status;
	}

	public String getOrder_status() {
		return order_status;
	}

	public ArrayList<OrderPayDealItem> getDeal_order_item() {
		return deal_order_item;
	}

	@Override
	public String toString() {
		// The item list is nested; ArrayList.toString renders each element through
		// OrderPayDealItem.toString, giving deal_order_item=[OrderPayDealItem [...]], and a null
		// list prints as null.
		return "OrderPayItem [id=" + id + ", order_sn=" + order_sn
				+ ", pay_status=" + pay_status + ", order_status="
				+ order_status + ", deal_order_item=" + deal_order_item + "]";
	}
}
