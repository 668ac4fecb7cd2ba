/*
 * Import request: put road book roadbook_id into group group_no; the tests check that the group's
 * roadbook_id changes.
 */
package com.talvirio.tc.vo;

public class ImportRoadBookRequestVo extends BaseRequestVo {
	private int roadbook_id;
	private String group_no;

	public void setRoadbook_id(int roadbook_id) {
		this.roadbook_id = roadbook_id;
	}

	public void setGroup_no(String group_no) {
		this.group_no = group_no;
	}
}
