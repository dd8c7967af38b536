/*
 * Tests for the main map screen under Robolectric. Each test signs a user up, then creates other
 * members and links them through call(...) and ApiComm. It then starts the app through
 * IntroActivity, which hands over to MainActivity, and checks markers, labels, dialogs and started
 * activities. The marker helpers read and tap markers by reflection on
 * MainActivity.mMapInfo.BAIDU_MAP, so they only work once start() has built the map. markers()
 * turns each marker into a title@latitude,longitude string that the tests match exactly. Waits
 * poll with waitFor and idle the main looper in between, so work the activity posts or delays can
 * run.
 */
package com.vellario.android.famy.china;

import static android.app.AlertDialog.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MainMapTest extends FamyTest {
	/**
	 * The Robolectric application shared by the helpers and tests, used for resources,
	 * preferences, system services and the activities it records as started.
	 */
	final Application app = RuntimeEnvironment.getApplication();

	MainActivity start() {
		// Uses the package's launch intent so IntroActivity runs its normal start-up routing; next
		// then returns the MainActivity it led to.
		Robolectric.buildActivity(IntroActivity.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
		return next(MainActivity.class);
	}

	/** Another member: joins and, if given a place, uploads it. */
	static JSONObject member(String name, double latitude, double longitude) throws Exception {
		// The phone is "0107" plus a seven-digit number: (int)(Math.random()*8999999) falls in
		// 0..8999998, and adding 1000000 gives 1000000..9999998. Repeated calls therefore rarely
		// collide on the same phone.
		JSONObject x = call("", "set_join_member", "name", name, "phone", "0107" + (1000000 + (int) (Math.random() * 8999999)), "device", name).getJSONObject("data");
		// A latitude of exactly 0 means "no place", so the location upload is skipped. A member
		// can therefore never be placed on the equator through this helper.
		if (latitude != 0) call(x.getString("session"), "set_my_location", "latitude", latitude, "longitude", longitude, "accuracy", 20, "reg_date", System.currentTimeMillis());
		return x;
	}

	/** My group's number (from the app's own group list). */
	int myGroup() {
		// Called before reading the list; getFamilyGroup(...).get(0) throws
		// IndexOutOfBoundsException if the list is empty, so the user must already belong to a
		// group.
		ApiComm.setMyFamilyGroup(app);
		return ApiComm.getFamilyGroup(app).get(0).GroupSn;
	}

	/** The markers on the main map (the map stand-in keeps them). */
	static List<Marker> markerList() throws Exception {
		// The overlays are read from the private mOverlays field by reflection, because the test
		// needs every marker the activity added, not only ones it kept a reference to.
		java.lang.reflect.Field field = com.baidu.mapapi.map.BaiduMap.class.getDeclaredField("mOverlays");
		field.setAccessible(true);
		List<Marker> out = new ArrayList<>();
		// Iterates over a copy of the overlay list, so markers the activity adds or removes during
		// the loop do not disturb it; non-Marker overlays are skipped.
		for (Overlay o : new ArrayList<>((List<Overlay>) field.get(MainActivity.mMapInfo.BAIDU_MAP)))
			if (o instanceof Marker) out.add((Marker) o);
		return out;
	}

	/** The titles of the markers on the main map, with their positions. */
	static List<String> markers() throws Exception {
		List<String> out = new ArrayList<>();
		for (Marker m : markerList()) out.add(m.getTitle() + "@" + m.getPosition().latitude + "," + m.getPosition().longitude);
		return out;
	}

	/** A tap on a marker, as the map hands it to the app's listener. */
	static void tapMarker(Marker marker) throws Exception {
		// The listener is taken from the private mMarkerClickListener field. If the activity has
		// not registered one yet, field.get returns null and the call below throws
		// NullPointerException.
		java.lang.reflect.Field field = com.baidu.mapapi.map.BaiduMap.class.getDeclaredField("mMarkerClickListener");
		field.setAccessible(true);
		((com.baidu.mapapi.map.BaiduMap.OnMarkerClickListener) field.get(MainActivity.mMapInfo.BAIDU_MAP)).onMarkerClick(marker);
		// Runs whatever the click handler posted to the main thread, so views it shows are in
		// place when the method returns.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * The second member is invited by PIN and accepts only after the map is running, so the map
	 * has to pick up the new member and his uploaded place while it is open.
	 */
	@Test
	public void aMemberWhoJoinsIsShownAtHisLastPlace() throws Exception {
		signUp("Ann");
		JSONObject ben = member("Ben", 39.9, 116.4);
		int group = myGroup();
		assertTrue(ApiComm.requestFamilyAdd(app, "", ben.getString("pin_code"), group, "Ann", Auth.getUsn(app), "Ann", Auth.getPhone(app), "").IsOk);
		MainActivity main = start();
		call(ben.getString("session"), "set_group_member_accept", "group_sn", group, "invite_usn", Auth.getUsn(app));
		waitFor(() -> {
			// Each poll advances the main looper by five seconds, so timed refreshes in the
			// activity fire between checks.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
			try {
				return markers().contains("Ben@39.9,116.4");
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		});
		assertTrue(texts(main.findViewById(R.id.list_member)).contains("Ben"));
		assertEquals("Ann", ((TextView) main.findViewById(R.id.text_group_select)).getText().toString());
		// markers() and markerList() list the overlays in the same order, so the index of the
		// title string selects the matching Marker object.
		tapMarker(markerList().get(markers().indexOf("Ben@39.9,116.4")));
		// The first argument is the failure message, showing every text on the map view if the
		// tapped member's name is missing.
		assertTrue(texts(main.findViewById(R.id.map_view)), texts(main.findViewById(R.id.map_view)).contains("Ben"));
		// Waits until the server has location history for the second member's usn.
		waitFor(() -> ApiComm.getLocationInfo(app, ben.optInt("usn"), System.currentTimeMillis(), 0).size() > 0);
	}

	/**
	 * With no other members, the user's own marker must come from the device's location, here a
	 * network fix injected into the shadow LocationManager before start.
	 */
	@Test
	public void aloneIAmShownAtMyDevicesPlace() throws Exception {
		signUp("Ann");
		myGroup();
		android.location.Location fix = new android.location.Location(android.location.LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(39.91);
		fix.setLongitude(116.39);
		fix.setAccuracy(30);
		fix.setTime(System.currentTimeMillis());
		shadowOf(app.getSystemService(android.location.LocationManager.class)).simulateLocation(fix);
		MainActivity main = start();
		// Waits until the server has the user's location, so the marker can only appear once the
		// upload has finished.
		waitFor(() -> ApiComm.getMyLocation(app, Auth.getUsn(app)) != null);
		tap(main.findViewById(R.id.btn_go_home));
		// The title must be the user's name followed by a parenthesised text starting with V, at
		// the injected coordinates.
		assertTrue(markers().toString(), markers().toString().matches(".*Ann\\(V[^@]*\\)@39.91,116.39.*"));
	}

	/**
	 * The second member joins with no place, because latitude 0 skips the upload, and the network
	 * provider is turned off before start. Start-up must therefore show both warnings, and
	 * confirming them leads to the location settings.
	 */
	@Test
	public void startWarnsOfLocationOffOnThePhoneAndOfMembersWithoutAPlace() throws Exception {
		signUp("Ann");
		JSONObject ben = member("Ben", 0, 0);
		int group = myGroup();
		ApiComm.requestFamilyAdd(app, "", ben.getString("pin_code"), group, "Ann", Auth.getUsn(app), "Ann", Auth.getPhone(app), "");
		call(ben.getString("session"), "set_group_member_accept", "group_sn", group, "invite_usn", Auth.getUsn(app));
		myGroup();
		shadowOf(app.getSystemService(android.location.LocationManager.class)).setProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER, false);
		start();
		assertEquals(app.getString(R.string.famy_string_0082), alert(BUTTON_POSITIVE));
		List<String> shown = new ArrayList<>();
		// ProgressDialog is itself an AlertDialog subclass, hence the extra check. Only alert
		// dialogs still showing count, and each is confirmed after its message is recorded.
		for (android.app.Dialog d : ShadowDialog.getShownDialogs())
			if (d instanceof android.app.AlertDialog && !(d instanceof android.app.ProgressDialog) && d.isShowing()) {
				shown.add(String.valueOf(shadowOf((android.app.AlertDialog) d).getMessage()));
				((android.app.AlertDialog) d).getButton(BUTTON_POSITIVE).performClick();
			}
		// Exactly one further alert may remain after the first, so an extra or missing warning
		// fails here.
		assertEquals(List.of(app.getString(R.string.JoinActivity_5)), shown);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
	}

	/**
	 * Here the second member owns the group and invites the user by the user's PIN. The user
	 * accepts through ApiComm, so the group selector offers both the user's own group and his.
	 */
	@Test
	public void switchingTheGroupShowsItsMembers() throws Exception {
		signUp("Ann");
		JSONObject ben = member("Ben", 39.9, 116.4);
		// The group number is read from data.family_group[0] of the server reply to
		// set_my_family_group.
		int group = call(ben.getString("session"), "set_my_family_group").getJSONObject("data").getJSONArray("family_group").getJSONObject(0).getInt("group_sn");
		call(ben.getString("session"), "request_family_add", "group_sn", group, "pin_code", Auth.getPinCode());
		assertTrue(ApiComm.setGroupMemberAccept(app, group, Auth.getUsn(app), "Ann", 0, ben.getInt("usn")).IsOk);
		myGroup();
		MainActivity main = start();
		assertEquals("Ann", ((TextView) main.findViewById(R.id.text_group_select)).getText().toString());
		tap(main.findViewById(R.id.group_select));
		SelectorDialog selector = next(SelectorDialog.class);
		ListView list = selector.findViewById(R.id.selector_list);
		assertTrue(texts(list).contains("Ben"));
		// Position 1 is the second entry of the selector list.
		list.performItemClick(list.getChildAt(1), 1, 1);
		RegistrationTest.returnResult(selector, main);
		assertEquals("Ben", ((TextView) main.findViewById(R.id.text_group_select)).getText().toString());
		assertTrue(markers().contains("Ben@39.9,116.4"));
		// The stored selection is the index that was clicked, 1 here, not a group number.
		assertEquals(1, app.getSharedPreferences("mypref", 0).getInt("SETTING_GROUP_SELECT", 0));
	}

	/**
	 * Removing the stored FAMILY_GROUP and clearing both static caches makes the app start with no
	 * known groups.
	 */
	@Test
	public void beforeTheGroupsAreKnownThereIsNoneToSwitch() {
		signUp("Ann");
		app.getSharedPreferences("mypref", 0).edit().remove("FAMILY_GROUP").commit();
		MainActivity.mFamilyGroup = ApiComm.mFamilyGroup = null;
		MainActivity main = start();
		assertTrue(ShadowToast.showedToast(app.getString(R.string.Common_Error_0)));
		tap(main.findViewById(R.id.group_select));
		assertEquals(app.getString(R.string.MainActivity_43), alert(BUTTON_POSITIVE));
	}

	/**
	 * The second member asks to join the user's group and is never accepted, which leaves a
	 * pending request the quick menu has to flag.
	 */
	@Test
	public void quickMenuShowsNewsAndOpensItsScreens() throws Exception {
		signUp("Ann");
		JSONObject ben = member("Ben", 0, 0);
		int group = call(ben.getString("session"), "set_my_family_group").getJSONObject("data").getJSONArray("family_group").getJSONObject(0).getInt("group_sn");
		call(ben.getString("session"), "request_family_add", "group_sn", group, "pin_code", Auth.getPinCode());
		myGroup();
		MainActivity main = start();
		tap(main.findViewById(R.id.menu_more));
		android.app.Dialog menu = ShadowDialog.getLatestDialog();
		assertEquals(View.VISIBLE, menu.findViewById(R.id.new_family).getVisibility());
		assertEquals(View.VISIBLE, menu.findViewById(R.id.new_notice).getVisibility());
		menu.findViewById(R.id.quick_group_friend).performClick();
		// Tapping the friend tab hides the friend section of the menu.
		assertEquals(View.GONE, menu.findViewById(R.id.quick_group_layout_friend).getVisibility());
		menu.findViewById(R.id.quick_group).performClick();
		assertEquals(FamilyActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		menu.findViewById(R.id.quick_notice).performClick();
		assertEquals("NOTICE", shadowOf(app).getNextStartedActivity().getStringExtra("TYPE"));
		// Opening notices both hides the notice flag in the menu and brings the server's notice
		// count to 0.
		assertEquals(View.GONE, menu.findViewById(R.id.new_notice).getVisibility());
		assertEquals(0, ApiComm.getNewsInfo(app).NoticeCnt);
	}
}
