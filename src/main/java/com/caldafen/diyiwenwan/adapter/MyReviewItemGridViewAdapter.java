/*
 * Supplies square thumbnail cells for the pictures of one review in a grid, each string being an
 * image location handed to the shared image loader. Cells are plain ImageViews built in code
 * rather than inflated from a layout.
 */
package com.caldafen.diyiwenwan.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.caldafen.diyiwenwan.utils.XUtilsImageLoader;

import java.util.ArrayList;

/**
 * 我的点评-->点评图片(缩略图)
 */
public class MyReviewItemGridViewAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<String> images;

	public MyReviewItemGridViewAdapter(Context context, ArrayList<String> images) {
		super();
		this.context = context;
		this.images = images;
	}

	@Override
	public int getCount() {
		return images == null ? 0 : images.size();
	}

	@Override
	public Object getItem(int position) {
		return images.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The cast holds because every recycled view the grid hands back was built by this method.
		ImageView imageView = (ImageView) convertView;
		if (imageView == null) {
			imageView = new ImageView(context);
			// 80 density-independent pixels turned into pixels and truncated by the cast: density
			// 1.5 gives 120, density 2.625 gives 210.
			int size = (int) (80 * context.getResources().getDisplayMetrics().density);
			imageView.setLayoutParams(new AbsListView.LayoutParams(size, size));
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		}
		XUtilsImageLoader.loadImage(imageView, images.get(position), context);
		return imageView;
	}
}
