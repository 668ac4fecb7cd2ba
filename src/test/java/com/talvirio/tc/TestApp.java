package com.talvirio.tc;

import android.preference.PreferenceManager;

import com.talvirio.tc.application.MyApplication;
import com.talvirio.tc.stubserver.AppServer;

import de.greenrobot.event.EventBus;

/** The app as tests start it: the stub server runs, and the sign-in's two keys hold a seeded user. */
public class TestApp extends MyApplication {
	static AppServer server;

	@Override
	public void onCreate() {
		if (server == null) {
			server = AppServer.start(18080);
		} else {
			server.reset();
		}
		try {
			// Each test starts with a fresh bus, as a new process would.
			java.lang.reflect.Field bus = EventBus.class.getDeclaredField("defaultInstance");
			bus.setAccessible(true);
			bus.set(null, null);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("login_user_id", 1001)
				.putString("login_token", "tok1001").commit();
		super.onCreate();
	}
}
