/*
 * Draws a whole order-confirmation form as a single list row: goods, payment types and cost lines
 * in nested ListViews, plus the shipping address, delivery method, voucher and buyer message.
 * getView rebuilds the row from scratch each time, so the user's choices are kept in fields and
 * written back into the fresh views: voucher number and password, message, delivery name and
 * chosen payment position. User actions go out through ConfirmOrderCallBack. setDatas and setCocb
 * must be called before the list draws, because getView reads order and calls cocb without null
 * checks. Taps on the row's sections go to onClick, which either opens a dialog for that section
 * or starts another activity.
 */
package com.caldafen.diyiwenwan.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.caldafen.diyiwenwan.R;
import com.caldafen.diyiwenwan.activity.ConfirmOrderActivity;
import com.caldafen.diyiwenwan.activity.GrouponDetailActivity;
import com.caldafen.diyiwenwan.adapter.MyConfirmOrderItemPayTypeAdapter.PayTypeCallBack;
import com.caldafen.diyiwenwan.bean2.ConfirmOrderCostItem;
import com.caldafen.diyiwenwan.bean2.Consignee;
import com.caldafen.diyiwenwan.bean2.Delivery;
import com.caldafen.diyiwenwan.bean2.MyConfirmOrder;
import com.caldafen.diyiwenwan.utils.Utility;

import java.util.ArrayList;

public class MyConfirmOrderAdapter extends BaseAdapter implements OnClickListener {
    /**
     * Stays true until a payment type is picked. While it is true, getView leaves the payment list
     * with no checked item.
     */
    private boolean isFirst=true;
	private MyConfirmOrder order;
	private ArrayList<ConfirmOrderCostItem> costs;
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Index of the last picked payment row, marked as checked again after each rebuild.
	 */
	private int positionPayType;
	private ConfirmOrderCallBack cocb;
	private String ecvsn;
	private String ecvpassword;
	private String leaveContent;
	private String name;
	/**
	 * Points at the delivery-name view of the most recently built row, so the delivery dialog can
	 * update it without a rebuild.
	 */
	private TextView deliveryName;
	/**
	 * Implemented by the host screen. It receives the user's choices and the submit action.
	 */
	public interface ConfirmOrderCallBack {
		public void submit();
		public void setDaijinquan(String ecvsn,String ecvpassword);
		public void setDeliveryId(int id);
		public void setPaymentId(int position,int paymentId);
		public void setDeliveryEmpty(boolean isEmpty);
		public void setSendAddress(boolean isEmpty);
	}
	public MyConfirmOrderAdapter(Context context){
		this.context=context;
		inflater=LayoutInflater.from(context);
	}
	public void setDatas(MyConfirmOrder order,ArrayList<ConfirmOrderCostItem> costs){
		this.order=order;
		this.costs=costs;
	}
	public void setCocb(ConfirmOrderCallBack cocb){
		this.cocb=cocb;
	}
	
