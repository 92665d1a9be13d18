/*
 * Tabbed self-assessment screen with two fixed tabs; tab 0 shows AssessOneFragment and any other
 * index shows AssessTwoFragment.
 */
package com.belmelio.fireproof.ui.assess;

import android.support.v4.app.Fragment;

import com.belmelio.fireproof.base.TabHostActivity;

/**
 * 自我评估：本月已提交 / 本月未提交两个分页
 */
public class AssessActivity extends TabHostActivity {

	@Override
	protected boolean receiveData() {
		mActionBar.setTitle("自我评估");
		return true;
	}

	@Override
	protected String[] pageTitles() {
		// Two titles, so the pager has exactly two tabs.
		return new String[] {"本月已提交","本月未提交"};
	}

	@Override
	protected Fragment page(int position) {
		return position == 0 ? new AssessOneFragment() : new AssessTwoFragment();
	}
}
