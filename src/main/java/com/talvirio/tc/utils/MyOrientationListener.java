/*
 * Registers itself for orientation sensor events at UI rate in start() and unregisters in stop().
 * The listener from setOnOrientationListener must be set before start(), because onSensorChanged
 * calls it without a check.
 */
package com.talvirio.tc.utils;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/** Reports the heading from the orientation sensor when it turns by more than one degree. */
public class MyOrientationListener implements SensorEventListener {
	private SensorManager mSensorManager;
	private OnOrientationListener mOnOrientationListener;
	/**
	 * Last reported value, starting at 0: a first reading of 0.5 is dropped, and a first reading
	 * of 1.5 is reported.
	 */
	private float mLastX;

	public interface OnOrientationListener {
		void onOrientationChanged(float x);
	}

	public MyOrientationListener(Context context) {
		mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
	}

	public void setOnOrientationListener(OnOrientationListener listener) {
		mOnOrientationListener = listener;
	}

	public void start() {
		mSensorManager.registerListener(this,
				mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION), SensorManager.SENSOR_DELAY_UI);
	}

	public void stop() {
		mSensorManager.unregisterListener(this);
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		float x = event.values[0];
		// There is no wrap-around, so a step from 359 to 0.5 counts as 358.5 and is reported.
		if (Math.abs(x - mLastX) > 1.0) {
			mLastX = x;
			mOnOrientationListener.onOrientationChanged(x);
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
