// Stand-in for MPAndroidChart 1.x's XLabels: where and how LineChart writes the x labels.
package com.github.mikephil.charting.utils;

import android.graphics.Color;
import android.graphics.Typeface;

public class XLabels {

	public enum XLabelPosition {
		TOP, BOTTOM, BOTH_SIDED, TOP_INSIDE, BOTTOM_INSIDE
	}

	private XLabelPosition mPosition = XLabelPosition.TOP;
	private int mTextColor = Color.BLACK;
	private Typeface mTypeface;

	public void setPosition(XLabelPosition pos) {
		mPosition = pos;
	}

	public XLabelPosition getPosition() {
		return mPosition;
	}

	public void setTextColor(int color) {
		mTextColor = color;
	}

	public int getTextColor() {
		return mTextColor;
	}

	public void setTypeface(Typeface tf) {
		mTypeface = tf;
	}

	public Typeface getTypeface() {
		return mTypeface;
	}
}
