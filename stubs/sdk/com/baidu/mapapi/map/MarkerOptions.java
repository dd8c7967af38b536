// Stand-in for the Baidu map SDK's MarkerOptions, written from this project's calls: holds the
// values a Marker is made from.
package com.baidu.mapapi.map;

import android.os.Bundle;

import com.baidu.mapapi.model.LatLng;

public class MarkerOptions extends OverlayOptions {
	LatLng mPosition;
	BitmapDescriptor mIcon;
	Bundle mExtraInfo;
	String mTitle;
	int mZIndex;

	public MarkerOptions() {
	}

	public MarkerOptions position(LatLng position) {
		mPosition = position;
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		mIcon = icon;
		return this;
	}

	public MarkerOptions extraInfo(Bundle extraInfo) {
		mExtraInfo = extraInfo;
		return this;
	}

	public MarkerOptions title(String title) {
		mTitle = title;
		return this;
	}

	public MarkerOptions zIndex(int zIndex) {
		mZIndex = zIndex;
		return this;
	}
}
