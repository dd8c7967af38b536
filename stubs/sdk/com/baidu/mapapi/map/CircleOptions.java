// Stand-in for the Baidu map SDK's CircleOptions, written from this project's calls: holds the
// accuracy circle's values.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class CircleOptions extends OverlayOptions {
	LatLng mCenter;
	int mFillColor;
	int mZIndex;
	int mRadius;

	public CircleOptions() {
	}

	public CircleOptions center(LatLng center) {
		mCenter = center;
		return this;
	}

	public CircleOptions fillColor(int color) {
		mFillColor = color;
		return this;
	}

	public CircleOptions zIndex(int zIndex) {
		mZIndex = zIndex;
		return this;
	}

	public CircleOptions radius(int radius) {
		mRadius = radius;
		return this;
	}
}
