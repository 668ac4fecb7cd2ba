/*
 * Logs error-level messages, under the fixed tag TC or under a tag the caller passes.
 */
package com.talvirio.tc.utils;

import android.util.Log;

public class MyLogUtil {
	private static final String TAG = "TC";

	public static void e(String msg) {
		Log.e(TAG, msg);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}
}
