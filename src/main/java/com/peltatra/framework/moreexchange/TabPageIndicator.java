/*
 * Draws one equal-width text tab per page of a ViewPager's adapter, colours the current one, and
 * keeps tabs and pages in step both ways: a tap on a tab moves the pager, and a page change
 * reported by the pager recolours the tabs. The strip makes itself the pager's page-change
 * listener and passes every event on to one optional outside listener. setViewPager must come
 * before setCurrentItem or notifyDataSetChanged, since both read the pager.
 */
package com.peltatra.framework.moreexchange;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Tab strip of the more-games screen: one tab per page title, the current one shown apart; a tap
 * on a tab selects its page.
 */
public class TabPageIndicator extends LinearLayout implements PageIndicator {
	private static final int SELECTED_COLOR = Color.rgb(0x33, 0x66, 0xcc);
	private static final int UNSELECTED_COLOR = Color.rgb(0x30, 0x30, 0x30);

	private ViewPager mViewPager;
	private ViewPager.OnPageChangeListener mListener;

	public TabPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}

	@Override
	public void setViewPager(ViewPager view) {
		mViewPager = view;
		// This takes the pager's single listener slot, so an outside listener has to be registered
		// through setOnPageChangeListener to still receive events.
		view.setOnPageChangeListener(this);
		notifyDataSetChanged();
	}

	@Override
	public void setViewPager(ViewPager view, int initialPosition) {
		setViewPager(view);
		setCurrentItem(initialPosition);
	}

	@Override
	public void setCurrentItem(int item) {
		mViewPager.setCurrentItem(item);
		// Tabs are recoloured here as well as in onPageSelected, so the strip matches even without
		// the pager's callback.
		select(item);
	}

	@Override
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		mListener = listener;
	}

	@Override
	public void notifyDataSetChanged() {
		// Tabs are rebuilt from nothing each time, so their count always equals the adapter's;
		// with no adapter the strip stays empty.
		removeAllViews();
		PagerAdapter adapter = mViewPager.getAdapter();
		int count = adapter == null ? 0 : adapter.getCount();
		for (int i = 0; i < count; i++) {
			// A final copy per pass, so each tab's click listener keeps its own page index.
			final int page = i;
			TextView tab = new TextView(getContext());
			tab.setText(adapter.getPageTitle(i));
			tab.setGravity(Gravity.CENTER);
			tab.setTextColor(Color.WHITE);
			tab.setPadding(16, 16, 16, 16);
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					setCurrentItem(page);
				}
			});
			// Width 0 with weight 1 splits the row evenly, e.g. four pages give four tabs of a
			// quarter width each.
			addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		}
		// With four tabs and the pager on page 2, child 2 gets SELECTED_COLOR and children 0, 1
		// and 3 get UNSELECTED_COLOR.
		select(mViewPager.getCurrentItem());
	}

	private void select(int item) {
		for (int i = 0; i < getChildCount(); i++) {
			View tab = getChildAt(i);
			tab.setSelected(i == item);
			tab.setBackgroundColor(i == item ? SELECTED_COLOR : UNSELECTED_COLOR);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (mListener != null) {
			mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		select(position);
		if (mListener != null) {
			mListener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (mListener != null) {
			mListener.onPageScrollStateChanged(state);
		}
	}
}
