/*
 * One event in the home page list, with id, icon, name, sign-up count, formatted remaining time
 * and distance. Every value, count and distance included, is a string, so any arithmetic needs
 * parsing first.
 */
package com.caldafen.diyiwenwan.bean;

import java.io.Serializable;

/**
 * 首页-活动列表项
 */
public class HomePageEventList implements Serializable {

    private String id;
    private String icon;
    private String name;
    private String submit_count;
    private String sheng_time_format;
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

    public String getSubmit_count() {
        return submit_count;
    }

    public String getSheng_time_format() {
        return sheng_time_format;
    }

    public String getDistance() {
        return distance;
    }
}
