/*
 * Square ViewGroup menu: the first child from XML sits at the centre, and items added in code are
 * spaced evenly on a circle, starting at the top and going clockwise. Clicks reach one listener,
 * either with the item's index or as a centre click.
 */
package com.belmelio.fireproof.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 圆形菜单：菜单项(图标+文字)均匀排列在圆周上，XML中的第一个子View放在圆心
 */
public class CircleMenuLayout extends ViewGroup {

	private View mCenterView;
	private OnMenuItemClickListener mListener;

	public interface OnMenuItemClickListener {
		void itemClick(View view, int pos);

		void itemCenterClick(View view);
	}

	public CircleMenuLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		if (getChildCount() > 0) {
			// Only the first child inflated from XML becomes the centre; with no XML children,
			// every item goes on the circle.
			mCenterView = getChildAt(0);
			mCenterView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mListener != null) {
						mListener.itemCenterClick(v);
					}
				}
			});
		}
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
		mListener = listener;
	}

	// 按顺序添加菜单项，位置pos即数组下标
	public void setMenuItemIconsAndTexts(int[] resIds, String[] texts) {
		// resIds needs at least texts.length entries; items are appended after the existing
		// children, and pos restarts at 0 on each call.
		for (int i = 0; i < texts.length; i++) {
			final int pos = i;
			LinearLayout item = new LinearLayout(getContext());
			item.setOrientation(LinearLayout.VERTICAL);
			item.setGravity(Gravity.CENTER);
			ImageView iv = new ImageView(getContext());
			iv.setImageResource(resIds[i]);
			// A height of 0 with weight 1 lets the icon take whatever height the text leaves.
			item.addView(iv, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
			TextView tv = new TextView(getContext());
			tv.setText(texts[i]);
			tv.setGravity(Gravity.CENTER);
			item.addView(tv);
			item.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mListener != null) {
						mListener.itemClick(v, pos);
					}
				}
			});
			addView(item);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = MeasureSpec.getSize(widthMeasureSpec);
		int h = MeasureSpec.getSize(heightMeasureSpec);
		// The side is the width when the height is 0 or unbounded, otherwise the smaller of the
		// two.
		int d = (h == 0 || MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) ? w : Math.min(w, h);
		setMeasuredDimension(d, d);
		for (int i = 0; i < getChildCount(); i++) {
			// The centre child gets a third of the side and each item a quarter, so a 400 px side
			// gives 133 and 100.
			int size = getChildAt(i) == mCenterView ? d / 3 : d / 4;
			getChildAt(i).measure(MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY));
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int d = getMeasuredWidth();
		int count = mCenterView == null ? getChildCount() : getChildCount() - 1;
		int n = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int size = child.getMeasuredWidth();
			int cx = d / 2, cy = d / 2;
			if (child != mCenterView) {
				// 从正上方开始顺时针排列
				double angle = Math.toRadians(-90 + 360.0 * n++ / count);
				int radius = d / 2 - size / 2;
				cx += (int) (radius * Math.cos(angle));
				cy += (int) (radius * Math.sin(angle));
			}
			child.layout(cx - size / 2, cy - size / 2, cx + size / 2, cy + size / 2);
		}
	}
}
