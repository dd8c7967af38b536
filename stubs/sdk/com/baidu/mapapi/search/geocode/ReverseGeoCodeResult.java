// Stand-in for the Baidu map SDK's ReverseGeoCodeResult, written from this project's calls: the
// looked-up address, null when there was none.
package com.baidu.mapapi.search.geocode;

public class ReverseGeoCodeResult {
	private final String mAddress;

	ReverseGeoCodeResult(String address) {
		mAddress = address;
	}

	public String getAddress() {
		return mAddress;
	}
}
