/*
 * Read-only single review holding author, text, time, score, and two lists of image strings for
 * thumbnails and originals.
 */
package com.caldafen.diyiwenwan.bean2;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 点评
 */
public class MyReviewItem implements Serializable {
	private String user_name;//点评人
	private String content;//点评内容
	private String create_time;//点评时间
	/**
	 * The score is a string, so a star display or a sum must parse it first.
	 */
	private String point;//评分
	private ArrayList<String> images;//缩略图
	private ArrayList<String> oimages;//原图

	public String getUser_name() {
		return user_name;
	}

	public String getContent() {
		return content;
	}

	public String getCreate_time() {
		return create_time;
	}

	public String getPoint() {
		return point;
	}

	public ArrayList<String> getImages() {
		return images;
	}

	public ArrayList<String> getOimages() {
		return oimages;
	}
}
