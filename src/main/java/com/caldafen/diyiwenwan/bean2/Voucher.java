package com.caldafen.diyiwenwan.bean2;

import java.io.Serializable;

/**
 * 可用的代金券(voucher_list), 页面上由用户输入序列号和密码使用
 */
public class Voucher implements Serializable {

	/**
	 * Only the serial number and name are held; the password the user types is not.
	 */
	private String sn;//序列号
	private String name;//名称
}
