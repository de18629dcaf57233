/*
 * One field of an event sign-up form. Its id, label and allowed values are only read, while result
 * is the one value code sets, holding what the user entered or picked.
 */
package com.caldafen.diyiwenwan.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 活动报名表单字段
 */
public class EventField implements Serializable {

	private String id;// 字段id
	private String field_show_name;// 字段显示名
	private List<String> value_scope;// 可选值，多于1个时显示下拉
	private String result;// 用户填写或选中的值

	public String getId() {
		return id;
	}

	public String getField_show_name() {
		return field_show_name;
	}

	public List<String> getValue_scope() {
		return value_scope;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}
}
