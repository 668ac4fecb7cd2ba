// Stand-in for the Baidu route search: straight legs between the nodes, answered on the main looper.
package com.baidu.mapapi.search.route;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.ArrayList;
import java.util.List;

public class RoutePlanSearch {
	private OnGetRoutePlanResultListener mListener;

	public static RoutePlanSearch newInstance() {
		return new RoutePlanSearch();
	}

	public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
		mListener = listener;
	}

	/**
	 * Straight legs between the nodes, not the SDK's road search; the listener set now is answered
	 * later on the main looper.
	 */
	public void drivingSearch(DrivingRoutePlanOption option) {
		final List<LatLng> points = new ArrayList<LatLng>();
		points.add(option.mFrom);
		points.addAll(option.mPassBy);
		points.add(option.mTo);
		double distance = 0;
		for (int i = 1; i < points.size(); i++) {
			distance += DistanceUtil.getDistance(points.get(i - 1), points.get(i));
		}
		final DrivingRouteLine route = new DrivingRouteLine(points, (int) distance);
		final OnGetRoutePlanResultListener listener = mListener;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onGetDrivingRouteResult(route);
			}
		});
	}
}
