package com.vellario.android.famy.china;

import static android.app.AlertDialog.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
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
	final Application app = RuntimeEnvironment.getApplication();

	MainActivity start() {
		Robolectric.buildActivity(IntroActivity.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
		return next(MainActivity.class);
	}

	/** Another member: joins and, if given a place, uploads it. */
	static JSONObject member(String name, double latitude, double longitude) throws Exception {
		JSONObject x = call("", "set_join_member", "name", name, "phone", "0107" + (1000000 + (int) (Math.random() * 8999999)), "device", name).getJSONObject("data");
		if (latitude != 0) call(x.getString("session"), "set_my_location", "latitude", latitude, "longitude", longitude, "accuracy", 20, "reg_date", System.currentTimeMillis());
		return x;
	}

	/** My group's number (from the app's own group list). */
	int myGroup() {
		ApiComm.setMyFamilyGroup(app);
		return ApiComm.getFamilyGroup(app).get(0).GroupSn;
	}

	/** The titles of the markers on the main map, with their positions. */
	static List<String> markers() throws Exception {
		java.lang.reflect.Field field = com.baidu.mapapi.map.BaiduMap.class.getDeclaredField("mOverlays");
		field.setAccessible(true);
		List<String> out = new ArrayList<>();
		for (Overlay o : new ArrayList<>((List<Overlay>) field.get(MainActivity.mMapInfo.BAIDU_MAP)))
			if (o instanceof Marker) out.add(((Marker) o).getTitle() + "@" + ((Marker) o).getPosition().latitude + "," + ((Marker) o).getPosition().longitude);
		return out;
	}

	@Test
	public void j6AMemberWhoJoinsIsShownAtHisLastPlace() throws Exception {
		signUp("Ann");
		JSONObject ben = member("Ben", 39.9, 116.4);
		int group = myGroup();
		assertTrue(ApiComm.requestFamilyAdd(app, "", ben.getString("pin_code"), group, "Ann", Auth.getUsn(app), "Ann", Auth.getPhone(app), "").IsOk);
		MainActivity main = start();
		call(ben.getString("session"), "set_group_member_accept", "group_sn", group, "invite_usn", Auth.getUsn(app));
		waitFor(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
			try {
				return markers().contains("Ben@39.9,116.4");
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		});
		assertTrue(texts(main.findViewById(R.id.list_member)).contains("Ben"));
		assertEquals("Ann", ((TextView) main.findViewById(R.id.text_group_select)).getText().toString());
		waitFor(() -> ApiComm.getLocationInfo(app, ben.optInt("usn"), System.currentTimeMillis(), 0).size() > 0);
	}
}
