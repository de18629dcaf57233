/*
 * Shows each product attribute group as a row with its name and a grid of options, and reports the
 * user's choice to the host through OrderPayCallBack. For every row getView builds a grid adapter
 * from the group's attr_list and attaches a click listener to the grid. A tap first calls cb with
 * the row position, then getItemId with the group id, the option id and a price string, then gives
 * the tapped cell the pressed drawable and resets the other cells it reaches. setOpcb must be
 * called before any option is tapped, since the listener calls opcb without a check.
 */
package com.caldafen.diyiwenwan.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.caldafen.diyiwenwan.R;
import com.caldafen.diyiwenwan.bean.DealAttrBean;

import java.util.ArrayList;

/*
 * 订单-商品属性列表adapter
 * */
public class DealAttrAdapter extends BaseAdapter {
	
	private Context context;
	private LayoutInflater Inflater;
	private ArrayList<DealAttrBean> dealAttrs;
	private int positionPre = -1;
	private OrderPayCallBack opcb;
	
	public void setOpcb(OrderPayCallBack opcb) {
		this.opcb = opcb;
	}
	public DealAttrAdapter(ArrayList<DealAttrBean> list, Context context) {
		dealAttrs = list;
		this.context = context;
		Inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list reports zero rows, so the adapter can be attached before data arrives.
		if(dealAttrs != null){
			return dealAttrs.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return dealAttrs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	class ViewHolder {
		private TextView tv_name;
		private GridView gride_attrs;

		public ViewHolder(View v) {
			tv_name = (TextView) v.findViewById(R.id.tv_name);
			gride_attrs = (GridView) v.findViewById(R.id.gride_attrs);
		}
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder=null;
		if (convertView == null) {
			convertView = Inflater.inflate(R.layout.adapter_deal_attrs, parent,false);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		DealAttrBean dat = dealAttrs.get(position);
		holder.tv_name.setText(dat.getName());

		Log.i("  ", "属性===" + dat.getName()+"    dealAttrs.size()="+dealAttrs.get(position).getAttr_list());
		// A new grid adapter is built on every bind, so a recycled row's grid always shows the
		// options of the group now at this position.
		ItemAttrsAdapter itemAttrsAdapter = new ItemAttrsAdapter(dealAttrs.get(position).getAttr_list(), context);
		holder.gride_attrs.setAdapter(itemAttrsAdapter);
		holder.gride_attrs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position2, long id) {
				//选中后执行回调
				opcb.cb(position);
				
				String attrs_id = dealAttrs.get(position).getAttr_list().get(position2).getId();
				String price = dealAttrs.get(position).getAttr_list().get(position2).getPrice();
				//回传属性id和价格,无有效价格时传"0"
				if(price!=null&&!TextUtils.isEmpty(price)){
					if(Double.parseDouble(price)>0){
						opcb.getItemId(dealAttrs.get(position).getId(),attrs_id,price);
					}else{
						opcb.getItemId(dealAttrs.get(position).getId(),attrs_id,"0");
					}
				}else{
					opcb.getItemId(dealAttrs.get(position).getId(),attrs_id,"0");
				}
				
				Log.i("parent.getCount()", "parent.getCount"+parent.getCount()+"  child="+parent.getChildCount());
				// The loop runs to the adapter's count, but getChildAt indexes only the children
				// currently laid out, so indexes without a child return null and are skipped by
				// the null check; the tapped cell is styled through the view argument instead.
				for (int i = 0; i < parent.getCount(); i++) {
					View v = parent.getChildAt(i);
					if (position2 == i) {
						view.setBackgroundResource(R.drawable.shape_deal_attrs_press);
					} else if (v != null) {
						v.setBackgroundResource(R.drawable.shape_deal_attrs_nomal);
					}
				}
			}
		});
		return convertView;
	}

	public interface OrderPayCallBack {
		public void cb(int position);

		public void getItemId(String parentColCl, String itemId, String marketPay);
	}

}
