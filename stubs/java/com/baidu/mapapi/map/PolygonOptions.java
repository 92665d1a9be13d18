// Stand-in for the Baidu map SDK's PolygonOptions: points, border and fill colour of a polygon.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public final class PolygonOptions extends OverlayOptions {

	private List<LatLng> mPoints;
	private Stroke mStroke;
	private int mFillColor = 0xFF000000;

	public PolygonOptions points(List<LatLng> points) {
		mPoints = points;
		return this;
	}

	public PolygonOptions stroke(Stroke stroke) {
		mStroke = stroke;
		return this;
	}

	public PolygonOptions fillColor(int color) {
		mFillColor = color;
		return this;
	}

	public List<LatLng> getPoints() {
		return mPoints;
	}

	public Stroke getStroke() {
		return mStroke;
	}

	public int getFillColor() {
		return mFillColor;
	}
}
