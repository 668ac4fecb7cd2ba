/*
 * Robolectric tests for the main screen's group list and for the create-group and join-group
 * screens, run against the stub AppServer. Each test changes server state or preferences first,
 * then starts activities. It then waits with until() for toasts, list rows or server changes,
 * since replies come back on other threads. Server state is only read or changed inside
 * synchronized (server()) blocks. In the starting data, as the tests use it, user 1001 is in one
 * group, 周末骑行, with chat group hx1, secret 123456 and members 1001 and 1002.
 */
package com.talvirio.tc;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.talvirio.tc.eventbusEntity.QuitGroupEvent;
import com.talvirio.tc.stubserver.AppServer;
import com.talvirio.tc.utils.SharedPreferencesUtils;
import com.talvirio.tc.vo.GroupSaveVo;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class GroupListTest extends AppTestBase {

	/**
	 * Rows are built through the adapter's getView, so the text reflects adapter data even before
	 * the ListView lays out.
	 */
	private static List<String> names(Activity main) {
		ListView lv = (ListView) main.findViewById(R.id.lv_group);
		List<String> r = new ArrayList<String>();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			r.add(((TextView) lv.getAdapter().getView(i, null, lv).findViewById(R.id.tv_item_group_name)).getText().toString());
		}
		return r;
	}

	/**
	 * Needs an exact, ordered match; until() fails after 20 s.
	 */
	private static void untilNames(Activity main, String... names) {
		until(() -> names(main).equals(Arrays.asList(names)));
	}

	private static String str(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	/**
	 * Plain setText, with no key or IME events.
	 */
	private static void type(Activity a, int field, String text) {
		((EditText) a.findViewById(field)).setText(text);
	}

	/**
	 * performClick returns false when no click listener ran, so an unwired button fails here.
	 */
	private static void click(Activity a, int id) {
		assertTrue(a.findViewById(id).performClick());
	}

	/**
	 * A lone ACTION_DOWN in window coordinates, with no UP.
	 */
	private static void touch(Activity a, float x, float y) {
		a.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
	}

	/**
	 * Half a second of looper idling, so a request that must not be sent has time to reach the
	 * server first.
	 */
	private static void settle() {
		long end = System.currentTimeMillis() + 500;
		until(() -> System.currentTimeMillis() > end);
	}

	/**
	 * Returns the first group with that exact name, or null. The lock is reentrant, so calling
	 * this inside synchronized (server()) does not block.
	 */
	private static AppServer.Group group(String name) {
		synchronized (server()) {
			for (AppServer.Group g : server().state.groups) {
				if (g.name.equals(name)) return g;
			}
		}
		return null;
	}

	/**
	 * Robolectric only records started activities, so the intent's target is checked and the
	 * activity is built from it.
	 */
	private static <T extends Activity> T open(Activity main, int icon, Class<T> type) {
		click(main, icon);
		Intent intent = started(main);
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return start(type, intent);
	}

	// Three tabs, "我自己" then the user's groups, the first-start overlay once.
	@Test
	public void start() {
		MyMainActivity main = start(MyMainActivity.class, null);
		assertEquals(3, ((RadioGroup) main.findViewById(R.id.rg_tab)).getChildCount());
		// 我自己 comes first and stays even when the request fails, as badToken shows.
		untilNames(main, "我自己", "周末骑行");
		View overlay = main.findViewById(R.id.ll_mengban);
		assertEquals(View.VISIBLE, overlay.getVisibility());
		// Any touch hides the overlay; the second start checks that it stays hidden.
		touch(main, 10, 10);
		assertEquals(View.GONE, overlay.getVisibility());
		MyMainActivity again = start(MyMainActivity.class, null);
		assertEquals(View.GONE, again.findViewById(R.id.ll_mengban).getVisibility());
	}

	// The cached list on the next start; GroupSaveVo, QuitGroupEvent and pull-to-refresh fetch it again.
	@Test
	public void groupList() {
		untilNames(start(MyMainActivity.class, null), "我自己", "周末骑行");
		// The group is renamed after the first start cached the list, so the next start shows the
		// cached name until a fetch.
		synchronized (server()) {
			server().state.groups.get(0).name = "山地队";
		}
		MyMainActivity main = start(MyMainActivity.class, null);
		// Checked without waiting: the cache is there right after setup.
		assertEquals(Arrays.asList("我自己", "周末骑行"), names(main));
		// A GroupSaveVo event fetches the list again.
		EventBus.getDefault().post(new GroupSaveVo());
		untilNames(main, "我自己", "山地队");
		synchronized (server()) {
			server().state.groups.get(0).name = "长途队";
		}
		EventBus.getDefault().post(new QuitGroupEvent());
		untilNames(main, "我自己", "长途队");
		EventBus.getDefault().post(new GroupSaveVo()); // until the reply, the view knows only "我自己"
		assertEquals(1, ((ListView) main.findViewById(R.id.lv_group)).getCount());
		untilNames(main, "我自己", "长途队");
		synchronized (server()) {
			// Without 1001 as a member, the refreshed list drops the group.
			server().state.groups.get(0).members.remove(Integer.valueOf(1001));
		}
		SwipeRefreshLayout refresh = (SwipeRefreshLayout) main.findViewById(R.id.refresh);
		// Set first so the wait below can see the app clear it once the reply is handled.
		refresh.setRefreshing(true);
		((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(refresh, "mListener")).onRefresh();
		until(() -> !refresh.isRefreshing());
		assertEquals(Arrays.asList("我自己"), names(main));
	}

	// Create a group from the riding tab.
	@Test
	public void createGroup() {
		MyMainActivity main = start(MyMainActivity.class, null);
		untilNames(main, "我自己", "周末骑行");
		CreateGroupActivity create = open(main, R.id.iv_right_icon, CreateGroupActivity.class);
		type(create, R.id.edt_groupname, "夜骑队");
		type(create, R.id.edt_groupdiscription, "每周三夜骑");
		click(create, R.id.btn_create_group);
		untilToast(str(R.string.create_succ));
		assertTrue(create.isFinishing());
		AppServer.Group g = group("夜骑队");
		synchronized (server()) {
			// The creator, 1001, is the only app-group member.
			assertEquals(Arrays.asList(1001), g.members);
			// The description typed on the create screen is stored on the chat group found by
			// group_no_hx.
			AppServer.ChatGroup c = server().chatGroup(g.group_no_hx);
			assertEquals("每周三夜骑", c.description);
			// Chat members are string ids, while app-group members are Integer ids.
			assertTrue(c.members.contains("1001"));
		}
		untilNames(main, "我自己", "周末骑行", "夜骑队");
	}

	// Join a group by its secret; a members-only chat group gets an application.
	@Test
	public void joinGroup() {
		// Setup: 1001 leaves 周末骑行 and hx1. A second group 山野, secret 654321, is added with a
		// members-only chat group hx9 owned by 1002.
		synchronized (server()) {
			// Integer.valueOf makes remove drop the value 1001, not the element at index 1001.
			server().state.groups.get(0).members.remove(Integer.valueOf(1001));
			server().chatGroup("hx1").members.remove("1001");
			AppServer.ChatGroup c = new AppServer.ChatGroup();
			c.id = "hx9";
			c.name = "山野";
			c.owner = "1002";
			c.members_only = true;
			c.members.add("1002");
			server().state.chat_groups.add(c);
			AppServer.Group g = new AppServer.Group();
			g.group_no = "2";
			g.name = "山野";
			g.group_no_hx = "hx9";
			g.group_secret = "654321";
			g.members.add(1002);
			server().state.groups.add(g);
		}
		MyMainActivity main = start(MyMainActivity.class, null);
		untilNames(main, "我自己");
		AddGroupActivity add = open(main, R.id.iv_right_icon2, AddGroupActivity.class);
		type(add, R.id.edt_group_id, "123456");
		click(add, R.id.btn_add_group);
		untilToast(str(R.string.Join_the_group_chat));
		assertTrue(add.isFinishing());
		synchronized (server()) {
			// An open chat group takes 1001 directly, in both server lists.
			assertTrue(group("周末骑行").members.contains(1001));
			assertTrue(server().chatGroup("hx1").members.contains("1001"));
		}
		untilNames(main, "我自己", "周末骑行");
		AddGroupActivity apply = open(main, R.id.iv_right_icon2, AddGroupActivity.class);
		type(apply, R.id.edt_group_id, "654321");
		click(apply, R.id.btn_add_group);
		untilToast(str(R.string.send_the_request_is));
		assertTrue(apply.isFinishing());
		synchronized (server()) {
			// A members-only chat group gets an application keyed by 1001 instead of a new member.
			AppServer.ChatGroup c = server().chatGroup("hx9");
			assertTrue(c.applications.containsKey("1001"));
			assertFalse(c.members.contains("1001"));
		}
	}

	// While another group records, a tap gives the tips dialog; a recorded group that left the list stops recording.
	@Test
	public void recordingGroupRules() {
		Context app = RuntimeEnvironment.getApplication();
		// Stored state: recording in hx1, named 周末骑行, which is in the list.
		SharedPreferencesUtils.setIsRecord(app, true);
		SharedPreferencesUtils.setRecordGroupID(app, "hx1");
		SharedPreferencesUtils.setRecordGroupName(app, "周末骑行");
		MyMainActivity main = start(MyMainActivity.class, null);
		untilNames(main, "我自己", "周末骑行");
		ListView list = (ListView) main.findViewById(R.id.lv_group);
		// Row 0, 我自己, is not the recording group, so a tips dialog shows instead of the map.
		list.performItemClick(null, 0, 0);
		assertNull(started(main));
		TextView tips = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_message);
		assertEquals(String.format(str(R.string.stop_record_tips), "周末骑行"), tips.getText().toString());
		// hx7 is in no listed group, so the tap ends recording and opens the map.
		SharedPreferencesUtils.setRecordGroupID(app, "hx7");
		list.performItemClick(null, 0, 0);
		assertFalse(SharedPreferencesUtils.isRecord(app));
		assertEquals(GroupMapActivity.class.getName(), started(main).getComponent().getClassName());
	}

	// A touch outside the focused field hides the soft keyboard, one inside keeps it.
	@Test
	public void keyboard() {
		AddGroupActivity add = start(AddGroupActivity.class, null);
		EditText field = (EditText) add.findViewById(R.id.edt_group_id);
		InputMethodManager imm = (InputMethodManager) add.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Waits for layout, so the field has a size and a window position to aim at.
		until(() -> field.getHeight() > 0);
		field.requestFocus();
		// Also tells Robolectric's shadow, so getCurrentFocus returns the field.
		shadowOf(add).setCurrentFocus(field);
		int[] at = new int[2];
		field.getLocationInWindow(at);
		imm.showSoftInput(field, 0);
		touch(add, at[0] + field.getWidth() / 2f, at[1] + field.getHeight() / 2f);
		assertTrue(shadowOf(imm).isSoftInputVisible());
		// 200 px below the field's bottom edge is outside it, so the keyboard hides.
		touch(add, at[0] + field.getWidth() / 2f, at[1] + field.getHeight() + 200);
		assertFalse(shadowOf(imm).isSoftInputVisible());
	}

	// Rules: an empty name, description or secret gives its prompt and sends nothing.
	@Test
	public void emptyFields() {
		CreateGroupActivity create = start(CreateGroupActivity.class, null);
		// The name is checked before the description, giving one prompt per click.
		click(create, R.id.btn_create_group);
		assertEquals(str(R.string.please_insert_group_name), ShadowToast.getTextOfLatestToast());
		type(create, R.id.edt_groupname, "夜骑队");
		click(create, R.id.btn_create_group);
		assertEquals(str(R.string.please_insert_group_discription), ShadowToast.getTextOfLatestToast());
		AddGroupActivity add = start(AddGroupActivity.class, null);
		click(add, R.id.btn_add_group);
		assertEquals(str(R.string.please_insert_add_group_pass), ShadowToast.getTextOfLatestToast());
		// Still the single starting group and chat group, so no request created anything.
		settle();
		synchronized (server()) {
			assertEquals(1, server().state.groups.size());
			assertEquals(1, server().state.chat_groups.size());
		}
	}

	// Rules: a wrong secret shows the server's message; already a member gets the joined toast, nothing changes.
	@Test
	public void wrongSecretAndAlreadyMember() {
		AddGroupActivity add = start(AddGroupActivity.class, null);
		type(add, R.id.edt_group_id, "000000");
		click(add, R.id.btn_add_group);
		// The wrong-secret toast is the server's ret_msg as is, and the screen stays open.
		untilToast("群口令不正确，没有找到这个群");
		assertFalse(add.isFinishing());
		type(add, R.id.edt_group_id, "123456");
		click(add, R.id.btn_add_group);
		untilToast(str(R.string.Join_the_group_chat));
		assertTrue(add.isFinishing());
		synchronized (server()) {
			// Already a member: both lists keep their order, with no duplicate and no application.
			assertEquals(Arrays.asList(1001, 1002), group("周末骑行").members);
			assertEquals(Arrays.asList("1001", "1002"), server().chatGroup("hx1").members);
			assertTrue(server().chatGroup("hx1").applications.isEmpty());
		}
	}

	// Rule: a bad token shows the server's ret_msg and the list keeps only "我自己".
	@Test
	public void badToken() {
		// A login_token of bad in the default preferences makes the group-list request fail with
		// the server's message.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("login_token", "bad").commit();
		MyMainActivity main = start(MyMainActivity.class, null);
		untilToast("登录已失效，请重新登录");
		assertEquals(Arrays.asList("我自己"), names(main));
	}
}
