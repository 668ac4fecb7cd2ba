/*
 * Sets the dialog_alert layout without a title and keeps its message view and its ok and cancel
 * buttons. Callers set the message and, for each wanted button, a listener and label through
 * showButton. Nothing in this class dismisses the dialog on a click, so a listener that should
 * close it calls dismiss itself.
 */
package com.talvirio.tc.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.talvirio.tc.R;

/** A message with up to two buttons; each button shows once its listener is set. */
public class MyAlertDialog extends Dialog {
	private TextView mMessageView;
	private Button mOkButton;
	private Button mCancelButton;

	public MyAlertDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_alert);
		mMessageView = (TextView) findViewById(R.id.tv_message);
		mOkButton = (Button) findViewById(R.id.btn_ok);
		mCancelButton = (Button) findViewById(R.id.btn_cancel);
	}

	public void setMessage(String message) {
		mMessageView.setText(message);
	}

	public void setOkButtonClickListener(View.OnClickListener listener, String text) {
		showButton(mOkButton, listener, text);
	}

	public void setCancleButtonClickListener(View.OnClickListener listener, String text) {
		showButton(mCancelButton, listener, text);
	}

	/**
	 * A second call replaces the text and the listener; nothing here hides a button again.
	 */
	private void showButton(Button button, View.OnClickListener listener, String text) {
		button.setText(text);
		button.setOnClickListener(listener);
		button.setVisibility(View.VISIBLE);
	}
}
