/*
 * Shows two tabs, each a radio button paired by list index with a fragment, inside one content
 * container. initView fills the button and fragment lists and reuses fragments the fragment
 * manager has restored. initData then links each button's checked state to changeFragment and
 * shows the first fragment. changeFragment keeps every added fragment in the container and only
 * toggles which one is visible, tracking it in mCurrentFrag. setCurrent lets callers pick a tab by
 * index, which fires the same listeners.
 */
package com.caldafen.diyiwenwan.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.caldafen.diyiwenwan.R;
import com.caldafen.diyiwenwan.base.BaseActivity;
import com.caldafen.diyiwenwan.fragment.PageFragment;
import com.caldafen.diyiwenwan.fragment.VideoFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 资讯活动
 *
 */
public class InformationActivity extends BaseActivity {

    private ImageView back;
    private String TAG = "123456";

    /**
     * The fragment now visible; it is null until the first changeFragment call, so that call hides
     * nothing.
     */
    private Fragment mCurrentFrag;
    /**
     * Kept in step with tabs, so fragments.get(i) is shown when tabs.get(i) becomes checked; both
     * lists must hold their entries in the same order.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private List<RadioButton> tabs = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_information);
        initView();
        initClickEvent();
        initData();
    }

    private void initData() {
        for (int i = 0; i < tabs.size(); i++) {
            final RadioButton radioButton = tabs.get(i);
            final Fragment fragment = fragments.get(i);
            radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Unchecking the previous tab also calls this listener, with false, so only
                    // the newly checked tab switches fragments.
                    if (isChecked) {
                        changeFragment(fragment);
                    }
                }
            });
        }
        changeFragment(fragments.get(0));
    }

    /**
     * 动态替换Fragment
     *
     * @param targetFragment 要显示的Fragment
     */
    private void changeFragment(Fragment targetFragment) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        if (mCurrentFrag != null) {
            ft.hide(mCurrentFrag);
        }
        mCurrentFrag = targetFragment;

        boolean isAdded = targetFragment.isAdded();
        // The class name is the tag that initView looks up after recreation, so each fragment is
        // found again under its own class name.
        String tag = targetFragment.getClass().getName();
        if (!isAdded) {
            ft.add(R.id.fl_information_content, targetFragment, tag);
        }
        ft.show(targetFragment);
        ft.commit();
    }

    public void setCurrent(int current) {
        // Does nothing if the tab is already checked. Checking it fires its listener and so calls
        // changeFragment. The loop then unchecks and dims every other tab with 0x80fcfcfc, a
        // near-white colour with alpha 0x80, about half opacity.
        if (!tabs.get(current).isChecked()) {
            tabs.get(current).setTextColor(Color.WHITE);
            tabs.get(current).setChecked(true);
            for (int i = 0; i < tabs.size(); i++) {
                if (current != i) {
                    tabs.get(i).setTextColor(0x80fcfcfc);
                    tabs.get(i).setChecked(false);
                }
            }
        }
    }

    /**
     * 初始化点击监听事件
     */
    private void initClickEvent() {
        // 返回被点击了
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 初始化View
     */
    private void initView() {
        back = (ImageView) findViewById(R.id.img_back);
        tabs.add((RadioButton) findViewById(R.id.tv_information_page));
        tabs.add((RadioButton) findViewById(R.id.tv_information_video));
        // 重建时沿用系统恢复的Fragment，不再新加一份
        Fragment page = getSupportFragmentManager().findFragmentByTag(PageFragment.class.getName());
        Fragment video = getSupportFragmentManager().findFragmentByTag(VideoFragment.class.getName());
        fragments.add(page != null ? page : PageFragment.newInstance());
        fragments.add(video != null ? video : VideoFragment.newInstance());
    }

}
