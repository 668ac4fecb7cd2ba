// Stand-in for the Baidu map SDK: nothing is drawn, so no compass either.
package com.baidu.mapapi.map;

public class UiSettings {
	public void setCompassEnabled(boolean enabled) {
	}
}
