/*
 * Shows the name of each DealAttrBeanItem as a single text row from adapter_deal_attrs_item and
 * reuses rows through a ViewHolder tag.
 */
package com.caldafen.diyiwenwan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.caldafen.diyiwenwan.R;
import com.caldafen.diyiwenwan.bean.DealAttrBeanItem;

import java.util.ArrayList;

public class ItemAttrsAdapter extends BaseAdapter {
	private ArrayList<DealAttrBeanItem> attr_list;
	private Context context; 
	private LayoutInflater Inflater;
	
	public ItemAttrsAdapter(ArrayList<DealAttrBeanItem> attr_list, Context context) {
		super();
		this.attr_list = attr_list;
		this.context = context;
		Inflater=LayoutInflater.from(context);
	}
	@Override
	public int getCount() {
		// A null attribute list counts as empty, so the list shows no rows.
		if(attr_list==null){
			return 0;
		}
		return attr_list.size();
	}

	@Override
	public Object getItem(int position) {
		return attr_list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// The holder is filled right after inflation and tagged on the row, so a reused row keeps
		// its TextView without another lookup.
		if(convertView==null){
			viewHolder=new ViewHolder();
			convertView=Inflater.inflate(R.layout.adapter_deal_attrs_item, parent, false);
			viewHolder.item_tv=(TextView) convertView.findViewById(R.id.item_tv);
			convertView.setTag(viewHolder);
		}else{
			viewHolder=(ViewHolder) convertView.getTag();
		}
		viewHolder.item_tv.setText(attr_list.get(position).getName());
		return convertView;
	}
	/**
	 * Holds the one text view each row needs.
	 */
	class ViewHolder {
		private TextView item_tv;
	}

}
