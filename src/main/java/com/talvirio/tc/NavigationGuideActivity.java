/*
 * Full-screen navigation: the plan nodes passed under GroupMapActivity.ROUTE_PLAN_NODE go straight
 * into the navigation SDK's guide view, which becomes the whole content.
 */
package com.talvirio.tc;

import android.app.Activity;
import android.os.Bundle;

import com.baidu.navisdk.adapter.BNGuideView;
import com.talvirio.tc.vo.NavigationPlanNodes;

/**
 * 导航界面: the navigator's guide view for the planned nodes.
 */
public class NavigationGuideActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		NavigationPlanNodes nodes = (NavigationPlanNodes) getIntent().getSerializableExtra(
				GroupMapActivity.ROUTE_PLAN_NODE);
		setContentView(new BNGuideView(this, nodes.getPlanNodelist()));
	}
}
