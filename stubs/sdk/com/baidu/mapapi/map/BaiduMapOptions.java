// Stand-in for the Baidu map SDK's BaiduMapOptions, written from this project's calls: holds the
// start status that SupportMapFragment.newInstance gives its map.
package com.baidu.mapapi.map;

public class BaiduMapOptions {
	MapStatus mMapStatus = new MapStatus.Builder().build();
	boolean mCompassEnabled;
	boolean mZoomControlsEnabled;

	public BaiduMapOptions() {
	}

	public BaiduMapOptions mapStatus(MapStatus status) {
		mMapStatus = status;
		return this;
	}

	public BaiduMapOptions compassEnabled(boolean enabled) {
		mCompassEnabled = enabled;
		return this;
	}

	public BaiduMapOptions zoomControlsEnabled(boolean enabled) {
		mZoomControlsEnabled = enabled;
		return this;
	}
}
