/*
 * Holds one order line as fourteen plain String fields, with no parsing, validation or derived
 * values: prices, counts and flags such as is_refund stay as text, so any arithmetic or comparison
 * is left to callers. Instances are built either empty and filled through setters or all at once
 * through the full constructor. Implementing Serializable lets them be written out whole or
 * carried inside OrderRefundBean.
 */
package com.caldafen.diyiwenwan.bean;

import java.io.Serializable;

public class OrderDetailBean implements Serializable{
	private String consume_count;
	private String deal_icon;
	private String deal_id;
	private String delivery_status;
	private String dp_id;
	private String id;
	private String is_arrival;
	private String is_refund;
	private String name;
	private String number;
	private String refund_status;
	private String sub_name;
	private String total_price;
	private String unit_price;
	/**
	 * Leaves every field null until its setter runs, and the getters return that null unchanged.
	 */
	public OrderDetailBean() {
		super();
	}
	/**
	 * Takes all fourteen values by position, all typed String, so two arguments swapped by mistake
	 * still compile and land in the wrong fields; the order follows the field declarations.
	 */
	public OrderDetailBean(String consume_count, String deal_icon,
			String deal_id, String delivery_status, String dp_id, String id,
			String is_arrival, String is_refund, String name, String number,
			String refund_status, String sub_name, String total_price,
			String unit_price) {
		super();
		this.consume_count = consume_count;
		this.deal_icon = deal_icon;
		this.deal_id = deal_id;
		this.delivery_status = delivery_status;
		this.dp_id = dp_id;
		this.id = id;
		this.is_arrival = is_arrival;
		this.is_refund = is_refund;
		this.name = name;
		this.number = number;
		this.refund_status = refund_status;
		this.sub_name = sub_name;
		this.total_price = total_price;
		this.unit_price = unit_price;
	}
	public String getConsume_count() {
		return consume_count;
	}
	public void setConsume_count(String consume_count) {
		this.consume_count = consume_count;
	}
	public String getDeal_icon() {
		return deal_icon;
	}
	public void setDeal_icon(String deal_icon) {
		this.deal_icon = deal_icon;
	}
	public String getDeal_id() {
		return deal_id;
	}
	public void setDeal_id(String deal_id) {
		this.deal_id = deal_id;
	}
	public String getDelivery_status() {
		return delivery_status;
	}
	public void setDelivery_status(String delivery_status) {
		this.delivery_status = delivery_status;
	}
	public String getDp_id() {
		return dp_id;
	}
	public void setDp_id(String dp_id) {
		this.dp_id = dp_id;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getIs_arrival() {
		return is_arrival;
	}
	public void setIs_arrival(String is_arrival) {
		this.is_arrival = is_arrival;
	}
	public String getIs_refund() {
		return is_refund;
	}
	public void setIs_refund(String is_refund) {
		this.is_refund = is_refund;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getNumber() {
		return number;
	}
	public void setNumber(String number) {
		this.number = number;
	}
	public String getRefund_status() {
		return refund_status;
	}
	public void setRefund_status(String refund_status) {
		this.refund_status = refund_status;
	}
	public String getSub_name() {
		return sub_name;
	}
	public void setSub_name(String sub_name) {
		this.sub_name = sub_name;
	}
	/**
	 * Returned as stored text, so a total such as "12.50" must be parsed by the caller before any
	 * sum, and nothing here checks it against unit_price times number.
	 */
	public String getTotal_price() {
		return total_price;
	}
	public void setTotal_price(String total_price) {
		this.total_price = total_price;
	}
	public String getUnit_price() {
		return unit_price;
	}
	public void setUnit_price(String unit_price) {
		this.unit_price = unit_price;
	}
	@Override
	public String toString() {
		// Joins every field as name=value pairs in declaration order; a null field is printed as
		// the word null rather than throwing.
		return "OrderDetailBean [consume_count=" + consume_count
				+ ", deal_icon=" + deal_icon + ", deal_id=" + deal_id
				+ ", delivery_status=" + delivery_status + ", dp_id=" + dp_id
				+ ", id=" + id + ", is_arrival=" + is_arrival + ", is_refund="
				+ is_refund + ", name=" + name + ", number=" + number
				+ ", refund_status=" + refund_status + ", sub_name=" + sub_name
				+ ", total_price=" + total_price + ", unit_price=" + unit_price
				+ "]";
	}

	
	
	
	
}
