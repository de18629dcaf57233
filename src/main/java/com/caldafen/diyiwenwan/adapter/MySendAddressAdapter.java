/*
 * Shows consignee addresses as rows with the name, mobile number, a default marker and an address
 * built from four region levels. Rows are inflated once and then reused through the
 * ViewHolderSendAddress tag. The which flag, fixed at construction, decides whether each row's
 * image is hidden.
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
import com.caldafen.diyiwenwan.bean2.Consignee;

import java.util.ArrayList;

/**
 * 我的账户
 *  - 收货地址管理
 */

public class MySendAddressAdapter extends BaseAdapter {
	
	private Context context;
	private ArrayList<Consignee> datas;
	/**
	 * A value of 0 hides every row's image; any other value leaves the image as the layout
	 * declares it.
	 */
	private int which;
	
	
	public void setDatas(ArrayList<Consignee> datas) {
		this.datas = datas;
	}

	public MySendAddressAdapter(Context context,ArrayList<Consignee> datas,int which){
		super();
		this.context = context;
		this.datas = datas;
		this.which = which;
	}
	
	@Override
	public int getCount() {
		if(datas != null && datas.size() > 0){
			return datas.size();
		}
		return 0;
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
		ViewHolderSendAddress holder = null;
		//1. 设置视图
		if(convertView == null){
			//①与缓存相关联
			holder = new ViewHolderSendAddress();
			//②获取布局文件
			convertView = LayoutInflater.from(context).inflate(R.layout.myaccount_sendaddress_item, null);
			//③初始化布局文件中的控件
			holder.consignee = (TextView) convertView.findViewById(R.id.myaccount_sendaddress_item_consignee);
			holder.mobile = (TextView) convertView.findViewById(R.id.myaccount_sendaddress_item_mobile);
			holder.defaultChoose = (TextView) convertView.findViewById(R.id.myaccount_sendaddress_item_default);
			holder.address = (TextView) convertView.findViewById(R.id.myaccount_sendaddress_item_address);
			holder.img = (ImageView) convertView.findViewById(R.id.myaccount_sendaddress_item_img);
			//3.设置与缓存相关联
			convertView.setTag(holder);
		}else{
			holder = (ViewHolderSendAddress) convertView.getTag();
		}
		Consignee item = datas.get(position);
		holder.consignee.setText(item.getConsignee());
		holder.mobile.setText(item.getMobile());
		// The region names are joined with single spaces; for example, levels "A", "B", "C", "D"
		// give "A B C D".
		holder.address.setText(item.getRegion_lv1_name()+" "+item.getRegion_lv2_name()+" "+item.getRegion_lv3_name()+" "+item.getRegion_lv4_name());
		// is_default must be non-null, and only the exact string "1" counts as the default. The
		// else branch clears the text so that a reused row does not keep the marker from another
		// address.
		if(item.getIs_default().equals("1")){
			holder.defaultChoose.setText("[默认]");
		}else{
			holder.defaultChoose.setText("");
		}
		//设置默认显示或不显示img
		if(which == 0){
			holder.img.setVisibility(View.GONE);
		}	
		return convertView;
	}
	
	class ViewHolderSendAddress{
		TextView  consignee;
		TextView mobile;
		TextView defaultChoose;
		TextView address;
		ImageView img;
	}
}
