/*
 * Shows a title-less full-screen image pager for the user's reviews. For the review flag, it
 * copies the tapped position and the "oimages" string list from the launching intent into the
 * arguments of a pager fragment. It then places that fragment in the container. Any other flag
 * commits an empty transaction.
 */
package com.caldafen.diyiwenwan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Window;

import com.caldafen.diyiwenwan.R;
import com.caldafen.diyiwenwan.fragment.MyAccount_ReviewGridViewPagerFragment;

import java.util.ArrayList;

public class MyAccountReviewGridViewActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉标题栏
        setContentView(R.layout.activity_my_account_review_grid_view);

        Intent intent = getIntent();
        String flag = intent.getStringExtra("flag");

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        // Switching on a null String throws NullPointerException, so launchers must always put
        // "flag". Only the review label adds a fragment.
        switch (flag) {
            case "我的点评":
                MyAccount_ReviewGridViewPagerFragment viewPagerFragment = new MyAccount_ReviewGridViewPagerFragment();
                // Defaults to 0 when the extra is missing, so the pager then opens on the first
                // image.
                int position = intent.getIntExtra("position", 0);
                ArrayList<String> images = intent.getStringArrayListExtra("oimages");

                Bundle args = new Bundle();
                args.putInt("position", position);
                // The pager fragment reads both values back from its arguments, so they survive
                // the fragment being recreated.
                args.putStringArrayList("oimages", images);
                viewPagerFragment.setArguments(args);

                transaction.replace(R.id.myaccount_fragment_viewpager_container, viewPagerFragment);
                break;
        }
        transaction.commit();
    }
}
