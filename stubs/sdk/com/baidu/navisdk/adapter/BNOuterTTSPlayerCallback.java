// Stand-in for the Baidu navigation SDK: the app's own speech player for guidance.
package com.baidu.navisdk.adapter;

public interface BNOuterTTSPlayerCallback {
	int getTTSState();
	void initTTSPlayer();
	void releaseTTSPlayer();
	int playTTSText(String speech, int bPreempt);
	void phoneHangUp();
	void phoneCalling();
	void pauseTTS();
	void resumeTTS();
	void stopTTS();
}
