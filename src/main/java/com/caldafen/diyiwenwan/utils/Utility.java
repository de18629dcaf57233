/*
 * Sets a ListView's height to the sum of its item heights plus the dividers between them, so the
 * list can sit inside a ScrollView without scrolling itself.
 */
package com.caldafen.diyiwenwan.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 嵌套在 ScrollView 中的 ListView 按子项总高度设置高度
 */
public class Utility {

    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View item = adapter.getView(i, null, listView);
            // Builds a fresh view per item and measures it with unspecified width and height, so
            // each item reports its own natural height.
            item.measure(0, 0);
            totalHeight += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // For 3 items and a divider of 2 px, 4 px is added; with no items, Math.max keeps the
        // divider term at 0. The list must already have layout params.
        params.height = totalHeight + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
        listView.setLayoutParams(params);
    }
}
