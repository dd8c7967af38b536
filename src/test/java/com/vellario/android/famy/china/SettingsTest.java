/*
 * Checks the settings reached from the main screen's quick menu: the password lock and how it
 * guards later starts, push off, location options, the version and customer screens, clearing the
 * cache, and leaving with back. Each test signs up, opens MainActivity with launch and picks an
 * entry with quickMenu. It reads results from alerts, toasts, the "mypref" shared preferences or
 * Robolectric shadows.
 */
package com.vellario.android.famy.china;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Spinner;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class SettingsTest extends FamyTest {

	@Test
	public void passwordLockAsksForThePasswordOnTheNextStart() {
		signUp("Lock");
		quickMenu(launch(), R.id.quick_lock);
		PasswordActivity form = open(PasswordActivity.class);
		form.findViewById(R.id.btn_save).performClick();
		// Saving before the confirm box is checked is refused with PasswordActivity_9.
		assertEquals(form.getString(R.string.PasswordActivity_9), alert(BUTTON_POSITIVE));
		((CheckBox) form.findViewById(R.id.check_confirm)).setChecked(true);
		tap(form.findViewById(R.id.password_login));
		type(form, R.id.password_new, "2580");
		type(form, R.id.password_confirm, "2581");
		form.findViewById(R.id.btn_save).performClick();
		// A confirmation that differs from the new password, 2581 against 2580, gives
		// PasswordActivity_5.
		assertEquals(form.getString(R.string.PasswordActivity_5), alert(BUTTON_POSITIVE));
		type(form, R.id.password_confirm, "2580");
		form.findViewById(R.id.btn_save).performClick();
		// A valid save shows two alerts in a row; the first is accepted unread and the second must
		// be PasswordActivity_7.
		alert(BUTTON_POSITIVE);
		assertEquals(form.getString(R.string.PasswordActivity_7), alert(BUTTON_POSITIVE));
		assertTrue(form.isFinishing());

		MainActivity main = launch();
		// Once the lock is set, the next launch puts PasswordLoginActivity in front of the main
		// screen.
		PasswordLoginActivity lock = open(PasswordLoginActivity.class);
		type(lock, R.id.passowrd, "1234");
		lock.findViewById(R.id.btn_login).performClick();
		assertEquals(lock.getString(R.string.PasswordLoginActivity_0), alert(BUTTON_POSITIVE));
		// A wrong password keeps the lock screen open.
		assertFalse(lock.isFinishing());
		type(lock, R.id.passowrd, "2580");
		lock.findViewById(R.id.btn_login).performClick();
		assertTrue(lock.isFinishing());

		quickMenu(main, R.id.quick_lock);
		form = open(PasswordActivity.class);
		((CheckBox) form.findViewById(R.id.check_confirm)).setChecked(true);
		type(form, R.id.password_new, "1111");
		type(form, R.id.password_confirm, "1111");
		form.findViewById(R.id.btn_save).performClick();
		// Changing the password needs the old one: an empty field gives PasswordActivity_2, and
		// "0000" gives the wrong-password text after a first alert.
		assertEquals(form.getString(R.string.PasswordActivity_2), alert(BUTTON_POSITIVE));
		type(form, R.id.password_prev, "0000");
		form.findViewById(R.id.btn_save).performClick();
		alert(BUTTON_POSITIVE);
		assertEquals("The old password is wrong.", alert(BUTTON_POSITIVE));

		// a launcher link opens the main screen behind the lock too
		Robolectric.buildActivity(MainLauncher.class, new Intent(Intent.ACTION_VIEW, Uri.parse("famy://launcher?action=location_option"))).setup();
		// The main screen starts first and the lock on top of it, so open is called in that order.
		open(MainActivity.class);
		open(PasswordLoginActivity.class);
	}

	@Test
	public void withPushOffAMessageShowsNoNotificationNorPopup() throws Exception {
		signUp("Quiet");
		MainActivity main = launch();
		quickMenu(main, R.id.quick_notify);
		NotifyActivity notify = open(NotifyActivity.class);
		tap(notify.findViewById(R.id.notify_push));
		notify.findViewById(R.id.btn_save).performClick();
		SharedPreferences pref = main.getSharedPreferences("mypref", 0);
		// One tap on notify_push must turn off both push and popup; the defaults of true make a
		// missing key fail too.
		assertFalse(pref.getBoolean("SETTING_NOTIFY_PUSH", true) || pref.getBoolean("SETTING_NOTIFY_POPUP", true));

		String mom = join("Mom").getString("session");
		int group = call(mom, "set_my_family_group").getJSONObject("data").getJSONArray("family_group").getJSONObject(0).getInt("group_sn");
		// Another member asks to join my group with my pin code, which queues a message for me.
		call(mom, "request_family_add", "group_sn", "" + group, "pin_code", Auth.getMyInfo(main).PinCode);
		// idleFor(1) advances the clock on each poll so delayed handling runs; the wait ends when
		// the last stored message holds the expected code.
		waitFor(() -> {
			idleFor(1);
			return pref.getString("LAST_MESSAGE", "").contains("11001");
		});
		// With push off, no notification is posted and no popup screen is started.
		assertEquals(0, shadowOf(main.getSystemService(NotificationManager.class)).size());
		assertNull(shadowOf(main.getApplication()).getNextStartedActivity());
	}

	@Test
	public void locationOptionsAreKeptAndGpsStartsGpsUpdates() {
		signUp("Gps");
		MainActivity main = launch();
		LocationManager manager = main.getSystemService(LocationManager.class);
		// GPS starts disabled, so turning it on first asks the user and opens the location source
		// settings.
		shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		quickMenu(main, R.id.quick_location);
		LocationOptionActivity options = open(LocationOptionActivity.class);
		tap(options.findViewById(R.id.setting_gps_on));
		assertEquals(options.getString(R.string.SettingsActivity_2), alert(BUTTON_POSITIVE));
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(main.getApplication()).getNextStartedActivity().getAction());

		shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		tap(options.findViewById(R.id.setting_gps_on));
		assertEquals(options.getString(R.string.SettingsActivity_3), alert(BUTTON_POSITIVE));
		((Spinner) options.findViewById(R.id.spinner_wifi_option)).setSelection(2);
		tap(options.findViewById(R.id.setting_sensor_on));
		// Selection changes arrive through the main looper, so it is idled before the preferences
		// are read.
		shadowOf(Looper.getMainLooper()).idle();
		SharedPreferences pref = main.getSharedPreferences("mypref", 0);
		assertTrue(pref.getBoolean("SETTING_GPS", false));
		assertEquals(30, pref.getInt("SETTING_WIFI_TIME", 0));
		assertFalse(pref.getBoolean("SETTING_LOCATION_SENSOR", true));

		// on the next start the GPS listener runs again
		for (LocationListener gps : shadowOf(manager).getLocationUpdateListeners(LocationManager.GPS_PROVIDER)) manager.removeUpdates(gps);
		launch();
		assertFalse(shadowOf(manager).getLocationUpdateListeners(LocationManager.GPS_PROVIDER).isEmpty());
	}

	@Test
	public void versionScreenOffersTheNewerVersion() throws Exception {
		signUp("Old");
		quickMenu(launch(), R.id.quick_version); // the news is read before a newer version is out
		open(VersionActivity.class);
		// Another member's request reports version code 116 to the server, which gives the version
		// screen a newer version to offer.
		call(join("Dad").getString("session"), "get_member_info", "app_info", "version_code=116&version_name=1.1.6");
		quickMenu(launch(), R.id.quick_version);
		VersionActivity version = open(VersionActivity.class);
		assertTrue(texts(version.getWindow().getDecorView()).contains("V 1.0.1"));
		version.findViewById(R.id.btn_upgrade).performClick();
		assertEquals(version.getString(R.string.VersionActivity_1), alert(BUTTON_POSITIVE));
		// Upgrade confirms with VersionActivity_1, then opens the update page as a view intent.
		assertEquals("http://api.update.example/gate.php", shadowOf(version.getApplication()).getNextStartedActivity().getDataString());
	}

	@Test
	public void customerCentreShowsTheEmail() {
		signUp("Help");
		quickMenu(launch(), R.id.quick_customer);
		String shown = texts(PopupUtil.mDialog.getWindow().getDecorView());
		assertTrue(shown.contains("help@example.com"));
		// The customer popup lists the email and has no phone entry.
		assertFalse(shown.contains("Phone"));
	}

	@Test
	public void clearCacheEmptiesTheCache() throws Exception {
		signUp("Cache");
		MainActivity main = launch();
		File cached = new File(main.getCacheDir(), "img_1.png");
		// A file is placed in the cache dir so its removal shows the cache was cleared.
		assertTrue(cached.createNewFile());
		quickMenu(main, R.id.quick_cache);
		assertEquals(main.getString(R.string.SettingsActivity_4), alert(BUTTON_POSITIVE));
		// The toast follows the clearing, so the wait comes before the file check.
		waitFor(() -> main.getString(R.string.SettingsActivity_5).equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(cached.exists());
	}

	@Test
	public void backOnTheMainScreenExits() {
		signUp("Bye");
		MainActivity main = launch();
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		idleFor(1);
		// The first back closes the member menu instead of leaving.
		assertEquals(View.GONE, main.findViewById(R.id.menu_member).getVisibility());
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(main.getString(R.string.MainActivity_54), alert(BUTTON_POSITIVE));
		assertTrue(main.isFinishing());
		// Leaving stores the last location in the preferences.
		assertTrue(main.getSharedPreferences("mypref", 0).contains("LAST_LOCATION_LATITUDE"));
	}
}
