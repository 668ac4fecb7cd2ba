/*
 * Version-check answer: the latest version code and name, and where to download it.
 */
package com.talvirio.tc.vo;

public class CheckVersionResultVo extends BaseResultVo {
	private int version_code;
	private String version_name;
	private String download_url;

	public int getVersion_code() {
		return version_code;
	}

	public String getVersion_name() {
		return version_name;
	}

	public String getDownload_url() {
		return download_url;
	}
}
