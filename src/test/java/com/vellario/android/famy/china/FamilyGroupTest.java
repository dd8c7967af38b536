/*
 * Tests family groups end to end: invitations, membership, renaming, group limits, invite links
 * and the address book. Other members are played by plain form posts to the API: join registers
 * one, server calls the API with that member's session, and members reads a group's member list
 * back. The app's side runs through real screens: start launches it, push advances the main looper
 * so pushes are polled, and dialog, ok and started wait for what the app shows or opens. The
 * @Config shadows let TabActivity and TabHost run their platform code, so FamilyActivity's tab
 * list exists. TabContent runs each tab's activity through Robolectric's lifecycle.
 */
package com.vellario.android.famy.china;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.LocalActivityManager;
import android.app.TabActivity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowViewGroup;

/** Robolectric's TabActivity/TabHost shadows host no tab content: the shadows below let the platform's own code run. */
@Config(shadows = {FamilyGroupTest.RealTabActivity.class, FamilyGroupTest.RealTabHost.class, FamilyGroupTest.RealTabSpec.class, FamilyGroupTest.TabContent.class})
public class FamilyGroupTest extends FamyTest {

	// Has no @Implementation methods, so the real TabActivity code runs in place of Robolectric's
	// default shadow.
	@Implements(TabActivity.class)
	public static class RealTabActivity extends ShadowActivity {}

	// Same for TabHost: with nothing overridden, the platform's tab handling builds real tab
	// content.
	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {}

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {}

	/** Runs a tab's activity as Robolectric runs activities (the platform's ActivityThread path does not run here). */
	@Implements(LocalActivityManager.class)
	public static class TabContent {
		/**
		 * Instead of the platform's launch path, builds the tab's activity from the intent's
		 * component class and takes it through create, start, postCreate and resume. It returns
		 * the activity's window, which the tab then shows. A component that is not an Activity
		 * fails in asSubclass.
		 */
		@Implementation
		protected Window startActivity(String id, Intent intent) throws ClassNotFoundException {
			Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			return Robolectric.buildActivity(screen, intent).create().start().postCreate(null).resume().get().getWindow();
		}
	}

