/*
 * Holds the route plan nodes passed to the navigation guide as an Intent extra; the tests read
 * four nodes for a four-point road book.
 */
package com.talvirio.tc.vo;

import com.baidu.navisdk.adapter.BNRoutePlanNode;
import java.io.Serializable;
import java.util.List;

public class NavigationPlanNodes implements Serializable {
	private List<BNRoutePlanNode> planNodelist;

	public List<BNRoutePlanNode> getPlanNodelist() {
		return planNodelist;
	}

	public void setPlanNodelist(List<BNRoutePlanNode> planNodelist) {
		this.planNodelist = planNodelist;
	}
}
