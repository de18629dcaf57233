/*
 * Shows a form where the logged-in user rates an item from 1 to 5 and writes a comment about it,
 * then sends both to the server. The item's name, type and id come from the launching Intent. The
 * rating listener and the text watcher keep point and content current, and the publish click reads
 * both. Publishing builds a JSON body through RequestData, Base64- and URL-encodes it into a GET
 * path, and sends it with NetXUtils. A success closes the screen, and so does a fast rightward
 * fling over gesture_ll.
 */
package com.caldafen.diyiwenwan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.caldafen.diyiwenwan.R;
import com.caldafen.diyiwenwan.base.App;
import com.caldafen.diyiwenwan.base.BaseActivity;
import com.caldafen.diyiwenwan.bean.RequestData;
import com.caldafen.diyiwenwan.bean.RequestDataAfter;
import com.caldafen.diyiwenwan.bean2.User;
import com.caldafen.diyiwenwan.utils.NetXUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class CommentPushActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener, GestureDetector.OnGestureListener{
	private ImageView addPic;
    private TextView name;
    private RatingBar ratingBar;
    private TextView value;
    private EditText contentEt;
    private TextView length;
    private View back;
    private View publish;
    /**
     * Starts at 5, so publishing without touching the rating bar sends 5.
     */
    private int point = 5;
    private String content;
	private App app;
	private User user;
	/**用来获取上一界面提供的数据**/
	private String merchantName;
	private String type;
	
	private int data_id;//商家id或者商品的id
	private String act = "add_dp";
	private String ctl = "dp";
	private String path;
	private String sess_id = "SESSION_ID_PLACEHOLDER";
	/**
	 * Stays 0 until a publish succeeds; onClick only sends while it is 0.
	 */
	private int tag = 0;
	private LinearLayout gesture_ll;
	private GestureDetector mGesture;
	/**
	 * Both thresholds are compared against the fling in onFling.
	 */
	private static final float FLING_MIN_VELOCITY = 100;// X轴上滑动的速度,像素/s
	private static final float FLING_MIN_DISTANCE = 300;// 滑动时的最小距离
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comment_detail_publish);
		app = (App) getApplication();
		user = app.getLoginUser();
		// Must run before initEventClick, which copies merchantName into the name view.
		getPrevis();
		initView();
		initEventClick();
	}
	private void getPrevis() {
		Intent intent = getIntent();
		if(intent.hasExtra("name")){
			merchantName = intent.getStringExtra("name");
		}
		if(intent.hasExtra("type")){
			type = intent.getStringExtra("type");
		}
		if(intent.hasExtra("id")){
			// The id extra must be a String holding a decimal integer, or Integer.parseInt throws
			// NumberFormatException; without the extra, data_id stays 0.
			data_id = Integer.parseInt(intent.getStringExtra("id"));
		}
	}
	
	private void initView() {
		back = findViewById(R.id.img_back);
		publish = findViewById(R.id.publish);
        addPic = (ImageView) findViewById(R.id.fragment_comment_picture);
        name = (TextView) findViewById(R.id.fragment_comment_name);
        ratingBar = (RatingBar) findViewById(R.id.fragment_comment_ratingbar);
        value = (TextView) findViewById(R.id.fragment_comment_ratingbar_value);
        contentEt = (EditText) findViewById(R.id.fragment_comment_content);
        length = (TextView) findViewById(R.id.fragment_comment_content_length);
        
        gesture_ll = (LinearLayout) findViewById(R.id.gesture_ll);
		gesture_ll.setOnTouchListener(this);
		// onTouch returns false for ACTION_DOWN because onDown returns false, so the layout's own
		// long-clickable handling consumes the touch and keeps later move and up events arriving
		// for fling detection.
		gesture_ll.setLongClickable(true);
		mGesture = new GestureDetector(this);
	}

	private void initEventClick() {
		back.setOnClickListener(this);
		publish.setOnClickListener(this);
		addPic.setOnClickListener(this);
		name.setText(merchantName);
		ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating,
					boolean fromUser) {
				// The rating is matched by its string form, so only whole values 1.0 to 5.0 change
				// point and the label; a value such as 3.5 leaves both unchanged.
				if((""+rating).equals("1.0")){
					point = 1;
					value.setText("差");
				}
				if((""+rating).equals("2.0")){
					point = 2;
					value.setText("一般");
				}
				if((""+rating).equals("3.0")){
					point = 3;
					value.setText("好");
				}
				if((""+rating).equals("4.0")){
					point = 4;
					value.setText("很好");
				}
				if((""+rating).equals("5.0")){
					point = 5;
					value.setText("非常好");
				}
			}
		});
		contentEt.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Trimmed, so "  ab " counts 2, and whitespace-only text becomes empty and blocks
				// publishing.
				content = contentEt.getText().toString().trim();
				if(TextUtils.isEmpty(content)){
					length.setText("0");
				}else{
					length.setText(content.length()+"");
				}
			}
		});
	}
	private void loadData() {
		// Rebuilt on every call so it uses the current content, point and user.
		initRequestData();
		Log.i("path===", "path======"+path);
		NetXUtils.getJson(CommentPushActivity.this, path, new NetXUtils.NetState() {

			@Override
			public void ok(String result) {
				Log.i("评论发布的data","评论发布的data======"+result);
				App.toastMessage(CommentPushActivity.this, "发布成功");
				// Blocks any further send from onClick.
				tag = 1;
				finish();
			}

			@Override
			public void error(String result) {
				
			}
		});
	}

	private void initRequestData() {
		//请求数据
		RequestData requestData= new RequestData(App.city_id,ctl,
				user.getUser_name(), App.m_latitude, App.m_longitude, user.getUser_pwd(), 
				App.sess_id);
		requestData.setAct(act);
		
		//评论发布的数据
		String js = RequestData.getJsonCommentPublish(requestData, content, data_id, point, type);
		// Base64.DEFAULT adds line breaks and may emit '+', '/' and '=' padding; URL-encoding
		// escapes all of these so the payload survives as a query value.
		String toBase64String = Base64.encodeToString(js.getBytes(), Base64.DEFAULT);
		String encode = toBase64String;
		try {
			encode = URLEncoder.encode(toBase64String, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		//app发送请求数据
		RequestDataAfter afterData= new RequestDataAfter(0, 1, ctl, act, "app", "android");
		// The encoded payload is appended directly to App.baseUrl, followed by fixed parameters
		// such as i_type=0, r_type=1, ctl=dp and act=add_dp.
		path = App.baseUrl+encode+"&i_type="+afterData.getI_type()+"&r_type="+afterData.getR_type()+"&ctl="+afterData.getCtl()+"&act="+afterData.getAct()+"&from="+afterData.getFrom()+"&dev_type="+afterData.getDev_type();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-reads the user so a login finished in LoginActivity, opened from onClick, counts when
		// the user returns here.
		user = app.getLoginUser();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			finish();
			break;
		case R.id.publish://review publish
			// content is null until the text has changed once, and TextUtils.isEmpty treats null
			// as empty.
			if(TextUtils.isEmpty(content)){
				Toast.makeText(this, "评论内容不能为空", Toast.LENGTH_SHORT).show();
				return;
			}else{
				if(user != null){
					if(tag == 0){
						loadData();
					}
				}else{
					Intent intent = new Intent(CommentPushActivity.this, LoginActivity.class);
					startActivity(intent);
				}
			}
			break;
		case R.id.fragment_comment_picture://add pic
			
			break;
		}
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// Example: a start x of 50, an end x of 400 and a velocityX of 500 px/s give 350 > 300 and
		// 500 > 100, so the screen closes; a leftward fling gives a negative x and never closes
		// it.
		float x = e2.getX() - e1.getX();// 终点的X坐标减去起点的X坐标算出X轴上活动的距离
		float absX = Math.abs(velocityX);
		// velocityX 是X轴上的速度，absX 是其绝对值

		if (x > FLING_MIN_DISTANCE && absX > FLING_MIN_VELOCITY) {// 向右滑动足够远且足够快时关闭界面
			
			finish();
		}
		// Returning false leaves the event unconsumed by the detector.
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
		// Forwards every touch on gesture_ll to the detector, which calls this activity's gesture
		// callbacks.
		return mGesture.onTouchEvent(event);
	}

}