	/** Another member's app: a form post to api.php (session of that member, or none). */
	static JSONObject server(JSONObject as, String api, Object... kv) {
		try {
			// For example, server(dad, "request_family_add", "pin_code", pin, "group_sn", 5) posts
			// api=request_family_add&session=…&pin_code=…&group_sn=5. Values are URL-encoded; keys
			// are not. A null member sends an empty session.
			StringBuilder form = new StringBuilder("api=" + api + "&session=" + (as == null ? "" : as.optString("session")));
			// kv is read as key, value pairs. An odd count throws on kv[i + 1], which the catch
			// turns into an AssertionError like any other failure.
			for (int i = 0; i < kv.length; i += 2) form.append('&').append(kv[i]).append('=').append(URLEncoder.encode(String.valueOf(kv[i + 1]), "UTF-8"));
			HttpURLConnection con = (HttpURLConnection) new URL(ApiComm.API_URL).openConnection();
			con.setDoOutput(true);
			con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			try (OutputStream out = con.getOutputStream()) { out.write(form.toString().getBytes("UTF-8")); }
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			// getInputStream throws on an HTTP error status, so a failed call fails the test
			// instead of returning a body.
			try (InputStream in = con.getInputStream()) { in.transferTo(buf); }
			return new JSONObject(buf.toString("UTF-8"));
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** Registers another member as its app would; the reply's data (session, usn, pin_code) plus its first group's serial. */
	static JSONObject join(String name) {
		// The phone number is 019 followed by a random 8-digit number, from 10000000 to 99999999,
		// so repeated runs most likely register distinct numbers.
		JSONObject me = server(null, "set_join_member", "name", name, "phone", "019" + (10000000 + new java.util.Random().nextInt(90000000)), "device", "other-" + name).optJSONObject("data");
		try {
			// Adds the serial of the new member's first group to the reply, so tests can invite
			// into that group.
			return me.put("group_sn", server(me, "set_my_family_group").optJSONObject("data").optJSONArray("family_group").optJSONObject(0).optInt("group_sn"));
		} catch (org.json.JSONException e) {
			throw new AssertionError(e);
		}
	}

	/** This device's member, for reading the server as its app does. */
	static JSONObject mine() {
		try {
			// Only the session is set, which is all server needs to act as this device's member.
			return new JSONObject().put("session", Auth.getSessionKey(RuntimeEnvironment.getApplication()));
		} catch (org.json.JSONException e) {
			throw new AssertionError(e);
		}
	}

	/** The names of a member's group, as that member's app reads them ("" if not in it). */
	static String members(JSONObject as, int groupSn) {
		// Returns the matching group's family_list as JSON text. Tests then check it with
		// contains, or with isEmpty when the member has left.
		org.json.JSONArray groups = server(as, "set_my_family_group").optJSONObject("data").optJSONArray("family_group");
		for (int i = 0; i < groups.length(); i++)
			if (groups.optJSONObject(i).optInt("group_sn") == groupSn) return groups.optJSONObject(i).optJSONArray("family_list").toString();
		return "";
	}

	// Sends a down and an up at (0,0) with the same timestamp. This is for views that react to
	// touch events, not performClick.
	static void touch(View v) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 0, 0));
	}

	/**
	 * Ends the main screen's own-position poll (MyLocationAsyncTask, 10 s steps), as its onPause does: left running, it
	 * would read an earlier screen's preferences in a later test and swap Auth's cached member.
	 */
	/** Starts the app as the launcher does and waits for the main screen. */
	MainActivity start() {
		// The poll left by an earlier start is stopped before the app is launched again.
		stopLocationPoll();
		Robolectric.buildActivity(IntroActivity.class).setup();
		return next(MainActivity.class);
	}

	/** Lets the push stand-in poll the server (every 5 s of main-looper time). */
	static void push() {
		// Advances the main looper by 5 s, one poll step, so pushes already sent to the server are
		// delivered to the app.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5));
	}

	/** Opens the group screen from the quick menu; its tab's list. */
	static ListView groups(MainActivity main) {
		quickMenu(main, R.id.quick_group);
		next(FamilyActivity.class);
		// The list lives in the current tab's view, which TabContent created.
		return (ListView) FamilyActivity.mTabHost.getCurrentView().findViewById(R.id.family_list);
	}

	/** A row of the group list as the list builds it. */
	static View row(ListView list, int position) {
		// Builds a fresh row with no view to reuse. Clicks on it run the same listeners the
		// adapter sets on rows on screen.
		return list.getAdapter().getView(position, null, list);
	}

	/** The row of the group list that shows this member. */
	static View row(ListView list, String member) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = row(list, i);
			TextView name = row.findViewById(R.id.member_name);
			// Only rows whose family_member view is visible are members, so headers and invite
			// rows are skipped. The first row with an exactly matching name wins.
			if (row.findViewById(R.id.family_member).getVisibility() == View.VISIBLE && name.getText().toString().equals(member)) return row;
		}
		throw new AssertionError(member + " is not listed");
	}

	// Waits for a dialog with this text and presses its positive button. The idle then lets the
	// work that the click posts run.
	static void ok(String message) {
		((AlertDialog) dialog(message)).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	/** Waits for a shown dialog with this text. */
	static android.app.Dialog dialog(String text) {
		// A one-element array, so the lambda can hand the match back.
		android.app.Dialog[] found = new android.app.Dialog[1];
		waitFor(() -> {
			for (android.app.Dialog d : ShadowDialog.getShownDialogs())
				if (d.isShowing() && texts(d.getWindow().getDecorView()).contains(text)) found[0] = d;
			return found[0] != null;
		});
		return found[0];
	}

	static String app(int id, Object... args) {
		// Formats with args only when some are given.
		return args.length == 0 ? RuntimeEnvironment.getApplication().getString(id) : RuntimeEnvironment.getApplication().getString(id, args);
	}

	@Test
	public void acceptOneInvitationAndRefuseAnother() {
		JSONObject dad = join("Dad"), gran = join("Gran");
		signUp("Kid");
		String pin = Auth.getMyInfo(RuntimeEnvironment.getApplication()).PinCode;
		MainActivity main = start();
		// Both other members invite this member by PIN into their own groups. One poll step then
		// delivers both invitations.
		server(dad, "request_family_add", "pin_code", pin, "group_sn", dad.optInt("group_sn"));
		server(gran, "request_family_add", "pin_code", pin, "group_sn", gran.optInt("group_sn"));
		push();

		((AlertDialog) dialog(app(R.string.famy_string_0054, "Gran"))).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> ApiComm.getGroupInfo(gran.optInt("group_sn")) != null);
		assertTrue(members(gran, gran.optInt("group_sn")).contains("Kid"));

		ListView list = groups(main);
		// The other pending invitation, from Dad, shows at row 0 of the group list.
		// menu_family_out refuses it, and the server then no longer links this member to Dad's
		// group.
		View dadsInvitation = row(list, 0);
		assertTrue(texts(dadsInvitation).contains("Dad"));
		dadsInvitation.findViewById(R.id.menu_family_out).performClick();
		waitFor(() -> ApiComm.getRequestGroupInfo(dad.optInt("group_sn")) == null);
		assertTrue(!server(dad, "set_my_family_group").toString().contains("Kid"));
	}

	/** Waits for the app's group list (loaded as the main screen starts). */
	static void groupsLoaded() {
		// Used before screens that read the app's groups, which are filled only after the main
		// screen has loaded them.
		waitFor(() -> ApiComm.getFamilyGroup(RuntimeEnvironment.getApplication()).size() > 0);
	}

	static PinInviteActivity pinInvite(MainActivity main) {
		quickMenu(main, R.id.quick_invite);
		return next(PinInviteActivity.class);
	}

	/** Types a PIN, confirms, and waits for the answer's toast. */
	static String sendPin(PinInviteActivity screen, String pin) {
		// Clearing old toasts lets the wait below see only the toast for this PIN's answer.
		ShadowToast.reset();
		((EditText) screen.findViewById(R.id.edit_pincode)).setText(pin);
		screen.findViewById(R.id.btn_confirm).performClick();
		((AlertDialog) dialog(app(R.string.pin_invite_6))).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> ShadowToast.getLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void inviteByPinAndCopyMyPin() {
		JSONObject kid = join("Kid");
		signUp("Mom");
		MainActivity main = start();
		groupsLoaded();
		PinInviteActivity screen = pinInvite(main);

		screen.findViewById(R.id.btn_pin_copy).performClick();
		String shown = ((TextView) screen.findViewById(R.id.text_pin_code)).getText().toString();
		// The label shown as MY PIN : must match both the copied clip and the pin_code the server
		// holds for this member.
		assertEquals("MY PIN : " + ((ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText(), shown);
		assertEquals("MY PIN : " + server(mine(), "get_member_info").optJSONObject("data").optString("pin_code"), shown);
		assertEquals(app(R.string.pin_invite_9), ShadowToast.getTextOfLatestToast());

		// A valid PIN sends the invitation, closes the screen, and appears in the invitee's
		// request_family_group.
		assertEquals("The invitation was sent to Kid.", sendPin(screen, kid.optString("pin_code")));
		assertTrue(screen.isFinishing());
		assertTrue(server(kid, "set_my_family_group").optJSONObject("data").optJSONArray("request_family_group").toString().contains("Mom"));
	}

	@Test
	public void pinInviteRefusals() {
		JSONObject[] kids = {join("Kid1"), join("Kid2"), join("Kid3")};
		signUp("Mom");
		MainActivity main = start();
		groupsLoaded();
		PinInviteActivity screen = pinInvite(main);

		// Confirming with an empty PIN shows PinInviteActivity_0. An unknown PIN gets the
		// pin_invite_7 toast.
		screen.findViewById(R.id.btn_confirm).performClick();
		dialog(app(R.string.PinInviteActivity_0));
		assertEquals(app(R.string.pin_invite_7), sendPin(screen, "not-a-pin"));
		// The first two invitations use up the free places. The third is refused with a toast, and
		// the screen stays open.
		sendPin(screen, kids[0].optString("pin_code"));
		screen = pinInvite(main);
		sendPin(screen, kids[1].optString("pin_code"));
		screen = pinInvite(main);
		assertEquals("Mom has no free member place.", sendPin(screen, kids[2].optString("pin_code")));
		assertTrue(!screen.isFinishing());
	}

	@Test
	public void removeAMemberAndWithdrawAnInvitation() {
		JSONObject kid = join("Kid"), baby = join("Baby");
		signUp("Mom");
		MainActivity main = start();
		groupsLoaded();
		int group = ApiComm.getFamilyGroup(main).get(0).GroupSn;
		// Kid accepts into the group and then invites Baby into it, so after one poll step the
		// group lists 3 entries.
		server(kid, "set_group_member_accept", "group_sn", group, "invite_usn", Auth.getUsn(main));
		server(kid, "request_family_add", "pin_code", baby.optString("pin_code"), "group_sn", group);
		push();
		waitFor(() -> ApiComm.getGroupInfo(group).FamilyList.size() == 3);
		ListView list = groups(main);

		// Removing a member is confirmed with ListAdapter_38, and withdrawing a pending invitation
		// with ListAdapter_28.
		row(list, "Kid").findViewById(R.id.menu_family_cancel).performClick();
		ok(app(R.string.ListAdapter_38, "Mom", "Kid"));
		row(list, "Baby").findViewById(R.id.menu_family_cancel).performClick();
		ok(app(R.string.ListAdapter_28));
		// The server must show neither Kid nor Baby linked to the group. The app's list must drop
		// both, leaving only Mom.
		waitFor(() -> members(kid, group).isEmpty() && !server(baby, "set_my_family_group").toString().contains("\"group_name\":\"Mom\""));
		waitForPush(() -> {
			for (int i = 0; i < list.getAdapter().getCount(); i++)
				if (java.util.Arrays.asList("Kid", "Baby").contains(((MemberInfo) list.getAdapter().getItem(i)).Name)) return false;
			return true;
		});
		assertEquals(1, ApiComm.getGroupInfo(group).FamilyList.size());
	}

	@Test
	public void leaveMyFirstGroupThenCreateOne() {
		signUp("Mom");
		MainActivity main = start();
		groupsLoaded();
		// Leaving with the only group's own row is confirmed with ListAdapter_26. The server must
		// then list no groups for this member.
		row(groups(main), "Mom").findViewById(R.id.menu_family_cancel).performClick();
		ok(app(R.string.ListAdapter_26, "Mom"));
		waitFor(() -> server(mine(), "set_my_family_group").optJSONObject("data").optJSONArray("family_group").length() == 0);
		waitForPush(() -> ApiComm.getFamilyGroup(RuntimeEnvironment.getApplication()).isEmpty());

		// Restarts the app so the group screen is built with no groups, which is the state where
		// the add button creates one.
		main = start();
		waitFor(() -> ApiComm.getFamilyGroup(RuntimeEnvironment.getApplication()).isEmpty());
		groups(main);
		touch(FamilyActivity.mTabHost.getRootView().findViewById(R.id.btn_add_famy));
		android.app.Dialog add = ShadowDialog.getLatestDialog();
		// An empty name is refused with FamilyActivity_4, and the one-letter H with mygroup_104.
		// Home is accepted and becomes the first group.
		add.findViewById(R.id.btn_save).performClick();
		dialog(app(R.string.FamilyActivity_4));
		((EditText) add.findViewById(R.id.family_name)).setText("H");
		add.findViewById(R.id.btn_save).performClick();
		dialog(app(R.string.mygroup_104));
		((EditText) add.findViewById(R.id.family_name)).setText("Home");
		add.findViewById(R.id.btn_save).performClick();
		waitFor(() -> !add.isShowing());
		assertEquals("Home was made.", ShadowToast.getTextOfLatestToast());
		assertEquals("Home", ApiComm.getFamilyGroup(main).get(0).GroupName);
	}

	@Test
	public void theGroupLimitOffersTheShop() {
		signUp("Mom");
		MainActivity main = start();
		groupsLoaded();
		groups(main);
		// With one group already, the add button shows FamilyActivity_0 with the limit 1. The
		// server still lists a single group.
		touch(FamilyActivity.mTabHost.getRootView().findViewById(R.id.btn_add_famy));
		dialog(app(R.string.FamilyActivity_0, 1));
		assertEquals(1, server(mine(), "set_my_family_group").optJSONObject("data").optJSONArray("family_group").length());
	}

	@Test
	public void renameAGroup() {
		signUp("Mom");
		MainActivity main = start();
		groupsLoaded();
		View header = row(groups(main), 0);
		header.findViewById(R.id.menu_modify_name).performClick();
		// The rename dialog is PopupUtil's static mDialog, prefilled with the current name.
		EditText name = PopupUtil.mDialog.findViewById(R.id.family_name);
		assertEquals("Mom", name.getText().toString());
		name.setText("");
		// An empty name is refused with ListAdapter_32, and one letter with mygroup_104. Our home
		// is then confirmed with ListAdapter_31.
		PopupUtil.mDialog.findViewById(R.id.btn_save).performClick();
		dialog(app(R.string.ListAdapter_32));
		name.setText("O");
		PopupUtil.mDialog.findViewById(R.id.btn_save).performClick();
		dialog(app(R.string.mygroup_104));
		name.setText("Our home");
		PopupUtil.mDialog.findViewById(R.id.btn_save).performClick();
		ok(app(R.string.ListAdapter_31));
		assertEquals("The group is now called Our home.", ShadowToast.getTextOfLatestToast());
		assertTrue(!PopupUtil.mDialog.isShowing());
		assertTrue(server(mine(), "set_my_family_group").toString().contains("\"group_name\":\"Our home\""));
		assertEquals("Our home", ((TextView) row(groups(main), 0).findViewById(R.id.menu_modify_name)).getText().toString());

		// another member renames it: the main screen shows the new name
		JSONObject kid = join("Kid");
		// Kid joins the group and renames it server-side. Polling must then update the main
		// screen's group label.
		server(kid, "set_group_member_accept", "group_sn", ApiComm.getFamilyGroup(main).get(0).GroupSn, "invite_usn", Auth.getUsn(main));
		server(kid, "set_family_name", "group_sn", ApiComm.getFamilyGroup(main).get(0).GroupSn, "group_name", "Kids");
		waitForPush(() -> ((TextView) main.findViewById(R.id.text_group_select)).getText().toString().equals("Kids"));
	}

	/** The next screen the app starts (not opened). */
	static Intent started() {
		Intent[] intent = new Intent[1];
		// Takes the next intent the application was asked to start, and consumes it. The activity
		// itself is not created.
		waitFor(() -> (intent[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		return intent[0];
	}

	@Test
	public void seeMyGroupAndItsMembers() {
		JSONObject kid = join("Kid");
		signUp("Mom");
		MainActivity main = start();
		groupsLoaded();
		int group = ApiComm.getFamilyGroup(main).get(0).GroupSn;
		ListView list = groups(main);
		// [1/1] is the count shown for this one group. Row 0 is the group header showing the
		// group's name.
		assertEquals("[1/1]", ((TextView) FamilyActivity.mTabHost.getRootView().findViewById(R.id.txt_famy_count)).getText().toString());
		assertEquals("Mom", ((TextView) row(list, 0).findViewById(R.id.menu_modify_name)).getText().toString());
		row(list, "Mom");

		server(kid, "set_group_member_accept", "group_sn", group, "invite_usn", Auth.getUsn(main));
		ShadowToast.reset();
		push();
		// After Kid accepts, one poll step must bring the join toast and a row with Kid at
		// position 2.
		waitFor(() -> "Kid joined Mom".equals(ShadowToast.getTextOfLatestToast()) && list.getAdapter().getCount() > 0 && texts(row(list, 2)).contains("Kid"));
		// The header's invite entry starts PinInviteActivity for this group's serial.
		row(list, 0).findViewById(R.id.menu_invite).performClick();
		Intent invite = started();
		assertEquals(PinInviteActivity.class.getName(), invite.getComponent().getClassName());
		assertEquals(group, invite.getIntExtra("GROUP_SN", 0));
	}

	/** Opens the SNS invite from the group list's free member place, picks a way and confirms. */
	static SnsInviteActivity snsInvite(ListView list, int way) {
		// Clicks the first row of type MEMBER_ADD, the free member place. next then waits for the
		// invite screen this opens.
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (((MemberInfo) list.getAdapter().getItem(i)).MenuType.equals("MEMBER_ADD")) {
				row(list, i).findViewById(R.id.family_member_invite).performClick();
				break;
			}
		SnsInviteActivity screen = next(SnsInviteActivity.class);
		((android.widget.RadioButton) screen.findViewById(way)).setChecked(true);
		screen.findViewById(R.id.btn_confirm).performClick();
		return screen;
	}

	@Test
	public void inviteThroughKakaoFacebookLineAndSms() {
		signUp("Mom");
		MainActivity main = start();
		groupsLoaded();
		ListView list = groups(main);
		// The invite text every way must carry, built from the group name and the inviter's name.
		String invites = app(R.string.ListAdapter_36, "Mom", "Mom");

		// The first way asks for confirmation with ListAdapter_33, then reports ListAdapter_35
		// naming sns_invite_xml_2.
		snsInvite(list, R.id.select_1);
		ok(app(R.string.ListAdapter_33, "Mom"));
		dialog(app(R.string.ListAdapter_35, app(R.string.sns_invite_xml_2)));

		// The second way passes through FacebookShareStatus. That screen starts a share chooser
		// whose EXTRA_TEXT is the invite text, and then finishes.
		snsInvite(list, R.id.select_2);
		FacebookShareStatus facebook = next(FacebookShareStatus.class);
		Intent share = started().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(invites, share.getStringExtra(Intent.EXTRA_TEXT));
		assertTrue(facebook.isFinishing());

		// The fourth way opens a URL whose decoded query holds the invite text and a type=line
		// invite_crypto link.
		snsInvite(list, R.id.select_4);
		Intent line = started();
		assertEquals(Intent.ACTION_VIEW, line.getAction());
		assertTrue(line.getData().toString().startsWith("http://line.me/R/msg/text/?"));
		String text = java.net.URLDecoder.decode(line.getData().getEncodedQuery());
		assertTrue(text.contains(invites) && text.contains("type=line&invite_crypto="));

		// The fifth way opens ContactActivity in INVITE mode. Its MESSAGE holds the invite text
		// and a type=sms invite_crypto link.
		SnsInviteActivity sms = snsInvite(list, R.id.select_5);
		Intent contacts = started();
		assertEquals(ContactActivity.class.getName(), contacts.getComponent().getClassName());
		assertEquals("INVITE", contacts.getStringExtra("ACTION"));
		assertTrue(contacts.getStringExtra("MESSAGE").contains(invites) && contacts.getStringExtra("MESSAGE").contains("type=sms&invite_crypto="));
		assertTrue(sms.isFinishing());
	}

	@Test
	public void recommendTheApp() {
		signUp("Mom");
		MainActivity main = start();
		groupsLoaded();
		quickMenu(main, R.id.quick_recommend);
		// The quick menu's recommend opens a chooser. Its text carries MainActivity_77 and a
		// recommend.php share link.
		Intent chooser = started();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(text.contains(app(R.string.MainActivity_77)) && text.contains("recommend.php?sns=share&crypto="));

		Robolectric.buildActivity(MainLauncher.class, new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("famy://launcher?action=recommend"))).setup();
		SnsInviteActivity screen = next(SnsInviteActivity.class);
		((android.widget.RadioButton) screen.findViewById(R.id.select_7)).setChecked(true);
		screen.findViewById(R.id.btn_confirm).performClick();
		ok(app(R.string.sns_invite_7));
		assertTrue(((ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString().contains("famy_recommend.php?sns=link&crypto="));
		assertTrue(screen.isFinishing());
	}

	/** The phone's address book: the rows of Android's contacts provider that the app reads (name, number). */
	public static class AddressBook extends android.content.ContentProvider {
		/**
		 * An in-memory database (create(null)), so the contacts exist only for this provider's
		 * lifetime.
		 */
		android.database.sqlite.SQLiteDatabase db;

		@Override
		public boolean onCreate() {
			db = android.database.sqlite.SQLiteDatabase.create(null);
			// display_name and data1 are the column names behind Phone.DISPLAY_NAME and
			// Phone.NUMBER. contact writes these keys straight into the table.
			db.execSQL("CREATE TABLE phone (_id INTEGER PRIMARY KEY, display_name TEXT, data1 TEXT)");
			return true;
		}

		@Override
		public android.database.Cursor query(android.net.Uri uri, String[] projection, String selection, String[] args, String order) {
			// Ignores the Uri. The app's projection and selection run on the phone table
			// unchanged.
			return db.query("phone", projection, selection, args, null, null, order);
		}

		@Override
		public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) {
			// Returns the given Uri with the new row id appended.
			return android.content.ContentUris.withAppendedId(uri, db.insert("phone", null, values));
		}

		@Override
		public int update(android.net.Uri uri, android.content.ContentValues values, String selection, String[] args) { return 0; }

		@Override
		public int delete(android.net.Uri uri, String selection, String[] args) { return 0; }

		@Override
		public String getType(android.net.Uri uri) { return null; }
	}

	static void contact(String name, String number) {
		android.content.ContentValues values = new android.content.ContentValues();
		values.put(android.provider.ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, name);
		values.put(android.provider.ContactsContract.CommonDataKinds.Phone.NUMBER, number);
		RuntimeEnvironment.getApplication().getContentResolver().insert(android.provider.ContactsContract.CommonDataKinds.Phone.CONTENT_URI, values);
	}

	@Test
	public void findFamilyInTheAddressBook() {
		// Registered under the contacts authority, so the Phone content Uri reaches AddressBook.
		Robolectric.setupContentProvider(AddressBook.class, android.provider.ContactsContract.AUTHORITY);
		contact("Aunt", "010-5555-1234");
		contact("Grandpa", "010-7777-4321");
		JSONObject gran = join("Gran");
		signUp("Mom");
		server(gran, "request_family_add", "pin_code", Auth.getMyInfo(RuntimeEnvironment.getApplication()).PinCode, "group_sn", gran.optInt("group_sn"));
		MainActivity main = start();
		groupsLoaded();
		int group = ApiComm.getFamilyGroup(main).get(0).GroupSn;
		snsInvite(groups(main), R.id.select_5);
		ContactActivity screen = next(ContactActivity.class);
		ListView list = screen.findViewById(R.id.family_list);
		// Footer rows are not counted. The 3 rows are Gran's pending invitation followed by the
		// two contacts, and row 0 starts with the FindFamilyActivity_0 heading, Invite and Gran.
		assertEquals(3, list.getAdapter().getCount() - list.getFooterViewsCount());
		assertTrue(texts(row(list, 0)).startsWith(app(R.string.FindFamilyActivity_0) + "\nInvite\nGran\n"));

		((EditText) screen.findViewById(R.id.keyword)).setText("Grand");
		assertEquals(1, list.getAdapter().getCount() - list.getFooterViewsCount());
		row(list, 0).findViewById(R.id.menu_add).performClick();
		// Adding the contact asks for confirmation with AddFamilyMemberActivity_2. It then opens
		// an SMS with a type=sms invite link and stores the contact's number as the group's first
		// request.
		ok(app(R.string.AddFamilyMemberActivity_2, "Grandpa", "Mom"));
		Intent sms = started();
		assertEquals("vnd.android-dir/mms-sms", sms.getType());
		assertTrue(sms.getStringExtra("sms_body").contains("type=sms&invite_crypto="));
		assertTrue(ApiComm.getFamilyRequestList(main, "" + group).get(0).Phone.equals("010-7777-4321"));
		// a number saved with the country code keeps the 82 that follows it
		assertEquals("01082821234", CommonUtil.setPhoneNumber("+82 10-8282-1234"));
	}

	@Test
	public void joinAGroupFromAnInviteLink() {
		signUp("Mom");
		MainActivity main = start();
		groupsLoaded();
		int group = ApiComm.getFamilyGroup(main).get(0).GroupSn;
		JSONObject mom = mine();
		snsInvite(groups(main), R.id.select_5);
		String message = started().getStringExtra("MESSAGE");
		// The link token is everything after invite_crypto=, whose 14 characters are skipped.
		String crypto = message.substring(message.lastIndexOf("invite_crypto=") + 14);

		newDevice();
		// The new device starts with empty preferences, so Kid signs up as a different member.
		Auth.getPref(main).edit().clear().commit();
		signUp("Kid");
		Intent link = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("famy://launcher?invite_crypto=" + crypto));
		assertEquals(MainLauncher.class.getName(), main.getPackageManager().resolveActivity(link, 0).activityInfo.name);
		Robolectric.buildActivity(MainLauncher.class, link).setup();
		next(MainActivity.class);
		waitFor(() -> ApiComm.getGroupInfo(group) != null);
		assertTrue(members(mom, group).contains("Kid"));
	}
}
