/*
 * Base for the filter popup lists. It holds the item list and an inflater, builds every row from
 * one shared layout, and asks the subclass through getName for the text to show. Subclasses differ
 * only in item type, and may override getView to restyle a row after this class fills it.
 */
package com.caldafen.diyiwenwan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.caldafen.diyiwenwan.R;

import java.util.List;

/**
 * 筛选弹窗的列表adapter：每行显示一项的名称
 */
public abstract class PopwindowAdapter<T> extends BaseAdapter {

    private List<T> list;
    private LayoutInflater layoutInflater;

    public PopwindowAdapter(List<T> list, Context context) {
        this.list = list;
        layoutInflater = LayoutInflater.from(context);
    }

    // 一项的名称
    protected abstract String getName(T item);

    @Override
    public int getCount() {
        return list != null ? list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Passing the parent with false gives the row the parent's layout params without
            // attaching it; the list attaches it itself.
            convertView = layoutInflater.inflate(R.layout.activity_popwindow_item, parent, false);
        }
        TextView tv_name = (TextView) convertView.findViewById(R.id.tv_popwindow_item);
        tv_name.setText(getName(list.get(position)));
        return convertView;
    }
}