	@Override
	public int getCount() {
		// At most one row, the whole form, and no row until an order is set.
		if(order==null)
			return 0;
		return 1;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are never reused: every call inflates a new form. That is why the user's inputs
		// live in fields rather than in views.
		convertView=inflater.inflate(R.layout.myaccount_confirmorder_item, null);
		Button submit=(Button) convertView.findViewById(R.id.fragment_confirmorder_submit);
		ListView itemGoods=(ListView) convertView.findViewById(R.id.fragment_confirmorder_goods);
		ListView itemPayType=(ListView) convertView.findViewById(R.id.fragment_confirmorder_paytype);
		ListView itemCost=(ListView)convertView.findViewById(R.id.fragment_confirmorder_cost);
		TextView consigneeName=(TextView) convertView.findViewById(R.id.myaccount_confirmorder_item_address_consignee);
		TextView mobile=(TextView) convertView.findViewById(R.id.myaccount_confirmorder_item_address_mobile);
		TextView addressLv=(TextView) convertView.findViewById(R.id.myaccount_confirmorder_item_address_lv1234);
		TextView address=(TextView) convertView.findViewById(R.id.myaccount_confirmorder_item_address_address);
		View itemDaijinquan=convertView.findViewById(R.id.fragment_confirmorder_daijinquan);
		TextView itemDaijinquanSn=(TextView) convertView.findViewById(R.id.fragment_confirmorder_daijinquan_ecvsn);
		View itemLeaveMessage=convertView.findViewById(R.id.fragment_confirmorder_leavemessage);
		TextView itemLeaveMessageContent=(TextView) convertView.findViewById(R.id.fragment_confirmorder_leavemessage_content);
		View itemSendAddress=convertView.findViewById(R.id.myaccount_confirmorder_item_address);
		View itemDelivery=convertView.findViewById(R.id.fragment_confirmorder_item_delivery);
		deliveryName=(TextView) convertView.findViewById(R.id.fragment_confirmorder_item_delivery_name);
		// All five clickable areas share this adapter's onClick, which tells them apart by view
		// id.
		itemDaijinquan.setOnClickListener(this);
		itemLeaveMessage.setOnClickListener(this);
		itemSendAddress.setOnClickListener(this);
		itemDelivery.setOnClickListener(this);
		submit.setOnClickListener(this);
		itemDaijinquanSn.setText(ecvsn);
		itemLeaveMessageContent.setText(leaveContent);
		deliveryName.setText(name);
		Consignee consignee=order.getConsignee_info();
		// With no consignee count and no consignee info, the order needs no shipping. The address
		// and delivery rows are hidden, and the host is told that neither is missing.
		if (TextUtils.isEmpty(order.getConsignee_count())&&consignee==null) {//没有发送方式
			itemSendAddress.setVisibility(View.GONE);
			itemDelivery.setVisibility(View.GONE);
			cocb.setSendAddress(false);
			cocb.setDeliveryEmpty(false);
		}else if (consignee!=null) {
			consigneeName.setText(consignee.getConsignee());
			mobile.setText(consignee.getMobile());
			addressLv.setText(consignee.getRegion_lv1_name()+" "
				+consignee.getRegion_lv2_name()+" "
				+consignee.getRegion_lv3_name()+" "
				+consignee.getRegion_lv4_name());
			address.setText(consignee.getAddress());
			cocb.setSendAddress(false);
		}else {
			consigneeName.setText("设置配送地址");
			mobile.setVisibility(View.GONE);
			addressLv.setVisibility(View.GONE);
			address.setVisibility(View.GONE);
			cocb.setSendAddress(true);
		}
		MyConfirmOrderItemGoodsAdapter goodsAdapter=new MyConfirmOrderItemGoodsAdapter(context,order.getCart_list2(),order.getIs_score());
		MyConfirmOrderItemPayTypeAdapter payTypeAdapter=new MyConfirmOrderItemPayTypeAdapter(context, order.getPayment_list());
		payTypeAdapter.setPtcb(new PayTypeCallBack() {
			
			@Override
			public void setPaymentName(String id) {
				
			}
			
			@Override
			public void setPaymentId(int position,int paymentId) {
				isFirst=false;
				positionPayType=position;
				cocb.setPaymentId(position,paymentId);
			}
		});
		MyConfirmOrderItemCostAdapter costAdapter=new MyConfirmOrderItemCostAdapter(context, costs);
		itemGoods.setAdapter(goodsAdapter);
		itemPayType.setAdapter(payTypeAdapter);
		itemCost.setAdapter(costAdapter);
		Utility.setListViewHeightBasedOnChildren(itemGoods);
		Utility.setListViewHeightBasedOnChildren(itemPayType);
		Utility.setListViewHeightBasedOnChildren(itemCost);
		// The checked state is restored only after a payment has been picked; before that, no row
		// is marked.
		if (!isFirst) {
			itemPayType.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
			itemPayType.setItemChecked(positionPayType, true);
		}
		// Tapping a goods row opens its groupon detail with the deal id and flag 2.
		itemGoods.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(context, GrouponDetailActivity.class);
				intent.putExtra("id", order.getCart_list2().get(position).getDeal_id());
				intent.putExtra("flag", 2);
				context.startActivity(intent);
			}
		});//关联跳转
		return convertView;
	}

	@Override
	public void onClick(View v) {
		// A new dialog is created on every click, including the address and submit cases, which
		// never show it.
		AlertDialog ad = new AlertDialog.Builder(context).create();
		switch (v.getId()) {
			case R.id.myaccount_confirmorder_item_address:
				// Address selection is handed to ConfirmOrderActivity, which receives the flag
				// extra "选择配送地址".
				Intent intent=new Intent(context,ConfirmOrderActivity.class);
				intent.putExtra("flag", "选择配送地址");
				context.startActivity(intent);
				break;
			case R.id.fragment_confirmorder_leavemessage:
				View v2= inflater.inflate(R.layout.myaccount_confirmorder_leavemessage, null);
				EditText lmContent=(EditText) v2.findViewById(R.id.myaccount_confirmorder_leavemessage_detailcontent);
				Button lmCancel=(Button) v2.findViewById(R.id.myaccount_confirmorder_leavemessage_cancel);
				Button lmOk=(Button) v2.findViewById(R.id.myaccount_confirmorder_leavemessage_ok);
				lmCancel.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						ad.dismiss();
					}
				});
				lmOk.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Saving the message stores it and refreshes the list, so the rebuilt row
						// shows the new text.
						leaveContent=lmContent.getText().toString();
						notifyDataSetChanged();
						ad.dismiss();
					}
				});
				ad.show();
				Window window2 = ad.getWindow();
				// Clearing FLAG_NOT_FOCUSABLE and FLAG_ALT_FOCUSABLE_IM lets the EditText in the
				// dialog take focus, and the soft keyboard is asked to appear. setContentView
				// comes after show() so it replaces the layout the AlertDialog installs when it is
				// shown.
				window2.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
				window2.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
				window2.setContentView(v2);
				break;
			case R.id.fragment_confirmorder_daijinquan:
				View v1= inflater.inflate(R.layout.myaccount_confirmorder_daijinquan, null);
				EditText evcsn=(EditText) v1.findViewById(R.id.myaccount_confirmorder_daijinquan_evcsn);
				EditText evcpassword=(EditText) v1.findViewById(R.id.myaccount_confirmorder_daijinquan_evcpassword);
				Button dCancel=(Button) v1.findViewById(R.id.myaccount_confirmorder_daijinquan_cancel);
				Button dOk=(Button) v1.findViewById(R.id.myaccount_confirmorder_daijinquan_ok);
				// The dialog opens with the voucher number and password entered last time.
				evcsn.setText(ecvsn);
				evcpassword.setText(ecvpassword);
				dCancel.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View view) {
						ad.dismiss();
					}
				});
				dOk.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Stores the voucher in fields and passes it to the host. There is no
						// notifyDataSetChanged here, so the row's voucher text changes only at the
						// next rebuild.
						ecvsn=evcsn.getText().toString();
						ecvpassword=evcpassword.getText().toString();
						cocb.setDaijinquan(ecvsn, ecvpassword);
						ad.dismiss();
					}
				});
				ad.show();
				Window window1 = ad.getWindow();
				window1.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
				window1.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
				window1.setContentView(v1);
				break;
			case R.id.fragment_confirmorder_item_delivery:
				View v3=inflater.inflate(R.layout.myaccount_confirmorder_sendstyle, null);
				ListView sendStyles=(ListView) v3.findViewById(R.id.myaccount_confirmorder_sendstyle_listview);
				Button cancel=(Button) v3.findViewById(R.id.myaccount_confirmorder_sendstyle_cancel);
				// Lists the order's delivery methods; picking one closes the dialog.
				MyConfirmOrderSendStyleAdapter sendAdapter=new MyConfirmOrderSendStyleAdapter(context, order.getDelivery_list());
				sendStyles.setAdapter(sendAdapter);
				cancel.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						ad.dismiss();
					}
				});
				sendStyles.setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Delivery d=order.getDelivery_list().get(position);
						// Keeps the chosen name in a field for later rebuilds and also writes it
						// straight into the current row.
						name=d.getName();
						deliveryName.setText(name);
						ad.dismiss();
						// The delivery id string must be numeric, because parseInt throws
						// otherwise; "3" is sent as 3. The host is then told a delivery method is
						// set.
						cocb.setDeliveryId(Integer.parseInt(d.getId()));
						cocb.setDeliveryEmpty(false);
					}
				});
				ad.setCancelable(true);
				cancel.requestFocus();
				ad.show();
				Window window3 = ad.getWindow();
				window3.setContentView(v3);
				// The delivery dialog sits at the bottom edge of the screen.
				window3.setGravity(Gravity.BOTTOM);
				break;
			case R.id.fragment_confirmorder_submit:
				// Submit only signals the host; the collected values have already gone out through
				// the other callbacks.
				cocb.submit();
				break;
			default:
				break;
		}

		
	}

}
