// Stand-in for the app's backend: the app server (uc/, dp/location/) and the chat server's side (chat/), in memory.
package com.talvirio.tc.stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * POST bodies are JSON. uc/ and dp/location/ check user_id and token and answer ret_code "0" or
 * an error with ret_msg. chat/ calls carry "user" (the chat user name, a user id) and answer the
 * same way, with the chat group in "group". GET serves the head images and the download.
 */
public class AppServer {
	public static class User {
		public int user_id;
		public String token, nickname, province, city, head_img;
		/** Current location, null until uploaded. */
		public String latitude, longitude;
		public List<Integer> favourites = new ArrayList<Integer>();
	}

	public static class Point {
		public String latitude, longitude;
	}

	public static class RoadBook {
		public int roadbook_id, owner;
		public String name;
		public List<Point> points;
	}

	public static class Group {
		public String group_no, name, group_no_hx, group_secret;
		public Integer roadbook_id;
		public List<Integer> members = new ArrayList<Integer>();
	}

	public static class ChatGroup {
		public String id, name, description, owner;
		public boolean members_only;
		public List<String> members = new ArrayList<String>();
		/** Applicant user name to reason. */
		public Map<String, String> applications = new LinkedHashMap<String, String>();
	}

	public static class Ride {
		public int user_id, distance, calorile, duration;
		public float avg_speed;
		public String start_time, end_time, line_data;
	}

	public static class Voice {
		public String from, group_id;
		public int length;
		public long size;
	}

	public static class Version {
		public int version_code;
		public String version_name, download_url;
	}

	public static class State {
		public List<User> users;
		public List<RoadBook> road_books;
		public List<Group> groups;
		public List<ChatGroup> chat_groups;
		public String qq_group;
		public Version version;
		public List<Ride> rides = new ArrayList<Ride>();
		public List<Voice> voices = new ArrayList<Voice>();
	}

	/** A failed rule: its ret_code and message. */
	static class Fail extends RuntimeException {
		final String code;

		Fail(String code, String msg) {
			super(msg);
			this.code = code;
		}
	}

	/** Everything the server knows; read it under synchronized (server). */
	public State state;
	private HttpServer mServer;
	private final Gson mGson = new Gson();
	private final Random mRandom = new Random();

