package com.talvirio.tc.utils;

import android.content.Context;

import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.talvirio.tc.R;

import java.io.UnsupportedEncodingException;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.apache.http.entity.StringEntity;

/** Posts JSON to the app server through one shared client. */
public class NetHttpClient {
	private static AsyncHttpClient mClient = new AsyncHttpClient();
	/** async-http holds a handler only weakly while its answer waits for the main thread. */
	private static Set<AsyncHttpResponseHandler> mPending = Collections
			.synchronizedSet(new HashSet<AsyncHttpResponseHandler>());

	/**
	 * Posts to server_url + path. Declares UnsupportedEncodingException because the callers build
	 * the entity in a try that catches it, and httpcore's StringEntity(String, String) no longer
	 * throws it.
	 */
	public static void post(Context context, String path, StringEntity entity,
			final AsyncHttpResponseHandler handler) throws UnsupportedEncodingException {
		AsyncHttpResponseHandler held = new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				handler.onStart();
			}

			@Override
			public void onSuccess(String response) {
				try {
					handler.onSuccess(response);
				} catch (JsonSyntaxException e) {
					// A body that is not JSON fails like a request that got no answer.
					handler.onFailure(e);
				}
			}

			@Override
			public void onFailure(Throwable error) {
				handler.onFailure(error);
			}

			@Override
			public void onFinish() {
				mPending.remove(this);
				handler.onFinish();
			}
		};
		mPending.add(held);
		mClient.post(context, context.getString(R.string.server_url) + path, entity,
				"application/json", held);
	}

	public static void cancel(Context context) {
		mClient.cancelRequests(context, true);
	}
}
