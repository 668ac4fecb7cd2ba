// Stand-in for the Easemob chat SDK's group manager: blocking calls to the chat side, as the current user.
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

public class EMGroupManager {
	private static final EMGroupManager sInstance = new EMGroupManager();
	private final Gson mGson = new Gson();

	public static EMGroupManager getInstance() {
		return sInstance;
	}

	/**
	 * maxUsers is dropped here; the SDK passes it on as the group's member limit.
	 */
	public EMGroup createPublicGroup(String groupName, String desc, String[] members,
			boolean needApprovalRequired, int maxUsers) throws EaseMobException {
		JsonObject q = new JsonObject();
		q.addProperty("name", groupName);
		q.addProperty("description", desc);
		q.add("members", mGson.toJsonTree(members));
		q.addProperty("members_only", needApprovalRequired);
		return mGson.fromJson(EMChatManager.call("createGroup", q).get("group"), EMGroup.class);
	}

	public EMGroup getGroupFromServer(String groupId) throws EaseMobException {
		return mGson.fromJson(groupCall("getGroup", groupId, null).get("group"), EMGroup.class);
	}

	public void joinGroup(String groupId) throws EaseMobException {
		groupCall("joinGroup", groupId, null);
	}

	public void applyJoinToGroup(String groupId, String reason) throws EaseMobException {
		groupCall("applyJoin", groupId, reason);
	}

	public void exitFromGroup(String groupId) throws EaseMobException {
		groupCall("exitGroup", groupId, null);
	}

	private JsonObject groupCall(String path, String groupId, String reason) throws EaseMobException {
		JsonObject q = new JsonObject();
		q.addProperty("group_id", groupId);
		q.addProperty("reason", reason);
		return EMChatManager.call(path, q);
	}
}
