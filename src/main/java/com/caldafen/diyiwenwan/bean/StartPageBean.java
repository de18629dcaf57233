/*
 * Read-only id, name and image string for one launch-screen picture; each field stays null unless
 * set from outside.
 */
package com.caldafen.diyiwenwan.bean;

import java.io.Serializable;

/**
 * 启动页图片
 */
public class StartPageBean implements Serializable {

    private String id;
    private String name;
    private String img;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImg() {
        return img;
    }
}
