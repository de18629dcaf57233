/*
 * Adapter for the goods rows inside a confirm-order page. Each row shows a cart item's icon, name
 * and quantity, and either its point total or its price. isScore, fixed at construction, chooses
 * between points and price. datas is kept as given, so changes to the caller's list appear after
 * notifyDataSetChanged. Rows are recycled through a ViewHolder stored as the view's tag.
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
import com.caldafen.diyiwenwan.bean2.MyShoppingCartItem;
import com.caldafen.diyiwenwan.utils.XUtilsImageLoader;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * 确认订单-->商品列表
 */
public class MyConfirmOrderItemGoodsAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<MyShoppingCartItem> datas;
	/**
	 * 1 shows the points total; any other value shows the price total.
	 */
	private int isScore;

	public MyConfirmOrderItemGoodsAdapter(Context context,
			ArrayList<MyShoppingCartItem> datas, int isScore) {
		this.context = context;
		this.datas = datas;
		this.isScore = isScore;
	}

	@Override
	public int getCount() {
		// A null list gives zero rows instead of throwing.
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
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.myaccount_confirmorder_item_goods_item, null);
			holder = new ViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.myaccount_confirmorder_goods_icon);
			holder.subName = (TextView) convertView.findViewById(R.id.myaccount_confirmorder_goods_sub_name);
			holder.number = (TextView) convertView.findViewById(R.id.myaccount_confirmorder_goods_number);
			holder.totalPrice = (TextView) convertView.findViewById(R.id.myaccount_confirmorder_goods_total_price);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MyShoppingCartItem item = datas.get(position);
		// A null or whitespace-only icon URL shows the default image. A recycled row is therefore
		// reset rather than keeping the previous item's picture.
		if (item.getIcon() != null && !TextUtils.isEmpty(item.getIcon().trim())) {
			XUtilsImageLoader.loadImage(holder.icon, item.getIcon(), context);
		} else {
			holder.icon.setBackgroundResource(R.mipmap.default_image);
			holder.icon.setImageResource(R.mipmap.default_image);
		}
		holder.subName.setText(item.getSub_name());
		// The quantity is shown with an "x" prefix, e.g. x3.
		holder.number.setText("x" + item.getNumber());
		if (isScore == 1) {
			holder.totalPrice.setText(item.getReturn_total_score() + " 积分");
		} else {
			// Formats to two decimals, e.g. a total of 12.5 shows as ¥12.50.
			holder.totalPrice.setText("¥" + new DecimalFormat("0.00").format(item.getTotal_price()));
		}
		return convertView;
	}

	/**
	 * Caches the row's views so recycled rows skip findViewById.
	 */
	class ViewHolder {
		ImageView icon;
		TextView subName;
		TextView number;
		TextView totalPrice;
	}
}
