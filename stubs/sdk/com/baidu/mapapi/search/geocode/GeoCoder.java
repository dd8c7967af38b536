// Stand-in for the Baidu map SDK's GeoCoder, written from this project's calls: the address of the
// option's LatLng comes from android.location.Geocoder and is posted to the listener.
package com.baidu.mapapi.search.geocode;

import java.io.IOException;
import java.util.List;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.SDKInitializer;

public class GeoCoder {
	private OnGetGeoCoderResultListener mListener;

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		mListener = listener;
	}

	public boolean reverseGeoCode(ReverseGeoCodeOption option) {
		String address = null;
		Context context = SDKInitializer.getContext();
		if (context != null) {
			try {
				List<Address> addresses = new Geocoder(context).getFromLocation(option.mLocation.latitude, option.mLocation.longitude, 1);
				if (addresses != null && addresses.size() > 0) {
					Address first = addresses.get(0);
					address = "";
					for (int i = 0; i <= first.getMaxAddressLineIndex(); i++)
						address += (i > 0 ? " " : "") + first.getAddressLine(i);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		final OnGetGeoCoderResultListener listener = mListener;
		final ReverseGeoCodeResult result = new ReverseGeoCodeResult(address);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (listener != null)
					listener.onGetReverseGeoCodeResult(result);
			}
		});
		return true;
	}
}
