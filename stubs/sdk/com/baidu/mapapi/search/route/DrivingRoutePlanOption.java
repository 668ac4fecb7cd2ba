// Stand-in for the Baidu route search: start, pass-by and end nodes of a driving search.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class DrivingRoutePlanOption {
	LatLng mFrom, mTo;
	List<LatLng> mPassBy = new ArrayList<LatLng>();

	public DrivingRoutePlanOption from(LatLng from) {
		mFrom = from;
		return this;
	}

	public DrivingRoutePlanOption passBy(List<LatLng> passBy) {
		mPassBy = new ArrayList<LatLng>(passBy);
		return this;
	}

	public DrivingRoutePlanOption to(LatLng to) {
		mTo = to;
		return this;
	}
}
