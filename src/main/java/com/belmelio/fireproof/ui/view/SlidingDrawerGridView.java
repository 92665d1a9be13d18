/*
 * A GridView that measures its full content height instead of scrolling itself, so it can sit
 * inside a scrolling parent.
 */
package com.belmelio.fireproof.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 展开全部高度的GridView(可放在ScrollView中)
 */
public class SlidingDrawerGridView extends GridView {

	public SlidingDrawerGridView(Context context) {
		super(context);
	}

	public SlidingDrawerGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// AT_MOST with a very large size lets the grid report all its rows; the shift keeps the
		// size out of the mode bits.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
