/*
 * Binds ordinary deal entries to the home page list: image, subtitle, brief, prices, sales count
 * and an instant-booking badge. Rows reuse a ViewHolder stored in the view tag, and every shown
 * field is set on each bind so a recycled row does not carry values over from its previous item.
 * The list can be swapped with setList, which does not itself notify the list view of the change.
 */
package com.caldafen.diyiwenwan.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caldafen.diyiwenwan.R;
import com.caldafen.diyiwenwan.bean.HomePageDealList;
import com.caldafen.diyiwenwan.utils.XUtilsImageLoader;

import java.util.List;

/*
 * 首页-普通商品adapter
 * */
public class HomePageDealListAdapter extends BaseAdapter {

	private List<HomePageDealList> list;
	private Context context;
	private LayoutInflater layoutInflater;
	
	/**
	 * The no-argument constructor leaves list, context and inflater null; getCount then returns 0,
	 * and setList alone supplies no inflater for getView.
	 */
	public HomePageDealListAdapter(){
		
	}
	
	public HomePageDealListAdapter(List<HomePageDealList> list, Context context) {
		this.list = list;
		this.context = context;
		layoutInflater= LayoutInflater.from(context);
	}
	
	public void setList(List<HomePageDealList> list){
		this.list=list;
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
			convertView = layoutInflater.inflate(R.layout.activity_homepagedeallv_item, parent, false);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		HomePageDealList item = list.get(position);

		// Items without an icon URL show the bundled default image, so a recycled row does not
		// keep the previous item's picture.
		if (item.getIcon() != null && !TextUtils.isEmpty(item.getIcon())) {
			XUtilsImageLoader.loadImage(holder.iv_icon, item.getIcon(), context);
		}else{
			holder.iv_icon.setImageResource(R.mipmap.default_image);
		}

		holder.tv_title.setText(item.getSub_name());
		holder.tv_brief.setText(item.getBrief());
		
		// Both prices arrive as strings and must parse as numbers; a null or non-numeric value
		// makes parseDouble throw.
		Double origin_price=Double.parseDouble(item.getOrigin_price());
		Double current_price=Double.parseDouble(item.getCurrent_price());
		
		// The struck-through original price shows only when it is positive and not below the
		// current price: origin 99 with current 59 shows it, origin 0 or origin 50 with current 59
		// hides it, and equal prices still show it here.
		if(origin_price<=0||origin_price<current_price){
			holder.tv_originprice_ll.setVisibility(View.GONE);
		}else{
			holder.tv_originprice_ll.setVisibility(View.VISIBLE);
			holder.tv_originprice.setText(item.getOrigin_price());
			holder.tv_originprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		}
		
		holder.tv_currentprice.setText(item.getCurrent_price());
		holder.tv_distance.setText("");
		holder.tv_sellcount.setText(item.getBuy_count());
		
		//判断是否立即预订
		if(item.getAuto_order().equals("1")){
			holder.iv_order.setVisibility(View.VISIBLE);
		}else{
			holder.iv_order.setVisibility(View.GONE);
		}
		
		return convertView;
	}

	class ViewHolder {
		private ImageView iv_icon;//图片
		private ImageView iv_order;//立即预订标志
		private TextView tv_title;//标题
		private TextView tv_brief;//简介
		private TextView tv_originprice;//原价
		private LinearLayout tv_originprice_ll;//原价显示
		private TextView tv_currentprice;//现价格
		private TextView tv_distance;//距离
		private TextView tv_sellcount;//销售

		public ViewHolder(View v) {
			iv_icon = (ImageView) v.findViewById(R.id.iv_hpdlvitem_icon);
			iv_order = (ImageView) v.findViewById(R.id.iv_hpdlvitem_order);
			tv_title = (TextView) v.findViewById(R.id.tv_hpdlvitem_title);
			tv_brief = (TextView) v.findViewById(R.id.tv_hpdlvitem_brief);
			tv_originprice=(TextView) v.findViewById(R.id.tv_hpdlvitem_origprice);
			tv_originprice_ll=(LinearLayout) v.findViewById(R.id.tv_hpdlvitem_origprice_ll);
			tv_currentprice = (TextView) v.findViewById(R.id.tv_hpdlvitem_currprice);
			tv_distance = (TextView) v.findViewById(R.id.tv_hpdlvitem_distan);
			tv_sellcount = (TextView) v.findViewById(R.id.tv_hpdlvitem_sealnum);
		}
	}

}
