package com.caldafen.diyiwenwan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.caldafen.diyiwenwan.R;
import com.caldafen.diyiwenwan.bean.PopwindowLocationResource;

import java.util.List;

/**
 * 筛选弹窗-地区（品牌）adapter
 */
public class PopwindowLocationAdapter extends BaseAdapter {

    private List<PopwindowLocationResource> list;
    private Context context;
    private LayoutInflater layoutInflater;

    public PopwindowLocationAdapter(List<PopwindowLocationResource> list, Context context) {
        this.list = list;
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
    }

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
        TextView tv_name;
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.activity_popwindow_item, parent, false);
        }
        tv_name = (TextView) convertView.findViewById(R.id.tv_popwindow_item);
        tv_name.setText(list.get(position).getName());
        return convertView;
    }
}
