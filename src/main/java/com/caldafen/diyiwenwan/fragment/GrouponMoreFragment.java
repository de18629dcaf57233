/*
 * Shows a pull-to-refresh list of deals for the id passed in the fragment arguments, with the
 * title taken from the server response. initRequestData builds requestUrl from currPage. initData
 * fetches that URL, parses the "tuan_list" array, appends it to totalList and rebinds the list.
 * Pulling down resets currPage to 1 and clears totalList, while pulling up increments currPage;
 * both then rebuild the URL and fetch again, so initRequestData must always run before initData. A
 * rightward fling over the list finishes the activity.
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
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.caldafen.diyiwenwan.R;
import com.caldafen.diyiwenwan.activity.GrouponDetailActivity;
import com.caldafen.diyiwenwan.adapter.HomePageSuperDealListAdapter;
import com.caldafen.diyiwenwan.base.App;
import com.caldafen.diyiwenwan.bean.HomePageSupperDealList;
import com.caldafen.diyiwenwan.bean.MyRequestData;
import com.caldafen.diyiwenwan.bean.MyRequestDataAfter;
import com.caldafen.diyiwenwan.utils.NetXUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GrouponMoreFragment extends Fragment implements View.OnTouchListener, GestureDetector.OnGestureListener{
	
	/**
	 * A fling closes the screen only when it moves right by more than this many pixels and its
	 * horizontal speed is above FLING_MIN_VELOCITY.
	 */
	private static final float FLING_MIN_DISTANCE = 300;
	private static final float FLING_MIN_VELOCITY = 100;
	
	/**
	 * Read from the arguments in onAttach, so the fragment must be created with an arguments
	 * bundle holding "id". It is placed into every request that initRequestData builds.
	 */
	private String id;

	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		
		//得到上一页的ID
		this.id=getArguments().getString("id");
	}
	
	private GestureDetector mGestrue;
	
	// 顶上导航
	private LinearLayout merchant_location_ll, radiogroup_title,g_ll;
	/**
	 *显示的标题
	 */
	private TextView tv_title;

	/**
	 * 声明控件
	 */
	//显示控件
	private ListView lv_show;
	//上拉刷新控件
	private PullToRefreshListView pullto_listView;
	/**
	 * lv没有数据时候显示的图片
	 */
	private ImageView iv_lvempty;

	/**
	 * Holds every page fetched since the last pull-down. Each successful response appends to it
	 * and the whole list is rebound.
	 */
	private ArrayList<HomePageSupperDealList> totalList = new ArrayList<HomePageSupperDealList>();
	
	/**
	 * Rebuilt by initRequestData. initData reads whatever value it holds at the moment it is
	 * called.
	 */
	private String requestUrl;
	
	/**
	 * Page number sent to the server, starting at 1. Pull-down resets it and pull-up increments
	 * it.
	 */
	private int currPage=1;
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_navigation__merchantfrag,
				container,false);
		//初始化控件
		initView(view);
		//初始化数据
		initRequestData();
		// Runs after initRequestData, so requestUrl already holds the URL for page 1.
		initData();
		
		return view;
	}
	
	private void initData() {
		
		//设置标题显示内容
		tv_title.setText("更多促销");
		App.logMessage("TAG", "requestUrl---->"+requestUrl);
		NetXUtils.getJson(getActivity(), requestUrl, new NetXUtils.NetState() {
			
			private String title;
			JSONObject jo;
			JSONArray itemJa;

			@Override
			public void ok(String data) {
				try {
					App.logMessage("TAG", "data---->"+data);
					// A body that is not a JSON object, or that lacks tuan_list or page_title,
					// throws JSONException, which is only logged. In that case onRefreshComplete
					// is not reached and totalList is unchanged.
					jo = new JSONObject(data);
					//团购列表
					itemJa=jo.getJSONArray("tuan_list");
					//标题
					title=jo.getString("page_title");
					tv_title.setText(title);
					
					//解析数据
					Gson gson=new Gson();
					Type type=new TypeToken<List<HomePageSupperDealList>>(){}.getType();
					List<HomePageSupperDealList> list=gson.fromJson(itemJa.toString(), type);
					// An empty page only adds a toast. The refresh still completes and the
					// unchanged list is rebound.
					if(list.size()==0){
						App.toastMessage(getActivity(), "没有更多数据了");
					}
					pullto_listView.onRefreshComplete();
					// Appending rather than replacing is what makes pull-up paging accumulate:
					// page 1 with 10 items followed by page 2 with 10 items gives 20 rows.
					totalList.addAll(list);
					//加载数据
					initSupperList(totalList);

				} catch (JSONException e) {
					e.printStackTrace();
					App.logMessage("TAG", "JSONException---->JSONException");
				}
			}

			@Override
			public void error(String data) {
				// On a network error only a log line is written; the refresh indicator is not
				// completed here.
				App.logMessage("TAG", "NetXUtils---->error");
			}
		});
	}

	/**
	 * 初始化list数据
	 */
	protected void initSupperList(final ArrayList<HomePageSupperDealList> hpslbs){
		
		// Each call builds a new adapter over the given list, replaces the previous adapter, and
		// reattaches the click listener and the empty view.
		App.logMessage("TAG", "hpslbs---->"+hpslbs);
		HomePageSuperDealListAdapter adapter = new HomePageSuperDealListAdapter(
				hpslbs, getActivity());
		lv_show.setAdapter(adapter);
		
		lv_show.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent i = new Intent(getActivity(), GrouponDetailActivity.class);
				Log.i("商品的position", "position=="+position+"id=="+id);
				// Row positions are one ahead of list indices: position 3 opens hpslbs.get(2), and
				// position 0 opens nothing.
				if(position>0){
					i.putExtra("id", hpslbs.get(position-1).getId());
					i.putExtra("flag", 1);
					
					startActivity(i);
				}
			}
		});
		// iv_lvempty is shown in place of the list while the adapter has no rows.
		lv_show.setEmptyView(iv_lvempty);
	}

	/**
	 * 初始化Request
	 */
	private void initRequestData(){
		// currPage is sent as a string, so page 2 becomes "2".
		MyRequestData requestData = new MyRequestData(null,
                App.city_id, "store", id, null,
                39.987734, 116.320621, "null", "" + currPage, null,
                App.sess_id, null, null, null, null, "tuan",
                null,null, null, null);
		MyRequestDataAfter dataAfter = new MyRequestDataAfter(0, 1, "store",
				"null", "app", "android");
	    
	    // The JSON is Base64-encoded and then URL-encoded, because Base64 output can contain '+',
	    // '/', '=' and line breaks that must be escaped in a URL.
	    String encodeString = MyRequestData.getMoreListJson(requestData);

		String requestData_ = Base64.encodeToString(encodeString.getBytes(),
                Base64.DEFAULT);
		requestData_ = App.urlEncode(requestData_);
		// The encoded payload is appended directly to App.baseUrl, followed by the fixed query
		// parameters from dataAfter.
		requestUrl = App.baseUrl
				+ requestData_
				+ ("&i_type=" + dataAfter.getI_type()
						+ "&r_type=" + dataAfter.getR_type()
						+ "&ctl=" + dataAfter.getCtl()
						+ "&act=" + dataAfter.getAct()
						+ "&from=" + dataAfter.getFrom()
						+ "&dev_type=" + dataAfter.getDev_type());
	}
	
	
	/**
	 * Finds the views, hides the location and radio-group header parts, and wires the refresh and
	 * back handlers. lv_show is taken from the wrapper here, so this must run before initData or
	 * initSupperList use it.
	 */
	@SuppressLint("ClickableViewAccessibility")
	private void initView(View view){
		
		//空数据显示的图片
		iv_lvempty = (ImageView) view.findViewById(R.id.iv_merchant_lvempty);
		
		tv_title = (TextView) view.findViewById(R.id.textView_merchant_title);
		g_ll=(LinearLayout) view.findViewById(R.id.g_ll);
		
		// 左上角的位置控制
		merchant_location_ll = (LinearLayout) view.findViewById(R.id.merchant_location_ll);
		// radiogroup控制
		radiogroup_title = (LinearLayout) view
				.findViewById(R.id.radiogroup_title);
		radiogroup_title.setVisibility(View.GONE);
		merchant_location_ll.setVisibility(View.GONE);
		
		//显示控件
		pullto_listView = (PullToRefreshListView)view.findViewById(R.id.lv_merchant_show);
		pullto_listView.setVisibility(View.VISIBLE);
		// BOTH enables pull-down and pull-up, which drive the two callbacks below.
		pullto_listView.setMode(PullToRefreshBase.Mode.BOTH);
		pullto_listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				//下拉刷新清空数据，起始页面为1
				currPage = 1;
				// Clearing before the fetch makes the fresh page 1 replace the old rows instead of
				// being appended after them.
				totalList.clear();
				//请求数据
				initRequestData();
				//初始化数据
				initData();
				
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The page is advanced before the URL is rebuilt, so initRequestData picks up the
				// new number.
				currPage ++ ;
				//请求数据
				initRequestData();
				//初始化数据
				initData();
				
			}
		});

		// 返回键
		view.findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		
		lv_show = pullto_listView.getRefreshableView();
		lv_show.setOnTouchListener(this);
		lv_show.setLongClickable(true);
		// Both the inner list and its wrapper pass their touches to mGestrue, so a fling over
		// either one is detected.
		pullto_listView.setOnTouchListener(this);
		pullto_listView.setLongClickable(true);
		
		mGestrue=new GestureDetector(this);
	}


	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// Either event may be null, so both are checked before their coordinates are read. The
		// distance is signed: a start x of 100 and an end x of 450 give 350, which is above 300,
		// so with a speed over 100 the activity finishes. The same swipe to the left gives -350
		// and does nothing.
		if (e1 != null && e2 != null) {
			if ((e2.getX()-e1.getX()) > FLING_MIN_DISTANCE
					&& Math.abs(velocityX) > FLING_MIN_VELOCITY) {
				getActivity().finish();
			}
		}
		// Returning false leaves the fling unconsumed by this listener.
		return false;
	}


	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// The detector's result becomes this listener's result. Because the callbacks here return
		// false, touches generally go on to the list's own scrolling and clicks.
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
