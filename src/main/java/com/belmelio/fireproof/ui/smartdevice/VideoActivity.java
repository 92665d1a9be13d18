package com.belmelio.fireproof.ui.smartdevice;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.viewpagerindicator.TabPageIndicator;
import com.belmelio.fireproof.R;
import com.belmelio.fireproof.base.RootActivity;

/**
 * 视频监控：监控摄像头 / 视频设备两个分页
 */
public class VideoActivity extends RootActivity {
	/** Order must match getItem: 0 VideoOneFragment (cmd 99), 1 VideoTwoFragment (P2P). */
	private static final String[] MainTitle = {"监控摄像头","视频设备"};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.main1);
		mActionBar.setTitle("视频监控");
	}

	@Override
	protected void initData() {
	}

	@Override
	protected boolean receiveData() {
		return true;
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
		pager.setAdapter(new TabPageIndicatorAdapter(getSupportFragmentManager()));

		TabPageIndicator indicator = (TabPageIndicator)findViewById(R.id.indicator);
		indicator.setViewPager(pager);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mRequestResponse.mCancelAll();
	}

	class TabPageIndicatorAdapter extends FragmentPagerAdapter {

		public TabPageIndicatorAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return position == 0 ? new VideoOneFragment() : new VideoTwoFragment();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return MainTitle[position % MainTitle.length];
		}

		@Override
		public int getCount() {
			return MainTitle.length;
		}
	}
}
