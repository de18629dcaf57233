/*
 * Shows the logged-in user's red-packet list in a pull-to-refresh list with four radio tabs, and
 * fetches each tab's list from the server at most once per fragment instance before caching it.
 * Picking a tab sets the request tag and either redraws from the cache or calls loadData. loadData
 * calls initRequestData, which writes the request URL into the shared path field, then sends the
 * request and files the parsed list under the tab that asked for it. The fields items, tag, map
 * and the four load flags are shared between the tab listener and the response callback.
 */
package com.caldafen.diyiwenwan.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.caldafen.diyiwenwan.R;
import com.caldafen.diyiwenwan.adapter.MyGptCouponEventAdapter;
import com.caldafen.diyiwenwan.base.App;
import com.caldafen.diyiwenwan.bean.RequestData;
import com.caldafen.diyiwenwan.bean.RequestDataAfter;
import com.caldafen.diyiwenwan.bean2.MyGptCouponEvent;
import com.caldafen.diyiwenwan.bean2.MyPrizeItem;
import com.caldafen.diyiwenwan.bean2.User;
import com.caldafen.diyiwenwan.utils.NetXUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MyAccount_PrizeFragment extends Fragment {
	private PullToRefreshListView prlv;
	private RadioGroup rg;
	private RadioButton rb0, rb1, rb2, rb3;
	/**
	 * Sent twice: inside the encoded payload and as the plain ctl query parameter.
	 */
	private String ctl = "uc_hongbao";
	/**
	 * Tag value sent to the server for the selected tab: rb0 is 2, rb1 is 1, rb2 is 3 and rb3 is
	 * 0. The default of 2 matches rb0, which is checked first.
	 */
	private int tag = 2;
	private int page = 1;
	private String sess_id = "YOUR_SESS_ID";
	private MyGptCouponEventAdapter adapter;
	/**
	 * List last shown or last parsed; both the tab listener and every response overwrite it, and
	 * changeBackground reads it.
	 */
	private ArrayList<MyPrizeItem> items;
	private User user;
	private String path;
	/**
	 * Keyed by tab index 0 to 3 (rb0 to rb3), not by the tag value.
	 */
	private Map<Integer, ArrayList<MyPrizeItem>> map;
	/**
	 * mFlagN turns true once a response for tab N has been cached, even when the parsed list is
	 * null.
	 */
	private boolean mFlag0, mFlag1, mFlag2, mFlag3;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// initRequestData reads the user name and password from this user.
		user = ((App) getActivity().getApplication()).getLoginUser();
		View view = inflater.inflate(R.layout.myaccount_gpt_eventfrag,
				container, false);

		initView(view);

		adapter = new MyGptCouponEventAdapter(getActivity(), 3);
		map = new HashMap<Integer, ArrayList<MyPrizeItem>>();

		prlv.setAdapter(adapter);

		// rb0 is checked before the listener is attached, so no callback fires; the explicit
		// loadData below fetches the first tab with the default tag 2.
		rb0.setChecked(true);

		loadData();

		rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Each case sets the tag, takes the cached list and returns if that tab is already
				// loaded, else breaks to loadData. For example, the first tap on rb2 sets tag 3,
				// finds mFlag2 false and loads; a later tap on rb2 redraws map.get(2) without a
				// request.
				switch (checkedId) {
					case R.id.gpt_event_rb0:
						tag = 2;
						items = map.get(0);
						changeBackground();
						if (mFlag0) {
							adapter.setPrizeData(items);
							adapter.notifyDataSetChanged();
							return;
						} else {
							break;
						}
					case R.id.gpt_event_rb1:
						tag = 1;
						items = map.get(1);
						changeBackground();
						if (mFlag1) {
							adapter.setPrizeData(items);
							adapter.notifyDataSetChanged();
							return;
						} else {
							break;
						}
					case R.id.gpt_event_rb2:
						tag = 3;
						items = map.get(2);
						changeBackground();
						if (mFlag2) {
							adapter.setPrizeData(items);
							adapter.notifyDataSetChanged();
							return;
						} else {
							break;
						}
					case R.id.gpt_event_rb3:
						tag = 0;
						items = map.get(3);
						changeBackground();
						if (mFlag3) {
							adapter.setPrizeData(items);
							adapter.notifyDataSetChanged();
							return;
						} else {
							break;
						}
				}

				loadData();
			}
		});

		prlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
			}
		});

		return view;
	}

	private void initView(View view) {
		ImageView back = (ImageView) view.findViewById(R.id.img_back);
		TextView title = (TextView) view.findViewById(R.id.custom_title);
		title.setText("我的红包");

		back.setOnClickListener(new View.OnClickListener() {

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

	/**
	 * initRequestData must run first, because it starts the refresh indicator and writes the path
	 * used below.
	 */
	private void loadData() {
		initRequestData();
		final int reqTag = tag; // 请求所属的页签，回来时页签可能已切换

		NetXUtils.getJson(getActivity(), path, new NetXUtils.NetState() {

			@Override
			public void ok(String result) {
				Log.i("红包data", "红包data============" + result);
				if (prlv.isRefreshing()) {
					prlv.onRefreshComplete();
				}

				JsonParser parser = new JsonParser();
				JsonObject object = parser.parse(result).getAsJsonObject();
				// The return code is read from the raw JSON and set on the event by hand after
				// Gson maps the rest.
				int returnFlag = object.get("return").getAsInt();

				Gson gson = new Gson();
				MyGptCouponEvent event = gson.fromJson(result,
						MyGptCouponEvent.class);
				event.setReturnFlag(returnFlag);

				JsonElement element = object.get("item");
				// Only the item array feeds the list; a TypeToken keeps the element type for Gson.
				items = gson.fromJson(element,
						new TypeToken<ArrayList<MyPrizeItem>>() {
						}.getType());

				// cache the loaded list per tab so switching back skips the request
				if (reqTag == 2) {
					mFlag0 = true;
					map.put(0, items);
				} else if (reqTag == 1) {
					mFlag1 = true;
					map.put(1, items);
				} else if (reqTag == 3) {
					mFlag2 = true;
					map.put(2, items);
				} else if (reqTag == 0) {
					mFlag3 = true;
					map.put(3, items);
				}
				// For example, a tag 2 request that lands after the user switched to rb1 (tag 1)
				// is stored under key 0 with mFlag0 set, and the rb1 list stays on screen.
				if (reqTag != tag) {
					return; // 只缓存，不显示在当前页签
				}

				changeBackground();

				System.out.println(result);
				System.out.println(event);

				adapter.setPrizeData(items);
				adapter.notifyDataSetChanged();
			}

			@Override
			public void error(String result) {
				if (prlv.isRefreshing()) {
					prlv.onRefreshComplete();
				}
				App.toastMessage(prlv.getContext(), "网络错误");
			}
		});
	}

	/**
	 * The payload is RequestData's JSON (getJsonPageTag, built with the current tag and page),
	 * Base64 encoded and then URL encoded, because Base64.DEFAULT output can hold plus, slash,
	 * equals and line breaks. UTF-8 is always supported in Java, so the catch branch is not
	 * expected to run.
	 */
	private void initRequestData() {
		prlv.setRefreshing();

		RequestDataAfter after = new RequestDataAfter(0, 1, ctl, null, "app",
				"android");
		RequestData data = new RequestData(App.city_id, ctl, user.getUser_name(),
				App.m_latitude, App.m_longitude, page, user.getUser_pwd(),
				App.sess_id, tag, 0);

		String beAfterData = Base64.encodeToString(
				RequestData.getJsonPageTag(data).getBytes(), Base64.DEFAULT);
		try {
			beAfterData = URLEncoder.encode(beAfterData,
					"UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		// Stored in the field rather than returned; loadData reads it straight after this call.
		path = App.baseUrl + beAfterData + "&"
				+ "i_type" + "=" + after.getI_type() + "&"
				+ "r_type" + "=" + after.getR_type() + "&"
				+ "ctl" + "=" + after.getCtl() + "&"
				+ "act" + "=" + after.getAct() + "&"
				+ "from" + "=" + after.getFrom() + "&"
				+ "dev_type" + "=" + after.getDev_type();
	}

	private void changeBackground() {
		if (items == null || items.size() <= 0) {
			prlv.setBackgroundColor(Color.parseColor("#FFFFFF"));
		} else {
			prlv.setBackgroundColor(Color.parseColor("#FFFFFF"));
		}
	}
}
