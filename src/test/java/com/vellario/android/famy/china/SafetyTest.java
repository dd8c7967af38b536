package com.vellario.android.famy.china;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class SafetyTest extends FamyTest {
	static final Application app = RuntimeEnvironment.getApplication();

	/** I sign up; another member joins my group from my invite link; I open the app and see the group. */
	static JSONObject mate;

	static MainActivity startWithMate(String me, String other) {
		signUp(me);
		int group = api(Auth.getSessionKey(app), "api", "set_my_family_group").optJSONObject("data").optJSONArray("family_group").optJSONObject(0).optInt("group_sn");
		mate = join(other);
		assertEquals("OK", api(mate.optString("session"), "api", "set_group_member_accept", "group_sn", group, "invite_usn", Auth.getUsn(app), "invite_date", 0).optString("result"));
		Robolectric.buildActivity(IntroActivity.class, new Intent()).setup();
		MainActivity main = next(MainActivity.class);
		waitForPush(() -> MainActivity.mGroupSn == group && MainActivity.mGroupInfo != null && MainActivity.mGroupInfo.FamilyList.size() == 2);
		return main;
	}

	static void touch(View view) {
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
	}

	/** The messages queued on the server for the other member. */
	static JSONArray matePushes() {
		return api(mate.optString("session"), "api", "get_push_message").optJSONArray("data");
	}

	/** Waits for the app to start an intent with this action (passing over the screens it starts meanwhile). */
	static Intent started(String action) {
		Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null && action.equals(next[0].getAction()));
		return next[0];
	}

	@Test
	public void sendSos() {
		MainActivity main = startWithMate("Mia", "Leo");
		touch(main.findViewById(R.id.btn_sos));
		SOSActivity sos = next(SOSActivity.class);
		Intent call = started(Intent.ACTION_CALL);
		assertEquals(mate.optString("phone"), call.getData().getSchemeSpecificPart().replaceAll("\\D", ""));
		assertTrue(sos.isFinishing());
		assertEquals(app.getString(R.string.MainActivity_62), ShadowToast.getTextOfLatestToast());
		String pushes = matePushes().toString();
		assertTrue(pushes, pushes.contains("\"message_type\":18002") && pushes.contains("HELP ME!") && !pushes.contains("\"attach_name\":\"\""));
	}
}
