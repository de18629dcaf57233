/*
 * Lists cart lines with an icon, name, editable quantity, unit price and line total, shown either
 * in yuan or in 积分 depending on isScore. The minus and plus buttons change the quantity text in
 * place, recompute the line total and report the new count through MyDeleteCallBack.changeCount.
 * The delete button reports the row position through del. The adapter never changes its list
 * itself, so the host is responsible for updating the data.
 */
package com.caldafen.diyiwenwan.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.caldafen.diyiwenwan.R;
import com.caldafen.diyiwenwan.bean2.MyShoppingCartItem;
import com.caldafen.diyiwenwan.utils.XUtilsImageLoader;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * 我的账户-->购物车
 */

public class MyShoppingCartAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<MyShoppingCartItem> datas;
	/**
	 * The host callback must be non-null, since every delete, minus or plus click calls it.
	 */
	private MyDeleteCallBack mdcb;
	/**
	 * Set through setScores. A value of 1 selects score display when a row is bound; any other
	 * value selects price display.
	 */
	private int isScore;
	/**
	 * Formats with two fixed decimals; for example, 25 becomes "25.00".
	 */
	private DecimalFormat decimalFormat=new DecimalFormat("#.00");
	
	public void setDatas(ArrayList<MyShoppingCartItem> datas) {
		this.datas = datas;
	}

	public MyShoppingCartAdapter(Context context,
			ArrayList<MyShoppingCartItem> datas,MyDeleteCallBack mdcb) {
		super();
		this.context = context;
		this.datas = datas;
		this.mdcb = mdcb;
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
	public View getView(final int position, View convertView, final ViewGroup parent) {
		ViewHolderShoppingCart holder = null;
		if(convertView == null){
			holder = new ViewHolderShoppingCart();
			convertView = LayoutInflater.from(context).inflate(R.layout.myaccount_shoppingcart_item, null);
			holder.icon = (ImageView) convertView.findViewById(R.id.myaccount_shoppingcart_icon);
			holder.del = (TextView) convertView.findViewById(R.id.myaccount_shoppingcart_del);
			holder.subName = (TextView) convertView.findViewById(R.id.myaccount_shoppingcart_sub_name);
			holder.reduce = (TextView) convertView.findViewById(R.id.myaccount_shoppingcart_reduce);
			holder.number = (EditText) convertView.findViewById(R.id.myaccount_shoppingcart_number);
			holder.add = (TextView) convertView.findViewById(R.id.myaccount_shoppingcart_add);
			holder.unitPrice = (TextView) convertView.findViewById(R.id.myaccount_shoppingcart_unit_price);
			holder.totalPrice = (TextView) convertView.findViewById(R.id.myaccount_shoppingcart_total_price);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolderShoppingCart) convertView.getTag();
		}
		final MyShoppingCartItem item = datas.get(position);
		// A null or blank icon URL puts the default image in both the background and the
		// foreground.
		if(item.getIcon() != null && !TextUtils.isEmpty(item.getIcon().trim())){
			XUtilsImageLoader.loadImage(holder.icon, item.getIcon(), context);
		}else{
			holder.icon.setBackgroundResource(R.mipmap.default_image);
			holder.icon.setImageResource(R.mipmap.default_image);
		}
		holder.subName.setText(item.getSub_name());
		holder.number.setText(item.getNumber());

		// The initial display follows isScore, but the click handlers below choose yuan or 积分 by
		// whether the unit price is above zero.
		if(isScore==1){
			holder.unitPrice.setText(item.getReturn_score()+" 积分");
			DecimalFormat df1=new DecimalFormat("0");
			// The pattern "0" prints the total score as a whole number with no decimals.
			holder.totalPrice.setText(df1.format(item.getReturn_total_score())+" 积分" );
		}else{
			holder.unitPrice.setText("¥"+item.getUnit_price());
			DecimalFormat df = new DecimalFormat("0.00");
			holder.totalPrice.setText("¥"+df.format(item.getTotal_price()));
		}
		// These finals are captured by the listeners so that each listener targets this row's
		// widgets.
		final EditText et = holder.number;
		final TextView tp = holder.totalPrice;
		holder.del.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mdcb.del(position);
			}
		});
		holder.reduce.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String etStr = et.getText().toString();
				// The 1-to-9-digit check keeps parseInt within int range (at most 999999999) and
				// rejects signs and empty text. A quantity of 1 or less cannot go lower, so the
				// toast is shown and nothing changes.
				if(!etStr.matches("\\d{1,9}") || Integer.parseInt(etStr)<=1){
					Toast.makeText(context,"数量不能小于1", Toast.LENGTH_SHORT).show();
				}else{
					// For example, "3" with a unit price of 12.5 becomes 2, and the total becomes
					// "¥25.00".
					int etInt = Integer.parseInt(etStr);
					etInt -= 1;
					et.setText(etInt+"");
					if(item.getUnit_price()>0){
						tp.setText("¥"+getPrice(item.getUnit_price() * etInt));
					}else{
						tp.setText(item.getReturn_score() * etInt+" 积分");
					}
					mdcb.changeCount(item.getId(),etInt);
				}
			}
		});
		holder.add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String etStr = et.getText().toString();
				// Text that is not a number counts as 0, so pressing plus turns it into 1.
				int etInt = etStr.matches("\\d{1,9}") ? Integer.parseInt(etStr) : 0;
				etInt += 1;
				et.setText(etInt+"");
				if(item.getUnit_price()>0){
					tp.setText("¥"+getPrice(item.getUnit_price() * etInt));
				}else{
					tp.setText(item.getReturn_score() * etInt+" 积分");
				}
				// The count is reported by item id, not by position, and only after the row
				// already shows the new value.
				mdcb.changeCount(item.getId(),etInt);
			}
		});
		return convertView;
	}
	private String getPrice(double price) {
		return decimalFormat.format(price);
	}
	class ViewHolderShoppingCart{
		ImageView icon;
		TextView del;
		TextView subName;
		TextView reduce;
		EditText number;
		TextView add;
		TextView unitPrice;
		TextView totalPrice;
	}
	/**
	 * del receives the list position; changeCount receives the cart item's id and the new
	 * quantity.
	 */
	public interface MyDeleteCallBack{
		public void del(int position);
		public void changeCount(String orderItemId,int count);
	}

	public void setScores(int tag) {
		isScore = tag;
	}
}
