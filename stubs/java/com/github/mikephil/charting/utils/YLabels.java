// Stand-in for MPAndroidChart 1.x's YLabels: the y labels LineChart writes on the left.
package com.github.mikephil.charting.utils;

public class YLabels extends LabelStyle {

	private int mLabelCount = 6;

	public void setLabelCount(int count) {
		mLabelCount = count;
	}

	public int getLabelCount() {
		return mLabelCount;
	}
}
