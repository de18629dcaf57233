/*
 * Lists the stores that support one deal on its detail page, each row showing name, address and
 * phone. A row is inflated once and its three text views are kept in a ViewHolder stored as the
 * view's tag, so later binds only set text.
 */
package com.caldafen.diyiwenwan.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.caldafen.diyiwenwan.R;
import com.caldafen.diyiwenwan.bean.SupperLocation;

import java.util.List;

/*
 * 详情页-支持门店adapter
 * */
public class SupperLocationAdapter extends BaseAdapter {

	private List<SupperLocation> list;
	private LayoutInflater inflater;

	public SupperLocationAdapter(List<SupperLocation> list, Context context) {
		this.list = list;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		if (list != null) {
			return list.size();
		}
		return 0;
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
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.adapter_supper_location, parent, false);
			holder = new ViewHolder();
			holder.tv_name = (TextView) convertView.findViewById(R.id.supper_location_name);
			holder.tv_addr = (TextView) convertView.findViewById(R.id.supper_location_addr);
			holder.tv_tel = (TextView) convertView.findViewById(R.id.supper_location_tel);
			convertView.setTag(holder);
		} else {
			// The tag is always a ViewHolder, because only this method sets it, right after
			// inflating the row.
			holder = (ViewHolder) convertView.getTag();
		}
		SupperLocation item = list.get(position);
		holder.tv_name.setText(item.getName());
		// TextUtils.isEmpty is true for both null and "", so a missing address shows the
		// placeholder text instead of a blank line.
		holder.tv_addr.setText(TextUtils.isEmpty(item.getAddress()) ? "暂无地址信息" : item.getAddress());
		// An empty phone sets "", which also clears a recycled row's old number; otherwise 12345
		// shows as "电话：12345".
		holder.tv_tel.setText(TextUtils.isEmpty(item.getTel()) ? "" : "电话：" + item.getTel());
		return convertView;
	}

	class ViewHolder {
		private TextView tv_name;
		private TextView tv_addr;
		private TextView tv_tel;
	}
}
