/*
 * One deal in the home page list, with id, icon, subtitle, brief, and original and current price.
 * Prices are strings, so comparing or adding them needs parsing first.
 */
package com.caldafen.diyiwenwan.bean;

import java.io.Serializable;

/**
 * 首页-商品列表项
 */
public class HomePageSupperDealList implements Serializable {

    private String id;
    private String icon;
    private String sub_name;
    private String brief;
    private String origin_price;
    private String current_price;

    public String getId() {
        return id;
    }

    public String getIcon() {
        return icon;
    }

    public String getSub_name() {
        return sub_name;
    }

    public String getBrief() {
        return brief;
    }

    public String getOrigin_price() {
        return origin_price;
    }

    public String getCurrent_price() {
        return current_price;
    }
}
