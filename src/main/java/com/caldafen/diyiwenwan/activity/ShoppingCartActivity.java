/*
 * Confirmation screen that either checks out the cart or reopens an unpaid order. Which one is
 * decided once, from the intent's source extra, into isOrder. Every request is built through
 * getRequestData and getPath, so the current deliveryId and paymentId travel with each call.
 * loadData runs on every resume and calls loadCost when it succeeds. The adapter also triggers
 * loadCost through the ConfirmOrderCallBack methods whenever the user changes a choice. Finally
 * submit checks the flags those callbacks set and, on success, passes the order id to
 * AliConfirmOrderActivity and closes this screen.
 */
package com.caldafen.diyiwenwan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.caldafen.diyiwenwan.R;
import com.caldafen.diyiwenwan.adapter.MyConfirmOrderAdapter;
import com.caldafen.diyiwenwan.base.App;
import com.caldafen.diyiwenwan.base.BaseActivity;
import com.caldafen.diyiwenwan.bean.RequestData;
import com.caldafen.diyiwenwan.bean.RequestDataAfter;
import com.caldafen.diyiwenwan.bean2.ConfirmOrderCost;
import com.caldafen.diyiwenwan.bean2.ConfirmOrderCostItem;
import com.caldafen.diyiwenwan.bean2.MyConfirmOrder;
import com.caldafen.diyiwenwan.bean2.MyShoppingCartItem;
import com.caldafen.diyiwenwan.bean2.User;
import com.caldafen.diyiwenwan.utils.NetXUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

/**
 * 确认订单: 购物车去结算(source=购物车, num) 或 待付款订单去付款(source=待付款订单, id)
 * 选择配送地址、配送方式、支付方式、代金券和留言, 提交订单后去付款
 */
public class ShoppingCartActivity extends BaseActivity implements MyConfirmOrderAdapter.ConfirmOrderCallBack, View.OnClickListener {

