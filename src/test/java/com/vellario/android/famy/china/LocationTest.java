package com.vellario.android.famy.china;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class LocationTest extends FamyTest {
	final Context app = RuntimeEnvironment.getApplication();
	int bo;
	String boSession;

	/** Bo joins (its app's call), this device's member joins Bo's group, then Bo reports where it is. */
	MainActivity withBo(double lat, double lng) throws Exception {
		return withBo(new double[][] {{lat, lng, System.currentTimeMillis()}});
	}

	/** n positions 200 m apart, a minute apart from the given time on. */
	static double[][] positions(double lat, long from, int n) {
		double[][] p = new double[n][];
		for (int i = 0; i < n; i++) p[i] = new double[] {lat + i * 0.002, 121.4, from + i * 60000L};
		return p;
	}

	MainActivity withBo(double[][]... positions) throws Exception {
		JSONObject b = call("", "set_join_member", "name", "Bo", "phone", "0107" + System.nanoTime() % 10000000, "device", "bo-" + System.nanoTime()).getJSONObject("data");
		bo = b.getInt("usn");
		boSession = b.getString("session");
		int group = call(boSession, "set_my_family_group").getJSONObject("data").getJSONArray("family_group").getJSONObject(0).getInt("group_sn");
		for (double[][] list : positions)
			for (double[] p : list) call(boSession, "set_my_location", "latitude", p[0], "longitude", p[1], "accuracy", 30, "reg_date", (long) p[2]);
		signUp("Me");
		assertTrue(ApiComm.setGroupMemberAccept(app, group, Auth.getUsn(app), "Me", 0, bo).IsOk);
		ApiComm.setMyFamilyGroup(app);
		MainActivity main = startMain();
		waitFor(() -> Auth.getPref(app).contains("LAST_REQUEST_GROUP_LOCATION_TIME_" + MainActivity.mGroupSn));
		return main;
	}

	static void touch(View v) {
		v.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 0, 0, 0));
		v.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, 0, 0, 0));
	}

	static void tapMember(MainActivity main, int index) {
		HorizontalListView list = main.findViewById(R.id.list_member);
		list.performItemClick(null, index, MainActivity.mAdapterMember.getItemId(index));
	}

	@Test
	public void memberLastPositionAndDetails() throws Exception {
		MainActivity main = withBo(31.2304, 121.4737);
		tapMember(main, 1);
		assertEquals(bo, MainActivity.mUsn);
		assertEquals(View.VISIBLE, main.findViewById(R.id.menu_request_location).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.menu_profile).getVisibility());
		assertEquals(31.2304, MainActivity.mAdapterLocation.getItem(0).Latitude, 1e-6);
		assertTrue(texts(main.findViewById(R.id.map_view)).startsWith("Bo(V"));
	}

	@Test
	public void memberHistoryByDayAndPage() throws Exception {
		long now = System.currentTimeMillis();
		MainActivity main = withBo(positions(30, now - 86400000L, 1), positions(31, now - 61 * 60000L, 61));
		tapMember(main, 1);
		HorizontalListView list = main.findViewById(R.id.list_location);
		assertEquals(61, MainActivity.mAdapterLocation.getCount());
		assertEquals("PAGE_NEXT", MainActivity.mAdapterLocation.getItem(60).Action);
		list.performItemClick(null, 60, 60);
		assertEquals("PAGE_PREV", MainActivity.mAdapterLocation.getItem(0).Action);
		assertEquals(61, MainActivity.mAdapterLocation.getItem(1).Number);
		touch(main.findViewById(R.id.btn_day_plus));
		assertEquals(main.getString(R.string.MainActivity_42), ShadowToast.getTextOfLatestToast());
		touch(main.findViewById(R.id.btn_day_minus));
		assertEquals(1, MainActivity.mAdapterLocation.getCount());
		touch(main.findViewById(R.id.btn_day_minus));
		touch(main.findViewById(R.id.btn_day_minus));
		assertEquals(main.getString(R.string.famy_string_0005, "3"), ShadowToast.getTextOfLatestToast());
	}
}
