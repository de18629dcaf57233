/*
 * Pages through a list of image paths, with one ImageView per path, each loaded by
 * XUtilsImageLoader. All views are created once in the constructor. instantiateItem adds the
 * prebuilt view for a position to the pager and returns it as the page key, destroyItem removes
 * it, and isViewFromObject matches the two by identity.
 */
package com.caldafen.diyiwenwan.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.caldafen.diyiwenwan.utils.XUtilsImageLoader;

import java.util.ArrayList;

public class MyReviewItemGridViewViewPagerAdapter extends PagerAdapter {

    private Context context;
    private ArrayList<String> datas;
    /**
     * Built only by initView, so calling setDatas alone leaves the pages unchanged. It stays null
     * for a null or empty list, which makes getCount return 0, so instantiateItem is never
     * reached.
     */
    private ArrayList<ImageView> views;

    public void setDatas(ArrayList<String> datas) {
        this.datas = datas;
    }

    public MyReviewItemGridViewViewPagerAdapter(Context context, ArrayList<String> datas) {
        this.context = context;
        this.datas = datas;
        initView();
    }

    private void initView() {
        if (datas == null || datas.size() == 0) {
            return;
        }
        views = new ArrayList<ImageView>();
        for (String imagePath : datas) {
            ImageView img = new ImageView(context);
            XUtilsImageLoader.loadImage(img, imagePath, context);
            views.add(img);
        }
    }


    @Override
    public int getCount() {
        if (views != null && views.size() > 0) {
            return views.size();
        }
        return 0;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ((ViewPager) container).addView(views.get(position));//添加图片
        return views.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView(views.get(position));//删除图片
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // This identity check works because instantiateItem returns the view itself as the key.
        return view == object;
    }
}
