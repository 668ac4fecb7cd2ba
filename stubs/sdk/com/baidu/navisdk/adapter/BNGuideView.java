// Stand-in for the Baidu navigation SDK's guide view: lists the route's nodes, one a line.
package com.baidu.navisdk.adapter;

import android.content.Context;
import android.widget.TextView;

import java.util.List;

public class BNGuideView extends TextView {
	public BNGuideView(Context context, List<BNRoutePlanNode> nodes) {
		super(context);
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < nodes.size(); i++) {
			BNRoutePlanNode node = nodes.get(i);
			text.append(i + 1).append(". ").append(node.getLongitude()).append(", ")
					.append(node.getLatitude()).append('\n');
		}
		setText(text.toString().trim());
	}
}
