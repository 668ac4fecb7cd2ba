// Stand-in for the Baidu map SDK: an overlay keeps the options it was made from.
package com.baidu.mapapi.map;

public class Overlay {
	public final OverlayOptions options;

	Overlay(OverlayOptions options) {
		this.options = options;
	}
}
