// Stand-in for the Easemob voice recorder: no microphone, so it writes a silent AMR-like file for the time held.
package com.easemob.util;

import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class VoiceRecorder {
	private File mFile;
	private long mStart, mStamp;
	private boolean mRecording;

	public VoiceRecorder(Handler handler) {
	}

	/** Starts a voice file in the cache dir, with the AMR header, and returns its path. */
	public String startRecording(String appKey, String toChatName, Context context) {
		mStamp = System.currentTimeMillis();
		mFile = new File(context.getCacheDir(), getVoiceFileName(toChatName));
		try (FileOutputStream out = new FileOutputStream(mFile)) {
			out.write("#!AMR\n".getBytes());
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		mStart = SystemClock.elapsedRealtime();
		mRecording = true;
		return mFile.getAbsolutePath();
	}

	public boolean isRecording() {
		return mRecording;
	}

	public void discardRecording() {
		mRecording = false;
		if (mFile != null) mFile.delete();
	}

	/** Stops and returns the whole seconds held; 1600 silent bytes are added per second. */
	public int stopRecoding() {
		mRecording = false;
		int seconds = (int) ((SystemClock.elapsedRealtime() - mStart) / 1000);
		try (FileOutputStream out = new FileOutputStream(mFile, true)) {
			out.write(new byte[seconds * 1600]);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		return seconds;
	}

	public String getVoiceFilePath() {
		return mFile.getAbsolutePath();
	}

	public String getVoiceFileName(String uid) {
		return uid + mStamp + ".amr";
	}
}
