/*
 * Filter popup list of sort orders; each row shows the order's name in the base class's shared row
 * layout.
 */
package com.caldafen.diyiwenwan.adapter;

import android.content.Context;

import com.caldafen.diyiwenwan.bean.PopwindowOrderResource;

import java.util.List;

/**
 * 筛选弹窗-排序adapter
 */
public class PopwindowOrderAdapter extends PopwindowAdapter<PopwindowOrderResource> {

    public PopwindowOrderAdapter(List<PopwindowOrderResource> list, Context context) {
        super(list, context);
    }

    @Override
    protected String getName(PopwindowOrderResource item) {
        return item.getName();
    }
}
