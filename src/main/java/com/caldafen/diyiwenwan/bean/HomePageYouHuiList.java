/*
 * One coupon in the home page list: id, icon, name, short list description, download count, end
 * time and distance. Counts, times and distance are all strings, so sorting or comparing them as
 * numbers or dates needs parsing first.
 */
package com.caldafen.diyiwenwan.bean;

import java.io.Serializable;

/**
 * 首页-优惠券列表项
 */
public class HomePageYouHuiList implements Serializable {

    private String id;
    private String icon;
    private String name;
    private String list_brief;
    private String down_count;
    private String end_time;
    private String distance;

    public String getId() {
        return id;
    }

    public String getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }

    public String getList_brief() {
        return list_brief;
    }

    public String getDown_count() {
        return down_count;
    }

    public String getEnd_time() {
        return end_time;
    }

    public String getDistance() {
        return distance;
    }
}
