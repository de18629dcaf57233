/*
 * Turns merchant entries into list rows with a preview image, name, address and distance. Row
 * views are reused through a holder kept in each view's tag. Image, address and distance each have
 * an empty-value path, so a reused row is fully overwritten on every bind.
 */
package com.caldafen.diyiwenwan.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.caldafen.diyiwenwan.R;
import com.caldafen.diyiwenwan.bean.HomePageSupperList;
import com.caldafen.diyiwenwan.utils.XUtilsImageLoader;

import java.util.List;

/*
 * 商家列表adapter
 * */
public class MerchantItemListAdapter extends BaseAdapter {

	private List<HomePageSupperList> list;
	private Context context;
	private LayoutInflater layoutInflater;

	public MerchantItemListAdapter(List<HomePageSupperList> list, Context context) {
		this.list = list;
		this.context = context;
		layoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		if (list != null) {
			// A null list counts as empty, so the list shows no rows.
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
			// Inflating against the parent without attaching applies the parent's layout params
			// and leaves attaching to the list.
			convertView = layoutInflater.inflate(R.layout.activity_merchant_item, parent, false);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		HomePageSupperList item = list.get(position);

		// Without a preview address the default image is set, which also clears the image of a
		// reused row.
		if (item.getPreview() != null && !TextUtils.isEmpty(item.getPreview())) {
			XUtilsImageLoader.loadImage(holder.iv_icon, item.getPreview(), context);
		} else {
			holder.iv_icon.setImageResource(R.mipmap.default_image);
		}
		holder.tv_name.setText(item.getName());
		// A null or empty address becomes empty text rather than the previous row's value.
		holder.tv_address.setText(TextUtils.isEmpty(item.getAddress()) ? "" : item.getAddress());
		// The distance string gets "km" appended as is, so "0.8" shows as "0.8km"; an empty
		// distance shows nothing.
		holder.tv_distance.setText(TextUtils.isEmpty(item.getDistance()) ? "" : item.getDistance() + "km");

		return convertView;
	}

	class ViewHolder {
		private ImageView iv_icon;//图片
		private TextView tv_name;//店名
		private TextView tv_address;//地址
		private TextView tv_distance;//距离

		public ViewHolder(View v) {
			iv_icon = (ImageView) v.findViewById(R.id.iv_merchantitem_icon);
			tv_name = (TextView) v.findViewById(R.id.tv_merchantitem_name);
			tv_address = (TextView) v.findViewById(R.id.tv_merchantitem_addr);
			tv_distance = (TextView) v.findViewById(R.id.tv_merchantitem_distan);
		}
	}

}
