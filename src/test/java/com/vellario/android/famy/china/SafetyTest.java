/*
 * Drives the safety features end to end against the server: the SOS call and its push, the SOS
 * phone number, the guard on silent calls, and the lost-device actions and siren. Most tests begin
 * with startWithMate. It signs one member up, has a second member join through the server, waits
 * until the main screen shows both, and keeps that member's server reply in mate. The other member
 * acts through call with mate's session key. The test then waits with waitForPush or waitFor for
 * the effect on this app, and matePushes and mateInfo read the server side back for the asserts.
 */
package com.vellario.android.famy.china;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.app.Application;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

public class SafetyTest extends FamyTest {
	Application app = RuntimeEnvironment.getApplication();

	/** The other member, played by calls to the server. */
	JSONObject mate;

	/** I sign up; another member joins my group from my invite link; I open the app and see the group. */
	MainActivity startWithMate(String me, String other) {
		signUp(me);
		// The group serial comes from the first family_group entry of the reply and is later
		// compared with MainActivity.mGroupSn.
		int group = call(Auth.getSessionKey(app), "set_my_family_group").optJSONObject("data").optJSONArray("family_group").optJSONObject(0).optInt("group_sn");
		mate = join(other);
		// The other member accepts the invite with my usn as inviter; the assert stops the test
		// here if the join is refused, before any screen starts.
		assertEquals("OK", call(mate.optString("session"), "set_group_member_accept", "group_sn", group, "invite_usn", Auth.getUsn(app), "invite_date", 0).optString("result"));
		Robolectric.buildActivity(IntroActivity.class, new Intent()).setup();
		MainActivity main = next(MainActivity.class);
		// MainActivity keeps the group in static fields, so the wait reads them directly; both
		// members must be listed before any tap.
		waitForPush(() -> MainActivity.mGroupSn == group && MainActivity.mGroupInfo != null && MainActivity.mGroupInfo.FamilyList.size() == 2);
		return main;
	}

	/** The messages queued on the server for the other member. */
	JSONArray matePushes() {
		return call(mate.optString("session"), "get_push_message").optJSONArray("data");
	}

