/*
 * Fills one account list with one of four item kinds, chosen by which at construction: 0
 * group-purchase tickets, 1 coupons, 2 events, and any other value prizes. Each kind has its own
 * setter and list, but only the list matching which is counted and drawn. getDatas picks that list
 * for getCount and getItem, and a matching switch in getView reads the same list. All kinds share
 * one row of icon, name, serial line and end-time line, cached in a ViewHolder on the recycled
 * view.
 */
package com.caldafen.diyiwenwan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.caldafen.diyiwenwan.R;
import com.caldafen.diyiwenwan.bean2.MyCouponItem;
import com.caldafen.diyiwenwan.bean2.MyEventItem;
import com.caldafen.diyiwenwan.bean2.MyGroupPurchaseTicketItem;
import com.caldafen.diyiwenwan.bean2.MyPrizeItem;
import com.caldafen.diyiwenwan.utils.XUtilsImageLoader;

import java.util.ArrayList;

/**
 * 我的账户-->我的促销券(which=0)、我的优惠券(which=1)、我的活动(which=2)、我的红包(which=3)
 */
public class MyGptCouponEventAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Fixed after construction, so the switch in getDatas and the one in getView always pick the
	 * same list; changing one switch without the other would draw rows from a list other than the
	 * one counted.
	 */
	private int which;
	private ArrayList<MyGroupPurchaseTicketItem> gptData;
	private ArrayList<MyCouponItem> couponData;
	private ArrayList<MyEventItem> eventData;
	private ArrayList<MyPrizeItem> prizeData;

	public MyGptCouponEventAdapter(Context context, int which) {
		super();
		this.context = context;
		this.which = which;
	}

	/**
	 * Setters only store the list; the screen changes after the caller calls notifyDataSetChanged,
	 * and a list for a kind other than which never shows.
	 */
	public void setGptData(ArrayList<MyGroupPurchaseTicketItem> gptData) {
		this.gptData = gptData;
	}

	public void setCouponData(ArrayList<MyCouponItem> couponData) {
		this.couponData = couponData;
	}

	public void setEventData(ArrayList<MyEventItem> eventData) {
		this.eventData = eventData;
	}

	public void setPrizeData(ArrayList<MyPrizeItem> prizeData) {
		this.prizeData = prizeData;
	}

	/** 当前类型的数据 */
	private ArrayList<?> getDatas() {
		switch (which) {
		case 0:
			return gptData;
		case 1:
			return couponData;
		case 2:
			return eventData;
		default:
			return prizeData;
		}
	}

	@Override
	public int getCount() {
		ArrayList<?> datas = getDatas();
		// A null list for the current kind, as before its setter runs, gives zero rows, so getView
		// is never asked for one.
		return datas == null ? 0 : datas.size();
	}

	@Override
	public Object getItem(int position) {
		return getDatas().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.myaccount_gpt_event_item, parent, false);
			holder.icon = (ImageView) convertView.findViewById(R.id.myaccount_gpt_event_item_icon);
			holder.name = (TextView) convertView.findViewById(R.id.myaccount_gpt_event_item_name);
			holder.sn = (TextView) convertView.findViewById(R.id.myaccount_gpt_event_item_sn);
			holder.endTime = (TextView) convertView.findViewById(R.id.myaccount_gpt_event_item_endtime);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Each branch puts a label in front of the raw value; an event whose sn is A12 shows "报名编号
		// : A12".
		String icon, name, sn, endTime;
		switch (which) {
		case 0:
			MyGroupPurchaseTicketItem gpt = gptData.get(position);
			icon = gpt.getDealIcon();
			name = gpt.getSub_name();
			sn = "券密码 : " + gpt.getPassword();
			endTime = "有效期至 : " + gpt.getEnd_time();
			break;
		case 1:
			MyCouponItem coupon = couponData.get(position);
			icon = coupon.getIcon();
			name = coupon.getName();
			sn = "券号 : " + coupon.getYouhui_sn();
			endTime = "有效期至 : " + coupon.getEnd_time();
			break;
		case 2:
			MyEventItem event = eventData.get(position);
			icon = event.getIcon();
			name = event.getName();
			sn = "报名编号 : " + event.getSn();
			endTime = "活动结束 : " + event.getEnd_time();
			break;
		default:
			MyPrizeItem prize = prizeData.get(position);
			icon = prize.getIcon();
			name = prize.getName();
			sn = "红包序列号 : " + prize.getHongbao_sn();
			endTime = "有效期至 : " + prize.getEnd_time();
			break;
		}
		// The icon is loaded again on every bind, so a recycled row gets the new item's image.
		XUtilsImageLoader.loadImage(holder.icon, icon, context);
		holder.name.setText(name);
		holder.sn.setText(sn);
		holder.endTime.setText(endTime);
		return convertView;
	}

	class ViewHolder {
		ImageView icon;
		TextView name;
		TextView sn;
		TextView endTime;
	}
}
