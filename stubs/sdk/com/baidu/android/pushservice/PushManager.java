// Stand-in for the Baidu push SDK's PushManager, written from this project's calls: it keeps what
// startWork and setNotificationBuilder are given, and once started it asks the backend stand-in
// (stubs/server, api get_push_message) every few seconds for the messages queued for the member
// signed in on this device, handing each to the app as a
// com.baidu.android.pushservice.action.MESSAGE broadcast with the message JSON in extra "message".
package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class PushManager {
	static final String ACTION_MESSAGE = "com.baidu.android.pushservice.action.MESSAGE";
	static final String PUSH_URL = "https://api.app-host.example/api.php";
	static final long POLL_INTERVAL = 5000;

	private static Context sContext;
	private static int sType;
	private static String sApiKey;
	private static int sBuilderId;
	private static CustomPushNotificationBuilder sBuilder;
	private static Handler sHandler;

	private static final Runnable sPoll = new Runnable() {
		public void run() {
			poll();
			sHandler.postDelayed(this, POLL_INTERVAL);
		}
	};

	public static void startWork(Context context, int type, String apiKey) {
		sContext = context.getApplicationContext();
		sType = type;
		sApiKey = apiKey;
		if (sHandler == null) sHandler = new Handler(Looper.getMainLooper());
		sHandler.removeCallbacks(sPoll);
		sHandler.postDelayed(sPoll, POLL_INTERVAL);
	}

	public static void setNotificationBuilder(Context context, int id, CustomPushNotificationBuilder builder) {
		sBuilderId = id;
		sBuilder = builder;
	}

	static void poll() {
		try {
			String device = Settings.Secure.getString(sContext.getContentResolver(), Settings.Secure.ANDROID_ID);
			HttpURLConnection con = (HttpURLConnection) new URL(PUSH_URL).openConnection();
			con.setDoOutput(true);
			con.setConnectTimeout(3000);
			con.setReadTimeout(3000);
			con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = con.getOutputStream();
			out.write(("api=get_push_message&device=" + URLEncoder.encode(device == null ? "" : device, "UTF-8")).getBytes("UTF-8"));
			out.close();
			InputStream in = con.getInputStream();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] b = new byte[4096];
			for (int n; (n = in.read(b)) > 0; ) buf.write(b, 0, n);
			in.close();
			JSONArray list = new JSONObject(buf.toString("UTF-8")).optJSONArray("data");
			for (int i = 0; list != null && i < list.length(); i++) {
				Intent intent = new Intent(ACTION_MESSAGE);
				intent.setPackage(sContext.getPackageName());
				intent.putExtra("message", list.getJSONObject(i).toString());
				sContext.sendBroadcast(intent);
			}
		} catch (Exception e) {
			// no connection: the messages stay queued for the next poll
		}
	}
}
