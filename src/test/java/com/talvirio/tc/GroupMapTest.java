/*
 * Robolectric tests for the group map screen, GroupService, road book import and navigation, run
 * against the stub AppServer. open() builds the map's intent from a GroupList parsed from JSON:
 * either group 周末骑行 (group_no 1, chat hx1) or the personal 我自己 row. runService() builds the
 * service the map started, and fix() then feeds GPS locations through the LocationManager shadow.
 * Results are read from the Baidu map's overlays, picked by options type, colour and draggable
 * flag. They are also read from toasts and intents, and from server state under its lock through
 * read().
 */
package com.talvirio.tc;

import static android.view.MotionEvent.*;
import static android.view.View.*;
import static com.baidu.mapapi.map.MyLocationConfiguration.LocationMode.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.baidu.navisdk.adapter.BaiduNaviManager;
import com.google.gson.Gson;
import com.talvirio.tc.service.GroupService;
import com.talvirio.tc.stubserver.AppServer;
import com.talvirio.tc.utils.SharedPreferencesUtils;
import com.talvirio.tc.view.dialog.MyAlertDialog;
import com.talvirio.tc.vo.GroupList;
import com.talvirio.tc.vo.NavigationPlanNodes;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class GroupMapTest extends AppTestBase {
	/**
	 * The test application, used for services, system services and resources.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Timestamp of the last simulated location in ms, starting at 0. Each fix() adds 4000, so
	 * locations are 4 s apart whatever the wall clock does.
	 */
	private long fixTime;

	// Tapping a group row opens its map with the secret bar and starts GroupService; 我自己 opens a personal ride.
	@Test
	public void openRide() {
		MyMainActivity main = start(MyMainActivity.class, null);
		ListView list = (ListView) main.findViewById(R.id.lv_group);
		// Waits until the server group follows 我自己.
		until(() -> list.getCount() > 1);
		tap(list, 1);
		// The recorded intent is built into a real activity.
		GroupMapActivity a = start(GroupMapActivity.class, started(main));
		assertEquals("周末骑行", text(a, R.id.tv_title));
		// tv_groupid shows the group's secret.
		assertTrue(text(a, R.id.tv_groupid).contains("123456"));
		// A group map starts GroupService with the chat id as groupId.
		Intent s = shadowOf(app).getNextStartedService();
		assertEquals(GroupService.class.getName(), s.getComponent().getClassName());
		assertEquals("hx1", s.getStringExtra("groupId"));
		tap(list, 0);
		// The personal ride hides the secret bar, the talk button and the right icon.
		GroupMapActivity me = start(GroupMapActivity.class, started(main));
		for (int id : new int[] { R.id.rl_groupid, R.id.iv_speak, R.id.iv_right_icon })
			assertEquals(GONE, me.findViewById(id).getVisibility());
	}

	// A teammate's uploaded location becomes a marker that moves on the 8 s poll; own fixes show and are uploaded.
	@Test
	public void seeTeammates() {
		// User 1002, the other member, has a position before the map opens.
		setLocation(1002, "30.25", "120.15");
		GroupMapActivity a = open(true);
		// The teammate is found as the marker with draggable options; see mate().
		until(() -> mate(a) != null && mate(a).getPosition().latitude == 30.25);
		assertEquals(120.15, mate(a).getPosition().longitude, 0);
		setLocation(1002, "30.26", "120.16");
		// Each round moves the looper clock 1 s, so the 8 s poll comes within a few rounds.
		until(() -> {
			later(1000);
			return mate(a).getPosition().latitude == 30.26;
		});
		runService();
		// The own location becomes the map's location data and is uploaded for 1001 as the strings
		// 30.27 and 120.17.
		fix(30.27, 120.17);
		assertEquals(30.27, map(a).getLocationData().latitude, 0);
		assertEquals(120.17, map(a).getLocationData().longitude, 0);
		until(() -> read(() -> "30.27".equals(server().user(1001).latitude)
				&& "120.17".equals(server().user(1001).longitude)));
	}

	// Recording draws the track; saving stores distance, duration, speed and line_data.
	@Test
	public void recordRide() {
		GroupMapActivity a = open(false);
		runService();
		// Start of the ride in wall time; the stored duration cannot exceed the seconds since
		// then.
		long t0 = System.currentTimeMillis();
		click(a, R.id.iv_roadbook);
		assertEquals(str(R.string.record_line_ing), ShadowToast.getTextOfLatestToast());
		List<LatLng> pts = new ArrayList<LatLng>();
		double distance = 0;
		StringBuilder line = new StringBuilder();
		// Twelve points, stepping 0.001 in latitude and 0.0005 in longitude. The expected distance
		// sums DistanceUtil over neighbours, and the expected line joins lng:lat pairs with
		// commas, from the same doubles so rounding matches.
		for (int i = 0; i < 12; i++) {
			LatLng p = new LatLng(30.25 + i * 0.001, 120.15 + i * 0.0005);
			if (i > 0) distance += DistanceUtil.getDistance(pts.get(i - 1), p);
			line.append(i > 0 ? "," : "").append(p.longitude).append(":").append(p.latitude);
			pts.add(p);
			fix(p.latitude, p.longitude);
		}
		// A real 1.5 s wait before reading the track, which also makes the ride last at least one
		// second.
		sleep(1500);
		// The newest polyline in record_line_color is the current track.
		List<PolylineOptions> track = lines(a, R.color.record_line_color);
		assertEquals(line.toString(), join(track.get(track.size() - 1).points));
		// Stopping with 12 points, over the 10-point minimum, shows the save dialog.
		click(a, R.id.iv_roadbook);
		MyAlertDialog d = (MyAlertDialog) ShadowDialog.getLatestDialog();
		d.findViewById(R.id.btn_ok).performClick();
		untilToast(str(R.string.save_succ));
		// Whole seconds since t0, an upper bound for r.duration.
		long seconds = (System.currentTimeMillis() - t0) / 1000;
		AppServer.Ride r = read(() -> server().state.rides.get(0));
		assertEquals(1001, r.user_id);
		// The stored distance is in whole metres, truncated.
		assertEquals((int) distance, r.distance);
		assertEquals(line.toString(), r.line_data);
		assertTrue(r.duration >= 1 && r.duration <= seconds);
		// Speed is km/h, metres/1000 over seconds/3600: 1300 m in 2 s gives 2340.
		assertEquals(distance / 1000 / (r.duration / 3600.0), r.avg_speed, 0.01);
	}

	// The group's road book is drawn as a route with start, via and end markers; navigation shows.
	@Test
	public void groupRoadBook() {
		GroupMapActivity a = open(true);
		// The navigation button shows once the road book has loaded.
		until(() -> a.findViewById(R.id.btn_navigation_view).getVisibility() == VISIBLE);
		// Book 1 is group 1's road book at the start.
		List<LatLng> book = book(1);
		assertEquals(join(book), join(lines(a, R.color.road_book_line_color).get(0).points));
		List<Integer> icons = new ArrayList<Integer>();
		List<LatLng> at = new ArrayList<LatLng>();
		for (Overlay o : map(a).getOverlays()) {
			// The non-draggable markers are exactly the road book's four; the teammate's marker is
			// draggable.
			if (o instanceof Marker && !((MarkerOptions) o.options).draggable) {
				icons.add(((MarkerOptions) o.options).icon.resId);
				at.add(((Marker) o).getPosition());
			}
		}
		// Four points give start, two via and end icons, in point order.
		assertEquals(List.of(R.drawable.ic_start, R.drawable.ic_via, R.drawable.ic_via, R.drawable.ic_end), icons);
		assertEquals(join(book), join(at));
	}

	// A picked road book is imported into the group and drawn; on a personal ride it is only drawn.
	@Test
	public void importRoadBook() {
		GroupMapActivity me = open(false);
		// Row n of the picker is road book n + 1, so row 1 is book 2.
		pick(me, 1);
		until(() -> !lines(me, R.color.road_book_line_color).isEmpty());
		assertEquals(join(book(2)), join(lines(me, R.color.road_book_line_color).get(0).points));
		// A personal ride only draws the book, so group 1 keeps book 1.
		assertEquals(1, (int) read(() -> server().group("1").roadbook_id));
		GroupMapActivity a = open(true);
		until(() -> a.findViewById(R.id.btn_navigation_view).getVisibility() == VISIBLE);
		// On the group map, row 2 imports book 3 and the picker finishes.
		ImportRoadBookActivity imp = pick(a, 2);
		assertTrue(imp.isFinishing());
		until(() -> read(() -> server().group("1").roadbook_id) == 3);
		// Exactly one route line remains, so the old book's line is gone.
		until(() -> lines(a, R.color.road_book_line_color).size() == 1
				&& join(book(3)).equals(join(lines(a, R.color.road_book_line_color).get(0).points)));
	}

	// With an SD card, the voice-only button plans the route, and the navigation view button
	// then opens NavigationGuideActivity with the road book's 4 nodes, once.
	@Test
	public void navigate() {
		// Mounted storage, which the navigator needs in order to start.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		GroupMapActivity a = open(true);
		until(() -> a.findViewById(R.id.btn_navigation_view).getVisibility() == VISIBLE);
		click(a, R.id.btn_only_tts_navigation);
		click(a, R.id.btn_navigation_view);
		Intent i = started(a);
		assertEquals(NavigationGuideActivity.class.getName(), i.getComponent().getClassName());
		NavigationPlanNodes n = (NavigationPlanNodes) i.getSerializableExtra(GroupMapActivity.ROUTE_PLAN_NODE);
		// One node per point of book 1; the first is its start, near (30.259, 120.148).
		assertEquals(4, n.getPlanNodelist().size());
		assertEquals(30.2590, n.getPlanNodelist().get(0).getLatitude(), 0.01);
		assertEquals(120.1480, n.getPlanNodelist().get(0).getLongitude(), 0.01);
		// The guide is built from the extra as it would be on launch.
		start(NavigationGuideActivity.class, i);
	}

	// Holding the talk button 2 s and releasing sends a voice message to the group.
	@Test
	public void pushToTalk() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		GroupMapActivity a = open(true);
		View speak = a.findViewById(R.id.iv_speak);
		// Down inside the button starts recording; later() moves the looper clock 2 s before the
		// up.
		speak.dispatchTouchEvent(touch(ACTION_DOWN, 10, 10));
		later(2000);
		speak.dispatchTouchEvent(touch(ACTION_UP, 10, 10));
		untilToast(str(R.string.send_succ));
		AppServer.Voice v = read(() -> server().state.voices.get(0));
		assertEquals("1001", v.from);
		assertEquals("hx1", v.group_id);
		// A length of 2 matches the 2000 ms that later() advanced.
		assertEquals(2, v.length);
	}

	// My-location, road-book-location, heading from the sensor, and a pan that stops following.
	@Test
	public void mapControls() {
		SensorManager sm = (SensorManager) app.getSystemService(SensorManager.class);
		// Robolectric's sensor manager has no orientation sensor until one is added here.
		shadowOf(sm).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION));
		GroupMapActivity a = open(true);
		until(() -> a.findViewById(R.id.btn_roadbook_location).getVisibility() == VISIBLE);
		runService();
		fix(30.3, 120.2);
		BaiduMap m = map(a);
		// Road book location centres on the book's first point and leaves follow mode for NORMAL.
		click(a, R.id.btn_roadbook_location);
		assertEquals("(30.259, 120.148)", m.getMapStatus().target.toString());
		assertEquals(NORMAL, m.getLocationConfigeration().locationMode);
		// My location centres on the last simulated location and switches to COMPASS.
		click(a, R.id.btn_mylocation);
		assertEquals("(30.3, 120.2)", m.getMapStatus().target.toString());
		assertEquals(COMPASS, m.getLocationConfigeration().locationMode);
		// 90 is more than one degree from the listener's starting 0, so MyOrientationListener
		// passes it on and it becomes the location direction.
		shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(sm.getDefaultSensor(Sensor.TYPE_ORIENTATION)).setValues(new float[] { 90, 0, 0 }).build());
		assertEquals(90, m.getLocationData().direction, 0);
		View mv = a.findViewById(R.id.bmapView);
		// A drag from (100,100) to (150,180) pans away and ends following.
		mv.dispatchTouchEvent(touch(ACTION_DOWN, 100, 100));
		mv.dispatchTouchEvent(touch(ACTION_MOVE, 150, 180));
		mv.dispatchTouchEvent(touch(ACTION_UP, 150, 180));
		assertNotEquals("(30.3, 120.2)", m.getMapStatus().target.toString());
		assertEquals(NORMAL, m.getLocationConfigeration().locationMode);
	}

	// Rule: a road book the server does not know shows the server's message, on opening and on import.
	@Test
	public void missingRoadBook() {
		// Group 1 points at road book 99, which the server does not have.
		read(() -> server().group("1").roadbook_id = 99);
		GroupMapActivity a = open(true);
		untilToast("路书不存在");
		assertTrue(lines(a, R.color.road_book_line_color).isEmpty());
		assertEquals(GONE, a.findViewById(R.id.btn_navigation_view).getVisibility());
		// Cleared, so the next wait cannot match the first toast.
		ShadowToast.reset();
		click(a, R.id.iv_right_icon2);
		ImportRoadBookActivity imp = start(ImportRoadBookActivity.class, started(a));
		ListView l = (ListView) imp.findViewById(R.id.lv_roadbook);
		until(() -> l.getCount() == 3);
		// Book 3 is removed after the list loaded, so tapping row 2 asks for a missing book.
		read(() -> server().state.road_books.remove(server().roadBook(3)));
		tap(l, 2);
		untilToast("路书不存在");
		// The failed import leaves roadbook_id at 99.
		assertEquals(99, (int) read(() -> server().group("1").roadbook_id));
	}

	// Rule: under 10 points no save dialog; "不保存" discards the track and sends nothing.
	@Test
	public void shortOrUnsavedTrack() {
		GroupMapActivity a = open(false);
		runService();
		click(a, R.id.iv_roadbook);
		// Nine locations, one fewer than the ten the save dialog needs.
		for (int i = 0; i < 9; i++) fix(30.25 + i * 0.001, 120.15);
		click(a, R.id.iv_roadbook);
		assertEquals(str(R.string.record_line_stop), ShadowToast.getTextOfLatestToast());
		// No dialog has been shown in this test.
		assertNull(ShadowDialog.getLatestDialog());
		click(a, R.id.iv_roadbook);
		for (int i = 0; i < 10; i++) fix(30.25 + i * 0.001, 120.15);
		click(a, R.id.iv_roadbook);
		MyAlertDialog d = (MyAlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(str(R.string.save_tips), text(d.findViewById(R.id.tv_message)));
		// Cancel closes the dialog; settle() then gives any stray upload time to appear.
		d.findViewById(R.id.btn_cancel).performClick();
		assertFalse(d.isShowing());
		settle();
		assertTrue(read(() -> server().state.rides.isEmpty()));
	}

	// Rule: with GPS off, record asks to open it; "not open" records anyway.
	@Test
	public void gpsOff() {
		// The GPS provider is off before the map opens.
		shadowOf(app.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		GroupMapActivity a = open(false);
		runService();
		click(a, R.id.iv_roadbook);
		MyAlertDialog d = (MyAlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(str(R.string.open_gps_tips), text(d.findViewById(R.id.tv_message)));
		// Recording waits on the answer to the dialog.
		assertFalse(SharedPreferencesUtils.isRecord(app));
		// Declining to open GPS still starts recording.
		d.findViewById(R.id.btn_cancel).performClick();
		assertEquals(str(R.string.record_line_ing), ShadowToast.getTextOfLatestToast());
		assertTrue(SharedPreferencesUtils.isRecord(app));
	}

	// Rule: more than 5 navigation points, or a navigator not started (no SD card), give their toasts.
	@Test
	public void navigationRefused() {
		// Forces BaiduNaviManager to read as not started.
		ReflectionHelpers.setStaticField(BaiduNaviManager.class, "sInited", false);
		// Book 3 has more than five points, so the size check refuses first.
		read(() -> server().group("1").roadbook_id = 3);
		GroupMapActivity a = open(true);
		until(() -> a.findViewById(R.id.btn_navigation_view).getVisibility() == VISIBLE);
		click(a, R.id.btn_navigation_view);
		assertEquals(str(R.string.navigation_data_size_so_big), ShadowToast.getTextOfLatestToast());
		// Book 1's four points pass the size check, so the not-started toast shows.
		read(() -> server().group("1").roadbook_id = 1);
		GroupMapActivity b = open(true);
		until(() -> b.findViewById(R.id.btn_navigation_view).getVisibility() == VISIBLE);
		click(b, R.id.btn_navigation_view);
		assertEquals("导航初始化失败", ShadowToast.getTextOfLatestToast());
		assertNull(started(a));
		assertNull(started(b));
	}

	// Rule: push to talk released above the button is discarded, under a second is too short, no SD card refused.
	@Test
	public void pushToTalkRefused() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		GroupMapActivity a = open(true);
		View speak = a.findViewById(R.id.iv_speak);
		speak.dispatchTouchEvent(touch(ACTION_DOWN, 10, 10));
		later(2000);
		// An up at y -50, above the button, discards the recording with no toast.
		speak.dispatchTouchEvent(touch(ACTION_UP, 10, -50));
		assertNull(ShadowToast.getTextOfLatestToast());
		speak.dispatchTouchEvent(touch(ACTION_DOWN, 10, 10));
		// 500 ms is under the one-second minimum.
		later(500);
		speak.dispatchTouchEvent(touch(ACTION_UP, 10, 10));
		assertEquals(str(R.string.The_recording_time_is_too_short), ShadowToast.getTextOfLatestToast());
		// Without storage, the down event is refused at once.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		speak.dispatchTouchEvent(touch(ACTION_DOWN, 10, 10));
		assertEquals(str(R.string.Send_voice_need_sdcard_support), ShadowToast.getTextOfLatestToast());
		settle();
		assertTrue(read(() -> server().state.voices.isEmpty()));
	}

	/**
	 * true gives 周末骑行's row; false gives 我自己 with an empty group_no, a null chat id and secret,
	 * and user_count 0. The extras come from the row, which is also passed whole as group_item.
	 */
	private GroupMapActivity open(boolean group) {
		GroupList g = new Gson().fromJson(group
				? "{name:'周末骑行',group_no:'1',group_no_hx:'hx1',group_secret:'123456',user_count:2}"
				: "{name:'我自己',group_no:''}", GroupList.class);
		return start(GroupMapActivity.class, new Intent(app, GroupMapActivity.class)
				.putExtra("group_id", g.getGroup_no_hx()).putExtra("group_secret", g.getGroup_secret())
				.putExtra("group_name", g.getName()).putExtra("group_peoplecount", g.getUser_count())
				.putExtra("group_item", g));
	}

	/**
	 * Opens the picker from iv_right_icon2, waits for its three rows, taps one and returns the
	 * picker so callers can check it finished.
	 */
	private ImportRoadBookActivity pick(GroupMapActivity a, int position) {
		click(a, R.id.iv_right_icon2);
		ImportRoadBookActivity imp = start(ImportRoadBookActivity.class, started(a));
		ListView l = (ListView) imp.findViewById(R.id.lv_roadbook);
		until(() -> l.getCount() == 3);
		tap(l, position);
		return imp;
	}

	/**
	 * Runs onCreate and onStartCommand, with flags 0 and start id 1, on the intent the map
	 * started. It needs a map opened first, or there is no started intent.
	 */
	private void runService() {
		Robolectric.buildService(GroupService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
	}

	/**
	 * Time and elapsed realtime both come from fixTime: the first call stamps 4000 ms, the second
	 * 8000.
	 */
	private void fix(double lat, double lng) {
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lng);
		fixTime += 4000;
		l.setTime(fixTime);
		l.setElapsedRealtimeNanos(fixTime * 1000000);
		shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(l);
		// Runs the callbacks the delivered location posted to the main looper.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Five rounds of 300 ms sleep and looper idling, 1.5 s in all, before asserting that nothing
	 * was sent.
	 */
	private static void settle() {
		for (int i = 0; i < 5; i++) {
			sleep(300);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/**
	 * Runs the supplier under the server's lock. It is also used for writes, which return the
	 * assigned value.
	 */
	private static <T> T read(Supplier<T> s) {
		synchronized (server()) {
			return s.get();
		}
	}

	private static void setLocation(int user, String lat, String lng) {
		read(() -> {
			server().user(user).latitude = lat;
			// The returned value only satisfies Supplier.
			return server().user(user).longitude = lng;
		});
	}

	/**
	 * The server's points for the road book id, parsed from strings; the list is filled under the
	 * lock.
	 */
	private static List<LatLng> book(int id) {
		List<LatLng> r = new ArrayList<LatLng>();
		read(() -> {
			for (AppServer.Point p : server().roadBook(id).points)
				r.add(new LatLng(Double.parseDouble(p.latitude), Double.parseDouble(p.longitude)));
			return r;
		});
		return r;
	}

	private static BaiduMap map(GroupMapActivity a) {
		return ((MapView) a.findViewById(R.id.bmapView)).getMap();
	}

	/**
	 * Null until a teammate marker is drawn.
	 */
	private static Marker mate(GroupMapActivity a) {
		for (Overlay o : map(a).getOverlays())
			if (o instanceof Marker && ((MarkerOptions) o.options).draggable) return (Marker) o;
		return null;
	}

	/**
	 * Overlays hold the colour as a resolved ARGB int, so the resource is resolved through
	 * app.getColor for the match.
	 */
	private List<PolylineOptions> lines(GroupMapActivity a, int color) {
		List<PolylineOptions> r = new ArrayList<PolylineOptions>();
		for (Overlay o : map(a).getOverlays())
			if (o.options instanceof PolylineOptions && ((PolylineOptions) o.options).color == app.getColor(color))
				r.add((PolylineOptions) o.options);
		return r;
	}

	/**
	 * lng:lat pairs joined by commas, the line_data format, so lines and books compare as strings.
	 */
	private static String join(List<LatLng> points) {
		StringBuilder b = new StringBuilder();
		for (LatLng p : points) b.append(b.length() > 0 ? "," : "").append(p.longitude).append(":").append(p.latitude);
		return b.toString();
	}

	/**
	 * Passes a fresh row view and the position as both position and id, then idles so the click's
	 * work runs.
	 */
	private static void tap(ListView l, int position) {
		l.performItemClick(l.getAdapter().getView(position, null, l), position, position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Unlike GroupListTest's click, this does not check that a listener ran.
	 */
	private static void click(GroupMapActivity a, int id) {
		a.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static MotionEvent touch(int action, float x, float y) {
		return MotionEvent.obtain(0, 0, action, x, y, 0);
	}

	private static String text(GroupMapActivity a, int id) {
		return text(a.findViewById(id));
	}

	private static String text(View v) {
		return ((TextView) v).getText().toString();
	}

	private String str(int id) {
		return app.getString(id);
	}
}
