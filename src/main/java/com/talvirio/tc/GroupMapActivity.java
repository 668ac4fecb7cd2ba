/*
 * Shows a group (or solo, when no group id is given) riding map and drives four flows from it: the
 * user's own position, teammate positions, route recording and imported road books. Own fixes and
 * heading arrive from the location service on the EventBus and from an orientation listener.
 * Teammate positions are fetched from the server every 8 seconds once the group detail request has
 * supplied the member id list. Recording is toggled by posting RecordToServiceEvent to
 * GroupService, which pushes the recorded points back in ServiceRecordToViewEvent for drawing and
 * later upload. Imported road books are drawn, marked and turned into navigation nodes, and a
 * push-to-talk button sends voice messages to the group chat.
 */
package com.talvirio.tc;

import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.DotOptions;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.baidu.navisdk.adapter.BNOuterTTSPlayerCallback;
import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.baidu.navisdk.adapter.BaiduNaviManager;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.VoiceMessageBody;
import com.easemob.util.VoiceRecorder;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;
import com.talvirio.tc.application.MyApplication;
import com.talvirio.tc.eventbusEntity.QuitGroupEvent;
import com.talvirio.tc.eventbusEntity.RecordToServiceEvent;
import com.talvirio.tc.eventbusEntity.RecordUpdateViewDataEvent;
import com.talvirio.tc.eventbusEntity.ServiceRecordToViewEvent;
import com.talvirio.tc.service.GroupService;
import com.talvirio.tc.utils.BaiDuSearchRoutePlanUtil;
import com.talvirio.tc.utils.CommonUtils;
import com.talvirio.tc.utils.MyImageLoaderUtil;
import com.talvirio.tc.utils.MyLogUtil;
import com.talvirio.tc.utils.MyOrientationListener;
import com.talvirio.tc.utils.NetHttpClient;
import com.talvirio.tc.utils.SharedPreferencesUtils;
import com.talvirio.tc.view.LoadingDialog;
import com.talvirio.tc.view.SpeakDialog;
import com.talvirio.tc.view.dialog.MyAlertDialog;
import com.talvirio.tc.vo.GetGroupDetailRequestVo;
import com.talvirio.tc.vo.GetGroupDetailResultVo;
import com.talvirio.tc.vo.GetLocationRequestVo;
import com.talvirio.tc.vo.GetLocationResultVo;
import com.talvirio.tc.vo.GetRoadBookDetailRequestVo;
import com.talvirio.tc.vo.GroupList;
import com.talvirio.tc.vo.GroupSaveVo;
import com.talvirio.tc.vo.GroupUserMark;
import com.talvirio.tc.vo.ImportRoadBookRequestVo;
import com.talvirio.tc.vo.NavigationPlanNodes;
import com.talvirio.tc.vo.RegistResultVo;
import com.talvirio.tc.vo.RoadBookDetailVo;
import com.talvirio.tc.vo.RoadBookListResultVo;
import com.talvirio.tc.vo.SendRecordDataRequestVo;
import com.talvirio.tc.vo.UserList;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.entity.StringEntity;

/**
 * 1.查询小伙伴的位置(每8秒钟查询一次)2.录制行车数据
 */
public class GroupMapActivity extends BaseActivity implements View.OnClickListener {
	private final static String TAG = "GroupMapActivity";
	/**
	 * Intent extra keys read in onCreate; the people-count extra is read as an int with default 0
	 * and kept as its decimal text.
	 */
	public static final String PARAM_GROUPNAME = "group_name";
	public static final String PARAM_GROUPID = "group_id";
	public static final String PARAM_GROUP_SECRET = "group_secret";
	public static final String PARAM_GROUPPEOPLECOUNT = "group_peoplecount";
	/**
	 * A null or empty group id means a solo ride: onCreate sets mIsMineRiding, which hides the
	 * group UI and skips every group server request.
	 */
	private String mGroupId;
	private String mGroupSecret;
	private String mGroupName;
	private String mGroupPeopleCount;
	/**
	 * What codes for mHandler: MSG_GET_LOCATION runs the next teammate location query,
	 * MSG_GET_RECORD_DATA asks the recording service to push its data.
	 */
	private static final int MSG_GET_LOCATION = 1;
	private static final int MSG_GET_RECORD_DATA = 2;
	/**
	 * Delay in milliseconds between the end of one teammate location request and the start of the
	 * next, so requests never overlap.
	 */
	private final int GET_LOCATION_TIME = 8000;
	private Context mContext;
	// 地图
	private MapView mMapView;
	BaiduMap mBaiduMap;
	private ImageView mSpeakView, mRoadBookView;
	private TextView mGroupIdView;
	// 地图定位
	private boolean isFirstLoc = true;

	/**
	 * Serializable "group_item" extra; its group number goes into the group detail and road book
	 * import requests, and it is forwarded unchanged to the group detail screen.
	 */
	private GroupList mGroupList = null;
	/**
	 * Set only after a successful group detail response; setCurrentGroupPeopleIds and
	 * getUserInfoByUserId read its user list, so teammate markers cannot be built before it
	 * arrives.
	 */
	private GetGroupDetailResultVo mCurrentGroupInfo;
	/**
	 * Comma-joined member ids, for example "3,7,12", sent with every teammate location query;
	 * stays null until the group detail response lists at least one user.
	 */
	private String mCurrentGroupPeopleIds;
	private boolean mIsMineRiding = false;
	/**
	 * Set when the user is sent to the system location settings; onResume then starts recording
	 * once and clears the flag.
	 */
	private boolean mStartSettingPage = false;

	/** 组成员标记图标以及小伙伴上传的位置 */
	private List<GroupUserMark> mUserMarks = new ArrayList<GroupUserMark>();
	/**
	 * The logged-in user's entry in mUserMarks; its marker is moved by own location fixes and by
	 * the last recorded point, not by the teammate query.
	 */
	private GroupUserMark mMySelfMark;

	/**
	 * Held only while the speak button is pressed; onPause and every release path let it go.
	 */
	private PowerManager.WakeLock wakeLock;
	private VoiceRecorder voiceRecorder;
	/**
	 * Loading dialog shared by the road book import and road book detail requests, created on
	 * first use so the import request can leave it open for the detail request that follows.
	 */
	LoadingDialog mDialog;

	private int recordColor = 0xaaff0000;
	/**
	 * Fill colour of the dot drawn by drawStart.
	 */
	private int roadBookColor = 0xaa00ff00;

	/**
	 * Mirrors the persisted recording flag; gates drawing of the recorded route and the start and
	 * end dots.
	 */
	private boolean isStartRecord = false;
	/**
	 * Latest recorded track, replaced as a whole on each service event; uploaded when recording
	 * stops with at least 10 points, and cleared after a successful save or when the user declines
	 * to save.
	 */
	private List<LatLng> points = new ArrayList<LatLng>();

	/**
	 * Last own fix, kept so the orientation listener can rebuild the location data when only the
	 * heading changes; both stay 0 until the first fix.
	 */
	private double mCurrentLantitude;
	private double mCurrentLongitude;
	private float mCurrentAccracy;
	/**
	 * Heading in whole degrees from the orientation listener, applied to both fix updates and
	 * heading updates.
	 */
	private int mXDirection;
	/**
	 * Last successful teammate query result, kept so reloadMap can recreate teammate markers after
	 * the map is cleared.
	 */
	private GetLocationResultVo mCurrentTermmaterLocationData;
	/**
	 * Road book waypoints in map coordinates; the first is drawn as the start, the last as the
	 * end, and the list is sent to route planning.
	 */
	private List<LatLng> importRoadBookData = new ArrayList<LatLng>();

