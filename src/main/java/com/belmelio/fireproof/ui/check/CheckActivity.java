/*
 * Hosts a two-tab pager of fire-safety checks for the current month: submitted and not submitted.
 * The tab titles drive the page count. The action-bar title depends on which screen started it,
 * which is read from the intent's "from" extra. Any pending requests are cancelled when the screen
 * is destroyed.
 */
package com.belmelio.fireproof.ui.check;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.viewpagerindicator.TabPageIndicator;
import com.belmelio.fireproof.R;
import com.belmelio.fireproof.base.RootActivity;
import com.belmelio.fireproof.ui.newinterface.ThreeFragmentActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 消防检查：本月已提交 / 本月未提交两个分页
 */
public class CheckActivity extends RootActivity {
	private static final String[] MainTitle = {"本月已提交","本月未提交"};
	
	/**
	 * Static, so the value from the most recent launch stays visible to other classes after this
	 * activity is gone.
	 */
	public static Class<?> mClass ;
	
	List<Fragment> pagers;
	public FragmentPagerAdapter adapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.main1);
	}

	@Override
	protected void initData() {
		pagers = new ArrayList<Fragment>();
	}

	@Override
	protected boolean receiveData() {
		// The "from" extra holds a Class; any source other than the two compared below keeps the
		// default title.
		mClass = (Class<?>) getIntent().getSerializableExtra("from");
		if (mClass == CheckSubjectActivity.class) {
			mActionBar.setTitle("消防检查");
		}
		if (mClass == ThreeFragmentActivity.class) {
			mActionBar.setTitle("消防检查待办");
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
		// The adapter creates its fragments on demand, so pagers stays empty until the pager first
		// asks for a page.
		adapter = new TabPageIndicatorAdapter(getSupportFragmentManager());

		ViewPager pager = (ViewPager)findViewById(R.id.pager);
		pager.setAdapter(adapter);

		TabPageIndicator indicator = (TabPageIndicator)findViewById(R.id.indicator);
		indicator.setViewPager(pager);
		// Each callback is empty, so the listener has no effect on paging.
		indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int arg0) {

			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels requests still pending on this screen, so their callbacks do not run after it is
		// gone.
		mRequestResponse.mCancelAll();
	}
	class TabPageIndicatorAdapter extends FragmentPagerAdapter {

		public TabPageIndicatorAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Every call appends a new pair and then indexes from the start of the list. For
			// example, getItem(0) followed by getItem(1) leaves four entries, and both calls
			// return fragments from the first pair.
			Fragment mCheckOneFragment = new CheckOneFragment();
			Fragment mCheckTwoFragment = new CheckTwoFragment();
			pagers.add(mCheckOneFragment);
			pagers.add(mCheckTwoFragment);
			return pagers.get(position) ;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// With two titles, the modulo maps position 0 to the submitted tab and 1 to the
			// not-submitted tab. It would wrap any larger index instead of overflowing the array.
			return MainTitle[position % MainTitle.length];
		}

		@Override
		public int getCount() {
			// The page count comes from the title array, so it stays 2 unless the titles change.
			return MainTitle.length;
		}
	}
}
