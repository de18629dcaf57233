/*
 * Holds the data for confirming an order: cart items, delivery, payment and voucher lists, a
 * consignee, totals, account money and an order memo. It also has int fields such as is_coupon,
 * is_delivery, is_score and show_payment, plus the same seven fields as ConfirmOrderCost. There is
 * no explicit constructor, so callers create it empty and fill it through setters. Every accessor
 * stores or returns its value unchanged, by reference for lists and nested objects.
 */
package com.caldafen.diyiwenwan.bean2;

import java.io.Serializable;
import java.util.ArrayList;

public class MyConfirmOrder implements Serializable {

	/**
	 * A double, so amounts like 0.1 are held in binary floating point and may not be exact.
	 */
	private double account_money;
	private String order_memo;
	private String act;
	private ArrayList<MyShoppingCartItem> cart_list2;
	private String city_name;
	/**
	 * Kept as a String rather than a number, so callers must parse it before comparing counts.
	 * Parsing fails on a null or non-numeric value.
	 */
	private String consignee_count;
	private String ctl;
	private ArrayList<Delivery> delivery_list;
	private String has_ecv;
	private String info;
	private int is_coupon;
	private int is_delivery;
	private int is_score;
	private String page_title;
	private ArrayList<Payment> payment_list;
	private ArrayList<Voucher> voucher_list;
	private int returnFlag;
	private String sess_id;
	private int show_payment;
	private int status;
	/**
	 * A single MyShoppingCartTotalData object, separate from cart_list2. Nothing here recomputes
	 * it when the cart list changes.
	 */
	private MyShoppingCartTotalData total_data;
	/**
	 * A single Consignee, unlike ConsigneeList, which holds many.
	 */
	private Consignee consignee_info;
	/**
	 * content, delivery_id and payment_id have getters and setters but are left out of toString,
	 * so a logged order does not show them.
	 */
	private String content;
	/**
	 * delivery_id and payment_id are Strings held apart from delivery_list and payment_list.
	 * Nothing here checks that they match an entry in those lists.
	 */
	private String delivery_id;
	private String payment_id;
	
	
	
	public String getPayment_id() {
		return payment_id;
	}

	public void setPayment_id(String payment_id) {
		this.payment_id = payment_id;
	}

	public String getDelivery_id() {
		return delivery_id;
	}

	public void setDelivery_id(String delivery_id) {
		this.delivery_id = delivery_id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	/**
	 * Returns 0.0 until setAccount_money runs, since the field has no initializer.
	 */
	public double getAccount_money() {
		return account_money;
	}

	public void setAccount_money(double account_money) {
		this.account_money = account_money;
	}

	public String getOrder_memo() {
		return order_memo;
	}

	public void setOrder_memo(String order_memo) {
		this.order_memo = order_memo;
	}

	public String getAct() {
		return act;
	}

	public void setAct(String act) {
		this.act = act;
	}

	public ArrayList<MyShoppingCartItem> getCart_list2() {
		return cart_list2;
	}

	public void setCart_list2(ArrayList<MyShoppingCartItem> cart_list2) {
		this.cart_list2 = cart_list2;
	}

	public String getCity_name() {
		return city_name;
	}

	public void setCity_name(String city_name) {
		this.city_name = city_name;
	}

	public String getConsignee_count() {
		return consignee_count;
	}

	public void setConsignee_count(String consignee_count) {
		this.consignee_count = consignee_count;
	}

	public String getCtl() {
		return ctl;
	}

	public void setCtl(String ctl) {
		this.ctl = ctl;
	}

	/**
	 * Returns the stored list itself, so a caller adding or removing entries changes this order's
	 * list.
	 */
	public ArrayList<Delivery> getDelivery_list() {
		return delivery_list;
	}

	public void setDelivery_list(ArrayList<Delivery> delivery_list) {
		this.delivery_list = delivery_list;
	}

	public String getHas_ecv() {
		return has_ecv;
	}

	public void setHas_ecv(String has_ecv) {
		this.has_ecv = has_ecv;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public int getIs_coupon() {
		return is_coupon;
	}

	public void setIs_coupon(int is_coupon) {
		this.is_coupon = is_coupon;
	}

	public int getIs_delivery() {
		return is_delivery;
	}

	public void setIs_delivery(int is_delivery) {
		this.is_delivery = is_delivery;
	}

	public int getIs_score() {
		return is_score;
	}

	public void setIs_score(int is_score) {
		this.is_score = is_score;
	}

	public String getPage_title() {
		return page_title;
	}

	public void setPage_title(String page_title) {
		this.page_title = page_title;
	}

	public ArrayList<Payment> getPayment_list() {
		return payment_list;
	}

	public void setPayment_list(ArrayList<Payment> payment_list) {
		this.payment_list = payment_list;
	}

	public int getReturnFlag() {
		return returnFlag;
	}

	public void setReturnFlag(int returnFlag) {
		this.returnFlag = returnFlag;
	}

	public String getSess_id() {
		return sess_id;
	}

	public void setSess_id(String sess_id) {
		this.sess_id = sess_id;
	}

	public int getShow_payment() {
		return show_payment;
	}

	public void setShow_payment(int show_payment) {
		this.show_payment = show_payment;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public MyShoppingCartTotalData getTotal_data() {
		return total_data;
	}

	public void setTotal_data(MyShoppingCartTotalData total_data) {
		this.total_data = total_data;
	}

	public Consignee getConsignee_info() {
		return consignee_info;
	}

	public void setConsignee_info(Consignee consignee_info) {
		this.consignee_info = consignee_info;
	}

	public ArrayList<Voucher> getVoucher_list() {
		return voucher_list;
	}

	public void setVoucher_list(ArrayList<Voucher> voucher_list) {
		this.voucher_list = voucher_list;
	}

	@Override
	public String toString() {
		// Lists print element by element through their own toString, and null fields print as
		// null.
		return "MyConfirmOrder [account_money=" + account_money
				+ ", order_memo=" + order_memo + ", act=" + act
				+ ", cart_list2=" + cart_list2 + ", city_name=" + city_name
				+ ", consignee_count=" + consignee_count + ", ctl=" + ctl
				+ ", delivery_list=" + delivery_list + ", has_ecv=" + has_ecv
				+ ", info=" + info + ", is_coupon=" + is_coupon
				+ ", is_delivery=" + is_delivery + ", is_score=" + is_score
				+ ", page_title=" + page_title + ", payment_list="
				+ payment_list + ", voucher_list=" + voucher_list
				+ ", returnFlag=" + returnFlag + ", sess_id=" + sess_id
				+ ", show_payment=" + show_payment + ", status=" + status
				+ ", total_data=" + total_data + ", consignee_info="
				+ consignee_info + "]";
	}

	

	
}
