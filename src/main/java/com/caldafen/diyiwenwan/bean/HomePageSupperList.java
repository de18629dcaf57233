/*
 * One merchant or store list entry, with id, name, preview image, address, phone and distance. All
 * fields are strings read through getters, and the class has no setters.
 */
package com.caldafen.diyiwenwan.bean;

import java.io.Serializable;

/**
 * 商家(门店)列表项
 */
public class HomePageSupperList implements Serializable {

    private String id;
    private String name;
    private String preview;
    private String address;
    private String tel;
    private String distance;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPreview() {
        return preview;
    }

    public String getAddress() {
        return address;
    }

    public String getTel() {
        return tel;
    }

    public String getDistance() {
        return distance;
    }
}
