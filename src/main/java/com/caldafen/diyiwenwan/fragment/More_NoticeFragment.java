/*
 * Lists notices in a pull-to-refresh list and opens a detail screen for the tapped one.
 * onCreateView creates an empty list and adapter, attaches them, and calls loadData. loadData
 * builds path in initRequestData and fetches it; a successful response is parsed with Gson into a
 * Notice whose list replaces the adapter's data. The elapsed milliseconds between setup steps are
 * logged, and a rightward fling over the list finishes the activity.
 */
package com.caldafen.diyiwenwan.fragment;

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
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.caldafen.diyiwenwan.R;
import com.caldafen.diyiwenwan.activity.MoreActivity;
import com.caldafen.diyiwenwan.adapter.MoreNoticeAdapter;
import com.caldafen.diyiwenwan.base.App;
import com.caldafen.diyiwenwan.bean.RequestData;
import com.caldafen.diyiwenwan.bean.RequestDataAfter;
import com.caldafen.diyiwenwan.bean2.Notice;
import com.caldafen.diyiwenwan.bean2.NoticeItem;
import com.caldafen.diyiwenwan.bean2.User;
import com.caldafen.diyiwenwan.utils.NetXUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

public class More_NoticeFragment extends Fragment implements
		GestureDetector.OnGestureListener, View.OnTouchListener {
	
	private User user;
	private String ctl="notice";
	private String act;
	/**
	 * Sent as the page number. It stays 1 in this class, so each request asks for page 1.
	 */
	private int page=1;
	private String sess_id="SESSION_ID_PLACEHOLDER";
	
	/**
	 * Replaced by the parsed list on each response, so the click handler reads the same list the
	 * adapter shows.
	 */
	private ArrayList<NoticeItem> datas;
	private MoreNoticeAdapter adapter;
	private String path;
	private ListView refreshableView;
	private PullToRefreshListView prlv;
	
	private static final float FLING_MIN_DISTANCE = 300;
	private static final float FLING_MIN_VELOCITY = 100;
	
	private GestureDetector mGesture;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		//时间起始
				long oneTime=System.currentTimeMillis();
				long two,three,four,five;
				long twoTime,threeTime,fourTime,fiveTime;
				
				App app=(App) getActivity().getApplication();
		user=app.getLoginUser();
		
		twoTime=System.currentTimeMillis();
		two=twoTime-oneTime;
		Log.i("two==", "two======"+two);
		
		View view=inflater.inflate(R.layout.more_noticelistfrag, container, false);
		
		view.findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getActivity().finish();
				
			}
		});
		
		prlv = (PullToRefreshListView) view.findViewById(R.id.prlv_notice);
		
		threeTime=System.currentTimeMillis();
		three=threeTime-twoTime;
		Log.i("three==", "three======"+three);
		
		datas = new ArrayList<NoticeItem>();
		// The adapter starts on an empty list, so the view can be bound before the network
		// response arrives.
		adapter = new MoreNoticeAdapter(getActivity(), datas);
		
		fourTime=System.currentTimeMillis();
		four=fourTime-threeTime;
		Log.i("four==", "four======"+four);
		
		prlv.setAdapter(adapter);
		refreshableView = prlv.getRefreshableView();
		refreshableView.setOnTouchListener(this);
		refreshableView.setLongClickable(true);
		mGesture=new GestureDetector(this);
		
		// Called after prlv and adapter exist, because the response callback uses both.
		loadData();
		
		fiveTime=System.currentTimeMillis();
		five=fiveTime-fourTime;
		Log.i("five==", "five======"+five);
		
		prlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(getActivity(),MoreActivity.class);
				intent.putExtra("flag", "公告详情");
				// Positions are one ahead of datas indices: position 1 opens datas.get(0). The id
				// is sent as a String extra.
				intent.putExtra("id", ""+datas.get(position-1).getId());
				startActivity(intent);
			}
		});
		return view;
	}
	
	private void loadData() {
		
		initRequestData();
		
		NetXUtils.getJson(getActivity(), path, new NetXUtils.NetState() {
			
			@Override
			public void ok(String data) {
				
				// Only an in-progress pull is completed, since the first load is not started as a
				// refresh.
				if (prlv.isRefreshing()) {
					prlv.onRefreshComplete();
				}
				Notice notice =null;
				Gson gson = new Gson() ;
				// The body is parsed twice: Gson fills the Notice, and the raw "return" value is
				// read separately and stored with setReturnFlag. A body without "return" leaves
				// jsonElement null, so getAsInt throws.
				notice=gson.fromJson(data, Notice.class);
				JsonParser parser = new JsonParser();
				JsonElement jsonElement = parser.parse(data).getAsJsonObject().get("return");
				notice.setReturnFlag(jsonElement.getAsInt());
				//获取的数据
				datas= notice.getList();
				adapter.setDatas(datas);
				adapter.notifyDataSetChanged();
				
			}
			
			@Override
			public void error(String data) {
				
			}
		});
	}
	
	private void initRequestData() {
	
		RequestData requestData = new RequestData(App.city_id, ctl, null,
				App.m_latitude, App.m_longitude, null, App.sess_id);
		// The page is applied through setPage after construction.
		requestData.setPage(page);
	    
	    // Encoded the same way as the detail request: JSON, then Base64, then URL-encoding to
	    // escape Base64's '+', '/', '=' and line breaks.
	    String encodeString = RequestData.getJsonNotice(requestData);
		String requestData_ = Base64.encodeToString(encodeString.getBytes(), Base64.DEFAULT);
		try {
			requestData_ = URLEncoder.encode(requestData_, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
				
		RequestDataAfter dataAfter=new RequestDataAfter(0, 1, ctl, act, "app", "android");
		path = App.baseUrl + requestData_
				+ ("&i_type=" + dataAfter.getI_type()
						+ "&r_type=" + dataAfter.getR_type()
						+ "&ctl=" + dataAfter.getCtl()
						+ "&act=" + dataAfter.getAct()
						+ "&from=" + dataAfter.getFrom()
						+ "&dev_type=" + dataAfter.getDev_type());

	}
	
	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// A fling closes the screen only when the signed horizontal travel exceeds 300 and the
		// speed exceeds 100: 100 to 450 qualifies, while 450 to 100 does not.
		if (e1 != null && e2 != null) {
			if ((e2.getX()-e1.getX()) > FLING_MIN_DISTANCE
					&& Math.abs(velocityX) > FLING_MIN_VELOCITY) {
				getActivity().finish();
			}
		}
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
		// Returns the detector's result, so touches it does not consume continue to the list.
		return mGesture.onTouchEvent(event);
	}
	
}
