/*
 * A started, unbindable service built around the location client, which calls back every 3000 ms
 * with GPS on and bd09ll coordinates. RecordToServiceEvent switches recording and stores the group
 * and start time in preferences. After each recorded fix, and whenever a RecordUpdateViewDataEvent
 * asks, the track goes to the view as a copy inside ServiceRecordToViewEvent. CheckServiceRunEvent
 * lets a screen learn that the service is alive.
 */
package com.talvirio.tc.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.talvirio.tc.application.MyApplication;
import com.talvirio.tc.eventbusEntity.CheckServiceRunEvent;
import com.talvirio.tc.eventbusEntity.RecordToServiceEvent;
import com.talvirio.tc.eventbusEntity.RecordUpdateViewDataEvent;
import com.talvirio.tc.eventbusEntity.ServiceRecordToViewEvent;
import com.talvirio.tc.utils.NetHttpClient;
import com.talvirio.tc.utils.SharedPreferencesUtils;
import com.talvirio.tc.vo.UploadLocationRequestVo;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.entity.StringEntity;

/**
 * Locates the user for as long as it runs: each fix goes on EventBus for the map, is uploaded as
 * the user's current location and, while recording, is added to the track.
 */
public class GroupService extends Service {
	/**
	 * Created and started in onCreate, stopped in onDestroy.
	 */
	private LocationClient mLocationClient;
	/** The track of the current recording. */
	private List<LatLng> mRecordList = new ArrayList<LatLng>();
	/**
	 * Bound to the main looper, so posted replies run on the UI thread after events already queued
	 * there.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());

	@Override
	public void onCreate() {
		super.onCreate();
		// Unregistered in onDestroy; until then the onEventMainThread methods receive their
		// events.
		EventBus.getDefault().register(this);
		mLocationClient = new LocationClient(this);
		mLocationClient.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				onLocation(location);
			}
		});
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		option.setAddrType("all");
		// The fixes come 3000 ms apart, and "all" asks for address details with each location.
		option.setScanSpan(3000);
		mLocationClient.setLocOption(option);
		mLocationClient.start();
	}

	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		mLocationClient.stop();
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		// null, so clients can only start this service, not bind to it.
		return null;
	}

	private void onLocation(BDLocation location) {
		// The raw BDLocation goes out first, so subscribers get every fix whether or not recording
		// is on.
		EventBus.getDefault().post(location);
		uploadLocation(location);
		// The stored flag is the recording state, so a stop from any screen ends the track.
		if (SharedPreferencesUtils.isRecord(this)) {
			// One point per fix in arrival order; the track lives only in this service's memory
			// and starts empty with each new service instance.
			mRecordList.add(new LatLng(location.getLatitude(), location.getLongitude()));
			postRecordList();
		}
	}

	private void uploadLocation(BDLocation location) {
		UploadLocationRequestVo request = new UploadLocationRequestVo();
		request.setVersion("1.0");
		request.setUser_id(MyApplication.getInstance().getLoginUserId());
		request.setToken(MyApplication.getInstance().getLoginToken());
		request.setLatitude(String.valueOf(location.getLatitude()));
		request.setLongitude(String.valueOf(location.getLongitude()));
		try {
			StringEntity params = new StringEntity(new Gson().toJson(request), "UTF-8");
			// The library's default handler is passed, so nothing here reacts to the upload's
			// result.
			NetHttpClient.post(this, "dp/location/uploadCurrentLocation", params,
					new AsyncHttpResponseHandler());
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	private void postRecordList() {
		ServiceRecordToViewEvent event = new ServiceRecordToViewEvent();
		// A copy is sent, so subscribers never hold the list this service keeps appending to.
		event.setRecordList(new ArrayList<LatLng>(mRecordList));
		EventBus.getDefault().post(event);
	}

	public void onEventMainThread(RecordToServiceEvent event) {
		if (event.isRecord()) {
			// Starting clears the old track before the flag is set, so the new track begins at the
			// next fix.
			mRecordList.clear();
			SharedPreferencesUtils.setIsRecord(this, true);
			SharedPreferencesUtils.setRecordGroupID(this, event.getGroupId());
			SharedPreferencesUtils.setRecordGroupName(this, event.getGroupName());
			SharedPreferencesUtils.setRecordStartTime(this, System.currentTimeMillis());
		} else {
			// Stopping only clears the flag; the track stays in memory until the next start.
			SharedPreferencesUtils.setIsRecord(this, false);
		}
	}

	public void onEventMainThread(RecordUpdateViewDataEvent event) {
		postRecordList();
	}

	/**
	 * The riding tab asks before it registers on EventBus, so the answer is posted from the main
	 * looper's queue, after that registration.
	 */
	public void onEventMainThread(CheckServiceRunEvent event) {
		if (event.isServiceRev()) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					EventBus.getDefault().post(new CheckServiceRunEvent(false, true));
				}
			});
		}
	}
}
