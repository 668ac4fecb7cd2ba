package com.talvirio.tc.utils;

import android.content.Context;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.RoutePlanSearch;

import java.util.ArrayList;
import java.util.List;

/**
 * 路线规划: asks the route search for a route through the given points.
 */
public class BaiDuSearchRoutePlanUtil {
	public enum TypeM {
		DRIVE
	}

	public interface DataCallBack {
		void Callback(List<LatLng> result, int distance);
	}

	private static BaiDuSearchRoutePlanUtil sInstance;

	public static BaiDuSearchRoutePlanUtil getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new BaiDuSearchRoutePlanUtil();
		}
		return sInstance;
	}

	/**
	 * A driving route from the first point through the middle ones to the last. The callback
	 * gets the route's points and its distance in metres.
	 */
	public void setData(List<LatLng> points, TypeM type, final DataCallBack callBack) {
		// A route needs a start and an end.
		if (points.size() < 2) {
			callBack.Callback(new ArrayList<LatLng>(points), 0);
			return;
		}
		RoutePlanSearch search = RoutePlanSearch.newInstance();
		search.setOnGetRoutePlanResultListener(new OnGetRoutePlanResultListener() {
			@Override
			public void onGetDrivingRouteResult(DrivingRouteLine route) {
				callBack.Callback(route.getPoints(), route.getDistance());
			}
		});
		search.drivingSearch(new DrivingRoutePlanOption().from(points.get(0))
				.passBy(points.subList(1, points.size() - 1)).to(points.get(points.size() - 1)));
	}
}
