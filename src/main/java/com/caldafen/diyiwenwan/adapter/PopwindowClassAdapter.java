/*
 * First-level category list in the filter popup; each row shows the category name, the row at
 * selectItem in red and every other row in black.
 */
package com.caldafen.diyiwenwan.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.caldafen.diyiwenwan.R;
import com.caldafen.diyiwenwan.bean.PopwindowClassResource;

import java.util.List;

/**
 * 筛选弹窗-一级分类adapter（选中项字体变色）
 */
public class PopwindowClassAdapter extends PopwindowAdapter<PopwindowClassResource> {

    /**
     * -1 matches no position, since positions start at 0, so no row is red until setSelectItem is
     * called.
     */
    private int selectItem = -1; // 选中的位置

    public PopwindowClassAdapter(List<PopwindowClassResource> list, Context context) {
        super(list, context);
    }

    /**
     * 设置选中的位置
     */
    public void setSelectItem(int selectItem) {
        // Only stores the position; rows recolour the next time the list redraws, such as after
        // notifyDataSetChanged.
        this.selectItem = selectItem;
    }

    @Override
    protected String getName(PopwindowClassResource item) {
        return item.getName();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The base class writes the name first. The colour is then set for both cases because rows
        // are recycled, and a row once red would stay red otherwise.
        convertView = super.getView(position, convertView, parent);
        // 选中项字体变色
        ((TextView) convertView.findViewById(R.id.tv_popwindow_item))
                .setTextColor(position == selectItem ? Color.RED : Color.BLACK);
        return convertView;
    }
}
