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

	/** Starts the app from the launcher and opens the main screen once it has set up its menus (setLoginAfter ran). */
	static MainActivity launch() {
		android.content.SharedPreferences pref = RuntimeEnvironment.getApplication().getSharedPreferences("mypref", 0);
		int count = pref.getInt("LOGIN_COUNT", 0);
		Robolectric.buildActivity(IntroActivity.class).setup();
		MainActivity main = open(MainActivity.class);
		waitFor(() -> pref.getInt("LOGIN_COUNT", 0) > count);
		return main;
	}

	static final java.util.List<Intent> started = new java.util.ArrayList<>();

	@Before
	public void forgetStartedScreens() {
		started.clear();
	}

	/** Like next, but keeps the other screens started meanwhile (in start order) for a later open. */
	static <T extends Activity> T open(Class<T> screen) {
		Intent[] found = new Intent[1];
		waitFor(() -> {
			int at = started.size();
			for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) started.add(at, i);
			for (Intent i : started) if (found[0] == null && i.getComponent() != null && i.getComponent().getClassName().equals(screen.getName())) found[0] = i;
			return started.remove(found[0]);
		});
		return Robolectric.buildActivity(screen, found[0]).setup().get();
	}

	/** Touches a view as a finger does: down, then up. */
	static void tap(View v) {
		v.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 0, 0, 0));
		v.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, 0, 0, 0));
	}

	/** Opens the main screen's quick menu and picks an entry of it. */
	static void quickMenu(MainActivity main, int entry) {
		tap(main.findViewById(R.id.menu_more));
		PopupUtil.mDialog.findViewById(entry).performClick();
	}

	/** The message of the last alert; presses its button (DialogInterface.BUTTON_*) unless 0. */
	static String alert(int button) {
		android.app.AlertDialog dialog = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
		String message = String.valueOf(shadowOf(dialog).getMessage());
		if (button != 0) dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return message;
	}

	static void type(Activity screen, int field, String text) {
		((TextView) screen.findViewById(field)).setText(text);
	}

	/** Posts form fields (name, value, ...) to the backend stand-in's api.php as another member's app would; returns the reply. */
	static org.json.JSONObject serverPost(String... fields) throws Exception {
		StringBuilder form = new StringBuilder();
		for (int i = 0; i < fields.length; i += 2)
			form.append(i == 0 ? "" : "&").append(fields[i]).append('=').append(java.net.URLEncoder.encode(fields[i + 1], "UTF-8"));
		java.net.HttpURLConnection con = (java.net.HttpURLConnection) new java.net.URL("https://api.app-host.example/api.php").openConnection();
		con.setDoOutput(true);
		con.getOutputStream().write(form.toString().getBytes("UTF-8"));
		return new org.json.JSONObject(new String(con.getInputStream().readAllBytes(), "UTF-8"));
	}

	/** Signs up another member on the server as its own app would; returns its session. */
	static String otherMember(String name) throws Exception {
		String phone = "010" + (10000000 + new Random().nextInt(90000000));
		return serverPost("api", "set_join_member", "name", name, "phone", phone, "device", "device-" + phone).getJSONObject("data").getString("session");
	}

	/** Runs the main looper for the given seconds of its time (the push stand-in polls every 5 s). */
	static void idleFor(int seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(seconds));
	}
}
