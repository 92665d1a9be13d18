// Stand-in for MPAndroidChart 1.x's LineChart: keeps its LineData and draws it plainly in onDraw
// (legend, y labels with grid lines, one polyline with dots per data set in its colour, x labels).
// Touch, zoom, highlight and animation are not provided: their setters only keep the callers
// compiling, and animateX draws at once.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.utils.Legend;
import com.github.mikephil.charting.utils.XLabels;
import com.github.mikephil.charting.utils.YLabels;

import java.util.List;

/**
 * Unlike MPAndroidChart, setInvertYAxisEnabled, setDrawBorder, setDrawVerticalGrid and
 * setDrawGridBackground change nothing here. The x labels go above the plot only for TOP, so
 * BOTH_SIDED and both INSIDE positions all end up below it.
 */
public class LineChart extends View {

	private LineData mData;
	private final Legend mLegend = new Legend();
	private final XLabels mXLabels = new XLabels();
	private final YLabels mYLabels = new YLabels();
	private boolean mStartAtZero = true;
	private boolean mDrawYValues = true;
	private int mValueTextColor = Color.BLACK;
	private Typeface mValueTypeface;
	private String mDescription = "Description.";
	private String mNoDataTextDescription;
	private int mGridColor = Color.GRAY;
	private float mGridWidth = 1f;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float mDensity;

	public LineChart(Context context) {
		this(context, null);
	}

	public LineChart(Context context, AttributeSet attrs) {
		super(context, attrs);
		mDensity = context.getResources().getDisplayMetrics().density;
	}

	public void setData(LineData data) {
		mData = data;
		invalidate();
	}

	public LineData getData() {
		return mData;
	}

	public Legend getLegend() {
		return mLegend;
	}

	public XLabels getXLabels() {
		return mXLabels;
	}

	public YLabels getYLabels() {
		return mYLabels;
	}

	public void setStartAtZero(boolean enabled) {
		mStartAtZero = enabled;
	}

	public void setDrawYValues(boolean enabled) {
		mDrawYValues = enabled;
	}

	public void setValueTextColor(int color) {
		mValueTextColor = color;
	}

	public void setValueTypeface(Typeface tf) {
		mValueTypeface = tf;
	}

	public void setDescription(String desc) {
		mDescription = desc;
	}

	public void setNoDataTextDescription(String desc) {
		mNoDataTextDescription = desc;
	}

	public void setGridColor(int color) {
		mGridColor = color;
	}

	public void setGridWidth(float width) {
		mGridWidth = width;
	}

	public void animateX(int durationMillis) {
		invalidate();
	}

	// Features this plain chart does not have.
	public void setInvertYAxisEnabled(boolean enabled) {
	}

	public void setHighlightEnabled(boolean enabled) {
	}

	public void setHighlightIndicatorEnabled(boolean enabled) {
	}

	public void setDrawBorder(boolean enabled) {
	}

	public void setDrawVerticalGrid(boolean enabled) {
	}

	public void setDrawGridBackground(boolean enabled) {
	}

	public void setTouchEnabled(boolean enabled) {
	}

	public void setDragEnabled(boolean enabled) {
	}

	public void setDoubleTapToZoomEnabled(boolean enabled) {
	}

	public void setScaleEnabled(boolean enabled) {
	}

	public void setPinchZoom(boolean enabled) {
	}

