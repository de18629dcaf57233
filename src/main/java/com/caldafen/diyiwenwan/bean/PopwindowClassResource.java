/*
 * A first-level category for the filter popup, with id, name and its second-level categories in
 * bcate_type. getBcate_type returns the stored list itself, which is null when none was set.
 */
package com.caldafen.diyiwenwan.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 筛选弹窗-分类（bcate_list），含二级分类 bcate_type
 */
public class PopwindowClassResource implements Serializable {
    private String id;
    private String name;
    private List<SubResource> bcate_type;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<SubResource> getBcate_type() {
        return bcate_type;
    }

    /**
     * 二级分类
     */
    public static class SubResource implements Serializable {
        private String id;
        /**
         * cate_id matches the key name MyRequestData sends for the first-level category.
         */
        private String cate_id;
        private String name;

        public String getId() {
            return id;
        }

        public String getCate_id() {
            return cate_id;
        }

        public String getName() {
            return name;
        }
    }
}
