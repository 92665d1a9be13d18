/*
 * A ViewPager that swallows the IllegalArgumentException that can be thrown while it decides
 * whether to intercept a touch, for example while an image is being zoomed.
 */
package com.belmelio.fireproof.model;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 放大图片时避免ViewPager抛出IllegalArgumentException
 */
public class HackyViewPager extends ViewPager {

	public HackyViewPager(Context context) {
		super(context);
	}

	public HackyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		try {
			return super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			// The error is only logged, and returning false leaves the touch to the child views.
			e.printStackTrace();
			return false;
		}
	}
}
