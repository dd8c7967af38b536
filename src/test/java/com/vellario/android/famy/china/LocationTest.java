/*
 * Tests the app's location features on a simulated device, with other members created through
 * direct API calls. other() builds the family group: the first member it creates opens the group
 * and sets the group and bo fields, and each later member joins with the first member's usn as
 * inviter. start() then signs this device up and joins the same group through the app's own
 * ApiComm calls, then opens the main screen. Push delivery is driven by advancing main-looper time
 * with push(), and what other members received is read back with pushesOf().
 */
package com.vellario.android.famy.china;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class LocationTest extends FamyTest {
	/**
	 * This test's application context, set before each test and used for preferences, ApiComm
	 * calls and system services.
	 */
	Context app;
	/**
	 * The group_sn of the shared family group; 0 until other() has created the first member, which
	 * is how other() and start() tell whether a group exists yet.
	 */
	int group;
	/**
	 * The data of the first member other() created (usn, session, pin_code); its usn is sent as
	 * invite_usn whenever someone else joins the group.
	 */
	JSONObject bo;

	/** This test's application; the location client the app keeps in a static field (made late by the previous test's threads too) is this device's. */
	@Before
	public void newLocationClient() {
		app = RuntimeEnvironment.getApplication();
		// A static client can be recreated late by threads left from the previous test, so it is
		// rebuilt here against this test's application, after the base class's own setup.
		LocationBaidu.mLocationClient = new com.baidu.location.LocationClient(app);
	}

	/** Another member joins as its app does, reports its positions and sets its mode; the first one's group is joined by the next. */
	JSONObject other(String name, int mode, double[][]... positions) throws Exception {
		// The phone is "0107" plus the last seven digits of the nano clock, and the device name
		// adds the clock again, so repeated names still make distinct members.
		JSONObject x = call("", "set_join_member", "name", name, "phone", "0107" + System.nanoTime() % 10000000, "device", name + System.nanoTime()).getJSONObject("data");
		String session = x.getString("session");
		// For the first member, group is read from its own first family group; later members
		// accept that group instead, with the first member as inviter.
		if (group == 0) group = call(session, "set_my_family_group").getJSONObject("data").getJSONArray("family_group").getJSONObject(0).getInt("group_sn");
		else assertEquals("OK", call(session, "set_group_member_accept", "group_sn", group, "invite_usn", bo.getInt("usn")).getString("result"));
		for (double[][] list : positions)
			for (double[] p : list) call(session, "set_my_location", "latitude", p[0], "longitude", p[1], "accuracy", 30, "reg_date", (long) p[2]);
		if (mode != 0) call(session, "set_location_mode", "mode", mode, "group_sn", group);
		// Only the first call stores its member here, so bo stays the group's first member for the
		// rest of the test.
		if (bo == null) bo = x;
		return x;
	}

	/** n positions 200 m apart, a minute apart from the given time on. */
	static double[][] positions(double lat, long from, int n) {
		double[][] p = new double[n][];
		// Latitude grows by 0.002 and time by one minute per step; for example, lat 31 and n 3
		// give 31.000, 31.002 and 31.004, at from, from+60000 and from+120000.
		for (int i = 0; i < n; i++) p[i] = new double[] {lat + i * 0.002, 121.4, from + i * 60000L};
		return p;
	}

	static double[][] here(double lat) {
		// A single position at the current time.
		return positions(lat, System.currentTimeMillis(), 1);
	}

	/** This device's member signs up, joins the others' group (the app's own calls) and opens the app. */
	MainActivity start(int mode) {
		signUp("Me");
		if (group != 0) {
			// The join passes bo's usn as inviter, the same way other() joins later members.
			assertTrue(ApiComm.setGroupMemberAccept(app, group, Auth.getUsn(app), "Me", 0, bo.optInt("usn")).IsOk);
			if (mode != 0) ApiComm.setLocationMode(app, Auth.getUsn(app), "Me", group, mode);
			ApiComm.setMyFamilyGroup(app);
		}
		MainActivity main = startMain();
		// The main screen is treated as ready only once the app has stored its group location
		// request time for this group.
		if (group != 0) waitFor(() -> Auth.getPref(app).contains("LAST_REQUEST_GROUP_LOCATION_TIME_" + group));
		return main;
	}

	/** Gives the device a position fix, as its location provider would. */
	void fix(double lat, double lng) {
		Location l = new Location(LocationManager.NETWORK_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lng);
		l.setAccuracy(20);
		// The fix is stamped with the current time so the app does not see it as old.
		l.setTime(System.currentTimeMillis());
		shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(l);
	}

	/** Lets the push stand-in poll the backend once (every 5 s of main-looper time). */
	static void push() {
		// Five seconds of looper time is one poll interval; the idle() that follows runs anything
		// the poll posted.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String pushesOf(JSONObject member) {
		try {
			// Checked exceptions are wrapped in AssertionError so this can be called inside the
			// BooleanSupplier lambdas that waitFor takes.
			return call(member.getString("session"), "get_push_message").getJSONArray("data").toString();
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	static void tapMember(MainActivity main, int index) {
		HorizontalListView list = main.findViewById(R.id.list_member);
		// No row view is passed; index 0 is this device's member (see setMyLocationMode) and index
		// 1 is the first other member, as memberLastPositionAndDetails checks through mUsn.
		list.performItemClick(null, index, MainActivity.mAdapterMember.getItemId(index));
	}

	@Test
	public void memberLastPositionAndDetails() throws Exception {
		other("Bo", 0, here(31.2304));
		MainActivity main = start(0);
		tapMember(main, 1);
		assertEquals(bo.getInt("usn"), MainActivity.mUsn);
		// Selecting another member shows the request-location menu and hides the profile menu.
		assertEquals(View.VISIBLE, main.findViewById(R.id.menu_request_location).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.menu_profile).getVisibility());
		assertEquals(31.2304, MainActivity.mAdapterLocation.getItem(0).Latitude, 1e-6);
		assertTrue(texts(main.findViewById(R.id.map_view)).startsWith("Bo(V"));
	}

	@Test
	public void memberHistoryByDayAndPage() throws Exception {
		long now = System.currentTimeMillis(), day = 86400000L;
		long midnight = java.time.LocalDate.now().atStartOfDay(java.time.ZoneId.systemDefault()).toInstant().toEpochMilli();
		// If fewer than 120 s of today remain, the test sleeps until one second past midnight so
		// that every "today" position stays on the same day until the asserts run.
		if (midnight + day - now < 120000) { // today ends before the screen is read: start on the next day
			Thread.sleep(midnight + day - now + 1000);
			now = System.currentTimeMillis();
			midnight += day;
		}
		// For example, at 00:30 this gives from = midnight, and the 61 times then fall from +
		// i·30min/61, all between midnight and now.
		long from = Math.max(now - 61 * 60000L, midnight); // all 61 positions today, at any hour
		double[][] today = positions(31, from, 61);
		for (int i = 0; i < 61; i++) today[i][2] = from + i * (now - from) / 61;
		other("Bo", 0, positions(30, now - day, 1), today);
		MainActivity main = start(0);
		tapMember(main, 1);
		HorizontalListView list = main.findViewById(R.id.list_location);
		// 61 items on the first page: the page is full and its last item is PAGE_NEXT rather than
		// a position.
		assertEquals(61, MainActivity.mAdapterLocation.getCount());
		assertEquals("PAGE_NEXT", MainActivity.mAdapterLocation.getItem(60).Action);
		list.performItemClick(null, 60, 60);
		assertEquals("PAGE_PREV", MainActivity.mAdapterLocation.getItem(0).Action);
		// After paging, item 0 is PAGE_PREV and numbering continues at 61.
		assertEquals(61, MainActivity.mAdapterLocation.getItem(1).Number);
		tap(main.findViewById(R.id.btn_day_plus));
		// Moving forward past today shows the MainActivity_42 toast; one step back, yesterday
		// holds just its one position.
		assertEquals(main.getString(R.string.MainActivity_42), ShadowToast.getTextOfLatestToast());
		tap(main.findViewById(R.id.btn_day_minus));
		assertEquals(1, MainActivity.mAdapterLocation.getCount());
		tap(main.findViewById(R.id.btn_day_minus));
		tap(main.findViewById(R.id.btn_day_minus));
		// After two more steps back the toast carries "3", the location_days-style limit this test
		// expects.
		assertEquals(main.getString(R.string.famy_string_0005, "3"), ShadowToast.getTextOfLatestToast());
		main.findViewById(R.id.menu_full_path).performClick();
		assertEquals(MainActivity.MENU_MODE_PATH, MainActivity.mMenuMode);
		main.findViewById(R.id.btn_location_history).performClick();
		assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).startsWith("Location history"));
	}

	@Test
	public void requestMemberLocation() throws Exception {
		other("Bo", 1, here(31.5));
		MainActivity main = start(0);
		tapMember(main, 1);
		main.findViewById(R.id.menu_request_location).performClick();
		// alert(0) only reads the confirmation message; the next call presses its positive button.
		assertEquals(main.getString(R.string.MainActivity_26, "Bo"), alert(0));
		alert(AlertDialog.BUTTON_POSITIVE);
		waitFor(() -> main.getString(R.string.MainActivity_64, "Bo").equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(31.5, MainActivity.mAdapterLocation.getItem(0).Latitude, 1e-6);
		assertTrue(texts(main.findViewById(R.id.map_view)).startsWith("Bo"));
	}

	@Test
	public void requestRefusedOrFailed() throws Exception {
		// A member with mode 3 is expected to make the request end at once in the famy_string_0003
		// alert, without a confirmation step.
		other("Bo", 3, here(31.5));
		JSONObject cy = other("Cy", 1, here(32));
		MainActivity main = start(0);
		tapMember(main, 1);
		main.findViewById(R.id.menu_request_location).performClick();
		assertEquals(main.getString(R.string.famy_string_0003, "Bo"), alert(0));
		// Cy leaves the service before being asked, so that request is expected to fail with the
		// MainActivity_66 toast.
		call(cy.getString("session"), "out_service");
		tapMember(main, 2);
		main.findViewById(R.id.menu_request_location).performClick();
		alert(AlertDialog.BUTTON_POSITIVE);
		waitFor(() -> main.getString(R.string.MainActivity_66).equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void requestGroupPositions() throws Exception {
		JSONObject b = other("Bo", 0, here(31.5));
		other("Cy", 1, here(32));
		MainActivity main = start(0);
		tap(main.findViewById(R.id.menu_group_location));
		assertEquals(main.getString(R.string.MainActivity_19), alert(0));
		alert(AlertDialog.BUTTON_POSITIVE);
		// The group request is checked on the server side, by polling the first member's push
		// messages for the expected type.
		waitFor(() -> pushesOf(b).contains("\"message_type\":13001"));
		assertEquals(MainActivity.MENU_MODE_GROUP, MainActivity.mMenuMode);
	}

	@Test
	public void answerLocationRequest() throws Exception {
		JSONObject b = other("Bo", 0);
		// A fix is given before start so that the app has a position of its own to send when it
		// answers.
		fix(31.7, 121.1);
		MainActivity main = start(2);
		waitFor(() -> ApiComm.getMyLocation(app, Auth.getUsn(app)) != null);
		call(b.getString("session"), "request_location", "group_sn", group, "to_usn", Auth.getUsn(app), "status", "C", "location_days", 3);
		push();
		// The request only reaches the app after a poll, and the alert is read again on each wait
		// step until it shows.
		waitFor(() -> main.getString(R.string.MainActivity_61).equals(alert(0)));
		alert(AlertDialog.BUTTON_POSITIVE);
		LocationConfirmActivity confirm = next(LocationConfirmActivity.class);
		ListView list = confirm.findViewById(R.id.popup_list);
		// The list is populated so that getChildAt returns real row views.
		shadowOf(list).populateItems();
		View row = list.getChildAt(0);
		assertEquals("Bo", ((android.widget.TextView) row.findViewById(R.id.name)).getText().toString());
		row.findViewById(R.id.menu_confirm).performClick();
		assertEquals(confirm.getString(R.string.ListAdapter_2), alert(0));
		alert(AlertDialog.BUTTON_POSITIVE);
		assertEquals(confirm.getString(R.string.ListAdapter_6, "Bo"), ShadowToast.getTextOfLatestToast());
		// the answered request keeps its status when its row is drawn again
		assertEquals(View.GONE, list.getAdapter().getView(0, null, list).findViewById(R.id.menu_confirm).getVisibility());
		String sent = pushesOf(b);
		// The answer must reach the requester carrying the latitude of this device's fix.
		assertTrue(sent, sent.contains("\"message_type\":14001") && sent.contains("31.7"));
	}

	@Test
	public void answerWithoutPositionOrReject() throws Exception {
		JSONObject b = other("Bo", 0);
		MainActivity main = start(2);
		for (int i = 0; i < 2; i++)
			call(b.getString("session"), "request_location", "group_sn", group, "to_usn", Auth.getUsn(app), "status", "C", "location_days", 3);
		push();
		waitFor(() -> main.getString(R.string.MainActivity_61).equals(alert(0)));
		alert(AlertDialog.BUTTON_POSITIVE);
		LocationConfirmActivity confirm = next(LocationConfirmActivity.class);
		ListView list = confirm.findViewById(R.id.popup_list);
		shadowOf(list).populateItems();
		assertEquals(2, Auth.getPref(app).getInt("NEW_REQUEST_LOCATION", 0));
		list.getChildAt(0).findViewById(R.id.menu_confirm).performClick();
		alert(AlertDialog.BUTTON_POSITIVE);
		assertEquals(confirm.getString(R.string.ListAdapter_5), ShadowToast.getTextOfLatestToast());
		// nothing was sent, so the request stays open and counted
		assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.menu_confirm).getVisibility());
		assertEquals(2, Auth.getPref(app).getInt("NEW_REQUEST_LOCATION", 0));
		list.getChildAt(1).findViewById(R.id.menu_reject).performClick();
		assertEquals(confirm.getString(R.string.ListAdapter_9), alert(0));
		alert(AlertDialog.BUTTON_POSITIVE);
		assertEquals(confirm.getString(R.string.ListAdapter_11, "Bo"), ShadowToast.getTextOfLatestToast());
		// The default -9 makes a missing preference key fail the test rather than read as 0.
		assertEquals(1, Auth.getPref(app).getInt("NEW_REQUEST_LOCATION", -9));
		assertFalse(pushesOf(b).contains("14001"));
	}

	@Test
	public void setMyLocationMode() throws Exception {
		signUp("Me");
		MainActivity main = startMain();
		tapMember(main, 0);
		main.findViewById(R.id.menu_location_mode).performClick();
		ShadowActivity.IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
		// The selector started for a result is built by hand with its own intent, and its result
		// is then handed back to the main screen with receiveResult.
		SelectorDialog selector = Robolectric.buildActivity(SelectorDialog.class, asked.intent).setup().get();
		ListView modes = selector.findViewById(R.id.selector_list);
		modes.performItemClick(null, 3, 3);
		shadowOf(main).receiveResult(asked.intent, shadowOf(selector).getResultCode(), shadowOf(selector).getResultIntent());
		String mode = main.getString(Common.LOCATION_MODE_ITEMS_FULL[3]);
		waitFor(() -> main.getString(R.string.MainActivity_58, mode).equals(alert(0)));
		assertEquals(3, call(Auth.getSessionKey(app), "get_member_info").getJSONObject("data").getInt("mode"));
		// The default true makes the test fail if the key was never written.
		assertFalse(Auth.getPref(app).getBoolean("SETTING_IS_PROTECTION_MODE", true));
	}

	@Test
	public void groupRequestNeedsFamily() {
		signUp("Me");
		MainActivity main = startMain();
		tap(main.findViewById(R.id.menu_group_location));
		// With only this device's member in the group, a group request is refused with
		// MainActivity_18.
		assertEquals(main.getString(R.string.MainActivity_18), alert(0));
	}

	@Test
	public void noGroupLeftToLocateOrSetModeIn() {
		signUp("Me");
		GroupInfo own = ApiComm.getFamilyGroup(app).get(0);
		// This device leaves its own group, so the app has no group to locate in or to set a mode
		// in.
		assertTrue(ApiComm.requestFamilyOut(app, own.GroupSn, own.GroupName, Auth.getUsn(app), "Me", "C", Auth.getPhone(app), "").IsOk);
		ApiComm.setMyFamilyGroup(app);
		Robolectric.buildActivity(IntroActivity.class).setup();
		MainActivity main = next(MainActivity.class);
		// Only the location adapter is waited for, unlike startMain, which also waits for
		// mGroupInfo.
		waitFor(() -> MainActivity.mAdapterLocation != null);
		tap(main.findViewById(R.id.menu_group_location));
		assertEquals(main.getString(R.string.MainActivity_17), alert(0));
		main.findViewById(R.id.menu_location_mode).performClick();
		assertEquals(main.getString(R.string.MainActivity_43), alert(0));
	}

	@Test
	public void checkMyLiveFix() throws Exception {
		signUp("Me");
		fix(31.7, 121.1);
		MainActivity main = startMain();
		waitFor(() -> ApiComm.getMyLocation(app, Auth.getUsn(app)) != null);
		LocationReviseActivity revise = Robolectric.buildActivity(LocationReviseActivity.class, new android.content.Intent(main, LocationReviseActivity.class)).setup().get();
		View map = revise.findViewById(R.id.map);
		assertTrue(texts(map).startsWith("Me(V"));
		Location gps = new Location(LocationManager.GPS_PROVIDER);
		gps.setLatitude(31.8);
		gps.setLongitude(121.2);
		// An accuracy of 900, far from the earlier fix's 20, lets the map text show that it took
		// this new fix.
		gps.setAccuracy(900);
		gps.setTime(System.currentTimeMillis());
		shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(gps);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(texts(map).contains("900"));
	}

	@Test
	public void seeAReportedPlaceAndTheInbox() throws Exception {
		// Alarms fire on their own as looper time moves, which the push polling appears to need
		// here.
		ShadowAlarmManager.setAutoSchedule(true);
		other("Bo", 0, here(31.5));
		start(0);
		// Two polls, ten seconds of looper time, before the popup for the reported place is
		// expected.
		push();
		push();
		NotifyLocationPopupActivity popup = next(NotifyLocationPopupActivity.class);
		assertTrue(texts(popup.findViewById(R.id.message)).contains("Bo"));
		popup.findViewById(R.id.btn_go).performClick();
		// The popup's button goes through the launcher and main screens before it opens the place,
		// and each screen is taken from the started queue in that order.
		next(IntroActivity.class);
		next(MainActivity.class);
		PlaceViewActivity place = next(PlaceViewActivity.class);
		assertEquals(31.5, place.getIntent().getDoubleExtra("LATITUDE", 0), 1e-6);
		waitFor(() -> texts(place.findViewById(R.id.map_place)).startsWith("Bo("));
		tap(place.findViewById(R.id.btn_notify));
		NotifyMessageActivity inbox = next(NotifyMessageActivity.class);
		ListView list = inbox.findViewById(R.id.list_chatting);
		shadowOf(list).populateItems();
		String row = texts(list.getChildAt(0));
		// The inbox row shows the latitude with five decimals.
		assertTrue(row, row.contains("Bo") && row.contains("31.50000"));
		list.getChildAt(0).findViewById(R.id.chat_view_map).performClick();
		PlaceViewActivity again = next(PlaceViewActivity.class);
		assertEquals(31.5, again.getIntent().getDoubleExtra("LATITUDE", 0), 1e-6);
		waitFor(() -> texts(again.findViewById(R.id.map_place)).startsWith("Bo("));
	}

	@Test
	public void noticesWithoutPopupOpenFromTheNotification() throws Exception {
		ShadowAlarmManager.setAutoSchedule(true);
		other("Bo", 0, here(31.5));
		MainActivity main = start(0);
		quickMenu(main, R.id.quick_notify);
		NotifyActivity settings = next(NotifyActivity.class);
		tap(settings.findViewById(R.id.notify_popup));
		settings.findViewById(R.id.btn_save).performClick();
		assertFalse(Auth.getPref(app).getBoolean("SETTING_NOTIFY_POPUP", true));
		android.app.Application application = (android.app.Application) app;
		while (shadowOf(application).getNextStartedActivity() != null);
		push();
		push();
		assertNull(shadowOf(application).getNextStartedActivity());
		// The notice is looked up by id 1, and sending its content intent must lead through the
		// same screen chain as the popup button does.
		android.app.Notification shown = shadowOf(app.getSystemService(android.app.NotificationManager.class)).getNotification(1);
		assertTrue(shadowOf(shown).getContentText().toString().contains("Bo"));
		shown.contentIntent.send();
		next(IntroActivity.class);
		next(MainActivity.class);
		PlaceViewActivity again = next(PlaceViewActivity.class);
		assertEquals(31.5, again.getIntent().getDoubleExtra("LATITUDE", 0), 1e-6);
		waitFor(() -> texts(again.findViewById(R.id.map_place)).startsWith("Bo("));
	}
}
