/*
 * Runs periodic location requests through the Baidu LocationClient and converts its last known
 * result into an Android Location. A single static client is created on first use by any method
 * and then reused. startLocationUpdate applies options built from the mode number, registers the
 * shared logging listener and starts the client, and stopLocationUpdate stops it.
 */
package com.vellario.android.famy.china;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.os.Handler;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

import java.util.Date;

@SuppressLint("InlinedApi")
public class LocationBaidu {
	static LocationClient mLocationClient = null;
	static LocationClientOption mLocationClientOption = null;
	static Handler mHandler = null;
	
	/**
	 * Only logs each result with the current time; positions reach callers through getMyLocation.
	 */
	static BDLocationListener mLocationListener = new BDLocationListener() {
		@Override
		public void onReceiveLocation(BDLocation location) {
			CommonUtil.setLog("LocationReceiver->onRceive Client : "
					+ new Date().getTime() + "/" 
					+ location.getLocType() + "/" 
					+ location.getRadius() + "/" 
					+ location.getLatitude() + "/" 
					+ location.getLongitude()
					);
		}
	};
	
	public static void startLocationUpdate(Context context, int mode, long duration){
		CommonUtil.setLog("location client update start..........");
		
		// Every mode asks for bd09ll coordinates every 5 * 1000 = 5000 ms with duration as the
		// timeout; only mode 1 uses high accuracy and turns on GPS, while other values save
		// battery.
		if(mode == 0){
			mLocationClientOption = new LocationClientOption();
			mLocationClientOption.setLocationMode(LocationClientOption.LocationMode.Battery_Saving);
			mLocationClientOption.setCoorType("bd09ll");
			mLocationClientOption.setScanSpan(5 * 1000);
			// The long is narrowed to int, so durations above Integer.MAX_VALUE wrap.
			mLocationClientOption.setTimeOut((int)duration);
		}else if(mode == 1){	
			mLocationClientOption = new LocationClientOption();
			mLocationClientOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
			mLocationClientOption.setCoorType("bd09ll");
			mLocationClientOption.setScanSpan(5 * 1000);
			mLocationClientOption.setTimeOut((int)duration);
			mLocationClientOption.setOpenGps(true);
		}else{
			mLocationClientOption = new LocationClientOption();
			mLocationClientOption.setLocationMode(LocationClientOption.LocationMode.Battery_Saving);
			mLocationClientOption.setCoorType("bd09ll");
			mLocationClientOption.setScanSpan(5 * 1000);
			mLocationClientOption.setTimeOut((int)duration);
		}
		
		if(mLocationClient == null){
			mLocationClient = new LocationClient(context);
		}
		mLocationClient.setLocOption(mLocationClientOption);
		mLocationClient.registerLocationListener(mLocationListener);
        mLocationClient.start();
	}
	
	public static void stopLocationUpdate(Context context){
		CommonUtil.setLog("location client update stop..........");
		
		if(mLocationClient == null){
			mLocationClient = new LocationClient(context);
		}
		mLocationClient.stop();
	}
	
	public static Location getMyLocation(Context context){
		Location location = null;
		
		if(mLocationClient == null){
			mLocationClient = new LocationClient(context);
		}

		BDLocation b_location = mLocationClient.getLastKnownLocation();
		
		if(b_location != null){
			location = new Location("last");
			location.setAccuracy(b_location.getRadius());
			location.setLatitude(b_location.getLatitude());
			location.setLongitude(b_location.getLongitude());
			location.setProvider(b_location.getNetworkLocationType());
			// The time is the moment of conversion, not of the fix, and the provider set above
			// replaces the "last" name given to the constructor.
			location.setTime(new Date().getTime());
		}
        
		// Null when the client has no last known result.
		return location;
	}

}
