/*
 * Pages through a fixed list of ready-made views in a ViewPager. instantiateItem attaches the view
 * and returns the view itself as the page key, which is why isViewFromObject compares identity and
 * destroyItem can cast the key back to a View.
 */
package com.caldafen.diyiwenwan.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/*
 * 图片轮播adapter（只显示图片，不响应点击）
 * */
public class SplashViewPagerAdapter extends PagerAdapter {

	private List<View> views;

	public SplashViewPagerAdapter(List<View> views, Context context) {
		this.views = views;
	}

	@Override
	public int getCount() {
		return views == null ? 0 : views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = views.get(position);
		// 避免 is already a child 异常
		ViewGroup parent = (ViewGroup) view.getParent();
		// A view can have only one parent, and addView throws if it still has one, so any earlier
		// parent is dropped first.
		if (parent != null) {
			parent.removeView(view);
		}
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
