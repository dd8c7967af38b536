// Stand-in for the Baidu map SDK's Marker, written from this project's calls: gives back the
// position, extra Bundle and title of the MarkerOptions it was made from.
package com.baidu.mapapi.map;

import android.os.Bundle;

import com.baidu.mapapi.model.LatLng;

public class Marker extends Overlay {
	private final LatLng mPosition;
	private final Bundle mExtraInfo;
	private final String mTitle;

	Marker(MarkerOptions options) {
		super(options);
		mPosition = options.mPosition;
		mExtraInfo = options.mExtraInfo;
		mTitle = options.mTitle;
	}

	public LatLng getPosition() {
		return mPosition;
	}

	public Bundle getExtraInfo() {
		return mExtraInfo;
	}

	public String getTitle() {
		return mTitle;
	}
}
