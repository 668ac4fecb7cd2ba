/*
 * Each save overwrites the one "group_list" entry in the private "tc_cache" preferences, and a
 * read rebuilds the list through a TypeToken.
 */
package com.talvirio.tc.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talvirio.tc.vo.GroupList;

import java.util.List;

/** Keeps the group list across starts, as Gson JSON in preferences. */
public class CacheUtil {
	private static final String KEY_GROUP_LIST = "group_list";
	private SharedPreferences mPrefs;

	private CacheUtil(Context context) {
		mPrefs = context.getSharedPreferences("tc_cache", Context.MODE_PRIVATE);
	}

	public static CacheUtil getInstance(Context context) {
		// A new wrapper on each call; every instance reads the same preferences file.
		return new CacheUtil(context);
	}

	public void saveGroupListCache(List<GroupList> list) {
		// commit writes synchronously, so the caller waits for the disk.
		mPrefs.edit().putString(KEY_GROUP_LIST, new Gson().toJson(list)).commit();
	}

	/** Null when nothing is cached. */
	public List<GroupList> getGroupListCache() {
		return new Gson().fromJson(mPrefs.getString(KEY_GROUP_LIST, null),
				new TypeToken<List<GroupList>>() {}.getType());
	}
}
