/*
 * Tests for the profile screen: editing name, text and photo, the checks on photo and name, PIN
 * reissue and leaving the service. openProfile signs up, starts the app and taps the profile menu.
 * The tests click through its alerts and then compare the screen with the server's get_member_info
 * reply via me(). MediaScanner replaces the media store provider, so a camera file resolves to its
 * own address while the one gallery row has no file path. Camera and gallery replies are fed to
 * the activity through receiveResult, as their apps would send them.
 */
package com.vellario.android.famy.china;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ProfileTest extends FamyTest {
	/**
	 * The Robolectric application, used for strings, toasts' expected texts, preferences and the
	 * session key.
	 */
	Application app = RuntimeEnvironment.getApplication();

	/** I sign up, open the app and choose my profile on the main screen. */
	ProfileUpdate openProfile(String name) {
		signUp(name);
		Robolectric.buildActivity(IntroActivity.class, new Intent()).setup();
		MainActivity main = next(MainActivity.class);
		main.findViewById(R.id.menu_profile).performClick();
		return next(ProfileUpdate.class);
	}

	JSONObject me(String session) {
		// Returns null when the reply has no data object, which leaveTheService relies on after
		// the account is gone.
		return call(session, "get_member_info").optJSONObject("data");
	}

	/** The device's media store: a scanned file keeps its own address; its one gallery photo has no file. */
	public static class MediaScanner extends ContentProvider {
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}
		public boolean onCreate() { return true; }
		public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
			android.database.MatrixCursor photos = new android.database.MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
			// A single row whose DATA column is null, so a picked gallery item cannot be turned
			// into a file path.
			photos.addRow(new Object[] {null});
			return photos;
		}
		public String getType(Uri u) { return null; }
		public Uri insert(Uri u, ContentValues v) { return null; }
		public int delete(Uri u, String s, String[] a) { return 0; }
		public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	@Test
	public void changeNameTextAndPhoto() throws Exception {
		// The provider is registered before the profile opens, so any media lookups from start-up
		// already reach it.
		Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
		ProfileUpdate profile = openProfile("Mia");
		assertEquals("Mia", ((EditText) profile.findViewById(R.id.name)).getText().toString());
		((EditText) profile.findViewById(R.id.name)).setText("Mia Lee");
		((EditText) profile.findViewById(R.id.profile)).setText("At school");
		tap(profile.findViewById(R.id.img_profile));
		tap(ShadowDialog.getLatestDialog().findViewById(R.id.pop_btn_write_camera));
		// the camera takes a photo into the file the app names
		ShadowActivity.IntentForResult camera = shadowOf(profile).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		Uri photo = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		try (FileOutputStream out = new FileOutputStream(photo.getPath())) {
			// Writes a real 64x48 JPEG at quality 90 into the file the app chose, so the upload
			// sends actual image bytes.
			Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		shadowOf(profile).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
		profile.findViewById(R.id.btn_save).performClick();
		alert(DialogInterface.BUTTON_POSITIVE);
		waitFor(() -> profile.isFinishing() && app.getString(R.string.ProfileUpdate_7).equals(ShadowToast.getTextOfLatestToast()));
		JSONObject me = me(Auth.getSessionKey(app));
		// The saved name has its space removed: "Mia Lee" is stored as "MiaLee".
		assertEquals("MiaLee", me.optString("name"));
		assertEquals("At school", me.optString("profile"));
		try (InputStream in = new URL(ApiComm.ATTACH_URL + me.optString("path") + "/" + me.optString("img_name")).openStream()) {
			byte[] jpeg = in.readAllBytes();
			// Bytes are signed in Java, so each is masked with 0xff before comparing with 0xFF
			// 0xD8, the JPEG start marker.
			assertTrue(jpeg.length > 100 && (jpeg[0] & 0xff) == 0xff && (jpeg[1] & 0xff) == 0xd8);
		}
	}

	@Test
	public void profileNeedsAPhotoFileAndAName() {
		ProfileUpdate profile = openProfile("Mia");
		Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
		tap(profile.findViewById(R.id.img_profile));
		tap(ShadowDialog.getLatestDialog().findViewById(R.id.pop_btn_write_album));
		ShadowActivity.IntentForResult gallery = shadowOf(profile).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.getAction());
		// The content URI resolves through MediaScanner to a null file path, so the app must
		// reject the photo with the toast below.
		shadowOf(profile).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/1")));
		assertEquals("등록할수 없는 사진입니다. 다른 사진을 선택해 주세요.", ShadowToast.getTextOfLatestToast());
		((EditText) profile.findViewById(R.id.name)).setText("   ");
		profile.findViewById(R.id.btn_save).performClick();
		alert(DialogInterface.BUTTON_POSITIVE);
		assertEquals(app.getString(R.string.ProfileUpdate_2), alert(0));
		// The screen stays open after the refused save.
		assertFalse(profile.isFinishing());
	}

	@Test
	public void reissuePinThreeTimesADay() {
		ProfileUpdate profile = openProfile("Mia");
		TextView pin = profile.findViewById(R.id.text_pin_code);
		// Three reissues in a row must succeed, for i = 0, 1, 2, each after confirming the prompt.
		// The label must then show the server's new PIN prefixed with "PIN : ".
		for (int i = 0; i < 3; i++) {
			String before = pin.getText().toString();
			profile.findViewById(R.id.btn_pin_reissue).performClick();
			assertEquals(app.getString(R.string.pin_invite_3), alert(0));
			alert(DialogInterface.BUTTON_POSITIVE);
			// Waits for the label to change, since the new PIN arrives asynchronously.
			waitFor(() -> !pin.getText().toString().equals(before));
			assertEquals("PIN : " + me(Auth.getSessionKey(app)).optString("pin_code"), pin.getText().toString());
			assertEquals(app.getString(R.string.pin_invite_4), ShadowToast.getTextOfLatestToast());
		}
		profile.findViewById(R.id.btn_pin_reissue).performClick();
		// The fourth request in the same day gets the limit message instead of a new PIN.
		assertEquals(app.getString(R.string.pin_invite_5), alert(0));
	}

	@Test
	public void leaveTheService() {
		ProfileUpdate profile = openProfile("Mia");
		// The session is taken before leaving, so the server can be asked about it afterwards.
		String session = Auth.getSessionKey(app);
		profile.findViewById(R.id.btn_out).performClick();
		alert(DialogInterface.BUTTON_POSITIVE);
		assertEquals(app.getString(R.string.ProfileUpdate_4), alert(0));
		alert(DialogInterface.BUTTON_POSITIVE);
		assertNull(me(session));
		assertEquals(0, Auth.getUsn(app));
		// A one-element array lets the lambda store the intent it found.
		Intent[] exit = new Intent[1];
		waitFor(() -> (exit[0] = shadowOf(app).getNextStartedActivity()) != null && "APPLICATION_EXIT".equals(exit[0].getStringExtra("ACTION")));
		// the next start is a new install's: the terms; joining again opens the main screen
		Robolectric.buildActivity(IntroActivity.class, new Intent()).setup();
		next(AgreeActivity.class);
		signUp("Mia");
		Robolectric.buildActivity(IntroActivity.class, new Intent()).setup();
		next(MainActivity.class);
		// After rejoining, the login counter starts again at 1.
		waitFor(() -> app.getSharedPreferences("mypref", 0).getInt("LOGIN_COUNT", 0) == 1);
	}
}
