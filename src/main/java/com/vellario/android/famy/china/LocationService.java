package com.vellario.android.famy.china;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.IBinder;
import android.os.SystemClock;

import java.util.Date;

/* 위치 서비스: LOCATION_UPDATE_TIME 마다 LOCATION_CHECK 알람으로 내 위치를 서버에 올린다 */
public class LocationService extends Service {
	static final String LOCATION_CIPHER_KEY = "YOUR_LOCATION_CIPHER_KEY";

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		SharedPreferences pref = getSharedPreferences("mypref", Context.MODE_PRIVATE);
		String type = pref.getString("LOCATION_TYPE", Common.SERVER_SETTINGS.LOCATION_ENGINE_1ST);
		startLocationUpdate(this, type, isValidRealtimeLocation(this, null) ? 1 : 0, Common.SERVER_SETTINGS.LOCATION_UPDATE_TIME);

		Intent check = new Intent(this, LocationReceiver.class);
		check.setAction(LocationReceiver.LOCATION_CHECK);
		PendingIntent sender = PendingIntent.getBroadcast(this, 0, check, 0);
		AlarmManager alarm = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		alarm.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + Common.SERVER_SETTINGS.LOCATION_UPDATE_TIME,
				Common.SERVER_SETTINGS.LOCATION_UPDATE_TIME, sender);

		return START_STICKY;
	}

	/* 위치 엔진 시작 : CLIENT(Baidu) / MANAGER(Android) */
	static void startLocationUpdate(Context context, String type, int mode, long duration) {
		// 설정의 GPS 사용 (LocationOptionActivity) 이면 GPS 로
		SharedPreferences pref = context.getSharedPreferences("mypref", Context.MODE_PRIVATE);
		if (pref.getBoolean("SETTING_GPS", false)) mode = 1;
		SharedPreferences.Editor edit = pref.edit();
		edit.putString("LOCATION_TYPE", type);
		edit.commit();

		if(type.equals("CLIENT")) {
			LocationBaidu.startLocationUpdate(context, mode, duration);
		} else {
			LocationAndroid.stopLocationUpdate(context);
			LocationAndroid.startLocationUpdate(context, mode);
		}
	}

	/* wait 후 위치를 얻어 업로드 (없으면 한번 더) */
	static void readyLocationUpdate(Context context, String type, boolean force, boolean retry, long wait) {
		final LocationSet set = new LocationSet();
		set.MainCon = context.getApplicationContext();
		set.LocationType = type;
		set.LocationForce = force;
		set.LocationRetry = retry;
		set.WaitTime = wait;

		new Thread(new Runnable() {
			public void run() {
				readyLocation(set);
			}
		}).start();
	}

	private static void readyLocation(LocationSet set) {
		try {
			Thread.sleep(set.WaitTime);
		} catch (InterruptedException e) {
		}

		Location location;
		if(set.LocationType.equals("CLIENT")) {
			location = LocationBaidu.getMyLocation(set.MainCon);
		} else {
			location = LocationAndroid.getMyLocation(set.MainCon);
		}

		if(location != null) {
			uploadLocation(set.MainCon, location, set.LocationForce);
		} else if(set.LocationRetry) {
			set.LocationRetry = false;
			readyLocation(set);
		}
	}

	/* LOCATION_CHECK : 내 위치 업데이트 */
	static void updateMyLocation(Context context) {
		final Context con = context.getApplicationContext();
		new Thread(new Runnable() {
			public void run() {
				Location location = CommonUtil.getMyLastLocation(con);
				if(location != null) {
					uploadLocation(con, location, false);
				}
			}
		}).start();
	}

	/* 내 위치 서버 업로드 (호출 스레드에서) */
	static void setMyLocation(Context context, Location location) {
		uploadLocation(context, location, true);
	}

	/* 이동거리 또는 시간 조건이 되면 업로드. 실시간 공유 중에는 실시간 기준 */
	private static void uploadLocation(Context context, Location location, boolean force) {
		if(Auth.getUsn(context) <= 0) return;

		SharedPreferences pref = context.getSharedPreferences("mypref", Context.MODE_PRIVATE);
		long now = new Date().getTime();
		boolean realtime = isValidRealtimeLocation(context, null);
		long min_time = realtime ? Common.SERVER_SETTINGS.LOCATION_MIN_REALTIME : Common.SERVER_SETTINGS.LOCATION_MIN_TIME;
		float min_distance = realtime ? Common.SERVER_SETTINGS.LOCATION_MIN_DISTANCE_REALTIME : Common.SERVER_SETTINGS.LOCATION_MIN_DISTANCE;

		float[] distance = new float[1];
		Location.distanceBetween(pref.getFloat("LAST_UPLOAD_LATITUDE", 0), pref.getFloat("LAST_UPLOAD_LONGITUDE", 0),
				location.getLatitude(), location.getLongitude(), distance);
		boolean moved = distance[0] >= min_distance;

		if(!force && !moved && now - pref.getLong("LAST_UPLOAD_DATE", 0) < min_time) return;

		LocationReady ready = new LocationReady();
		ready.Provider = location.getProvider();
		ready.Accuracy = location.getAccuracy();
		ready.RegDate = location.getTime();
		ready.OutDate = now;
		ready.InDate = moved ? now : pref.getLong("LAST_UPLOAD_IN_DATE", now);
		ready.LocationCrypto = SimpleCrypto.encrypt(LOCATION_CIPHER_KEY, location.getLatitude() + "/" + location.getLongitude() + "/" + ready.RegDate);

		ApiResult result = ApiComm.setMyLocation(context, Auth.getUsn(context), ready.LocationCrypto, ready.Provider, ready.Accuracy,
				ready.InDate, ready.OutDate, ready.RegDate);
		CommonUtil.setLog("setMyLocation : " + result.IsOk + "/" + ready.Provider + "/" + ready.Accuracy + "/" + ready.InDate + "/" + ready.OutDate);

		if(result.IsOk) {
			SharedPreferences.Editor edit = pref.edit();
			edit.putFloat("LAST_UPLOAD_LATITUDE", (float) location.getLatitude());
			edit.putFloat("LAST_UPLOAD_LONGITUDE", (float) location.getLongitude());
			edit.putLong("LAST_UPLOAD_DATE", now);
			edit.putLong("LAST_UPLOAD_IN_DATE", ready.InDate);
			edit.commit();
		}
	}

	/* 실시간 위치공유 시간인지 (info == null 이면 저장된 설정) */
	static boolean isValidRealtimeLocation(Context context, RealtimeLocationInfo info) {
		if(info == null) {
			SharedPreferences pref = context.getSharedPreferences("mypref", Context.MODE_PRIVATE);
			info = new RealtimeLocationInfo();
			info.RealtimeSchedule = pref.getBoolean("REALTIME_SCHEDULE", false);
			info.RealtimeScheduleWeekday = pref.getInt("REALTIME_SCHEDULE_WEEKDAY", 0);
			info.RealtimeScheduleStart = pref.getInt("REALTIME_SCHEDULE_START", 0);
			info.RealtimeScheduleEnd = pref.getInt("REALTIME_SCHEDULE_END", 0);
			info.RealtimeStart = pref.getLong("REALTIME_START", 0);
			info.RealtimeEnd = pref.getLong("REALTIME_END", 0);
			info.RealtimeValidDate = pref.getLong("REALTIME_VALID_DATE", 0);
		}

		long now = new Date().getTime();
		if(info.RealtimeValidDate < now) return false;
		if(now >= info.RealtimeStart && now <= info.RealtimeEnd) return true;

		return info.RealtimeSchedule && CommonUtil.isWeekHour(0, info.RealtimeScheduleWeekday, info.RealtimeScheduleStart, info.RealtimeScheduleEnd);
	}

	/* 실시간 위치 아이템 설정을 다시 읽어 저장 */
	static void setRealtimeLocationSettings(Context context) {
		InventoryInfo item = ApiComm.getFunctionInfo(context, "FUNC_REALTIME_LOCATION", 0, Auth.getUsn(context));

		if(item != null) {
			CommonUtil.setBuyRealtimelLocationItemToJSON(context, item);
			CommonUtil.setBuyRealtimelLocationItemToPREF(context, item);
		} else {
			SharedPreferences.Editor edit = context.getSharedPreferences("mypref", Context.MODE_PRIVATE).edit();
			edit.putLong("REALTIME_VALID_DATE", 0);
			edit.commit();
		}
	}

	/* 실시간 위치공유 시작 : GPS, 실시간 업로드 기준 */
	static void startRealtimeLocation(Context context) {
		SharedPreferences pref = context.getSharedPreferences("mypref", Context.MODE_PRIVATE);
		startLocationUpdate(context, pref.getString("LOCATION_TYPE", Common.SERVER_SETTINGS.LOCATION_ENGINE_1ST), 1, Common.SERVER_SETTINGS.LOCATION_UPDATE_TIME);
		updateMyLocation(context);
	}

	/* 실시간 위치공유 종료 : 기본 업로드 기준 */
	static void endRealtimeLocation(Context context) {
		SharedPreferences pref = context.getSharedPreferences("mypref", Context.MODE_PRIVATE);
		startLocationUpdate(context, pref.getString("LOCATION_TYPE", Common.SERVER_SETTINGS.LOCATION_ENGINE_1ST), 0, Common.SERVER_SETTINGS.LOCATION_UPDATE_TIME);
		updateMyLocation(context);
	}
}
