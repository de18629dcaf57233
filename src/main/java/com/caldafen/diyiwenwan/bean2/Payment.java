/*
 * Read-only id and name of one payment method, both strings.
 */
package com.caldafen.diyiwenwan.bean2;

import java.io.Serializable;

/**
 * 支付方式
 */
public class Payment implements Serializable {

	private String id;//支付方式id
	private String name;//支付方式名称

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
