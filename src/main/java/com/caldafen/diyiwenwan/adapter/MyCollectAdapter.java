/*
 * Adapter for the user's saved items. Each MyCollectItem row shows an icon, sub name, brief,
 * current price, an optional struck-through original price and the sold count. Prices arrive as
 * strings, and getView parses them and formats them to two decimals. setDatas swaps the backing
 * list; the caller then has to call notifyDataSetChanged for the change to show.
 */
package com.caldafen.diyiwenwan.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.caldafen.diyiwenwan.R;
import com.caldafen.diyiwenwan.bean2.MyCollectItem;
import com.caldafen.diyiwenwan.utils.XUtilsImageLoader;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class MyCollectAdapter extends BaseAdapter {
	private Context context = null;
	private ArrayList<MyCollectItem> datas = null;
	
	public MyCollectAdapter(Context context, ArrayList<MyCollectItem> datas) {
		super();
		this.context = context;
		this.datas = datas;
	}

	/**
	 * Only replaces the reference; no refresh happens here.
	 */
	public void setDatas(ArrayList<MyCollectItem> datas) {
		this.datas = datas;
	}

	@Override
	public int getCount() {
		// A null list and an empty list both give zero rows.
		if (null == datas || datas.size() <= 0)
			return 0;
		else
			return datas.size();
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
		ViewHolderCollect holder;
		if (null == convertView){
			holder = new ViewHolderCollect();
			// Inflated with a null parent, so the layout params on the row's root in the XML are
			// not applied.
			convertView = LayoutInflater.from(context).inflate(R.layout.myaccount_collect_item, null);
			holder.icon = (ImageView) convertView.findViewById(R.id.myaccount_collect_item_icon);
			holder.subName = (TextView) convertView.findViewById(R.id.myaccount_collect_item_sub_name);
			holder.brief = (TextView) convertView.findViewById(R.id.myaccount_collect_item_brief);
			holder.currentPrice = (TextView) convertView.findViewById(R.id.myaccount_collect_item_current_price);
			holder.originPrice = (TextView) convertView.findViewById(R.id.myaccount_collect_item_orign_price);
			holder.buyCount = (TextView) convertView.findViewById(R.id.myaccount_collect_item_buy_count);
			convertView.setTag(holder);
		}
		else{
			holder = (ViewHolderCollect) convertView.getTag();
		}
		MyCollectItem item = datas.get(position);
		XUtilsImageLoader.loadImage(holder.icon, item.getIcon(), context);	
		holder.subName.setText(item.getSub_name());
		holder.brief.setText(item.getBrief());
		
		String origin_price = item.getOrigin_price();
		String current_price = item.getCurrent_price();
		// Both price strings must parse as numbers. A null or non-numeric string makes parseDouble
		// throw, and the row is not drawn.
		Double origin = Double.parseDouble(origin_price);
		Double current = Double.parseDouble(current_price);			
		// The pattern #0.00 always keeps at least one integer digit and exactly two decimals, so 5
		// becomes 5.00, 0.5 becomes 0.50 and 12.5 becomes 12.50.
		DecimalFormat decimalFormat = new DecimalFormat("#0.00");
		// The original price is hidden when it is zero, negative or lower than the current price.
		// For example, origin 88 with current 99 hides it, while origin 99 with current 88 shows
		// ¥99.00 struck through.
		if (origin <= 0 || origin < current) {
			holder.originPrice.setVisibility(View.GONE);
		}
		else{
			// Visibility is set back explicitly because a reused row may have had this view
			// hidden.
			holder.originPrice.setVisibility(View.VISIBLE);
			holder.originPrice.setText("¥" + decimalFormat.format(origin));
			holder.originPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		}
		holder.currentPrice.setText("¥" + decimalFormat.format(current));
		// The sold count is added after the "已售" prefix, so a count of 35 shows as "已售35".
		holder.buyCount.setText("已售" +item.getBuy_count());
		holder.originPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		return convertView;
	}
	
	class ViewHolderCollect{
		ImageView icon = null;
		TextView subName = null;
		TextView brief = null;
		TextView currentPrice = null;
		TextView originPrice = null;
		TextView buyCount = null;
	}
}
