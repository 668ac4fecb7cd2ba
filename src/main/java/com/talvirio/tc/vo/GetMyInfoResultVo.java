/*
 * Profile answer: avatar, nickname, province and city, with only the last two settable. It is
 * Serializable, but ret_code and ret_msg sit in a base class that is not, so Java serialization
 * leaves them out.
 */
package com.talvirio.tc.vo;

import java.io.Serializable;

public class GetMyInfoResultVo extends BaseResultVo implements Serializable {
	private String head_img;
	private String nickname;
	private String province;
	private String city;

	public String getHead_img() {
		return head_img;
	}

	public String getNickname() {
		return nickname;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}
}
