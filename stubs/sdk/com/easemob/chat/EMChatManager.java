// Stand-in for the Easemob chat SDK's chat manager: talks to the chat side of the stub server.
package com.easemob.chat;

import com.easemob.EMCallBack;
import com.easemob.exceptions.EaseMobException;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;

public class EMChatManager {
	private static final EMChatManager sInstance = new EMChatManager();
	private volatile String mCurrentUser;

	public static EMChatManager getInstance() {
		return sInstance;
	}

	public String getCurrentUser() {
		return mCurrentUser;
	}

	/** The user counts as current at once; the check runs on a worker thread. */
	public void login(String userName, String password, final EMCallBack callBack) {
		mCurrentUser = userName;
		final JsonObject q = new JsonObject();
		q.addProperty("password", password);
		new Thread(new Runnable() {
			public void run() {
				try {
					call("login", q);
					callBack.onSuccess();
				} catch (EaseMobException e) {
					mCurrentUser = null;
					callBack.onError(1, e.getMessage());
				}
			}
		}).start();
	}

	/**
	 * The whole voice file goes Base64-encoded in one POST, without the chat type; the SDK uploads
	 * the file and sends over its chat connection.
	 */
	public void sendMessage(final EMMessage message, final EMCallBack callBack) {
		new Thread(new Runnable() {
			public void run() {
				try {
					JsonObject q = new JsonObject();
					q.addProperty("group_id", message.mReceipt);
					q.addProperty("length", message.mBody.mLength);
					q.addProperty("data", Base64.getEncoder().encodeToString(
							Files.readAllBytes(message.mBody.mFile.toPath())));
					call("sendVoice", q);
					callBack.onSuccess();
				} catch (IOException | EaseMobException e) {
					callBack.onError(1, e.getMessage());
				}
			}
		}).start();
	}

	/** POSTs q, as the current user, to the chat side at system property easemob.server. */
	static JsonObject call(String path, JsonObject q) throws EaseMobException {
		q.addProperty("user", sInstance.mCurrentUser);
		try {
			HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("easemob.server",
					"http://localhost:18080/") + "chat/" + path).openConnection();
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
			try (OutputStream out = c.getOutputStream()) {
				out.write(q.toString().getBytes(StandardCharsets.UTF_8));
			}
			JsonObject r;
			try (InputStreamReader in = new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)) {
				r = JsonParser.parseReader(in).getAsJsonObject();
			}
			if (!"0".equals(r.get("ret_code").getAsString())) {
				throw new EaseMobException(r.get("ret_msg").getAsString());
			}
			return r;
		} catch (IOException e) {
			throw new EaseMobException(e.toString());
		}
	}
}
