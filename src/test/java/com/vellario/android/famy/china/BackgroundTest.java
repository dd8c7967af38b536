package com.vellario.android.famy.china;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

public class BackgroundTest extends FamyTest {
	Application app;

	@Before
	public void device() {
		app = RuntimeEnvironment.getApplication();
		// the Baidu engine is a process-wide client: give it this device's LocationManager before late threads of an earlier test make one
		LocationBaidu.mLocationClient = new com.baidu.location.LocationClient(app);
	}

	/** The device gets a network fix at this place. */
	void fix(double latitude, double longitude) {
		Location l = new Location(LocationManager.NETWORK_PROVIDER);
		l.setLatitude(latitude);
		l.setLongitude(longitude);
		l.setAccuracy(30);
		l.setTime(System.currentTimeMillis());
		shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(l);
	}

	/** The system runs the service the app asked it to start (LocationBaidu, which the app also names, is no service). */
	void runStartedService() {
		Intent started;
		do started = shadowOf(app).getNextStartedService();
		while (started.getComponent().getClassName().equals(LocationBaidu.class.getName()));
		assertEquals(LocationService.class.getName(), started.getComponent().getClassName());
		Robolectric.buildService(LocationService.class, started).create().startCommand(0, 1);
	}

	/** The server keeps this place as the member's last one. */
	void waitForServerPlace(double latitude) {
		waitFor(() -> {
			LocationInfo l = ApiComm.getMyLocation(app, Auth.getUsn(app));
			return l != null && Math.abs(l.Latitude - latitude) < 1e-6;
		});
	}

	/** The alarm the app set fires. */
	void fireAlarm(String action) {
		ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
		for (ShadowAlarmManager.ScheduledAlarm a : alarms.getScheduledAlarms())
			if (action.equals(shadowOf(a.operation).getSavedIntent().getAction())) {
				alarms.fireAlarm(a);
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		throw new AssertionError("no alarm " + action);
	}

	@Test
	public void locationReceiverStartsTheServiceAndUploadsTheFix() {
		signUp("Mina");
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();
		runStartedService();
		app.sendBroadcast(new Intent("RESTART_SERVICE").setPackage(app.getPackageName()));
		shadowOf(Looper.getMainLooper()).idle();
		runStartedService();

		fix(37.5665, 126.978);
		app.sendBroadcast(new Intent("LOCATION_CHECK").setPackage(app.getPackageName()));
		shadowOf(Looper.getMainLooper()).idle();
		waitForServerPlace(37.5665);
	}

	@Test
	public void backgroundLocationUsesTheEngineTheSettingsChoose() {
		signUp("Mina");
		ApiComm.setMyFamilyGroup(app); // the groups kept from an earlier start
		startMain();
		runStartedService();
		assertEquals("CLIENT", app.getSharedPreferences("mypref", 0).getString("LOCATION_TYPE", ""));
		fix(31.2304, 121.4737);
		fireAlarm("LOCATION_CHECK");
		waitForServerPlace(31.2304);

		app.getSharedPreferences("mypref", 0).edit().putString("LOCATION_TYPE", "MANAGER").commit();
		Robolectric.buildService(LocationService.class).create().startCommand(0, 2);
		assertTrue(shadowOf(app.getSystemService(LocationManager.class)).getRequestLocationUpdateListeners().contains(LocationAndroid.mLocationListener));
		fix(31.2404, 121.4837);
		fireAlarm("LOCATION_CHECK");
		waitForServerPlace(31.2404);
	}

	/** Runs the main looper 5 s at a time, the push stand-in's poll, until the app starts this screen for a push of this type. */
	static <T extends Activity> T nextPushed(Class<T> screen, int type) {
		Intent[] started = new Intent[1];
		waitFor(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
			while ((started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null)
				if (started[0].getComponent() != null && started[0].getComponent().getClassName().equals(screen.getName())
						&& started[0].getStringExtra("MESSAGE").contains("\"message_type\":" + type)) return true;
			return false;
		});
		return Robolectric.buildActivity(screen, started[0]).setup().get();
	}

	@Test
	public void demoArrivalNoticeAlarm() throws Exception {
		signUp("Mina");
		JSONObject jun = mate("Jun");
		call(jun.getString("session"), "set_my_location", "latitude", 39.9042, "longitude", 116.4074, "accuracy", 20);
		ApiComm.setMyFamilyGroup(app);
		startMain();
		fireAlarm("NOTIFY_LOCATION");

		NotifyLocationPopupActivity popup = nextPushed(NotifyLocationPopupActivity.class, 50002);
		shadowOf(Looper.getMainLooper()).idle();
		String shown = texts(popup.findViewById(android.R.id.content));
		assertTrue(shown, shown.startsWith(popup.getString(R.string.famy_string_0055, "@").split("@")[0]) && shown.contains("Jun"));
		assertEquals(android.view.View.VISIBLE, popup.findViewById(R.id.layout_map).getVisibility());
		popup.findViewById(R.id.btn_go).performClick();
		next(IntroActivity.class);
		next(MainActivity.class);
		PlaceViewActivity place = next(PlaceViewActivity.class);
		assertEquals(39.9042, place.getIntent().getDoubleExtra("LATITUDE", 0), 1e-6);
		for (ShadowAlarmManager.ScheduledAlarm a : shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms())
			assertTrue("the demo is given once a day", !"NOTIFY_LOCATION".equals(shadowOf(a.operation).getSavedIntent().getAction()));
	}

	@Test
	public void pushMessagesReachTheScreens() throws Exception {
		signUp("Mina");
		JSONObject jun = mate("Jun");
		startMain();
		call(jun.getString("session"), "profile_update", "name", "Jun", "profile", "On the train");
		waitFor(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
			return "Jun changed the profile".equals(ShadowToast.getTextOfLatestToast());
		});
		assertTrue(app.getSharedPreferences("mypref", 0).getString("LAST_MESSAGE", "").contains("\"message_type\":17001"));
	}

