/*
 * Shows a merchant's position from the "xpoint" (longitude) and "ypoint" (latitude) extras. The
 * coordinates are displayed at once. When a geocoder is available, an address lookup runs on a
 * worker thread, and any address found is shown above the coordinates via the UI thread. Missing
 * or unparseable coordinates show a fallback message and skip the lookup.
 */
package com.caldafen.diyiwenwan.activity;

import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.caldafen.diyiwenwan.R;
import com.caldafen.diyiwenwan.base.BaseActivity;

import java.util.List;
import java.util.Locale;

/**
 * 商家位置：把商家的经纬度(xpoint 经度，ypoint 纬度)转成地址显示，查不到地址时显示经纬度
 */
public class GeoCoderAdressActivity extends BaseActivity {

	private TextView tv_address;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_geocoder_address);
		tv_address = (TextView) findViewById(R.id.geocoder_address);
		final double lng;
		final double lat;
		try {
			// A missing extra makes trim() throw NullPointerException, which the catch handles the
			// same way as a malformed number.
			lng = Double.parseDouble(getIntent().getStringExtra("xpoint").trim());
			lat = Double.parseDouble(getIntent().getStringExtra("ypoint").trim());
		} catch (Exception e) {
			tv_address.setText("暂无位置显示");
			return;
		}
		final String point = "经度：" + lng + "\n纬度：" + lat;
		tv_address.setText(point);
		// Without a geocoder on the device, only the coordinate text stays on screen.
		if (!Geocoder.isPresent()) {
			return;
		}
		// 反向地理编码可能访问网络，放在子线程
		new Thread(new Runnable() {
			@Override
			public void run() {
				String addr = null;
				try {
					// Geocoder takes latitude first, so lat goes before lng here, and only one
					// result is requested.
					List<Address> list = new Geocoder(GeoCoderAdressActivity.this, Locale.getDefault())
							.getFromLocation(lat, lng, 1);
					if (list != null && list.size() > 0 && list.get(0).getAddressLine(0) != null) {
						addr = list.get(0).getAddressLine(0);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// When the lookup fails or finds nothing, the coordinate text set earlier is left
				// as it is.
				if (addr != null) {
					final String text = addr + "\n" + point;
					// The TextView may only be changed on the UI thread, so the update is posted
					// there from the worker.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							tv_address.setText(text);
						}
					});
				}
			}
		}).start();
	}

	/**
	 * 返回
	 */
	public void onBack(View view) {
		finish();
	}
}
