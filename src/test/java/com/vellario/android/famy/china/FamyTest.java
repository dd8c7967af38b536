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

	/** A tap on a view that answers touches (ACTION_DOWN, then ACTION_UP). */
	static void touch(View view) {
		for (int action : new int[] {android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP})
			view.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, action, 0, 0, 0));
	}
}