	public static AppServer start(int port) {
		AppServer s = new AppServer();
		s.reset();
		try {
			s.mServer = HttpServer.create(new InetSocketAddress(port), 0);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		s.mServer.createContext("/", s::handle);
		s.mServer.start();
		return s;
	}

	public synchronized void reset() {
		state = mGson.fromJson(new InputStreamReader(AppServer.class.getResourceAsStream("seed.json"),
				StandardCharsets.UTF_8), State.class);
	}

	public static void main(String[] args) {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
		start(port);
		System.out.println("AppServer listening on http://localhost:" + port + "/");
	}

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath().substring(1);
		byte[] body = ex.getRequestBody().readAllBytes();
		byte[] out;
		String type = "application/json; charset=utf-8";
		int status = 200;
		synchronized (this) {
			if ("GET".equals(ex.getRequestMethod())) {
				out = new byte[0];
				status = 404;
				if (path.equals(state.version.download_url)) {
					out = "APK".getBytes();
					type = "application/vnd.android.package-archive";
					status = 200;
				}
				for (User u : state.users) {
					if (path.equals(u.head_img)) {
						out = AppServer.class.getResourceAsStream("head.png").readAllBytes();
						type = "image/png";
						status = 200;
					}
				}
			} else {
				Map<String, Object> r = new LinkedHashMap<String, Object>();
				r.put("ret_code", "0");
				r.put("ret_msg", "成功");
				try {
					JsonObject q = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
					answer(path, q, r, "http://" + ex.getRequestHeaders().getFirst("Host") + "/");
				} catch (Fail f) {
					r.clear();
					r.put("ret_code", f.code);
					r.put("ret_msg", f.getMessage());
				} catch (RuntimeException e) {
					r.clear();
					r.put("ret_code", "1");
					r.put("ret_msg", "请求有误：" + e);
				}
				out = mGson.toJson(r).getBytes(StandardCharsets.UTF_8);
			}
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
		ex.getResponseBody().write(out);
		ex.close();
	}

	private static void fail(String msg) {
		throw new Fail("1", msg);
	}

	private static String s(JsonObject q, String name) {
		JsonElement e = q.get(name);
		return e == null || e.isJsonNull() ? null : e.getAsString();
	}

	public User user(int id) {
		for (User u : state.users) {
			if (u.user_id == id) return u;
		}
		return null;
	}

	public Group group(String groupNo) {
		for (Group g : state.groups) {
			if (g.group_no.equals(groupNo)) return g;
		}
		return null;
	}

	public ChatGroup chatGroup(String id) {
		for (ChatGroup c : state.chat_groups) {
			if (c.id.equals(id)) return c;
		}
		return null;
	}

	public RoadBook roadBook(int id) {
		for (RoadBook b : state.road_books) {
			if (b.roadbook_id == id) return b;
		}
		return null;
	}

	/** The group the caller belongs to, or a failure. */
	private Group memberGroup(String groupNo, User u) {
		Group g = group(groupNo);
		if (g == null) fail("群组不存在");
		if (!g.members.contains(u.user_id)) fail("你不是该群成员");
		return g;
	}

	private void answer(String path, JsonObject q, Map<String, Object> r, String base) {
		if (path.startsWith("chat/")) {
			chat(path.substring(5), q, r);
			return;
		}
		JsonElement id = q.get("user_id");
		User u = id == null ? null : user(id.getAsInt());
		if (u == null || !u.token.equals(s(q, "token"))) throw new Fail("2", "登录已失效，请重新登录");
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		switch (path) {
		case "uc/aboutUs":
			r.put("qq_group", state.qq_group);
			break;
		case "uc/getInfo":
			r.put("head_img", base + u.head_img);
			r.put("nickname", u.nickname);
			r.put("province", u.province);
			r.put("city", u.city);
			break;
		case "uc/groupList":
			for (Group g : state.groups) {
				if (!g.members.contains(u.user_id)) continue;
				Map<String, Object> m = new LinkedHashMap<String, Object>();
				m.put("name", g.name);
				m.put("group_no", g.group_no);
				m.put("group_no_hx", g.group_no_hx);
				m.put("group_secret", g.group_secret);
				m.put("user_count", g.members.size());
				list.add(m);
			}
			r.put("group_list", list);
			break;
		case "uc/createGroup": {
			String name = s(q, "name");
			if (name == null || name.isEmpty()) fail("群名称不能为空");
			if (chatGroup(s(q, "group_no_hx")) == null) fail("聊天群组不存在");
			Group g = new Group();
			g.group_no = String.valueOf(state.groups.size() + 1);
			g.name = name;
			g.group_no_hx = s(q, "group_no_hx");
			do {
				g.group_secret = String.valueOf(100000 + mRandom.nextInt(900000));
			} while (secretGroup(g.group_secret) != null);
			g.members.add(u.user_id);
			state.groups.add(g);
			break;
		}
		case "uc/joinGroup": {
			Group g = secretGroup(s(q, "join_no"));
			if (g == null) fail("群口令不正确，没有找到这个群");
			if (!g.members.contains(u.user_id)) g.members.add(u.user_id);
			r.put("group_no_hx", g.group_no_hx);
			break;
		}
		case "uc/groupDetail": {
			Group g = memberGroup(s(q, "group_no"), u);
			for (int m : g.members) {
				User o = user(m);
				Map<String, Object> e = new LinkedHashMap<String, Object>();
				e.put("user_id", o.user_id);
				e.put("nickname", o.nickname);
				e.put("head_img", base + o.head_img);
				list.add(e);
			}
			r.put("user_list", list);
			r.put("roadbook_id", g.roadbook_id);
			break;
		}
		case "uc/quitGroup":
			memberGroup(s(q, "group_no"), u).members.remove(Integer.valueOf(u.user_id));
			break;
		case "uc/checkVersion":
			r.put("version_code", state.version.version_code);
			r.put("version_name", state.version.version_name);
			r.put("download_url", base + state.version.download_url);
			break;
		case "dp/location/uploadCurrentLocation":
			try {
				Double.parseDouble(s(q, "latitude"));
				Double.parseDouble(s(q, "longitude"));
			} catch (RuntimeException e) {
				fail("位置数据有误");
			}
			u.latitude = s(q, "latitude");
			u.longitude = s(q, "longitude");
			break;
		case "dp/location/queryCurrentLocation": {
			String ids = s(q, "user_ids");
			for (String one : ids == null || ids.isEmpty() ? new String[0] : ids.split(",")) {
				User o = user(Integer.parseInt(one.trim()));
				if (o == null || o.latitude == null) continue;
				Map<String, Object> e = new LinkedHashMap<String, Object>();
				e.put("user_id", o.user_id);
				e.put("latitude", o.latitude);
				e.put("longitude", o.longitude);
				list.add(e);
			}
			r.put("data_list", list);
			break;
		}
		case "dp/location/lineReport": {
			Ride ride = mGson.fromJson(q, Ride.class);
			try {
				for (String p : ride.line_data.split("[,|]")) {
					String[] a = p.split(":");
					if (a.length != 2) throw new IllegalArgumentException();
					Double.parseDouble(a[0]);
					Double.parseDouble(a[1]);
				}
			} catch (RuntimeException e) {
				fail("轨迹数据格式有误");
			}
			ride.user_id = u.user_id;
			state.rides.add(ride);
			break;
		}
		case "dp/location/roadBookList": {
			int type = q.get("type").getAsInt();
			if (type < 0 || type > 2) fail("路书类型有误");
			for (RoadBook b : state.road_books) {
				if (type == 1 && b.owner != u.user_id || type == 2 && !u.favourites.contains(b.roadbook_id)) continue;
				Map<String, Object> e = new LinkedHashMap<String, Object>();
				e.put("roadbook_id", b.roadbook_id);
				e.put("name", b.name);
				list.add(e);
			}
			r.put("data_list", list);
			break;
		}
		case "dp/location/roadBookDetail": {
			RoadBook b = roadBook(q.get("roadbook_id").getAsInt());
			if (b == null) fail("路书不存在");
			r.put("data_list", b.points);
			break;
		}
		case "dp/location/roadBookImport": {
			RoadBook b = roadBook(q.get("roadbook_id").getAsInt());
			if (b == null) fail("路书不存在");
			memberGroup(s(q, "group_no"), u).roadbook_id = b.roadbook_id;
			break;
		}
		default:
			throw new Fail("404", "没有这个接口：" + path);
		}
	}

	private Group secretGroup(String secret) {
		for (Group g : state.groups) {
			if (g.group_secret.equals(secret)) return g;
		}
		return null;
	}

	/** The chat side: login, createGroup, getGroup, joinGroup, applyJoin, exitGroup, sendVoice. */
	private void chat(String path, JsonObject q, Map<String, Object> r) {
		String name = s(q, "user");
		User me = null;
		for (User u : state.users) {
			if (String.valueOf(u.user_id).equals(name)) me = u;
		}
		if (me == null) fail("用户不存在");
		if (path.equals("login")) {
			if (!me.token.equals(s(q, "password"))) fail("用户名或密码错误");
			return;
		}
		ChatGroup c;
		if (path.equals("createGroup")) {
			c = new ChatGroup();
			c.id = "hx" + (state.chat_groups.size() + 1);
			c.name = s(q, "name");
			c.description = s(q, "description");
			c.owner = name;
			c.members_only = q.get("members_only").getAsBoolean();
			c.members.add(name);
			for (JsonElement m : q.getAsJsonArray("members")) {
				if (!c.members.contains(m.getAsString())) c.members.add(m.getAsString());
			}
			state.chat_groups.add(c);
		} else {
			c = chatGroup(s(q, "group_id"));
			if (c == null) fail("群组不存在");
			switch (path) {
			case "getGroup":
				break;
			case "joinGroup":
				if (c.members_only) fail("该群需要申请才能加入");
				if (!c.members.contains(name)) c.members.add(name);
				break;
			case "applyJoin":
				c.applications.put(name, s(q, "reason"));
				break;
			case "exitGroup":
				if (!c.members.remove(name)) fail("你不是该群成员");
				break;
			case "sendVoice": {
				if (!c.members.contains(name)) fail("你不是该群成员，不能发消息");
				Voice v = new Voice();
				v.from = name;
				v.group_id = c.id;
				v.length = q.get("length").getAsInt();
				v.size = Base64.getDecoder().decode(s(q, "data")).length;
				state.voices.add(v);
				break;
			}
			default:
				throw new Fail("404", "没有这个接口：chat/" + path);
			}
		}
		r.put("group", c);
	}
}
