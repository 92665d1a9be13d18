/*
 * Tabbed training screen with two fixed tabs; tab 0 shows ComTrainOneFragment and any other index
 * shows ComTrainTwoFragment.
 */
package com.belmelio.fireproof.ui.comtrain;

import android.support.v4.app.Fragment;

import com.belmelio.fireproof.base.TabHostActivity;

/**
 * 安全培训：本月已提交 / 本月未提交两个分页
 */
public class ComtrainActivity extends TabHostActivity {

	@Override
	protected boolean receiveData() {
		mActionBar.setTitle("安全培训");
		return true;
	}

	@Override
	protected String[] pageTitles() {
		// Two titles, so the pager has exactly two tabs.
		return new String[] {"本月已提交","本月未提交"};
	}

	@Override
	protected Fragment page(int position) {
		return position == 0 ? new ComTrainOneFragment() : new ComTrainTwoFragment();
	}
}
