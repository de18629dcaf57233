/*
 * Fragment showing a paged, pull-to-refresh list of deal entries from the server; tapping a row
 * opens GrouponDetailActivity with that entry's id and a flag of 2. onAttach reads the id
 * argument, and initRequestData builds requestUrl from it plus the city, session and currPage.
 * initData then fetches the URL, adds the parsed deal_list page to totalList and rebuilds the
 * adapter over the whole accumulated list. Pull-down restarts at page 1, pull-up fetches the next
 * page, and a rightward fling finishes the hosting activity.
 */
package com.caldafen.diyiwenwan.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Base64;
import android.util.Log;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.caldafen.diyiwenwan.R;
import com.caldafen.diyiwenwan.activity.GrouponDetailActivity;
import com.caldafen.diyiwenwan.adapter.HomePageSuperDealListAdapter;
import com.caldafen.diyiwenwan.base.App;
import com.caldafen.diyiwenwan.bean.HomePageSupperDealList;
import com.caldafen.diyiwenwan.bean.MyRequestData;
import com.caldafen.diyiwenwan.bean.MyRequestDataAfter;
import com.caldafen.diyiwenwan.utils.NetXUtils;
import com.caldafen.diyiwenwan.utils.NetXUtils.NetState;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
* @ClassName: DealMoreFragment 商品-所有
 */
