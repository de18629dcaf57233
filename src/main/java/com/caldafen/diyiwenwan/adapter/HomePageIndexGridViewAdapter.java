/*
 * Turns a list of grid entries into icon-and-name cells. Cell views are reused through a holder
 * kept in each view's tag. An item with an image address loads it through the image loader; any
 * other item gets the default image.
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
import com.caldafen.diyiwenwan.bean.HomePageIndex;
import com.caldafen.diyiwenwan.utils.XUtilsImageLoader;

import java.util.List;

/*
 * 首页九宫格图标adapter
 * */
public class HomePageIndexGridViewAdapter extends BaseAdapter {

	private List<HomePageIndex> list;
	private Context context;
	private LayoutInflater layoutInflater;

	public HomePageIndexGridViewAdapter(List<HomePageIndex> list, Context context) {
		this.list = list;
		this.context = context;
		layoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the grid shows nothing instead of failing.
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
			// Inflating against the parent without attaching applies the parent's layout params
			// and leaves attaching to the grid.
			convertView = layoutInflater.inflate(R.layout.homepage_index_item, parent, false);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		HomePageIndex item = list.get(position);
		// The else branch is needed because a reused cell may still show the previous item's icon.
		if (item.getImg() != null && !TextUtils.isEmpty(item.getImg())) {
			XUtilsImageLoader.loadImage(holder.iv_icon, item.getImg(), context);
		} else {
			holder.iv_icon.setImageResource(R.mipmap.default_image);
		}
		holder.tv_name.setText(item.getName());

		return convertView;
	}

	class ViewHolder {
		private ImageView iv_icon;//图标
		private TextView tv_name;//名称

		public ViewHolder(View v) {
			iv_icon = (ImageView) v.findViewById(R.id.iv_homepage_index_icon);
			tv_name = (TextView) v.findViewById(R.id.tv_homepage_index_name);
		}
	}

}
