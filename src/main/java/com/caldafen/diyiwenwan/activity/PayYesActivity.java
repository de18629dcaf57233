/*
 * Opens the order screen by copying the launching intent's "flag" and "which" extras into the
 * arguments of one fragment and placing it in the container.
 */
package com.caldafen.diyiwenwan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.Window;

import com.caldafen.diyiwenwan.R;
import com.caldafen.diyiwenwan.fragment.Navigation_MyAccountFragment;

/**
 * 我的订单(待付款订单 / 已付款订单)
 */
public class PayYesActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉标题栏
		setContentView(R.layout.activity_pay_yes);

		Intent intent = getIntent();
		Navigation_MyAccountFragment orderFragment = new Navigation_MyAccountFragment();
		Bundle args = new Bundle();
		// flag: 已付款订单 打开已付款的一栏, 其余打开待付款的一栏
		if (intent.getStringExtra("flag") != null) {
			// The flag is copied only when present, so without it the fragment finds no "flag" key
			// at all.
			args.putString("flag", intent.getStringExtra("flag"));
		}
		// "which" falls back to 0 when the caller did not set it.
		args.putInt("which", intent.getIntExtra("which", 0));
		orderFragment.setArguments(args);

		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.replace(R.id.payyes_fragment_container, orderFragment);
		transaction.commit();
	}
}