public class DealMoreFragment extends Fragment implements OnTouchListener,
		OnGestureListener {
	private PullToRefreshListView pullto_listView;
	private ListView lv_show;
	private ImageView iv_lvempty;
	private LinearLayout g_ll;// 滑动
	private TextView tv_title;
	private LinearLayout merchant_location_ll;// 列表view定位的地址
	private LinearLayout radiogroup_title;// radiogroup页面
	private String id;
	private String requestUrl;
	/**
	 * Every page fetched since the last pull-down; the adapter and the click handler both read
	 * this same list object.
	 */
	private ArrayList<HomePageSupperDealList> totalList = new ArrayList<HomePageSupperDealList>();
	/**
	 * Page number, starting at 1; it is built into requestUrl, so changing it matters only once
	 * initRequestData runs again.
	 */
	private int currPage = 1;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		Bundle b = getArguments();
		// A fragment attached without arguments throws here; a missing "id" key leaves id null.
		id = b.getString("id");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater
				.inflate(R.layout.activity_navigation__merchantfrag, container,
						false);
		// initView must bind the title and list before initData uses them, and initRequestData
		// must set requestUrl before initData reads it.
		initView(view);
		initRequestData();// 请求参数
		initData();
		return view;
	}

	// 网络请求
	private void initData() {
		tv_title.setText("商品");
		App.logMessage("TAG", "requestUrl---->" + requestUrl);
		NetXUtils.getJson(getActivity(), requestUrl, new NetState() {
			private String title;
			JSONObject jo;
			JSONArray itemJa;

			// Needs deal_list and page_title in the reply; a missing key or non-JSON text raises
			// JSONException, which is caught and logged, leaving totalList untouched.
			@Override
			public void ok(String data) {
				try {
					App.logMessage("TAG", "data---->" + data);
					jo = new JSONObject(data);
					itemJa = jo.getJSONArray("deal_list");
					title = jo.getString("page_title");
					tv_title.setText(title);

					Gson gson = new Gson();
					Type listType = new TypeToken<List<HomePageSupperDealList>>() {
					}.getType();
					List<HomePageSupperDealList> hpslbs = gson.fromJson(
							itemJa.toString(), listType);
					// An empty page still goes through the append and rebuild, so existing rows
					// stay and only the toast appears.
					if (hpslbs.size() == 0) {
						App.toastMessage(getActivity(), "没有更多数据了");
					}
					pullto_listView.onRefreshComplete();// 刷新结束
					// Adds to what is already shown: page 1 with 10 deals, then page 2 with 6,
					// gives the new adapter 16 rows.
					totalList.addAll(hpslbs);
					initSupperList(totalList);
				} catch (JSONException e) {
					e.printStackTrace();
					App.logMessage("TAG", "JSONException---->" + "JSONException");
				}

			}

			@Override
			public void error(String message) {
				App.logMessage("TAG", "NetXUtils---->" + "error");
			}
		});

	}

	// 数据处理
	protected void initSupperList(
			final ArrayList<HomePageSupperDealList> hpslbs) {
		App.logMessage("TAG", "hpslbs---->" + hpslbs);
		HomePageSuperDealListAdapter adapter = new HomePageSuperDealListAdapter(
				hpslbs, getActivity());
		lv_show.setAdapter(adapter);
		lv_show.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(getActivity(),
						GrouponDetailActivity.class);
				Log.i("商品的position", "position==" + position + "id==" + id);
				// The list has one leading row ahead of the data, so position 0 is ignored and
				// position 2 maps to index 1; the detail screen also receives flag 2 with the id.
				if (position > 0) {
					// 点击的条目编号
					intent.putExtra("id", hpslbs.get(position - 1).getId());
					intent.putExtra("flag", 2);
					startActivity(intent);
				}
			}
		});
		lv_show.setEmptyView(iv_lvempty);
	}

	/**
	 * 初始化网络请求参数
	 */
	private void initRequestData() {
		// The page number is sent as a decimal string and "goods" selects this list; the id, city
		// and session id come from fields, and the other arguments are constants or null.
		String bodyJson = MyRequestData.getMoreListJson(new MyRequestData(null,
				App.city_id, "store", id, null, 39.987734, 116.320621, "null",
				"" + currPage, null, App.sess_id, null, null, null, null,
				"goods", null, null, null, null));
		MyRequestDataAfter myRequestDataAfter = new MyRequestDataAfter(0, 1,
				"store", "null", "app", "android");
		// Base64 first, then URL encoding, and the result is placed directly after baseUrl, before
		// the fixed query parameters.
		String body = Base64.encodeToString(bodyJson.getBytes(),
				Base64.DEFAULT);// base64请求参数
		body = App.urlEncode(body);
		requestUrl = App.baseUrl + body + "&i_type="
				+ myRequestDataAfter.getI_type() + "&r_type="
				+ myRequestDataAfter.getR_type() + "&ctl="
				+ myRequestDataAfter.getCtl() + "&act="
				+ myRequestDataAfter.getAct() + "&from="
				+ myRequestDataAfter.getFrom() + "&dev_type="
				+ myRequestDataAfter.getDev_type();
	}

	private void initView(View view) {
		iv_lvempty = (ImageView) view.findViewById(R.id.iv_merchant_lvempty);
		tv_title = (TextView) view.findViewById(R.id.textView_merchant_title);
		g_ll = (LinearLayout) view.findViewById(R.id.g_ll);
		merchant_location_ll = (LinearLayout) view
				.findViewById(R.id.merchant_location_ll);
		radiogroup_title = (LinearLayout) view
				.findViewById(R.id.radiogroup_title);
		radiogroup_title.setVisibility(View.GONE);// 隐藏
		// 列表view
		merchant_location_ll.setVisibility(View.GONE);// 隐藏
		pullto_listView = (PullToRefreshListView) view
				.findViewById(R.id.lv_merchant_show);
		pullto_listView.setVisibility(View.VISIBLE);// 列表View
		// 设置刷新模式
		pullto_listView.setMode(Mode.BOTH);

		pullto_listView
				.setOnRefreshListener(new OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
						// Pull-down resets to page 1, empties totalList and rebuilds the URL
						// before fetching.
						currPage = 1;
						totalList.clear();
						initRequestData();
						initData();
					}

					@Override
					public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
						// Pull-up moves to the next page, and the URL is rebuilt since it carries
						// the page number.
						currPage++;
                        initRequestData();
                        initData();

					}

				});

		// 点击buttonId
		view.findViewById(R.id.img_back).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						getActivity().finish();
					}
				});
		// 获取listView
		lv_show = pullto_listView.getRefreshableView();
		// The listener goes on the inner ListView and on the wrapper, so a fling over either one
		// is detected.
		lv_show.setOnTouchListener(this);
		lv_show.setLongClickable(true);

		pullto_listView.setOnTouchListener(this);// 给上下拉刷新加的
		pullto_listView.setLongClickable(true);
		mGestrue = new GestureDetector(this);
	}

	// 手势
	private final static float FLING_MIN_DISTANCE = 300;
	private final static float FLING_MIN_VELOCITY = 100;
	private GestureDetector mGestrue;

	// 向右滑动关闭页面
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// Finishes the activity on a rightward swipe of more than 300 px faster than 100 px/s: x
		// 100 to x 450 gives 350 and closes, while any leftward swipe gives a negative difference
		// and never does.
		if (e1 != null && e2 != null && e2.getX() - e1.getX() > FLING_MIN_DISTANCE
				&& Math.abs(velocityX) > FLING_MIN_VELOCITY)
			getActivity().finish();
		return false;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// The detector's result is false because every callback here returns false, so scrolling,
		// pulling and row clicks still reach the views.
		return mGestrue.onTouchEvent(event);
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {

		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {

		return false;
	}
}
