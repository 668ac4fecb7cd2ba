// Stand-in for the Baidu map SDK: a movable marker.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class Marker extends Overlay {
	private LatLng mPosition;

	Marker(MarkerOptions options) {
		super(options);
		mPosition = options.position;
	}

	public void setPosition(LatLng position) {
		mPosition = position;
	}

	public LatLng getPosition() {
		return mPosition;
	}
}