	@Test
	public void pushPopupsOpenTheirScreens() throws Exception {
		signUp("Mina");
		JSONObject jun = mate("Jun");
		startMain();
		call(jun.getString("session"), "message_send", "message_type", 10001, "group_sn", jun.getInt("group_sn"),
				"to_usn", Auth.getUsn(app), "message", "Are you home?");
		MessagePopupActivity popup = nextPushed(MessagePopupActivity.class, 10001);
		assertTrue(texts(popup.findViewById(R.id.message)).contains("Jun : Are you home?"));
		popup.findViewById(R.id.btn_go).performClick();
		next(IntroActivity.class);
		next(MainActivity.class);
		ChattingActivity chat = next(ChattingActivity.class);
		assertEquals("MEMBER", chat.getIntent().getStringExtra("TYPE"));
		assertEquals(jun.getInt("usn"), chat.getIntent().getIntExtra("USN", 0));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(texts(chat.findViewById(R.id.list_chatting)).contains("Are you home?"));
		((android.widget.EditText) chat.findViewById(R.id.message)).setText("Yes");
		tap(chat.findViewById(R.id.btn_send));
		assertEquals("Yes", ChatTest.pushTo(jun, 10001).getString("message"));
		android.widget.ListView list = chat.findViewById(R.id.list_chatting);
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		tap(org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.pop_btn_chatting));
		assertEquals(chat.getString(R.string.ChattingActivity_3), shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).getMessage());

		call(jun.getString("session"), "set_location_mode", "group_sn", jun.getInt("group_sn"), "mode", 3);
		MessagePopupActivity mode = nextPushed(MessagePopupActivity.class, 50004);
		assertEquals("Jun set the location mode to Private.", texts(mode.findViewById(R.id.message)).trim());
		// a newer notice reaches the open popup with its own text
		call(jun.getString("session"), "set_location_mode", "group_sn", jun.getInt("group_sn"), "mode", 1);
		nextPushed(MessagePopupActivity.class, 50004);
		assertEquals("Jun set the location mode to Share.", texts(mode.findViewById(R.id.message)).trim());

		// the caller's app asks for the silent call with its phone; the called device calls that phone, with no popup
		call(jun.getString("session"), "request_silent_call", "group_sn", jun.getInt("group_sn"), "to_usn", Auth.getUsn(app), "phone", "01055501234");
		Intent[] dial = new Intent[1];
		waitForPush(() -> {
			for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; )
				if (Intent.ACTION_CALL.equals(i.getAction())) dial[0] = i;
				else assertFalse(i.getComponent().getClassName().endsWith("SilentCallActivity"));
			return dial[0] != null;
		});
		assertEquals("tel:01055501234", dial[0].getDataString());
	}
}
