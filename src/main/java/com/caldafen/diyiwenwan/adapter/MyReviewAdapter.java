/*
 * Binds a list of review items to list rows, each showing author name, text, creation time, a
 * read-only star rating and a nested grid of images. getView builds a row or reuses one through
 * the ViewHolderReview tag, then fills it from the item at that position. It also gives the row's
 * grid a fresh MyReviewItemGridViewAdapter over the item's images. Tapping a grid cell starts
 * MyAccountReviewGridViewActivity with the item's oimages list and the tapped index.
 */
package com.caldafen.diyiwenwan.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.caldafen.diyiwenwan.R;
import com.caldafen.diyiwenwan.activity.MyAccountReviewGridViewActivity;
import com.caldafen.diyiwenwan.bean2.MyReviewItem;
import com.caldafen.diyiwenwan.utils.MyGridView;

import java.util.ArrayList;

/**
 * 我的账户-->我的点评 
 */

public class MyReviewAdapter extends BaseAdapter {
		
		private Context context;
		/**
		 * Backing list, which may be null; getCount reports a null list as zero rows. setDatas
		 * only swaps the reference, so callers must call notifyDataSetChanged themselves.
		 */
		private ArrayList<MyReviewItem> datas;
		
		public void setDatas(ArrayList<MyReviewItem> datas) {
			this.datas = datas;
		}
		
		public MyReviewAdapter(Context context,
				ArrayList<MyReviewItem> datas) {
			super();
			this.context = context;
			this.datas = datas;
		}
		
		@Override
		public int getCount() {
			if(datas != null && datas.size()>0){
				return datas.size();
			}
			return 0;
		}
		@Override
		public Object getItem(int position) {
			return datas.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolderReview holder = null;
			// Only a fresh row inflates the layout and looks up its child views. A recycled row
			// gets its holder back from the tag, so the tag must be set here.
			if(convertView == null){
				holder = new ViewHolderReview();
				convertView = LayoutInflater.from(context).inflate(R.layout.myaccount_review_item2, null);
				holder.userName = (TextView) convertView.findViewById(R.id.myaccount_review_user_name);
				holder.content = (TextView) convertView.findViewById(R.id.myaccount_review_content);
				holder.images = (MyGridView) convertView.findViewById(R.id.myaccount_review_images);
				holder.createTime = (TextView) convertView.findViewById(R.id.myaccount_review_create_time);
				holder.point = (RatingBar) convertView.findViewById(R.id.myaccount_review_point);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolderReview) convertView.getTag();
			}
			final MyReviewItem item = datas.get(position);
			// A null or whitespace-only name, such as "  ", falls back to the anonymous-visitor
			// label.
			if(item.getUser_name() != null && item.getUser_name().trim().length() > 0){
				holder.userName.setText(item.getUser_name());
			}else{
				holder.userName.setText("未署名游客");
			}
			holder.content.setText(item.getContent());
			holder.createTime.setText(item.getCreate_time());
			// A new grid adapter is made on every bind, so a recycled row never shows the previous
			// item's images.
			MyReviewItemGridViewAdapter adapter = new MyReviewItemGridViewAdapter(context, item.getImages());
			holder.images.setAdapter(adapter);
			// Color 0 is fully transparent, so a pressed grid cell shows no highlight.
			holder.images.setSelector(new ColorDrawable(0));
			// point must be a numeric string; for example, "4.5" gives four and a half stars.
			// Float.parseFloat throws on anything else, including null.
			holder.point.setRating(Float.parseFloat(item.getPoint()));
			holder.point.setIsIndicator(true);
			// The listener is replaced on every bind so that it captures this row's item rather
			// than the item the recycled view showed last.
			holder.images.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> gridParent, View imageView,
						int imagePosition, long imageId) {
					Intent i = new Intent(context, MyAccountReviewGridViewActivity.class);  
					i.putExtra("flag", "我的点评");  
					i.putExtra("position", imagePosition);
					i.putStringArrayListExtra("oimages", item.getOimages());
					context.startActivity(i);  
				}
			});
			return convertView;
		}
		class ViewHolderReview{
			TextView userName;
			TextView content;
			MyGridView images;
			TextView createTime;
			RatingBar point;
		}
	}
