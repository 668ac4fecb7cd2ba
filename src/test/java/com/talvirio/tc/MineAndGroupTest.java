/*
 * Robolectric tests of the main screen's group list, the group detail screen and quitting a group,
 * the mine and road book tabs, the About screen, the region fallback to a located place, and
 * bad-token errors, all run against the stub server. The helpers click views, run the main
 * looper's queued work, and read either the intent an activity started or the rows of a list. Each
 * test waits for data loaded from the server before it asserts anything. Checks of the server's
 * state are made while holding the server object's monitor.
 */
package com.talvirio.tc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.widget.Adapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.talvirio.tc.service.GroupService;
import com.talvirio.tc.utils.SharedPreferencesUtils;
import com.talvirio.tc.view.dialog.MyAlertDialog;
import com.talvirio.tc.vo.GroupList;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class MineAndGroupTest extends AppTestBase {
	private static final String BAD_TOKEN = "登录已失效，请重新登录";

	/**
	 * Runs every task queued on the main looper, so work posted by a click has finished before the
	 * test checks the screen.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Throws NullPointerException if the activity has no view with this id; otherwise it returns
	 * the intent the click started.
	 */
	private static Intent tap(Activity a, int id) {
		a.findViewById(id).performClick();
		idle();
		return started(a);
	}

	/**
	 * Throws NullPointerException if the intent is null or has no component, for example when no
	 * service was stopped.
	 */
	private static void opens(Class<?> type, Intent intent) {
		assertEquals(type.getName(), intent.getComponent().getClassName());
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * GroupList rows give their name; any other row, such as a road book, gives its toString().
	 */
	private static List<String> names(Activity a, int id) {
		Adapter v = ((ListView) a.findViewById(id)).getAdapter();
		List<String> r = new ArrayList<>();
		for (int i = 0; i < v.getCount(); i++) {
			Object o = v.getItem(i);
			r.add(o instanceof GroupList ? ((GroupList) o).getName() : o.toString());
		}
		return r;
	}

	/**
	 * Each call starts a new main screen and clicks the tab's button on it.
	 */
	private static MyMainActivity tab(int id) {
		MyMainActivity main = start(MyMainActivity.class, null);
		main.findViewById(id).performClick();
		idle();
		return main;
	}

	/**
	 * Checks where the intent points, then opens that screen with the same extras and waits for
	 * the list to fill.
	 */
	private static List<String> roadBooks(Intent intent) {
		opens(MyRoadBookAndMyFaverateActivity.class, intent);
		Activity a = start(MyRoadBookAndMyFaverateActivity.class, intent);
		until(() -> !names(a, R.id.lv_roadbook).isEmpty());
		return names(a, R.id.lv_roadbook);
	}

	/**
	 * Writes the same two keys that TestApp seeds; commit() writes synchronously, so the next
	 * screen started reads the new user.
	 */
	private static void signIn(int user, String token) {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putInt("login_user_id", user).putString("login_token", token).commit();
	}

	@Test // Group detail shows the members; quit leaves both groups, closes the map, refreshes the list
	public void groupDetailQuit() {
		MyMainActivity main = start(MyMainActivity.class, null);
		until(() -> names(main, R.id.lv_group).contains("周末骑行"));
		ListView groups = (ListView) main.findViewById(R.id.lv_group);
		// Position 1 is the second group; after quitting, only "我自己" is left, so this is the one
		// being left.
		GroupList g = (GroupList) groups.getItemAtPosition(1);
		GroupMapActivity map = start(GroupMapActivity.class, new Intent(main, GroupMapActivity.class)
				.putExtra("group_id", g.getGroup_no_hx()).putExtra("group_secret", g.getGroup_secret())
				.putExtra("group_name", g.getName()).putExtra("group_peoplecount", g.getUser_count())
				.putExtra("group_item", g));
		// On the map screen the right icon opens the group detail.
		Intent intent = tap(map, R.id.iv_right_icon);
		opens(GroupDetailActivity.class, intent);
		GroupDetailActivity detail = start(GroupDetailActivity.class, intent);
		until(() -> names(detail, R.id.lv_member).size() == 2);
		assertEquals(List.of("阿骑", "小风"), names(detail, R.id.lv_member));
		assertTrue(text(detail, R.id.tv_group_secret).contains("123456"));
		detail.findViewById(R.id.btn_quit_group).performClick();
		// Quitting finishes the detail screen; only then is the server checked.
		until(detail::isFinishing);
		synchronized (server()) {
			// The chat group stores member ids as strings ("1001") and the group stores them as
			// integers (1001), so each check uses its own type.
			assertFalse(server().chatGroup("hx1").members.contains("1001"));
			assertFalse(server().group("1").members.contains(1001));
		}
		// Quitting also closes the map screen it came from.
		assertTrue(map.isFinishing());
		// The list drops from two groups to one once it has been reloaded.
		until(() -> groups.getCount() == 1);
		assertEquals(List.of("我自己"), names(main, R.id.lv_group));
	}

	@Test // A running GroupService keeps the record state; without it the state resets and the service stops
	public void serviceCheck() {
		Application app = RuntimeEnvironment.getApplication();
		SharedPreferencesUtils.setIsRecord(app, true);
		SharedPreferencesUtils.setRecordGroupID(app, "hx1");
		// The service is created and started before the main screen checks for it.
		ServiceController<GroupService> service = Robolectric
				.buildService(GroupService.class, new Intent(app, GroupService.class)).create().startCommand(0, 1);
		start(MyMainActivity.class, null);
		// Waits 1600 ms and then drains the looper, so work delayed by up to that long has run
		// before the assertions.
		later(1600);
		idle();
		assertTrue(SharedPreferencesUtils.isRecord(app));
		assertEquals("hx1", SharedPreferencesUtils.getRecordGroupId(app));
		// While the service runs, nothing stops it.
		assertNull(shadowOf(app).getNextStoppedService());
		// With the service gone, the next main screen clears the record flag, sets the group id to
		// "" and asks for GroupService to be stopped.
		service.destroy();
		start(MyMainActivity.class, null);
		later(1600);
		idle();
		assertFalse(SharedPreferencesUtils.isRecord(app));
		assertEquals("", SharedPreferencesUtils.getRecordGroupId(app));
		opens(GroupService.class, shadowOf(app).getNextStoppedService());
	}

	@Test // The mine tab shows nickname, region and the avatar
	public void myProfile() {
		MyMainActivity main = tab(R.id.rb_mine);
		until(() -> text(main, R.id.tv_nickname).equals("阿骑"));
		assertEquals("浙江 杭州", text(main, R.id.tv_location));
		ImageView avatar = (ImageView) main.findViewById(R.id.iv_micon);
		until(() -> avatar.getDrawable() != null);
		// Reads the stub server's HttpServer through reflection; the finally block removes the
		// handler, because the server instance is kept for every later test.
		HttpServer http = ReflectionHelpers.getField(server(), "mServer");
		http.createContext("/uc/getInfo", ex -> { // a body that is not JSON
			// The length 4 matches the four bytes of "oops".
			ex.sendResponseHeaders(200, 4);
			ex.getResponseBody().write("oops".getBytes());
			ex.close();
		});
		try {
			// A fresh mine tab loads the profile again, and the body that is not JSON gives the
			// generic server-error toast.
			tab(R.id.rb_mine);
			untilToast("服务器异常，请稍后再试");
		} finally {
			http.removeContext("/uc/getInfo");
		}
	}

	@Test // The mine tab's icons and rows open their screens
	public void mineEntries() {
		MyMainActivity main = tab(R.id.rb_mine);
		until(() -> text(main, R.id.tv_nickname).equals("阿骑"));
		// The right icon and the avatar both open the profile editor, which shows the same
		// nickname.
		for (int id : new int[] {R.id.iv_right_icon, R.id.iv_micon}) {
			Intent edit = tap(main, id);
			opens(EditMyInfoActivity.class, edit);
			assertEquals("阿骑", text(start(EditMyInfoActivity.class, edit), R.id.tv_nickname));
		}
		// "My road books" lists two entries and "favourites" lists one, both picked from the three
		// that the road book tab shows.
		assertEquals(List.of("西湖环线", "钱塘江"), roadBooks(tap(main, R.id.myroadbook)));
		assertEquals(List.of("千岛湖"), roadBooks(tap(main, R.id.myfaverate)));
		opens(RecordHistoryActivity.class, tap(main, R.id.myrecordhistory));
		opens(FeedBackActivity.class, tap(main, R.id.feedback));
		opens(AboutActivity.class, tap(main, R.id.about));
	}

	@Test // The road book tab lists every road book
	public void roadBookTab() {
		MyMainActivity main = tab(R.id.rb_roadbook);
		until(() -> !names(main, R.id.lv_roadbook).isEmpty());
		assertEquals(List.of("西湖环线", "千岛湖", "钱塘江"), names(main, R.id.lv_roadbook));
	}

	@Test // Version, QQ group, check update with a newer version and with none
	public void about() {
		AboutActivity about = start(AboutActivity.class, null);
		// The label is the current_version string followed by "1.0".
		assertEquals(about.getString(R.string.current_version) + "1.0", text(about, R.id.tv_current_version));
		until(() -> text(about, R.id.tv_qq).equals("123456789"));
		about.findViewById(R.id.update).performClick();
		// While the server offers a newer version, a MyAlertDialog appears; its OK button starts
		// an ACTION_VIEW intent for the APK URL.
		until(() -> ShadowDialog.getLatestDialog() instanceof MyAlertDialog);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
		Intent download = started(about);
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertTrue(download.getDataString().endsWith("download/tc-1.1.apk"));
		synchronized (server()) {
			// Once version_code is set to 1, the server offers nothing newer, so the second check
			// shows the "newest version" toast instead.
			server().state.version.version_code = 1;
		}
		about.findViewById(R.id.update).performClick();
		untilToast(about.getString(R.string.utils_newest_version));
	}

	@Test // rule: a profile without a region shows the located province and city
	public void regionFallsBackToLocation() {
		// User 1002's profile has no region, so the screen falls back to the located place.
		signIn(1002, "tok1002");
		MyMainActivity main = tab(R.id.rb_mine);
		// The mine fragment's LocationClient has its own Geocoder; its shadow is given one
		// address, which the client reads when its address type is "all".
		Object client = ReflectionHelpers.getField(
				main.getSupportFragmentManager().findFragmentById(R.id.fl_content), "mLocationClient");
		Address address = new Address(Locale.CHINA);
		address.setAdminArea("江苏");
		address.setLocality("南京");
		shadowOf((Geocoder) ReflectionHelpers.getField(client, "mGeocoder")).setFromLocation(List.of(address));
		until(() -> text(main, R.id.tv_nickname).equals("小风"));
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(32.06);
		fix.setLongitude(118.79);
		fix.setTime(System.currentTimeMillis());
		fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		// The simulated GPS fix reaches the LocationClient's listener, which resolves it to "江苏
		// 南京" through the shadowed Geocoder.
		shadowOf((LocationManager) main.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		until(() -> text(main, R.id.tv_location).equals("江苏 南京"));
	}

	@Test // errors: a bad token on the mine tab and on About shows the server's message
	public void badTokenShowsServerMessage() {
		// The server rejects the token "bad" and returns BAD_TOKEN as its message.
		signIn(1001, "bad");
		MyMainActivity main = start(MyMainActivity.class, null);
		untilToast(BAD_TOKEN);
		// Clears the recorded toasts so that the next wait needs a toast raised after this point.
		ShadowToast.reset();
		main.findViewById(R.id.rb_mine).performClick();
		untilToast(BAD_TOKEN);
		ShadowToast.reset();
		start(AboutActivity.class, null);
		untilToast(BAD_TOKEN);
	}
}
