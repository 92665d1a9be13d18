// Stand-in for MPAndroidChart 1.x's Utils: init(Resources) keeps the display metrics that
// convertDpToPixel uses.
package com.github.mikephil.charting.utils;

import android.content.res.Resources;
import android.util.DisplayMetrics;

public abstract class Utils {

	private static DisplayMetrics mMetrics;

	public static void init(Resources res) {
		mMetrics = res.getDisplayMetrics();
	}

	public static float convertDpToPixel(float dp) {
		return mMetrics == null ? dp : dp * mMetrics.density;
	}
}
