package com.vellario.android.famy.china;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.json.JSONException;
import org.json.JSONObject;

/* Baidu push 메세지 수신: 저장 후 DISPLAY_MESSAGE 방송, 설정에 따라 알림과 팝업 */
public class PushMessageReceiver extends BroadcastReceiver {
	static final String ACTION_MESSAGE = "com.baidu.android.pushservice.action.MESSAGE";

	@Override
	public void onReceive(Context context, Intent intent) {
		String message = intent.getStringExtra("message");
		if (message == null) return;

		CommonUtil.setStrictMode();

		MessageInfo info = ApiComm.getMessageInfo(context, message);
		int type = info.MessageType;
		String notify = info.MessageNotify;
		String status = "";
		String location_crypto = "";
		float accuracy = 0.0f;
		String db_message = info.Message;

		// 위치 알림: 팝업/알림함과 같은 방식으로 문구와 상태를 만든다
		if (type == 50002) {
			String path = "";
			try {
				JSONObject json_check = new JSONObject(info.Message);
				path = json_check.optString("path");
				if (!CommonUtil.isWeekHour(json_check.getInt("interval"), json_check.getInt("week"), json_check.getInt("time_start"), json_check.getInt("time_end"))) {
					return;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			String reg_date = CommonUtil.setDateToDisp(context, Long.valueOf(info.RegDate), 5);
			CryptoLocation location = ApiComm.getDecryptLocation(context, info.LocationCrypto);
			String address = "";

			if (info.Mode > 1) {
				notify = context.getString(R.string.item_shop_108, info.Name, reg_date) + context.getString(R.string.item_shop_110);
				status = "X";
			} else if (info.MessageResponse.equals("N")) {
				notify = context.getString(R.string.item_shop_108, info.Name, reg_date) + context.getString(R.string.item_shop_111, info.Name);
				status = "N";
			} else {
				address = MapSystem.getGeoCodeAddress(context, location.Latitude, location.Longitude);
				if (info.MessageResponse.equals("L")) {
					notify = context.getString(R.string.item_shop_159, info.Name, reg_date) + context.getString(R.string.item_shop_160, address);
				} else if (info.MessageNotify.equals("DEMO")) {
					notify = context.getString(R.string.famy_string_0055, address) + context.getString(R.string.item_shop_108, info.Name, reg_date) + context.getString(R.string.item_shop_109, address);
				} else {
					notify = context.getString(R.string.item_shop_108, info.Name, reg_date) + context.getString(R.string.item_shop_109, address);
				}
				status = "C";
				location_crypto = info.LocationCrypto;
				accuracy = info.Accuracy;
			}

			JSONObject json = new JSONObject();
			try {
				json.put("group_sn", info.GroupSn);
				json.put("name", info.Name);
				json.put("img_name", info.ImgName);
				json.put("path", path);
				json.put("mode", info.Mode);
				json.put("accuracy", info.Accuracy);
				json.put("latitude", location.Latitude);
				json.put("longitude", location.Longitude);
				json.put("address", address);
				json.put("message", notify);
				json.put("status", status);
				json.put("location_date", info.RegDate);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			db_message = json.toString();
		}

		// 받은 메세지 저장 (action 20002), 새 메세지 수 (1:1은 보낸 사람 usn, 그룹은 0)
		if (type == 10001 || type == 13001 || type == 14001 || type == 15001 || type == 18001 || type == 18002 || type == 19001 || type == 30001 || type == 50002) {
			InnerDBHelper helper = new InnerDBHelper(context);
			SQLiteDatabase db = helper.getWritableDatabase();
			db.execSQL("INSERT INTO message VALUES (null, ?, ?, ?, ?, 20002, 'N', ?, ?, ?)", new Object[] { info.GroupSn, Auth.getUsn(context), info.Usn, type, info.AttachName, db_message, info.RegDate });

			int count_usn = -1;
			if (type == 10001 || type == 13001 || type == 15001) count_usn = info.Usn;
			else if (type == 18001 || type == 18002 || type == 19001) count_usn = 0;

			if (count_usn >= 0) {
				String[] args = new String[] { "" + info.GroupSn, "" + count_usn, "" + type };
				Cursor cursor = db.rawQuery("SELECT _id FROM notification WHERE group_sn = ? AND usn = ? AND msg_type = ?", args);
				if (cursor.moveToFirst()) {
					db.execSQL("UPDATE notification SET count = count + 1, last_date = ? WHERE _id = ?", new Object[] { info.RegDate, cursor.getInt(0) });
				} else {
					db.execSQL("INSERT INTO notification VALUES (null, ?, ?, ?, 1, ?)", new Object[] { info.GroupSn, count_usn, type, info.RegDate });
				}
				cursor.close();
			}
			db.close();
		}

		SharedPreferences pref = context.getSharedPreferences("mypref", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();
		edit.putString("LAST_MESSAGE", message);
		edit.putString("LAST_MESSAGE_NOTIFY", notify);
		edit.putString("LAST_MESSAGE_STATUS", status);
		edit.commit();

		if (type == 30011) ApiComm.setMyFamilyGroup(context);
		CommonUtil.sendBroadcastMessage(context, message);

		// 50011 : 분실 기기 사이렌
		if (type == 50011) CommonUtil.startSiren(context);

		Class<?> popup = null;
		if (type == 50002) {
			popup = NotifyLocationPopupActivity.class;
		} else if (type == 15001) {
			ApiComm.execSilentCall(context, info.Phone);
		} else if (type == 10001 || type == 11001 || type == 12001 || type == 14001 || type == 18001 || type == 18002 || type == 30001 || type == 50004) {
			popup = MessagePopupActivity.class;
		}

		if (popup == null || !pref.getBoolean("SETTING_NOTIFY_PUSH", true)) return;

		// 알림을 누르면 IntroActivity -> MainActivity가 LAST_MESSAGE를 읽는다
		Intent main_intent = new Intent(context, IntroActivity.class);
		main_intent.putExtra("TYPE", "PUSH_MESSAGE");
		main_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		PendingIntent pending = PendingIntent.getActivity(context, 0, main_intent, PendingIntent.FLAG_UPDATE_CURRENT);

		int defaults = 0;
		if (pref.getBoolean("SETTING_NOTIFY_SOUND", true)) defaults |= Notification.DEFAULT_SOUND;
		if (pref.getBoolean("SETTING_NOTIFY_VIBRATE", true)) defaults |= Notification.DEFAULT_VIBRATE;

		String text = notify.equals("") ? info.Name + " : " + info.Message : notify;
		Notification notification = new Notification.Builder(context)
			.setSmallIcon(context.getApplicationInfo().icon)
			.setContentTitle(context.getString(R.string.app_name))
			.setContentText(text)
			.setContentIntent(pending)
			.setAutoCancel(true)
			.setDefaults(defaults)
			.build();
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		manager.notify(1, notification);

		if (pref.getBoolean("SETTING_NOTIFY_POPUP", true)) {
			Intent popup_intent = new Intent(context, popup);
			popup_intent.putExtra("MESSAGE", message);
			popup_intent.putExtra("MESSAGE_NOTIFY", notify);
			popup_intent.putExtra("MESSAGE_STATUS", status);
			popup_intent.putExtra("MESSAGE_NAME", info.Name);
			popup_intent.putExtra("MESSAGE_LOCATION_CRYPTO", location_crypto);
			popup_intent.putExtra("MESSAGE_LOCATION_ACCURACY", accuracy);
			popup_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(popup_intent);
		}
	}
}
