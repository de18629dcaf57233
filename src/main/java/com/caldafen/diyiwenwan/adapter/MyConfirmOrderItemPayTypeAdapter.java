/*
 * Turns payment methods into rows showing each method's name. Clicking a row reports that
 * payment's name, then its position and numeric id, to the registered callback. Until a callback
 * is set, clicks do nothing.
 */
package com.caldafen.diyiwenwan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.caldafen.diyiwenwan.R;
import com.caldafen.diyiwenwan.bean2.Payment;

import java.util.ArrayList;

/**
 * 确认订单-->支付方式(点一项即选中)
 */
public class MyConfirmOrderItemPayTypeAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<Payment> datas;
	/**
	 * Null until setPtcb is called; the click handler checks for this.
	 */
	private PayTypeCallBack ptcb;

	/**
	 * Receives the chosen payment: its name first, then its row position and its id as an int.
	 */
	public interface PayTypeCallBack {
		public void setPaymentName(String id);
		public void setPaymentId(int position, int paymentId);
	}

	public MyConfirmOrderItemPayTypeAdapter(Context context, ArrayList<Payment> datas) {
		this.context = context;
		this.datas = datas;
	}

	public void setPtcb(PayTypeCallBack ptcb) {
		this.ptcb = ptcb;
	}

	@Override
	public int getCount() {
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.myaccount_confirmorder_item_paytype_item, null);
		}
		final Payment payment = datas.get(position);
		TextView name = (TextView) convertView.findViewById(R.id.myaccount_confirmorder_paytype_name);
		name.setText(payment.getName());
		// A new listener is attached on every bind, so a reused row always reports the payment it
		// currently shows.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (ptcb != null) {
					ptcb.setPaymentName(payment.getName());
					// The payment id string must be a decimal integer for this parse; for example,
					// "3" is reported as 3.
					ptcb.setPaymentId(position, Integer.parseInt(payment.getId()));
				}
			}
		});
		return convertView;
	}
}
