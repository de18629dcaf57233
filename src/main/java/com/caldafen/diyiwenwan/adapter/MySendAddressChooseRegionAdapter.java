/*
 * Lists the regions at one level of the delivery-address picker, one name per row, with a null
 * list treated as empty.
 */
package com.caldafen.diyiwenwan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.caldafen.diyiwenwan.bean2.DeliveryRegion;

import java.util.ArrayList;

/**
 * 配送地址-->选择国家/省/市/区县
 */
public class MySendAddressChooseRegionAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<DeliveryRegion> datas;

	public MySendAddressChooseRegionAdapter(Context context, ArrayList<DeliveryRegion> datas) {
		super();
		this.context = context;
		this.datas = datas;
	}

	@Override
	public int getCount() {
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
		// The platform layout simple_list_item_1 has a TextView as its root, so both a recycled
		// view and a freshly inflated one can be cast and filled directly.
		TextView tv = (TextView) convertView;
		if (tv == null) {
			tv = (TextView) LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
		}
		tv.setText(datas.get(position).getName());
		return tv;
	}
}
