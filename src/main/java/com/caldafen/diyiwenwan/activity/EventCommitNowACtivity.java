/*
 * Lets the user sign up for an event. The launching Intent supplies a JSON array of field
 * definitions and the event id. The fields are parsed into EventField objects and shown through an
 * EventAdapter list. On submit, each row's text or spinner value is read into a JSON request,
 * which is Base64- and URL-encoded into a GET URL sent with NetXUtils. A status of "1" stores
 * eventFlag=1 in the "Event" preferences and closes the screen, and a rightward fling on the
 * gesture layout also closes it.
 */
package com.caldafen.diyiwenwan.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.Spinner;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.caldafen.diyiwenwan.R;
import com.caldafen.diyiwenwan.adapter.EventAdapter;
import com.caldafen.diyiwenwan.base.App;
import com.caldafen.diyiwenwan.base.BaseActivity;
import com.caldafen.diyiwenwan.bean.EventField;
import com.caldafen.diyiwenwan.bean.MyRequestDataAfter;
import com.caldafen.diyiwenwan.bean2.User;
import com.caldafen.diyiwenwan.utils.NetXUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 点击报名
 */
public class EventCommitNowACtivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener, GestureDetector.OnGestureListener {
	private ImageView img_back;
	private ArrayList<String> list;
	private String eventFields;
	private ArrayList<EventField> eventList;
	private ListView eventListView;
	private EditText event_show_et;
	private String eventId;
	private Button eventnow_submit_btn;
	private Spinner spinner;
	private String requestUrl;
	private User u;
	private App app;
	private ScrollView pulto_scrollview;
	
