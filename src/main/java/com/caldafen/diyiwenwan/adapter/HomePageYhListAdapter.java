/*
 * Turns discount entries into list rows with an icon, title, brief, download count, end time and
 * distance. Row views are reused through a holder kept in each view's tag. Every field is written
 * on each bind, with empty text for missing values, so a reused row never keeps the previous
 * item's content.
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
import com.caldafen.diyiwenwan.bean.HomePageYouHuiList;
import com.caldafen.diyiwenwan.utils.XUtilsImageLoader;

import java.util.List;

/*
 * 首页-优惠adapter
 * */
public class HomePageYhListAdapter extends BaseAdapter {

	private List<HomePageYouHuiList> list;
	private Context context;
	private LayoutInflater layoutInflater;

	public HomePageYhListAdapter(List<HomePageYouHuiList> list, Context context) {
		this.list = list;
		this.context = context;
		layoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list shows no rows.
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
			convertView = layoutInflater.inflate(R.layout.activity_homepageyouhuilv_item, parent, false);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		HomePageYouHuiList item = list.get(position);

		// The default image is set explicitly, because a reused row could still show another
		// item's icon.
		if (item.getIcon() != null && !TextUtils.isEmpty(item.getIcon())) {
			XUtilsImageLoader.loadImage(holder.iv_icon, item.getIcon(), context);
		} else {
			holder.iv_icon.setImageResource(R.mipmap.default_image);
		}

		holder.tv_title.setText(item.getName());
		holder.tv_brief.setText(TextUtils.isEmpty(item.getList_brief()) ? "" : item.getList_brief());
		// Forced visible on every bind, whatever state the inflated or reused view was in.
		holder.tv_downnum.setVisibility(View.VISIBLE);
		// An empty count shows "0人已下载", and a count of "12" shows "12人已下载".
		holder.tv_downnum.setText((TextUtils.isEmpty(item.getDown_count()) ? "0" : item.getDown_count()) + "人已下载");
		// The label prefix is added only when an end time exists, so an empty time leaves the
		// field fully blank.
		holder.tv_time.setText(TextUtils.isEmpty(item.getEnd_time()) ? "" : "截止时间：" + item.getEnd_time());
		// The distance string gets the unit appended unchanged, so "1.5" shows as "1.5km"; an
		// empty distance shows nothing.
		holder.tv_distance.setText(TextUtils.isEmpty(item.getDistance()) ? "" : item.getDistance() + "km");

		return convertView;
	}

	class ViewHolder {
		private ImageView iv_icon;//图片
		private TextView tv_title;//标题
		private TextView tv_brief;//简介
		private TextView tv_downnum;//下载数量
		private TextView tv_time;//截止时间
		private TextView tv_distance;//距离

		public ViewHolder(View v) {
			iv_icon = (ImageView) v.findViewById(R.id.iv_hpyhlvitem_icon);
			tv_title = (TextView) v.findViewById(R.id.tv_hpyhlvitem_title);
			tv_brief = (TextView) v.findViewById(R.id.tv_hpyhlvitem_brief);
			tv_downnum = (TextView) v.findViewById(R.id.tv_hpyhlvitem_down);
			tv_time = (TextView) v.findViewById(R.id.tv_hpyhlvitem_time);
			tv_distance = (TextView) v.findViewById(R.id.tv_hpyhlvitem_distan);
		}
	}

}
