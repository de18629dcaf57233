/*
 * Supplies the rows of the delivery-method chooser on the confirm-order screen, one Delivery per
 * row showing only its name. getCount treats a null list as empty, and getView inflates the row
 * layout only when no recycled view is given, then writes the name on every call.
 */
package com.caldafen.diyiwenwan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.caldafen.diyiwenwan.R;
import com.caldafen.diyiwenwan.bean2.Delivery;

import java.util.ArrayList;

/**
 * 确认订单-->配送方式选择框
 */
public class MyConfirmOrderSendStyleAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Same list object the caller passed in, so items the caller adds show up only after
	 * notifyDataSetChanged.
	 */
	private ArrayList<Delivery> datas;

	public MyConfirmOrderSendStyleAdapter(Context context, ArrayList<Delivery> datas) {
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
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.myaccount_confirmorder_sendstyle_item, null);
		}
		// The text view is looked up on every bind, because no holder is cached on the row.
		TextView name = (TextView) convertView.findViewById(R.id.myaccount_confirmorder_sendstyle_name);
		name.setText(datas.get(position).getName());
		return convertView;
	}
}
