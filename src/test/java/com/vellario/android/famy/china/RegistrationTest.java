/*
 * Tests for sign-up and start-up routing: terms, joining with an SMS-verified phone, rejoining a
 * known phone, deep links and the lost-device alert. startApp runs IntroActivity with the launch
 * intent, and next(...) collects each screen it leads to. sendCode reads the code from the SMS the
 * app sent through the shadow SmsManager. returnResult hands a finished screen's result back by
 * hand, because Robolectric does not deliver activity results on its own. pdu builds an incoming
 * message carrying that text for the automatic-read path.
 */
package com.vellario.android.famy.china;

import static android.app.AlertDialog.BUTTON_NEGATIVE;
import static android.app.AlertDialog.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.telephony.SmsManager;
import android.widget.EditText;
import android.widget.TextView;

import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class RegistrationTest extends FamyTest {
	final Application app = RuntimeEnvironment.getApplication();

	void startApp() {
		Robolectric.buildActivity(IntroActivity.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
	}

	/** Ticks "all" and starts (the terms are global outside Korean). */
	static void agree(AgreeActivity agree) {
		// Ticking "all" is enough outside Korean; the Korean test ticks the three boxes one by
		// one.
		tap(agree.findViewById(R.id.check_agreement_all));
		tap(agree.findViewById(R.id.btn_start));
	}

	/** Asks for the code by SMS on the certification screen; the text sent. */
	static String sendCode(SmsCertificationActivity sms) {
		sms.findViewById(R.id.btn_verify).performClick();
		alert(BUTTON_POSITIVE);
		// Returns the full text of the last SMS sent; callers take its last six characters as the
		// code.
		return shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText();
	}

	/** Hands a screen's result back to the screen that asked for it. */
	static void returnResult(Activity from, Activity to) {
		// The screen must have finished, otherwise its result code and intent are not final.
		assertTrue(from.isFinishing());
		// The request is matched by the intent the finished screen was started with, so the
		// receiving screen must have started it for a result.
		shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
	}

	@Test
	public void startRoutesAMemberToTheMap() {
		signUp("Ann");
		startApp();
		next(LoginPopupActivity.class);
		next(MainActivity.class);
	}

	/**
	 * The server flags the user's device as lost by a second member. Start-up must then show the
	 * lost alert naming him and start no further screen.
	 */
	@Test
	public void startOfALostDeviceShowsTheLostAlert() throws Exception {
		signUp("Ann");
		JSONObject ben = call("", "set_join_member", "name", "Ben", "phone", "01099990000", "device", "ben").getJSONObject("data");
		call(ben.getString("session"), "set_lost_device", "group_sn", 0, "to_usn", Auth.getUsn(app), "lost_status", ben.getInt("usn"));
		startApp();
		waitFor(() -> ShadowDialog.getLatestDialog() != null);
		assertEquals(app.getString(R.string.item_shop_149, "Ben"),
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.text_alert)).getText().toString());
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void linkOpensTheMapAndTheScreenItNames() {
		signUp("Ann");
		// The two arrays are parallel: actions[i] must open screens[i]. Every screen class is
		// expected directly in the app's package.
		String[] actions = { "shop", "location_option", "admin_group", "recommend", "review" };
		String[] screens = { "ShopActivity", "LocationOptionActivity", "FamilyActivity", "SnsInviteActivity", "ReviewActivity" };
		for (int i = 0; i < actions.length; i++) {
			Robolectric.buildActivity(MainLauncher.class, new Intent(Intent.ACTION_VIEW, Uri.parse("famy://launcher?action=" + actions[i]))).setup();
			waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
			Intent target = shadowOf(app).getNextStartedActivity();
			assertEquals(app.getPackageName() + "." + screens[i], target.getComponent().getClassName());
			// Only the recommend link also carries ACTION=RECOMMEND.
			if (actions[i].equals("recommend")) assertEquals("RECOMMEND", target.getStringExtra("ACTION"));
			next(MainActivity.class);
		}
	}

	@Test
	public void termsMustBeAcceptedBeforeJoining() {
		startApp();
		AgreeActivity agree = next(AgreeActivity.class);
		// Starting with nothing ticked must be refused with the terms message.
		tap(agree.findViewById(R.id.btn_start));
		assertEquals(app.getString(R.string.AgreeActivity_3), alert(BUTTON_POSITIVE));
		agree(agree);
		next(JoinActivity.class);
		assertTrue(agree.isFinishing());
	}

	/**
	 * Under the Korean locale the three terms are checked in order, and each refusal names the
	 * first unticked term. For i = 0 no box is ticked and AgreeActivity_1 shows; after box 1,
	 * AgreeActivity_2 shows, and so on.
	 */
	@Test
	@org.robolectric.annotation.Config(qualifiers = "ko-rKR")
	public void inKoreanEachOfTheThreeTermsMustBeTicked() {
		AgreeActivity agree = Robolectric.buildActivity(AgreeActivity.class).setup().get();
		int[] boxes = { R.id.check_agreement_1, R.id.check_agreement_2, R.id.check_agreement_3 };
		int[] messages = { R.string.AgreeActivity_1, R.string.AgreeActivity_2, R.string.AgreeActivity_3 };
		for (int i = 0; i < 3; i++) {
			tap(agree.findViewById(R.id.btn_start));
			assertEquals(app.getString(messages[i]), alert(BUTTON_POSITIVE));
			tap(agree.findViewById(boxes[i]));
		}
		tap(agree.findViewById(R.id.btn_start));
		next(JoinActivity.class);
	}

	@Test
	public void newMemberJoinsWithAVerifiedPhone() throws Exception {
		startApp();
		agree(next(AgreeActivity.class));
		JoinActivity join = next(JoinActivity.class);
		((EditText) join.findViewById(R.id.name)).setText("Ann");
		join.findViewById(R.id.verify_phone).performClick();
		SmsCertificationActivity sms = next(SmsCertificationActivity.class);
		// The certification screen fills in the device's phone, which must end up on the join
		// screen and on the server.
		String phone = ((EditText) sms.findViewById(R.id.phone_global)).getText().toString();
		String text = sendCode(sms);
		((EditText) sms.findViewById(R.id.cert_number)).setText(text.substring(text.length() - 6));
		sms.findViewById(R.id.btn_confirm).performClick();
		assertEquals(app.getString(R.string.famy_string_0012), alert(BUTTON_POSITIVE));
		returnResult(sms, join);
		assertEquals(phone, ((TextView) join.findViewById(R.id.verify_phone_title)).getText().toString());
		join.findViewById(R.id.join_confirm).performClick();
		next(MainActivity.class);
		int usn = Auth.getUsn(app);
		assertTrue(usn > 0);
		// A fresh member's stored status must be "C".
		assertEquals("C", Auth.getStatus(app));
		JSONObject member = call(Auth.getSessionKey(app), "get_member_info", "usn", usn).getJSONObject("data");
		assertEquals("Ann", member.getString("name"));
		assertEquals(phone, member.getString("phone"));
	}

	@Test
	public void joinRefusesAnEmptyNameAnUnverifiedPhoneAndAnEmptyNumber() {
		JoinActivity join = Robolectric.buildActivity(JoinActivity.class).setup().get();
		join.findViewById(R.id.join_confirm).performClick();
		assertEquals(app.getString(R.string.JoinActivity_1), alert(BUTTON_POSITIVE));
		((EditText) join.findViewById(R.id.name)).setText("Ann");
		join.findViewById(R.id.join_confirm).performClick();
		assertEquals(app.getString(R.string.JoinActivity_2), alert(BUTTON_POSITIVE));
		join.findViewById(R.id.verify_phone).performClick();
		SmsCertificationActivity sms = next(SmsCertificationActivity.class);
		((EditText) sms.findViewById(R.id.phone_global)).setText("");
		sms.findViewById(R.id.btn_verify).performClick();
		assertEquals(app.getString(R.string.JoinActivity_16), alert(BUTTON_POSITIVE));
	}

	/** An SMS-DELIVER PDU (GSM, UCS-2 text) from 1234. */
	static byte[] pdu(String text) {
		byte[] body = text.getBytes(StandardCharsets.UTF_16BE);
		// A fixed 16-byte header whose last byte is the text's byte length, narrowed to one byte,
		// followed by the UTF-16BE text.
		byte[] head = { 0, 4, 4, (byte) 0x81, 0x21, 0x43, 0, 8, 0x62, 0x21, 0x61, 0x21, 0, 0, 0, (byte) body.length };
		byte[] pdu = new byte[head.length + body.length];
		System.arraycopy(head, 0, pdu, 0, head.length);
		System.arraycopy(body, 0, pdu, head.length, body.length);
		return pdu;
	}

	/**
	 * An account with this phone already exists on another device, so the terms screen offers to
	 * rejoin it. The code is then read from the incoming SMS without being typed, and the account
	 * keeps its old usn.
	 */
	@Test
	public void knownPhoneRejoinsItsAccountByTheSmsCode() throws Exception {
		int old = call("", "set_join_member", "name", "Ann", "phone", Auth.getPhone(app), "device", "old-phone").getJSONObject("data").getInt("usn");
		startApp();
		AgreeActivity agree = next(AgreeActivity.class);
		assertEquals(app.getString(R.string.famy_string_0013), alert(BUTTON_NEGATIVE));
		SmsCertificationActivity sms = next(SmsCertificationActivity.class);
		String text = sendCode(sms);
		assertEquals(Auth.getPhone(app), shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());
		Intent received = new Intent("android.provider.Telephony.SMS_RECEIVED").putExtra("pdus", new Object[] { pdu(text) });
		// Broadcasting the message is enough; no code is typed into cert_number in this test.
		app.sendBroadcast(received);
		assertEquals(app.getString(R.string.famy_string_0012), alert(BUTTON_POSITIVE));
		returnResult(sms, agree);
		next(MainActivity.class);
		assertTrue(ShadowToast.showedToast(app.getString(R.string.famy_string_0012)));
		// Rejoining must not show the general error toast.
		assertFalse(ShadowToast.showedToast(app.getString(R.string.Common_Error_0)));
		assertEquals("Ann", ApiComm.getFamilyGroup(app).get(0).GroupName);
		assertEquals(old, Auth.getUsn(app));
		assertEquals(old, call(Auth.getSessionKey(app), "get_member_info", "usn", 0).getJSONObject("data").getInt("usn"));
	}

	@Test
	public void codeMustBeGivenAndRight() {
		Intent intent = new Intent(app, SmsCertificationActivity.class).putExtra("CERT_TYPE", "REJOIN");
		SmsCertificationActivity sms = Robolectric.buildActivity(SmsCertificationActivity.class, intent).setup().get();
		String text = sendCode(sms);
		sms.findViewById(R.id.btn_confirm).performClick();
		assertEquals(app.getString(R.string.JoinActivity_19), alert(BUTTON_POSITIVE));
		String code = text.substring(text.length() - 6);
		((EditText) sms.findViewById(R.id.cert_number)).setText(code.charAt(0) == '1' ? "2" + code.substring(1) : "1" + code.substring(1));
		sms.findViewById(R.id.btn_confirm).performClick();
		assertEquals(app.getString(R.string.JoinActivity_20), alert(BUTTON_POSITIVE));
		// A wrong code keeps the certification screen open.
		assertTrue(!sms.isFinishing());
	}

	/**
	 * The code is confirmed, but the old account leaves the service before the result reaches the
	 * terms screen. The rejoin must then fail with an error, keep the terms screen open and leave
	 * no member stored.
	 */
	@Test
	public void rejoinOfAnAccountThatLeftMeanwhileFails() throws Exception {
		String old = call("", "set_join_member", "name", "Ann", "phone", Auth.getPhone(app), "device", "old-phone").getJSONObject("data").getString("session");
		startApp();
		AgreeActivity agree = next(AgreeActivity.class);
		alert(BUTTON_NEGATIVE);
		SmsCertificationActivity sms = next(SmsCertificationActivity.class);
		String text = sendCode(sms);
		((EditText) sms.findViewById(R.id.cert_number)).setText(text.substring(text.length() - 6));
		sms.findViewById(R.id.btn_confirm).performClick();
		alert(BUTTON_POSITIVE);
		// This has to run after confirmation and before returnResult, so the account is gone
		// exactly when the terms screen acts on the result.
		call(old, "out_service");
		returnResult(sms, agree);
		waitFor(() -> ShadowToast.showedToast(app.getString(R.string.Common_Error_1)));
		assertTrue(!agree.isFinishing());
		assertEquals(0, Auth.getUsn(app));
	}
}
