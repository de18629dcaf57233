/*
 * Filter popup list of the second-level categories nested in a first-level category; each row
 * shows the subcategory's name in the base row layout.
 */
package com.caldafen.diyiwenwan.adapter;

import android.content.Context;

import com.caldafen.diyiwenwan.bean.PopwindowClassResource;

import java.util.List;

/**
 * 筛选弹窗-二级分类adapter
 */
public class PopwindowSubClassAdapter extends PopwindowAdapter<PopwindowClassResource.SubResource> {

    public PopwindowSubClassAdapter(List<PopwindowClassResource.SubResource> list, Context context) {
        super(list, context);
    }

    @Override
    protected String getName(PopwindowClassResource.SubResource item) {
        return item.getName();
    }
}
