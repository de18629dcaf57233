/*
 * Binds home page discount events to list rows showing an image, name, sign-up count, remaining
 * time and distance. Rows reuse a ViewHolder stored in the view tag, and the download-count view
 * of the row layout is hidden on every bind.
 */
package com.caldafen.diyiwenwan.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.caldafen.diyiwenwan.R;
import com.caldafen.diyiwenwan.bean.HomePageEventList;
import com.caldafen.diyiwenwan.utils.XUtilsImageLoader;

import java.util.List;

/*
 * 首页-优惠adapter
 * */
public class HomePageEventListAdapter extends BaseAdapter {

	private List<HomePageEventList> list;
	private Context context;
	private LayoutInflater layoutInflater;
	
	/**
	 * The no-argument constructor leaves the list null, so getCount reports 0; this class has no
	 * setter to supply data afterwards.
	 */
	public HomePageEventListAdapter(){
		
	}
	
	public HomePageEventListAdapter(List<HomePageEventList> list, Context context) {
		this.list = list;
		this.context = context;
		layoutInflater= LayoutInflater.from(context);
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
			convertView = layoutInflater.inflate(R.layout.activity_homepageyouhuilv_item, parent, false);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		HomePageEventList item = list.get(position);
		
		// Logs the first entry whatever the position; getView is only reached for a valid
		// position, so the list has at least one item here.
		Log.i("========", "kkkkkkkkkkkk"+list.get(0)+"");
		holder.tv_downnum.setVisibility(View.GONE);	//隐藏下载数量
		if (item.getIcon() != null && !TextUtils.isEmpty(item.getIcon())) {
			XUtilsImageLoader.loadImage(holder.iv_icon, item.getIcon(), context);
		}

		
		holder.tv_title.setText(item.getName());
		// Texts are built by concatenation, e.g. a submit count of 12 gives "12人报名" and a distance
		// of 3.5 gives "3.5km".
		holder.tv_brief.setText(item.getSubmit_count()+"人报名");
		holder.tv_time.setText("剩余时间："+item.getSheng_time_format());
		
		holder.tv_distance.setText(item.getDistance() + "km");
		
		return convertView;
	}

	class ViewHolder {
		private ImageView iv_icon;//图片
		private TextView tv_title;//标题
		private TextView tv_brief;//简介
		private TextView tv_downnum;//下载数量
		private TextView tv_time;//剩余时间
		private TextView tv_distance;//距离
		
		public ViewHolder(View v) {
			iv_icon = (ImageView) v.findViewById(R.id.iv_hpyhlvitem_icon);
			tv_title = (TextView) v.findViewById(R.id.tv_hpyhlvitem_title);
			tv_brief = (TextView) v.findViewById(R.id.tv_hpyhlvitem_brief);
			tv_downnum=(TextView) v.findViewById(R.id.tv_hpyhlvitem_down);
			tv_time = (TextView) v.findViewById(R.id.tv_hpyhlvitem_time);
			tv_distance = (TextView) v.findViewById(R.id.tv_hpyhlvitem_distan);
		}
	}

}
