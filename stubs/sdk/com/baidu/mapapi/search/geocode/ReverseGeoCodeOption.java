// Stand-in for the Baidu map SDK's ReverseGeoCodeOption, written from this project's calls: holds
// the LatLng to look up.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;

public class ReverseGeoCodeOption {
	LatLng mLocation;

	public ReverseGeoCodeOption() {
	}

	public ReverseGeoCodeOption location(LatLng location) {
		mLocation = location;
		return this;
	}
}
