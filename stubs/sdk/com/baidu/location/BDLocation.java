// Stand-in for the Baidu location SDK's BDLocation, written from this project's calls: an Android
// Location's values, unshifted; radius is the accuracy, the network location type its provider.
package com.baidu.location;

import android.location.Location;
import android.location.LocationManager;

public class BDLocation {
	private final int mLocType;
	private final float mRadius;
	private final double mLatitude;
	private final double mLongitude;
	private final String mNetworkLocationType;

	BDLocation(Location location) {
		mLocType = LocationManager.GPS_PROVIDER.equals(location.getProvider()) ? 1 : 2;
		mRadius = location.getAccuracy();
		mLatitude = location.getLatitude();
		mLongitude = location.getLongitude();
		mNetworkLocationType = location.getProvider();
	}

	public int getLocType() {
		return mLocType;
	}

	public float getRadius() {
		return mRadius;
	}

	public double getLatitude() {
		return mLatitude;
	}

	public double getLongitude() {
		return mLongitude;
	}

	public String getNetworkLocationType() {
		return mNetworkLocationType;
	}
}
