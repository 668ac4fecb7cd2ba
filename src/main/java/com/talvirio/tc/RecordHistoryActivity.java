/*
 * Riding history screen that shows a title bar with a back button and the history title over the
 * shared title-only layout.
 */
package com.talvirio.tc;

import android.os.Bundle;

/**
 * 历史记录
 */
public class RecordHistoryActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_title_only);
		initView();
	}

	@Override
	protected void initView() {
		initTitleBar(Type.BACK);
		mTitleView.setText(R.string.title_record_history);
	}
}
