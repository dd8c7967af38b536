// Stand-in for the Baidu location SDK's LocationClient, written from this project's calls: fixes come
// from Android's LocationManager and reach the registered listeners as BDLocation objects.
package com.baidu.location;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

/**
 * Relays Android LocationManager fixes (network always, GPS when the option asks) to its listeners
 * on the main looper. It ignores the option's coordinate type and mode, unlike Baidu's SDK, which
 * returns positions in the requested coordinate system.
 */
public class LocationClient {
	private final LocationManager mLocationManager;
	private final List<BDLocationListener> mListeners = new ArrayList<BDLocationListener>();
	private LocationClientOption mOption = new LocationClientOption();

	private final LocationListener mUpdateListener = new LocationListener() {
		public void onLocationChanged(Location location) {
			deliver(new BDLocation(location));
		}
	};

	public LocationClient(Context context) {
		mLocationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
	}

	public void setLocOption(LocationClientOption option) {
		mOption = option;
	}

	public void registerLocationListener(BDLocationListener listener) {
		if (!mListeners.contains(listener))
			mListeners.add(listener);
	}

	public void start() {
		mLocationManager.removeUpdates(mUpdateListener);
		mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, mOption.mScanSpan, 0, mUpdateListener, Looper.getMainLooper());
		if (mOption.mOpenGps)
			mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, mOption.mScanSpan, 0, mUpdateListener, Looper.getMainLooper());
		final BDLocation last = getLastKnownLocation();
		if (last != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				public void run() {
					deliver(last);
				}
			});
		}
	}

	public void stop() {
		mLocationManager.removeUpdates(mUpdateListener);
	}

	public BDLocation getLastKnownLocation() {
		Location newest = null;
		for (String provider : mLocationManager.getAllProviders()) {
			Location location = mLocationManager.getLastKnownLocation(provider);
			if (location != null && (newest == null || location.getTime() > newest.getTime()))
				newest = location;
		}
		return newest == null ? null : new BDLocation(newest);
	}

	private void deliver(BDLocation location) {
		for (BDLocationListener listener : new ArrayList<BDLocationListener>(mListeners))
			listener.onReceiveLocation(location);
	}
}
