/*
 * Filter popup list of the business districts nested in an area resource; each row shows the
 * district's name in the base row layout.
 */
package com.caldafen.diyiwenwan.adapter;

import android.content.Context;

import com.caldafen.diyiwenwan.bean.PopwindowLocationResource;

import java.util.List;

/**
 * 筛选弹窗-二级商圈adapter
 */
public class PopwindowSubQuanAdapter extends PopwindowAdapter<PopwindowLocationResource.SubQuan> {

    public PopwindowSubQuanAdapter(List<PopwindowLocationResource.SubQuan> list, Context context) {
        super(list, context);
    }

    @Override
    protected String getName(PopwindowLocationResource.SubQuan item) {
        return item.getName();
    }
}
