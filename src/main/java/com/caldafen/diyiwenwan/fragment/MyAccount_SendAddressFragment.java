/*
 * Shows the logged-in user's delivery addresses in a pull-to-refresh list and, depending on the
 * "flag" argument, either lets the user pick one as the default or opens each one for editing.
 * onAttach turns the flag into the mode field which, and onCreateView builds the list and fetches
 * it. Every request goes through initRequestData, which reads flag, act and consigneeId to fill
 * path before NetXUtils.getJson runs. Picking an address sets flag to "checked", so the next
 * request becomes a set_default call, after which the host activity closes. Returning from the add
 * or edit screens reloads the list through onResume.
 */
package com.caldafen.diyiwenwan.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.caldafen.diyiwenwan.R;
import com.caldafen.diyiwenwan.activity.ConfirmOrderActivity;
import com.caldafen.diyiwenwan.adapter.MySendAddressAdapter;
import com.caldafen.diyiwenwan.base.App;
import com.caldafen.diyiwenwan.bean.RequestData;
import com.caldafen.diyiwenwan.bean.RequestDataAfter;
import com.caldafen.diyiwenwan.bean2.Consignee;
import com.caldafen.diyiwenwan.bean2.ConsigneeList;
import com.caldafen.diyiwenwan.bean2.User;
import com.caldafen.diyiwenwan.utils.NetXUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

