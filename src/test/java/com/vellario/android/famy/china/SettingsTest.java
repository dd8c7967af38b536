package com.vellario.android.famy.china;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.SharedPreferences;
import android.widget.CheckBox;

import org.junit.Test;

public class SettingsTest extends FamyTest {

	@Test
	public void passwordLockAsksForThePasswordOnTheNextStart() {
		signUp("Lock");
		quickMenu(launch(), R.id.quick_lock);
		PasswordActivity form = open(PasswordActivity.class);
		form.findViewById(R.id.btn_save).performClick();
		assertEquals(form.getString(R.string.PasswordActivity_9), alert(BUTTON_POSITIVE));
		((CheckBox) form.findViewById(R.id.check_confirm)).setChecked(true);
		tap(form.findViewById(R.id.password_login));
		type(form, R.id.password_new, "2580");
		type(form, R.id.password_confirm, "2581");
		form.findViewById(R.id.btn_save).performClick();
		assertEquals(form.getString(R.string.PasswordActivity_5), alert(BUTTON_POSITIVE));
		type(form, R.id.password_confirm, "2580");
		form.findViewById(R.id.btn_save).performClick();
		alert(BUTTON_POSITIVE);
		assertEquals(form.getString(R.string.PasswordActivity_7), alert(BUTTON_POSITIVE));
		assertTrue(form.isFinishing());

		MainActivity main = launch();
		PasswordLoginActivity lock = open(PasswordLoginActivity.class);
		type(lock, R.id.passowrd, "1234");
		lock.findViewById(R.id.btn_login).performClick();
		assertEquals(lock.getString(R.string.PasswordLoginActivity_0), alert(BUTTON_POSITIVE));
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
		assertEquals(form.getString(R.string.PasswordActivity_2), alert(BUTTON_POSITIVE));
		type(form, R.id.password_prev, "0000");
		form.findViewById(R.id.btn_save).performClick();
		alert(BUTTON_POSITIVE);
		assertEquals("The old password is wrong.", alert(BUTTON_POSITIVE));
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
		assertFalse(pref.getBoolean("SETTING_NOTIFY_PUSH", true) || pref.getBoolean("SETTING_NOTIFY_POPUP", true));

		String mom = otherMember("Mom");
		int group = serverPost("api", "set_my_family_group", "session", mom).getJSONObject("data").getJSONArray("family_group").getJSONObject(0).getInt("group_sn");
		serverPost("api", "request_family_add", "session", mom, "group_sn", "" + group, "pin_code", Auth.getPinCode());
		waitFor(() -> {
			idleFor(1);
			return pref.getString("LAST_MESSAGE", "").contains("11001");
		});
		assertEquals(0, shadowOf(main.getSystemService(NotificationManager.class)).size());
		assertNull(shadowOf(main.getApplication()).getNextStartedActivity());
	}
}
