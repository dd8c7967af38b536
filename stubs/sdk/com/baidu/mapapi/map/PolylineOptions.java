// Stand-in for the Baidu map SDK's PolylineOptions, written from this project's calls: holds the
// path line's values.
package com.baidu.mapapi.map;

import java.util.List;

import com.baidu.mapapi.model.LatLng;

public class PolylineOptions extends OverlayOptions {
	int mColor;
	int mWidth;
	List<LatLng> mPoints;

	public PolylineOptions() {
	}

	public PolylineOptions color(int color) {
		mColor = color;
		return this;
	}

	public PolylineOptions width(int width) {
		mWidth = width;
		return this;
	}

	public PolylineOptions points(List<LatLng> points) {
		mPoints = points;
		return this;
	}
}
