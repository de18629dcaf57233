/*
 * Holds four String fields with getters only. No setter or constructor here assigns them, so they
 * read as null unless filled some other way.
 */
package com.caldafen.diyiwenwan.bean2;

import java.io.Serializable;

public class InformationPageData implements Serializable{
	private String title;
	private String brief;
	private String icon;
	private String url;

	public String getTitle() {
		return title;
	}

	public String getBrief() {
		return brief;
	}

	public String getIcon() {
		return icon;
	}

	public String getUrl() {
		return url;
	}
}
