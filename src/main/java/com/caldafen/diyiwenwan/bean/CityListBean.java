/*
 * Serializable holder for one entry of the city list: an id and a display name, read only through
 * getters.
 */
package com.caldafen.diyiwenwan.bean;

import java.io.Serializable;

/**
 * 城市列表项
 */
public class CityListBean implements Serializable {

    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
