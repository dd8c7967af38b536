/*
 * Runs the chat screens end to end against the live server. Each test signs up a member and adds a
 * second member whose own app is played by server calls: its session reads pushes through pushTo
 * and its group_sn and usn address messages. Media stands in for the device's media store, so
 * photos the app takes, saves or receives resolve to real files. Media's rows are static, so the
 * @Before method clears them and registers the provider before every test. Tests then drive
 * buttons, popups and activity results, and check what the other member receives, what the list
 * shows and which toasts appear.
 */
package com.vellario.android.famy.china;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.Bundle;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.EditText;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class ChatTest extends FamyTest {

	/** The device's media store: a file scanned or inserted gets a row with its path (DATA). */
	public static class Media extends ContentProvider {
		/**
		 * Static so that every Media instance and the test code see the same rows. A row's index
		 * in this list is also the last path segment of the Uri that add returns.
		 */
		static final List<ContentValues> rows = new ArrayList<>();

		/**
		 * Appends the row and returns a Uri ending in its index: the first row gets .../media/0,
		 * the third gets .../media/2. query relies on this numbering to find the row again.
		 */
		Uri add(ContentValues row) {
			rows.add(row);
			return Uri.parse("content://media/external/images/media/" + (rows.size() - 1));
		}

		@Override public boolean onCreate() { return true; }
		/**
		 * Handles ContentResolver.call: the path argument becomes the DATA of a new row, and the
		 * row's Uri comes back under EXTRA_STREAM.
		 */
		@Override public Bundle call(String method, String path, Bundle extras) {
			ContentValues row = new ContentValues();
			row.put(MediaStore.MediaColumns.DATA, path);
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, add(row));
			return out;
		}
		@Override public Uri insert(Uri uri, ContentValues row) { return add(row); }
		/**
		 * Ignores the projection and always returns DATA and DISPLAY_NAME, in that order, which is
		 * why takePhoto can read the path from column 0. A row matches when the Uri's last segment
		 * is its index, or when args[0] equals its DISPLAY_NAME. With no match, the cursor is
		 * empty rather than null.
		 */
		@Override public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
			MatrixCursor c = new MatrixCursor(new String[] {MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.DISPLAY_NAME});
			for (int i = 0; i < rows.size(); i++)
				if (uri.getLastPathSegment().equals("" + i) || args != null && args[0].equals(rows.get(i).getAsString(MediaStore.MediaColumns.DISPLAY_NAME)))
					c.addRow(new Object[] {rows.get(i).get(MediaStore.MediaColumns.DATA), rows.get(i).get(MediaStore.MediaColumns.DISPLAY_NAME)});
			return c;
		}
		@Override public String getType(Uri uri) { return "image/jpeg"; }
		@Override public int delete(Uri uri, String where, String[] args) { return 0; }
		@Override public int update(Uri uri, ContentValues row, String where, String[] args) { return 0; }
	}

	@Before
	public void mediaStore() {
		Media.rows.clear();
		// Registers this provider under the media store's authority, so MediaStore Uris in the app
		// and in the test resolve to Media.
		Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
	}

	@Test
	public void timesBeforeNoonKeepTheirZeros() {
		// today is local midnight. 3907 s adds 1 h 5 min 7 s, giving 01:05, and 36307 s adds 10 h
		// 5 min 7 s, giving 10:05. Both must keep their leading zero.
		java.time.ZonedDateTime today = java.time.LocalDate.now().atStartOfDay(java.time.ZoneId.systemDefault());
		assertEquals("AM 01:05", CommonUtil.setDateToDisp(RuntimeEnvironment.getApplication(), today.plusSeconds(3907).toInstant().toEpochMilli(), 3));
		assertEquals("AM 10:05", CommonUtil.setDateToDisp(RuntimeEnvironment.getApplication(), today.plusSeconds(36307).toInstant().toEpochMilli(), 2));
	}

	/** The other member's app asks for its pushes until one of the type comes. */
	static JSONObject pushTo(JSONObject member, int type) throws Exception {
		// Tries up to 100 times with 100 ms pauses, about 10 s in all. In each batch it returns
		// the first message of the wanted type and skips others. Here 18001 is what the group chat
		// sends and 10001 what a one-to-one chat sends.
		for (int i = 0; i < 100; i++) {
			JSONArray q = call(member.getString("session"), "get_push_message").getJSONArray("data");
			for (int j = 0; j < q.length(); j++) if (q.getJSONObject(j).getInt("message_type") == type) return q.getJSONObject(j);
			Thread.sleep(100);
		}
		throw new AssertionError("no push " + type);
	}

	/** Once the last message is sent, the camera app writes a photo where the chat asked and returns OK. */
	static void takePhoto(ChattingActivity chat) throws Exception {
		// img_gallery is enabled again only once the previous send has finished, so the photo is
		// not picked while a text is still going out.
		waitFor(() -> chat.findViewById(R.id.img_gallery).isEnabled());
		tap(chat.findViewById(R.id.img_gallery));
		tap(ShadowDialog.getLatestDialog().findViewById(R.id.pop_btn_write_camera));
		ShadowActivity.IntentForResult camera = shadowOf(chat).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		// The EXTRA_OUTPUT Uri is one that Media issued. Querying it yields that row, and column 0
		// is its DATA path, where the JPEG is written before the OK result is delivered.
		Cursor out = chat.getContentResolver().query((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT), null, null, null, null);
		out.moveToFirst();
		try (FileOutputStream file = new FileOutputStream(out.getString(0))) {
			// A blank 640×480 bitmap written as JPEG at quality 90. Its width being greater than
			// its height is what the rotate test later relies on.
			Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, file);
		}
		shadowOf(chat).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
	}

	/**
	 * Taps the group chat menu on a freshly started main screen and returns the chat activity that
	 * this opens.
	 */
	static ChattingActivity openGroupChat() {
		MainActivity main = startMain();
		tap(main.findViewById(R.id.menu_group_chatting));
		return next(ChattingActivity.class);
	}

	@Test
	public void groupChatWithTextAndPhoto() throws Exception {
		signUp("Mina");
		JSONObject jun = mate("Jun");
		ChattingActivity chat = openGroupChat();

		((EditText) chat.findViewById(R.id.message)).setText("Dinner at 7");
		tap(chat.findViewById(R.id.btn_send));
		// The typed text must arrive at the other member as a group message, type 18001.
		assertEquals("Dinner at 7", pushTo(jun, 18001).getString("message"));

		takePhoto(chat);
		// The photo goes out as a second group message whose attach_name is the stored file name.
		String photo = pushTo(jun, 18001).getString("attach_name");
		assertTrue(photo.endsWith(".jpg"));

		call(jun.getString("session"), "message_send", "message_type", 18001, "group_sn", jun.getInt("group_sn"),
				"to_usn", Auth.getUsn(chat), "message", "See you");
		// Each pass advances the main looper by 5 s so the app's scheduled work runs, until the
		// other member's reply appears in the list.
		waitFor(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
			return texts(chat.findViewById(R.id.list_chatting)).contains("See you");
		});
		String shown = texts(chat.findViewById(R.id.list_chatting));
		assertTrue(shown, shown.contains("Dinner at 7") && shown.contains("Jun"));
		byte[] served = new java.net.URL("http://api.photoshare.example/attach/" + Auth.getMyInfo(chat).Path + "/" + photo).openStream().readAllBytes();
		// The copy kept in the app's files directory under the attach name must match, byte for
		// byte, what the server serves for that name.
		assertTrue(java.util.Arrays.equals(java.nio.file.Files.readAllBytes(new java.io.File(chat.getFilesDir(), photo).toPath()), served));

		android.widget.ListView list = chat.findViewById(R.id.list_chatting);
		// Taps the newest row, which is the other member's reply, and picks the popup's one-to-one
		// chat entry. That finishes the group chat with a result.
		int last = list.getAdapter().getCount() - 1;
		list.performItemClick(list.getAdapter().getView(last, null, list), last, last);
		tap(ShadowDialog.getLatestDialog().findViewById(R.id.pop_btn_chatting));
		assertTrue(chat.isFinishing());
		((MainActivity) MainActivity.mActivity).onActivityResult(2004, Activity.RESULT_OK, shadowOf(chat).getResultIntent());
		ChattingActivity member = next(ChattingActivity.class);
		assertEquals("MEMBER", member.getIntent().getStringExtra("TYPE"));
		assertEquals(jun.getInt("usn"), member.getIntent().getIntExtra("USN", 0));

		// a send that the server refuses is told to the user
		call(Auth.getSessionKey(member), "out_service");
		((EditText) member.findViewById(R.id.message)).setText("Late");
		// The session was ended server-side just before this send, so the send must fail and show
		// the Common_Error_1 toast.
		tap(member.findViewById(R.id.btn_send));
		waitFor(() -> member.getString(R.string.Common_Error_1).equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void roomChosenInAChatKeepsItsMemberAfterTheOldChatCloses() throws Exception {
		signUp("Mina");
		JSONObject jun = mate("Jun");
		startMain();
		Intent group = new Intent(RuntimeEnvironment.getApplication(), ChattingActivity.class)
				.putExtra("GROUP_SN", jun.getInt("group_sn")).putExtra("USN", 0).putExtra("TYPE", "GROUP");
		// A group chat is built directly from an intent, not through the main screen.
		org.robolectric.android.controller.ActivityController<ChattingActivity> old = Robolectric.buildActivity(ChattingActivity.class, group).setup();
		// Result 3003 carries a member's USN. The old chat answers by opening a one-to-one chat
		// with that member.
		old.get().onActivityResult(3003, Activity.RESULT_OK, new Intent().putExtra("GROUP_SN", jun.getInt("group_sn")).putExtra("USN", jun.getInt("usn")));
		ChattingActivity member = next(ChattingActivity.class);
		// The old chat is destroyed only after the new one exists, so the send below checks that
		// the new chat does not depend on it.
		old.destroy();
		((EditText) member.findViewById(R.id.message)).setText("Just you");
		tap(member.findViewById(R.id.btn_send));
		// A one-to-one message arrives as type 10001.
		assertEquals("Just you", pushTo(jun, 10001).getString("message"));
	}

	@Test
	public void viewRotateAndShareAChatPhoto() throws Exception {
		signUp("Mina");
		mate("Jun");
		ChattingActivity chat = openGroupChat();
		takePhoto(chat);
		// Waits until the newest chat item, the photo, has finished sending, so its AttachName is
		// final.
		waitFor(() -> !((Chatting) ApiChatting.mAdapterChatting.getItem(ApiChatting.mAdapterChatting.getCount() - 1)).OnSending);
		String name = ((Chatting) ApiChatting.mAdapterChatting.getItem(ApiChatting.mAdapterChatting.getCount() - 1)).AttachName;
		android.view.View row = ApiChatting.mAdapterChatting.getView(ApiChatting.mAdapterChatting.getCount() - 1, null, chat.findViewById(R.id.list_chatting));
		tap(row.findViewById(R.id.img_attach));

		// mBitmap is static and may still hold a bitmap from an earlier viewer. It is cleared
		// first so the wait below sees only this viewer's load.
		ImageViewActivity.mBitmap = null;
		ImageViewActivity viewer = next(ImageViewActivity.class);
		waitFor(() -> ImageViewActivity.mBitmap != null);
		// The viewer stores the full-size image as origin_ plus the attach name, and registers it
		// in Media as the newest row.
		assertEquals("origin_" + name, new java.io.File(ImageViewActivity.mImagePath).getName());
		assertEquals("origin_" + name, Media.rows.get(Media.rows.size() - 1).getAsString(MediaStore.MediaColumns.DISPLAY_NAME));
		int width = ImageViewActivity.mImgWidth, height = ImageViewActivity.mImgHeight;
		// The photo is 640×480, so before rotating, width is greater than height. Rotating once
		// swaps the two.
		assertTrue(width > height);
		tap(viewer.findViewById(R.id.img_rotate));
		assertEquals(width, ImageViewActivity.mImgHeight);
		assertEquals(height, ImageViewActivity.mBitmap.getWidth());

		viewer.findViewById(R.id.button_share).performClick();
		// Share opens a chooser whose EXTRA_INTENT is an ACTION_SEND carrying the image Uri.
		Intent share = shadowOf(viewer).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertTrue(share.getParcelableExtra(Intent.EXTRA_STREAM) != null);
	}

	/** Another app shares an image: the chooser offers the app's share screen, which opens on the intent. */
	static ShareFamilyActivity shareIn(Uri image) {
		Intent send = new Intent(Intent.ACTION_SEND).setType("image/jpeg").putExtra(Intent.EXTRA_STREAM, image);
		// Checks that the manifest routes an image ACTION_SEND to ShareFamilyActivity as the first
		// match, then starts it directly with that intent.
		android.content.pm.ActivityInfo target = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(send, 0).get(0).activityInfo;
		assertEquals(ShareFamilyActivity.class.getName(), target.name);
		return Robolectric.buildActivity(ShareFamilyActivity.class, send).setup().get();
	}

	@Test
	public void sendAPhotoSharedFromAnotherApp() throws Exception {
		signUp("Mina");
		JSONObject jun = mate("Jun");
		// An 800×600 JPEG in external files. Its path becomes the DATA of a Media row, and
		// inserting that row gives the content Uri that is shared.
		java.io.File photo = new java.io.File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "park.jpg");
		try (FileOutputStream file = new FileOutputStream(photo)) {
			Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, file);
		}
		ContentValues row = new ContentValues();
		row.put(MediaStore.MediaColumns.DATA, photo.getPath());
		ShareFamilyActivity share = shareIn(RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row));

		android.widget.ListView list = share.findViewById(R.id.family_list);
		// The other member is in row 0 or row 1. Their usn decides which row to tap.
		int junRow = ((MemberInfo) list.getAdapter().getItem(0)).Usn == jun.getInt("usn") ? 0 : 1;
		assertEquals("Jun", ((MemberInfo) list.getAdapter().getItem(junRow)).Name);
		list.getAdapter().getView(junRow, null, list).findViewById(R.id.menu_share_family).performClick();
		// After the share the screen finishes and toasts share_family_2. The image reaches the
		// other member as a one-to-one message (10001) with a .jpg attachment.
		waitFor(share::isFinishing);
		assertEquals(share.getString(R.string.share_family_2), ShadowToast.getTextOfLatestToast());
		JSONObject got = pushTo(jun, 10001);
		assertTrue(got.getString("attach_name").endsWith(".jpg"));
	}

	@Test
	public void chatRefusesNoMateEmptyTextAndAPhotoWithoutFile() throws Exception {
		signUp("Mina");
		// Group data is loaded before the main screen starts, while the member has no mate yet.
		// The chat menu should then refuse with MainActivity_16.
		ApiComm.setMyFamilyGroup(RuntimeEnvironment.getApplication()); // the groups kept from an earlier start
		MainActivity main = startMain();
		tap(main.findViewById(R.id.menu_group_chatting));
		assertEquals(main.getString(R.string.MainActivity_16), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

		mate("Jun");
		// Advances the looper 5 s per pass until the main screen's group shows both members. Only
		// then does the chat menu open the chat.
		waitFor(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
			return MainActivity.mGroupInfo.FamilyList.size() == 2;
		});
		tap(main.findViewById(R.id.menu_group_chatting));
		ChattingActivity chat = next(ChattingActivity.class);
		// Send with an empty message box is refused with ChattingActivity_1.
		tap(chat.findViewById(R.id.btn_send));
		assertEquals(chat.getString(R.string.ChattingActivity_1), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

		tap(chat.findViewById(R.id.img_gallery));
		tap(ShadowDialog.getLatestDialog().findViewById(R.id.pop_btn_write_album));
		ShadowActivity.IntentForResult album = shadowOf(chat).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, album.intent.getAction());
		// An empty row has no DATA, so querying the returned Uri gives a null path. The app must
		// toast a refusal and add nothing to the chat list.
		Uri noFile = chat.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
		shadowOf(chat).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(noFile));
		assertEquals("등록할수 없는 사진입니다. 다른 사진을 선택해 주세요.", ShadowToast.getTextOfLatestToast());
		assertEquals(0, ApiChatting.mAdapterChatting.getCount());
	}

	@Test
	public void shareRefusesAnImageItCannotRead() {
		signUp("Mina");
		ApiComm.setMyFamilyGroup(RuntimeEnvironment.getApplication());
		// No provider is registered for this authority, so the shared image cannot be opened.
		// Picking the first row's group share should toast a refusal.
		ShareFamilyActivity share = shareIn(Uri.parse("content://other.app/photo/1"));
		android.widget.ListView list = share.findViewById(R.id.family_list);
		list.getAdapter().getView(0, null, list).findViewById(R.id.menu_share_group).performClick();
		assertEquals("Image can not be registered. Please choose a different picture.", ShadowToast.getTextOfLatestToast());
	}
}
