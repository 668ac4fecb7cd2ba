// Stand-in for the Baidu map SDK: keeps what it is told; renders nothing.
package com.baidu.mapapi.map;

import android.view.MotionEvent;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
	public interface OnMapTouchListener {
		void onTouch(MotionEvent event);
	}

	public interface OnMapStatusChangeListener {
		void onMapStatusChangeStart(MapStatus status);
		void onMapStatusChange(MapStatus status);
		void onMapStatusChangeFinish(MapStatus status);
	}

	private final List<Overlay> mOverlays = new ArrayList<Overlay>();
	private final UiSettings mUiSettings = new UiSettings();
	private MapStatus mStatus = new MapStatus(new LatLng(39.915, 116.404), 12);
	private MyLocationData mLocationData;
	private MyLocationConfiguration mLocationConfiguration;
	OnMapTouchListener mTouchListener;
	private OnMapStatusChangeListener mStatusListener;

	BaiduMap() {
	}

	public Overlay addOverlay(OverlayOptions options) {
		// Only MarkerOptions gives a subclass here, a Marker; polylines, dots and the rest come
		// back as plain Overlay, where the SDK returns Polyline, Dot and so on.
		Overlay overlay = options instanceof MarkerOptions ? new Marker((MarkerOptions) options)
				: new Overlay(options);
		mOverlays.add(overlay);
		return overlay;
	}

	/** Read-back of the overlays added since the last clear(). */
	public List<Overlay> getOverlays() {
		return mOverlays;
	}

	public void clear() {
		mOverlays.clear();
	}

	public MapStatus getMapStatus() {
		return mStatus;
	}

	public void setMapStatus(MapStatusUpdate update) {
		MapStatus old = mStatus;
		mStatus = update.apply(old);
		if (mStatusListener != null) {
			mStatusListener.onMapStatusChangeStart(old);
			mStatusListener.onMapStatusChange(mStatus);
			mStatusListener.onMapStatusChangeFinish(mStatus);
		}
	}

	/** Nothing is animated: the same as setMapStatus. */
	public void animateMapStatus(MapStatusUpdate update) {
		setMapStatus(update);
	}

	/** Nothing is drawn, so the flag is not kept. */
	public void setMyLocationEnabled(boolean enabled) {
	}

	public void setMyLocationData(MyLocationData data) {
		mLocationData = data;
	}

	public MyLocationData getLocationData() {
		return mLocationData;
	}

	public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
		mLocationConfiguration = configuration;
	}

	public MyLocationConfiguration getLocationConfigeration() {
		return mLocationConfiguration;
	}

	public UiSettings getUiSettings() {
		return mUiSettings;
	}

	public void setOnMapTouchListener(OnMapTouchListener listener) {
		mTouchListener = listener;
	}

	public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
		mStatusListener = listener;
	}
}
