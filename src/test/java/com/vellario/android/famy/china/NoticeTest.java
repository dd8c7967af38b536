/*
 * Tests for the app's notice and web pages: the start-up notice popup, the notice and help lists,
 * the event popup and commands sent through the page's JavaScript bridge. The last test covers
 * confirming a phone by an incoming SMS. Most tests sign up, use launch() to run the app's start
 * and open(...) to pick up the activity it started. The pages are checked through the shadow
 * WebView's last loaded URL and the object registered under the name "webScript". pdu builds the
 * raw bytes an SMS_RECEIVED broadcast carries, so the certification screen can read its code from
 * an incoming message.
 */
package com.vellario.android.famy.china;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.telephony.SmsManager;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ListView;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class NoticeTest extends FamyTest {

	/**
	 * Ticking "never again" while a notice is shown suppresses that notice on later starts. Once
	 * both have been ticked, a start must open no LoginPopupActivity at all.
	 */
	@Test
	public void startUpNoticeStaysAwayOnceNeverAgainIsTicked() {
		signUp("Popup");
		launch();
		LoginPopupActivity popup = open(LoginPopupActivity.class);
		WebView page = popup.findViewById(R.id.content);
		String first = shadowOf(page).getLastLoadedUrl();
		((CheckBox) popup.findViewById(R.id.NoPopupCheck)).setChecked(true);
		tap(popup.findViewById(R.id.arrow_right));
		String second = shadowOf(page).getLastLoadedUrl();
		// The two notices may come in either order, so the regex accepts 5 then 6 or 6 then 5.
		assertTrue(first + " " + second, (first + " " + second).matches("https://.*/notice_view.php\\?notice_id=(5 https://.*=6|6 https://.*=5)"));
		popup.findViewById(R.id.btn_close).performClick();
		waitFor(popup::isFinishing);

		launch();
		popup = open(LoginPopupActivity.class);
		// Only the notice that was not ticked on the first start is shown.
		assertEquals(second, shadowOf((WebView) popup.findViewById(R.id.content)).getLastLoadedUrl());
		((CheckBox) popup.findViewById(R.id.NoPopupCheck)).setChecked(true);
		popup.findViewById(R.id.btn_close).performClick();
		waitFor(popup::isFinishing);

		launch();
		// Checks every intent this start recorded, and none may target LoginPopupActivity.
		for (Intent i : started) assertFalse(i.getComponent().getClassName().endsWith("LoginPopupActivity"));
	}

	@Test
	public void noticesAndHelpAreListedAndOpenInline() {
		signUp("Reader");
		MainActivity main = launch();
		quickMenu(main, R.id.quick_notice);
		NoticeActivity notices = open(NoticeActivity.class);
		ListView list = notices.findViewById(R.id.notice_list);
		// Makes the ListView create its rows, so getChildAt and texts see them.
		shadowOf(list).populateItems();
		assertTrue(texts(list).startsWith("Service notice"));
		list.getChildAt(0).findViewById(R.id.notice).performClick();
		WebView page = list.getChildAt(0).findViewById(R.id.content);
		// Tapping a row opens its page inside the list rather than in a new screen.
		assertTrue(page.isShown() && shadowOf(page).getLastLoadedUrl().matches("https://.*/notice_view.php\\?notice_id=2"));
		// The stored last-seen notice is the id of the notice just opened, 2.
		assertEquals(2, main.getSharedPreferences("mypref", 0).getInt("LAST_NOTICE_SEQ", 0));

		quickMenu(main, R.id.quick_help);
		list = open(NoticeActivity.class).findViewById(R.id.notice_list);
		shadowOf(list).populateItems();
		assertTrue(texts(list).contains("How do I invite a member?"));
	}

	/**
	 * The main screen's event popup is a PopupUtil dialog whose page calls the app through the
	 * "webScript" bridge. Taking part opens a page in another app and ends with a thank-you alert;
	 * after confirming, the popup does not come back on the next start.
	 */
	@Test
	public void mainEventPopupTakesPartThroughThePage() {
		signUp("Fan");
		MainActivity main = launch();
		WebView page = PopupUtil.mDialog.findViewById(R.id.content);
		assertTrue(shadowOf(page).getLastLoadedUrl().matches("https://.*/famy_popup_event.php\\?event_name=EVENT_20131105_001"));
		((JavaScriptInterface) shadowOf(page).getJavascriptInterface("webScript")).execAPI("EVENT_20131105_001");
		assertEquals("http://api.app.example/gate.php", shadowOf(main.getApplication()).getNextStartedActivity().getDataString());
		// The thank-you alert arrives asynchronously, so its message is polled.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("Thank you"));
		PopupUtil.mDialog.findViewById(R.id.menu_confirm).performClick();

		launch();
		assertFalse(PopupUtil.mDialog.isShowing());
	}

	/**
	 * Sends commands to the bridge directly, as a page would.
	 */
	@Test
	public void pageCommandsReachTheApp() {
		signUp("Script");
		launch();
		LoginPopupActivity popup = open(LoginPopupActivity.class);
		WebView page = popup.findViewById(R.id.content);
		JavaScriptInterface script = (JavaScriptInterface) shadowOf(page).getJavascriptInterface("webScript");
		script.execAPI("KAKAOTALK_RECOMMEND");
		assertEquals(popup.getString(R.string.JavaScriptInterface_0), alert(BUTTON_POSITIVE));
		assertEquals(popup.getString(R.string.JavaScriptInterface_2), alert(BUTTON_NEGATIVE));
		// Every public method declared on JavaScriptInterface must carry @JavascriptInterface,
		// because WebView exposes only annotated methods to page scripts from API 17 on.
		for (java.lang.reflect.Method bridge : JavaScriptInterface.class.getDeclaredMethods())
			assertTrue(bridge.getName(), !java.lang.reflect.Modifier.isPublic(bridge.getModifiers()) || bridge.isAnnotationPresent(android.webkit.JavascriptInterface.class));
		script.resetAndHome();
		// resetAndHome's work is posted to the main thread, so the looper is idled before its
		// effects are checked.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertTrue(shadowOf(page).wasClearHistoryCalled());
		assertEquals("https://api.notice-host.example", shadowOf(page).getLastLoadedUrl());
		script.execAPI("EVENT_20131105_001");
		waitFor(() -> shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("Thank you"));
		// A second take-part for the same event must be refused with the already-taken-part
		// message.
		script.execAPI("EVENT_20131105_001");
		assertEquals("You have already taken part in this event.", alert(BUTTON_POSITIVE));
	}

	@Test
	public void smsWithTheCodeConfirmsThePhone() throws Exception {
		// A member with this phone already exists on another device, so start-up offers to rejoin
		// that account instead of joining anew.
		call(null, "set_join_member", "name", "Me", "phone", Auth.getPhone(RuntimeEnvironment.getApplication()), "device", "device-old");
		Robolectric.buildActivity(IntroActivity.class).setup();
		AgreeActivity agree = open(AgreeActivity.class);
		assertEquals(agree.getString(R.string.famy_string_0013), alert(BUTTON_NEGATIVE));
		SmsCertificationActivity sms = open(SmsCertificationActivity.class);
		sms.findViewById(R.id.btn_verify).performClick();
		alert(BUTTON_POSITIVE);
		String text = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText();
		// The PDU is built from the text the app itself sent, so the code in the incoming message
		// is the code the app expects.
		sms.sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED").putExtra("pdus", new Object[] {pdu("15880000", text)}));
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(sms.getString(R.string.famy_string_0012), alert(BUTTON_POSITIVE));
		assertTrue(sms.isFinishing());
		// The screen ends with RESULT_OK, which is what the screen that opened it reads.
		assertEquals(Activity.RESULT_OK, shadowOf(sms).getResultCode());
	}

	/** An SMS-DELIVER PDU (no SMSC, UCS-2 text) as the radio hands it to the SMS_RECEIVED broadcast. */
	static byte[] pdu(String from, String text) {
		// The sender's address digits are written in the loop below; the bytes written around the
		// loop are fixed, and only the sender digits and the text vary.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(0);
		out.write(0x04);
		// The address length is the number of digits, not the number of bytes written for them.
		out.write(from.length());
		out.write(0x81);
		for (int i = 0; i < from.length(); i += 2)
			out.write((i + 1 < from.length() ? from.charAt(i + 1) - '0' : 0xF) << 4 | (from.charAt(i) - '0'));
		out.write(0);
		out.write(0x08);
		out.writeBytes(new byte[] {0x62, 0x21, 0x61, 0x21, 0x43, 0x65, 0x00});
		byte[] body = text.getBytes(StandardCharsets.UTF_16BE);
		// The text length is written as a single byte holding the UTF-16BE byte count, two bytes
		// per character for BMP text.
		out.write(body.length);
		out.writeBytes(body);
		return out.toByteArray();
	}
}
