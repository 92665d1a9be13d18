// Stand-in for MPAndroidChart 1.x's LineData: the x labels and the line data sets of a chart.
package com.github.mikephil.charting.data;

import java.util.List;

public class LineData {

	private List<String> mXVals;
	private List<LineDataSet> mDataSets;

	public LineData(List<String> xVals, List<LineDataSet> dataSets) {
		mXVals = xVals;
		mDataSets = dataSets;
	}

	public List<String> getXVals() {
		return mXVals;
	}

	public List<LineDataSet> getDataSets() {
		return mDataSets;
	}
}
