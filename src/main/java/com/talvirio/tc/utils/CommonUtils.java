/*
 * Static helpers: the version name falls back to an empty string when the package lookup fails,
 * and a read-only mount does not count as mounted.
 */
package com.talvirio.tc.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;

public class CommonUtils {

	/** The installed version name, e.g. "1.0". */
	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/** True when external storage is mounted. */
	public static boolean isExitsSdcard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
