/*
 * Shows one order line that arrives as a JSON string and submits a refund or a non-delivery
 * complaint for it. onAttach reads the "data" JSON and the "flag" that picks the kind of request.
 * onCreateView fills the views through initData and wires the buttons, and the commit button runs
 * initRefundCommit. initData also keeps the "item" object and, for "促销退款", the coupon ids that
 * initRefundCommit sends later. The request body is JSON encoded into the URL, and a server status
 * of 1 closes the screen with a success message.
 */
package com.caldafen.diyiwenwan.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.caldafen.diyiwenwan.R;
import com.caldafen.diyiwenwan.base.App;
import com.caldafen.diyiwenwan.bean.OrderDetailBean;
import com.caldafen.diyiwenwan.bean.RequestData;
import com.caldafen.diyiwenwan.bean.RequestDataAfter;
import com.caldafen.diyiwenwan.bean2.User;
import com.caldafen.diyiwenwan.utils.NetXUtils;
import com.caldafen.diyiwenwan.utils.XUtilsImageLoader;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Myorder_RefundFragment extends Fragment {
	private TextView custom_title;
	private ImageView img_back;
	private ImageView order_icon;
	private TextView order_name;
	private TextView order_number;
	private TextView order_price;
	private TextView order_total_price;
	private TextView order_refund_et;
	private Button order_refund_commit;
	private  String data;
	private App app;
	private User user;
	private OrderDetailBean orderDetail;
	/**
	 * The order's "item" object, kept from initData so the commit step can read its "id".
	 */
	private JSONObject infojo;
	/**
	 * Coupon ids from "coupon_list", filled only when flag is "促销退款".
	 */
	private String[] item_id;

	private String ctl;
	private String act;
	private  String flag;
	private String content;
	private String tag;
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		data = getArguments().getString("data");
		flag=getArguments().getString("flag");	
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.order_refund, container,false);
		app=(App)getActivity().getApplication();
		user= app.getLoginUser();
		img_back = (ImageView) view.findViewById(R.id.img_back);
		custom_title = (TextView) view.findViewById(R.id.custom_title);
		order_icon = (ImageView) view.findViewById(R.id.order_icon);
		order_name = (TextView) view.findViewById(R.id.order_name);
		order_number = (TextView) view.findViewById(R.id.order_number);
		order_price = (TextView) view.findViewById(R.id.order_price);
		order_total_price = (TextView) view.findViewById(R.id.order_total_price);
		order_refund_et = (TextView) view.findViewById(R.id.order_refund_et);
		order_refund_commit = (Button)view.findViewById(R.id.order_refund_commit);
	    
		// A missing or empty data argument leaves the views unfilled and only shows a toast; the
		// buttons are still wired either way.
		if(data!=null&&data.length()>0){
			initData();
		}else{
			App.toastMessage(getActivity(), "无数据");
		}
		buttonRefund();//退款点击事件
		return view;
	}
	
	
	//----------------------------------数据的初始化--------------------
	private void initData() {
		if (flag.equals("没收到货")) {
			custom_title.setText("没收货详情");
		} else {
			custom_title.setText("退款详情");
		}
	 try {
		JSONObject orderjo = new JSONObject(data);
		infojo = orderjo.getJSONObject("item");
		// Only the coupon refund needs the list: for {"coupon_list":[{"id":"12"},{"id":"15"}]}
		// item_id becomes ["12","15"].
		if (flag.equals("促销退款")) {
			JSONArray js = orderjo.getJSONArray("coupon_list");
			item_id = new String[js.length()];
			if (js.length() > 0) {
				for (int i = 0; i < js.length(); i++) {
					JSONObject jsontt = js.getJSONObject(i);
					item_id[i] = jsontt.getString("id");
					Log.i("促销退款", "促销券id===" + item_id[i]);
				}
			}
		}

		// If any of these keys is missing, the JSONException stops filling at that field and the
		// remaining views stay as inflated.
		XUtilsImageLoader.loadImage(order_icon, infojo.getString("deal_icon"),getActivity());
		order_name.setText(infojo.getString("name"));
		order_number.setText("数量:" + infojo.getString("number"));
		order_price.setText(infojo.getString("unit_price"));
		order_total_price.setText(infojo.getString("total_price"));
		 } catch (JSONException e) {
		e.printStackTrace();
	 }
				
	}
	
	/*
	 * 各退货按钮
	 */
	private void buttonRefund() {
		img_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		order_refund_commit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//处理退款数据
				initRefundCommit();
			}	
		});	
	}


	// 退款-----传送服务器数据拼装
	protected void initRefundCommit() {
		ctl = "uc_order";
		// The reason text is read at submit time, so it includes every edit made up to the tap.
		content = order_refund_et.getText().toString();//退款理由
		
	String json=null;
	RequestData requestData=new RequestData(App.city_id, ctl, user.getUser_name(), App.m_latitude, App.m_longitude, user.getUser_pwd(), App.sess_id);
			// flag picks the act: "商品退款" sends do_refund and "没收到货" sends do_refuse_delivery, both
			// through getJsonOrderRefund with the item id, while "促销退款" sends do_refund_coupon
			// with a body built below. Any other flag leaves json null.
			if(flag.equals("商品退款")){
				act = "do_refund";//退货
				requestData.setAct(act);
				try {
					int parseInt =Integer.parseInt(infojo.getString("id"));//退货商品id
					Log.i("bbbb", "bbbbbbbb=="+parseInt);
					json = RequestData.getJsonOrderRefund(requestData, parseInt, content);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}else if(flag.equals("促销退款")){
				act = "do_refund_coupon";
				requestData.setAct(act);
				
               // The coupon body is built by hand because item_id must be a JSON array of numbers,
               // so ["12","15"] becomes [12,15]; the other keys take their values from the
               // RequestData getters.
               JSONObject jo=new JSONObject();
               JSONArray ids = new JSONArray();
               for (int i = 0; i < item_id.length; i++) {
				int parseInt = Integer.parseInt(item_id[i]);
				ids.put(parseInt);
			 }
               try {
				jo.put("act", requestData.getAct());
				jo.put("city_id", requestData.getCity_id()+"");
				jo.put("ctl", requestData.getCtl());
				jo.put("email", requestData.getEmail());
				jo.put("item_id", ids);
				jo.put("m_latitude", requestData.getM_latitude());
				jo.put("m_longitude", requestData.getM_longitude());
				jo.put("pwd", requestData.getPwd());
				jo.put("sess_id", requestData.getSess_id());
				jo.put("content",content);
				json=jo.toString();
			} catch (JSONException e) {
				e.printStackTrace();
			}
				
				}else if(flag.equals("没收到货")){
					act= "do_refuse_delivery";
					requestData.setAct(act);
					try {
						json = RequestData.getJsonOrderRefund(requestData, Integer.parseInt(infojo.getString("id")), content);
				
					} catch (NumberFormatException e) {
						e.printStackTrace();
					} catch (JSONException e) {
						e.printStackTrace();
						
					}
					
				}
			
			
		// json is also null when reading or parsing the item id fails, because those exceptions
		// are only logged.
		if (json == null) {
			App.toastMessage(getActivity(), "订单数据有误，无法提交");
			return;
		}
		//编码数据
		String encodeToString = Base64.encodeToString(json.getBytes(), Base64.DEFAULT);
		RequestDataAfter requestDataAfter = new RequestDataAfter(0, 1,ctl, act, "app", "android");
		try {
			String encode = URLEncoder.encode(encodeToString,"UTF-8");
			encodeToString=encode;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
        String urltail="&i_type="+requestDataAfter.getI_type()+"&r_type="+requestDataAfter.getR_type()+
    			"&ctl="+requestDataAfter.getCtl()+"&act="+requestDataAfter.getAct()+"&from="+requestDataAfter.getFrom()+"&dev_type="+requestDataAfter.getDev_type();	
    	
		// The final URL is the base URL, then the encoded payload, then the fixed query tail with
		// ctl and act.
		String urlAll=App.baseUrl +encodeToString+urltail;//拼出url
		//拼接完成
		
		NetXUtils.getJson(getActivity(), urlAll, new NetXUtils.NetState() {		
			@Override
			public void ok(String json) {
				try {
					JSONObject jo = new JSONObject(json);
					// A reply that parses but has a status other than 1 shows the server's "info"
					// text and keeps the screen open; a reply that does not parse shows a generic
					// failure message instead.
					if (jo.optInt("status") != 1) {
						App.toastMessage(getActivity(), jo.optString("info"));
						return;
					}
				} catch (JSONException e) {
					e.printStackTrace();
					App.toastMessage(getActivity(), "提交失败，请稍后重试");
					return;
				}
				if(json!=null&&json.length()>0){
					// The success wording follows the same flag: a complaint for "没收到货", a refund
					// for the others. The screen then closes.
					if(flag.equals("没收到货")){
						App.toastMessage(getActivity(), "维权成功");
					}else{
						App.toastMessage(getActivity(), "退款成功");
					}
					getActivity().finish();
				}
			}		
			@Override
			public void error(String error) {
				
			}
		});
	}
}