public class MyAccount_SendAddressFragment extends Fragment implements
		View.OnClickListener {

	private PullToRefreshListView prlv;
	private String ctl="uc_address";
	private User user;
	private String path;
	private MySendAddressAdapter adapter;
	/**
	 * Mode taken from flag: 1 for "配送地址" (a tap opens the address for editing and the manager
	 * button is hidden), 0 for "选择配送地址" (a tap makes the address the default).
	 */
	private  int which;
	private String act;
	private ArrayList<Consignee> datas;
	private View add;
	private String flag;
	/**
	 * True until the first onStop, so onResume skips a second fetch right after onCreateView and
	 * only refetches once the user comes back from another screen.
	 */
	private boolean isFirst;
	/**
	 * Id of the tapped address, read by initRequestData only when flag is "checked".
	 */
	private int consigneeId;
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		Bundle arguments = getArguments();
		flag = arguments.getString("flag");
		if("配送地址".equals(flag)){
			which=1;
		}else if("选择配送地址".equals(flag)){
			which=0;
		}
		isFirst = true;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		user = ((App)getActivity().getApplication()).getLoginUser();
		View view = inflater.inflate(R.layout.myaccount_sendaddressfragment, container,false);
		initView(view);
		adapter = new MySendAddressAdapter(getActivity(), datas, which);
		prlv.setAdapter(adapter);
		loadData();//加载数据
		return view;
	}
	
	private void initView(View view) {
		prlv = (PullToRefreshListView) view.findViewById(R.id.prlv_sendaddress);
		View back = view.findViewById(R.id.img_back);
		TextView custom_title = (TextView) view.findViewById(R.id.custom_title);
		View manager = view.findViewById(R.id.manager);
		if(which==1){
			manager.setVisibility(View.GONE);
		}
		add = view.findViewById(R.id.addsendaddress);
		custom_title.setText(flag);
		back.setOnClickListener(this);
		manager.setOnClickListener(this);
		add.setOnClickListener(this);
		
		prlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The pull-to-refresh list puts its own header row at position 0, so item
				// positions are one ahead of the data index.
				Consignee consignee = datas.get(position-1);
				if(which==0){
					String id_consignee = consignee.getId();
					consigneeId = Integer.parseInt(id_consignee);
					// Changing flag moves initRequestData into its set_default branch; without it
					// the request would just fetch the list again.
					flag="checked";
					//设置默认收货地址的url
					setDefaultAddress();
					
				}else if(which==1){
					Intent intent = new Intent(getActivity(),ConfirmOrderActivity.class);
					intent.putExtra("flag", "编辑配送地址");
					intent.putExtra("consignee", consignee);
					startActivity(intent);
				}
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			getActivity().finish();
			break;
		case R.id.manager:			
			// In selection mode an empty list has nothing to manage, so the toast replaces the
			// navigation; in mode 1 the button is hidden.
			if (which == 0) {
				if ((datas == null) || (datas.size() <= 0)) {
					Toast.makeText(getActivity(), "没有地址可以管理", Toast.LENGTH_SHORT).show();
					break;
				} 			
			}
			Intent intent2 = new Intent(getActivity(),ConfirmOrderActivity.class);
			intent2.putExtra("flag", "配送地址");
			startActivity(intent2);
			break;
		case R.id.addsendaddress:
			Intent intent = new Intent(getActivity(),ConfirmOrderActivity.class);
			intent.putExtra("flag", "新增配送地址");
			startActivity(intent);
			break;
		}
	}
	
	//浏览配送地址管理界面的url（将各种参数编码放在了path）
	private void loadData() {
		initRequestData();
		NetXUtils.getJson(getActivity(), path, new NetXUtils.NetState() {
			
			@Override
			public void ok(String json) {
				if (prlv.isRefreshing()) {
					prlv.onRefreshComplete();
				}
				add.setVisibility(View.VISIBLE);
				Gson gson = new Gson();
				JsonParser jsonParser = new JsonParser();
				// The response is read twice: Gson maps it onto ConsigneeList, and the raw JSON
				// tree supplies the "return" field, which is then set on the list object.
				ConsigneeList list = gson.fromJson(json, ConsigneeList.class);
				JsonObject asJsonObject = jsonParser.parse(json).getAsJsonObject();
				int returnFlag = asJsonObject.get("return").getAsInt();
				list.setReturnFlag(returnFlag);
				// datas is replaced rather than merged, so the item click handler and the manager
				// check both see only the latest response.
				datas = list.getConsignee_list();
				
				adapter.setDatas(datas);
				adapter.notifyDataSetChanged();
				
			}
			
			@Override
			public void error(String error) {
				
			}
		});
	}
	
	//设置默认地址的url（将各种参数编码放在了path）
	private void setDefaultAddress() {
		initRequestData();
		NetXUtils.getJson(getActivity(), path, new NetXUtils.NetState() {
			
			@Override
			public void ok(String json) {
				if (prlv.isRefreshing()) {
					prlv.onRefreshComplete();
				}
				// Once the server answers the default change, the selection screen is done, so the
				// host activity closes.
				getActivity().finish();
			}
			
			@Override
			public void error(String error) {
				
			}
		});
	}
	
	private void initRequestData() {
		// Starts the refresh indicator for both kinds of request; each ok callback stops it with
		// onRefreshComplete.
		prlv.setRefreshing(); 
		String json = null;
		// Both list flags build a plain listing request with act null, while "checked" builds a
		// set_default request that carries consigneeId.
		if(!"选择配送地址".equals(flag)&&!"配送地址".equals(flag)){
			if("checked".equals(flag)){
				act = "set_default";
				RequestData requestData = new RequestData(App.city_id, ctl, user.getUser_name(), App.m_latitude, App.m_longitude, user.getUser_pwd(), App.sess_id);
				requestData.setAct(act);
				json = RequestData.getJsonActId(requestData, consigneeId);
			}
		}else{
			act=null;
			RequestData requestData = new RequestData(App.city_id, ctl, user.getUser_name(), App.m_latitude, App.m_longitude, user.getUser_pwd(), App.sess_id);
			json = RequestData.getJson(requestData);//获取json
		}
		
		//编码
		String encodeToString = Base64.encodeToString(json.getBytes(), Base64.DEFAULT);
		try {
			String encode = URLEncoder.encode(encodeToString,"UTF-8");
			encodeToString=encode;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		RequestDataAfter requestDataAfter = new RequestDataAfter(0, 1, ctl, act, "app", "android");
		// path is the base URL, then the encoded payload, then query parameters read back from
		// RequestDataAfter, which is built from 0, 1, ctl, act, "app" and "android".
		path=App.baseUrl+encodeToString+"&i_type="+requestDataAfter.getI_type()+"&r_type="+requestDataAfter.getR_type()+
				"&ctl="+requestDataAfter.getCtl()+"&act="+requestDataAfter.getAct()+"&from="+requestDataAfter.getFrom()+"&dev_type="+requestDataAfter.getDev_type();	
	}

	@Override
	public void onResume() {
		super.onResume();
		if(!isFirst){
			loadData();
		}
	}
	@Override
	public void onStop() {
		super.onStop();
		// Records that the fragment has left the screen once, so the next onResume refetches the
		// list.
		isFirst = false;
	}
	
	
	
}
