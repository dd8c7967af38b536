package com.vellario.android.famy.china;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Random;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Starts the backend stand-in (stubs/server) once and drives the app's screens as a user would. */
@RunWith(RobolectricTestRunner.class)
public abstract class FamyTest {
	static final String HOST = System.getProperty("famy.host", "127.0.0.1");

	@BeforeClass
	public static void startServer() throws Exception {
		if (listening(80) && listening(443)) return;
		Process server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-Dfamy.host=" + HOST, "stubs/server/src/FamyServer.java")
				.redirectErrorStream(true).redirectOutput(new File("target/server.log")).start();
		Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
		for (int i = 0; i < 300 && !(listening(80) && listening(443)); i++) Thread.sleep(100);
		assertTrue("backend stand-in did not start: see target/server.log", listening(443));
	}

	static boolean listening(int port) {
		try (Socket s = new Socket()) {
			s.connect(new InetSocketAddress(HOST, port), 200);
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	/** Each test is a new device with a phone number of its own. */
	@Before
	public void newDevice() {
		String number = "010" + (10000000 + new Random().nextInt(90000000));
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "device-" + number);
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class)).setLine1Number(number);
	}

	/** Registers this device's member as JoinActivity does, so a test can start from the main screen. */
	static void signUp(String name) {
		android.content.Context app = RuntimeEnvironment.getApplication();
		assertTrue(ApiComm.setJoinMember(app, name, Auth.getPhone(app), Auth.getDevice(app)).Result.equals("OK"));
		Auth.RefreshSession(app, "LOGIN");
	}

	/** Runs the main looper while background tasks work, until the condition holds (20 s at most). */
	static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Waits for the next screen the app starts and opens it. */
	static <T extends Activity> T next(Class<T> screen) {
		Intent[] started = new Intent[1];
		waitFor(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
				&& started[0].getComponent() != null && started[0].getComponent().getClassName().equals(screen.getName()));
		return Robolectric.buildActivity(screen, started[0]).setup().get();
	}

	/** The texts a screen shows. */
	static String texts(View view) {
		StringBuilder out = new StringBuilder();
		if (view.getVisibility() != View.VISIBLE) return "";
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			out.append(((TextView) view).getText()).append('\n');
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.append(texts(((ViewGroup) view).getChildAt(i)));
		return out.toString();
	}

	/** Posts form fields to the backend stand-in as another member's app does; returns the JSON reply. */
	static org.json.JSONObject post(Object... fields) {
		try {
			StringBuilder body = new StringBuilder();
			for (int i = 0; i < fields.length; i += 2)
				body.append(i == 0 ? "" : "&").append(fields[i]).append('=').append(java.net.URLEncoder.encode(String.valueOf(fields[i + 1]), "UTF-8"));
			java.net.HttpURLConnection con = (java.net.HttpURLConnection) new java.net.URL("https://api.app-host.example/api.php").openConnection();
			con.setDoOutput(true);
			con.getOutputStream().write(body.toString().getBytes("UTF-8"));
			return new org.json.JSONObject(new String(con.getInputStream().readAllBytes(), "UTF-8"));
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** Another member signs up through the server and joins this device's group on a PIN invitation the app sends; the app then reloads its groups. */
	static org.json.JSONObject mate(String name) throws org.json.JSONException {
		android.content.Context app = RuntimeEnvironment.getApplication();
		org.json.JSONObject m = post("api", "set_join_member", "name", name, "phone", "0199" + new Random().nextInt(10000000), "device", "other-" + System.nanoTime()).getJSONObject("data");
		ApiComm.setMyFamilyGroup(app);
		GroupInfo g = ApiComm.getFamilyGroup(app).get(0);
		assertTrue(ApiComm.requestFamilyAdd(app, "", m.getString("pin_code"), g.GroupSn, g.GroupName, Auth.getUsn(app), Auth.getName(app), Auth.getPhone(app), "").IsOk);
		assertTrue(post("api", "set_group_member_accept", "session", m.getString("session"), "group_sn", g.GroupSn).getString("result").equals("OK"));
		ApiComm.setMyFamilyGroup(app);
		m.put("group_sn", g.GroupSn);
		return m;
	}

	/** A finger press and release on a view whose listener reacts to touches. */
	static void touch(View view) {
		long t = android.os.SystemClock.uptimeMillis();
		view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 0, 0, 0));
		view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, 0, 0, 0));
	}

	/** Opens the main screen from the launcher, as the app starts for a member signed up on this device. */
	static MainActivity startMain() {
		MainActivity.mGroupInfo = null;
		Robolectric.buildActivity(IntroActivity.class, RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName())).setup();
		MainActivity main = next(MainActivity.class);
		waitFor(() -> MainActivity.mGroupInfo != null);
		return main;
	}
}
