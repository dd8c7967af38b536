// Stand-in for the Baidu map SDK's LatLng, written from this project's calls: an immutable
// coordinate pair, with no coordinate conversion.
package com.baidu.mapapi.model;

public class LatLng {
	public final double latitude;
	public final double longitude;

	public LatLng(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}
}
