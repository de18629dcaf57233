/*
 * Shows the logged-in user's collected items in a pull-to-refresh list and opens a detail screen
 * when one is tapped. onCreateView wires up the list, starts the first load and installs the
 * refresh listeners. Every load goes through loadData: initRequestData first rebuilds the request
 * URL from the current page, then the JSON reply either replaces the list or is appended to it,
 * depending on isLoadMore. page, total_page and isLoadMore are shared by the listeners and the
 * network callbacks, so a pull-up must set isLoadMore before it calls loadData.
 */
package com.caldafen.diyiwenwan.fragment;

import android.content.Intent;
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
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.caldafen.diyiwenwan.R;
import com.caldafen.diyiwenwan.activity.GrouponDetailActivity;
import com.caldafen.diyiwenwan.adapter.MyCollectAdapter;
import com.caldafen.diyiwenwan.base.App;
import com.caldafen.diyiwenwan.bean.RequestData;
import com.caldafen.diyiwenwan.bean.RequestDataAfter;
import com.caldafen.diyiwenwan.bean2.MyCollect;
import com.caldafen.diyiwenwan.bean2.MyCollectItem;
import com.caldafen.diyiwenwan.bean2.User;
import com.caldafen.diyiwenwan.utils.NetXUtils;
import com.caldafen.diyiwenwan.utils.NetXUtils.NetState;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * 我的收藏
 */
public class MyAccount_CollectFragment extends Fragment {

	/**
	 * Sent both inside the encoded request body and as the ctl query parameter.
	 */
	private String ctl = "uc_collect";
	private PullToRefreshListView prlv;
	private MyCollectAdapter adapter;
	private String path;
	/**
	 * Page requested next: 1 on a refresh, raised by one for each pull-up that starts a request.
	 */
	private int page = 1;
	private String sess_id = "YOUR_SESS_ID";
	private ArrayList<MyCollectItem> datas;
	/**
	 * Set only by the pull-up listener and cleared in either callback; it tells ok to append
	 * rather than replace, and tells error to roll page back.
	 */
	private boolean isLoadMore;
	/**
	 * Stays 0 until a reply carries page info, so a pull-up before then shows the no-more-data
	 * toast.
	 */
	private int total_page;
	private ILoadingLayout layoutProxyUp;
	private ILoadingLayout layoutProxyDown;
	private User user;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		user = ((App) getActivity().getApplication()).getLoginUser();
		View view = inflater.inflate(R.layout.myaccount_collectfrag, container, false);
		ImageView backImg = (ImageView) view.findViewById(R.id.img_back);
		backImg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		
		prlv = (PullToRefreshListView) view.findViewById(R.id.prlv_collect);
		// BOTH turns on pull-down refresh at the top and pull-up loading at the bottom.
		prlv.setMode(Mode.BOTH);
		adapter = new MyCollectAdapter(getActivity(), datas);
		prlv.setAdapter(adapter);
		// Runs before the loading labels below are set; initRequestData also puts the list into
		// its refreshing state.
		loadData();
		
		// The flag pair selects the start (header) loading view here and the end (footer) view
		// below.
		layoutProxyDown = prlv.getLoadingLayoutProxy(true, false);
		layoutProxyDown.setPullLabel("下拉刷新");
		layoutProxyDown.setRefreshingLabel("正在刷新...");
		layoutProxyDown.setReleaseLabel("松开刷新");
		
		layoutProxyUp = prlv.getLoadingLayoutProxy(false, true);
		layoutProxyUp.setPullLabel("上拉加载更多");
		layoutProxyUp.setRefreshingLabel("正在加载...");
		layoutProxyUp.setReleaseLabel("松开加载");
		prlv.setOnRefreshListener(new OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				page = 1;
				loadData();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Example: with total_page 3, pull-ups move page from 1 to 2 and then to 3; at
				// page 3 nothing more is requested.
				if (page<total_page) {
					isLoadMore = true;
					page++;
					loadData();
				}else{
					Toast.makeText(getActivity(), "没有更多数据了", Toast.LENGTH_SHORT).show();
					// No request is made on this branch, so the refresh indicator has to be
					// stopped by hand.
					prlv.onRefreshComplete();
				}
			}
		});
		
		prlv.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(getActivity(), GrouponDetailActivity.class);
				// The position includes the header row that the pull-to-refresh list places before
				// the data, so one is subtracted to index datas.
				intent.putExtra("id", datas.get(position-1).getId());
				intent.putExtra("flag", 2);
				startActivity(intent);
			}
		});
		return view;
	}
	
	private void loadData() {
		
		initRequestData();
		NetXUtils.getJson(getActivity(), path, new NetState() {
			
			@Override
			public void ok(String data) {
				Log.i("我的收藏data", "我的收藏data===="+data);
				if(prlv.isRefreshing()){
					prlv.onRefreshComplete();
				}
				// The return field is read on its own and copied onto the parsed MyCollect.
				JsonObject jObj = new JsonParser().parse(data).getAsJsonObject();
				int returnFlag = jObj.get("return").getAsInt();
				
				Gson gson = new Gson();
				MyCollect myCollect = gson.fromJson(data, MyCollect.class);
				myCollect.setReturnFlag(returnFlag);
				
				// 获取总页数
				if (myCollect.getPage() != null) {
					total_page = myCollect.getPage().getPage_total();
				}
				
				// Example: after page 1 returns ten items, a pull-up to page 2 appends its items
				// after them; a pull-down resets page to 1 and replaces the whole list.
				if(isLoadMore){
					isLoadMore = false;
					datas.addAll(myCollect.getGoods_list());
				}else{
					datas = myCollect.getGoods_list();
				}
				System.out.println(myCollect);
				adapter.setDatas(datas);
				adapter.notifyDataSetChanged();
			}
			
			@Override
			public void error(String data) {
				if(prlv.isRefreshing()){
					prlv.onRefreshComplete();
				}
				if(isLoadMore){ // 加载更多失败，回到已加载的页
					isLoadMore = false;
					// Undoes the increment from the pull-up listener, so the next pull-up asks for
					// the same page again.
					page--;
				}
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
		// The JSON body carries city, location, the user's name and password, the session and the
		// current page.
		RequestData requestData  = new RequestData(App.city_id, ctl, user.getUser_name(), App.m_latitude, App.m_longitude, page, user.getUser_pwd(), App.sess_id, 0,0);
		String params = RequestData.getJsonPage(requestData);
		byte[] request = params.getBytes();
		// The JSON bytes are Base64-encoded and then URL-encoded, because Base64 output can
		// contain +, / and = and DEFAULT mode inserts line breaks.
		String result = Base64.encodeToString(request, Base64.DEFAULT);
		try {
			result = URLEncoder.encode(result, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// The encoded body is appended directly after baseUrl, followed by the fixed query
		// parameters taken from requestDataAfter.
		path = App.baseUrl + result +"&i_type="+requestDataAfter.getI_type()+"&r_type="+requestDataAfter.getR_type()+"&ctl="+requestDataAfter.getCtl()+"&act="+requestDataAfter.getAct()+"&from="+requestDataAfter.getFrom()+"&dev_type="+requestDataAfter.getDev_type();
	}
	
}
