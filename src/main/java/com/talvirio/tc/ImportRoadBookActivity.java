/*
 * Shows the road book list in import mode over the whole content area; picking a row posts that
 * road book on EventBus and closes the screen.
 */
package com.talvirio.tc;

import android.os.Bundle;

import com.talvirio.tc.fragment.RoadBookFragment;

/**
 * 导入路书: 选中的路书由RoadBookFragment通过EventBus发出
 */
public class ImportRoadBookActivity extends BaseFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 标题栏由fragment显示
		getSupportFragmentManager().beginTransaction()
				.replace(android.R.id.content, RoadBookFragment.newInstance(false, false, true))
				.commit();
	}
}
