/*
 * Turns a merchant's other stores into text-only rows with name, address and phone. Row views are
 * reused through a holder kept in each view's tag. The context is used only to obtain the inflater
 * and is not stored.
 */
package com.caldafen.diyiwenwan.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.caldafen.diyiwenwan.R;
import com.caldafen.diyiwenwan.bean.HomePageSupperList;

import java.util.List;

/*
 * 商家详情-其他门店adapter
 * */
public class MerchantItemOtherSupplierListAdapter extends BaseAdapter {

	private List<HomePageSupperList> list;
	private LayoutInflater layoutInflater;

	public MerchantItemOtherSupplierListAdapter(List<HomePageSupperList> list, Context context) {
		this.list = list;
		layoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so no rows are shown.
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
			// Inflating against the parent without attaching applies the parent's layout params.
			convertView = layoutInflater.inflate(R.layout.activity_merchant_othersupplier_item, parent, false);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		HomePageSupperList item = list.get(position);
		holder.tv_name.setText(item.getName());
		// Empty addresses are written as empty text, so a reused row does not keep the previous
		// store's address.
		holder.tv_address.setText(TextUtils.isEmpty(item.getAddress()) ? "" : item.getAddress());
		// The phone label is added only when a number exists, so "123" shows as "电话：123" and an
		// empty number shows nothing.
		holder.tv_tel.setText(TextUtils.isEmpty(item.getTel()) ? "" : "电话：" + item.getTel());

		return convertView;
	}

	class ViewHolder {
		private TextView tv_name;//店名
		private TextView tv_address;//地址
		private TextView tv_tel;//电话

		public ViewHolder(View v) {
			tv_name = (TextView) v.findViewById(R.id.tv_othersupplier_name);
			tv_address = (TextView) v.findViewById(R.id.tv_othersupplier_addr);
			tv_tel = (TextView) v.findViewById(R.id.tv_othersupplier_tel);
		}
	}

}
