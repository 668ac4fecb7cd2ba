// Stand-in for the Baidu map SDK: a change of centre or zoom.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatusUpdate {
	private final LatLng mTarget;
	private final float mZoom;

	/** A null target or a NaN zoom keeps the old value. */
	MapStatusUpdate(LatLng target, float zoom) {
		mTarget = target;
		mZoom = zoom;
	}

	MapStatus apply(MapStatus old) {
		return new MapStatus(mTarget != null ? mTarget : old.target, Float.isNaN(mZoom) ? old.zoom : mZoom);
	}
}
