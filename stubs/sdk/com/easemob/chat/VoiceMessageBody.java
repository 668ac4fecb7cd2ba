// Stand-in for the Easemob chat SDK's voice message body: the file and its length in seconds.
package com.easemob.chat;

import java.io.File;

public class VoiceMessageBody {
	final File mFile;
	final int mLength;

	public VoiceMessageBody(File file, int length) {
		mFile = file;
		mLength = length;
	}
}
