// Stand-in for MPAndroidChart 1.x: the text colour and typeface that Legend, XLabels and YLabels share.
package com.github.mikephil.charting.utils;

import android.graphics.Color;
import android.graphics.Typeface;

public class LabelStyle {

	private int mTextColor = Color.BLACK;
	private Typeface mTypeface;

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
