/*
 * Read-only store record of id, name, address and phone number, all strings; nothing in this class
 * assigns them.
 */
package com.caldafen.diyiwenwan.bean;

import java.io.Serializable;

/**
 * 支持的门店
 */
public class SupperLocation implements Serializable {

	private String id;
	private String name;
	private String address;
	private String tel;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getAddress() {
		return address;
	}

	public String getTel() {
		return tel;
	}
}
