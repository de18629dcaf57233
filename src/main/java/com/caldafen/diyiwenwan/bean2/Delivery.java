/*
 * Read-only id and name of one delivery method, both strings.
 */
package com.caldafen.diyiwenwan.bean2;

import java.io.Serializable;

/**
 * 配送方式
 */
public class Delivery implements Serializable {

	private String id;//配送方式id
	private String name;//配送方式名称

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
