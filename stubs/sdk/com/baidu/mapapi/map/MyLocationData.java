// Stand-in for the Baidu map SDK: the own location shown on the map.
package com.baidu.mapapi.map;

public class MyLocationData {
	public double latitude;
	public double longitude;
	public float accuracy;
	public float direction;

	public static class Builder {
		private final MyLocationData mData = new MyLocationData();

		public Builder latitude(double latitude) {
			mData.latitude = latitude;
			return this;
		}

		public Builder longitude(double longitude) {
			mData.longitude = longitude;
			return this;
		}

		public Builder accuracy(float accuracy) {
			mData.accuracy = accuracy;
			return this;
		}

		public Builder direction(float direction) {
			mData.direction = direction;
			return this;
		}

		/**
		 * Hands out the builder's one object, so later setter calls alter it; the SDK builds a
		 * fresh one.
		 */
		public MyLocationData build() {
			return mData;
		}
	}
}
