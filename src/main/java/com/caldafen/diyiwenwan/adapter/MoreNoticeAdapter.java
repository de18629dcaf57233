/*
 * Turns notice entries into rows showing each notice's name and creation time. Row views are
 * reused through a holder kept in the tag. The list can be swapped with setDatas.
 */
package com.caldafen.diyiwenwan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.caldafen.diyiwenwan.R;
import com.caldafen.diyiwenwan.bean2.NoticeItem;

import java.util.ArrayList;

/**
 * 更多-->公告列表
 */
public class MoreNoticeAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<NoticeItem> datas;

	public MoreNoticeAdapter(Context context, ArrayList<NoticeItem> datas) {
		super();
		this.context = context;
		this.datas = datas;
	}

	/**
	 * Only the reference is replaced; the list view redraws after the caller invokes
	 * notifyDataSetChanged.
	 */
	public void setDatas(ArrayList<NoticeItem> datas) {
		this.datas = datas;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so a null can be passed in while data is still loading.
		return datas == null ? 0 : datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Views are looked up once, when the row is inflated; reused rows get them back from
			// the tag.
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.more_notice_item, parent, false);
			holder.name = (TextView) convertView.findViewById(R.id.more_notice_item_name);
			holder.createTime = (TextView) convertView.findViewById(R.id.more_notice_item_create_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		NoticeItem item = datas.get(position);
		holder.name.setText(item.getName());
		holder.createTime.setText(item.getCreate_time());
		return convertView;
	}

	class ViewHolder {
		TextView name;
		TextView createTime;
	}
}
