/*
 * Tabbed video screen with two fixed tabs; tab 0 shows VideoOneFragment and any other index shows
 * VideoTwoFragment.
 */
package com.belmelio.fireproof.ui.smartdevice;

import android.support.v4.app.Fragment;

import com.belmelio.fireproof.base.TabHostActivity;

/**
 * 视频监控：监控摄像头 / 视频设备两个分页
 */
public class VideoActivity extends TabHostActivity {

	@Override
	protected boolean receiveData() {
		mActionBar.setTitle("视频监控");
		return true;
	}

	@Override
	protected String[] pageTitles() {
		// Two titles, so the pager has exactly two tabs.
		return new String[] {"监控摄像头","视频设备"};
	}

	@Override
	protected Fragment page(int position) {
		return position == 0 ? new VideoOneFragment() : new VideoTwoFragment();
	}
}
