/*
 * Renders each OrderPayDealItem of one order as a list row: icon, name, quantity and prices, plus
 * three status areas for review, refund and delivery. Each area is picked by combining the
 * order-level orderStatus and payStatus with the item's delivery, arrival and refund codes.
 * getView inflates or recycles a row through the ViewHolder, fills it, and wires click handlers
 * that either start an activity directly or call one of the request methods. The request methods
 * all build a RequestData from App globals and the user, add the item id, Base64- then URL-encode
 * it, append a fixed query tail, and fetch it with NetXUtils.getJson. The ctl and act fields are
 * shared and are overwritten by each request method before use.
 */
package com.caldafen.diyiwenwan.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caldafen.diyiwenwan.R;
import com.caldafen.diyiwenwan.activity.CheckGetGoodsActivity;
import com.caldafen.diyiwenwan.activity.CommentPushActivity;
import com.caldafen.diyiwenwan.activity.ProcessOrderActivity;
import com.caldafen.diyiwenwan.activity.SeeImgTexDetailActivity;
import com.caldafen.diyiwenwan.base.App;
import com.caldafen.diyiwenwan.bean.RequestData;
import com.caldafen.diyiwenwan.bean.RequestDataAfter;
import com.caldafen.diyiwenwan.bean2.OrderPayDealItem;
import com.caldafen.diyiwenwan.bean2.User;
import com.caldafen.diyiwenwan.utils.NetXUtils;
import com.caldafen.diyiwenwan.utils.NetXUtils.NetState;
import com.caldafen.diyiwenwan.utils.XUtilsImageLoader;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderPayDealItemAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<OrderPayDealItem> datas;
	private String TAG="123456789";
	/**
	 * Holds the order status as text; getView parses it with Integer.parseInt for every row, so a
	 * null or non-numeric value throws NumberFormatException during rendering.
	 */
	private String orderStatus;
	/**
	 * Holds the pay status as text, parsed the same way; only the value 2 makes the refund and
	 * delivery areas appear.
	 */
	private String payStatus;
	/**
	 * Scratch fields that each request method sets before building its request; they keep only the
	 * values of the latest call.
	 */
	private String ctl, act;
	private User user;
	private AlertDialog alertDialog;

	/**
	 * Stores references only; a null list is allowed, because getCount reports 0 for it and
	 * getView is then never asked for a row.
	 */
	public OrderPayDealItemAdapter(Context context,
			ArrayList<OrderPayDealItem> datas, String orderStatus,
			String payStatus, User mUser) {
		Log.i("点评的id==", "点评的id=="+datas);
		this.context = context;
		this.datas = datas;
		this.orderStatus = orderStatus;
		this.payStatus = payStatus;
		this.user = mUser;
	}

	/**
	 * Only swaps the list reference, so the caller has to call notifyDataSetChanged for the list
	 * view to redraw with the new data.
	 */
	public void setDatas(ArrayList<OrderPayDealItem> datas) {
		this.datas = datas;
	}

	@Override
	public int getCount() {
		// Returns 0 for both a null and an empty list, so the list view draws no rows instead of
		// failing on a null list.
		return (datas != null && datas.size() > 0) ? datas.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Expects a position below getCount; with a null list this would throw, but the list view
		// asks only for positions it got from getCount.
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Uses the position as the id, so ids are not stable when the list contents change.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		ViewHolderOrderDealItem holder;
		// A null convertView means no recycled row is available, so the layout is inflated with a
		// null parent and all subviews are looked up once.
		if (convertView == null) {
			view = LayoutInflater
					.from(context)
					.inflate(
							R.layout.myaccount_order_pay_yesno_item_deal_item,
							null);
			holder = new ViewHolderOrderDealItem();

			holder.dealIcon = (ImageView) view
					.findViewById(R.id.myaccount_order_item_deal_icon);
			holder.subName = (TextView) view
					.findViewById(R.id.myaccount_order_item_deal_sub_name);
			holder.number = (TextView) view
					.findViewById(R.id.myaccount_order_item_deal_number);
			holder.unitPrice = (TextView) view
					.findViewById(R.id.myaccount_order_item_deal_unit_price);
			holder.totalPrice = (TextView) view
					.findViewById(R.id.myaccount_order_item_deal_total_price);
			// 页面顶部的order_status_comment 点评
			holder.order_status_comment_1 = (TextView) view
					.findViewById(R.id.order_status_comment_1);
			holder.order_status_comment_1_ll = (LinearLayout) view
					.findViewById(R.id.order_status_comment_1_ll);

			// 中部的pay_status_give_0 退款
			holder.pay_status_give_0 = (TextView) view
					.findViewById(R.id.pay_status_give_0);
			holder.pay_status_give_0_ll = (LinearLayout) view
					.findViewById(R.id.pay_status_give_0_ll);
			// 底部的order_status_not_5
			holder.order_status_not_5 = (TextView) view
					.findViewById(R.id.order_status_not_5);
			holder.order_status_not_5_OK = (TextView) view
					.findViewById(R.id.order_status_not_5_OK);
			holder.order_status_not_5_NO_goods = (TextView) view
					.findViewById(R.id.order_status_not_5_NO_goods);
			holder.order_status_not_5_ll = (LinearLayout) view
					.findViewById(R.id.order_status_not_5_ll);

			// Storing the holder as the tag lets a recycled row skip the findViewById lookups in
			// the else branch below.
			view.setTag(holder);
		} else {
			holder = (ViewHolderOrderDealItem) convertView.getTag();
			view = convertView;
		}
		final OrderPayDealItem item = datas.get(position);
		// A null icon address or one made only of whitespace falls back to the default image, set
		// both as background and as source.
		if (item.getDeal_icon() != null
				&& !TextUtils.isEmpty(item.getDeal_icon().trim())) {
			XUtilsImageLoader.loadImage(holder.dealIcon, item.getDeal_icon(),
					context);
		} else {
			holder.dealIcon
					.setBackgroundResource(R.mipmap.default_image);
			holder.dealIcon.setImageResource(R.mipmap.default_image);
		}

		holder.subName.setText(item.getSub_name());
		holder.number.setText("数量 : " + item.getNumber());
		holder.unitPrice.setText("" + item.getUnit_price());
		holder.totalPrice.setText("" + item.getTotal_price());
		// Delivery and arrival codes come from the item as strings; a null or non-numeric value
		// throws here and stops the row from being rendered.
		final int delivery_status = Integer.parseInt(item
				.getDelivery_status());
		final int isArrival = Integer.parseInt(item.getIs_arrival());

		// 点评显示
		int ods = Integer.parseInt(orderStatus);
		int ps = Integer.parseInt(payStatus);

		// A recycled row may still carry the listener of the item it showed before, so the
		// listener is cleared first; setOnClickListener makes the view clickable again when a
		// branch below adds one.
		holder.order_status_comment_1_ll.setOnClickListener(null);
		holder.order_status_comment_1_ll.setClickable(false);
		// Review area case one: order status 1 and at least one consumed unit. With dp_id above 0
		// the label is static; otherwise tapping opens CommentPushActivity with the deal id, name
		// and type "deal".
		if (ods == 1 && item.getConsume_count() > 0) {
			Log.i("item.getDp_id()", "item.getDp_id()==" + item.getDp_id());
			holder.order_status_comment_1_ll.setVisibility(View.VISIBLE);
			holder.order_status_comment_1.setVisibility(View.VISIBLE);
			if (item.getDp_id() > 0) {// 已点评
				holder.order_status_comment_1.setText("已点评");
				holder.order_status_comment_1
						.setBackgroundResource(R.drawable.shape_homepage_vp);
				holder.order_status_comment_1.setTextSize(14);
				holder.order_status_comment_1.setPadding(0, 0, 0, 0);
			} else {
				holder.order_status_comment_1.setText("请点评");
				holder.order_status_comment_1_ll
						.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(context,
										CommentPushActivity.class);
								intent.putExtra("flag", "发布评论");
								intent.putExtra("id", item.getDeal_id() + "");
								intent.putExtra("name", item.getName());
								intent.putExtra("type", "deal");
								context.startActivity(intent);
							}
						});
			}
		} else if (ods == 0&&delivery_status!=5&&isArrival==1) {
			Log.i("item.getDp_id()", "item.getDp_id()==2" + item.getDp_id());

			holder.order_status_comment_1_ll.setVisibility(View.VISIBLE);
			holder.order_status_comment_1.setVisibility(View.VISIBLE);
			if (item.getDp_id() > 0) {// 已点评
				holder.order_status_comment_1.setText("已点评");
				holder.order_status_comment_1
				.setBackgroundResource(R.drawable.shape_homepage_vp);
				holder.order_status_comment_1.setTextSize(14);
				holder.order_status_comment_1.setPadding(0, 0, 0, 0);
			} else {
				holder.order_status_comment_1.setText("请点评");
				holder.order_status_comment_1_ll
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context,
								CommentPushActivity.class);
						intent.putExtra("flag", "发布评论");
						intent.putExtra("id", item.getDeal_id() + "");
						intent.putExtra("name", item.getName());
						intent.putExtra("type", "deal");
						context.startActivity(intent);
					}
				});
			}
		} else {
			holder.order_status_comment_1_ll.setVisibility(View.GONE);
			Log.i("测试已付款,点评", "ceshi ===============");
		}

		// pay_status_give_0 退款 is_refund 1 refund_status
		final int isRefund = Integer.parseInt(item.getIs_refund());
		final int refundStatus = Integer.parseInt(item.getRefund_status());
		Log.i("退款状态", "payS ==" + ps +"--delivery_status=="+delivery_status+ "--is_refund==" + isRefund
				+ "---refund_status==" + refundStatus);
		// Cleared for the same recycling reason as the review area; only the refundStatus 0
		// branches attach a new listener.
		holder.pay_status_give_0_ll.setOnClickListener(null);
		holder.pay_status_give_0_ll.setClickable(false);
		// Refund area case one, a paid item that is not yet delivered and can be refunded:
		// refundStatus 0 offers a refund through initRequestGoodsData, and 1, 2 and 3 show fixed
		// labels.
		if (ps == 2 && delivery_status == 0 && isRefund == 1) {
			if (refundStatus == 0) {
				holder.pay_status_give_0_ll.setVisibility(View.VISIBLE);

				holder.pay_status_give_0.setText("我要退款");
				holder.pay_status_give_0_ll
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						initRequestGoodsData(item);
					}
				});
			} else if (refundStatus == 1) {// 退款审核中
				holder.pay_status_give_0_ll.setVisibility(View.VISIBLE);
				holder.pay_status_give_0.setText("退款审核中");
				holder.pay_status_give_0
						.setBackgroundResource(R.drawable.shape_homepage_vp);
				holder.pay_status_give_0.setTextSize(14);
				holder.pay_status_give_0.setPadding(0, 0, 0, 0);
			} else if (refundStatus == 2) {// 已退款
				holder.pay_status_give_0_ll.setVisibility(View.VISIBLE);
				holder.pay_status_give_0.setText("已退款");
				holder.pay_status_give_0
						.setBackgroundResource(R.drawable.shape_homepage_vp);
				holder.pay_status_give_0.setTextSize(14);
				holder.pay_status_give_0.setPadding(0, 0, 0, 0);
			} else if (refundStatus == 3) {// 不允许退款
				holder.pay_status_give_0_ll.setVisibility(View.VISIBLE);
				holder.pay_status_give_0
						.setBackgroundResource(R.drawable.shape_homepage_vp);
				holder.pay_status_give_0.setTextSize(14);
				holder.pay_status_give_0.setPadding(0, 0, 0, 0);
				holder.pay_status_give_0.setText("不允许退款");
			}
		} else if (ps == 2 && delivery_status == 5 && isRefund == 1) {
			if (refundStatus == 0) {
				holder.pay_status_give_0_ll.setVisibility(View.VISIBLE);

				holder.pay_status_give_0.setText("我要退款");
				holder.pay_status_give_0_ll
						.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								initRequestGroupOnData(item);
							}
						});
			} else if (refundStatus == 1) {// 退款审核中
				holder.pay_status_give_0_ll.setVisibility(View.VISIBLE);
				holder.pay_status_give_0.setText("退款审核中");
				holder.pay_status_give_0
						.setBackgroundResource(R.drawable.shape_homepage_vp);
				holder.pay_status_give_0.setTextSize(14);
				holder.pay_status_give_0.setPadding(0, 0, 0, 0);
			} else if (refundStatus == 2) {// 已退款
				holder.pay_status_give_0_ll.setVisibility(View.VISIBLE);
				holder.pay_status_give_0.setText("已退款");
				holder.pay_status_give_0
						.setBackgroundResource(R.drawable.shape_homepage_vp);
				holder.pay_status_give_0.setTextSize(14);
				holder.pay_status_give_0.setPadding(0, 0, 0, 0);
			} else if (refundStatus == 3) {// 不允许退款
				holder.pay_status_give_0_ll.setVisibility(View.VISIBLE);
				holder.pay_status_give_0.setText("不允许退款");
				holder.pay_status_give_0
						.setBackgroundResource(R.drawable.shape_homepage_vp);
				holder.pay_status_give_0.setTextSize(14);
				holder.pay_status_give_0.setPadding(0, 0, 0, 0);
			} else {
				holder.pay_status_give_0_ll.setVisibility(View.GONE);
			}
		} else if (ps == 2 && isRefund == 0) {// 不支持退款
			holder.pay_status_give_0_ll.setVisibility(View.VISIBLE);
			holder.pay_status_give_0.setText("不支持退款");
			holder.pay_status_give_0
					.setBackgroundResource(R.drawable.shape_homepage_vp);
			holder.pay_status_give_0.setTextSize(14);
			holder.pay_status_give_0.setPadding(0, 0, 0, 0);
		} else {
			holder.pay_status_give_0_ll.setVisibility(View.GONE);
		}

		// 底部交易状态操作
		holder.order_status_not_5.setOnClickListener(null);
		holder.order_status_not_5.setClickable(false);
		// The delivery area shows only for a paid item (ps 2) with order status 0 whose delivery
		// status is not 5. Delivery status 0 gives a static "未发货" label, and any other value is
		// then split by the arrival code.
		if (ps == 2 && ods == 0 && delivery_status != 5) {
			holder.order_status_not_5_ll.setVisibility(View.VISIBLE);
			if (delivery_status == 0) {
				holder.order_status_not_5.setText("未发货");
				holder.order_status_not_5_OK.setVisibility(View.GONE);
				holder.order_status_not_5_NO_goods.setVisibility(View.GONE);
				holder.order_status_not_5
						.setBackgroundResource(R.drawable.shape_homepage_vp);
				holder.order_status_not_5.setTextSize(14);
				holder.order_status_not_5.setPadding(0, 0, 0, 0);
			} else {
				// 0未到货 1确认收货 2无货上报
				if (isArrival == 0) {
					// 查看物流
					holder.order_status_not_5_OK.setVisibility(View.VISIBLE);
					holder.order_status_not_5_NO_goods.setVisibility(View.VISIBLE);

					holder.order_status_not_5.setText("查看物流");
					holder.order_status_not_5
							.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									initCheckTransPort(item);
								}
							});
					// 确认收货
					holder.order_status_not_5_OK.setText("确认收货");
					holder.order_status_not_5_OK
							.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									initCheckGetGoods(item);
								}
							});

					holder.order_status_not_5_NO_goods.setText("没收到货");
					holder.order_status_not_5_NO_goods
							.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									initNoGetGoods(item);
								}
							});
				} else if (isArrival == 1) {
					// 已收货——不可操作
					holder.order_status_not_5_OK.setVisibility(View.GONE);
					holder.order_status_not_5_NO_goods.setVisibility(View.GONE);
					holder.order_status_not_5.setText("已收货");
					holder.order_status_not_5
							.setBackgroundResource(R.drawable.shape_homepage_vp);
					holder.order_status_not_5.setTextSize(14);
					holder.order_status_not_5.setPadding(0, 0, 0, 0);
				} else if (isArrival == 2) {
					// 没有货-——不可操作-维权中
					holder.order_status_not_5_OK.setVisibility(View.GONE);
					holder.order_status_not_5_NO_goods.setVisibility(View.GONE);
					holder.order_status_not_5.setText("没收到货,维权中...");
					holder.order_status_not_5
							.setBackgroundResource(R.drawable.shape_homepage_vp);
					holder.order_status_not_5.setTextSize(14);
					holder.order_status_not_5.setPadding(0, 0, 0, 0);
				}
			}
		} else {
			holder.order_status_not_5_ll.setVisibility(View.GONE);
		}

		return view;
	}

	/**
	 * Asks the server for a tracking address with act check_delivery. When the reply has a
	 * non-empty "url", that address opens in SeeImgTexDetailActivity; otherwise the reply's "info"
	 * text is shown as a toast.
	 */
	protected void initCheckTransPort(OrderPayDealItem item) {
		ctl = "uc_order";
		act = "check_delivery";
		RequestData requestData = new RequestData(App.city_id, ctl,
				user.getUser_name(), App.m_latitude, App.m_longitude,
				user.getUser_pwd(), App.sess_id);
		requestData.setAct(act);
		// The order JSON includes the item id parsed as an int. Base64.DEFAULT wraps lines and can
		// emit '+', '/' and '=', so the result must be URL-encoded before it goes into the query
		// string.
		String URL_JSON = Base64.encodeToString(RequestData.getJsonOrder(
				requestData, Integer.parseInt(item.getId())).getBytes(),
				Base64.DEFAULT);
		RequestDataAfter requestDataAfter = new RequestDataAfter(0, 1, ctl,
				act, "app", "android");
		try {
			// UTF-8 is a charset every Java platform must support, so the catch exists only to
			// satisfy the checked exception.
			URL_JSON = URLEncoder.encode(URL_JSON, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// The tail repeats ctl and act in plain form, next to the constants given to
		// RequestDataAfter; it starts with '&' because it follows the encoded payload directly.
		String Url_after = "&i_type=" + requestDataAfter.getI_type()
				+ "&r_type=" + requestDataAfter.getR_type() + "&ctl="
				+ requestDataAfter.getCtl() + "&act="
				+ requestDataAfter.getAct() + "&from="
				+ requestDataAfter.getFrom() + "&dev_type="
				+ requestDataAfter.getDev_type();

		// The full address is the base URL, then the encoded payload, then the tail, with nothing
		// inserted between them.
		String url = App.baseUrl + URL_JSON + Url_after;
		NetXUtils.getJson(context, url, new NetState() {
			// This url field shadows the method's local url and receives the tracking address
			// taken from the reply.
			private JSONObject jsonObject;
			private String url;

			@Override
			public void ok(String data) {
				Log.i("查询物流", "查询物流返回数据data====" + data);
				try {
					jsonObject = new JSONObject(data);
					// A missing key and an empty value are handled alike. If "info" is also
					// missing, getString throws a JSONException, which is caught, so nothing is
					// shown.
					if (!jsonObject.has("url")) {
						App.toastMessage(context,
								jsonObject.getString("info"));
					} else {
						if (TextUtils.isEmpty(jsonObject.getString("url"))) {
							App.toastMessage(context,
									jsonObject.getString("info"));
						} else {
							url = jsonObject.getString("url");
							Intent intent = new Intent(context,
									SeeImgTexDetailActivity.class);
							intent.putExtra("flag", "查看物流");
							intent.putExtra("url", url);
							context.startActivity(intent);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			// Network failures are ignored, so the tap has no visible effect.
			@Override
			public void error(String data) {
			}
		});

	}

	/**
	 * Reports a missing delivery with act refuse_delivery. On success the raw reply, unparsed,
	 * goes to ProcessOrderActivity under the flag "没收到货".
	 */
	protected void initNoGetGoods(OrderPayDealItem item) {
		ctl = "uc_order";
		act = "refuse_delivery";

		RequestData requestData = new RequestData(App.city_id, ctl,
				user.getUser_name(), App.m_latitude, App.m_longitude,
				user.getUser_pwd(), App.sess_id);
		requestData.setAct(act);
		String URL_JSON = Base64.encodeToString(RequestData.getJsonOrder(
				requestData, Integer.parseInt(item.getId())).getBytes(),
				Base64.DEFAULT);
		RequestDataAfter requestDataAfter = new RequestDataAfter(0, 1, ctl,
				act, "app", "android");
		try {
			URL_JSON = URLEncoder.encode(URL_JSON, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		String Url_after = "&i_type=" + requestDataAfter.getI_type()
				+ "&r_type=" + requestDataAfter.getR_type() + "&ctl="
				+ requestDataAfter.getCtl() + "&act="
				+ requestDataAfter.getAct() + "&from="
				+ requestDataAfter.getFrom() + "&dev_type="
				+ requestDataAfter.getDev_type();

		String url = App.baseUrl + URL_JSON + Url_after;

		NetXUtils.getJson(context, url, new NetState() {
			@Override
			public void ok(String data) {

				Log.i("没收到货操作", "没收到货的返回数据data====" + data);

				Intent intent = new Intent(context,
						ProcessOrderActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("flag", "没收到货");
				bundle.putString("data", data);
				intent.putExtras(bundle);
				context.startActivity(intent);
			}

			@Override
			public void error(String data) {

			}
		});

	}

	/**
	 * Makes no request; it passes the item id as a string to CheckGetGoodsActivity, whereas the
	 * request methods parse it to an int.
	 */
	protected void initCheckGetGoods(OrderPayDealItem item) {
		Intent intent = new Intent(context, CheckGetGoodsActivity.class);
		intent.putExtra("id", item.getId());
		context.startActivity(intent);
	}

	/**
	 * Requests a refund for an item with delivery status 5, using act refund_coupon. The reply
	 * must contain a "coupon_list" array: a non-empty list opens ProcessOrderActivity with flag
	 * "促销退款", and an empty one uses "商品退款". In both cases the raw reply is passed along.
	 */
	protected void initRequestGroupOnData(OrderPayDealItem item) {
		ctl = "uc_order";
		act = "refund_coupon";

		RequestData requestData = new RequestData(App.city_id, ctl,
				user.getUser_name(), App.m_latitude, App.m_longitude,
				user.getUser_pwd(), App.sess_id);
		requestData.setAct(act);
		String URL_JSON = Base64.encodeToString(RequestData.getJsonOrder(
				requestData, Integer.parseInt(item.getId())).getBytes(),
				Base64.DEFAULT);
		RequestDataAfter requestDataAfter = new RequestDataAfter(0, 1, ctl,
				act, "app", "android");
		try {
			URL_JSON = URLEncoder.encode(URL_JSON, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		String Url_after = "&i_type=" + requestDataAfter.getI_type()
				+ "&r_type=" + requestDataAfter.getR_type() + "&ctl="
				+ requestDataAfter.getCtl() + "&act="
				+ requestDataAfter.getAct() + "&from="
				+ requestDataAfter.getFrom() + "&dev_type="
				+ requestDataAfter.getDev_type();

		String url = App.baseUrl + URL_JSON + Url_after;
		NetXUtils.getJson(context, url, new NetState() {
			private JSONObject jsonObject;
			private JSONArray couponList;

			@Override
			public void ok(String data) {
				Log.i("促销退款操作", "促销退款的返回数据data====" + data);
				
				try {
					jsonObject = new JSONObject(data);
					// If "coupon_list" is missing or not an array, getJSONArray throws, the catch
					// prints it, and no screen opens.
					couponList = jsonObject.getJSONArray("coupon_list");
					if (couponList.length() > 0) {
						Intent intent = new Intent(context,
								ProcessOrderActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("flag", "促销退款");
						bundle.putString("data", data);
						intent.putExtras(bundle);
						context.startActivity(intent);
					}else {
						Intent intent = new Intent(context,
								ProcessOrderActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("flag", "商品退款");
						bundle.putString("data", data);
						intent.putExtras(bundle);
						Log.i("aaa","aaaa");
						context.startActivity(intent);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void error(String data) {

			}
		});

	}

	/**
	 * Requests a refund for an undelivered item with act refund. The raw reply goes to
	 * ProcessOrderActivity under "商品退款", the same flag used by the empty-coupon case above.
	 */
	protected void initRequestGoodsData(OrderPayDealItem item) {
		ctl = "uc_order";
		act = "refund";

		RequestData requestData = new RequestData(App.city_id, ctl,
				user.getUser_name(), App.m_latitude, App.m_longitude,
				user.getUser_pwd(), App.sess_id);
		requestData.setAct(act);
		String URL_JSON = Base64.encodeToString(RequestData.getJsonOrder(
				requestData, Integer.parseInt(item.getId())).getBytes(),
				Base64.DEFAULT);
		RequestDataAfter requestDataAfter = new RequestDataAfter(0, 1, ctl,
				act, "app", "android");
		try {
			URL_JSON = URLEncoder.encode(URL_JSON, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		String Url_after = "&i_type=" + requestDataAfter.getI_type()
				+ "&r_type=" + requestDataAfter.getR_type() + "&ctl="
				+ requestDataAfter.getCtl() + "&act="
				+ requestDataAfter.getAct() + "&from="
				+ requestDataAfter.getFrom() + "&dev_type="
				+ requestDataAfter.getDev_type();

		String url = App.baseUrl + URL_JSON + Url_after;
		NetXUtils.getJson(context, url, new NetState() {
			@Override
			public void ok(String data) {
				Log.i("退款操作", "退款的返回数据data====" + data);
				Intent intent = new Intent(context, ProcessOrderActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("flag", "商品退款");
				bundle.putString("data", data);
				intent.putExtras(bundle);
				context.startActivity(intent);
			}

			@Override
			public void error(String data) {
			}
		});
	}

	/**
	 * Caches one row's subviews so getView can refill a recycled row without looking them up
	 * again; each inflated row owns exactly one instance through its tag.
	 */
	class ViewHolderOrderDealItem {
		ImageView dealIcon;
		TextView subName, number, unitPrice, totalPrice;
		TextView order_status_not_5, order_status_not_5_OK,
				order_status_not_5_NO_goods;
		TextView pay_status_give_0; 
		LinearLayout order_status_not_5_ll, pay_status_give_0_ll;
		TextView order_status_comment_1;
		LinearLayout order_status_comment_1_ll;
	}

}
