/*
 * Requests location fixes from the platform LocationManager and reads its last known fix, with
 * accuracy and power settings chosen by a mode number: 0 for network, 1 for GPS, anything else for
 * low-power coarse. All state is static, so startLocationUpdate records the mode that
 * getCurrentLocation later uses to rebuild its Criteria. stopLocationUpdate removes the listener
 * created by the latest start. The listener only logs each fix; callers obtain positions by
 * polling getMyLocation.
 */
package com.vellario.android.famy.china;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import java.util.Date;

@SuppressLint("InlinedApi")
public class LocationAndroid {
	/**
	 * Mode from the last startLocationUpdate call; before any call it is 0, so getCurrentLocation
	 * uses the network settings.
	 */
	static int mMode = 0;
	static LocationManager mLocationManager;
	static Criteria mCriteria;
	static LocationListener mLocationListener = null;
	static String mLocationMode;
	static SharedPreferences mPref;

	public static void startLocationUpdate(Context context, int mode){
		CommonUtil.setLog("location manager update start..........");

		mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		mMode = mode;
		if(mMode == 0){
			mLocationMode = "NETWORK";
			mCriteria = new Criteria();
			mCriteria.setAccuracy(Criteria.ACCURACY_COARSE);
			mCriteria.setPowerRequirement(Criteria.POWER_MEDIUM);
			mCriteria.setAltitudeRequired(false);
			mCriteria.setBearingRequired(false);
			mCriteria.setSpeedRequired(false);
			mCriteria.setCostAllowed(true);
		}else if(mMode == 1){
			mLocationMode = "GPS";
			mCriteria = new Criteria();
			mCriteria.setAccuracy(Criteria.ACCURACY_FINE);
			mCriteria.setPowerRequirement(Criteria.POWER_HIGH);
			mCriteria.setAltitudeRequired(false);
			mCriteria.setBearingRequired(false);
			mCriteria.setSpeedRequired(false);
			mCriteria.setCostAllowed(true); 

			// 마지막 요청 시간을 기록 한다.
			Date request_date = new Date();

			// Mode 1 stores the request time in milliseconds under LAST_GPS_REQUEST_TIME; commit
			// writes it synchronously before any updates are requested.
			mPref = context.getSharedPreferences("mypref", Context.MODE_PRIVATE);
			SharedPreferences.Editor edit = mPref.edit();
			edit.putLong("LAST_GPS_REQUEST_TIME", request_date.getTime());
			edit.commit();
		}else{
			mLocationMode = "";
			mCriteria = new Criteria();
			mCriteria.setAccuracy(Criteria.ACCURACY_COARSE);
			mCriteria.setPowerRequirement(Criteria.POWER_LOW);
			mCriteria.setAltitudeRequired(false);
			mCriteria.setBearingRequired(false);
			mCriteria.setSpeedRequired(false);
			mCriteria.setCostAllowed(true); 
		}

		// Each start replaces the stored listener, so stopLocationUpdate can remove only the one
		// from the most recent start.
		mLocationListener = new LocationListener() {
			@Override
			public void onLocationChanged(Location location) {
				CommonUtil.setLog("LocationReceiver->onRceive Manager : "
						+ location.getTime() + "/" 
						+ location.getProvider() + "/" 
						+ location.getAccuracy() + "/" 
						+ location.getLatitude() + "/" 
						+ location.getLongitude()
						);
			}

			@Override
			public void onStatusChanged(String provider, int status, Bundle extras) {
				CommonUtil.setLog("onStatusChanged......");
			}

			@Override
			public void onProviderEnabled(String provider) {
				CommonUtil.setLog("onProviderEnabled......");
			}

			@Override
			public void onProviderDisabled(String provider) {
				CommonUtil.setLog("onProviderDisabled......");
			}
		};

		// Network updates use zero minimum time and distance, so every fix is delivered; in mode 1
		// GPS is added with at least 10 * 1000 = 10000 ms between fixes.
		mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, mLocationListener); //일단 network로 받는다.
		if(mode == 1){
			mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 10 * 1000, 0, mLocationListener);
		}
	}

	public static void stopLocationUpdate(Context context){
		// Stop may run when start never ran in this process, so the manager is fetched here; with
		// no listener yet nothing is removed.
		if(mLocationManager == null){
			mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		}
		if(mLocationListener != null){
			mLocationManager.removeUpdates(mLocationListener);
		}
	}

	public static Location getMyLocation(Context context){
		Location location = getCurrentLocation(context);

		return location;
	}	

	public static Location getCurrentLocation(Context context){		
		mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		
		if(mMode == 0){
			mCriteria = new Criteria();
			mCriteria.setAccuracy(Criteria.ACCURACY_COARSE);
			mCriteria.setPowerRequirement(Criteria.POWER_MEDIUM);
			mCriteria.setAltitudeRequired(false);
			mCriteria.setBearingRequired(false);
			mCriteria.setSpeedRequired(false);
			mCriteria.setCostAllowed(true);
		}else if(mMode == 1){
			mCriteria = new Criteria();
			mCriteria.setAccuracy(Criteria.ACCURACY_FINE);
			mCriteria.setPowerRequirement(Criteria.POWER_HIGH);
			mCriteria.setAltitudeRequired(false);
			mCriteria.setBearingRequired(false);
			mCriteria.setSpeedRequired(false);
			mCriteria.setCostAllowed(true); 
		}else{
			mCriteria = new Criteria();
			mCriteria.setAccuracy(Criteria.ACCURACY_COARSE);
			mCriteria.setPowerRequirement(Criteria.POWER_LOW);
			mCriteria.setAltitudeRequired(false);
			mCriteria.setBearingRequired(false);
			mCriteria.setSpeedRequired(false);
			mCriteria.setCostAllowed(true); 
		}
		
		// The true flag limits the choice to enabled providers; when none matches, the network
		// provider is queried anyway, and its last fix may be null.
		String best_provider = mLocationManager.getBestProvider(mCriteria, true); 
		if(best_provider == null){
			best_provider = LocationManager.NETWORK_PROVIDER;
		}
		Location location_best = mLocationManager.getLastKnownLocation(best_provider);
		Location location_network = mLocationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

		// the network location is used when the best one is missing or older
		Location location = location_best;
		// The best fix is kept whenever the network has no last fix.
		// Example: best at 1000 ms and network at 900 ms keeps best; best at 900 ms and
		// network at 1000 ms picks network.
		if(location == null || (location_network != null && location.getTime() < location_network.getTime())){
			location = location_network;
		}
		// Null when neither provider has a last fix.
		return location;
	}
}
