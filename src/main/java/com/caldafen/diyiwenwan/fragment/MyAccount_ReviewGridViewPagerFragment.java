/*
 * Shows a swipeable pager over a list of image strings passed in the fragment arguments, opens it
 * at the given index and titles it with the 1-based position over the total. The arguments are
 * read in onAttach, so they are ready when onCreateView builds the pager and its title.
 */
package com.caldafen.diyiwenwan.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.caldafen.diyiwenwan.R;
import com.caldafen.diyiwenwan.adapter.MyReviewItemGridViewViewPagerAdapter;

import java.util.ArrayList;

public class MyAccount_ReviewGridViewPagerFragment extends Fragment {
	private ViewPager viewPager;
	private ArrayList<String> oimages;
	private int position;
	private TextView title;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// The arguments bundle must hold both position and oimages; they are read here, before the
		// view is created.
		Bundle data = getArguments();
		position = data.getInt("position");
		oimages = data.getStringArrayList("oimages");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View view = inflater.inflate(
				R.layout.myaccount_review_item_gridview_viewpagerfrag,
				container, false);

		view.findViewById(R.id.img_back).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						getActivity().finish();
					}
				});

		viewPager = (ViewPager) view
				.findViewById(R.id.myaccount_review_gridview_viewpager);
		title = (TextView) view.findViewById(R.id.custom_title);

		MyReviewItemGridViewViewPagerAdapter adapter = new MyReviewItemGridViewViewPagerAdapter(
				getActivity(), oimages);

		viewPager.setAdapter(adapter);
		// False jumps straight to the start page without a scroll animation.
		viewPager.setCurrentItem(position, false);

		// Position is 0-based, so index 2 of five images shows 3 of 5.
		title.setText((position + 1) + " of " + oimages.size());

		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Reads the pager's current item, not the callback argument, and rebuilds the same
				// 1-based title on each page change.
				title.setText((viewPager.getCurrentItem() + 1) + " of "
						+ oimages.size());
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});

		return view;
	}
}
