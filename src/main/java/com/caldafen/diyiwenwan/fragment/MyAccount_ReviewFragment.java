/*
 * Shows the user's reviews in a pull-to-refresh list that reloads on pull-down and fetches further
 * pages on pull-up. Both gestures change the page field and then call loadData. loadData builds
 * the encoded request URL, fetches it and either replaces or extends datas before pushing the list
 * to the adapter. The page counter is shared between the gestures and the response callbacks, and
 * the error path rolls it back.
 */
package com.caldafen.diyiwenwan.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.caldafen.diyiwenwan.R;
import com.caldafen.diyiwenwan.adapter.MyReviewAdapter;
import com.caldafen.diyiwenwan.base.App;
import com.caldafen.diyiwenwan.bean.RequestData;
import com.caldafen.diyiwenwan.bean.RequestDataAfter;
import com.caldafen.diyiwenwan.bean2.MyReview;
import com.caldafen.diyiwenwan.bean2.MyReviewItem;
import com.caldafen.diyiwenwan.bean2.User;
import com.caldafen.diyiwenwan.utils.NetXUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

public class MyAccount_ReviewFragment extends Fragment {
	private PullToRefreshListView prlv;
	private String ctl = "uc_review";
	private int page = 1;
	private String sess_id = "YOUR_SESS_ID";
	private User user;
	private ILoadingLayout layoutProxyDown, layoutProxyUp;
	/**
	 * Null until the first successful response, so the adapter starts without data.
	 */
	private ArrayList<MyReviewItem> datas;
	private MyReviewAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		user = ((App) getActivity().getApplication()).getLoginUser();
		View view = inflater.inflate(R.layout.myaccount_reviewfrag, container,
				false);

		view.findViewById(R.id.img_back).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						getActivity().finish();
					}
				});

		prlv = (PullToRefreshListView) view.findViewById(R.id.prlv_review);

		adapter = new MyReviewAdapter(getActivity(), datas);
		prlv.setAdapter(adapter);

		// The first request goes out before the pull mode and labels are set up.
		loadData();

		// BOTH enables pull-down and pull-up. Each loading-layout proxy sets the labels for one
		// end only.
		prlv.setMode(PullToRefreshBase.Mode.BOTH);
		layoutProxyDown = prlv.getLoadingLayoutProxy(true, false);
		layoutProxyDown.setPullLabel("下拉刷新");
		layoutProxyDown.setRefreshingLabel("正在刷新...");
		layoutProxyDown.setReleaseLabel("松开刷新");

		layoutProxyUp = prlv.getLoadingLayoutProxy(false, true);
		layoutProxyUp.setPullLabel("上拉加载更多");
		layoutProxyUp.setRefreshingLabel("正在加载...");
		layoutProxyUp.setReleaseLabel("松开加载");
		prlv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-down always restarts from page 1, so the response replaces the list.
				page = 1;
				loadData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-up asks for the next page; error() undoes this step.
				page++;
				loadData();
			}
		});

		return view;
	}

	private void loadData() {
		// Shows the refresh indicator; ok and error clear it only if it is still refreshing.
		prlv.setRefreshing();

		RequestDataAfter after = new RequestDataAfter(0, 1, ctl, null, "app",
				"android");
		RequestData data = new RequestData(App.city_id, ctl, user.getUser_name(),
				App.m_latitude, App.m_longitude, page, user.getUser_pwd(),
				App.sess_id, 0, 0);

		// The JSON from getJsonPage is Base64 encoded and then URL encoded so it can be appended
		// straight onto App.baseUrl.
		String beAfterData = Base64.encodeToString(
				RequestData.getJsonPage(data).getBytes(), Base64.DEFAULT);
		try {
			beAfterData = URLEncoder.encode(beAfterData,
					"UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		String path = App.baseUrl + beAfterData + "&"
				+ "i_type" + "=" + after.getI_type() + "&"
				+ "r_type" + "=" + after.getR_type() + "&"
				+ "ctl" + "=" + after.getCtl() + "&"
				+ "act" + "=" + after.getAct() + "&"
				+ "from" + "=" + after.getFrom() + "&"
				+ "dev_type" + "=" + after.getDev_type();

		NetXUtils.getJson(getActivity(), path, new NetXUtils.NetState() {

			@Override
			public void ok(String result) {
				if (prlv.isRefreshing()) {
					prlv.onRefreshComplete();
				}

				JsonParser parser = new JsonParser();
				JsonObject object = parser.parse(result).getAsJsonObject();
				int returnFlag = object.get("return").getAsInt();
				Gson gson = new Gson();
				MyReview review = gson.fromJson(result, MyReview.class);
				review.setReturnFlag(returnFlag);

				// Page 1 replaces the list; later pages append. For example, after page 1 has
				// loaded, a page 2 response adds its items to the same list. When datas is still
				// null, any page's items become the whole list.
				if (page > 1 && datas != null) {
					datas.addAll(review.getItem());
				} else {
					datas = review.getItem();
				}

				adapter.setDatas(datas);
				adapter.notifyDataSetChanged();
			}

			@Override
			public void error(String result) {
				if (prlv.isRefreshing()) {
					prlv.onRefreshComplete();
				}
				// Rolls back the pull-up increment so the next pull asks for the same page again:
				// a failed page 3 leaves page at 2, and the next pull requests 3. Page 1 stays at
				// 1.
				if (page > 1) {
					page--;
				}
				App.toastMessage(prlv.getContext(), "网络错误");
			}
		});
	}
}
