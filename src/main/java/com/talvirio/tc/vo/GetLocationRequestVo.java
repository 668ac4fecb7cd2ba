/*
 * Location request naming the wanted users in one user_ids string.
 */
package com.talvirio.tc.vo;

public class GetLocationRequestVo extends BaseRequestVo {
	private String user_ids;

	public void setUser_ids(String user_ids) {
		this.user_ids = user_ids;
	}
}
