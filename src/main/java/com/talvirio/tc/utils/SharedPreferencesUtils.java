/*
 * Every accessor opens the private file tc_settings and reads or writes one key, so values survive
 * restarts and are shared by all callers. Setters use commit(), which writes to disk before
 * returning; its success result is dropped. The recording state spans four keys that are written
 * one by one, so a read between those calls can see only some of them set.
 */
package com.talvirio.tc.utils;

import android.content.Context;
import android.content.SharedPreferences;

/** The ride-recording state and the first-start flag, in one preferences file. */
public class SharedPreferencesUtils {
	private static final String KEY_IS_RECORD = "is_record";
	private static final String KEY_RECORD_GROUP_ID = "record_group_id";
	private static final String KEY_RECORD_GROUP_NAME = "record_group_name";
	private static final String KEY_RECORD_START_TIME = "record_start_time";
	private static final String KEY_FIRST_LOGIN = "first_login";

	/**
	 * The file is looked up on each call; renaming it or a key below makes stored values read as
	 * their defaults.
	 */
	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("tc_settings", Context.MODE_PRIVATE);
	}

	public static boolean isRecord(Context context) {
		return prefs(context).getBoolean(KEY_IS_RECORD, false);
	}

	public static void setIsRecord(Context context, boolean isRecord) {
		prefs(context).edit().putBoolean(KEY_IS_RECORD, isRecord).commit();
	}

	/** "" when none is stored (a null id removes the key). */
	public static String getRecordGroupId(Context context) {
		return prefs(context).getString(KEY_RECORD_GROUP_ID, "");
	}

	/**
	 * Holds the chat-group id form, such as hx1 in the tests, which is matched against a group's
	 * group_no_hx.
	 */
	public static void setRecordGroupID(Context context, String groupId) {
		prefs(context).edit().putString(KEY_RECORD_GROUP_ID, groupId).commit();
	}

	public static String getRecordGroupName(Context context) {
		return prefs(context).getString(KEY_RECORD_GROUP_NAME, "");
	}

	public static void setRecordGroupName(Context context, String groupName) {
		prefs(context).edit().putString(KEY_RECORD_GROUP_NAME, groupName).commit();
	}

	/** Start of the current recording, in ms. */
	public static long getRecordStartTime(Context context) {
		// 0 when none is stored.
		return prefs(context).getLong(KEY_RECORD_START_TIME, 0);
	}

	public static void setRecordStartTime(Context context, long startTime) {
		prefs(context).edit().putLong(KEY_RECORD_START_TIME, startTime).commit();
	}

	/** True until setFirstLoginFase is called. */
	public static boolean isFirstLogin(Context context) {
		return prefs(context).getBoolean(KEY_FIRST_LOGIN, true);
	}

	/**
	 * Nothing here sets the flag back to true.
	 */
	public static void setFirstLoginFase(Context context) {
		prefs(context).edit().putBoolean(KEY_FIRST_LOGIN, false).commit();
	}
}
