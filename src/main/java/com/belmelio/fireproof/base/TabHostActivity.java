/*
 * Base for tabbed screens: it loads layout main1, wires a ViewPager to a TabPageIndicator, and
 * takes tab titles and one fragment per tab from the subclass. The adapter reads pageTitles for
 * both the tab count and the labels, and page for the content, so page has to handle every index
 * below pageTitles().length.
 */
package com.belmelio.fireproof.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.viewpagerindicator.TabPageIndicator;
import com.belmelio.fireproof.R;

/**
 * 分页主界面(布局main1)：子类在receiveData里设标题，并给出分页标题和每页的Fragment
 */
public abstract class TabHostActivity extends RootActivity {

	/** 分页标题，顺序与page一致 */
	protected abstract String[] pageTitles();

	/** 第position页 */
	protected abstract Fragment page(int position);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.main1);
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void findView() {
	}

	@Override
	protected void addListener() {
	}

	@Override
	protected void initView() {
		ViewPager pager = (ViewPager)findViewById(R.id.pager);
		// The adapter is set before setViewPager because the indicator reads its titles from the
		// pager's adapter.
		pager.setAdapter(new TabPageIndicatorAdapter(getSupportFragmentManager()));
		TabPageIndicator indicator = (TabPageIndicator)findViewById(R.id.indicator);
		indicator.setViewPager(pager);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Asks mRequestResponse to cancel its pending requests once the screen is destroyed.
		mRequestResponse.mCancelAll();
	}

	class TabPageIndicatorAdapter extends FragmentPagerAdapter {

		public TabPageIndicatorAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// FragmentPagerAdapter calls this only for tabs whose fragment the FragmentManager
			// does not already hold.
			return page(position);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return pageTitles()[position];
		}

		@Override
		public int getCount() {
			return pageTitles().length;
		}
	}
}
