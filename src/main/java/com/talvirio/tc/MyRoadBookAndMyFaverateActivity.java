/*
 * Hosts the road book list for the user's own road books or favourites, as the two boolean extras
 * choose.
 */
package com.talvirio.tc;

import android.os.Bundle;

import com.talvirio.tc.fragment.RoadBookFragment;

/**
 * 我的路书 / 我的收藏
 */
public class MyRoadBookAndMyFaverateActivity extends BaseFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// With neither extra set, the list shows all road books under the general road book title.
		boolean isMyRoadBook = getIntent().getBooleanExtra("arg_is_my_roadbook", false);
		boolean isMyFaverate = getIntent().getBooleanExtra("arg_is_my_faverate", false);
		// 标题栏由fragment显示
		getSupportFragmentManager().beginTransaction()
				.replace(android.R.id.content,
						RoadBookFragment.newInstance(isMyRoadBook, isMyFaverate, false))
				.commit();
	}
}
