/*
 * One points-shop item with id, icon, subtitle, brief and its points cost deal_score, which is
 * kept as a string.
 */
package com.caldafen.diyiwenwan.bean;

import java.io.Serializable;

/**
 * 积分商品列表项
 */
public class HomepageIntegral implements Serializable {

    private String id;
    private String icon;
    private String sub_name;
    private String brief;
    private String deal_score;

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

    public String getDeal_score() {
        return deal_score;
    }
}
