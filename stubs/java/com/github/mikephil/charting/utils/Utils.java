// Stand-in for MPAndroidChart 1.x's Utils: init(Resources) has nothing to set up here.
package com.github.mikephil.charting.utils;

import android.content.res.Resources;

public abstract class Utils {

	public static void init(Resources res) {
	}
}
