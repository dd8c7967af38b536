/*
 * Walks the app screen by screen from its launcher intent, for at most ten screens. Each screen is
 * built, set up and printed with its class name and texts. The main looper is then idled every 50
 * ms until the screen starts another activity or five seconds pass. Any newly shown dialog is
 * printed along the way, and the started intent becomes the next screen.
 */
package com.vellario.android.famy.china;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start command (README): runs the app from its launcher against the backend stand-in and
 * prints each screen it reaches with the texts on it. With -Dfamy.name=NAME this device's member
 * has registered under that name before the app starts.
 */
public class Start extends FamyTest {

	@Test
	public void run() {
		String name = System.getProperty("famy.name", "");
		// The default is empty, so without the property the app starts with no member signed up.
		if (!name.isEmpty()) signUp(name);
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Dialog shown = null;
		// The ten-screen cap ends the walk when screens keep starting one another. The walk also
		// ends once no screen starts an activity.
		for (int screens = 0; intent != null && screens < 10; screens++) {
			Activity screen = Robolectric.buildActivity(classOf(intent), intent).setup().get();
			System.out.println("== " + screen.getClass().getSimpleName() + "\n" + texts(screen.getWindow().getDecorView()));
			Intent[] started = new Intent[1];
			// Each screen gets five wall-clock seconds. At 50 ms per round, that is about 100
			// rounds of idling.
			long end = System.currentTimeMillis() + 5000;
			while (started[0] == null && System.currentTimeMillis() < end) {
				// Idling runs the tasks queued on the main looper, so work the screen posted,
				// delayed or not, gets its chance to start the next activity.
				shadowOf(Looper.getMainLooper()).idle();
				try {
					Thread.sleep(50);
				} catch (InterruptedException e) {
					// An interrupt ends the walk without failing the test.
					return;
				}
				started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
				Dialog dialog = ShadowDialog.getLatestDialog();
				// Keeping the last printed dialog in shown stops one dialog from being printed
				// again on every 50 ms round. A dialog that was dismissed before a round is not
				// printed.
				if (dialog != null && dialog != shown && dialog.isShowing()) {
					shown = dialog;
					System.out.println("== dialog\n" + texts(dialog.getWindow().getDecorView()));
				}
			}
			// An intent with no component, such as an implicit one, ends the walk, because classOf
			// needs a class name to build the next screen.
			intent = started[0] != null && started[0].getComponent() != null ? started[0] : null;
		}
	}

	@SuppressWarnings("unchecked")
	static Class<? extends Activity> classOf(Intent intent) {
		try {
			// A class name that cannot be loaded becomes an AssertionError, which fails the test.
			return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}
}