	private static final String TAG = "ShoppingCartActivity";
	private ListView listView;
	private MyConfirmOrderAdapter adapter;
	private User user;
	private String ctl = "cart";
	/**
	 * The act last used by loadData; loadCost and submit use their own local act names.
	 */
	private String act;
	private String flag;//确认订单
	private String source;//购物车 / 待付款订单
	private String num;//购物车各项的数量
	/**
	 * Parsed from the id extra only when isOrder is true; otherwise it stays 0.
	 */
	private int orderId;//待付款订单的id
	private boolean isOrder;//是否是待付款订单
	private MyConfirmOrder order;
	/**
	 * Fee lines from the latest cost response, handed to the adapter together with order.
	 */
	private ArrayList<ConfirmOrderCostItem> costs = new ArrayList<ConfirmOrderCostItem>();
	/**
	 * 0 means no choice yet. For an unpaid order it is pre-filled once from the server.
	 */
	private int deliveryId;//配送方式id
	private int paymentId;//支付方式id
	private String ecvsn;//代金券序列号
	private String ecvpassword;//代金券密码
	/**
	 * Starts true, so submit refuses until the adapter reports a delivery choice or an unpaid
	 * order's saved delivery id is loaded.
	 */
	private boolean isDeliveryEmpty = true;//还没有选择配送方式
	/**
	 * Starts false, so submit asks for an address only after the adapter has reported through
	 * setSendAddress that none exists.
	 */
	private boolean isSendAddressEmpty;//还没有配送地址
	/**
	 * Makes the server's saved choices apply only on the first load, so reloads in onResume do not
	 * overwrite choices the user made since.
	 */
	private boolean isFirst = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_shopping_cart);
		user = ((App) getApplication()).getLoginUser();
		getPreviousData();
		initView();
		adapter = new MyConfirmOrderAdapter(this);
		adapter.setCocb(this);
		listView.setAdapter(adapter);
		// onResume checks user again, so no request is built from a null user.
		if (user == null) {
			Toast.makeText(this, "请先登录", Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	private void getPreviousData() {
		Intent intent = getIntent();
		flag = intent.getStringExtra("flag");
		source = intent.getStringExtra("source");
		num = intent.getStringExtra("num");
		// Any other source, including null, is treated as cart checkout.
		isOrder = "待付款订单".equals(source);
		if (isOrder) {
			// parseInt throws if the id extra is missing or not numeric, so callers using this
			// source must pass a numeric id string.
			orderId = Integer.parseInt(intent.getStringExtra("id"));
		}
	}

	private void initView() {
		listView = (ListView) findViewById(R.id.shoppingcart_confirmorder_lv);
		findViewById(R.id.img_back).setOnClickListener(this);
		TextView title = (TextView) findViewById(R.id.custom_title);
		title.setText(flag == null ? "确认订单" : flag);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 每次回到本页(如选好了配送地址)都重新获取订单信息
		if (user != null) {
			loadData();
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.img_back) {
			finish();
		}
	}

	/**
	 * 请求参数
	 */
	private RequestData getRequestData(String act) {
		// deliveryId and paymentId are set on every request, so each cost or submit call carries
		// the latest choices.
		RequestData data = new RequestData(App.city_id, ctl, user.getUser_name(),
				App.m_latitude, App.m_longitude, user.getUser_pwd(), App.sess_id);
		data.setAct(act);
		data.setDelivery_id(deliveryId);
		data.setPayment(paymentId);
		return data;
	}

	/**
	 * 拼出请求的url
	 */
	private String getPath(String json, String act) {
		String encode = Base64.encodeToString(json.getBytes(), Base64.DEFAULT);
		try {
			// UTF-8 is always supported on Java, so the catch branch, which would leave encode
			// unescaped, is not reached in practice.
			encode = URLEncoder.encode(encode, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		RequestDataAfter after = new RequestDataAfter(0, 1, ctl, act, "app", "android");
		return App.baseUrl + encode + "&i_type=" + after.getI_type() + "&r_type=" + after.getR_type()
				+ "&ctl=" + after.getCtl() + "&act=" + after.getAct() + "&from=" + after.getFrom()
				+ "&dev_type=" + after.getDev_type();
	}

	/**
	 * 获取订单信息: 购物车 cart/check, 待付款订单 cart/order
	 */
	private void loadData() {
		String json;
		if (isOrder) {
			act = "order";
			json = RequestData.getJsonOrderId(getRequestData(act), orderId);
		} else {
			act = "check";
			// num carries the cart quantities passed by the caller; without it an empty JSON
			// object is sent.
			json = RequestData.getJsonOrder(getRequestData(act), num == null ? "{}" : num);
		}
		NetXUtils.getJson(this, getPath(json, act), new NetXUtils.NetState() {
			@Override
			public void ok(String json) {
				Log.i(TAG, "确认订单--" + json);
				Gson gson = new Gson();
				JsonObject jsonObject = new JsonParser().parse(json).getAsJsonObject();
				// Only an explicit status 0 stops here. A missing status or any other value goes
				// on to bind the response.
				if (jsonObject.has("status") && jsonObject.get("status").getAsInt() == 0) {
					App.toastMessage(ShoppingCartActivity.this, jsonString(jsonObject, "info"));
					return;
				}
				// The response is mapped to MyConfirmOrder. cart_list is then parsed separately by
				// getCartList, which accepts both the object form and the array form.
				MyConfirmOrder confirmOrder = gson.fromJson(json, MyConfirmOrder.class);
				if (jsonObject.has("return")) {
					confirmOrder.setReturnFlag(jsonObject.get("return").getAsInt());
				}
				confirmOrder.setCart_list2(getCartList(gson, jsonObject.get("cart_list")));
				// For an unpaid order, the first load adopts the delivery and payment saved on the
				// server. A delivery id of "0" counts as none, so isDeliveryEmpty stays true.
				if (isFirst && isOrder) {
					// 待付款订单已选好的配送方式和支付方式
					if (!TextUtils.isEmpty(confirmOrder.getDelivery_id()) && !"0".equals(confirmOrder.getDelivery_id())) {
						deliveryId = Integer.parseInt(confirmOrder.getDelivery_id());
						isDeliveryEmpty = false;
					}
					if (!TextUtils.isEmpty(confirmOrder.getPayment_id())) {
						paymentId = Integer.parseInt(confirmOrder.getPayment_id());
					}
				}
				isFirst = false;
				order = confirmOrder;
				// The adapter first shows the previous fee lines, then loadCost replaces them once
				// its response arrives.
				adapter.setDatas(order, costs);
				adapter.notifyDataSetChanged();
				loadCost();
			}

			@Override
			public void error(String msg) {
				App.toastMessage(ShoppingCartActivity.this, "网络错误");
			}
		});
	}

	/**
	 * 服务器的cart_list是以id为键的对象(也可能是数组), 按键排序后放入列表
	 */
	private ArrayList<MyShoppingCartItem> getCartList(Gson gson, JsonElement element) {
		ArrayList<MyShoppingCartItem> list = new ArrayList<MyShoppingCartItem>();
		// A missing or null cart_list gives an empty list, never null.
		if (element == null || element.isJsonNull()) {
			return list;
		}
		if (element.isJsonArray()) {
			ArrayList<MyShoppingCartItem> items = gson.fromJson(element, new TypeToken<ArrayList<MyShoppingCartItem>>() {
			}.getType());
			if (items != null) {
				list.addAll(items);
			}
			return list;
		}
		// Gson converts the object keys to Integer, so a non-numeric key makes fromJson throw.
		Map<Integer, MyShoppingCartItem> map = gson.fromJson(element, new TypeToken<Map<Integer, MyShoppingCartItem>>() {
		}.getType());
		if (map != null) {
			Object[] keys = map.keySet().toArray();
			// The keys are Integers, so they sort numerically: keys 12, 3, 7 become 3, 7, 12,
			// where a string sort would give 12, 3, 7.
			Arrays.sort(keys);
			for (Object key : keys) {
				list.add(map.get(key));
			}
		}
		return list;
	}

	/**
	 * 计算费用: 购物车 cart/count_buy_total, 待付款订单 cart/count_order_total
	 */
	private void loadCost() {
		final String costAct;
		String json;
		if (isOrder) {
			costAct = "count_order_total";
			json = RequestData.getJsonOrderId(getRequestData(costAct), orderId);
		} else {
			costAct = "count_buy_total";
			// The voucher serial and password are added only when a serial has been entered;
			// unpaid orders never send them.
			if (TextUtils.isEmpty(ecvsn)) {
				json = RequestData.getJsonOrder(getRequestData(costAct));
			} else {
				json = RequestData.getJsonOrderDaijinquan(getRequestData(costAct), ecvsn, ecvpassword);
			}
		}
		NetXUtils.getJson(this, getPath(json, costAct), new NetXUtils.NetState() {
			@Override
			public void ok(String json) {
				Log.i(TAG, "订单费用--" + json);
				JsonObject jsonObject = new JsonParser().parse(json).getAsJsonObject();
				// Unlike loadData, status 0 here only shows a toast, and any fee lines in the
				// response are still applied.
				if (jsonObject.has("status") && jsonObject.get("status").getAsInt() == 0) {
					App.toastMessage(ShoppingCartActivity.this, jsonString(jsonObject, "info"));
				}
				ConfirmOrderCost cost = new Gson().fromJson(json, ConfirmOrderCost.class);
				if (jsonObject.has("return")) {
					cost.setReturnFlag(jsonObject.get("return").getAsInt());
				}
				// When feeinfo is absent, the previous fee lines stay on screen.
				if (cost.getFeeinfo() != null) {
					costs = cost.getFeeinfo();
					adapter.setDatas(order, costs);
					adapter.notifyDataSetChanged();
				}
			}

			@Override
			public void error(String msg) {
			}
		});
	}

	private String jsonString(JsonObject jsonObject, String key) {
		// Returns an empty string for a missing key or a JSON null.
		if (jsonObject.has(key) && !jsonObject.get(key).isJsonNull()) {
			return jsonObject.get(key).getAsString();
		}
		return "";
	}

	/**
	 * 留言: 适配器只在生成页面时把留言显示出来, 所以生成一次页面读出留言
	 */
	private String getLeaveMessage() {
		// Builds a fresh view for position 0 with no convertView and reads the message field from
		// it, which depends on the adapter filling that field at position 0.
		View view = adapter.getView(0, null, listView);
		TextView content = (TextView) view.findViewById(R.id.fragment_confirmorder_leavemessage_content);
		adapter.notifyDataSetChanged();
		String leaveMessage = content.getText().toString();
		// When the field is empty, the message saved on the order is sent instead.
		if (TextUtils.isEmpty(leaveMessage) && order.getContent() != null) {
			leaveMessage = order.getContent();
		}
		return leaveMessage;
	}

	/**
	 * 提交订单: 购物车 cart/done, 待付款订单 cart/order_done, 成功后去付款
	 */
	@Override
	public void submit() {
		// Nothing can be submitted before the first loadData has succeeded.
		if (order == null) {
			return;
		}
		if (isSendAddressEmpty) {
			Toast.makeText(this, "请设置配送地址", Toast.LENGTH_SHORT).show();
			return;
		}
		if (isDeliveryEmpty) {
			Toast.makeText(this, "请选择配送方式", Toast.LENGTH_SHORT).show();
			return;
		}
		// A payment choice is required only when the order offers payment methods.
		if (order.getPayment_list() != null && order.getPayment_list().size() > 0 && paymentId == 0) {
			Toast.makeText(this, "请选择支付方式", Toast.LENGTH_SHORT).show();
			return;
		}
		String content = getLeaveMessage();
		final String doneAct;
		String json;
		if (isOrder) {
			doneAct = "order_done";
			json = RequestData.getJsonOrderIdLiuyan(getRequestData(doneAct), orderId, content);
		} else {
			doneAct = "done";
			RequestData data = getRequestData(doneAct);
			// Cart checkout attaches the voucher serial chosen through setDaijinquan.
			data.setEcvsn(ecvsn);
			json = RequestData.getJsonOrderLiuyan(data, content);
		}
		NetXUtils.getJson(this, getPath(json, doneAct), new NetXUtils.NetState() {
			@Override
			public void ok(String json) {
				Log.i(TAG, "提交订单--" + json);
				JsonObject jsonObject = new JsonParser().parse(json).getAsJsonObject();
				if (jsonObject.has("status") && jsonObject.get("status").getAsInt() == 1) {
					String order_id = jsonString(jsonObject, "order_id");
					// Without an order_id in the response, this screen's orderId is used: an
					// unpaid order with id 57 passes "57", while cart checkout would pass "0".
					if (TextUtils.isEmpty(order_id)) {
						order_id = orderId + "";
					}
					Intent intent = new Intent(ShoppingCartActivity.this, AliConfirmOrderActivity.class);
					intent.putExtra("order_id", order_id);
					intent.putExtra("flag", "订单支付");
					startActivity(intent);
					// Closing here means going back from the payment screen does not return to
					// this confirmation page.
					finish();
				} else {
					App.toastMessage(ShoppingCartActivity.this, jsonString(jsonObject, "info"));
				}
			}

			@Override
			public void error(String msg) {
				App.toastMessage(ShoppingCartActivity.this, "网络错误，订单未提交");
			}
		});
	}

	@Override
	public void setDaijinquan(String ecvsn, String ecvpassword) {
		this.ecvsn = ecvsn;
		this.ecvpassword = ecvpassword;
		// Redraws the list, then recalculates fees with the new voucher; the voucher is sent only
		// for cart checkout.
		adapter.notifyDataSetChanged();
		loadCost();
	}

	@Override
	public void setDeliveryId(int id) {
		deliveryId = id;
		// There is no redraw here; the fee rows update when loadCost's response arrives.
		loadCost();
	}

	@Override
	public void setPaymentId(int position, int paymentId) {
		this.paymentId = paymentId;
		adapter.notifyDataSetChanged();
		loadCost();
	}

	@Override
	public void setDeliveryEmpty(boolean isEmpty) {
		// Only stores the flag; submit reads it.
		isDeliveryEmpty = isEmpty;
	}

	@Override
	public void setSendAddress(boolean isEmpty) {
		isSendAddressEmpty = isEmpty;
	}
}
