// Stand-in for MPAndroidChart 1.x's LineDataSet: the entries of one line, its label and its look.
package com.github.mikephil.charting.data;

import java.util.List;

/**
 * Unlike the library's data set, which stores a highlight colour, setHighLightColor here discards
 * its argument.
 */
public class LineDataSet {

	private List<Entry> mYVals;
	private String mLabel;
	private int mColor = 0xFF8CEAFF;
	private int mCircleColor = 0xFF8CEAFF;
	private float mLineWidth = 1f;
	private float mCircleSize = 4f;

	public LineDataSet(List<Entry> yVals, String label) {
		mYVals = yVals;
		mLabel = label;
	}

	public List<Entry> getYVals() {
		return mYVals;
	}

	public String getLabel() {
		return mLabel;
	}

	public void setColor(int color) {
		mColor = color;
	}

	public int getColor() {
		return mColor;
	}

	public void setCircleColor(int color) {
		mCircleColor = color;
	}

	public int getCircleColor() {
		return mCircleColor;
	}

	public void setHighLightColor(int color) {
	}

	public void setLineWidth(float width) {
		mLineWidth = width;
	}

	public float getLineWidth() {
		return mLineWidth;
	}

	public void setCircleSize(float size) {
		mCircleSize = size;
	}

	public float getCircleSize() {
		return mCircleSize;
	}
}
