/*
 * Road-book detail request naming the book by roadbook_id.
 */
package com.talvirio.tc.vo;

public class GetRoadBookDetailRequestVo extends BaseRequestVo {
	private int roadbook_id;

	public void setRoadbook_id(int roadbook_id) {
		this.roadbook_id = roadbook_id;
	}
}
