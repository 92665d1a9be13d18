// Stand-in for MPAndroidChart 1.x's Legend: the look of the legend that LineChart draws.
package com.github.mikephil.charting.utils;

import android.graphics.Color;
import android.graphics.Typeface;

public class Legend {

	public enum LegendForm {
		SQUARE, CIRCLE, LINE
	}

	private LegendForm mForm = LegendForm.SQUARE;
	private float mFormSize = 8f;
	private int mTextColor = Color.BLACK;
	private Typeface mTypeface;

	public void setForm(LegendForm form) {
		mForm = form;
	}

	public LegendForm getForm() {
		return mForm;
	}

	public void setFormSize(float size) {
		mFormSize = size;
	}

	public float getFormSize() {
		return mFormSize;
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
