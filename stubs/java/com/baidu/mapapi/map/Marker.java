// Stand-in for the Baidu map SDK's Marker: the overlay made from MarkerOptions.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class Marker extends Overlay {

	Marker(MarkerOptions options) {
		super(options);
	}

	public LatLng getPosition() {
		return ((MarkerOptions) options).getPosition();
	}

	public String getTitle() {
		return ((MarkerOptions) options).getTitle();
	}

	public BitmapDescriptor getIcon() {
		return ((MarkerOptions) options).getIcon();
	}
}
