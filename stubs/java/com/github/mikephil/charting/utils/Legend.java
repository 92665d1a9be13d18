// Stand-in for MPAndroidChart 1.x's Legend: the look of the legend that LineChart draws.
package com.github.mikephil.charting.utils;

public class Legend extends LabelStyle {

	public enum LegendForm {
		SQUARE, CIRCLE, LINE
	}

	private LegendForm mForm = LegendForm.SQUARE;
	private float mFormSize = 8f;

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
}
