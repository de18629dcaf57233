/*
 * Picks one of five list fragments from the "moreType" extra and hands it the "id" extra as its
 * argument. The fragment is then placed in the content container. An unrecognised type closes the
 * screen instead.
 */
package com.caldafen.diyiwenwan.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.Window;

import com.caldafen.diyiwenwan.R;
import com.caldafen.diyiwenwan.base.BaseActivity;
import com.caldafen.diyiwenwan.fragment.CouponMoreFragment;
import com.caldafen.diyiwenwan.fragment.DealMoreFragment;
import com.caldafen.diyiwenwan.fragment.DealScoreMoreFragment;
import com.caldafen.diyiwenwan.fragment.EventMoreFragment;
import com.caldafen.diyiwenwan.fragment.GrouponMoreFragment;

/**
 * 商家详情-查看更多：根据moreType显示对应的列表页面，id为商家id
 */
public class SeeMoreActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_see_more);
		// Skipping the add on recreation prevents a second fragment from being placed over the one
		// the manager restores.
		if (savedInstanceState != null) {
			return;// 重建时由FragmentManager恢复
		}
		String moreType = getIntent().getStringExtra("moreType");
		Fragment fragment;
		if ("dealMore".equals(moreType)) {// 更多商品
			fragment = new DealMoreFragment();
		} else if ("dealScoreMore".equals(moreType)) {// 更多积分商品
			fragment = new DealScoreMoreFragment();
		} else if ("eventMore".equals(moreType)) {// 更多活动
			fragment = new EventMoreFragment();
		} else if ("couponMore".equals(moreType)) {// 更多优惠
			fragment = new CouponMoreFragment();
		} else if ("grouponMore".equals(moreType)) {// 更多团购
			fragment = new GrouponMoreFragment();
		} else {
			// Also covers a missing extra: each equals is called on a constant string, so a null
			// moreType matches nothing.
			finish();
			return;
		}
		Bundle bundle = new Bundle();
		// A missing id is passed on as null.
		bundle.putString("id", getIntent().getStringExtra("id"));
		fragment.setArguments(bundle);
		getSupportFragmentManager().beginTransaction().replace(R.id.see_more_content, fragment).commit();
	}

	/**
	 * 返回
	 */
	public void onBack(View view) {
		finish();
	}
}
