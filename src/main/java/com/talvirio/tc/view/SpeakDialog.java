/*
 * A title-less dialog showing the speaking text with 40 px padding. getInstance reuses one static
 * dialog and builds a new one whenever the context differs by identity, so the returned dialog is
 * always tied to the asking context.
 */
package com.talvirio.tc.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import com.talvirio.tc.R;

/** Shown while the talk button is held; one per context. */
public class SpeakDialog extends Dialog {
	private static SpeakDialog mInstance;
	private Context mOwner;

	private SpeakDialog(Context context) {
		super(context);
		mOwner = context;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		TextView textView = new TextView(context);
		textView.setText(R.string.utils_speaking);
		textView.setPadding(40, 40, 40, 40);
		setContentView(textView);
	}

	public static SpeakDialog getInstance(Context context) {
		if (mInstance == null || mInstance.mOwner != context) {
			mInstance = new SpeakDialog(context);
		}
		return mInstance;
	}
}
