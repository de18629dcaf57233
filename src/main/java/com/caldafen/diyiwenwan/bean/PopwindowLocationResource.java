/*
 * An area entry for the filter popup, with id, name and its business districts in quan_sub; brand
 * entries reuse this type. getQuan_sub returns the stored list, which is null when none was set.
 */
package com.caldafen.diyiwenwan.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 筛选弹窗-地区（quan_list，含二级商圈 quan_sub）；品牌（brand_list）也用它
 */
public class PopwindowLocationResource implements Serializable {
    private String id;
    private String name;
    private List<SubQuan> quan_sub;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<SubQuan> getQuan_sub() {
        return quan_sub;
    }

    /**
     * 二级商圈
     */
    public static class SubQuan implements Serializable {
        /**
         * A business district carries only an id and a name.
         */
        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
