/*
 * Screen that closes when the back image is tapped or when the user flings to the right across
 * gesture_ll. Touches on that layout go to a GestureDetector, and only its onFling callback does
 * anything.
 */
package com.caldafen.diyiwenwan.activity;

import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.caldafen.diyiwenwan.R;
import com.caldafen.diyiwenwan.base.BaseActivity;

public class DemoActivity extends BaseActivity implements View.OnTouchListener,GestureDetector.OnGestureListener{
	private LinearLayout gesture_ll ;
	private GestureDetector mGesture ;
	private static final float FLING_MIN_DISTANCE = 300.0f;
	private static final float FLING_MIN_VELOCITY = 100.0f;
	private ImageView back ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_demo);
		initView() ;
		initClickEvent();
	}

	private void initClickEvent() {
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
	}

	private void initView() {
		gesture_ll = (LinearLayout) findViewById(R.id.gesture_ll);
		back = (ImageView) findViewById(R.id.img_back);
		// Touches on the layout are passed to onTouch and then to mGesture; setLongClickable is
		// set on the layout along with the listener.
		gesture_ll.setOnTouchListener(this);
		gesture_ll.setLongClickable(true);
		
		mGesture = new GestureDetector(this);
		
	}

	@Override
	public boolean onDown(MotionEvent e) {
		
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// A fling of 400 px to the right at 200 px/s closes the screen; a leftward fling gives a
		// negative x and never does.
		float x = e2.getX() - e1.getX();
		if(x > FLING_MIN_DISTANCE
				&& Math.abs(velocityX) > FLING_MIN_VELOCITY) {
			finish();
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
		return mGesture.onTouchEvent(event);
	}

}
