/*
 * About-page answer that adds qq_group.
 */
package com.talvirio.tc.vo;

public class GetAboutDataResultVo extends BaseResultVo {
	private String qq_group;

	public String getQq_group() {
		return qq_group;
	}
}
