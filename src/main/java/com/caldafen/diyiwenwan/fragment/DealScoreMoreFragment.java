/*
 * Shows a server-side list of score items page by page in a pull-to-refresh list, and closes the
 * host activity on a rightward fling. onCreateView wires the views, builds the URL for the current
 * page and starts the fetch. Each response is appended to totalList and the whole list is rebound.
 * Pull-down resets to page 1 and clears the list, pull-up advances the page, and both rebuild the
 * URL before fetching, so initRequestData must run before initData. currPage and totalList are the
 * state shared by the refresh listener and the network callbacks.
 */
package com.caldafen.diyiwenwan.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Base64;
import android.util.Log;
import android.view.GestureDetector;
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
import com.caldafen.diyiwenwan.activity.IntegraDeailActivity;
import com.caldafen.diyiwenwan.adapter.IntegralListAdapter;
import com.caldafen.diyiwenwan.base.App;
import com.caldafen.diyiwenwan.bean.HomepageIntegral;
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

public class DealScoreMoreFragment extends Fragment implements OnTouchListener,GestureDetector.OnGestureListener {

	/**
	 * Read from the fragment arguments in onAttach and sent with every request.
	 */
	private String id;
	private PullToRefreshListView pullto_listView;
	private ListView lv_show;
	/**
	 * Holds the page number from when it was built, so it is rebuilt after every change to
	 * currPage.
	 */
	private String requestUrl;
	/**
	 * Rows from every page loaded so far; emptied by a pull-down, appended to by each successful
	 * response.
	 */
	private ArrayList<HomepageIntegral> totalList = new ArrayList<HomepageIntegral>();
	/**
	 * One-based page number; pull-up raises it and a failed request lowers it again.
	 */
	private int currPage = 1;
	private ImageView iv_lvempty;
	private TextView tv_title;
	private LinearLayout g_ll,merchant_location_ll,radiogroup_title;
	private GestureDetector mGestrue;
	
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The arguments must hold an "id" string before the fragment is attached.
		Bundle bundle = getArguments();
		id = bundle.getString("id");
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.activity_navigation__merchantfrag,container,false);
		initView(v);
		// Order matters: initView sets the views the callbacks use, and initRequestData fills
		// requestUrl, which initData reads.
		initRequestData();
		initData();
		return v;
	}
	
	private void initData() {
		tv_title.setText("积分商品");
		App.logMessage("TAG","requestUrl---->"+requestUrl);
				
		NetXUtils.getJson(getActivity(), requestUrl, new NetState() {
			private String title;
			JSONArray itemJa;
			JSONObject jo;

			@Override
			public void ok(String data) {
				
				try {
					App.logMessage("TAG","data---->"+data);
					jo = new JSONObject(data);
					// The key is read as spelled; if it or page_title is missing, a JSONException
					// is thrown and logged below.
					itemJa = jo.getJSONArray("scroe_deal_list");
					title = jo.getString("page_title");
					tv_title.setText(title);
					Gson gson = new Gson();
					Type listType = new TypeToken<List<HomepageIntegral>>(){}.getType();
					List<HomepageIntegral> itemList = gson.fromJson(itemJa.toString(), listType);
					//若查询的数据为空为则弹框显示
					if (itemList.size() == 0) {
						App.toastMessage(getActivity(), "没有更多数据了");
					}
					//刷新停止
					pullto_listView.onRefreshComplete();
					
					// Appending is what makes pull-up accumulate pages; an empty page adds nothing
					// and the list is rebound unchanged.
					totalList.addAll(itemList);
					initSupperList(totalList);
				} catch (JSONException e) {
					e.printStackTrace();
					App.logMessage("TAG","JSONException---->"+"JSONException");
				}
			}

			@Override
			public void error(String tip) {
				App.logMessage("TAG","NetXUtils---->"+"error");
				//刷新停止
				pullto_listView.onRefreshComplete();
				// A failed page 3 leaves currPage at 2, so the next pull-up asks for page 3 again;
				// the check keeps page 1 from dropping to 0.
				if (currPage > 1) {
					currPage--;//没取到的页下次再取
				}
				App.toastMessage(pullto_listView.getContext(), "网络错误");
			}
		});
	}
	
	
	/**
	 * Builds a new adapter over the shared list on each response and re-registers the click
	 * handler, which captures hpslbs to map rows to items.
	 */
	protected void initSupperList(final ArrayList<HomepageIntegral> hpslbs) {
		
		App.logMessage("TAG","hpslbs---->"+hpslbs);
		IntegralListAdapter hpsa = new IntegralListAdapter(hpslbs, getActivity());
		lv_show.setAdapter(hpsa);
		lv_show.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				Log.i("积分商城的position", "position==" + position + "id==" + id);

				// Position 0 is treated as a non-data row, so position 3 opens the detail for
				// hpslbs.get(2).
				if(position>0){
					Intent intent = new Intent(getActivity(), IntegraDeailActivity.class);
					intent.putExtra("id", hpslbs.get(position-1).getId());
					startActivity(intent);
				}
			}
		});
		lv_show.setEmptyView(iv_lvempty);
	}
	
	private void initRequestData() {
		// currPage is turned into a string here, which is why this must rerun whenever the page
		// changes.
		MyRequestData mrd = new MyRequestData(null, App.city_id, "store", id, null, 39.987734, 116.320621, "null"
				, currPage+"", null, App.sess_id, null, null, null, null, "score", null, null, null, null);
		
		MyRequestDataAfter mrda = new MyRequestDataAfter(0, 1, "store", "null", "app", "android");
		
		String jsonStr = mrd.getMoreListJson(mrd);
		// Base64.DEFAULT output can contain '+', '/', '=' and line breaks; it passes through
		// App.urlEncode before going after App.baseUrl, followed by mrda's fixed query fields.
		String base64Str = Base64.encodeToString(jsonStr.getBytes(), Base64.DEFAULT);
		String urlEncode = App.urlEncode(base64Str);
		requestUrl = App.baseUrl + urlEncode+"&i_type="+mrda.getI_type()+"&r_type="+mrda.getR_type()
				+"&ctl="+mrda.getCtl()+"&act="+mrda.getAct()+"&from="+mrda.getFrom()+"&dev_type="+mrda.getDev_type();
		
	}

	@SuppressLint("ClickableViewAccessibility")
	private void initView(View v) {
		iv_lvempty = (ImageView) v.findViewById(R.id.iv_merchant_lvempty);
		tv_title = (TextView) v.findViewById(R.id.textView_merchant_title);
		
		g_ll = (LinearLayout) v.findViewById(R.id.g_ll);
		merchant_location_ll = (LinearLayout) v.findViewById(R.id.merchant_location_ll);
		radiogroup_title = (LinearLayout) v.findViewById(R.id.radiogroup_title);
		// The shared layout's location bar and radio group are hidden; only the title, back button
		// and list are used.
		radiogroup_title.setVisibility(View.GONE);
		merchant_location_ll.setVisibility(View.GONE);
		
		pullto_listView = (PullToRefreshListView) v.findViewById(R.id.lv_merchant_show);
		pullto_listView.setVisibility(View.VISIBLE);
		pullto_listView.setMode(Mode.BOTH);
		pullto_listView.setOnRefreshListener(new OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Page and list are reset before the URL is rebuilt, so the reload starts at page
				// 1 without duplicate rows.
				currPage = 1;
				if (totalList != null) {
					totalList.clear();
				}
				initRequestData();
				initData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Raised before initRequestData because the URL embeds the page number.
				currPage++;
				initRequestData();
				initData();
			}
		});
		
		v.findViewById(R.id.img_back).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		
		lv_show = pullto_listView.getRefreshableView();
		
		/****
		 *  监听滑动事件
		 * */
		lv_show.setOnTouchListener(this);
		lv_show.setLongClickable(true);
		// Both the inner list and its wrapper forward touches to mGestrue, so a fling is seen on
		// either.
		pullto_listView.setOnTouchListener(this);
		pullto_listView.setLongClickable(true);
		mGestrue = new GestureDetector(this);
	}
	/**
	 * Close-gesture thresholds in pixels and pixels per second.
	 */
	private static final float FLING_MIN_DISTANCE = 300;
	private static final float FLING_MIN_VELOCITY = 100;
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,float velocityY) {
		 if (e1 != null && e2 != null) {
			 // From x=50 to x=400 (350 px) at 500 px/s closes the activity; a leftward swipe of
			 // any length does not.
			 if(e2.getX() - e1.getX() > FLING_MIN_DISTANCE && Math.abs(velocityX) > FLING_MIN_VELOCITY) {        // 从左向右滑动
				 	getActivity().finish();
				 	return false; } 
			 }
		return false;
	}
	/**
	 * This and the following callbacks do nothing and return false.
	 */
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

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// With every callback returning false, this returns false, so the list still handles
		// scrolling, clicks and pulls.
		return mGestrue.onTouchEvent(event);
	}
}
