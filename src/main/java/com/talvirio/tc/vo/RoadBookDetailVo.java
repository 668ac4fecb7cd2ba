/*
 * Road-book detail answer: the book's points in order, with coordinates kept as strings.
 */
package com.talvirio.tc.vo;

import java.util.List;

public class RoadBookDetailVo extends BaseResultVo {
	private List<Data_list> data_list;

	public List<Data_list> getData_list() {
		return data_list;
	}

	/** One point of the road book (bd09ll). */
	public static class Data_list {
		private String latitude;
		private String longitude;

		public String getLatitude() {
			return latitude;
		}

		public String getLongitude() {
			return longitude;
		}
	}
}
