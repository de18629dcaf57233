/*
 * Shows the user's events in a list split across four radio-button tabs, fetching each tab's data
 * once and reusing it afterwards. Each tab maps to a request tag sent with the request and to a
 * cache key in map, and the matching mFlag records that the key holds a reply. loadData builds the
 * request for the current tag through initRequestData. Its callback caches the result under the
 * tag the request was made for and shows it only if that tab is still selected. The shared items
 * field holds the list last shown or received and drives changeBackground.
 */
package com.caldafen.diyiwenwan.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.caldafen.diyiwenwan.R;
import com.caldafen.diyiwenwan.adapter.MyGptCouponEventAdapter;
import com.caldafen.diyiwenwan.base.App;
import com.caldafen.diyiwenwan.bean.RequestData;
import com.caldafen.diyiwenwan.bean.RequestDataAfter;
import com.caldafen.diyiwenwan.bean2.MyEventItem;
import com.caldafen.diyiwenwan.bean2.MyGptCouponEvent;
import com.caldafen.diyiwenwan.bean2.User;
import com.caldafen.diyiwenwan.utils.NetXUtils;
import com.caldafen.diyiwenwan.utils.NetXUtils.NetState;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 我的活动
 */
public class MyAccount_EventFragment extends Fragment {

	private PullToRefreshListView prlv;
	private RadioGroup rg;
	private RadioButton rb0;
	private RadioButton rb1;
	private RadioButton rb2;
	private RadioButton rb3;
	private MyGptCouponEventAdapter adapter;
	private ArrayList<MyEventItem> items;
	/**
	 * mFlag0 to mFlag3 become true once a reply has been cached under map keys 0 to 3. None is
	 * ever reset, so a tab that loaded successfully is not requested again when the user switches
	 * back to it.
	 */
	private boolean mFlag0;
	private boolean mFlag1;
	private boolean mFlag2;
	private boolean mFlag3;
	/**
	 * Cache keyed 0 to 3 by tab position, not by request tag.
	 */
	private Map<Integer, ArrayList<MyEventItem>> map;
	private String ctl = "uc_event";
	/**
	 * Request tag of the selected tab: rb0 is 2, rb1 is 1, rb2 is 3, rb3 is 0.
	 */
	private int tag = 2;   // 默认数值为 2
	/**
	 * Never changed in this class, so every request asks for page 1.
	 */
	private int page = 1;
	private String sess_id = "YOUR_SESS_ID";
	private String path;
	private User user;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		user = ((App) getActivity().getApplication()).getLoginUser();
		View view = inflater.inflate(R.layout.myaccount_gpt_eventfrag, container, false);
		initView(view);
		adapter = new MyGptCouponEventAdapter(getActivity(), 2);
		map = new HashMap<>();
		prlv.setAdapter(adapter);
		// Checked before the listener is attached, so it triggers no load; the explicit loadData
		// below fetches the first tab with tag 2.
		rb0.setChecked(true);
		
