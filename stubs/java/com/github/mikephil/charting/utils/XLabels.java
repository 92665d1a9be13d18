// Stand-in for MPAndroidChart 1.x's XLabels: where and how LineChart writes the x labels.
package com.github.mikephil.charting.utils;

public class XLabels extends LabelStyle {

	public enum XLabelPosition {
		TOP, BOTTOM, BOTH_SIDED, TOP_INSIDE, BOTTOM_INSIDE
	}

	private XLabelPosition mPosition = XLabelPosition.TOP;

	public void setPosition(XLabelPosition pos) {
		mPosition = pos;
	}

	public XLabelPosition getPosition() {
		return mPosition;
	}
}
