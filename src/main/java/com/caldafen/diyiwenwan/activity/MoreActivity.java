/*
 * Puts either the notice list or a notice detail into one container, chosen by the "flag" extra.
 * The detail fragment receives the "id" extra as its argument. Key events go to the detail
 * fragment first, and reach the default handling only when it does not consume them.
 */
package com.caldafen.diyiwenwan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.Window;

import com.caldafen.diyiwenwan.R;
import com.caldafen.diyiwenwan.fragment.More_NoticeDetailFragment;
import com.caldafen.diyiwenwan.fragment.More_NoticeFragment;

/**
 * 更多：公告列表、公告详情
 */
public class MoreActivity extends FragmentActivity {

    /**
     * Set only when the detail page is shown; it stays null for the list, so key events skip
     * straight to the default handling.
     */
    private More_NoticeDetailFragment detailFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉标题栏
        setContentView(R.layout.activity_more);

        Intent intent = getIntent();
        String flag = intent.getStringExtra("flag");

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if ("公告列表".equals(flag)) {
            transaction.replace(R.id.more_fragment_container, new More_NoticeFragment());
        } else if ("公告详情".equals(flag)) {
            detailFragment = new More_NoticeDetailFragment();
            Bundle args = new Bundle();
            args.putString("id", intent.getStringExtra("id"));
            detailFragment.setArguments(args);
            transaction.replace(R.id.more_fragment_container, detailFragment);
        }
        // For an unknown or missing flag, an empty transaction is committed and the container
        // stays blank.
        transaction.commit();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //公告详情网页可以后退时先后退
        if (detailFragment != null && detailFragment.onKeyDown(keyCode, event)) {
            return true;
        }
        // Reached for the list page, or when the detail fragment returns false.
        return super.onKeyDown(keyCode, event);
    }
}
