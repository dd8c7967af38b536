/*
 * Starts services and forwards location requests in response to system and app broadcasts.
 * onReceive dispatches on the intent action. Boot completion or RESTART_SERVICE starts
 * LocationService and LocationBaidu. LOCATION_CHECK asks LocationService to update the device's
 * own location. NOTIFY_LOCATION passes the intent extras on to ApiComm.requestNotifyLocation.
 */
package com.vellario.android.famy.china;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

public class LocationReceiver extends BroadcastReceiver {
	
	//인텐트 액션
	static final String LOCATION_UPDATE = "LOCATION_UPDATE";
	static final String RESTART_SERVICE = "RESTART_SERVICE";
	static final String LOCATION_CHECK = "LOCATION_CHECK";
	static final String LOCATION_CLIENT = "LOCATION_CLIENT";
	static final String LOCATION_SET = "LOCATION_SET";
	static final String NOTIFY_LOCATION = "NOTIFY_LOCATION";
	static final String KEY_LOCATION_CHANGED = "KEY_LOCATION_CHANGED";
	static SharedPreferences mPref;
	@Override
	public void onReceive(Context context, Intent intent) {	
		// Intents without an action are ignored, so the equals calls below never run on null.
		if(intent.getAction() != null) {
			if(intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
				//start service
				context.startService(new Intent(context, LocationService.class));
				// Boot and RESTART_SERVICE are handled identically. Each starts both location
				// services, and starting a service that is already running is harmless.
				context.startService(new Intent(context, LocationBaidu.class));
			}
			else if(intent.getAction().equals(RESTART_SERVICE)) {
				//service restart
				context.startService(new Intent(context, LocationService.class));
				context.startService(new Intent(context, LocationBaidu.class));
			}				
			else if(intent.getAction().equals(LOCATION_CHECK)) {
				//내 위치 업데이트
				LocationService.updateMyLocation(context);
			}	
			else if(intent.getAction().equals(NOTIFY_LOCATION)) {
				// Missing GROUP_SN, USN or TO_USN extras arrive as 0, and a missing TYPE arrives
				// as null, before being handed to the API call.
				CommonUtil.setLog("On Receive Location Notify Sample : " + intent.getIntExtra("GROUP_SN", 0) + "/" + intent.getIntExtra("USN", 0));
				ApiComm.requestNotifyLocation(context, intent.getStringExtra("TYPE"), intent.getIntExtra("GROUP_SN", 0), intent.getIntExtra("USN", 0), intent.getIntExtra("TO_USN", 0));
			}
		}
		 
	}

}
