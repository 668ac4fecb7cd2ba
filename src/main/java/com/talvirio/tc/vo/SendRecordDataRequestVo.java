/*
 * Upload of one recorded ride. As the tests check, distance is in whole metres, duration in
 * seconds, and avg_speed in km/h (1500 m over 300 s gives 18). line_data holds lng:lat pairs
 * joined by commas.
 */
package com.talvirio.tc.vo;

public class SendRecordDataRequestVo extends BaseRequestVo {
	private int distance;
	private int calorile;
	private int duration;
	private float avg_speed;
	private String start_time;
	private String end_time;
	private String line_data;

	public void setDistance(int distance) {
		this.distance = distance;
	}

	public void setCalorile(int calorile) {
		this.calorile = calorile;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public void setAvg_speed(float avg_speed) {
		this.avg_speed = avg_speed;
	}

	public void setStart_time(String start_time) {
		this.start_time = start_time;
	}

	public void setEnd_time(String end_time) {
		this.end_time = end_time;
	}

	public void setLine_data(String line_data) {
		this.line_data = line_data;
	}
}
