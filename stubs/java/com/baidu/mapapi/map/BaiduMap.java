// Stand-in for the Baidu map SDK's BaiduMap: keeps the overlays, map type, status and info window
// of its MapView, and calls the listeners: the status listener on every status change
// (setMapStatus, or a drag on the MapView), the marker listener when a marker is tapped on the
// MapView or performMarkerClick is called.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

	public static final int MAP_TYPE_NORMAL = 1;
	public static final int MAP_TYPE_SATELLITE = 2;

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnMapStatusChangeListener {
		void onMapStatusChangeStart(MapStatus status);

		void onMapStatusChange(MapStatus status);

		void onMapStatusChangeFinish(MapStatus status);
	}

	private final MapView mView;
	private final List<Overlay> mOverlays = new ArrayList<Overlay>();
	private int mMapType = MAP_TYPE_NORMAL;
	private MapStatus mStatus = new MapStatus(new LatLng(39.915, 116.404), 12f);
	private InfoWindow mInfoWindow;
	private OnMarkerClickListener mMarkerClickListener;
	private OnMapStatusChangeListener mStatusChangeListener;

	BaiduMap(MapView view) {
		mView = view;
	}

	public Overlay addOverlay(OverlayOptions options) {
		Overlay overlay = options instanceof MarkerOptions ? new Marker((MarkerOptions) options) : new Overlay(options);
		mOverlays.add(overlay);
		mView.invalidate();
		return overlay;
	}

	public List<Overlay> getOverlays() {
		return mOverlays;
	}

	public void setMapType(int type) {
		mMapType = type;
		mView.invalidate();
	}

	public int getMapType() {
		return mMapType;
	}

	public void setMyLocationEnabled(boolean enabled) {
	}

	public MapStatus getMapStatus() {
		return mStatus;
	}

	/** Moves the map at once; the status listener sees start, change and finish. */
	public void setMapStatus(MapStatusUpdate update) {
		MapStatus s = update.status;
		changeStatus(new MapStatus(s.target != null ? s.target : mStatus.target, s.zoom >= 0 ? s.zoom : mStatus.zoom), true, true);
	}

	void changeStatus(MapStatus status, boolean start, boolean finish) {
		mStatus = status;
		if (mStatusChangeListener != null) {
			if (start) {
				mStatusChangeListener.onMapStatusChangeStart(status);
			}
			mStatusChangeListener.onMapStatusChange(status);
			if (finish) {
				mStatusChangeListener.onMapStatusChangeFinish(status);
			}
		}
		mView.requestLayout();
		mView.invalidate();
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		mMarkerClickListener = listener;
	}

	public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
		mStatusChangeListener = listener;
	}

	/** A tap on the marker, as the user would make it. */
	public boolean performMarkerClick(Marker marker) {
		return mMarkerClickListener != null && mMarkerClickListener.onMarkerClick(marker);
	}

	/** Shows the window's view in the MapView, replacing the one shown; null just hides it. */
	public void showInfoWindow(InfoWindow window) {
		hideInfoWindow();
		mInfoWindow = window;
		if (window != null && window.view != null) {
			if (window.view.getParent() != null) {
				((android.view.ViewGroup) window.view.getParent()).removeView(window.view);
			}
			mView.addView(window.view, new MapView.LayoutParams(MapView.LayoutParams.WRAP_CONTENT, MapView.LayoutParams.WRAP_CONTENT));
		}
	}

	public void hideInfoWindow() {
		if (mInfoWindow != null && mInfoWindow.view != null) {
			mView.removeView(mInfoWindow.view);
		}
		mInfoWindow = null;
	}

	public InfoWindow getInfoWindow() {
		return mInfoWindow;
	}
}
