package com.belmelio.fireproof.ui.rectification;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.viewpagerindicator.TabPageIndicator;
import com.belmelio.fireproof.R;
import com.belmelio.fireproof.base.RootActivity;
import com.belmelio.fireproof.ui.check.CheckSubjectActivity;
import com.belmelio.fireproof.ui.newinterface.ThreeFragmentActivity;

/**
 * 消防整改：本月已提交 / 本月未提交两个分页
 */
public class RectActivity extends RootActivity {
	private static final String[] MainTitle = {"本月已提交","本月未提交"};

	/** 来源界面（extra "from"），RectOneFragment 据此选择 cmd 64 / 132 */
	public static Class<?> mClass;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.main1);
	}

	@Override
	protected void initData() {
	}

	@Override
	protected boolean receiveData() {
		mClass = (Class<?>) getIntent().getSerializableExtra("from");
		if (mClass == CheckSubjectActivity.class) {
			mActionBar.setTitle("消防整改");
		}
		if (mClass == ThreeFragmentActivity.class) {
			mActionBar.setTitle("消防整改待办");
		}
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
			return position == 0 ? new RectOneFragment() : new RectTwoFragment();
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
