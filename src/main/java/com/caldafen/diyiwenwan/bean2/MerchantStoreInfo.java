/*
 * Read-only merchant name; nothing in this class assigns it.
 */
package com.caldafen.diyiwenwan.bean2;

import java.io.Serializable;

/**
 * 商家信息
 */
public class MerchantStoreInfo implements Serializable {

	private String name;

	public String getName() {
		return name;
	}
}
