/*
 * Passes GridView an AT_MOST height limit instead of the parent's height spec, so its measured
 * height covers all items.
 */
package com.caldafen.diyiwenwan.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 展开全部子项的 GridView，用在 ScrollView 或列表项中
 */
public class MyGridView extends GridView {

    public MyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 536870911 fits within MeasureSpec's size bits, and AT_MOST lets GridView add up the
        // heights of all rows.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
