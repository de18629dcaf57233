/*
 * Hosts one account sub-screen, picked by the "flag" extra, in a single container. Each known
 * label maps to its own fragment. The coupon and promotion-ticket labels share one fragment type
 * and differ only in the "which" argument. onCreate and onResume run the same switch, so the
 * fragment added at creation is replaced by a new instance on every resume, including the first.
 * onResume re-reads the flag from the intent only when isFirst is false.
 */
package com.caldafen.diyiwenwan.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.caldafen.diyiwenwan.R;
import com.caldafen.diyiwenwan.fragment.MyAccount_CollectFragment;
import com.caldafen.diyiwenwan.fragment.MyAccount_EventFragment;
import com.caldafen.diyiwenwan.fragment.MyAccount_GroupPurchaseTicketFragment;
import com.caldafen.diyiwenwan.fragment.MyAccount_PrizeFragment;
import com.caldafen.diyiwenwan.fragment.MyAccount_ReviewFragment;
import com.caldafen.diyiwenwan.fragment.MyAccount_SendAddressFragment;

public class MyAccountSkipActivity extends FragmentActivity {

    /**
     * The "" default means a missing extra matches no case and an empty transaction commits, so
     * the switch never sees null from onCreate.
     */
    private String flag="";
    /**
     * Nothing in this class sets it to false, so onResume keeps using the flag stored by onCreate.
     */
    private boolean isFirst=true;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_account_skip);

        if (getIntent().hasExtra("flag")){
            flag = getIntent().getStringExtra("flag");
        }

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        // Labels with no case commit nothing, so the container stays as the layout left it.
        switch (flag){
            case "配送地址":
                MyAccount_SendAddressFragment address_fragment = new MyAccount_SendAddressFragment();
                Bundle args = new Bundle();
                // The address fragment also gets its own flag argument, which it reads back.
                args.putString("flag", "配送地址");
                address_fragment.setArguments(args);
                ft.replace(R.id.myaccount_fragment_container, address_fragment);
                break;
            case "我的优惠券":
                MyAccount_GroupPurchaseTicketFragment gtfragment = new MyAccount_GroupPurchaseTicketFragment();
                Bundle bundle = new Bundle();
                // which=1 selects the coupon view, while "我的促销券" below passes 0 to the same
                // fragment type.
                bundle.putInt("which", 1);
                gtfragment.setArguments(bundle);
                ft.replace(R.id.myaccount_fragment_container, gtfragment);
                break;
            case "我的促销券":
                MyAccount_GroupPurchaseTicketFragment gtfragment1 = new MyAccount_GroupPurchaseTicketFragment();
                Bundle bundle1 = new Bundle();
                bundle1.putInt("which", 0);
                gtfragment1.setArguments(bundle1);
                ft.replace(R.id.myaccount_fragment_container, gtfragment1);
                break;
            case "我的收藏":
                MyAccount_CollectFragment gcollectfragment = new MyAccount_CollectFragment();
                ft.replace(R.id.myaccount_fragment_container, gcollectfragment);
                break;
            case "我的点评":
                MyAccount_ReviewFragment reviewFragment = new MyAccount_ReviewFragment();
                ft.replace(R.id.myaccount_fragment_container, reviewFragment);
                break;
            case "我的活动":
                MyAccount_EventFragment eventFragment = new MyAccount_EventFragment();
                ft.replace(R.id.myaccount_fragment_container,eventFragment);
                break;
            case "我的红包":
                MyAccount_PrizeFragment prizeFragment = new MyAccount_PrizeFragment();
                ft.replace(R.id.myaccount_fragment_container, prizeFragment);
                break;

        }
        // commit is asynchronous. onResume's replace is queued after it, so on first display the
        // fragment added here is at once swapped for another new one.
        ft.commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!isFirst) {
            // Reads the current intent again, so a null extra here would reach the switch and
            // throw NullPointerException.
            flag = getIntent().getStringExtra("flag");
        }

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        switch (flag) {
            case "配送地址":
                MyAccount_SendAddressFragment address_fragment = new MyAccount_SendAddressFragment();
                Bundle args = new Bundle();
                args.putString("flag", "配送地址");
                address_fragment.setArguments(args);
                ft.replace(R.id.myaccount_fragment_container, address_fragment);
                break;
            case "我的优惠券":
                MyAccount_GroupPurchaseTicketFragment gtfragment = new MyAccount_GroupPurchaseTicketFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("which", 1);
                gtfragment.setArguments(bundle);
                ft.replace(R.id.myaccount_fragment_container, gtfragment);
                break;
            case "我的促销券":
                MyAccount_GroupPurchaseTicketFragment gtfragment1 = new MyAccount_GroupPurchaseTicketFragment();
                Bundle bundle1 = new Bundle();
                bundle1.putInt("which", 0);
                gtfragment1.setArguments(bundle1);
                ft.replace(R.id.myaccount_fragment_container, gtfragment1);
                break;
            case "我的收藏":
                MyAccount_CollectFragment gcollectfragment = new MyAccount_CollectFragment();
                ft.replace(R.id.myaccount_fragment_container, gcollectfragment);
                break;
            case "我的点评":
                MyAccount_ReviewFragment reviewFragment = new MyAccount_ReviewFragment();
                ft.replace(R.id.myaccount_fragment_container, reviewFragment);
                break;
            case "我的活动":
                MyAccount_EventFragment eventFragment = new MyAccount_EventFragment();
                ft.replace(R.id.myaccount_fragment_container, eventFragment);
                break;
            case "我的红包":
                MyAccount_PrizeFragment prizeFragment = new MyAccount_PrizeFragment();
                ft.replace(R.id.myaccount_fragment_container, prizeFragment);
                break;

        }
        // Replacing a fragment already in the container means only one account fragment is
        // attached at a time.
        ft.commit();
    }
}