	/** Waits for the app to start an intent with this action (passing over the screens it starts meanwhile). */
	Intent started(String action) {
		// The one-slot array lets the lambda store the intent it found, since a lambda cannot
		// assign a local variable.
		Intent[] next = new Intent[1];
		// Each poll takes the next started intent off the queue and drops intents with other
		// actions, so a screen started before the wanted intent does not end the wait.
		waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null && action.equals(next[0].getAction()));
		return next[0];
	}

	@Test
	public void sendSos() {
		MainActivity main = startWithMate("Mia", "Leo");
		tap(main.findViewById(R.id.btn_sos));
		SOSActivity sos = next(SOSActivity.class);
		Intent call = started(Intent.ACTION_CALL);
		// The dialled URI may hold separators, so every non-digit is removed before comparing it
		// with the phone number the server gave for the other member.
		assertEquals(mate.optString("phone"), call.getData().getSchemeSpecificPart().replaceAll("\\D", ""));
		assertTrue(sos.isFinishing());
		assertEquals(app.getString(R.string.MainActivity_62), ShadowToast.getTextOfLatestToast());
		String pushes = matePushes().toString();
		// The pushes text is the assert message, so a failure shows what was queued; the check
		// needs the expected message type, the help text and an attach_name that is not empty.
		assertTrue(pushes, pushes.contains("\"message_type\":18002") && pushes.contains("HELP ME!") && !pushes.contains("\"attach_name\":\"\""));
	}

	@Test
	public void sosNeedsAnotherMember() {
		signUp("Ann");
		Robolectric.buildActivity(IntroActivity.class, new Intent()).setup();
		next(MainActivity.class);
		// The first start creates my group, and the wait holds until it is stored; only then does
		// a second start show it.
		waitFor(() -> ApiComm.getFamilyGroup(app).size() == 1);
		// the next start shows my group, where I am alone
		Robolectric.buildActivity(IntroActivity.class, new Intent()).setup();
		MainActivity main = next(MainActivity.class);
		waitFor(() -> MainActivity.mGroupInfo != null && MainActivity.mGroupInfo.FamilyList.size() == 1);
		tap(main.findViewById(R.id.btn_sos));
		// With only me in the group, the SOS button shows this alert instead of the SOS screen.
		assertEquals(app.getString(R.string.MainActivity_44), shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void setSosPhone() {
		MainActivity main = startWithMate("Mia", "Leo");
		tap(main.findViewById(R.id.btn_sos));
		SOSActivity sos = next(SOSActivity.class);
		// Waits until the SOS screen has filled in its number before set is pressed.
		waitFor(() -> ((android.widget.TextView) sos.findViewById(R.id.sos_phone_number)).getText().length() > 0);
		sos.findViewById(R.id.sos_phone_set).performClick();
		// The request is peeked, not taken, so next can still find SOSPhoneActivity; the intent is
		// kept so the result can be sent back later.
		Intent request = shadowOf(sos).peekNextStartedActivityForResult().intent;
		SOSPhoneActivity phone = next(SOSPhoneActivity.class);
		android.widget.EditText number = phone.findViewById(R.id.phone_number);
		number.setText("12ab34");
		phone.findViewById(R.id.menu_save).performClick();
		assertEquals(app.getString(R.string.famy_string_0075), ShadowToast.getTextOfLatestToast());
		// Sixteen digits are refused as well, seen here only as the screen staying open.
		number.setText("0101234567890123");
		phone.findViewById(R.id.menu_save).performClick();
		assertFalse(phone.isFinishing());
		number.setText("01055550119");
		phone.findViewById(R.id.menu_save).performClick();
		waitFor(phone::isFinishing);
		assertEquals(app.getString(R.string.famy_string_0074), ShadowToast.getTextOfLatestToast());
		assertEquals("01055550119", Auth.getMyInfo(app).SosPhone);
		// Robolectric does not pass the result back by itself, so the phone screen's result code
		// and intent go to the SOS screen, which then calls the new number.
		shadowOf(sos).receiveResult(request, shadowOf(phone).getResultCode(), shadowOf(phone).getResultIntent());
		assertEquals("tel:01055550119", started(Intent.ACTION_CALL).getData().toString().replaceAll("[- ]", ""));
	}

	JSONObject mateInfo() {
		return call(mate.optString("session"), "get_member_info").optJSONObject("data");
	}

	@Test
	public void silentCallNeedsSuperMembership() {
		MainActivity main = startWithMate("Mia", "Leo");
		HorizontalListView bar = main.findViewById(R.id.list_member);
		// Clicks the row whose usn is the other member's, which makes him the chosen member in
		// MainActivity.mUsn.
		for (int i = 0; i < bar.getAdapter().getCount(); i++)
			if (((MemberInfo) bar.getAdapter().getItem(i)).Usn == mate.optInt("usn")) bar.performItemClick(null, i, bar.getAdapter().getItemId(i));
		assertEquals(mate.optInt("usn"), MainActivity.mUsn);
		// the member menu offers no silent call to a member without super membership; its handler refuses too
		assertNotEquals(View.VISIBLE, main.findViewById(R.id.menu_silent_call).getVisibility());
		main.findViewById(R.id.menu_silent_call).performClick();
		assertEquals(app.getString(R.string.MainActivity_34), alert(0));
	}

	/** Leo's app (this version) keeps location mode 1 and buys the lost-device protection for Leo. */
	DeviceLostActivity openDeviceLost(MainActivity main, String appInfo) {
		String leo = mate.optString("session");
		// The app_info sent with each call tells the server which app version the other member
		// runs; manageLostDevice and lostDeviceRefusals differ only in it.
		call(leo, "set_charge_paid", "app_info", appInfo, "amount", 50);
		call(leo, "set_location_mode", "app_info", appInfo, "usn", mate.optInt("usn"), "mode", 1);
		assertEquals("OK", call(leo, "set_buy_protect_device_lost_item", "app_info", appInfo, "action", "ADD", "buy_count", 1,
				"group_sn", MainActivity.mGroupSn, "group_usn", mate.optInt("usn")).optString("result"));
		tap(main.findViewById(R.id.menu_more));
		PopupUtil.mDialog.findViewById(R.id.quick_device_lost).performClick();
		DeviceLostActivity lost = next(DeviceLostActivity.class);
		android.widget.ListView list = lost.findViewById(R.id.item_list);
		assertEquals(1, list.getAdapter().getCount());
		// Robolectric does not lay out list rows by itself; populateItems creates them so that row
		// can read the first child.
		shadowOf(list).populateItems();
		return lost;
	}

	View row(DeviceLostActivity lost, int id) {
		return ((android.widget.ListView) lost.findViewById(R.id.item_list)).getChildAt(0).findViewById(id);
	}

	@Test
	public void manageLostDevice() {
		MainActivity main = startWithMate("Mia", "Leo");
		DeviceLostActivity lost = openDeviceLost(main, Auth.getAppInfo(app));
		tap(row(lost, R.id.btn_lost));
		// Each lost-device action asks for confirmation, and the positive button sends it.
		alert(DialogInterface.BUTTON_POSITIVE);
		waitFor(() -> app.getString(R.string.item_shop_137).equals(ShadowToast.getTextOfLatestToast()));
		// The server records who marked the device lost by storing my usn in the other member's
		// lost_status.
		assertEquals(Auth.getUsn(app), mateInfo().optInt("lost_status"));
		tap(row(lost, R.id.btn_siren));
		alert(DialogInterface.BUTTON_POSITIVE);
		waitFor(() -> app.getString(R.string.item_shop_147).equals(ShadowToast.getTextOfLatestToast()));
		tap(row(lost, R.id.btn_mode));
		alert(DialogInterface.BUTTON_POSITIVE);
		waitFor(() -> app.getString(R.string.item_shop_144, "Leo").equals(ShadowToast.getTextOfLatestToast()));
		// After the change the server reports mode 0, down from the 1 that openDeviceLost set.
		assertEquals(0, mateInfo().optInt("mode"));
		tap(row(lost, R.id.btn_mode));
		// A second mode change is refused once the mode is already 0.
		assertEquals(app.getString(R.string.item_shop_142), alert(0));
	}

	@Test
	public void lostDeviceRefusals() {
		MainActivity main = startWithMate("Mia", "Leo");
		// With version code 100 in app_info, siren and mode are refused with one message, and
		// marking lost with another that names the member.
		DeviceLostActivity lost = openDeviceLost(main, "version_code=100&version_name=1.0.0");
		tap(row(lost, R.id.btn_siren));
		assertEquals(app.getString(R.string.item_shop_161), alert(0));
		tap(row(lost, R.id.btn_mode));
		assertEquals(app.getString(R.string.item_shop_161), alert(0));
		tap(row(lost, R.id.btn_lost));
		assertEquals(app.getString(R.string.item_shop_148, "Leo"), alert(0));
	}

	@Test
	public void myDeviceMarkedLost() {
		MainActivity main = startWithMate("Mia", "Leo");
		// The other member marks my device lost with his usn as lost_status, and the push updates
		// my stored info.
		call(mate.optString("session"), "set_lost_device", "group_sn", MainActivity.mGroupSn, "to_usn", Auth.getUsn(app), "lost_status", mate.optInt("usn"));
		waitForPush(() -> Auth.getMyInfo(app).LostStatus == mate.optInt("usn"));
		// Finishing the main screen and starting again runs the start path, which shows the lost
		// popup with the marker's name.
		main.finish();
		Robolectric.buildActivity(IntroActivity.class, new Intent()).setup();
		String text = app.getString(R.string.item_shop_149, "Leo");
		waitFor(() -> PopupUtil.mDialog != null && PopupUtil.mDialog.findViewById(R.id.text_alert) != null
				&& text.equals(((android.widget.TextView) PopupUtil.mDialog.findViewById(R.id.text_alert)).getText().toString()));
		PopupUtil.mDialog.findViewById(R.id.menu_request).performClick();
		waitFor(() -> org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog() != null && app.getString(R.string.item_shop_155).equals(alert(0)));
	}

	@Test
	public void sirenSoundsOnMyLostDevice() {
		startWithMate("Mia", "Leo");
		// the ringtone the siren plays, in the media store
		ChatTest.Media.rows.clear();
		// ChatTest.Media rows were cleared first so that rows from earlier tests do not remain in
		// the media store.
		Robolectric.setupContentProvider(ChatTest.Media.class, MediaStore.AUTHORITY);
		ContentValues tone = new ContentValues();
		tone.put(MediaStore.MediaColumns.DATA, "/system/media/audio/ringtones/ring.ogg");
		Uri ring = new ChatTest.Media().add(tone);
		Settings.System.putString(app.getContentResolver(), Settings.System.RINGTONE, ring.toString());
		// ShadowMediaPlayer needs media info for this data source, here 1000 ms long with no
		// preparation delay, before the siren can play it.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, ring), new ShadowMediaPlayer.MediaInfo(1000, 0));
		AudioManager audio = app.getSystemService(AudioManager.class);
		// The ringer starts silent, so the later switch to normal shows that the siren changed it.
		audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);

		call(mate.optString("session"), "set_lost_device_siren", "group_sn", MainActivity.mGroupSn, "to_usn", Auth.getUsn(app));
		waitForPush(() -> audio.getRingerMode() == AudioManager.RINGER_MODE_NORMAL);
		// The siren also raises music volume to its maximum.
		assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
	}
}
