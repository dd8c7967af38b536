// Stand-in for the Baidu map SDK's Overlay, written from this project's calls: what
// BaiduMap.addOverlay keeps, made from the options it was given.
package com.baidu.mapapi.map;

public class Overlay {
	final OverlayOptions mOptions;

	Overlay(OverlayOptions options) {
		mOptions = options;
	}
}
