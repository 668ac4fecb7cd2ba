/*
 * Own-position upload; the tests find the strings, such as 30.27, stored unchanged.
 */
package com.talvirio.tc.vo;

public class UploadLocationRequestVo extends BaseRequestVo {
	private String latitude;
	private String longitude;

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}
}
