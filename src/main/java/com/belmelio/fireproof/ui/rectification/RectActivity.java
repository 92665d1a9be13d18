/*
 * Two-tab rectification screen that records which screen opened it and sets its title from that
 * caller.
 */
package com.belmelio.fireproof.ui.rectification;

import android.support.v4.app.Fragment;

import com.belmelio.fireproof.base.TabHostActivity;
import com.belmelio.fireproof.ui.check.CheckSubjectActivity;
import com.belmelio.fireproof.ui.newinterface.ThreeFragmentActivity;

/**
 * 消防整改：本月已提交 / 本月未提交两个分页
 */
public class RectActivity extends TabHostActivity {

	/** 来源界面（extra "from"），RectOneFragment 据此选择 cmd 64 / 132 */
	public static Class<?> mClass;

	@Override
	protected boolean receiveData() {
		mClass = (Class<?>) getIntent().getSerializableExtra("from");
		// For any other caller, no title is set here.
		if (mClass == CheckSubjectActivity.class) {
			mActionBar.setTitle("消防整改");
		}
		if (mClass == ThreeFragmentActivity.class) {
			mActionBar.setTitle("消防整改待办");
		}
		return true;
	}

	@Override
	protected String[] pageTitles() {
		return new String[] {"本月已提交","本月未提交"};
	}

	@Override
	protected Fragment page(int position) {
		return position == 0 ? new RectOneFragment() : new RectTwoFragment();
	}
}
