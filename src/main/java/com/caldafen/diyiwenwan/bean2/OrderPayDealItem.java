/*
 * Read-only line item of an order: product ids and names, quantity and prices as text, delivery,
 * arrival and refund codes, the consumed count and the review id.
 */
package com.caldafen.diyiwenwan.bean2;

import java.io.Serializable;

/**
 * 订单中的一项商品
 */
public class OrderPayDealItem implements Serializable {

	private String id;//订单项id
	private String deal_id;//商品id
	private String deal_icon;//图片
	private String name;//商品名称
	private String sub_name;//商品短名
	private String number;//数量
	private String unit_price;//单价
	private String total_price;//总价
	/**
	 * This code and the two status codes below it are strings, so compare them with equals on "0",
	 * "1" and so on, never as ints.
	 */
	private String delivery_status;//0:未发货 1:已发货 5:无需发货
	private String is_arrival;//0:未到货 1:已收货 2:没收到货
	private String is_refund;//1:支持退款
	private String refund_status;//0:未退款 1:审核中 2:已退款 3:不允许退款
	private int consume_count;//已消费数量
	private int dp_id;//点评id, 大于0为已点评

	public String getId() {
		return id;
	}

	public String getDeal_id() {
		return deal_id;
	}

	public String getDeal_icon() {
		return deal_icon;
	}

	public String getName() {
		return name;
	}

	public String getSub_name() {
		return sub_name;
	}

	public String getNumber() {
		return number;
	}

	public String getUnit_price() {
		return unit_price;
	}

	public String getTotal_price() {
		return total_price;
	}

	public String getDelivery_status() {
		return delivery_status;
	}

	public String getIs_arrival() {
		return is_arrival;
	}

	public String getIs_refund() {
		return is_refund;
	}

	public String getRefund_status() {
		return refund_status;
	}

	public int getConsume_count() {
		return consume_count;
	}

	public int getDp_id() {
		return dp_id;
	}

	@Override
	public String toString() {
		return "OrderPayDealItem [id=" + id + ", deal_id=" + deal_id
				+ ", name=" + name + ", dp_id=" + dp_id + "]";
	}
}