		loadData();
		rg.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// 已加载过的页签直接使用缓存数据，否则请求
				switch (checkedId) {
				case R.id.gpt_event_rb0:
					tag = 2;
					// Null until this tab's first reply arrives; in that case the background is
					// set for empty data and a request follows.
					items = map.get(0);
					changeBackground();
					if(mFlag0){
						adapter.setEventData(items);
						adapter.notifyDataSetChanged();
						break;
					}
					loadData();
					break;
				case R.id.gpt_event_rb1:
					tag = 1;
					items = map.get(1);
					changeBackground();
					if(mFlag1){
						adapter.setEventData(items);
						adapter.notifyDataSetChanged();
						break;
					}
					loadData();
					break;
				case R.id.gpt_event_rb2:
					tag = 3;
					items = map.get(2);
					changeBackground();
					if(mFlag2){
						adapter.setEventData(items);
						adapter.notifyDataSetChanged();
						break;
					}
					loadData();
					break;
				case R.id.gpt_event_rb3:
					tag = 0;
					items = map.get(3);
					changeBackground();
					if(mFlag3){
						adapter.setEventData(items);
						adapter.notifyDataSetChanged();
						break;
					}
					loadData();
					break;

				// Any other id reloads the list with the tag currently set.
				default:
					loadData();
					break;
				}
			}
		});
		
		
		prlv.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			}
		});
	
		return view;
	}

	/**
	 *  初始化view
	 */
	private void initView(View view) {

		ImageView backImg = (ImageView) view.findViewById(R.id.img_back);
		TextView titletv = (TextView) view.findViewById(R.id.custom_title);
		titletv.setText("我的活动");
		
		backImg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		
		prlv = (PullToRefreshListView) view.findViewById(R.id.prlv_gpt_event);
		rg = (RadioGroup) view.findViewById(R.id.gpt_event_radiogroup);
		rb0 = (RadioButton) view.findViewById(R.id.gpt_event_rb0);
		rb1 = (RadioButton) view.findViewById(R.id.gpt_event_rb1);
		rb2 = (RadioButton) view.findViewById(R.id.gpt_event_rb2);
		rb3 = (RadioButton) view.findViewById(R.id.gpt_event_rb3);
	}
	
	private void loadData() {
		
		initRequestData();
		// Example: request tab rb0 (tag 2), then switch to rb1 (tag 1) before the reply comes
		// back; the reply is still stored under key 0 with mFlag0 set, but it is not displayed.
		final int reqTag = tag; // 请求所属的页签，回来时页签可能已切换
		NetXUtils.getJson(getActivity(), path, new NetState() {
			
			@Override
			public void ok(String data) {
				Log.i("活动data", "活动data======"+data);
				if(prlv.isRefreshing()){
					prlv.onRefreshComplete();
				}
				JsonObject jObj = new JsonParser().parse(data).getAsJsonObject();
				int returnFlag = jObj.get("return").getAsInt();
				
				Gson gson = new Gson();
				MyGptCouponEvent myGptCouponEvent = gson.fromJson(data, MyGptCouponEvent.class);
				myGptCouponEvent.setReturnFlag(returnFlag);
				
				 // The item array is parsed on its own into the shared items field before it is
				 // cached.
				 items = gson.fromJson(jObj.get("item"), new TypeToken<ArrayList<MyEventItem>>(){}.getType());
				if(reqTag==2){
					mFlag0 = true;
					map.put(0, items);
				}else if(reqTag==1){
					mFlag1 = true;
					map.put(1, items);
				}else if(reqTag==3){
					mFlag2 = true;
					map.put(2, items);
				}else if(reqTag==0){
					mFlag3 = true;
					map.put(3, items);
				}
				if(reqTag!=tag){
					return; // 只缓存，不显示在当前页签
				}
				
				changeBackground();
				System.out.println(data);
				System.out.println(myGptCouponEvent);
				adapter.setEventData(items);
				adapter.notifyDataSetChanged();
			}
			
			@Override
			public void error(String data) {
				if(prlv.isRefreshing()){
					prlv.onRefreshComplete();
				}
				// The flags stay false on failure, so switching back to that tab requests it
				// again.
				App.toastMessage(prlv.getContext(), "网络错误");
			}
		});
	}
	
	/**
	 * 设置请求相关的数据
	 */
	private void initRequestData() {
		// 拼接请求体
		prlv.setRefreshing();
		RequestDataAfter requestDataAfter = new RequestDataAfter(0,1, ctl, null, "app", "android");
		// The current tag goes into the request body, which getJsonPageTag serialises.
		RequestData requestData  = new RequestData(App.city_id, ctl, user.getUser_name() , App.m_latitude, App.m_longitude, page, user.getUser_pwd(), App.sess_id, tag,0);
		
		String params = RequestData.getJsonPageTag(requestData);
		
		byte[] request = params.getBytes();
		// Base64 output can contain +, / and = and line breaks, so it is URL-encoded before being
		// placed in the URL.
		String result = Base64.encodeToString(request, Base64.DEFAULT);
		try {
			result = URLEncoder.encode(result, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		path = App.baseUrl + result +"&i_type="+requestDataAfter.getI_type()+"&r_type="+requestDataAfter.getR_type()+"&ctl="+requestDataAfter.getCtl()+"&act="+requestDataAfter.getAct()+"&from="+requestDataAfter.getFrom()+"&dev_type="+requestDataAfter.getDev_type();
	}
	
	/**
	 * Called after items changes: null or empty items select the white color resource, otherwise
	 * the list is painted with the parsed white color.
	 */
	private void changeBackground(){
		if(items==null || items.size()<=0){
			prlv.setBackgroundResource(R.color.white);
		}else{
			prlv.setBackgroundColor(Color.parseColor("#FFFFFF"));
		}
	}
}
