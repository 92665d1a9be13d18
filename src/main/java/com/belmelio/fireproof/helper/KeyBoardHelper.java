/*
 * Detects the soft keyboard by comparing the window's visible frame with the decor view height on
 * every global layout, and calls the listener only when visibility changes.
 */
package com.belmelio.fireproof.helper;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * 软键盘显示/隐藏监听
 */
public class KeyBoardHelper {

	public interface OnSoftKeyBoardVisibleListener {
		void onSoftKeyBoardVisible(boolean visible);
	}

	public static void addOnSoftKeyBoardVisibleListener(Activity activity,
			final OnSoftKeyBoardVisibleListener listener) {
		final View decorView = activity.getWindow().getDecorView();
		decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			// Starts false, so the first callback comes only when the keyboard first appears.
			private boolean lastVisible;

			@Override
			public void onGlobalLayout() {
				Rect rect = new Rect();
				decorView.getWindowVisibleDisplayFrame(rect);
				int height = decorView.getHeight();
				// 可见区域小于根视图高度的80%时认为软键盘已弹出
				boolean visible = height > 0 && (double) rect.height() / height < 0.8;
				if (visible != lastVisible) {
					lastVisible = visible;
					listener.onSoftKeyBoardVisible(visible);
				}
			}
		});
	}
}
