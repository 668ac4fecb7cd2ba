// Stand-in for the Baidu navigation SDK: init always succeeds; a route needs two nodes.
package com.baidu.navisdk.adapter;

import android.app.Activity;

import java.util.List;

public class BaiduNaviManager {
	public interface NaviInitListener {
		void onAuthResult(int status, String msg);
		void initStart();
		void initSuccess();
		void initFailed();
	}

	public interface RoutePlanListener {
		void onJumpToNavigator();
		void onRoutePlanFailed();
	}

	private static final BaiduNaviManager INSTANCE = new BaiduNaviManager();
	private static boolean sInited;

	public static BaiduNaviManager getInstance() {
		return INSTANCE;
	}

	public static boolean isNaviInited() {
		return sInited;
	}

	/** No native libraries here. */
	public void setNativeLibraryPath(String path) {
	}

	public void init(Activity activity, String sdcardPath, String appFolderName,
			NaviInitListener listener, BNOuterTTSPlayerCallback ttsCallback) {
		// Succeeds at once with none of the SDK's authorisation, so initFailed is never called.
		listener.initStart();
		sInited = true;
		listener.initSuccess();
		listener.onAuthResult(0, "ok");
	}

	public void launchNavigator(Activity activity, List<BNRoutePlanNode> nodes, int preference,
			boolean isGPSNav, RoutePlanListener listener) {
		// Only the node count is checked; the SDK plans a route first.
		if (nodes.size() >= 2) {
			listener.onJumpToNavigator();
		} else {
			listener.onRoutePlanFailed();
		}
	}
}
