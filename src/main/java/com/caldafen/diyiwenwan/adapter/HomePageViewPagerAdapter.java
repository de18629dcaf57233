/*
 * Feeds a ViewPager with banner views built elsewhere, adding each page's view to the container
 * when it is instantiated and removing it when it is destroyed. Every banner opens
 * MerchantListActivity on tap. The page object returned is the view itself, which isViewFromObject
 * matches by identity.
 */
package com.caldafen.diyiwenwan.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.caldafen.diyiwenwan.activity.MerchantListActivity;

import java.util.List;

/*
 * 首页轮播图adapter
 * */
public class HomePageViewPagerAdapter extends PagerAdapter{

	private List<View> imgList;
	private Context context;

	/**
	 * The no-argument constructor leaves imgList null, so setData must run before the pager
	 * queries getCount.
	 */
	public HomePageViewPagerAdapter(){
		
	}
	
	/**
	 * 构造函数
	 * @param imgList 对应的轮播图Views
	 * @param context 上下文
	 */
	public HomePageViewPagerAdapter(List<View> imgList,Context context) {
		super();
		this.imgList = imgList;
		this.context = context;
	}
		
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView(imgList.get(position));
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		
		View view=imgList.get(position);
		//判断是否存在父控件，避免is already a child...的异常
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {                                   
			parent.removeView(view);                           
		}
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(context, MerchantListActivity.class);
				context.startActivity(intent);
			}
		});
		container.addView(view);
		
		return view;//必须返回与加入的子view对应的object才能显示子view
	}

	@Override
	public int getCount() {
		return imgList.size();
	}
	
	/**
	 * Replaces the page list without notifying; notifyDataSetChanged must follow for the pager to
	 * pick up the change.
	 */
	public void setData(List<View> list){
		imgList=list;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view==object;
	}
	
}
