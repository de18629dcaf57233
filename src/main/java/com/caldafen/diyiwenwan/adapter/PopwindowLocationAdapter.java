/*
 * Filter popup list for areas, and for brands, which use the same resource type; each row shows
 * the item's name.
 */
package com.caldafen.diyiwenwan.adapter;

import android.content.Context;

import com.caldafen.diyiwenwan.bean.PopwindowLocationResource;

import java.util.List;

/**
 * 筛选弹窗-地区（品牌）adapter
 */
public class PopwindowLocationAdapter extends PopwindowAdapter<PopwindowLocationResource> {

    public PopwindowLocationAdapter(List<PopwindowLocationResource> list, Context context) {
        super(list, context);
    }

    @Override
    protected String getName(PopwindowLocationResource item) {
        return item.getName();
    }
}
