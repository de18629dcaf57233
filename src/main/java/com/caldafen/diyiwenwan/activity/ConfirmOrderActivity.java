/*
 * Opens one shipping-address fragment, chosen by the "flag" string extra, inside a title-less
 * container. The two list flags open MyAccount_SendAddressFragment; the edit and new flags open
 * MyAccount_SendAddressNewEditFragment. Each case builds a fresh fragment, passes its own "flag"
 * argument, and replaces the container's content in one committed transaction.
 */
package com.caldafen.diyiwenwan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.Window;

import com.caldafen.diyiwenwan.R;
import com.caldafen.diyiwenwan.fragment.MyAccount_SendAddressFragment;
import com.caldafen.diyiwenwan.fragment.MyAccount_SendAddressNewEditFragment;

import java.io.Serializable;

public class ConfirmOrderActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_confirm_order);
		Intent intent = getIntent();
		String flag = intent.getStringExtra("flag");
		// A switch on a String throws NullPointerException if the "flag" extra is absent, and an
		// unmatched flag leaves the container empty.
		switch (flag) {
		case "选择配送地址":
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			MyAccount_SendAddressFragment sendAddress = new MyAccount_SendAddressFragment();
			Bundle bundle = new Bundle();
			bundle.putString("flag", "选择配送地址");
			sendAddress.setArguments(bundle);
			transaction.replace(R.id.myaccount_fragment_container_confirmorder, sendAddress);
			transaction.commit();
			break;
		case "配送地址":
			FragmentTransaction transaction1 = getSupportFragmentManager().beginTransaction();
			MyAccount_SendAddressFragment sendAddress1 = new MyAccount_SendAddressFragment();
			Bundle bundle1 = new Bundle();
			bundle1.putString("flag", "配送地址");
			sendAddress1.setArguments(bundle1);
			transaction1.replace(R.id.myaccount_fragment_container_confirmorder, sendAddress1);
			transaction1.commit();
			break;
		case "编辑配送地址":
			FragmentTransaction transaction2 = getSupportFragmentManager().beginTransaction();
			MyAccount_SendAddressNewEditFragment newEditFragment = new MyAccount_SendAddressNewEditFragment();
			Bundle bundle2 = new Bundle();
			bundle2.putString("flag", "编辑配送地址");
			// Only the edit case forwards the "consignee" extra, so the form can be filled from
			// the existing address.
			Serializable consignee = intent.getSerializableExtra("consignee");
			bundle2.putSerializable("consignee", consignee);
			newEditFragment.setArguments(bundle2);
			transaction2.replace(R.id.myaccount_fragment_container_confirmorder, newEditFragment);
			transaction2.commit();
			break;
		case "新增配送地址":
			FragmentTransaction transaction3 = getSupportFragmentManager().beginTransaction();
			MyAccount_SendAddressNewEditFragment newAddressFragment = new MyAccount_SendAddressNewEditFragment();
			Bundle bundle3 = new Bundle();
			// The fragment receives "创建配送地址" here, not the activity's own flag "新增配送地址", so it
			// must match on that value.
			bundle3.putString("flag", "创建配送地址");
			newAddressFragment.setArguments(bundle3);
			transaction3.replace(R.id.myaccount_fragment_container_confirmorder, newAddressFragment);
			transaction3.commit();
			break;
		}
	}
}
