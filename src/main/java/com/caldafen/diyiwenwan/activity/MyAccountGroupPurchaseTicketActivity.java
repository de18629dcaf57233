/*
 * Shows a title-less second-level screen whose single fragment is chosen by the "flag" string
 * extra. For the promotion-ticket-detail flag, it hands the serializable "item" extra to a detail
 * fragment as that fragment's arguments. The other known flag leaves the container unchanged.
 */
package com.caldafen.diyiwenwan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Window;

import com.caldafen.diyiwenwan.R;
import com.caldafen.diyiwenwan.bean2.MyGroupPurchaseTicketItem;
import com.caldafen.diyiwenwan.fragment.MyAccount_GroupPurchaseTicketptDetailFragment;

public class MyAccountGroupPurchaseTicketActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before setContentView, because Android rejects window feature requests once
        // content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉标题栏
        setContentView(R.layout.activity_my_account_group_purchase_ticket);//我的账户 团购券二级页面

        Intent intent = getIntent();
        String flag = intent.getStringExtra("flag");

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        // The caller must always send "flag", since switching on a null String throws
        // NullPointerException. An unmatched flag still commits, but the transaction is empty.
        switch (flag) {
            case "促销券详情":
                MyGroupPurchaseTicketItem item = (MyGroupPurchaseTicketItem) getIntent().getSerializableExtra("item");

                MyAccount_GroupPurchaseTicketptDetailFragment detailFragment = new MyAccount_GroupPurchaseTicketptDetailFragment();

                Bundle args = new Bundle();
                // Passing the item through the arguments Bundle lets the fragment get it back
                // after the system recreates that fragment.
                args.putSerializable("item",item);
                detailFragment.setArguments(args);

                transaction.replace(R.id.gpt_fragment_container, detailFragment);
                break;
            case "促销详情":
                break;
        }
        transaction.commit();
    }
}
