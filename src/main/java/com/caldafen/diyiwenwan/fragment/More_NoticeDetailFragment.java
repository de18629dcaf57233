/*
 * Shows one notice's HTML content in a WebView, for the id passed in the fragment arguments.
 * onCreateView wires the back button and the gesture area, then calls loadData. loadData first
 * builds path through initRequestData, then fetches it and loads the response's result.content
 * string as HTML. A rightward fling on the gesture area finishes the activity, and links inside
 * the page open in the same WebView.
 */
package com.caldafen.diyiwenwan.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.caldafen.diyiwenwan.R;
import com.caldafen.diyiwenwan.base.App;
import com.caldafen.diyiwenwan.bean.RequestData;
import com.caldafen.diyiwenwan.bean.RequestDataAfter;
import com.caldafen.diyiwenwan.bean2.User;
import com.caldafen.diyiwenwan.utils.NetXUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class More_NoticeDetailFragment extends Fragment implements	View.OnTouchListener, GestureDetector.OnGestureListener{
	
	private App app;
	private User user;
	/**
	 * id comes from the arguments in onAttach and must be an integer string, because
	 * initRequestData parses it; a non-numeric id makes Integer.parseInt throw
	 * NumberFormatException. path holds the URL built from id.
	 */
	private String id,path;
	private String ctl="notice";
	private String act="detail";
	private String sess_id="SESSION_ID_PLACEHOLDER";
	private WebView webView;
	private View view;
	
	private LinearLayout gesture_ll;
	
	private static final float FLING_MIN_DISTANCE = 300;
	private static final float FLING_MIN_VELOCITY = 100;
	
	private GestureDetector mGesture;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		
		//得到上一页传过来的ID
		this.id=getArguments().getString("id");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		view=inflater.inflate(R.layout.more_notice_detail, container, false);
		
		app=(App) getActivity().getApplication();
		user=app.getLoginUser();
		
		
		webView=(WebView) view.findViewById(R.id.more_notice_detail_webview);
		
		gesture_ll=(LinearLayout) view.findViewById(R.id.gesture_ll);
		// Touches on this layout are passed to mGesture for fling detection.
		gesture_ll.setOnTouchListener(this);
		gesture_ll.setLongClickable(true);
		
		mGesture=new GestureDetector(this);
		
		
		view.findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		
		// Runs after webView is found, because the response callback writes into it.
		loadData();
		return view;
	}
	
	
	@Override
	public void onResume() {
		super.onResume();
		user=app.getLoginUser();
	}

	private void loadData() {
		
		// Must come first, since path stays null until initRequestData sets it.
		initRequestData();
		
		NetXUtils.getJson(getActivity(), path, new NetXUtils.NetState() {
			
			@Override
			public void ok(String data) {
				// An empty body shows a toast instead. A non-empty body without a result object or
				// a content field throws out of this callback from the Gson calls.
				if (!TextUtils.isEmpty(data)) {
					Log.i("公告详情的data", "公告详情的data=="+data);
					JsonObject asJsonObject=null;
					JsonParser parse = new JsonParser();
					asJsonObject = parse.parse(data).getAsJsonObject().get("result").getAsJsonObject();
					Log.i("详情内容","详情的网页展示"+asJsonObject.get("content"));
					String html=asJsonObject.get("content").getAsString();
					Log.i("详情内容","详情的网页展示"+html);
					webView.getSettings().setDefaultTextEncodingName("utf-8") ;
					webView.getSettings().setLoadWithOverviewMode(true);
					// A null base URL loads the HTML string as inline UTF-8 data. The client set
					// on the next line governs link clicks inside the loaded page.
					webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
					webView.setWebViewClient(new HelloWebViewClient ()); 
				}else {
					Toast.makeText(getActivity(), "无数据", Toast.LENGTH_SHORT).show();
				}
				
			}
			
			@Override
			public void error(String data) {
				
			}
		});
	}
	
	private void initRequestData() {
	
		RequestData requestData = new RequestData(act, App.city_id, ctl,
				id, App.m_latitude, App.m_longitude, App.sess_id);
		requestData.setAct(act);
	    
	    // The id goes to the notice-detail JSON as an int, while the constructor above receives it
	    // as a string.
	    String encodeString = RequestData.getJsonNoticeDetail(requestData, Integer.parseInt(id));
		String requestData_ = Base64.encodeToString(encodeString.getBytes(), Base64.DEFAULT);
		// UTF-8 is supported on every Java platform, so this catch is not expected to run.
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
	
	/**
	 * Returning true after loadUrl keeps every link navigation inside this WebView.
	 */
	private class HelloWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
    }
	
    /**
     * Fragment declares no onKeyDown, so this runs only when something calls it directly. Back
     * steps through the WebView's history while it has entries and returns true; otherwise it
     * returns false so the caller can handle the key.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {  
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {  
            webView.goBack();  
            return true;  
        }  
        return false;  
    }  

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// The signed horizontal travel must exceed 300 at a speed above 100, so only a rightward
		// swipe closes the screen; a leftward one gives a negative difference.
		if (e1 != null && e2 != null) {
			if ((e2.getX()-e1.getX()) > FLING_MIN_DISTANCE
					&& Math.abs(velocityX) > FLING_MIN_VELOCITY) {
				getActivity().finish();
			}
		}
		return false;
	}


	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returns the detector's result, so unconsumed touches continue to the gesture layout.
		return mGesture.onTouchEvent(event);
		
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