	private float dp(float v) {
		return v * mDensity;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		mPaint.setTextSize(dp(10));
		mPaint.setStyle(Paint.Style.FILL);
		if (mData == null || mData.getDataSets() == null || mData.getDataSets().isEmpty()) {
			mPaint.setColor(mValueTextColor);
			mPaint.setTypeface(mValueTypeface);
			mPaint.setTextAlign(Paint.Align.CENTER);
			canvas.drawText("No chart data available.", getWidth() / 2f, getHeight() / 2f, mPaint);
			if (mNoDataTextDescription != null) {
				canvas.drawText(mNoDataTextDescription, getWidth() / 2f, getHeight() / 2f + dp(14), mPaint);
			}
			return;
		}
		List<LineDataSet> sets = mData.getDataSets();
		List<String> xVals = mData.getXVals();
		float min = Float.MAX_VALUE, max = -Float.MAX_VALUE;
		for (LineDataSet set : sets) {
			for (Entry e : set.getYVals()) {
				min = Math.min(min, e.getVal());
				max = Math.max(max, e.getVal());
			}
		}
		if (min > max || mStartAtZero && min > 0) {
			min = Math.min(0, max);
		}
		if (max <= min) {
			max = min + 1;
		}
		float left = dp(36), top = dp(24), right = getWidth() - dp(12), bottom = getHeight() - dp(20);
		int count = Math.max(1, xVals == null ? 1 : xVals.size());
		float stepX = count > 1 ? (right - left) / (count - 1) : 0;
		float scaleY = (bottom - top) / (max - min);

		// legend
		float lx = left;
		for (LineDataSet set : sets) {
			float size = dp(mLegend.getFormSize());
			mPaint.setColor(set.getColor());
			if (mLegend.getForm() == Legend.LegendForm.CIRCLE) {
				canvas.drawCircle(lx + size / 2, dp(12), size / 2, mPaint);
			} else {
				canvas.drawRect(lx, dp(12) - size / 2, lx + size, dp(12) + size / 2, mPaint);
			}
			mPaint.setColor(mLegend.getTextColor());
			mPaint.setTypeface(mLegend.getTypeface());
			mPaint.setTextAlign(Paint.Align.LEFT);
			String label = set.getLabel() == null ? "" : set.getLabel();
			canvas.drawText(label, lx + size + dp(4), dp(12) + dp(4), mPaint);
			lx += size + dp(16) + mPaint.measureText(label);
		}

		// y labels and grid lines
		int labels = Math.max(2, mYLabels.getLabelCount());
		mPaint.setTypeface(mYLabels.getTypeface());
		mPaint.setTextAlign(Paint.Align.RIGHT);
		mPaint.setStrokeWidth(mGridWidth);
		for (int i = 0; i < labels; i++) {
			float v = min + (max - min) * i / (labels - 1);
			float y = bottom - (v - min) * scaleY;
			mPaint.setColor(mGridColor);
			canvas.drawLine(left, y, right, y, mPaint);
			mPaint.setColor(mYLabels.getTextColor());
			canvas.drawText(v == (int) v ? String.valueOf((int) v) : String.format("%.1f", v), left - dp(4), y + dp(4), mPaint);
		}

		// x labels, thinned so they do not overlap
		if (xVals != null && !xVals.isEmpty()) {
			mPaint.setColor(mXLabels.getTextColor());
			mPaint.setTypeface(mXLabels.getTypeface());
			mPaint.setTextAlign(Paint.Align.CENTER);
			float y = mXLabels.getPosition() == XLabels.XLabelPosition.TOP ? top - dp(4) : bottom + dp(14);
			int every = Math.max(1, (int) Math.ceil((mPaint.measureText("0000") + dp(4)) / Math.max(1, stepX)));
			for (int i = 0; i < xVals.size(); i += every) {
				canvas.drawText(String.valueOf(xVals.get(i)), left + i * stepX, y, mPaint);
			}
		}

		// the lines, their dots and values
		mPaint.setTypeface(mValueTypeface);
		mPaint.setTextAlign(Paint.Align.CENTER);
		for (LineDataSet set : sets) {
			Path path = new Path();
			List<Entry> entries = set.getYVals();
			for (int i = 0; i < entries.size(); i++) {
				Entry e = entries.get(i);
				float x = left + e.getXIndex() * stepX, y = bottom - (e.getVal() - min) * scaleY;
				if (i == 0) {
					path.moveTo(x, y);
				} else {
					path.lineTo(x, y);
				}
			}
			mPaint.setStyle(Paint.Style.STROKE);
			mPaint.setStrokeWidth(dp(set.getLineWidth()));
			mPaint.setColor(set.getColor());
			canvas.drawPath(path, mPaint);
			mPaint.setStyle(Paint.Style.FILL);
			for (Entry e : entries) {
				float x = left + e.getXIndex() * stepX, y = bottom - (e.getVal() - min) * scaleY;
				mPaint.setColor(set.getCircleColor());
				canvas.drawCircle(x, y, dp(set.getCircleSize()), mPaint);
				if (mDrawYValues) {
					mPaint.setColor(mValueTextColor);
					float v = e.getVal();
					canvas.drawText(v == (int) v ? String.valueOf((int) v) : String.valueOf(v), x, y - dp(6), mPaint);
				}
			}
		}

		if (mDescription != null && mDescription.length() > 0) {
			mPaint.setColor(mValueTextColor);
			mPaint.setTextAlign(Paint.Align.RIGHT);
			canvas.drawText(mDescription, right, bottom - dp(4), mPaint);
		}
	}
}