	// 定义手势检测器实例 下面的代码是触摸返回效果的
	private GestureDetector mGesture;
	private LinearLayout gesture_ll;
	/**
	 * A fling closes the screen only when it travels more than 300 pixels to the right at a
	 * horizontal speed above 100 pixels per second.
	 */
	private static final float FLING_MIN_DISTANCE = 300;
	private static final float FLING_MIN_VELOCITY = 100;
	private int flag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_event_now);
		app = (App) getApplication();
		u = app.getLoginUser();
		// The order matters: initPre must fill eventFields before initdata parses it, and initView
		// must create eventList and find the button before initdata uses them.
		initPre();
		initView();
		initClickEvent();
		initdata();
	}

	private void initClickEvent() {
		eventnow_submit_btn.setOnClickListener(this);
		img_back.setOnClickListener(this);
	}

	private void initPre() {
		Intent intent = getIntent();
		eventFields = intent.getStringExtra("eventFields");
		eventId = intent.getStringExtra("eventId");
	}

	@Override
	protected void onResume() {
		super.onResume();
		app = (App) getApplication();
		// The login user is re-read here, so a login made in LoginActivity (opened on submit when
		// u is null) is seen on the next tap.
		u = app.getLoginUser();
	}

	private void initView() {
		// 使用自定义监听器支持手势返回效果
		gesture_ll = (LinearLayout) findViewById(R.id.gesture_ll);
		gesture_ll.setOnTouchListener(this);
		// The touch listener returns false for ACTION_DOWN because onDown does. Being
		// long-clickable makes the view itself consume DOWN, so MOVE and UP still arrive and a
		// fling can be detected.
		gesture_ll.setLongClickable(true);
		// This activity is the gesture listener, and onTouch feeds the layout's events to this
		// detector.
		mGesture = new GestureDetector(this);
		eventListView = (ListView) findViewById(R.id.event__listview);
		eventnow_submit_btn = (Button) findViewById(R.id.eventnow_submit_btn);
		img_back = (ImageView) findViewById(R.id.img_back);
		eventList = new ArrayList<EventField>();
	}

	private void initdata() {
		try {
			/**
			 * 在报名页面会出现多个对应不同输入类型的字段，使用eventList保存不同的字段类型
			 */
			JSONArray array = new JSONArray(eventFields);
			Gson gson = new Gson();
			Type type = new TypeToken<List<EventField>>() {
			}.getType();
			List<EventField> list = gson.fromJson(array.toString(), type);
			// The submit button is only made visible when at least one field exists.
			if (list.size() == 0) {
				App.toastMessage(this, "没有更多数据了");
			} else {
				eventnow_submit_btn.setVisibility(View.VISIBLE);
				Log.i("list===", "list===============" + list);
			}
			eventList.addAll(list);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		EventAdapter adapter = new EventAdapter(EventCommitNowACtivity.this, eventList);
		eventListView.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.eventnow_submit_btn:
			if (u == null) {
				Intent intent = new Intent(EventCommitNowACtivity.this, LoginActivity.class);
				startActivity(intent);
			} else {
				initCommit();
			}
			break;
		case R.id.img_back:
			finish();
			break;
		}
	}

	/**
	 * 正则表达式校验：是否为单个数字1-9
	 */
	public boolean regularTel(String no) {
		// matches() needs the whole string to match, so "5" passes while "12" and "" fail.
		String regEX = "[1-9]";
		Pattern pattern = Pattern.compile(regEX);
		return pattern.matcher(no).matches();
	}

	private void initCommit() {
		JSONObject obj = new JSONObject();
		JSONObject ob = new JSONObject();
		JSONArray array=new JSONArray();
		try {
			for (int i = 0; i < eventList.size(); i++) {
				EventField eventField = eventList.get(i);
				// Field ids go into field_id in list order, including when a later field aborts
				// the submit.
				array.put(eventField.getId());
				// 滑出屏幕的行已被回收，取适配器存下的结果
				View row = eventListView.getChildAt(i - eventListView.getFirstVisiblePosition());
				// Fields with at most one value_scope entry are read as text. An empty text value
				// stops the whole submit before any request is sent.
				if (eventField.getValue_scope().size()<=1) {
					String dhStr = eventField.getResult();
					if (row != null) {
						event_show_et = (EditText) row.findViewById(R.id.event_show_et);
						dhStr = event_show_et.getText().toString();
					}
					if (TextUtils.isEmpty(dhStr)) {
						App.toastMessage(this, "输入框不能为空");
						return;
					}
					ob.put(eventField.getId(),dhStr);
				}else {
					String item = eventField.getResult();
					if (row != null) {
						spinner = (Spinner) row.findViewById(R.id.spinner);
						item = spinner.getSelectedItem().toString();
					}
					// Spinner values are not checked for emptiness.
					ob.put(eventField.getId(),item);
				}
			}
			obj.put("field_id",array);
			obj.put("result", ob);
			obj.put("act", "do_submit");
			// City and coordinates are fixed values, not taken from the device.
			obj.put("city_id", "15");
			obj.put("ctl", "event");
			obj.put("email", u.getUser_name());
			obj.put("event_id", eventId);
			obj.put("m_latitude", 39.987734);
			obj.put("m_longitude", 116.320621);
			obj.put("pwd", u.getUser_pwd());
			obj.put("sess_id", App.sess_id);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		MyRequestDataAfter rdata = new MyRequestDataAfter(0, 1,"event", "do_submit", "app","android");
		String params = obj.toString();
		// The Base64 output, including the newlines Base64.DEFAULT inserts, goes through
		// App.urlEncode before being placed after App.baseUrl.
		String base64Str = Base64.encodeToString(params.getBytes(), Base64.DEFAULT);
		String base64Encode = App.urlEncode(base64Str);
		requestUrl = App.baseUrl + base64Encode +
				"&i_type=" + rdata.getI_type() + 
				"&r_type="+ rdata.getR_type() + 
				"&ctl="+ rdata.getCtl() + 
				"&act=" + rdata.getAct() + 
				"&from="+ rdata.getFrom() + 
				"&dev_type="+ rdata.getDev_type();
		NetXUtils.getJson(this, requestUrl, new NetXUtils.NetState() {
			@Override
			public void ok(String result) {
				Log.i("点击报名获取的返回值", "报名获取的返回值" + result);
				try {
					JSONObject obj = new JSONObject(result);
					String info = obj.getString("info");
					String status = obj.getString("status");
					// Any status other than "1" shows the server's info text. A reply lacking info
					// or status throws JSONException, and the user sees nothing.
					if ("1".equals(status)) {
						App.toastMessage(EventCommitNowACtivity.this, "报名成功");
						// 更改sharepreference的值
						SharedPreferences preferences = EventCommitNowACtivity.this
								.getSharedPreferences("Event", MODE_PRIVATE);
						SharedPreferences.Editor editor = preferences.edit();
						// commit() writes synchronously, so the flag is stored before finish()
						// closes the screen.
						editor.putInt("eventFlag", 1);
						editor.commit();
						finish();
					} else {
						App.toastMessage(EventCommitNowACtivity.this, info);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void error(String ex) {
				// Network errors are only logged; the user gets no message.
				App.logMessage("-TAG", "---------error-----------" + ex);
			}
		});

	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// The detector can pass a null start event, so the fling is ignored in that case.
		if (e1 == null || e2 == null) {
			return false;
		} else if ((e2.getX() - e1.getX()) > FLING_MIN_DISTANCE && Math.abs(velocityX) > FLING_MIN_VELOCITY) {
			EventCommitNowACtivity.this.finish();
		}
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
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
		// The result is what the detector reports, which is false for down events here, so the
		// layout's own long-clickable handling keeps the gesture stream going.
		return mGesture.onTouchEvent(event);
	}

}
