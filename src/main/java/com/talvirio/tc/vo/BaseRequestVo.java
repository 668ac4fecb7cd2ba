/*
 * Version, user_id and token are inherited by every request class. Only setters exist, so an unset
 * user_id stays 0 and unset strings stay null.
 */
package com.talvirio.tc.vo;

/** Fields every request sends. */
public class BaseRequestVo {
	private String version;
	private int user_id;
	private String token;

	public void setVersion(String version) {
		this.version = version;
	}

	public void setUser_id(int user_id) {
		this.user_id = user_id;
	}

	public void setToken(String token) {
		this.token = token;
	}
}
