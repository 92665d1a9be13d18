/*
 * Sets activity_universal_two as the content layout and leaves every setup hook empty.
 */
package com.belmelio.fireproof.ui.rectification;

import android.os.Bundle;

import com.belmelio.fireproof.R;
import com.belmelio.fireproof.base.RootActivity;

public class RectDetailActivity2 extends RootActivity {
	
	 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.activity_universal_two);
	}

	@Override
	protected void initData() {
		
		
	}

	@Override
	protected boolean receiveData() {
		
		
		// Returns true without reading the intent, so no extras are needed to open it.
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
		
		
	}
	

	
}