	/**
	 * Reads the extras, starts GroupService only when it is not already running, then builds views
	 * before registering on the EventBus because the event handlers touch the map and title views.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_groupmap);
		Intent intent = getIntent();
		mGroupId = intent.getStringExtra(PARAM_GROUPID);
		mGroupSecret = intent.getStringExtra(PARAM_GROUP_SECRET);
		mGroupName = intent.getStringExtra(PARAM_GROUPNAME);
		mGroupPeopleCount = String.valueOf(intent.getIntExtra(PARAM_GROUPPEOPLECOUNT, 0));
		mGroupList = (GroupList) intent.getSerializableExtra("group_item");
		mContext = this;
		// Screen-dim wake lock, acquired by the speak button so the screen stays on while a voice
		// message is recorded.
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		wakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "demo");
		voiceRecorder = new VoiceRecorder(mHandler);
		if (TextUtils.isEmpty(mGroupId)) {
			mIsMineRiding = true;
		}
		// 开始记录数据(新建群组的也需要启动service记录数据)
		if (!isServiceWork(this, "com.talvirio.tc.service.GroupService")) {
			// The service receives the group id (null for a solo ride) and the logged-in user id;
			// if it is already running these extras are not sent again.
			Intent groupServiceIntent = new Intent(this, GroupService.class);
			groupServiceIntent.putExtra("groupId", mGroupId);
			groupServiceIntent.putExtra("userLoginId", MyApplication.getInstance().getLoginUserId());
			startService(groupServiceIntent);
		}
		// Persists the current group id, null for a solo ride, as the group being recorded.
		SharedPreferencesUtils.setRecordGroupID(this, mGroupId);
		initView();
		EventBus.getDefault().register(this);
		// Restores the recording state so that reopening the screen during a recording shows the
		// finish icon and keeps drawing the track.
		isStartRecord = SharedPreferencesUtils.isRecord(this);
		if (isStartRecord) {
			mRoadBookView.setImageResource(R.drawable.ic_map_finish);
			isStartRecord = true;
		}
		// One second after start, asks the service to resend its recorded data so the track drawn
		// before the screen opened appears.
		mHandler.sendEmptyMessageDelayed(MSG_GET_RECORD_DATA, 1000);
		// The remaining setup needs mBaiduMap from initView: map mode, touch and status listeners
		// decide whether the map follows the user.
		initNavigation();
		setMapMode();
		onMapTouch();
		onMapStatusChange();
		initOritationListener();
	}

	/**
	 * 判断服务是否已启动
	 * 
	 * @param mContext
	 * @param serviceName
	 * @return
	 */
	private boolean isServiceWork(Context mContext, String serviceName) {
		// Scans at most 40 running services for an exact class name match; a service beyond the
		// first 40 returned is not found, and an empty list returns false.
		boolean isWork = false;
		ActivityManager myAM = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> myList = myAM.getRunningServices(40);
		if (myList.size() > 0) {
			for (int i = 0; i < myList.size(); i++) {
				String mName = myList.get(i).service.getClassName().toString();
				if (mName.equals(serviceName)) {
					isWork = true;
					break;
				}
			}
			return isWork;
		} else {
			return false;
		}
	}

