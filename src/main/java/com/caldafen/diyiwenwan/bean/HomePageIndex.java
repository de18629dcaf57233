/*
 * One home page grid icon, with its name, image, ctl value and optional jump data.
 */
package com.caldafen.diyiwenwan.bean;

import java.io.Serializable;

/**
 * 首页-九宫格图标
 */
public class HomePageIndex implements Serializable {

    private String name;
    private String img;
    private String ctl;
    private Data data;

    public String getName() {
        return name;
    }

    public String getImg() {
        return img;
    }

    public String getCtl() {
        return ctl;
    }

    /**
     * Returns a new empty Data when none was set, so callers can call getUrl without a null check
     * and get null; that new object is not stored, so changes to it are lost.
     */
    public Data getData() {
        // 没有data的图标也能点击
        return data != null ? data : new Data();
    }

    /**
     * 图标的跳转参数
     */
    public static class Data implements Serializable {

        private String url;

        public String getUrl() {
            return url;
        }
    }
}
