package com.talvirio.tc.vo;

/** Fields every answer carries; ret_code "0" means success. */
public class BaseResultVo {
	private String ret_code;
	private String ret_msg;

	public String getRet_code() {
		return ret_code;
	}

	public String getRet_msg() {
		return ret_msg;
	}
}
