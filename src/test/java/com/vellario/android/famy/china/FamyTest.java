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

import org.junit.After;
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
		MainActivity.mFamilyGroup = ApiComm.mFamilyGroup = null; // a new process: nothing loaded
		// the location client reads this app's fixes, even if a start-up check of the last test wakes late
		LocationBaidu.mLocationClient = new com.baidu.location.LocationClient(RuntimeEnvironment.getApplication());
	}

	/** Lets the background tasks a test started end, so none of them works on the next test's app. */
	@After
	public void finishBackgroundTasks() {
		stopLocationPoll();
		java.util.concurrent.ThreadPoolExecutor pool = (java.util.concurrent.ThreadPoolExecutor) android.os.AsyncTask.THREAD_POOL_EXECUTOR;
		for (int i = 0; i < 500 && (pool.getActiveCount() > 0 || !pool.getQueue().isEmpty()); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	/** Stops the main screen's own-location check, as its onPause does. */
	static void stopLocationPoll() {
		Object poll = MainActivity.mMyLocationAsyncTask;
		if (poll != null) ((android.os.AsyncTask<?, ?, ?>) poll).cancel(true);
	}

	/** Registers this device's member as JoinActivity does, so a test can start from the main screen. */
	static void signUp(String name) {
		android.content.Context app = RuntimeEnvironment.getApplication();
		assertTrue(ApiComm.setJoinMember(app, name, Auth.getPhone(app), Auth.getDevice(app)).Result.equals("OK"));
		Auth.RefreshSession(app, "LOGIN");
		ApiComm.setMyFamilyGroup(app);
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

	/** Opens the app from its launcher screen and waits until the main screen has loaded its map and group. */
	static MainActivity startMain() {
		MainActivity.mAdapterLocation = null; // statics left by the previous test's process
		MainActivity.mGroupInfo = null;
		Robolectric.buildActivity(IntroActivity.class).setup();
		MainActivity main = next(MainActivity.class);
		waitFor(() -> MainActivity.mAdapterLocation != null && MainActivity.mGroupInfo != null);
		return main;
	}

	/** Calls the backend stand-in as another member's app would (form post to api.php); the reply's JSON. */
	static org.json.JSONObject call(String session, String api, Object... params) {
		try {
			StringBuilder form = new StringBuilder("api=" + api + "&platform=ANDROID&session=" + (session == null ? "" : session));
			for (int i = 0; i < params.length; i += 2)
				form.append('&').append(params[i]).append('=').append(java.net.URLEncoder.encode(String.valueOf(params[i + 1]), "UTF-8"));
			java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL("http://" + HOST + "/api.php").openConnection();
			c.setDoOutput(true);
			c.getOutputStream().write(form.toString().getBytes("UTF-8"));
			return new org.json.JSONObject(new String(c.getInputStream().readAllBytes(), "UTF-8"));
		} catch (Exception e) {
			throw new AssertionError(e);
		}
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

	/** Opens the main screen's quick menu and picks an entry of it. */
	static void quickMenu(MainActivity main, int entry) {
		tap(main.findViewById(R.id.menu_more));
		PopupUtil.mDialog.findViewById(entry).performClick();
	}

	/** A touch (down, up) on a view that answers touches rather than clicks. */
	static void tap(View view) {
		view.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 0, 0, 0));
		view.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, 0, 0, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The screen the user sees: the one resumed last. */
	static Activity top;

	@Before
	public void followTheScreenShown() {
		top = null;
		RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new android.app.Application.ActivityLifecycleCallbacks() {
			public void onActivityResumed(Activity activity) { top = activity; }
			public void onActivityCreated(Activity activity, android.os.Bundle state) {}
			public void onActivityStarted(Activity activity) {}
			public void onActivityPaused(Activity activity) {}
			public void onActivityStopped(Activity activity) {}
			public void onActivitySaveInstanceState(Activity activity, android.os.Bundle state) {}
			public void onActivityDestroyed(Activity activity) {}
		});
	}

	/** The message of the latest alert shown (not a progress one), on the screen shown if it has one; clicks its button (an AlertDialog.BUTTON_* value, 0 for none). */
	static String alert(int button) {
		shadowOf(Looper.getMainLooper()).idle();
		android.app.AlertDialog dialog = null, onTop = null;
		for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs())
			if (d instanceof android.app.AlertDialog && !(d instanceof android.app.ProgressDialog) && d.isShowing()) {
				dialog = (android.app.AlertDialog) d;
				android.content.Context c = d.getContext();
				while (c instanceof android.content.ContextWrapper && !(c instanceof Activity)) c = ((android.content.ContextWrapper) c).getBaseContext();
				if (c == top) onTop = dialog;
			}
		if (onTop != null) dialog = onTop;
		String message = String.valueOf(shadowOf(dialog).getMessage());
		if (button != 0) dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return message;
	}

	/** Another member joins the service on its own phone; returns its member data (usn, session, pin_code). */
	static org.json.JSONObject join(String name) {
		String phone = "010" + (10000000 + new Random().nextInt(90000000));
		return call(null, "set_join_member", "name", name, "phone", phone, "device", "device-" + phone).optJSONObject("data");
	}

	/** Runs the main looper and moves its clock on (so the push stand-in polls) until the condition holds. */
	static void waitForPush(BooleanSupplier condition) {
		waitFor(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
			return condition.getAsBoolean();
		});
	}

	static void type(Activity screen, int field, String text) {
		((TextView) screen.findViewById(field)).setText(text);
	}

	/** Runs the main looper for the given seconds of its time (the push stand-in polls every 5 s). */
	static void idleFor(int seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(seconds));
	}
	/** Another member signs up through the server and joins this device's group on a PIN invitation the app sends; the app then reloads its groups. */
	static org.json.JSONObject mate(String name) throws org.json.JSONException {
		android.content.Context app = RuntimeEnvironment.getApplication();
		org.json.JSONObject m = call(null, "set_join_member", "name", name, "phone", "0199" + new Random().nextInt(10000000), "device", "other-" + System.nanoTime()).getJSONObject("data");
		ApiComm.setMyFamilyGroup(app);
		GroupInfo g = ApiComm.getFamilyGroup(app).get(0);
		assertTrue(ApiComm.requestFamilyAdd(app, "", m.getString("pin_code"), g.GroupSn, g.GroupName, Auth.getUsn(app), Auth.getName(app), Auth.getPhone(app), "").IsOk);
		assertTrue(call(m.getString("session"), "set_group_member_accept", "group_sn", g.GroupSn).getString("result").equals("OK"));
		ApiComm.setMyFamilyGroup(app);
		m.put("group_sn", g.GroupSn);
		return m;
	}

}
