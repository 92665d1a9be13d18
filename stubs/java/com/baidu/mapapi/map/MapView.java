// Stand-in for the Baidu map SDK's MapView: a plain renderer without tiles. It draws a background
// (darker for the satellite type), the polygons and markers of its BaiduMap in Web Mercator
// around the map status, and places the shown InfoWindow's view above its point. A drag moves the
// map (status listener: start, change..., finish); a tap near a marker clicks it.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

/**
 * One-finger dragging is the only gesture here, and every drag keeps the current zoom. There is no
 * pinch or double-tap zoom and no rotation, unlike the Baidu SDK's MapView, whose gestures also
 * change the zoom.
 */
public class MapView extends FrameLayout {

	private final BaiduMap mMap;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float mDensity;
	private float mDownX, mDownY, mLastX, mLastY;
	private boolean mDragging;

	public MapView(Context context) {
		this(context, null);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mDensity = context.getResources().getDisplayMetrics().density;
		mMap = new BaiduMap(this);
		setWillNotDraw(false);
	}

	public BaiduMap getMap() {
		return mMap;
	}

	/**
	 * Empty here. The SDK's MapView expects onResume and onPause to be passed on from the activity
	 * so that it can resume and pause its own rendering.
	 */
	public void onResume() {
	}

	public void onPause() {
	}

	/**
	 * This only hides the info window, whereas the SDK's onDestroy releases the map view's
	 * resources.
	 */
	public void onDestroy() {
		mMap.hideInfoWindow();
	}

	private double worldSize() {
		return 256 * Math.pow(2, mMap.getMapStatus().zoom) * mDensity;
	}

	private static double mercatorY(double latitude) {
		double lat = Math.toRadians(latitude);
		return (1 - Math.log(Math.tan(lat) + 1 / Math.cos(lat)) / Math.PI) / 2;
	}

	/** The screen point of a position under the current status. */
	public PointF toScreen(LatLng p) {
		LatLng c = mMap.getMapStatus().target;
		double size = worldSize();
		return new PointF((float) ((p.longitude - c.longitude) / 360 * size + getWidth() / 2.0),
				(float) ((mercatorY(p.latitude) - mercatorY(c.latitude)) * size + getHeight() / 2.0));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawColor(mMap.getMapType() == BaiduMap.MAP_TYPE_SATELLITE ? 0xFF3B4A3B : 0xFFF2EFE9);
		for (Overlay o : mMap.getOverlays()) {
			if (o.options instanceof PolygonOptions) {
				PolygonOptions po = (PolygonOptions) o.options;
				List<LatLng> points = po.getPoints();
				if (points == null || points.isEmpty()) {
					continue;
				}
				Path path = new Path();
				for (int i = 0; i < points.size(); i++) {
					PointF pt = toScreen(points.get(i));
					if (i == 0) {
						path.moveTo(pt.x, pt.y);
					} else {
						path.lineTo(pt.x, pt.y);
					}
				}
				path.close();
				mPaint.setStyle(Paint.Style.FILL);
				mPaint.setColor(po.getFillColor());
				canvas.drawPath(path, mPaint);
				if (po.getStroke() != null) {
					mPaint.setStyle(Paint.Style.STROKE);
					mPaint.setStrokeWidth(po.getStroke().strokeWidth);
					mPaint.setColor(po.getStroke().color);
					canvas.drawPath(path, mPaint);
				}
			}
		}
		mPaint.setStyle(Paint.Style.FILL);
		for (Overlay o : mMap.getOverlays()) {
			if (o instanceof Marker && ((Marker) o).getPosition() != null) {
				Marker m = (Marker) o;
				PointF pt = toScreen(m.getPosition());
				Drawable icon = m.getIcon() == null ? null : getContext().getResources().getDrawable(m.getIcon().resourceId, null);
				if (icon != null && icon.getIntrinsicWidth() > 0) {
					int w = icon.getIntrinsicWidth(), h = icon.getIntrinsicHeight();
					icon.setBounds((int) pt.x - w / 2, (int) pt.y - h, (int) pt.x + w / 2, (int) pt.y);
					icon.draw(canvas);
				} else {
					mPaint.setColor(0xFFE53935);
					canvas.drawCircle(pt.x, pt.y, 6 * mDensity, mPaint);
				}
			}
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		InfoWindow window = mMap.getInfoWindow();
		if (window != null && window.view != null && window.view.getParent() == this && window.position != null) {
			View v = window.view;
			PointF pt = toScreen(window.position);
			int x = (int) pt.x - v.getMeasuredWidth() / 2, y = (int) pt.y + window.yOffset - v.getMeasuredHeight();
			v.layout(x, y, x + v.getMeasuredWidth(), y + v.getMeasuredHeight());
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX(), y = event.getY();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = mLastX = x;
			mDownY = mLastY = y;
			mDragging = false;
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!mDragging && Math.hypot(x - mDownX, y - mDownY) < 8 * mDensity) {
				return true;
			}
			MapStatus s = mMap.getMapStatus();
			double size = worldSize();
			double cy = mercatorY(s.target.latitude) - (y - mLastY) / size;
			LatLng target = new LatLng(Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * cy)))),
					s.target.longitude - (x - mLastX) / size * 360);
			mMap.changeStatus(new MapStatus(target, s.zoom), !mDragging, false);
			mDragging = true;
			mLastX = x;
			mLastY = y;
			return true;
		case MotionEvent.ACTION_UP:
			if (mDragging) {
				mMap.changeStatus(mMap.getMapStatus(), false, true);
			} else {
				Marker nearest = null;
				double best = 24 * mDensity;
				for (Overlay o : mMap.getOverlays()) {
					if (o instanceof Marker && ((Marker) o).getPosition() != null) {
						PointF pt = toScreen(((Marker) o).getPosition());
						double d = Math.hypot(pt.x - x, pt.y - 12 * mDensity - y);
						if (d < best) {
							best = d;
							nearest = (Marker) o;
						}
					}
				}
				if (nearest != null) {
					mMap.performMarkerClick(nearest);
				}
			}
			mDragging = false;
			return true;
		default:
			return super.onTouchEvent(event);
		}
	}
}
