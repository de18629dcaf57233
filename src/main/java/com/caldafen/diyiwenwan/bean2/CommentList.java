/*
 * Review list for one item: whether reviewing is allowed, a title, the average score, the total
 * count, five star fields and the review entries. Only getters exist, so callers cannot change an
 * instance.
 */
package com.caldafen.diyiwenwan.bean2;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 点评列表
 */
public class CommentList implements Serializable {

	private int allow_dp;// 0 不能点评
	private String name;
	private String page_title;
	/**
	 * Unlike the count beside it, this is a float, so an average such as 4.5 needs no parsing.
	 */
	private float buy_dp_avg;// 平均分
	private String buy_dp_sum;// 点评总数
	private String star_1;
	private String star_2;
	private String star_3;
	private String star_4;
	private String star_5;
	private ArrayList<MyReviewItem> item;

	public int getAllow_dp() {
		return allow_dp;
	}

	public String getName() {
		return name;
	}

	public String getPage_title() {
		return page_title;
	}

	public float getBuy_dp_avg() {
		return buy_dp_avg;
	}

	public String getBuy_dp_sum() {
		return buy_dp_sum;
	}

	public String getStar_1() {
		return star_1;
	}

	public String getStar_2() {
		return star_2;
	}

	public String getStar_3() {
		return star_3;
	}

	public String getStar_4() {
		return star_4;
	}

	public String getStar_5() {
		return star_5;
	}

	public ArrayList<MyReviewItem> getItem() {
		return item;
	}
}
