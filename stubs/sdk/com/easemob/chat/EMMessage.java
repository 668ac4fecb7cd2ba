// Stand-in for the Easemob chat SDK's message: a voice message to a group.
package com.easemob.chat;

public class EMMessage {
	public enum Type { VOICE }

	public enum ChatType { GroupChat }

	ChatType mChatType;
	String mReceipt;
	VoiceMessageBody mBody;

	public static EMMessage createSendMessage(Type type) {
		return new EMMessage();
	}

	public void setChatType(ChatType chatType) {
		mChatType = chatType;
	}

	public void setReceipt(String receipt) {
		mReceipt = receipt;
	}

	public void addBody(VoiceMessageBody body) {
		mBody = body;
	}
}
