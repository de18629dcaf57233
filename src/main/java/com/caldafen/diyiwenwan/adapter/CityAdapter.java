/*
 * Supplies city names to a list view, one row per string, by inflating the home_city_item layout
 * and writing the name into its single text view. Rows are recycled through a ViewHolder stored as
 * the view's tag, so findViewById runs only when a row is first inflated. The list passed to the
 * constructor is held by reference, so its size and entries are read afresh at each call.
 */
package com.caldafen.diyiwenwan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.caldafen.diyiwenwan.R;

import java.util.ArrayList;

/*
 * 城市列表adapter
 * */
public class CityAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<String> cityList;
	private LayoutInflater inflate;
	public CityAdapter(Context context, ArrayList<String> list) {
		this.context = context;
		this.cityList = list;
		inflate = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		return cityList.size();
	}

	@Override
	public Object getItem(int position) {
		return cityList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the item id, so an id follows the slot rather than the city if
		// the list is reordered.
		return position;
	}

	@Override
	public android.view.View getView(int position, android.view.View convertView, android.view.ViewGroup parent) {
		ViewHolder holder =null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflate.inflate(R.layout.home_city_item,null);
			holder.home_city_item_tv = (TextView) convertView.findViewById(R.id.home_city_item_tv);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.home_city_item_tv.setText(cityList.get(position));
		return convertView;
	}
	
	class ViewHolder {
		TextView home_city_item_tv;
	}

}
