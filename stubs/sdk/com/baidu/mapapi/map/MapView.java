// Stand-in for the Baidu map SDK: a View that holds a BaiduMap; renders nothing.
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.mapapi.model.LatLng;

public class MapView extends View {
	/** Fixed pan scale: degrees the map centre moves per pixel dragged. */
	private static final double DEGREES_PER_PIXEL = 0.00001;
	private final BaiduMap mMap = new BaiduMap();
	private float mLastX, mLastY;

	public MapView(Context context) {
		super(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BaiduMap getMap() {
		return mMap;
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
	}

	/** Every event goes to the map's touch listener; a move pans the map by the finger's delta. */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mMap.mTouchListener != null) {
			mMap.mTouchListener.onTouch(event);
		}
		if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
			LatLng t = mMap.getMapStatus().target;
			mMap.setMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(
					t.latitude + (event.getY() - mLastY) * DEGREES_PER_PIXEL,
					t.longitude - (event.getX() - mLastX) * DEGREES_PER_PIXEL)));
		}
		mLastX = event.getX();
		mLastY = event.getY();
		return true;
	}
}
