/*
 * Menu screen for subject-responsibility checks: six tiles, each opening one check, assessment,
 * training or rectification screen. initView sets the title, and for users whose audit level ID is
 * 3 it shows the two spot-check tiles; otherwise those tiles keep the visibility the layout gives
 * them. All tiles share one click handler, which picks the target screen by view ID.
 */
package com.belmelio.fireproof.ui.check;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.belmelio.fireproof.R;
import com.belmelio.fireproof.base.RootActivity;
import com.belmelio.fireproof.ui.assess.AssessActivity;
import com.belmelio.fireproof.ui.comtrain.ComtrainActivity;
import com.belmelio.fireproof.ui.rectification.RectActivity;
import com.belmelio.fireproof.ui.rectification.RectSpotListActivity;

/**
 * 主体责任检查
 */
public class CheckSubjectActivity extends RootActivity implements View.OnClickListener {
	private RelativeLayout check_subject_xfjc, check_subject_zwpg, check_subject_aqpx;
	private RelativeLayout check_subject_zggz, check_subject_xfcc, check_subject_zgcc;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState, R.layout.activity_check_subject);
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
		check_subject_xfjc = (RelativeLayout) findViewById(R.id.check_subject_xfjc);
		check_subject_zwpg = (RelativeLayout) findViewById(R.id.check_subject_zwpg);
		check_subject_aqpx = (RelativeLayout) findViewById(R.id.check_subject_aqpx);
		check_subject_zggz = (RelativeLayout) findViewById(R.id.check_subject_zggz);
		check_subject_xfcc = (RelativeLayout) findViewById(R.id.check_subject_xfcc);
		check_subject_zgcc = (RelativeLayout) findViewById(R.id.check_subject_zgcc);
	}

	@Override
	protected void addListener() {
		check_subject_xfjc.setOnClickListener(this);
		check_subject_zwpg.setOnClickListener(this);
		check_subject_aqpx.setOnClickListener(this);
		check_subject_zggz.setOnClickListener(this);
		check_subject_xfcc.setOnClickListener(this);
		check_subject_zgcc.setOnClickListener(this);

	}

	@Override
	protected void initView() {
		mActionBar.setTitle("主体责任检查");

		// Only audit level 3 changes visibility here; any other level leaves both spot-check tiles
		// as the layout declares them.
		if(mPrefHelper.getAuditLevelID() == 3){
			check_subject_xfcc.setVisibility(View.VISIBLE);
			check_subject_zgcc.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Shared by all six tiles, so an accepted tap blocks every tile for one second; it starts at
	 * 0, so the first tap always passes.
	 */
	long lastClick;

	@Override
	public void onClick(View v) {
		if (System.currentTimeMillis() - lastClick > 1000) {
			lastClick = System.currentTimeMillis();
			switch (v.getId()) { // 按钮单击事件监听
				case R.id.check_subject_xfjc:
					startActivity(CheckActivity.class);
					break;
				case R.id.check_subject_zwpg:
					startActivity(AssessActivity.class);
					break;
				case R.id.check_subject_aqpx:
					startActivity(ComtrainActivity.class);
					break;
				case R.id.check_subject_zggz:
					startActivity(RectActivity.class);
					break;
				// These are the two spot-check list tiles that initView shows for audit level 3.
				case R.id.check_subject_xfcc:
					startActivity(CheckSpotListActivity.class);
					break;
				case R.id.check_subject_zgcc:
					startActivity(RectSpotListActivity.class);
					break;
				default:
					break;
			}
		}
	}
}
