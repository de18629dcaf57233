/*
 * Shows start-page images in a pager, then opens the main screen, passing along the city data from
 * the launching intent. The "startPage" extra is parsed as a JSON list; if it is missing, empty or
 * unparseable, the main screen opens immediately. The start button appears only on the last page.
 * Both the button and the no-pages path go through toMain, which forwards the four city extras and
 * finishes this activity.
 */
package com.caldafen.diyiwenwan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.caldafen.diyiwenwan.R;
import com.caldafen.diyiwenwan.adapter.SplashViewPagerAdapter;
import com.caldafen.diyiwenwan.base.BaseActivity;
import com.caldafen.diyiwenwan.bean.StartPageBean;
import com.caldafen.diyiwenwan.utils.XUtilsImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 第一次启动时的引导页：显示启动页图片，最后一页进入首页
 */
public class SplashActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    private ViewPager vp_splash;
    private Button btn_start;
    private List<View> views = new ArrayList<View>();
    /**
     * Held only so they can be forwarded unchanged to the main screen.
     */
    private String cityList, hot_city, city_name, city_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        Intent intent = getIntent();
        String startPage = intent.getStringExtra("startPage");
        cityList = intent.getStringExtra("cityList");
        hot_city = intent.getStringExtra("hot_city");
        city_name = intent.getStringExtra("city_name");
        city_id = intent.getStringExtra("city_id");

        vp_splash = (ViewPager) findViewById(R.id.vp_splash);
        btn_start = (Button) findViewById(R.id.btn_splash_start);
        btn_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toMain();
            }
        });

        // Stays null when the string is empty or fails to parse, which leads into the
        // direct-to-main branch below.
        List<StartPageBean> pages = null;
        if (!TextUtils.isEmpty(startPage)) {
            try {
                pages = new Gson().fromJson(startPage, new TypeToken<List<StartPageBean>>() {
                }.getType());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (pages == null || pages.size() == 0) {
            // 没有启动页，直接进入首页
            toMain();
            // Returning here keeps the pager from being set up on an activity that is already
            // finishing.
            return;
        }
        for (StartPageBean page : pages) {
            ImageView iv = new ImageView(this);
            // FIT_XY stretches each image to fill the page, ignoring its aspect ratio.
            iv.setScaleType(ImageView.ScaleType.FIT_XY);
            XUtilsImageLoader.loadImage(iv, page.getImg(), this);
            views.add(iv);
        }
        vp_splash.setAdapter(new SplashViewPagerAdapter(views, this));
        vp_splash.setOnPageChangeListener(this);
        // The listener does not fire for the first page on its own, so it is called by hand; with
        // a single page the button shows at once, since 0 == 1 - 1.
        onPageSelected(0);
    }

    // 进入首页，带上启动时取得的城市数据
    private void toMain() {
        Intent intent = new Intent(SplashActivity.this, MainActivity.class);
        intent.putExtra("cityList", cityList);
        intent.putExtra("hot_city", hot_city);
        intent.putExtra("city_name", city_name);
        intent.putExtra("city_id", city_id);
        startActivity(intent);
        // Finishing removes this screen from the back stack, so Back on the main screen does not
        // return here.
        finish();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // 最后一页显示“立即体验”
        btn_start.setVisibility(position == views.size() - 1 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
