/*
 * Home page carousel ad, holding only the image location as a string.
 */
package com.caldafen.diyiwenwan.bean;

import java.io.Serializable;

/**
 * 首页-轮播广告
 */
public class HomePageAdBean implements Serializable {

    private String img;

    public String getImg() {
        return img;
    }
}
