// Stand-in for the Baidu route search.
package com.baidu.mapapi.search.route;

public interface OnGetRoutePlanResultListener {
	/** The one route found. */
	void onGetDrivingRouteResult(DrivingRouteLine route);
}
