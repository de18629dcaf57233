/*
 * Turns order cost entries into rows of name and value text, reusing a row view when one is given.
 * The two text views are looked up again on every bind.
 */
package com.caldafen.diyiwenwan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.caldafen.diyiwenwan.R;
import com.caldafen.diyiwenwan.bean2.ConfirmOrderCostItem;

import java.util.ArrayList;

/**
 * 确认订单-->费用明细
 */
public class MyConfirmOrderItemCostAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<ConfirmOrderCostItem> datas;

	public MyConfirmOrderItemCostAdapter(Context context, ArrayList<ConfirmOrderCostItem> datas) {
		this.context = context;
		this.datas = datas;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so no rows are shown.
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
			// A new row is inflated only when no reusable view is passed in.
			convertView = LayoutInflater.from(context).inflate(R.layout.myaccount_confirmorder_item_cost_item, null);
		}
		ConfirmOrderCostItem item = datas.get(position);
		TextView name = (TextView) convertView.findViewById(R.id.myaccount_confirmorder_cost_name);
		TextView value = (TextView) convertView.findViewById(R.id.myaccount_confirmorder_cost_value);
		name.setText(item.getName());
		// Both fields are set on every bind, so a reused row never keeps another item's text.
		value.setText(item.getValue());
		return convertView;
	}
}
