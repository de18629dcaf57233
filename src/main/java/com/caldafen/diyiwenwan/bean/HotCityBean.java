/*
 * One hot city entry with its id and display name, read only through getters.
 */
package com.caldafen.diyiwenwan.bean;

import java.io.Serializable;

/**
 * 热门城市
 */
public class HotCityBean implements Serializable {

    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
