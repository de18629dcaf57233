/*
 * Forwards the "flag" and "data" extras from the launching intent as arguments to a refund
 * fragment, and shows that fragment in the container.
 */
package com.caldafen.diyiwenwan.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.Window;

import com.caldafen.diyiwenwan.R;
import com.caldafen.diyiwenwan.fragment.Myorder_RefundFragment;

/**
 * 订单处理: 商品退款 / 促销退款 / 没收到货
 */
public class ProcessOrderActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉标题栏
		setContentView(R.layout.activity_process_order);

		Bundle extras = getIntent().getExtras();
		Myorder_RefundFragment refundFragment = new Myorder_RefundFragment();
		Bundle args = new Bundle();
		// Without any extras, the fragment gets an empty argument bundle and both keys are absent.
		if (extras != null) {
			args.putString("flag", extras.getString("flag"));//没收到货 / 促销退款 / 商品退款
			args.putString("data", extras.getString("data"));//服务器返回的订单项数据
		}
		// Arguments are attached before the transaction so the fragment can read them when it is
		// created.
		refundFragment.setArguments(args);

		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.replace(R.id.processorder_fragment_container, refundFragment);
		transaction.commit();
	}
}
