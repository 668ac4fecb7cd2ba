// Stand-in for the Baidu route search: a route of straight legs between its nodes.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public class DrivingRouteLine {
	private final List<LatLng> mPoints;
	private final int mDistance;

	DrivingRouteLine(List<LatLng> points, int distance) {
		mPoints = points;
		mDistance = distance;
	}

	public List<LatLng> getPoints() {
		return mPoints;
	}

	/** Metres. */
	public int getDistance() {
		return mDistance;
	}
}
