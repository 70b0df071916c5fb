/*
 * Shows app data as swipeable category pages: a ViewPager whose pages are GameListFragments, each
 * built from the entry that app.getAppData() holds for one category name, with a TabPageIndicator
 * bound to the pager for the tabs. onCreate finishes the activity when the data is empty.
 * Otherwise it fills categories from app.getAppCategoryList() before setting the adapter, because
 * the adapter's count, titles and fragments all read that array. It then opens the page named by a
 * 1-based "page" intent extra. Any exception during setup is printed and swallowed, leaving the
 * activity as far as it got.
 */
package com.peltatra.framework.moreexchange;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;

import com.peltatra.framework.DEBUG;
import com.peltatra.framework.GameApplication;
import com.peltatra.framework.SDK;
import com.peltatra.framework.util.Resources;

import java.util.HashMap;
import java.util.Map;

public class MoreGamesActivity extends FragmentActivity {
	GameApplication app;

	ViewPager mPager;
	PageIndicator mIndicator;

	String jsonString;

	AppDataAdapter mAdapter;

	/**
	 * Starts empty; onCreate fills it before the adapter is set.
	 */
	private String[] categories = {};
	Map<String, String> params = new HashMap<String, String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		SDK.onCreate(this);

		app = (GameApplication) getApplication();
		try {
			setContentView(Resources.getLayout(this, "common_moregames_activity"));

			mPager = (ViewPager) findViewById(Resources.getId(this, "pager"));

			if (app.getAppData().size() <= 0) {
				finish();
			} else {
				Intent intent = getIntent();

				mAdapter = new AppDataAdapter(getSupportFragmentManager());

				// Must run before setAdapter, since getCount reads categories and would report
				// zero pages otherwise.
				categories = app.getAppCategoryList().toArray(new String[0]);

				mPager.setAdapter(mAdapter);

				final int pageMargin = 10;
				mPager.setPageMargin(pageMargin);

				mPager.setOffscreenPageLimit(1);

				// Bind the indicator to the pager
				mIndicator = (TabPageIndicator) findViewById(Resources.getId(this, "indicator"));
				mIndicator.setViewPager(mPager);

				// "page" extra is 1-based; clamp it to the available categories
				int page = 0;
				if (intent != null) {
					String param = intent.getStringExtra("page");
					if (!TextUtils.isEmpty(param)) {
						try {
							// For example, with 3 categories "2" gives index 1, "9" gives 8 and is
							// clamped to 2, and "0" gives -1 and becomes 0; non-numeric text
							// throws, is caught, and page stays 0.
							page = Integer.parseInt(param.trim()) - 1;
							if (page >= categories.length) {
								page = categories.length - 1;
							}
							if (page < 0) {
								page = 0;
							}
						} catch (Exception e) {
						}
					}
				}

				mPager.setCurrentItem(page);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	public void destory() {
		super.onDestroy();
	}

	class AppDataAdapter extends FragmentPagerAdapter {

		public AppDataAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// getCount returns categories.length, so positions stay below it and the modulo leaves
			// them unchanged, e.g. position 2 of 3 stays 2.
			DEBUG.debug("Show Category:" + categories[position % categories.length]);
			return GameListFragment.newInstance(app.getAppData().get(categories[position % categories.length]));
		}

		@Override
		public int getCount() {
			return categories.length;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// A category " puzzle " is titled "PUZZLE".
			return categories[position % categories.length].trim().toUpperCase();
		}
	}
}