	/**
	 * Resumes the map view; after a return from the location settings page recording starts
	 * whether or not GPS was actually switched on there.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		mMapView.onResume();
		if (mStartSettingPage) {
			this.startRecord();
			mStartSettingPage = false;
		}
		// 友盟统计
		MobclickAgent.onEvent(mContext, "00003");
	}

	/**
	 * Releases the wake lock and discards a voice recording still in progress, so leaving the
	 * screen mid-press neither keeps the screen on nor sends a clip; recorder errors are ignored.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		mMapView.onPause();
		if (wakeLock.isHeld()) {
			wakeLock.release();
		}
		try {
			if (voiceRecorder.isRecording()) {
				voiceRecorder.discardRecording();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Unregisters from the EventBus before tearing down the map, recycles every member marker
	 * bitmap and nulls the handler; an in-flight location request then fails to reschedule inside
	 * its try block, which ends the polling chain.
	 */
	@Override
	protected void onDestroy() {
		/* 退出组不在这里处理,在收到退出组的消息时候在处理 */
		if (!mIsMineRiding) {
		}
		EventBus.getDefault().unregister(this);
		mBaiduMap.setMyLocationEnabled(false);
		mMapView.onDestroy();
		mMapView = null;
		// 组成员信息图片不为null则释放
		for (GroupUserMark groupUserMark : this.mUserMarks) {
			Bitmap userBitmap = groupUserMark.getMarkerBitmap();
			if (userBitmap != null)
				userBitmap.recycle();
		}
		mUserMarks.clear();
		mHandler.removeMessages(MSG_GET_LOCATION);
		mHandler = null;
		NetHttpClient.cancel(mContext);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Opens the group detail screen with the same group item this screen received.
		case R.id.iv_right_icon:
			// 友盟统计
			MobclickAgent.onEvent(mContext, "10300");
			Intent detailIntent = new Intent(mContext, GroupDetailActivity.class);
			detailIntent.putExtra("group_item", mGroupList);
			startActivity(detailIntent);
			break;
		case R.id.iv_roadbook:
			// Stopping: the service is told to stop first, then the save dialog is offered only
			// when at least 10 points were recorded; with fewer points nothing is uploaded and the
			// points stay until the next service event replaces them.
			if (isStartRecord) {
				RecordToServiceEvent recordToServiceEvent = new RecordToServiceEvent();
				recordToServiceEvent.setGroupName(mGroupName);
				recordToServiceEvent.setGroupId(mGroupId);
				recordToServiceEvent.setRecord(false);
				EventBus.getDefault().post(recordToServiceEvent);
				if (points != null) {
					MyLogUtil.e(TAG, "当前录制的点数据========="+points.toString());
				}
				if (points != null && points.size() >= 10) {
					showSaveDataTipsDialog(points,
							SharedPreferencesUtils.getRecordStartTime(mContext));
				}
				isStartRecord = false;
				mRoadBookView.setImageResource(R.drawable.ic_map_start);
				Toast.makeText(mContext, getString(R.string.record_line_stop), Toast.LENGTH_SHORT)
						.show();
				// 友盟统计
				MobclickAgent.onEvent(mContext, "10304");
				// 记录已停止
				SharedPreferencesUtils.setIsRecord(this, false);
			} else {
				// When GPS is off the dialog lets the user open settings (recording then starts in
				// onResume) or start recording anyway.
				boolean gpsIsEnabled = isGpsEnabled();
				// 系统自带的GPS 没有开启
				if (!gpsIsEnabled) {
					// show dialog
					showOpenLocationSystemSettingTipsDialog();
				} else {
					startRecord();
				}
			}
			break;
		case R.id.btn_mylocation:
			// Recentres on the user and turns following back on; clearing isMapTouched keeps the
			// next programmatic camera move from cancelling follow mode.
			animateToMyself();
			this.isMapTouched = false;
			this.isCanFollowing = true;
			this.setMapModeCompass();
			break;
		case R.id.btn_only_tts_navigation:
			// Navigation accepts at most five converted waypoints; type 1 only plans the route,
			// type 2 also opens the guide screen once planning succeeds.
			if (this.mNavigationDataLatLngs.size() > 5) {
				Toast.makeText(this.mContext,
						this.getString(R.string.navigation_data_size_so_big), Toast.LENGTH_SHORT).show();
			} else {
				this.setNavigationData(1);
			}
			break;
		case R.id.btn_navigation_view:
			if (this.mNavigationDataLatLngs.size() > 5) {
				Toast.makeText(this.mContext,
						this.getString(R.string.navigation_data_size_so_big), Toast.LENGTH_SHORT).show();
			} else {
				this.setNavigationData(2);
			}
			break;
		case R.id.btn_roadbook_location:
			// drawRoute shows this button only after drawing a route of at least two points, so
			// the first waypoint exists here; the jump turns following off so the camera stays on
			// the route start.
			this.animateToFirstLocation(this.importRoadBookData.get(0));
			this.isMapTouched = true;
			this.isCanFollowing = false;
			this.setMapModeNormal();
			break;
		case R.id.iv_right_icon2:
			MobclickAgent.onEvent(mContext, "10301");
			// Opens the road book import screen; a chosen road book is handled by the
			// RoadBookListResultVo.Data_list event handler below.
			Intent roadbookIntent = new Intent(mContext, ImportRoadBookActivity.class);
			startActivity(roadbookIntent);
			break;
		default:
			break;
		}
	}

	/**
	 * 显示打开位置设置 对话框
	 */
	public void showOpenLocationSystemSettingTipsDialog() {
		// OK opens the system location settings and sets mStartSettingPage so onResume starts
		// recording on return; the other button starts recording without GPS.
		final MyAlertDialog dialog1 = new MyAlertDialog(mContext);
		String mess = mContext.getString(R.string.open_gps_tips);
		dialog1.show();
		dialog1.setMessage(mess);
		dialog1.setOkButtonClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent("android.settings.LOCATION_SOURCE_SETTINGS");
				GroupMapActivity.this.startActivity(intent);
				mStartSettingPage = true;
				dialog1.dismiss();
			}
		}, mContext.getString(R.string.open_gps));
		dialog1.setCancleButtonClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				GroupMapActivity.this.startRecord();
				dialog1.dismiss();
			}
		}, mContext.getString(R.string.not_open));
	}

	private void startRecord() {
		// Tells GroupService to start recording for this group, then zooms to 18, centres on the
		// last fix and switches to compass follow mode.
		RecordToServiceEvent recordToServiceEvent = new RecordToServiceEvent();
		recordToServiceEvent.setGroupName(mGroupName);
		recordToServiceEvent.setGroupId(mGroupId);
		recordToServiceEvent.setRecord(true);
		EventBus.getDefault().post(recordToServiceEvent);
		mRoadBookView.setImageResource(R.drawable.ic_map_finish);
		isStartRecord = true;
		this.setMapZoomTo(18);
		this.animateToMyself();
		this.isMapTouched = false;
		this.isCanFollowing = true;
		this.setMapModeCompass();
		Toast.makeText(mContext, getString(R.string.record_line_ing), Toast.LENGTH_SHORT).show();
		// 友盟统计
		MobclickAgent.onEvent(mContext, "10303");
	}

	/**
	 * 系统自带的GPS是否开启
	 * 
	 * @return
	 */
	private boolean isGpsEnabled() {
		// Checks only the GPS provider, so network-based location being on still counts as
		// disabled here.
		String serviceString = Context.LOCATION_SERVICE;
		LocationManager locationManager = (LocationManager) mContext.getSystemService(serviceString);
		boolean isGpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		return isGpsEnabled;
	}

	/**
	 * 地图移动至自己所在的位置
	 */
	private void animateToMyself() {
		// Uses the last location data handed to the map; before the first fix it is null and the
		// call does nothing.
		MyLocationData myLocationData = mBaiduMap.getLocationData();
		if (myLocationData != null) {
			LatLng point = new LatLng(myLocationData.latitude, myLocationData.longitude);
			this.animateToLocation(point);
		}
	}

	/**
	 * 移动至指定的位置
	 * 
	 * @param ll
	 */
	private void animateToLocation(LatLng ll) {
		// Animated camera move keeping the current zoom; map errors are only logged.
		try {
			MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
			mBaiduMap.animateMapStatus(u);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Title text, right icons and click handlers come from the base title bar; solo rides hide the
	 * group detail icon, the secret text and the speak button.
	 */
	protected void initView() {
		initTitleBar(Type.BACK_AND_ALLRIGHT_IMAGE);
		if (mGroupName != null)
			mTitleView.setText(mGroupName);
		mRightLeftView.setImageResource(R.drawable.ic_top_roadbook);
		mRightRightView.setImageResource(R.drawable.ic_top_groupdetail);
		mRightLeftView.setOnClickListener(this);
		mRightRightView.setOnClickListener(this);
		if (mIsMineRiding) {
			// 个人骑行时隐藏群组详情入口
			mRightRightView.setVisibility(View.GONE);
		}
		mMapView = (MapView) findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();
		// 设置地图定位
		mBaiduMap.setMyLocationEnabled(true);
		// Initial city-level zoom; the first fix re-applies 13 after centring.
		setMapZoomTo(13);
		// 隐藏自带的指南针
		mBaiduMap.getUiSettings().setCompassEnabled(false);
		mGroupIdView = (TextView) findViewById(R.id.tv_groupid);
		RelativeLayout groupIdLayout = (RelativeLayout) findViewById(R.id.rl_groupid);
		mSpeakView = (ImageView) findViewById(R.id.iv_speak);
		mRoadBookView = (ImageView) findViewById(R.id.iv_roadbook);
		if (mIsMineRiding) {
			groupIdLayout.setVisibility(View.GONE);
			mSpeakView.setVisibility(View.GONE);
		} else {
			// Shows the group secret that others type to join.
			mGroupIdView.setText("您的小伙伴可通过输入密令" + mGroupSecret + "加入");
			mSpeakView.setOnTouchListener(new PressToSpeakListen());
		}
		mRoadBookView.setOnClickListener(this);
		// The group detail request starts the teammate polling and any road book loading, so a
		// solo ride never polls.
		if (!mIsMineRiding)
			getGroupDetailDataFromServer();
	}

	/**
	 * 设置地图的缩放级别
	 * 
	 * @param value
	 */
	private void setMapZoomTo(float value) {
		// Sets the zoom immediately, without animation; ignored while the map is not yet created.
		try {
			if (mBaiduMap != null) {
				MapStatusUpdate msUpdate = MapStatusUpdateFactory.zoomTo(value);
				mBaiduMap.setMapStatus(msUpdate);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void sendVoice(String filePath, String fileName, String length, boolean isResend) {
		// A missing recording file is dropped without a message.
		if (!(new File(filePath).exists())) {
			return;
		}
		try {
			/** 创建消息 */
			final EMMessage message = EMMessage.createSendMessage(EMMessage.Type.VOICE);
			// 设置组聊天
			message.setChatType(EMMessage.ChatType.GroupChat);
			// 设置接收者(群组id)
			message.setReceipt(mGroupId);

			// The recorder's length is passed as text; a non-numeric value throws here and is
			// caught below, so nothing is sent.
			int len = Integer.parseInt(length);

			// 构建消息体
			VoiceMessageBody body = new VoiceMessageBody(new File(filePath), len);

			message.addBody(body);
			/** 开始发送 */
			EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
				@Override
				public void onSuccess() {
					// runOnUiThread puts the toast on the main thread whichever thread the
					// callback runs on.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(mContext, R.string.send_succ, Toast.LENGTH_SHORT).show();
						}
					});
				}

				@Override
				public void onError(int arg0, final String arg1) {
					runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(mContext, getString(R.string.send_fail) + ",error:"
									+ arg1, Toast.LENGTH_SHORT).show();
						}
					});
				}

				@Override
				public void onProgress(int arg0, String arg1) {

				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 接收地图定位服务发送过来的地图定位信息
	 */
	public void onEventMainThread(BDLocation location) {
		// Each fix is pushed to the map with the latest heading, stored for later heading-only
		// updates and applied to the own marker; events that arrive after onDestroy are dropped by
		// the null map view check.
		if (location == null || mMapView == null) {
			return;
		}
		MyLocationData locData = new MyLocationData.Builder().accuracy(location.getRadius())
				// 此处设置开发者获取到的方向信息,顺时针0-360
				.direction(mXDirection).latitude(location.getLatitude())
				.longitude(location.getLongitude()).build();
		// 信号精确度半径(目前不要在地图标识)
		mCurrentAccracy = location.getRadius();
		mBaiduMap.setMyLocationData(locData);
		mCurrentLantitude = location.getLatitude();
		mCurrentLongitude = location.getLongitude();
		BitmapDescriptor mCurrentMarker = BitmapDescriptorFactory.fromResource(R.drawable.navi_map_gps_locked);
		// The location layer config is rebuilt on every fix so it carries the current follow mode
		// (compass or normal).
		MyLocationConfiguration config = new MyLocationConfiguration(mCurrentMapMode, true,
				mCurrentMarker);
		// 设置自定义的定位时的图标
		mBaiduMap.setMyLocationConfigeration(config);
		// 更新当前位置的marker
		LatLng point = new LatLng(location.getLatitude(), location.getLongitude());
		if (mMySelfMark != null && mMySelfMark.getMarker() != null) {
			mMySelfMark.getMarker().setPosition(point);
		}
		// 第一次定位时,将地图位置移动到当前位置
		if (isFirstLoc) {
			// 设置地图移动到指定经纬度点
			MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(point);
			// 执行设置地图新状态的操作
			if (u != null) {
				mBaiduMap.animateMapStatus(u);
				this.setMapZoomTo(13);
				// 这个标示只是应用在定位的时候
				isFirstLoc = false;
			}
		}
	}

	/** 1.保存数据 */
	public void onEventMainThread(ServiceRecordToViewEvent serviceRecordToViewEvent) {
		// The service sends its whole recorded list each time, so points is replaced rather than
		// appended; each event with at least two points adds a polyline of the full track while
		// recording.
		if (serviceRecordToViewEvent != null) {
			List<LatLng> recordList = serviceRecordToViewEvent.getRecordList();
			if (recordList != null) {
				// 将最新的记录点的数据同步到需要保存服务器的集合中
				points.clear();
				points.addAll(recordList);
				if (recordList.size() > 0) {
					// 2.画记录路线
					LatLng lastPoint = recordList.get(recordList.size() - 1);
					drawMyRoute(recordList, isStartRecord);
					if (mMySelfMark != null && mMySelfMark.getMarker() != null) {
						// The own marker is moved to the newest recorded point so it matches the
						// end of the drawn track.
						mMySelfMark.getMarker().setPosition(lastPoint);
					}
				}
			}
		}
	}

	/** 用户从群组中删除 */
	public void onEventMainThread(QuitGroupEvent quitGroupEvent) {
		// Removal from the group closes this screen; the comment in onDestroy leaves quitting to
		// this event.
		finish();
	}

	/**
	 * 修改群组信息了(群组名----小队名等)
	 * 
	 * @param groupSaveVo
	 */
	public void onEventMainThread(GroupSaveVo groupSaveVo) {
		// Only a non-empty new group name replaces the title.
		if (!TextUtils.isEmpty(groupSaveVo.getGroupName())) {
			mTitleView.setText(groupSaveVo.getGroupName());
		}
	}

	/**
	 * 画出开始点
	 * 
	 * @param points
	 */
	public void drawStart(List<LatLng> points) {
		// Dot centre is the mean of all points, e.g. (30,120) and (32,122) give (31,121); drawn
		// only while recording, errors are logged.
		try {
			LatLng avePoint;
			if (isStartRecord) {
				double myLat = 0;
				double myLng = 0;
				for (LatLng ll : points) {
					myLat += ll.latitude;
					myLng += ll.longitude;
				}
				avePoint = new LatLng(myLat / points.size(), myLng / points.size());
				options = new DotOptions().center(avePoint).color(roadBookColor).radius(15);
				mBaiduMap.addOverlay(options);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A polyline needs at least two points, so a single point or a stopped recording draws
	 * nothing.
	 */
	protected void drawMyRoute(List<LatLng> points, boolean canDrow) {
		try {
			if (canDrow && points.size() > 1) {
				OverlayOptions options = new PolylineOptions()
						.color(getResources().getColor(R.color.record_line_color))
						.width(getResources().getInteger(R.integer.record_line_size))
						.points(points);
				mBaiduMap.addOverlay(options);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Dot centre is the mean of the last five points, e.g. latitudes 30,30,31,31,33 give 31; lists
	 * of five or fewer points draw nothing.
	 */
	protected void drawEnd(List<LatLng> points) {
		LatLng avePoint;
		if (isStartRecord) {
			double myLat = 0;
			double myLng = 0;
			if (points.size() > 5) {
				for (int i = points.size() - 5; i < points.size(); i++) {
					LatLng ll = points.get(i);
					myLat += ll.latitude;
					myLng += ll.longitude;
				}
				avePoint = new LatLng(myLat / 5, myLng / 5);
				options = new DotOptions().center(avePoint).color(0xaaff00ff).radius(15);
				mBaiduMap.addOverlay(options);
			}
		}
	}

	/**
	 * 获取该群组的信息
	 */
	private void getGroupDetailDataFromServer() {
		// The response chain is: store group info, build the member id list, start teammate
		// polling, then load the group's road book if one is set.
		try {
			GetGroupDetailRequestVo requst = new GetGroupDetailRequestVo();
			requst.setVersion("1.0");
			requst.setUser_id(MyApplication.getInstance().getLoginUserId());
			requst.setToken(MyApplication.getInstance().getLoginToken());
			requst.setGroup_no(mGroupList.getGroup_no());
			Gson gson = new Gson();
			String requst_json = gson.toJson(requst);
			StringEntity params = new StringEntity(requst_json, "UTF-8");
			NetHttpClient.post(mContext, "uc/groupDetail", params,
					new AsyncHttpResponseHandler() {
						// This dialog field belongs to the handler and hides the activity's shared
						// mDialog, so onFinish closes only the dialog opened in onStart.
						LoadingDialog mDialog;

						@Override
						public void onStart() {
							mDialog = new LoadingDialog(mContext);
							mDialog.setCanceledOnTouchOutside(false);
							mDialog.show();
							super.onStart();
						}

						@Override
						public void onSuccess(String response) {
							if (TextUtils.isEmpty(response)) {
								Toast.makeText(mContext, getString(R.string.service_error),
										Toast.LENGTH_LONG).show();
							} else {
								Gson gson = new Gson();
								GetGroupDetailResultVo result = gson.fromJson(response,
										GetGroupDetailResultVo.class);
								// A ret_code of "0" marks success; any other code shows the server
								// message and no polling starts.
								if ("0".equals(result.getRet_code())) {
									// 设置群组的信息(用的着的群组用户id信息等等)
									mCurrentGroupInfo = result;
									setCurrentGroupPeopleIds();
									getTeammatesLocationFromServer();
									// A missing road book id counts as 0, and only ids above 0 are
									// loaded, with isImportRoadBook false so the camera is not
									// moved.
									int roadBookId = result.getRoadbook_id() == null ? 0 : result
											.getRoadbook_id();
									// 有导入路线
									if (roadBookId > 0) {
										getRoadBookDetailDataFromServer(roadBookId, false);
									}
								} else {
									Toast.makeText(mContext, result.getRet_msg(), Toast.LENGTH_LONG)
											.show();
								}
							}
						}

						@Override
						public void onFailure(Throwable arg0) {
							Toast.makeText(mContext, getString(R.string.service_error),
									Toast.LENGTH_LONG).show();
							super.onFailure(arg0);
						}

						@Override
						public void onFinish() {
							mDialog.cancel();
							super.onFinish();
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Joins member ids with commas and drops the trailing comma, e.g. users 3, 7 give "3,7,"; then
	 * "3,7"; an empty list leaves the previous value.
	 */
	private void setCurrentGroupPeopleIds() {
		ArrayList<UserList> userLists = mCurrentGroupInfo.getUser_list();
		StringBuilder builder = new StringBuilder();
		for (UserList userList : userLists) {
			builder.append(userList.getUser_id()).append(",");
		}
		if (builder.length() > 0) {
			mCurrentGroupPeopleIds = builder.substring(0, builder.length() - 1).toString();
			MyLogUtil.e(TAG, "mCurrentGroupPeopleIds==============" + mCurrentGroupPeopleIds);
		}
	}

	/**
	 * 2.获取其他成员的位置
	 */
	private void getTeammatesLocationFromServer() {
		// Each request, successful or not, schedules the next one from onFinish after
		// GET_LOCATION_TIME, so one chain of requests runs with about 8 seconds between them.
		try {
			GetLocationRequestVo requst = new GetLocationRequestVo();
			requst.setVersion("1.0");
			requst.setUser_id(MyApplication.getInstance().getLoginUserId());
			requst.setToken(MyApplication.getInstance().getLoginToken());
			requst.setUser_ids(mCurrentGroupPeopleIds);
			Gson gson = new Gson();
			String requst_json = gson.toJson(requst);
			StringEntity params = new StringEntity(requst_json, "UTF-8");
			NetHttpClient.post(mContext, "dp/location/queryCurrentLocation", params,
					new AsyncHttpResponseHandler() {
						@Override
						public void onStart() {
							super.onStart();
						}

						@Override
						public void onSuccess(String response) {
							if (!TextUtils.isEmpty(response)) {
								Gson gson = new Gson();
								GetLocationResultVo result = gson.fromJson(response,
										GetLocationResultVo.class);
								// Non-"0" codes and empty bodies are ignored; the chain still
								// continues from onFinish.
								if ("0".equals(result.ret_code)) {
									updateTeammatesLocationToMap(result);
									// Stored after drawing so reloadMap can rebuild all markers
									// from the last good result.
									mCurrentTermmaterLocationData = result;
								}
							}
						}

						@Override
						public void onFailure(Throwable arg0) {
							super.onFailure(arg0);
						}

						@Override
						public void onFinish() {
							// 8秒钟发送一次
							try {
								mHandler.sendEmptyMessageDelayed(MSG_GET_LOCATION,
										GET_LOCATION_TIME);
							} catch (Exception e) {
								e.printStackTrace();
							}
							super.onFinish();
						}
					});
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Existing markers are matched by user id and moved; new ids get a marker built from the
	 * member's name and head image, labelled with the "myself" string for the logged-in user.
	 */
	private void updateTeammatesLocationToMap(GetLocationResultVo locationResultVo) {
		try {

			List<GetLocationResultVo.Data_list> locationLists = locationResultVo.data_list;
			for (int i = 0; i < locationLists.size(); i++) {
				GetLocationResultVo.Data_list locationList = locationLists.get(i);
				// Coordinates arrive as text; a value that fails to parse throws to the outer
				// catch and ends the loop for the remaining entries.
				LatLng latLng = new LatLng(Double.valueOf(locationList.latitude),
						Double.valueOf(locationList.longitude));
				MyLogUtil.e(TAG, "获取的队友的位置的位置======" + latLng);
				boolean exist = false;
				for (GroupUserMark groupUserMark : mUserMarks) {
					if (locationList.user_id.equals(groupUserMark.getUser_id())) {
						// The user's own marker is not moved here; own fixes and recorded points
						// move it instead.
						if (null != groupUserMark.getMarker()
								&& !groupUserMark.getUser_id().equals(
										MyApplication.getInstance().getLoginUserId()))
							groupUserMark.getMarker().setPosition(latLng);
						exist = true;
						MyLogUtil.e(TAG, "已经存在====" + locationList.user_id);
						break;
					}
				}
				// 不存在
				if (!exist) {
					MyLogUtil.e(TAG, "不存在====" + locationList.user_id);
					// The id must appear in the group detail user list; otherwise currentUser is
					// null and the outer catch ends the loop.
					UserList currentUser = getUserInfoByUserId(locationList.user_id);
					Bitmap iconBitmap;
					if (locationList.user_id.equals(MyApplication.getInstance().getLoginUserId())) {
						iconBitmap = getMarkerBitmap(getString(R.string.myself),
								currentUser.getHead_img());
					} else {
						iconBitmap = getMarkerBitmap(currentUser.getNickname(),
								currentUser.getHead_img());
					}
					MarkerOptions markerOptions = new MarkerOptions().position(latLng).draggable(
							true);
					try {
						// getMarkerBitmap returns null on failure, and the plain marker drawable
						// is used instead.
						if (iconBitmap != null) {
							markerOptions.icon(BitmapDescriptorFactory.fromBitmap(iconBitmap));
						} else {
							markerOptions.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory
									.decodeResource(this.getResources(), R.drawable.ic_marker)));
						}

						Marker marker = (Marker) mBaiduMap.addOverlay(markerOptions);
						// 添加组用户信息
						GroupUserMark groupUserMark = new GroupUserMark();
						groupUserMark.setUser_id(locationList.user_id);
						groupUserMark.setMarker(marker);
						groupUserMark.setMarkerBitmap(iconBitmap);
						mUserMarks.add(groupUserMark);
						if (locationList.user_id.equals(MyApplication.getInstance()
								.getLoginUserId())) {
							// Records which entry is the user's own so location updates can move
							// that marker.
							mMySelfMark = groupUserMark;
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Linear scan of the group detail user list; returns null when the id is not a member.
	 */
	private UserList getUserInfoByUserId(int userid) {
		UserList result = null;
		List<UserList> userLists = mCurrentGroupInfo.getUser_list();
		for (UserList userList : userLists) {
			if (userList.getUser_id() == userid) {
				result = userList;
				break;
			}
		}
		return result;
	}

	/**
	 * 获取组用户的图片
	 * 
	 * @param name
	 * @param iconPath
	 * @return
	 */
	private Bitmap getMarkerBitmap(String name, String iconPath) {
		// Renders the marker_view layout (name plus head image) off-screen: unspecified measure
		// specs let it take its natural size, then the drawing cache is turned into a bitmap; null
		// on any error.
		Bitmap bitmap = null;
		try {
			View addViewContent = View.inflate(mContext, R.layout.marker_view, null);
			TextView nameTextView = (TextView) addViewContent.findViewById(R.id.tv_name);
			nameTextView.setText(name);
			ImageView iconImageView = (ImageView) addViewContent.findViewById(R.id.iv_icon);
			// An empty image path leaves the layout's default image in place.
			if (!TextUtils.isEmpty(iconPath)) {
				MyImageLoaderUtil.getInstance(mContext).getmImageLoader()
						.displayImage(iconPath, iconImageView, MyImageLoaderUtil
								.getInstance(mContext).getmPictureOptions());
			}
			addViewContent.setDrawingCacheEnabled(true);
			addViewContent.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
					View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			addViewContent.layout(0, 0, addViewContent.getMeasuredWidth(),
					addViewContent.getMeasuredHeight());
			addViewContent.buildDrawingCache();
			Bitmap cacheBitmap = addViewContent.getDrawingCache();
			bitmap = Bitmap.createBitmap(cacheBitmap);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * 是否要保存记录到服务器上
	 * 
	 * @param recordLists
	 * @param startTime
	 */
	private void showSaveDataTipsDialog(final List<LatLng> recordLists, final long startTime) {
		// Save uploads the list; declining clears points so the discarded track is not offered
		// again.
		final MyAlertDialog dialog1 = new MyAlertDialog(mContext);
		String mess = getString(R.string.save_tips);
		dialog1.show();
		dialog1.setMessage(mess);
		dialog1.setOkButtonClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				sendRecordDataToServer(recordLists, startTime);
				dialog1.dismiss();
			}
		}, getString(R.string.save));
		dialog1.setCancleButtonClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				points.clear();
				dialog1.dismiss();
			}
		}, getString(R.string.not_save));
	}

	/**
	 * Filled by getRcordDistance as a side effect and read right after in the same background
	 * task, so the distance must be computed before the line data is set.
	 */
	private String needSendToServerDataString = "";

	/**
	 * 服务器保存所有的路线信息
	 */
	private void sendRecordDataToServer(List<LatLng> recordListsPre, long startTime) {
		// JSON is built in an AsyncTask background step and posted from onPostExecute; the dialog
		// opens in onPreExecute and closes in onFinish or in the catch.
		final LoadingDialog mDialog = new LoadingDialog(mContext);
		mDialog.setCanceledOnTouchOutside(false);
		AsyncTask<Object, Void, String> sendRecordDataToServerAysnTask = new AsyncTask<Object, Void, String>() {
			List<LatLng> recordDatas;
			long stTime;

			@Override
			protected void onPreExecute() {
				mDialog.show();
			}

			@Override
			protected String doInBackground(Object... params) {
				String s = null;
				try {
					// Parameters arrive as the points list and the boxed start time, in the order
					// given to execute.
					recordDatas = (List<LatLng>) params[0];
					stTime = (Long) params[1];
					List<List<LatLng>> recordLists = new ArrayList<List<LatLng>>();
					// Wrapped as a single segment; getRcordDistance accepts several segments.
					recordLists.add(recordDatas);
					SendRecordDataRequestVo requst = new SendRecordDataRequestVo();
					requst.setVersion("1.0");
					requst.setUser_id(MyApplication.getInstance().getLoginUserId());
					requst.setToken(MyApplication.getInstance().getLoginToken());
					// Total metres between consecutive points; also writes
					// needSendToServerDataString used a few lines below.
					double distance = getRcordDistance(recordLists);
					// Whole seconds since the recording start time from preferences.
					int time = getTime(stTime);
					requst.setDistance((int) distance);
					requst.setCalorile(0);
					requst.setDuration(time);
					// Average speed in km/h from the metres and seconds above.
					requst.setAvg_speed((float) getAverageVelocity(distance, time));
					// Start and end times are formatted in the device's default time zone.
					SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					requst.setStart_time(format.format(stTime));
					requst.setEnd_time(format.format(new Date()));
					// Filled a few lines above by getRcordDistance.
					requst.setLine_data(needSendToServerDataString);
					Gson gson = new Gson();
					s = gson.toJson(requst);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return s;
			}

			@Override
			protected void onPostExecute(String result) {
				try {
					// The catch covers failures before the request is issued, closing the dialog
					// that onFinish would otherwise close.
					StringEntity params = new StringEntity(result, "UTF-8");
					NetHttpClient.post(mContext, "dp/location/lineReport", params,
							new AsyncHttpResponseHandler() {
								@Override
								public void onStart() {
									super.onStart();
								}

								@Override
								public void onSuccess(String response) {
									if (TextUtils.isEmpty(response)) {
										Toast.makeText(mContext,
												getString(R.string.service_error),
												Toast.LENGTH_LONG).show();
									} else {
										Gson gson = new Gson();
										RegistResultVo result = gson.fromJson(response,
												RegistResultVo.class);
										if ("0".equals(result.getRet_code())) {
											Toast.makeText(mContext,
													getString(R.string.save_succ),
													Toast.LENGTH_LONG).show();
											// After a confirmed save the uploaded points are
											// dropped.
											points.clear();
										} else {
											Toast.makeText(mContext, result.getRet_msg(),
													Toast.LENGTH_LONG).show();
										}
									}
								}

								@Override
								public void onFailure(Throwable arg0) {
									Toast.makeText(mContext, getString(R.string.service_error),
											Toast.LENGTH_LONG).show();
									super.onFailure(arg0);
								}

								@Override
								public void onFinish() {
									mDialog.cancel();
									super.onFinish();
								}
							});
				} catch (Exception e) {
					mDialog.cancel();
					Toast.makeText(mContext, getString(R.string.service_error), Toast.LENGTH_LONG)
							.show();
					e.printStackTrace();
				}
			}
		};
		sendRecordDataToServerAysnTask.execute(recordListsPre, startTime);
	}

	/**
	 * 获取总距离
	 * 
	 * @param recordLists
	 * @return
	 */
	private double getRcordDistance(List<List<LatLng>> recordLists) {
		// Sums distances between neighbours and writes "lng:lat" pairs joined by commas, segments
		// ended by "|", e.g. A,B,C gives "a,b,c|" and then the last "|" is cut.
		double distance = 0;
		LatLng preLatLng, nextLatLng;
		double distanceItem;
		StringBuilder dataString = new StringBuilder();
		for (List<LatLng> latLngs : recordLists) {
			for (int i = 0; i < latLngs.size(); i++) {
				preLatLng = latLngs.get(i);
				if (i < latLngs.size() - 1) {
					nextLatLng = latLngs.get(i + 1);
					distanceItem = DistanceUtil.getDistance(preLatLng, nextLatLng);
					distance += distanceItem;
				}
				// 需要发送给服务器的数据
				dataString.append(preLatLng.longitude).append(":").append(preLatLng.latitude);
				// The last point of a segment ends with "|" so segments can be told apart in one
				// string.
				if (i == latLngs.size() - 1) {
					dataString.append("|");
				} else {
					dataString.append(",");
				}
			}
		}
		needSendToServerDataString = dataString.substring(0, dataString.length() - 1);
		return distance;
	}

	/**
	 * 总耗时(秒)
	 * 
	 * @param startTime
	 * @return
	 */
	private int getTime(long startTime) {
		// Truncates to whole seconds, e.g. 125 900 ms elapsed gives 125.
		long timeNow = System.currentTimeMillis();
		int time = (int) ((timeNow - startTime) / 1000);
		return time;
	}

	/**
	 * 平均速度
	 * 
	 * @param distance
	 * @param time
	 * @return
	 */
	private double getAverageVelocity(double distance, int time) {
		// km/h from metres and seconds, e.g. 5000 m in 1200 s: 5 km / 1200 s × 3600 = 15; zero or
		// negative inputs and results below 0.001 give 0.
		double result = 0;
		if (distance > 0 && time > 0) {
			double distanceKm = distance / 1000;
			double resultM = distanceKm / time;
			result = resultM * 60 * 60;
			if (result < 0.001) {
				result = 0;
			}
		}
		return result;
	}

	/**
	 * A road book chosen for a group is first imported into the group on the server; on a solo
	 * ride its detail is fetched directly; both paths then centre on the route start.
	 */
	public void onEventMainThread(RoadBookListResultVo.Data_list data_list) {
		if (!mIsMineRiding) {
			synchRoadBookFromImport(data_list.getRoadbook_id());
		} else {
			getRoadBookDetailDataFromServer(data_list.getRoadbook_id(), true);
		}
	}

	/**
	 * 在小队中导入路书
	 */
	private void synchRoadBookFromImport(int roadBookId) {
		// Negative ids are rejected with a message; 0 is sent on.
		if (roadBookId < 0) {
			Toast.makeText(mContext, getString(R.string.road_book_not_exist), Toast.LENGTH_SHORT)
					.show();
			return;
		}
		try {
			ImportRoadBookRequestVo requst = new ImportRoadBookRequestVo();
			requst.setVersion("1.0");
			requst.setUser_id(MyApplication.getInstance().getLoginUserId());
			requst.setToken(MyApplication.getInstance().getLoginToken());
			requst.setRoadbook_id(roadBookId);
			requst.setGroup_no(mGroupList.getGroup_no());
			Gson gson = new Gson();
			String requst_json = gson.toJson(requst);
			StringEntity params = new StringEntity(requst_json, "UTF-8");
			NetHttpClient.post(mContext, "dp/location/roadBookImport", params,
					new AsyncHttpResponseHandler() {
						@Override
						public void onStart() {
							// The shared dialog is reused and stays open on success, because the
							// detail request started next closes it in its own onFinish.
							if (mDialog == null) {
								mDialog = new LoadingDialog(mContext);
								mDialog.setCanceledOnTouchOutside(false);
							}
							mDialog.show();
							super.onStart();
						}

						@Override
						public void onSuccess(String response) {
							if (TextUtils.isEmpty(response)) {
								Toast.makeText(mContext, getString(R.string.service_error),
										Toast.LENGTH_LONG).show();
								mDialog.cancel();
							} else {
								Gson gson = new Gson();
								RegistResultVo result = gson.fromJson(response,
										RegistResultVo.class);
								if ("0".equals(result.getRet_code())) {
									// The import succeeded, so the route itself is fetched and
									// drawn with the camera moved to its start.
									getRoadBookDetailDataFromServer(roadBookId, true);
								} else {
									Toast.makeText(mContext, result.getRet_msg(), Toast.LENGTH_LONG)
											.show();
									mDialog.cancel();
								}
							}
						}

						@Override
						public void onFailure(Throwable arg0) {
							Toast.makeText(mContext, getString(R.string.service_error),
									Toast.LENGTH_LONG).show();
							mDialog.cancel();
							super.onFailure(arg0);
						}

						@Override
						public void onFinish() {
							// The dialog is not closed here; success hands it on to the detail
							// request, and the error paths above close it.
							super.onFinish();
						}
					});
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 按照路书id获取路线信息
	 * 
	 * @param roadBookId
	 * @param isImportRoadBook
	 *            true:同步导入的路线
	 */
	private void getRoadBookDetailDataFromServer(int roadBookId, final boolean isImportRoadBook) {
		// Fetches the waypoints of one road book and hands them to initRoadBook; isImportRoadBook
		// true moves the camera to the route start.
		if (roadBookId < 0) {
			Toast.makeText(mContext, getString(R.string.road_book_not_exist), Toast.LENGTH_SHORT)
					.show();
			return;
		}
		try {
			GetRoadBookDetailRequestVo requst = new GetRoadBookDetailRequestVo();
			requst.setVersion("1.0");
			requst.setUser_id(MyApplication.getInstance().getLoginUserId());
			requst.setToken(MyApplication.getInstance().getLoginToken());
			requst.setRoadbook_id(roadBookId);
			Gson gson = new Gson();
			String requst_json = gson.toJson(requst);
			StringEntity params = new StringEntity(requst_json, "UTF-8");
			NetHttpClient.post(mContext, "dp/location/roadBookDetail", params,
					new AsyncHttpResponseHandler() {
						@Override
						public void onStart() {
							if (mDialog == null) {
								mDialog = new LoadingDialog(mContext);
								mDialog.setCanceledOnTouchOutside(false);
							}
							mDialog.show();
							super.onStart();
						}

						@Override
						public void onSuccess(String response) {
							if (TextUtils.isEmpty(response)) {
								Toast.makeText(mContext, getString(R.string.service_error),
										Toast.LENGTH_LONG).show();
							} else {
								Gson gson = new Gson();
								RoadBookDetailVo result = gson.fromJson(response,
										RoadBookDetailVo.class);
								if ("0".equals(result.getRet_code())) {
									initRoadBook(result, isImportRoadBook);
								} else {
									Toast.makeText(mContext, result.getRet_msg(), Toast.LENGTH_LONG)
											.show();
								}
							}
						}

						@Override
						public void onFailure(Throwable arg0) {
							Toast.makeText(mContext, getString(R.string.service_error),
									Toast.LENGTH_LONG).show();
							super.onFailure(arg0);
						}

						@Override
						public void onFinish() {
							// Closes the shared dialog whether it was opened here or left open by
							// the import request.
							mDialog.cancel();
							super.onFinish();
						}
					});
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 开始画路线,并且给自己定位(两种情况 1.刚导入路线 2.刚进入地图页面)
	 * 
	 * @param result
	 * @param isImportRoadBook
	 */
	private void initRoadBook(RoadBookDetailVo result, boolean isImportRoadBook) {
		// Replaces any earlier road book: the map is cleared and redrawn when waypoints exist,
		// then both waypoint lists are rebuilt from the response in order.
		try {
			// 清空保存所有的路线点的数据
			if (importRoadBookData.size() > 0) {
				// 1.清空地图,重新绘制,防止遮盖
				reloadMap();
			}
			importRoadBookData.clear();
			// 清除以前的数据
			this.mNavigationDataLatLngs.clear();
			List<RoadBookDetailVo.Data_list> data_lists = result.getData_list();
			for (RoadBookDetailVo.Data_list item : data_lists) {
				LatLng latLng = new LatLng(Double.valueOf(item.getLatitude()),
						Double.valueOf(item.getLongitude()));
				importRoadBookData.add(latLng);
				// Converted points that come back null are skipped, so the navigation list can be
				// shorter than the waypoint list.
				BDLocation navigationPoint = this.changeLocationToNavigationLocation(latLng);
				if (navigationPoint != null) {
					this.mNavigationDataLatLngs.add(navigationPoint);
				}
			}
			this.refreshRoute(isImportRoadBook);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 将导航的地图坐标转换为导航坐标
	 * 
	 * @param latLng
	 * @return
	 */
	private BDLocation changeLocationToNavigationLocation(LatLng latLng) {
		// Converts one map point with LocationClient using the coordinate type tag below; the
		// results are later sent to navigation as GCJ02 nodes.
		BDLocation bdLocStartBefore = new BDLocation();
		bdLocStartBefore.setLatitude(latLng.latitude);
		bdLocStartBefore.setLongitude(latLng.longitude);
		BDLocation bdLocStartAfter = LocationClient.getBDLocationInCoorType(bdLocStartBefore,
				"bd09ll2gcj");
		return bdLocStartAfter;
	}

	/**
	 * 清空地图,然后重新initroad画路线
	 * 
	 * @throws Exception
	 */
	private void reloadMap() throws Exception {
		// Clearing the map removes every overlay, including teammate markers, so mUserMarks is
		// emptied and the markers are recreated from the last teammate result; the own track is
		// redrawn first.
		this.mBaiduMap.clear();
		// 画自己路线(可能有正在记录的路线)
		this.drawMyRoute(points, isStartRecord);
		// 画小伙伴信息(可能有位置信息)
		this.mUserMarks.clear();
		if (this.mCurrentTermmaterLocationData != null) {
			this.updateTeammatesLocationToMap(mCurrentTermmaterLocationData);
		}
	}

	/**
	 * 获取导航的顶点路线图
	 * 
	 * @param isImportRoadBook
	 */
	private void refreshRoute(final boolean isImportRoadBook) {
		// The route planning utility calls back with the planned path, which is drawn then;
		// waypoint markers are added right away without waiting for that callback.
		try {
			BaiDuSearchRoutePlanUtil baiDuSearchRoutePlanUtil = BaiDuSearchRoutePlanUtil
					.getInstance(mContext);
			baiDuSearchRoutePlanUtil.setData(importRoadBookData, BaiDuSearchRoutePlanUtil.TypeM.DRIVE,
					new BaiDuSearchRoutePlanUtil.DataCallBack() {
						@Override
						public void Callback(List<LatLng> result, int distance) {
							drawRoute(result, isImportRoadBook);
							// The navigation button is shown only when at least one waypoint
							// converted for navigation.
							if (mNavigationDataLatLngs.size() > 0) {
								findViewById(R.id.btn_navigation_view).setVisibility(View.VISIBLE);
							} else {
								findViewById(R.id.btn_navigation_view).setVisibility(View.GONE);
							}
						}
					});
			this.addAllMarker();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 绘制路线
	 */
	private void drawRoute(List<LatLng> latLngs, boolean isImportRoadBook) {
		// Paths of fewer than two points draw nothing and hide the road book location button.
		try {
			if (latLngs.size() >= 2) {
				OverlayOptions ooPolyline = new PolylineOptions()
						.width(getResources().getInteger(R.integer.road_book_line_size))
						.color(getResources().getColor(R.color.road_book_line_color))
						.points(latLngs);
				mBaiduMap.addOverlay(ooPolyline);
				// Zooms to 19; for a fresh import following is turned off before the jump so the
				// camera stays on the route start.
				this.setMapZoomTo(19);
				this.findViewById(R.id.btn_roadbook_location).setVisibility(View.VISIBLE);
				if (isImportRoadBook) {
					this.isMapTouched = true;
					this.isCanFollowing = false;
					this.setMapModeNormal();
					this.animateToFirstLocation(latLngs.get(0));
				}
			} else {
				this.findViewById(R.id.btn_roadbook_location).setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 动画到起始点
	 * 
	 * @param ll
	 */
	private void animateToFirstLocation(LatLng ll) {
		// Null points and null updates are skipped.
		if (ll != null) {
			MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
			if (u != null) {
				mBaiduMap.animateMapStatus(u);
			}
		}
	}

	/**
	 * 添加所有的点
	 */
	private void addAllMarker() {
		// The first waypoint gets the start icon, the last the end icon and the rest the via icon;
		// a single waypoint gets only the start icon.
		MarkerOptions markerOptions;
		for (int i = 0; i < importRoadBookData.size(); i++) {
			LatLng latLng = importRoadBookData.get(i);
			markerOptions = null;
			if (i == 0) {
				markerOptions = new MarkerOptions()
						.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_start))
						.position(latLng).draggable(false);
			} else {
				if (i == importRoadBookData.size() - 1) {
					markerOptions = new MarkerOptions()
							.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_end))
							.position(latLng).draggable(false);
				} else {
					markerOptions = new MarkerOptions()
							.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_via))
							.position(latLng).draggable(false);
				}
			}
			if (markerOptions != null) {
				// 在地图上添加Marker，并显示
				mBaiduMap.addOverlay(markerOptions);
			}
		}
	}

	/**
	 * 地图navigation+++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
	 */
	private String mSDCardPath = null;
	/**
	 * Text of the navigation key check result, set in the init auth callback.
	 */
	private String authinfo = null;

	/**
	 * Navigation-coordinate versions of the road book waypoints, rebuilt in initRoadBook and read
	 * by setNavigationData.
	 */
	private List<BDLocation> mNavigationDataLatLngs = new ArrayList<BDLocation>();

	private BNOuterTTSPlayerCallback mTTSCallback = new BNOuterTTSPlayerCallback() {

		@Override
		public void stopTTS() {
		}

		@Override
		public void resumeTTS() {
		}

		@Override
		public void releaseTTSPlayer() {
		}

		@Override
		public int playTTSText(String speech, int bPreempt) {
			// Speech text is only logged, not spoken.
			MyLogUtil.e("=====ttsText=====", speech);
			return 0;
		}

		@Override
		public void phoneHangUp() {
		}

		@Override
		public void phoneCalling() {
		}

		@Override
		public void pauseTTS() {
		}

		@Override
		public void initTTSPlayer() {
		}

		@Override
		public int getTTSState() {
			// A fixed state value 1 is reported to the navigation SDK.
			return 1;
		}
	};

	/**
	 * 初始化导航布局
	 */
	private void initNavigation() {
		// Navigation is set up only when external storage is mounted and the working directory
		// exists or can be created.
		if (initDirs()) {
			initNavi();
		}
	}

	private boolean initDirs() {
		// Returns false without external storage, which skips navigation setup.
		mSDCardPath = getSdcardDir();
		if (mSDCardPath == null) {
			return false;
		}
		File f = new File(mSDCardPath, "banban");
		if (!f.exists()) {
			try {
				f.mkdirs();
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}
		return true;
	}

	private void initNavi() {

		try {
			// Native libraries are loaded from a folder under external storage, and the SDK is
			// given the storage root and the "banban" folder name.
			BaiduNaviManager.getInstance().setNativeLibraryPath(mSDCardPath + "/BaiduNaviSDK_SO");
			BaiduNaviManager.getInstance().init(this, mSDCardPath, "banban",
					new BaiduNaviManager.NaviInitListener() {
						@Override
						public void onAuthResult(int status, String msg) {
							if (0 == status) {
								authinfo = "key校验成功!";
							} else {
								authinfo = "key校验失败, " + msg;
							}
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
								}

							});
						}

						public void initSuccess() {
						}

						public void initStart() {
						}

						public void initFailed() {
						}
					}, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private String getSdcardDir() {
		// Root of external storage when mounted, otherwise null.
		if (Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
			return Environment.getExternalStorageDirectory().toString();
		}
		return null;
	}

	/**
	 * Bundle key under which NavigationGuideActivity receives the plan nodes.
	 */
	public static final String ROUTE_PLAN_NODE = "routePlanNode";

	/**
	 * Full node list passed to the guide screen; the list given to launchNavigator is capped.
	 */
	List<BNRoutePlanNode> mPlanNodelist = new ArrayList<BNRoutePlanNode>();

	ProgressDialog mNavigationTipsDialog = null;

	/**
	 * Builds GCJ02 plan nodes from the converted waypoints and launches route planning when at
	 * least two exist; a progress dialog stays up until the listener reports the result.
	 */
	private void setNavigationData(int type) {
		if (BaiduNaviManager.isNaviInited()) {
			List<BNRoutePlanNode> list = new ArrayList<BNRoutePlanNode>();
			mPlanNodelist.clear();
			for (BDLocation bdLocation : this.mNavigationDataLatLngs) {
				if (bdLocation != null) {
					BNRoutePlanNode node = new BNRoutePlanNode(bdLocation.getLongitude(),
							bdLocation.getLatitude(), null, null,
							BNRoutePlanNode.CoordinateType.GCJ02);
					if (node != null) {
						// The size check runs before add, so up to six nodes go to launchNavigator
						// while every node goes to mPlanNodelist.
						if (list.size() <= 5) {
							list.add(node);
						}
						mPlanNodelist.add(node);
					}
				}
			}
			// One node or none cannot form a route, so nothing is launched and no dialog is shown.
			if (list.size() > 1) {
				if (mNavigationTipsDialog == null) {
					mNavigationTipsDialog = new ProgressDialog(this.mContext);
					mNavigationTipsDialog.setMessage("正在初始化导航");
				}
				mNavigationTipsDialog.show();
				BaiduNaviManager.getInstance().launchNavigator(this, list,
						1, true, new DemoRoutePlanListener(
								list.get(0), type));
			}
		} else {
			// Shown when the navigation SDK has not finished initialising, including when external
			// storage was missing.
			Toast.makeText(this.mContext, "导航初始化失败", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Route planning result handler: it always closes the progress dialog, and for type 2 it opens
	 * the guide screen with the full node list.
	 */
	public class DemoRoutePlanListener implements BaiduNaviManager.RoutePlanListener {

		private BNRoutePlanNode mBNRoutePlanNode = null;

		private int mType = 1;

		public DemoRoutePlanListener(BNRoutePlanNode node, int type) {
			mBNRoutePlanNode = node;
			mType = type;
		}

		@Override
		public void onJumpToNavigator() {
			if (mNavigationTipsDialog != null && mNavigationTipsDialog.isShowing()) {
				mNavigationTipsDialog.dismiss();
			}
			if (mType == 2) {
				NavigationPlanNodes navigationPlanNodes = new NavigationPlanNodes();
				navigationPlanNodes.setPlanNodelist(mPlanNodelist);
				Intent intent = new Intent(mContext, NavigationGuideActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable(ROUTE_PLAN_NODE, navigationPlanNodes);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		}

		@Override
		public void onRoutePlanFailed() {
			Toast.makeText(GroupMapActivity.this.mContext, "获取导航路线失败", Toast.LENGTH_SHORT).show();
			if (mNavigationTipsDialog != null && mNavigationTipsDialog.isShowing()) {
				mNavigationTipsDialog.dismiss();
			}
		}

	}

	ServiceConnection conn = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
		}

		public void onServiceDisconnected(ComponentName name) {
		};
	};

	/**
	 * 地图navigation---------------------------------------------------------------
	 */

	class PressToSpeakListen implements View.OnTouchListener {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Press and hold records, release sends; returning true from ACTION_DOWN is what makes
			// the view receive the move and up events.
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// 判断是否支持SD卡...
				if (!CommonUtils.isExitsSdcard()) {
					String st4 = getResources()
							.getString(R.string.Send_voice_need_sdcard_support);
					Toast.makeText(mContext, st4, Toast.LENGTH_SHORT).show();
					return false;
				}
				try {
					v.setPressed(true);
					wakeLock.acquire();
					voiceRecorder.startRecording(null, mGroupId, getApplicationContext());
					SpeakDialog.getInstance(mContext).show();
				} catch (Exception e) {
					e.printStackTrace();
					v.setPressed(false);
					if (wakeLock.isHeld())
						wakeLock.release();
					if (voiceRecorder != null)
						voiceRecorder.discardRecording();
					Toast.makeText(mContext, R.string.recoding_fail, Toast.LENGTH_SHORT).show();
					return false;
				}
				return true;
			case MotionEvent.ACTION_MOVE: {
				return true;
			}
			case MotionEvent.ACTION_UP:
				SpeakDialog.getInstance(mContext).dismiss();
				v.setPressed(false);
				if (wakeLock.isHeld())
					wakeLock.release();
				// Releasing with the finger above the button's top edge (negative y) cancels the
				// message instead of sending it.
				if (event.getY() < 0) {
					// discard the recorded audio.
					voiceRecorder.discardRecording();

				} else {
					// stop recording and send voice file
					String st1 = getResources().getString(R.string.Recording_without_permission);
					String st2 = getResources().getString(R.string.The_recording_time_is_too_short);
					String st3 = getResources()
							.getString(R.string.send_failure_please);
					try {
						// A positive length is sent; -1011 shows the st1 message; zero and other
						// negative values show the too-short message.
						int length = voiceRecorder.stopRecoding();
						if (length > 0) {
							sendVoice(voiceRecorder.getVoiceFilePath(),
									voiceRecorder.getVoiceFileName(mGroupId),
									Integer.toString(length), false);
							// 友盟统计
							MobclickAgent.onEvent(mContext, "10302");
						} else if (length == -1011) {
							Toast.makeText(getApplicationContext(), st1, Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(getApplicationContext(), st2, Toast.LENGTH_SHORT).show();
						}
					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(mContext, st3, Toast.LENGTH_SHORT)
								.show();
					}
				}
				return true;
			default:
				// Any other action, such as a cancelled gesture, discards the recording.
				SpeakDialog.getInstance(mContext).dismiss();
				// As on a release, the button and the wake lock are let go.
				v.setPressed(false);
				if (wakeLock.isHeld())
					wakeLock.release();
				if (voiceRecorder != null)
					voiceRecorder.discardRecording();
				return false;
			}
		}
	}

	/**
	 * Created on the activity's thread, so both message types run their work on the main thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_GET_LOCATION:
				getTeammatesLocationFromServer();
				break;
			case MSG_GET_RECORD_DATA:
				// Asks the recording service to push its data; sent once from onCreate.
				EventBus.getDefault().post(new RecordUpdateViewDataEvent());
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 地图定位模式
	 */
	private MyLocationConfiguration.LocationMode mCurrentMapMode = MyLocationConfiguration.LocationMode.COMPASS;

	/** 设置地图模式 */
	private void setMapMode() {
		// Rebuilds the location layer config with the current mode; the fix and heading handlers
		// rebuild it again with their own marker icon.
		mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(mCurrentMapMode, true,
				mCurrentMarker));
	}

	private void setMapModeCompass() {

		// Compass mode follows the user and rotates the map to the heading.
		mCurrentMapMode = MyLocationConfiguration.LocationMode.COMPASS;
		this.setMapMode();
	}

	private void setMapModeNormal() {
		// Normal mode stops both centring and rotating, so the user can pan freely.
		mCurrentMapMode = MyLocationConfiguration.LocationMode.NORMAL;
		this.setMapMode();
	}

	/**
	 * 地图是否被触碰了
	 */
	private boolean isMapTouched = false;

	/**
	 * 设置地图是否跟随自己移动
	 */
	private boolean isCanFollowing = true;

	/**
	 * 监听地图触碰
	 */
	private void onMapTouch() {
		// Any touch sets the flag; only a touch followed by a camera move turns following off, in
		// onMapStatusChange.
		mBaiduMap.setOnMapTouchListener(new BaiduMap.OnMapTouchListener() {

			@Override
			public void onTouch(MotionEvent arg0) {
				isMapTouched = true;
			}
		});
	}

	BitmapDescriptor mCurrentMarker;
	OverlayOptions options;

	/**
	 * 监听地图状态的变化
	 */
	private void onMapStatusChange() {
		// Compares the camera target at the start of a change with the current one, so zoom or
		// rotation alone does not end following.
		mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
			LatLng startLng, finishLng;

			/**
			 * 地图状态改变中,被触碰后移动则不再跟随
			 */
			@Override
			public void onMapStatusChange(MapStatus arg0) {
				// onMapStatusChangeStart sets startLng before changes arrive; a moved target after
				// a touch switches to normal mode, while programmatic moves after the flag is
				// cleared keep following.
				finishLng = arg0.target;
				if (startLng.latitude != finishLng.latitude
						|| startLng.longitude != finishLng.longitude) {
					if (isMapTouched) {
						isCanFollowing = false;
						setMapModeNormal();
					}
				}
			}

			/**
			 * 地图状态改变开始
			 * 
			 * @param arg0
			 *            地图状态改变开始时的地图状态
			 */
			@Override
			public void onMapStatusChangeStart(MapStatus arg0) {
				startLng = arg0.target;
			}

			/**
			 * 地图状态改变结束
			 * 
			 * @param arg0
			 *            地图状态改变结束后的地图状态
			 */
			@Override
			public void onMapStatusChangeFinish(MapStatus arg0) {
			}

		});
	}

	/**
	 * 监听方向的变化
	 */
	private void initOritationListener() {
		// Each heading change rebuilds the location data from the last stored fix, so before the
		// first fix it places the location at 0,0.
		myOrientationListener = new MyOrientationListener(getApplicationContext());
		myOrientationListener
				.setOnOrientationListener(new MyOrientationListener.OnOrientationListener() {
					@Override
					public void onOrientationChanged(float x) {
						// 修改方向值并设置图标
						mXDirection = (int) x;
						MyLocationData locData = new MyLocationData.Builder()
								.accuracy(mCurrentAccracy)
								// 此处设置开发者获取到的方向信息，顺时针0-360
								.direction(mXDirection).latitude(mCurrentLantitude)
								.longitude(mCurrentLongitude).build();
						mBaiduMap.setMyLocationData(locData);
						BitmapDescriptor mCurrentMarker = BitmapDescriptorFactory
								.fromResource(R.drawable.navi_map_gps_locked);
						MyLocationConfiguration config = new MyLocationConfiguration(mCurrentMapMode, true,
								mCurrentMarker);
						// 设置自定义的定位时的图标
						mBaiduMap.setMyLocationConfigeration(config);
					}
				});
	}

	private MyOrientationListener myOrientationListener;

	/**
	 * The orientation sensor runs only while the screen is visible.
	 */
	protected void onStart() {
		super.onStart();
		if (this.myOrientationListener != null) {
			myOrientationListener.start();
		}
	}

	/**
	 * Stops the sensor when the screen is hidden; onStart starts it again.
	 */
	protected void onStop() {
		super.onStop();
		if (this.myOrientationListener != null) {
			myOrientationListener.stop();
		}
	}
}
