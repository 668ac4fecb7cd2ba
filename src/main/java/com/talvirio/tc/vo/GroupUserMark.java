/*
 * Pairs a user_id with the Baidu Marker and Bitmap drawn for that user; a mutable holder whose
 * fields start null.
 */
package com.talvirio.tc.vo;

import android.graphics.Bitmap;

import com.baidu.mapapi.map.Marker;

public class GroupUserMark {
	private Integer user_id;
	private Marker marker;
	private Bitmap markerBitmap;

	public Integer getUser_id() {
		return user_id;
	}

	public void setUser_id(Integer user_id) {
		this.user_id = user_id;
	}

	public Marker getMarker() {
		return marker;
	}

	public void setMarker(Marker marker) {
		this.marker = marker;
	}

	public Bitmap getMarkerBitmap() {
		return markerBitmap;
	}

	public void setMarkerBitmap(Bitmap markerBitmap) {
		this.markerBitmap = markerBitmap;
	}
}
