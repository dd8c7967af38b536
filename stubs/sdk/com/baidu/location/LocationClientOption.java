// Stand-in for the Baidu location SDK's LocationClientOption, written from this project's calls:
// holds the values LocationBaidu sets; LocationClient uses the scan span and the GPS switch.
package com.baidu.location;

public class LocationClientOption {
	LocationMode mLocationMode;
	String mCoorType;
	int mScanSpan;
	int mTimeOut;
	boolean mOpenGps;

	public enum LocationMode {
		Hight_Accuracy, Battery_Saving
	}

	public LocationClientOption() {
	}

	public void setLocationMode(LocationMode mode) {
		mLocationMode = mode;
	}

	public void setCoorType(String coorType) {
		mCoorType = coorType;
	}

	public void setScanSpan(int scanSpan) {
		mScanSpan = scanSpan;
	}

	public void setTimeOut(int timeOut) {
		mTimeOut = timeOut;
	}

	public void setOpenGps(boolean openGps) {
		mOpenGps = openGps;
	}
}
