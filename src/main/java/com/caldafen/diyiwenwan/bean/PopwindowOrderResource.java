/*
 * Holds a code and a display name with getters only; nothing in this class assigns either field.
 */
package com.caldafen.diyiwenwan.bean;

import java.io.Serializable;

/**
 * 筛选弹窗-排序（navs）
 */
public class PopwindowOrderResource implements Serializable {
    private String code;
    private String name;

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }
}
