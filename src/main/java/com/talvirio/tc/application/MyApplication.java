/*
 * Process-wide singleton set in onCreate. It gives access to the login id and token kept in
 * default preferences and to a list of opened activities, and at start it logs a logged-in user in
 * to the chat server.
 */
package com.talvirio.tc.application;

import android.app.Activity;
import android.app.Application;
import android.preference.PreferenceManager;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.talvirio.tc.utils.MyLogUtil;

import java.util.ArrayList;
import java.util.List;

public class MyApplication extends Application {

	private static MyApplication mInstance;
	/** 打开过的Activity */
	private List<Activity> mActivityList = new ArrayList<Activity>();

	/**
	 * Null until the application's onCreate has run.
	 */
	public static MyApplication getInstance() {
		return mInstance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mInstance = this;
		// 登录用户以用户id和token登录聊天服务器, 未登录时不登录
		if (getLoginUserId() != 0) {
			// The callback only logs the outcome; progress is ignored.
			EMChatManager.getInstance().login(String.valueOf(getLoginUserId()),
					getLoginToken(), new EMCallBack() {
						@Override
						public void onSuccess() {
							MyLogUtil.e("MyApplication", "chat login success");
						}

						@Override
						public void onError(int code, String message) {
							MyLogUtil.e("MyApplication", "chat login error " + code + " " + message);
						}

						@Override
						public void onProgress(int progress, String status) {
						}
					});
		}
	}

	public void addActivity(Activity activity) {
		mActivityList.add(activity);
	}

	/** 登录时保存的用户id, 未登录为0 */
	public int getLoginUserId() {
		return PreferenceManager.getDefaultSharedPreferences(this).getInt("login_user_id", 0);
	}

	public String getLoginToken() {
		// Empty string when no token is stored.
		return PreferenceManager.getDefaultSharedPreferences(this).getString("login_token", "");
	}
}
