/*
 * Drives the main map screen of a family location-sharing app: it shows the selected group's
 * members in one horizontal bar and the chosen member's location history in another, and draws
 * their positions as markers, circles and paths on a Baidu map. Group, member, menu-mode and map
 * state live in static fields that the push receiver, the touch listeners, setGroupSelect,
 * setMemberInfo, setMemberBar and setLocationBar all read and overwrite, so the order of these
 * calls decides what the screen ends up showing. Startup runs onCreate, then, once the map reports
 * loaded, initFamilyInfo and initService; initService wires the listeners and calls setLoginAfter,
 * which picks the starting group through setGroupSelect and goHome. Push broadcasts and the inner
 * AsyncTask subclasses later change the same static state and redraw the bars and map.
 */
package com.vellario.android.famy.china;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.android.pushservice.CustomPushNotificationBuilder;
import com.baidu.android.pushservice.PushManager;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMap.OnMapLoadedCallback;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.google.analytics.tracking.android.EasyTracker;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The suppression covers the whole class, including the executeOnExecutor calls that are guarded
 * by Build.VERSION checks.
 */
@SuppressLint({ "SimpleDateFormat", "NewApi" })
public class MainActivity extends FragmentActivity {
	// Shared by several flows: whichever dialog was assigned last is the one a later onPostExecute
	// or MyLocationAsyncTask dismisses.
	ProgressDialog mProgressDialog;
	AsyncTask<Void, Void, Void> mRegisterTask;

	static final int COLOR_MENU_OFF = R.drawable.button_member_menu_off;
	static final int COLOR_MENU_ON = R.drawable.button_member_menu_on;
	static final int COLOR_MENU_ON_NAVY = R.drawable.button_member_menu_on_navy;

	// Holds one of the MENU_MODE_* values; only setMenuMode writes it, and the receiver, marker
	// click listener, location bar clicks and MyLocationAsyncTask read it to decide what to draw.
	static int mMenuMode;
	static final int MENU_MODE_GROUP = 1;
	static final int MENU_MODE_ME = 2;
	static final int MENU_MODE_MEMBER = 3;
	static final int MENU_MODE_PATH = 4;
	static final int MENU_MODE_HISTORY = 5;
	
	int mMenuUsn = 0;

	// Stops the member menu from being hidden by the map movement that the code itself triggers:
	// setMemberInfo, goHome and a group pick set it true, and the next onMapStatusChangeFinish
	// only clears it, so only a later pan hides the menu.
	boolean mMenuOn = true;
	
	int mMenu;
	// Serial of the group on screen; set to 0 when the user has no groups.
	static int mGroupSn;
	// Member whose info, history and marker are shown; when it equals Auth.getUsn the screen
	// switches to the "me" variants of the menu and drawing code.
	static int mUsn;
	// Member shown by the previous setMemberInfo call; tapping the same member again toggles the
	// member menu instead of just opening it.
	static int mPrevUsn = 0;
	// Holds the BaiduMap handle; its BAIDU_MAP stays null unless initMapSystem finds the "BAIDU"
	// map system.
	static MapInfo mMapInfo;
	static GroupInfo mGroupInfo;
	// Read but not assigned in this class; setGroupSelect, setGroupSelectMenu, checkGroupValid and
	// the demo alarm block index into it directly, so it must be non-null before they run.
	static ArrayList<GroupInfo> mFamilyGroup;
	static MemberInfo mMemberInfo;
	ArrayAdapter<SpinnerList> mAdapterGroupSelect;
	// Both adapters are rebuilt on every setMemberBar or setLocationBar call, so a reference kept
	// across those calls points at a discarded adapter.
	static FamilyAdapter mAdapterMember;
	static LocationAdapter mAdapterLocation;
	// Day the location bar shows; setLocationBar writes it, and the day minus and plus buttons
	// step it by 86400000 ms, one day.
	static Date mLocationDate = new Date();
	// Preferences file "mypref" holds the selected group, login counters, throttling timestamps
	// and the cached header used at startup.
	static SharedPreferences mPref;
	static SharedPreferences.Editor mPrefEdit;
	// Reopened through a new InnerDBHelper each time a local message row is written.
	static SQLiteDatabase mDB;
	static InnerDBHelper mHelper;
	
	// Index into mFamilyGroup of the selected group, mirrored to the SETTING_GROUP_SELECT
	// preference whenever it changes.
	static int mPrefGroupSelect;
	HorizontalListView mListMember;
	HorizontalListView mListLocation;
	HorizontalScrollView mMenuMember;

	static Activity mActivity;
	// Set true in onCreate and onResume and false in onPause, onStop and onDestroy; this class
	// only writes it.
	static boolean mOnExec = false;
	// BuySn of the auto-notify-location item for the shown member, or 0 when there is none; the
	// notify menu opens the buy popup on 0 and the modify popup otherwise.
	static int mNotifyLocation = 0;
	// 0 when no chat is open, 1 for the group chat and 2 for a member chat; the receiver skips
	// new-message badges for the open chat, and onActivityResult resets it to 0.
	static int mOnChatting;
	// Counts consecutive MyLocationAsyncTask runs; the chain reschedules itself only while the
	// count is below 30, a member tap resets it to 0, and a map click sets it to 100 so the next
	// run stops.
	static int mRealtimeRetryCount = 0;
	// Gate for realtime location pushes (type 50010); cleared by a map click and set again by
	// goHome, setMemberInfo and the group location task.
	static boolean mRealtimeLocationListen = false;
	
	// Index of the current location mode, used to index the Common.LOCATION_MODE_* string arrays.
	static int mModeSelect;
	static int mLimoIsInit = 0;
	static byte[] mLimoResultCode = null;
	static int mLimit = 0;
	// Page of the location bar, 60 entries per page, used by the PAGE_PREV and PAGE_NEXT entries.
	static int mLocationPage = 0;

	// Latest polling task; onPause and onStop cancel it and stop Baidu location updates.
	static MyLocationAsyncTask mMyLocationAsyncTask = null;
	// Each polling run sleeps this many ms, so a chain started from a count of 0 waits up to 30 ×
	// 10 s, about 300 seconds, before stopping.
	static final int ASYNC_TIME_MY_LOCATION = 10000;

	/*********** Push Message Receiver ********************************************************************************************************/
	private final BroadcastReceiver mHandleMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Expects a "message" string extra, parses it into a MessageInfo and dispatches on
			// MessageType; each branch refreshes only the parts of the screen the message affects.
			String newMessage = intent.getExtras().getString("message");
			MessageInfo info = ApiComm.getMessageInfo(MainActivity.this, newMessage);
			CommonUtil.setLog("On Receive Broadcast Message[Main] : " + info.MessageType);

			// Type 11001 refreshes session and groups and reselects the stored group index; when
			// the message names a recipient it also shows the join confirmation for that group.
			if (info.MessageType == 11001) {
				Auth.RefreshSession(MainActivity.this, "UPDATE");
				ApiComm.setMyFamilyGroup(MainActivity.this);
				// setGroupSelect(int) ends in goHome, so this redraws the member bar, location bar
				// and map.
				setGroupSelect(mPrefGroupSelect);

				if (info.ToUsn > 0) {
					setRequestFamilyConfirm(info.GroupSn);
				}

			} else if (info.MessageType == 12001) {
				Auth.RefreshSession(MainActivity.this, "UPDATE");
				ApiComm.setMyFamilyGroup(MainActivity.this);
				setGroupSelect(mPrefGroupSelect);

				CommonUtil.setLog("info.MessageType[MSG_RESPONSE_FAMILY] : " + info.MessageType);

				Toast msg = Toast.makeText(MainActivity.this, info.MessageNotify, Toast.LENGTH_LONG);
				msg.setGravity(Gravity.BOTTOM, 0, 100);
				msg.show();

			} else if (info.MessageType == 13001 && info.Mode == 2) {
				// Reached only for type 13001 with Mode 2; a 13001 message with any other mode
				// falls through to the chat-badge branch below, so the order of these branches
				// matters.
				new AlertDialog.Builder(MainActivity.this).setTitle(getString(R.string.Common_Alert)).setMessage(getString(R.string.MainActivity_61)).setPositiveButton(getString(R.string.Common_OK), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						setLocationConfirm();
					}
				}).setNegativeButton(getString(R.string.MainActivity_49), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
					}
				}).show();

			} else if (info.MessageType == 14001) {
				// An empty LocationCrypto skips decryption, but the toast below is still shown.
				if (!info.LocationCrypto.equals("")) {
					CryptoLocation location = ApiComm.getDecryptLocation(MainActivity.this, info.LocationCrypto);
					// Updates the cached position in every group first, so group views drawn later
					// use it even when this member isn't on screen.
					setFamilyLocationUpdate(info.Usn, location.Latitude, location.Longitude, info.LocationDate);

					// The map is redrawn only when the sender is the member currently shown in the
					// selected group.
					if (mGroupSn == info.GroupSn && mUsn == info.Usn) {
						setLocationBar(mUsn, 0, 0);
						MapSystem.setMapClear(MainActivity.this, mMapInfo);

						LatLng latLng = new LatLng(location.Latitude, location.Longitude);
						String snippet = MapSystem.getInfoWindowSnippet(MainActivity.this, 3, info.LocationDate, new Date().getTime(), null, null, false, false, info.Accuracy, location.Latitude, location.Longitude);

						MapSystem.addCircle(mMapInfo, latLng, info.Accuracy);
						MapSystem.moveThere(MainActivity.this, mMapInfo, location.Latitude, location.Longitude, info.Accuracy, mMemberInfo.ImgMarker, mMemberInfo.Name, snippet, true, false, true, mMemberInfo.MarkerIndex);
					}
				}

				Toast msg = Toast.makeText(MainActivity.this, info.MessageNotify, Toast.LENGTH_LONG);
				msg.setGravity(Gravity.BOTTOM, 0, 100);
				msg.show();

			} else if (info.MessageType == 10001 || info.MessageType == 13001 || info.MessageType == 15001) {
				/* 멤버 채팅 중이 아닐 때만 새 메세지 표시 */
				if (mOnChatting != 2 || mGroupSn != info.GroupSn || mUsn != info.Usn) {
					// Badges are refreshed unless the chat with this exact member in this group is
					// open (mOnChatting 2 with matching group and user).
					ApiComm.setFamilyGroupNewCount(MainActivity.this);

					if (mGroupSn == info.GroupSn) {
						setMemberBar();
					}

					// The member chat dot is turned on only when the sender is the member on
					// screen and that member's cached NewMessage count is positive.
					if (mUsn == info.Usn && mMemberInfo.NewMessage > 0) {
						ImageView new_message = (ImageView) findViewById(R.id.new_member_chatting);
						new_message.setVisibility(View.VISIBLE);
					}
				}

			} else if (info.MessageType == 18001 || info.MessageType == 18002 || info.MessageType == 19001) {
				/* 그룹 채팅 중이 아닐 때만 새 메세지 표시 */
				if (mOnChatting != 1 || mGroupSn != info.GroupSn) {
					// Same rule for group messages: skipped only while the group chat of this
					// group is open.
					ApiComm.setFamilyGroupNewCount(MainActivity.this);

					if (mGroupSn == info.GroupSn) {
						ImageView new_group_chatting = (ImageView) findViewById(R.id.new_group_chatting);
						// mGroupInfo is re-fetched so NewMessage reflects the counts
						// setFamilyGroupNewCount just recomputed.
						mGroupInfo = ApiComm.getGroupInfo(mGroupSn);

						if (mGroupInfo.NewMessage > 0) {
							new_group_chatting.setVisibility(View.VISIBLE);
						} else {
							new_group_chatting.setVisibility(View.GONE);
						}
					}
				}

			} else if (info.MessageType == 17001) {
				// Member info is reloaded and the menu rebuilt only when the changed member is the
				// one on screen; the member bar is rebuilt in every case.
				Auth.RefreshSession(MainActivity.this, "UPDATE");
				ApiComm.setMyFamilyGroup(MainActivity.this);

				if (mUsn == info.Usn && mGroupSn == info.GroupSn) {
					mMemberInfo = ApiComm.getMemberInfo(MainActivity.this, true, mGroupSn, info.Usn);
					setMemberInfo();
				}

				setMemberBar();

				Toast msg = Toast.makeText(MainActivity.this, info.MessageNotify, Toast.LENGTH_LONG);
				msg.setGravity(Gravity.BOTTOM, 0, 100);
				msg.show();

			} else if (info.MessageType == 40001 || info.MessageType == 40002 || info.MessageType == 30011) {
				// Waits 500 ms before rechecking items and redrawing the bars and the current
				// group/member selection.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						checkMyItem();
						setMemberBar();
						setMemberInfo();
						setGroupSelect(mGroupSn, mUsn);
					}
				}, 500);

			} else if (info.MessageType == 50004) {
				// Full refresh: session, groups and item check, then reselects the current group
				// and member without moving to the user's own view.
				CommonUtil.setLog("famy refresh system....");

				Auth.RefreshSession(MainActivity.this, "UPDATE");
				ApiComm.setMyFamilyGroup(MainActivity.this);
				checkMyItem();
				setGroupSelect(mGroupSn, mUsn);

			} else if (info.MessageType == 50010) {
				// Realtime pushes are ignored while mRealtimeLocationListen is false, for example
				// after a map click.
				if (mRealtimeLocationListen) {
					CryptoLocation location = ApiComm.getDecryptLocation(MainActivity.this, info.LocationCrypto);
					setFamilyLocationUpdate(info.Usn, location.Latitude, location.Longitude, info.LocationDate);

					// Acts only when the sender is a member of the current group; other groups
					// just keep the cached coordinates updated above.
					for (int i = 0; i < mGroupInfo.FamilyList.size(); i++) {
						if (mGroupInfo.FamilyList.get(i).Usn == info.Usn) {
							if (mMenuMode == MENU_MODE_GROUP) {
								// In group mode the whole group is redrawn;
								// setFamilyLocation(false, true, true) also pushes other members'
								// cached coordinates through ApiComm.updateMemberLocation and
								// moves the camera.
								setFamilyLocation(false, true, true);
								CommonUtil.setLog("realtime location -> set group location : " + info.Usn + "/" + info.Accuracy + "/" + info.LocationCrypto + "/" + info.LocationDate);

							} else if (mUsn == info.Usn) {
								// Outside group mode only the shown member's update is drawn: the
								// map is cleared and the history bar reloaded, and a marker is
								// added only in member mode.
								MapSystem.setMapClear(MainActivity.this, mMapInfo);
								setLocationBar(mUsn, 0, 0);

								if (mMenuMode == MENU_MODE_MEMBER) {
									String snippet = MapSystem.getInfoWindowSnippet(MainActivity.this, 2, info.LocationDate, info.LocationDate, mMemberInfo.Profile, null, mMemberInfo.DeviceStatus, mMemberInfo.LocationStatus, info.Accuracy, location.Latitude, location.Longitude);
									String title = mMemberInfo.Name + "(V" + mMemberInfo.Version + ")";

									LatLng latLng = new LatLng(location.Latitude, location.Longitude);
									MapSystem.addCircle(mMapInfo, latLng, info.Accuracy);
									MapSystem.moveThere(MainActivity.this, mMapInfo, location.Latitude, location.Longitude, info.Accuracy, mMemberInfo.ImgMarker, title, snippet, true, false, true, mMemberInfo.MarkerIndex);
								}

								CommonUtil.setLog("realtime location -> set member location : " + info.Usn + "/" + info.Accuracy + "/" + info.LocationCrypto + "/" + info.LocationDate);
							}
						}
					}
				}

			} else if (info.MessageType == 50012) {
				// Recomputes the user's own realtime flag from LocationService and rebuilds the
				// bar and menu so the realtime button background follows it.
				boolean is_realtime = LocationService.isValidRealtimeLocation(MainActivity.this, null);
				Auth.getMyInfo(MainActivity.this).LocationRealtime = is_realtime;

				CommonUtil.setLog("is_realtime : " + is_realtime);

				setMemberBar();
				setMemberInfo();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The no-title feature is requested before setContentView, as Window.requestFeature
		// requires, and the Baidu SDK is initialized before the layout's MapView is inflated.
		super.onCreate(savedInstanceState);

		CommonUtil.setStrictMode();

		final Window win = getWindow();
		win.requestFeature(Window.FEATURE_NO_TITLE);

		SDKInitializer.initialize(getApplicationContext());

		setContentView(R.layout.activity_main);

		try
		{
			// Loads the AsyncTask class on the main thread so its static state is set up here
			// before any other thread touches it; a failure only prints the stack trace.
			Class.forName("android.os.AsyncTask");
		}
		catch (ClassNotFoundException e1)
		{
			e1.printStackTrace();
		}

		// Registered before any state is read so no push is missed; onDestroy unregisters it.
		CommonUtil.registerMessageReceiver(this, mHandleMessageReceiver);

		String action = getIntent().getStringExtra("ACTION");
		if (action != null) {
			// finish() does not return from onCreate, so the rest of the method still runs; the
			// isFinishing check below keeps the password screen from opening in that case.
			if (action.equals("APPLICATION_EXIT")) {
				finish();
			}
		}

		mPref = getSharedPreferences("mypref", Activity.MODE_PRIVATE);
		mPrefEdit = mPref.edit();
		// When the password setting is on, the password screen is started on top of this one.
		if (!isFinishing() && mPref.getBoolean("SETTING_PASSWORD_LOGIN", false)) startActivity(new Intent(this, PasswordLoginActivity.class));

		mActivity = this;
		mOnExec = true;

		// Default 0 selects the first group when nothing was stored.
		mPrefGroupSelect = mPref.getInt("SETTING_GROUP_SELECT", 0);

		mListMember = (HorizontalListView) findViewById(R.id.list_member);
		mMenuMember = (HorizontalScrollView) findViewById(R.id.menu_member);
		mListLocation = (HorizontalListView) findViewById(R.id.list_location);
		
		mOnChatting = 0;
		// The member menu stays hidden until setMemberInfo animates it in.
		mMenuMember.setVisibility(View.GONE);

		/* 지도 로딩 후 서비스 초기화 */
		class startAsyncTask extends AsyncTask<Void, Void, Void> {
			private final MainActivity activity;

			/**
			 * Local task whose background step does nothing; its onPostExecute runs initService on
			 * the UI thread after the map-loaded callback has returned.
			 */
			startAsyncTask(MainActivity activity) {
				this.activity = activity;
			}

			@Override
			protected Void doInBackground(Void... params) {
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				activity.initService();
			}
		}

		// Listeners and services are set up only after the map reports loaded; if
		// MapSystem.mIsInit is false the callback is never registered and initService never runs.
		initMapSystem();
		if (MapSystem.mIsInit) {
			mMapInfo.BAIDU_MAP.setOnMapLoadedCallback(new OnMapLoadedCallback() {
				@Override
				public void onMapLoaded() {
					CommonUtil.setLog("Baidu Map is Loaded...");

					// Cached header data is shown first, then initService replaces it with fresh
					// data.
					initFamilyInfo();
					startAsyncTask task = new startAsyncTask(MainActivity.this);
					task.execute();
				}
			});
		}
	}

	/*********** Map Initialize ***************************************************************************************************************/
	private void initMapSystem() {
		// Only the "BAIDU" map system is handled; any other value leaves BAIDU_MAP null, and
		// setMenuListener then skips all map listeners.
		mMapInfo = new MapInfo();

		if (MapSystem.mMapSystem.equals("BAIDU")) {
			MapView map_view = (MapView) findViewById(R.id.map_view);
			mMapInfo.BAIDU_MAP = map_view.getMap();

			CommonUtil.setLog("MapInfo : " + mMapInfo.BAIDU_MAP);

			MapSystem.initMap(MainActivity.this, mMapInfo);

			if (MapSystem.mIsInit) {
				// Map type defaults to 1, the normal map, when nothing was stored.
				int map_type = mPref.getInt("SETTING_MAP_TYPE", 1);
				setMapType(map_type);
			}
		}
	}

	private void initFamilyInfo() {
		// Fills the header from data onDestroy saved: today's date, the last group name and the
		// members' names and marker images as a JSON array.
		TextView btn_time_day = (TextView) findViewById(R.id.btn_time_day);
		btn_time_day.setText(CommonUtil.setDateToDisp(this, new Date().getTime(), 7));

		String group_name = mPref.getString("INIT_GROUP_NAME", null);
		if (group_name != null) {
			TextView text_group_select = (TextView) findViewById(R.id.text_group_select);
			text_group_select.setText(group_name);
		}

		String list = mPref.getString("INIT_MEMBER_LIST", null);
		if (list != null) {
			ArrayList<MemberInfo> arrMemberList = new ArrayList<MemberInfo>();
			// A temporary FamilyInitAdapter shows the cached members until setMemberBar replaces
			// it with a FamilyAdapter.
			FamilyInitAdapter adapter = new FamilyInitAdapter(MainActivity.this, R.layout.h_family_list, arrMemberList);
			mListMember.setAdapter(adapter);

			JSONArray json = null;
			try {
				json = new JSONArray(list);
				for (int i = 0; i < json.length(); i++) {
					JSONObject object = json.getJSONObject(i);

					MemberInfo info = new MemberInfo();
					info.Name = object.getString("Name");
					info.ImgMarker = object.getString("ImgMarker");

					adapter.add(info);
				}
			} catch (JSONException e) {
				// On malformed JSON the members parsed before the error stay in the list and the
				// rest are dropped.
				e.printStackTrace();
			}
		}
	}

	/*********** Initialize Service ***********************************************************************************************************/
	final void initService() {
		// A lost-phone status shows a toast and finishes, but the rest of initService still runs.
		if (Auth.getMyInfo(this).LostStatus > 0) {
			CommonUtil.setToastMessage(this, "분실폰입니다.");
			finish();
		}

		LocationManager managerNetwork = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

		// Only the network provider is checked; when it is off the dialog offers the system
		// location settings, and startup continues either way.
		boolean isNetworkEnabled = managerNetwork.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		if (!isNetworkEnabled) {
			String message = getString(R.string.JoinActivity_5);
			new AlertDialog.Builder(this).setTitle(getString(R.string.Common_Alert)).setMessage(message).setPositiveButton(getString(R.string.JoinActivity_6), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
					startActivity(intent);
				}
			}).setNegativeButton(getString(R.string.JoinActivity_7), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {

				}
			}).show();

		}

		// An empty or missing group list only shows an error toast; setGroupSelect later handles
		// the empty case.
		if (mFamilyGroup == null || mFamilyGroup.size() == 0) {
			CommonUtil.setToastMessage(this, getString(R.string.Common_Error_0));
		}

		// Listeners are attached before setLoginAfter selects the group and draws it, so every
		// button works as soon as the first screen appears.
		setMenuListener();
		checkMyItem();
		setLoginAfter();
		initAdManager();
		initBaiduPushMessage();

		/** Service 백그라운드 기동 **/
		startMyLocationService();
	}
	
	private void initAdManager() {
	}

	public void setLoginAfter() {
		
		// The event popup is shown only when the server settings carry a non-empty value.
		if (Common.SERVER_SETTINGS.MAIN_EVENT_POPUP != null && !Common.SERVER_SETTINGS.MAIN_EVENT_POPUP.equals("")) {
			PopupUtil.displayPopupEvent(mActivity, MainActivity.this, Common.SERVER_SETTINGS.MAIN_EVENT_POPUP);
		}

		// When the user's device or location status is off, a background task pushes the last
		// known fix and refreshes session and groups; nothing waits for it, so the group selection
		// below uses the data already loaded.
		if (!(Auth.getMyInfo(this).DeviceStatus && Auth.getMyInfo(this).LocationStatus)) {
			class doAsyncTask extends AsyncTask<Void, Void, String[]> {
				@Override
				protected String[] doInBackground(Void... params) {
					Location location = CommonUtil.getMyLastLocation(MainActivity.this);
					if (location != null) {
						LocationService.setMyLocation(MainActivity.this, location);
					}

					Auth.RefreshSession(MainActivity.this, "LOGIN");
					ApiComm.setMyFamilyGroup(MainActivity.this);

					return null;
				}
			}

			doAsyncTask task = new doAsyncTask();
			task.execute();
		}

		// LOGIN_COUNT grows by one per call: the first call (stored 0) records INSTALL_TIME and
		// resets the member password, and the sixth call (stored 5) shows the review dialog.
		int login_count = mPref.getInt("LOGIN_COUNT", 0);
		mPrefEdit.putInt("LOGIN_COUNT", login_count + 1);
		mPrefEdit.commit();

		if (login_count == 0) {
			mPrefEdit.putLong("INSTALL_TIME", new Date().getTime());
			mPrefEdit.commit();
			ApiComm.resetMemberPassword(this, Auth.getUsn(this));
			
		} else if (login_count == 5) {
			// Confirming opens a web page and records the "FAMY_REVIEW_EVENT" heart event.
			new AlertDialog.Builder(this).setTitle(getString(R.string.Common_Alert)).setMessage(getString(R.string.MainActivity_8)).setPositiveButton(getString(R.string.MainActivity_9), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					Uri uri = Uri.parse("http://api.example/gate.php");
					Intent it = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(it);

					ApiComm.setEventHeartAdd(MainActivity.this, "FAMY_REVIEW_EVENT");
				}
			}).setNegativeButton(getString(R.string.Common_Cancel), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {

				}
			}).show();
		}

		/* 위치 요청 메세지 */
		if (mPref.getInt("NEW_REQUEST_LOCATION", 0) > 0) {
			// A stored pending location request opens the confirm screen at startup.
			setLocationConfirm();
		}

		/* 패밀리 그룹 초대 */
		int new_request_family = 0;
		// Counts invitations with Status "R"; when several are pending only the last one's group
		// is offered in the dialog.
		int new_request_group_sn = 0;
		ArrayList<GroupInfo> request_family_group = ApiComm.getRequestFamilyGroup(this);
		for (int i = 0; i < request_family_group.size(); i++) {
			if (request_family_group.get(i).Status.equals("R")) {
				new_request_family++;
				new_request_group_sn = request_family_group.get(i).GroupSn;
			}
		}

		if (new_request_family > 0) {
			setRequestFamilyConfirm(new_request_group_sn);
		}

		Intent intent = getIntent();
		Uri uri = intent.getData();
		boolean sns_invite = false;
		int sns_invite_group_sn = 0;
		int sns_invite_usn = 0;
		long sns_invite_date = 0;

		if (uri != null) {
			// The invite comes from the query of the launch Uri, present only when the app is
			// opened through a link.
			String invite_crypto = uri.getQueryParameter("invite_crypto");

			if (invite_crypto != null) {
				// Query decoding turns '+' into spaces, so they are turned back before decryption.
				invite_crypto = invite_crypto.replace(" ", "+");
				CryptoInvite invite = ApiComm.getDecryptInvite(this, invite_crypto);
				CommonUtil.setLog("invite_crypto : " + invite.Type + "/" + invite.Usn + "/" + invite.InviteDate);

				// Only these four invite types are accepted; any other type is logged and ignored.
				if (invite.Type.equals("kakao") || invite.Type.equals("google") || invite.Type.equals("line") || invite.Type.equals("sms")) {
					String s = invite.Type;
					sns_invite = true;
					sns_invite_group_sn = invite.GroupSn;
					sns_invite_usn = invite.Usn;
					sns_invite_date = invite.InviteDate;
				}
			}
		}

		// An invite sent by the user themself is not accepted.
		if (sns_invite && sns_invite_usn != Auth.getUsn(this)) {
			CommonMember.setGroupMemberAccept(this, sns_invite_group_sn, sns_invite_date, sns_invite_usn);
		}

		// The launching intent may carry a push message to route to the right screen once the
		// group is selected.
		String msg = intent.getStringExtra("MESSAGE");
		String msg_notify = intent.getStringExtra("MESSAGE_NOTIFY");
		String msg_status = intent.getStringExtra("MESSAGE_STATUS");
		String msg_type = intent.getStringExtra("TYPE");

		CommonUtil.setLog("MESSAGE/TYPE : " + msg + "/" + msg_type);

		String notify_message = "";

		// With no message and no type the stored group is selected; the location-option types open
		// the options screen; anything else is parsed and routed by message type.
		if (msg == null && msg_type == null) {
			setGroupSelect(mPrefGroupSelect);
		} else if (msg_type.equals("WIFI_ALERT") || msg_type.equals("LOCATION_OPTION")) {
			setGroupSelect(mPrefGroupSelect);
			Intent intent_location = new Intent(this, LocationOptionActivity.class);
			intent_location.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent_location);

		} else {
			// A popup message carries its own text; other types fall back to the last message,
			// notify text and status saved in preferences.
			if (msg_type.equals("MESSAGE_POPUP")) {
				notify_message = msg;
			} else {
				notify_message = mPref.getString("LAST_MESSAGE", "");
				msg_notify = mPref.getString("LAST_MESSAGE_NOTIFY", "");
				msg_status = mPref.getString("LAST_MESSAGE_STATUS", "");
			}
			MessageInfo info = ApiComm.getMessageInfo(this, notify_message);
			CommonUtil.setLog("MessageInfo : " + msg_notify + "/" + msg_status + "/" + notify_message);

			// The message's group and member are selected directly unless the group is 0 or the
			// type is 11001 or 30001, which use the stored group instead.
			if (info.GroupSn != 0 && info.MessageType != 11001 && info.MessageType != 30001) {
				setGroupSelect(info.GroupSn, info.Usn);
			} else {
				setGroupSelect(mPrefGroupSelect);
			}
			
			// Type 10001 opens the member chat by simulating a tap on its menu entry, reusing that
			// handler's badge reset.
			if (info.MessageType == 10001) {
				RelativeLayout menu_chatting = (RelativeLayout) findViewById(R.id.menu_chatting);
				menu_chatting.performClick();
				
			} else if (info.MessageType == 18001 || info.MessageType == 18002) {
				// Group chat is opened through CommonUtil.execTouchButton, since that button acts
				// on touch events rather than clicks.
				ImageView menu_group_chatting = (ImageView) findViewById(R.id.menu_group_chatting);
				CommonUtil.execTouchButton(menu_group_chatting);

			} else if (info.MessageType == 30001) {
				// Opens the notification list for all types with request code 2006;
				// onActivityResult has no branch for that code.
				Intent intent_notice = new Intent(this, NotifyMessageActivity.class);
				intent_notice.putExtra("TYPE", "ALL");
				intent_notice.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivityForResult(intent_notice, 2006);

			} else if (info.MessageType == 50002) {
				// Status "C" opens the place view with the decrypted coordinates; any other status
				// opens the notification list for the recipient.
				if (msg_status.equals("C")) {
					CommonUtil.setLog("MSG_NOTIFY_LOCATION : " + msg_type);
					CryptoLocation location = ApiComm.getDecryptLocation(this, info.LocationCrypto);
					Intent intent_notify = new Intent(this, PlaceViewActivity.class);
					intent_notify.putExtra("GROUP_SN", info.GroupSn);
					intent_notify.putExtra("USN", info.Usn);
					intent_notify.putExtra("LOCATION_DATE", info.RegDate);
					intent_notify.putExtra("ACCURACY", info.Accuracy);
					intent_notify.putExtra("LATITUDE", location.Latitude);
					intent_notify.putExtra("LONGITUDE", location.Longitude);
					intent_notify.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity(intent_notify);
				} else {
					Intent intent_notify = new Intent(this, NotifyMessageActivity.class);
					intent_notify.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					intent_notify.putExtra("GROUP_SN", info.GroupSn);
					intent_notify.putExtra("USN", info.ToUsn);
					intent_notify.putExtra("TYPE", "ALL");
					startActivity(intent_notify);
				}
			}
		}

		// Sends a sample location notification to non-charged members, at most 3 times and only
		// when more than 86400000 ms (24 h) passed since the last one.
		if (!Auth.getIsChargedMember(this)) {
			long last_notify_demo = mPref.getLong("LAST_NOTIFY_LOACTION_DEMO", 0);
			int count_notify_demo = mPref.getInt("COUNT_NOTIFY_LOACTION_DEMO", 0);
			if (mFamilyGroup.size() > 0 && new Date().getTime() - last_notify_demo > 86400000 && count_notify_demo < 3) {
				for (int i = 0; i < mFamilyGroup.get(0).FamilyList.size(); i++) {
					// Picks the first member of the first group who is not the user, is in Mode 0
					// and has device and location on; the break stops after that first match.
					if (mFamilyGroup.get(0).FamilyList.get(i).Usn != Auth.getUsn(this) && mFamilyGroup.get(0).FamilyList.get(i).Mode == 0) {
						if (mFamilyGroup.get(0).FamilyList.get(i).DeviceStatus && mFamilyGroup.get(0).FamilyList.get(i).LocationStatus) {
							AlarmManager am = (AlarmManager) getSystemService(Activity.ALARM_SERVICE);
							Intent receiver = new Intent(this, LocationReceiver.class);
							// FLAG_INCLUDE_STOPPED_PACKAGES exists only from API 12, hence the
							// version check.
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
								receiver.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
							}

							receiver.setAction("NOTIFY_LOCATION");
							receiver.putExtra("TYPE", "DEMO");
							receiver.putExtra("GROUP_SN", mFamilyGroup.get(0).GroupSn);
							receiver.putExtra("USN", mFamilyGroup.get(0).FamilyList.get(i).Usn);
							receiver.putExtra("TO_USN", Auth.getUsn(this));

							// The broadcast fires 5 s after scheduling on the elapsed-time clock,
							// waking the device if needed.
							long triggerTime = SystemClock.elapsedRealtime() + 5000;
							// Request code 5 with FLAG_UPDATE_CURRENT makes a later demo replace
							// an alarm still pending rather than add a second one.
							PendingIntent sender = PendingIntent.getBroadcast(this, 5, receiver, PendingIntent.FLAG_UPDATE_CURRENT);

							am.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerTime, sender);
							mPrefEdit.putLong("LAST_NOTIFY_LOACTION_DEMO", new Date().getTime());
							mPrefEdit.putInt("COUNT_NOTIFY_LOACTION_DEMO", count_notify_demo + 1);
							mPrefEdit.commit();
							CommonUtil.setLog("NotifyLocation Sample...");
							break;
						}
					}
				}
			}
		}

		// Hides the progress icon even if goHome showed it; RequestLocationGroupAsyncTask also
		// hides it when it finishes.
		setProgressIcon(false);
	}

	/*********** Member Menu Under Controller *************************************************************************************************/
	public void setMemberMenu(boolean on) {
		// Showing starts the move_down animation and makes the menu visible at once; hiding leaves
		// it visible until move_up ends, then sets GONE.
		if (on) {
			Animation anim = AnimationUtils.loadAnimation(this, R.anim.move_down);
			mMenuMember.startAnimation(anim);

			mMenuMember.setVisibility(View.VISIBLE);
			
		} else {
			Animation anim = AnimationUtils.loadAnimation(this, R.anim.move_up);
			anim.setAnimationListener(new AnimationListener() {
				@Override
				public void onAnimationEnd(Animation animation) {
					mMenuMember.setVisibility(View.GONE);
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationStart(Animation animation) {
				}
			});

			mMenuMember.startAnimation(anim);
		}
	}

	public void checkMyItem() {
		// Shows at most one expiry popup per calendar day, comparing the day strings of the last
		// alert and today.
		ArrayList<InventoryInfo> inventoryInfo = Auth.getInventoryInfo(this);
		if (inventoryInfo != null) {
			ArrayList<ItemInfo> arr_my_item = new ArrayList<ItemInfo>();

			Date today = new Date();

			long item_rebuy_alert = mPref.getLong("ITEM_REBUY_ALERT_TIME", 0);
			if (!CommonUtil.setDateToDisp(this, item_rebuy_alert, 8).equals(CommonUtil.setDateToDisp(this, today.getTime(), 8))) {

				for (int i = 0; i < inventoryInfo.size(); i++) {
					// Items whose ValidDate is within ITEM_REBUY_ALERT_TIME ms of now are listed,
					// including already expired ones whose difference is negative.
					if (inventoryInfo.get(i).ValidDate - today.getTime() <= Common.SERVER_SETTINGS.ITEM_REBUY_ALERT_TIME) {

						if (!inventoryInfo.get(i).AutoRebuy) {
							ItemInfo info = new ItemInfo();
							info.ItemName = inventoryInfo.get(i).ItemName;
							info.ValidDate = inventoryInfo.get(i).ValidDate;
							arr_my_item.add(info);
						} else if (Auth.getBalance(this) <= 10) {
							// Auto-rebuy items are listed only when the balance is 10 or less.
							ItemInfo info = new ItemInfo();
							info.ItemName = inventoryInfo.get(i).ItemName;
							info.ValidDate = inventoryInfo.get(i).ValidDate;
							arr_my_item.add(info);
						}
					}
				}

				// The alert time is saved only when a popup is shown, so a day without expiring
				// items is checked again on every call.
				if (arr_my_item.size() > 0) {
					PopupUtil.displayExprieItemAlert(this, arr_my_item);
					mPrefEdit.putLong("ITEM_REBUY_ALERT_TIME", today.getTime());
					mPrefEdit.commit();
				}
			}
		}
	}

	/*********** Button Action ****************************************************************************************************************/
	public void setMenuListener() {
		// Map listeners are attached only when a Baidu map handle exists.
		if (mMapInfo.BAIDU_MAP != null) {
			mMapInfo.BAIDU_MAP.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
				@Override
				public void onMapStatusChange(MapStatus status) {

				}

				@Override
				public void onMapStatusChangeFinish(MapStatus status) {
					// Hides the menu after a finished map movement unless mMenuOn was just set by
					// code that moved the camera itself.
					if (!mMenuOn) {
						if (mMenuMember.getVisibility() == View.VISIBLE) {
							setMemberMenu(false);
						}
					}

					mMenuOn = false;
				}

				@Override
				public void onMapStatusChangeStart(MapStatus status) {
				}
			});

			mMapInfo.BAIDU_MAP.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
				@Override
				public boolean onMapPoiClick(MapPoi arg0) {
					return false;
				}

				@Override
				public void onMapClick(LatLng point) {
					if (mMenuMember.getVisibility() == View.VISIBLE) {
						setMemberMenu(false);
					}
					
					/* realtime location map click time work */
					mRealtimeRetryCount = 100;
					// Setting 100 makes the next MyLocationAsyncTask run stop rescheduling, since
					// 100 is not below 30.
					mRealtimeLocationListen = false;
				}
			});

			mMapInfo.BAIDU_MAP.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
				@Override
				public boolean onMarkerClick(Marker marker) {
					// In path and group modes a marker tap re-centers on it and shows an info
					// window built from the "snippet" extra; returning false leaves the map's
					// default handling in place.
					if (mMenuMode == MENU_MODE_PATH || mMenuMode == MENU_MODE_GROUP) {
						MapSystemBaidu.mMarker = marker;
						LatLng location = marker.getPosition();
						Bundle info_window = marker.getExtraInfo();
						String title = marker.getTitle();
						String snippet = info_window.getString("snippet");
						MapSystemBaidu.moveCamera(mMapInfo.BAIDU_MAP, location, 0);
						MapSystemBaidu.setInfoWindow(MainActivity.this, mMapInfo.BAIDU_MAP, title, snippet, location);
					}
					return false;
				}
			});
		}
		
		ImageView menu_group_chatting = (ImageView) findViewById(R.id.menu_group_chatting);
		menu_group_chatting.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Each image button follows the same pattern: ACTION_DOWN darkens it with a
				// translucent filter and consumes the event, ACTION_UP clears the filter and
				// performs the action, and other actions return false.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					((ImageView) v).setColorFilter(Color.parseColor("#30000000"));
					return true;
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					((ImageView) v).setColorFilter(Color.parseColor("#00000000"));

					// Group chat needs at least two members with Status "C"; a group of three with
					// one pending member counts 2 and may chat.
					if (mGroupInfo != null) {
						int count = 0;
						for (int i = 0; i < mGroupInfo.FamilyList.size(); i++) {
							if (mGroupInfo.FamilyList.get(i).Status.equals("C")) {
								count++;
							}
						}

						if (count <= 1) {
							new AlertDialog.Builder(MainActivity.this).setTitle(getString(R.string.Common_Alert)).setMessage(getString(R.string.MainActivity_16)).setPositiveButton(getString(R.string.Common_OK), new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton) {
								}
							}).show();
						} else {
							if (mGroupInfo.NewMessage > 0) {
								ImageView new_group_chatting = (ImageView) findViewById(R.id.new_group_chatting);
								new_group_chatting.setVisibility(View.GONE);

								// Member 0 resets the group-wide unread count before the chat
								// opens.
								ApiComm.resetNewMessageCount(MainActivity.this, 0, mGroupSn, 0);
								ApiComm.setFamilyGroupNewCount(MainActivity.this);
							}

							// Set before starting the chat so pushes for this group no longer
							// raise badges; result code 2004 brings control back to
							// onActivityResult.
							mOnChatting = 1;
							Intent intent = new Intent(MainActivity.this, ChattingActivity.class);
							intent.putExtra("GROUP_SN", mGroupSn);
							intent.putExtra("USN", mUsn);
							intent.putExtra("TYPE", "GROUP");
							startActivityForResult(intent, 2004);
						}
					} else {
						new AlertDialog.Builder(MainActivity.this).setTitle(getString(R.string.Common_Alert)).setMessage(getString(R.string.MainActivity_15)).setPositiveButton(getString(R.string.Common_OK), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
							}
						}).show();
					}
					return true;
				}
				return false;
			}
		});

		ImageView menu_group_location = (ImageView) findViewById(R.id.menu_group_location);
		menu_group_location.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					((ImageView) v).setColorFilter(Color.parseColor("#30000000"));
					return true;
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					((ImageView) v).setColorFilter(Color.parseColor("#00000000"));

					// Group location needs a group with more than one member.
					if (mGroupInfo == null) {
						new AlertDialog.Builder(MainActivity.this).setTitle(getString(R.string.Common_Alert)).setMessage(getString(R.string.MainActivity_17)).setPositiveButton(getString(R.string.Common_OK), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
							}
						}).show();
						
					} else if (mGroupInfo.FamilyList.size() <= 1) {
						new AlertDialog.Builder(MainActivity.this).setTitle(getString(R.string.Common_Alert)).setMessage(getString(R.string.MainActivity_18)).setPositiveButton(getString(R.string.Common_OK), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
							}
						}).show();
						
					} else {

						new AlertDialog.Builder(MainActivity.this).setTitle(getString(R.string.Common_Alert)).setMessage(getString(R.string.MainActivity_19)).setPositiveButton(getString(R.string.MainActivity_20), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								// The dialog is not cancelable; RequestLocationGroupAsyncTask
								// dismisses it when it finishes.
								mProgressDialog = ProgressDialog.show(MainActivity.this, getString(R.string.Common_Alert), getString(R.string.MainActivity_21));
								mProgressDialog.setCancelable(false);

								// Refreshes the groups, switches the view to the user, then draws
								// the group with is_message true, which also sends the group
								// location request when any member has coordinates.
								ApiComm.setMyFamilyGroup(MainActivity.this);
								mGroupInfo = ApiComm.getGroupInfo(mGroupSn);
								mUsn = Auth.getUsn(MainActivity.this);
								mMemberInfo = Auth.getMyInfo(MainActivity.this);
								setMemberBar();
								setMemberInfo();
								setLocationBar(mUsn, 0, 0);
								
								setFamilyLocation(true, true, true);
								RequestLocationGroupAsyncTask async = new RequestLocationGroupAsyncTask();
								async.execute();
							}
						}).setNegativeButton(getString(R.string.Common_Cancel), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
							}
						}).show();
					}
					return true;
				}
				return false;
			}
		});
		
		ImageView menu_shop = (ImageView) findViewById(R.id.menu_shop);
		menu_shop.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					((ImageView) v).setColorFilter(Color.parseColor("#30000000"));
					return true;
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					((ImageView) v).setColorFilter(Color.parseColor("#00000000"));

					// Opening the shop clears the NEW_FAMILY preference.
					Editor edit = mPref.edit();
					edit.putInt("NEW_FAMILY", 0);
					edit.commit();

					Intent intent = new Intent(MainActivity.this, ShopActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity(intent);
					return true;
				}
				return false;
			}
		});
		
		ImageView menu_more = (ImageView) findViewById(R.id.menu_more);
		menu_more.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					((ImageView) v).setColorFilter(Color.parseColor("#30000000"));
					return true;
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					((ImageView) v).setColorFilter(Color.parseColor("#00000000"));

					PopupUtil.displayPopupQuickMenu(MainActivity.this);
					return true;
				}
				return false;
			}
		});
		
		RelativeLayout menu_chatting = (RelativeLayout) findViewById(R.id.menu_chatting);
		menu_chatting.setClickable(true);
		menu_chatting.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Member chat needs a group; the member's unread badge and server count are reset
				// before the chat opens.
				if (mGroupInfo != null) {
					if (mMemberInfo.NewMessage > 0) {
						ImageView new_message = (ImageView) findViewById(R.id.new_member_chatting);
						new_message.setVisibility(View.GONE);

						ApiComm.resetNewMessageCount(MainActivity.this, 0, mGroupSn, mUsn);
						ApiComm.setFamilyGroupNewCount(MainActivity.this);

						setMemberBar();
					}

					mOnChatting = 2;
					Intent intent = new Intent(MainActivity.this, ChattingActivity.class);
					intent.putExtra("GROUP_SN", mGroupSn);
					intent.putExtra("USN", mUsn);
					intent.putExtra("TYPE", "MEMBER");
					startActivityForResult(intent, 2004);
				}
			}
		});

		RelativeLayout menu_request_location = (RelativeLayout) findViewById(R.id.menu_request_location);
		menu_request_location.setClickable(true);
		menu_request_location.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (mGroupInfo != null) {
					// For the user's own entry the local fix is polled; for another member Mode 3
					// is refused, and otherwise a confirmation worded for Mode up to 1 or above
					// starts RequestLocationAsyncTask.
					if (mUsn == Auth.getUsn(MainActivity.this)) {

						MapSystem.setMapClear(MainActivity.this, mMapInfo);

						mProgressDialog = ProgressDialog.show(MainActivity.this, getString(R.string.Common_Alert), getString(R.string.MainActivity_25));
						mProgressDialog.setCancelable(true);

						// The thread-pool executor keeps this task's 10 s sleep from holding the
						// serial executor that the plain execute() tasks use from API 11 on.
						mMyLocationAsyncTask = new MyLocationAsyncTask();
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
							mMyLocationAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
						} else {
							mMyLocationAsyncTask.execute();
						}

					} else if (mMemberInfo.Mode == 3) {
						new AlertDialog.Builder(MainActivity.this).setTitle(getString(R.string.Common_Alert)).setMessage(getString(R.string.famy_string_0003, mMemberInfo.Name)).setPositiveButton(getString(R.string.Common_OK), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
							}
						}).show();
						
					} else {

						String msg;
						if (mMemberInfo.Mode <= 1) {
							msg = getString(R.string.MainActivity_26, mMemberInfo.Name);
						} else {
							msg = getString(R.string.MainActivity_27, mMemberInfo.Name);
						}

						new AlertDialog.Builder(MainActivity.this).setTitle(getString(R.string.Common_Alert)).setMessage(msg).setPositiveButton(getString(R.string.MainActivity_28), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								mProgressDialog = ProgressDialog.show(MainActivity.this, getString(R.string.Common_Alert), getString(R.string.MainActivity_29));
								mProgressDialog.setCancelable(true);
								RequestLocationAsyncTask async = new RequestLocationAsyncTask();
								async.execute();
							}
						}).setNegativeButton(getString(R.string.Common_Cancel), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
							}
						}).show();
					}
				}
			}
		});

		RelativeLayout menu_full_path = (RelativeLayout) findViewById(R.id.menu_full_path);
		menu_full_path.setClickable(true);
		menu_full_path.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Path mode is set before the group check, so the button is highlighted even when
				// there is no group.
				setMenuMode(MENU_MODE_PATH);

				if (mGroupInfo != null) {
					MapSystem.setMapClear(MainActivity.this, mMapInfo);

					// Only LOCATION entries are drawn, skipping the page entries; a polyline needs
					// at least two points, and the camera is fitted around all points.
					if (mAdapterLocation.getCount() > 0) {
						ArrayList<LatLng> location = new ArrayList<LatLng>();
						PolylineOptions po = new PolylineOptions();
						po.color(Color.parseColor("#9A9A9A"));
						po.width(3);

						int count = 0;
						for (int i = 0; i < mAdapterLocation.getCount(); i++) {
							if (mAdapterLocation.getItem(i).Action.equals("LOCATION")) {
								String snippet = MapSystem.getInfoWindowSnippet(MainActivity.this, 4, mAdapterLocation.getItem(i).InDate, mAdapterLocation.getItem(i).OutDate, null, null, false, false, mAdapterLocation.getItem(i).Accuracy, mAdapterLocation.getItem(i).Latitude, mAdapterLocation.getItem(i).Longtitude);
								MapSystem.addMarkerPath(MainActivity.this, mMapInfo, mAdapterLocation.getItem(i).Latitude, mAdapterLocation.getItem(i).Longtitude, mAdapterLocation.getItem(i).Number, "", snippet, false, false, mMemberInfo.MarkerIndex);
								location.add(new LatLng(mAdapterLocation.getItem(i).Latitude, mAdapterLocation.getItem(i).Longtitude));
								count++;
							}
						}

						if (count > 0) {
							if (count >= 2) {
								po.points(location);
								MapSystem.addPolyline(mMapInfo, po);
							}

							// The first LOCATION entry in bar order is the reference point passed
							// to setScaledLocation.
							LatLng last_location = new LatLng(location.get(0).latitude, location.get(0).longitude);
							ScaledLocation scale_loc = MapSystem.setScaledLocation(location, last_location);
							LatLng latLng = new LatLng(scale_loc.Latitude, scale_loc.Longitude);

							MapSystem.animateCamera(mMapInfo, latLng, scale_loc.Scale);

							/* 지도 중심 위치 저장 */
							MapSystem.setLastLocation(latLng.latitude, latLng.longitude);

							// -1 clears the highlighted entry in the bar.
							mAdapterLocation.mSelectedPosition = -1;
							mAdapterLocation.notifyDataSetChanged();
						}
					}
				}
			}
		});
		
		RelativeLayout menu_notify_location = (RelativeLayout) findViewById(R.id.menu_notify_location);
		menu_notify_location.setClickable(true);
		menu_notify_location.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (mNotifyLocation == 0) {
					PopupUtil.displayPopupBuyNotifyLocationItem(MainActivity.this, "ADD", 0, mGroupSn, mUsn);
				} else {
					PopupUtil.displayPopupNotifyLocationItemModify(MainActivity.this, mNotifyLocation, mGroupSn, mUsn);
				}
			}
		});
		
		RelativeLayout menu_silent_call = (RelativeLayout) findViewById(R.id.menu_silent_call);
		menu_silent_call.setClickable(true);
		menu_silent_call.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (mGroupInfo != null) {
					// Silent call is refused for non-super users, for the user's own entry and for
					// members with Mode above 0; only a confirmed request reaches the server.
					if (!Auth.getIsSuper(MainActivity.this)) {
						String message = getString(R.string.MainActivity_34);
						new AlertDialog.Builder(MainActivity.this).setTitle(getString(R.string.Common_Alert)).setMessage(message).setPositiveButton(getString(R.string.Common_OK), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
							}
						}).show();
					} else {

						if (Auth.getUsn(MainActivity.this) == mUsn) {
							String message = getString(R.string.MainActivity_35);
							new AlertDialog.Builder(MainActivity.this).setTitle(getString(R.string.Common_Alert)).setMessage(message).setPositiveButton(getString(R.string.Common_OK), new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton) {
								}
							}).show();
						} else if (mMemberInfo.Mode > 0) {
							String message = getString(R.string.MainActivity_37);
							new AlertDialog.Builder(MainActivity.this).setTitle(getString(R.string.Common_Alert)).setMessage(message).setPositiveButton(getString(R.string.Common_OK), new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton) {
								}
							}).show();
						} else {
							String message = getString(R.string.MainActivity_38);
							new AlertDialog.Builder(MainActivity.this).setTitle(getString(R.string.Common_Alert)).setMessage(message).setPositiveButton(getString(R.string.MainActivity_39), new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton) {
									// Sent with status "C" and the user's phone; on success a
									// local row records the call, otherwise the server message is
									// shown.
									ApiResult ret = ApiComm.requestSilentCall(MainActivity.this, mGroupSn, Auth.getUsn(MainActivity.this), Auth.getName(MainActivity.this), mUsn, "C", Auth.getPhone(MainActivity.this));

									String ret_msg;
									if (ret.IsOk) {
										ret_msg = getString(R.string.MainActivity_40, mMemberInfo.Name);

										long reg_date = new Date().getTime();
										mHelper = new InnerDBHelper(MainActivity.this);
										mDB = mHelper.getWritableDatabase();
										String msg = getString(R.string.MainActivity_39);

										// The row is appended to the local message table so the
										// call appears in the chat history with message types
										// 15001 and 20001.
										mDB.execSQL("INSERT INTO message VALUES (null, " + mGroupSn + ", " + Auth.getUsn(MainActivity.this) + ", " + mUsn + ", 15001, 20001, '', '', '" + msg + "', " + reg_date + " )");
										mDB.close();
									} else {
										ret_msg = ret.Message;
									}

									Toast msg = Toast.makeText(MainActivity.this, ret_msg, Toast.LENGTH_LONG);
									msg.setGravity(Gravity.BOTTOM, 0, 100);
									msg.show();
								}
							}).setNegativeButton(getString(R.string.Common_Cancel), new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton) {
								}
							}).show();
						}
					}
				}
			}
		});
		
		RelativeLayout menu_realtime_location = (RelativeLayout) findViewById(R.id.menu_realtime_location);
		menu_realtime_location.setClickable(true);
		menu_realtime_location.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// For the user's own entry the realtime item comes from getFunctionInfo; for
				// others the "FUNCTION" item list is scanned.
				if (mUsn == Auth.getUsn(MainActivity.this)) {
					InventoryInfo inventory = ApiComm.getFunctionInfo(MainActivity.this, "FUNC_REALTIME_LOCATION", 0, mUsn);
					if (inventory == null) {
						PopupUtil.displayPopupBuyRealtimeLocationItem(MainActivity.this, "ADD", 0, 0, 0);
					} else {
						PopupUtil.displayPopupRealtimeLocationItemModify(MainActivity.this, inventory);
					}
				} else {
					ArrayList<InventoryInfo> func_info = ApiComm.getMyItemList(MainActivity.this, "FUNCTION", mUsn, 0);
					InventoryInfo inventory = null;

					if (func_info != null) {
						// When several FUNC_REALTIME_LOCATION items exist the last one in the list
						// wins.
						for (int i = 0; i < func_info.size(); i++) {
							if (func_info.get(i).ItemType.equals("FUNC_REALTIME_LOCATION")) {
								inventory = func_info.get(i);
							}
						}
					}

					if (inventory == null) {
						PopupUtil.displayPopupBuyRealtimeLocationItem(MainActivity.this, "ADD", 0, mGroupSn, mUsn);
					} else {
						PopupUtil.displayPopupRealtimeLocationItemModify(MainActivity.this, inventory);
					}

				}
			}
		});
		
		RelativeLayout menu_profile = (RelativeLayout) findViewById(R.id.menu_profile);
		menu_profile.setClickable(true);
		menu_profile.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(MainActivity.this, ProfileUpdate.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
			}
		});
		
		RelativeLayout menu_add_family = (RelativeLayout) findViewById(R.id.menu_add_family);
		menu_add_family.setClickable(true);
		menu_add_family.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(MainActivity.this, PinInviteActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent.putExtra("ACTION", "INVITE");
				intent.putExtra("GROUP_SN", mGroupSn);
				intent.putExtra("GROUP_NAME", "");
				startActivity(intent);
			}
		});
		
		RelativeLayout menu_recommend = (RelativeLayout) findViewById(R.id.menu_recommend);
		menu_recommend.setClickable(true);
		menu_recommend.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				CommonUtil.sendShareRecommendMessage(MainActivity.this);
			}
		});

		RelativeLayout menu_location_revise = (RelativeLayout) findViewById(R.id.menu_location_revise);
		menu_location_revise.setClickable(true);
		menu_location_revise.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(MainActivity.this, LocationReviseActivity.class);
				startActivity(intent);
			}
		});

		mListMember.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// Members with ValidDate 0 cannot be selected; a toast and the buy-member popup
				// are shown instead.
				if (mAdapterMember.getItem((int) id).ValidDate != 0) {
					
					// Refreshes the groups only if the refresh interval has passed, then switches
					// the shown member to the tapped one.
					refreshMemberInfo();

					mUsn = ((MemberInfo) mAdapterMember.getItem((int) id)).Usn;
					mMemberInfo = mAdapterMember.getItem((int) id);
					setMemberBar();
					setMemberInfo();

					setLocationBar(mUsn, 0, 0);

					if (mUsn == Auth.getUsn(MainActivity.this)) {
						setMenuMode(MENU_MODE_ME);
					} else {
						setMenuMode(MENU_MODE_MEMBER);
					}

					CommonUtil.setLog("mMemberInfo.mMenuMode : " + mMenuMode);

					MapSystem.setMapClear(MainActivity.this, mMapInfo);

					// Uses the first LOCATION entry in the bar, skipping PAGE_PREV, to place the
					// member on the map.
					if (mAdapterLocation.getCount() > 0) {
						int first_index = -1;

						if (mAdapterLocation.getCount() > 0) {
							for (int i = 0; i < mAdapterLocation.getCount(); i++) {
								if (mAdapterLocation.getItem(i).Action.equals("LOCATION")) {
									first_index = i;
									break;
								}
							}
						}

						if (first_index >= 0) {
							// Resetting the count lets the polling chain run up to 30 more times.
							mRealtimeRetryCount = 0;
							
							String title = mMemberInfo.Name + "(V" + mMemberInfo.Version + ")";
							if (mMemberInfo.LocationRealtime) {
								title += " - " + getString(R.string.famy_string_0020);
							}
							
							// The user's own entry is drawn by setMyLocation, which also starts
							// polling for a fresh fix.
							if (Auth.getUsn(MainActivity.this) == mUsn) {
								setMyLocation();
							} else {
								String snippet = MapSystem.getInfoWindowSnippet(MainActivity.this, 2, mAdapterLocation.getItem(first_index).InDate, mAdapterLocation.getItem(first_index).OutDate, mMemberInfo.Profile, null, mMemberInfo.DeviceStatus, mMemberInfo.LocationStatus, mAdapterLocation.getItem(first_index).Accuracy, mAdapterLocation.getItem(first_index).Latitude, mAdapterLocation.getItem(first_index).Longtitude);
								LatLng latLng = new LatLng(mAdapterLocation.getItem(first_index).Latitude, mAdapterLocation.getItem(first_index).Longtitude);

								MapSystem.addCircle(mMapInfo, latLng, mAdapterLocation.getItem(first_index).Accuracy);
								MapSystem.moveThere(MainActivity.this, mMapInfo, mAdapterLocation.getItem(first_index).Latitude, mAdapterLocation.getItem(first_index).Longtitude, mAdapterLocation.getItem(first_index).Accuracy, mMemberInfo.ImgMarker, title, snippet, true, false, true, mMemberInfo.MarkerIndex);
							}
						}
					}

					// Clears every selection, then marks the tapped member and zeroes its cached
					// NewMessage so the bar drops its badge.
					for (int i = 0; i < mAdapterMember.getCount(); i++) {
						mAdapterMember.getItem(i).IsSelect = false;
					}

					if (mAdapterMember.getCount() > 0) {
						mAdapterMember.getItem((int) id).IsSelect = true;
						mAdapterMember.getItem((int) id).NewMessage = 0;
						mAdapterMember.notifyDataSetChanged();
					}
				} else {
					CommonUtil.setToastMessage(MainActivity.this, getString(R.string.item_shop_42));
					PopupUtil.displayPopupBuyMemberAddItemConfirm(MainActivity.this, "ADD", 0, mGroupSn);
				}
			}
		});

		mListLocation.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// PAGE_PREV and PAGE_NEXT reload the same day at the neighbouring page; any other
				// entry is shown on the map.
				if ((int) id >= 0) {
					if (mAdapterLocation.getItem((int) id).Action.equals("PAGE_PREV")) {
						MapSystem.setMapClear(MainActivity.this, mMapInfo);
						// In path mode the full path is redrawn for the new page by simulating the
						// path button click.
						setLocationBar(mUsn, mLocationDate.getTime(), mLocationPage - 1);

						if (mMenuMode == MENU_MODE_PATH) {
							RelativeLayout menu_full_path = (RelativeLayout) findViewById(R.id.menu_full_path);
							menu_full_path.performClick();
						}

					} else if (mAdapterLocation.getItem((int) id).Action.equals("PAGE_NEXT")) {
						MapSystem.setMapClear(MainActivity.this, mMapInfo);
						setLocationBar(mUsn, mLocationDate.getTime(), mLocationPage + 1);

						if (mMenuMode == MENU_MODE_PATH) {
							RelativeLayout menu_full_path = (RelativeLayout) findViewById(R.id.menu_full_path);
							menu_full_path.performClick();
						}
					} else {
						// Path mode is kept when an entry is tapped, so the highlighted marker is
						// added over the existing path; other modes switch to history.
						if (mMenuMode != MENU_MODE_PATH) {
							setMenuMode(MENU_MODE_HISTORY);
						}

						mAdapterLocation.mSelectedPosition = (int) id;
						mAdapterLocation.notifyDataSetChanged();
						LatLng latLng = new LatLng(mAdapterLocation.getItem((int) id).Latitude, mAdapterLocation.getItem((int) id).Longtitude);

						if (mMenuMode == MENU_MODE_PATH) {
							MapSystem.animateCamera(mMapInfo, latLng, 13);
							String snippet = MapSystem.getInfoWindowSnippet(MainActivity.this, 3, mAdapterLocation.getItem((int) id).InDate, mAdapterLocation.getItem((int) id).OutDate, null, null, false, false, mAdapterLocation.getItem((int) id).Accuracy, mAdapterLocation.getItem((int) id).Latitude, mAdapterLocation.getItem((int) id).Longtitude);
							MapSystem.addMarkerPath(MainActivity.this, mMapInfo, mAdapterLocation.getItem((int) id).Latitude, mAdapterLocation.getItem((int) id).Longtitude, mAdapterLocation.getItem((int) id).Number, mMemberInfo.Name, snippet, true, true, mMemberInfo.MarkerIndex);
						} else {
							MapSystem.setMapClear(MainActivity.this, mMapInfo);

							// Positions less precise than 1000 m get the wider zoom 13, others
							// zoom 16.
							if (mAdapterLocation.getItem((int) id).Accuracy > 1000) {
								MapSystem.animateCamera(mMapInfo, latLng, 13);
							} else {
								MapSystem.animateCamera(mMapInfo, latLng, 16);
							}

							String snippet = MapSystem.getInfoWindowSnippet(MainActivity.this, 3, mAdapterLocation.getItem((int) id).InDate, mAdapterLocation.getItem((int) id).OutDate, null, null, false, false, mAdapterLocation.getItem((int) id).Accuracy, mAdapterLocation.getItem((int) id).Latitude, mAdapterLocation.getItem((int) id).Longtitude);
							MapSystem.addCircle(mMapInfo, latLng, mAdapterLocation.getItem((int) id).Accuracy);
							MapSystem.addMarkerPath(MainActivity.this, mMapInfo, mAdapterLocation.getItem((int) id).Latitude, mAdapterLocation.getItem((int) id).Longtitude, mAdapterLocation.getItem((int) id).Number, mMemberInfo.Name, snippet, true, true, mMemberInfo.MarkerIndex);
						}

						/* 지도 중심 위치 저장 */
						MapSystem.setLastLocation(latLng.latitude, latLng.longitude);
					}
				}
			}
		});

		/** buttons */
		RelativeLayout menu_home = (RelativeLayout) findViewById(R.id.btn_go_home);
		menu_home.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// With no group the touch is still consumed but does nothing.
				if (mGroupInfo != null) {
					ImageView btn_map_home = (ImageView) findViewById(R.id.btn_map_home);
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						btn_map_home.setColorFilter(Color.parseColor("#30000000"));
					} else if (event.getAction() == MotionEvent.ACTION_UP) {
						btn_map_home.setColorFilter(Color.parseColor("#00000000"));

						// The button stays disabled until goHome or MyLocationAsyncTask re-enables
						// it, so repeated taps don't start parallel redraws.
						menu_home.setEnabled(false);
						goHome();
					}
				}
				return true;
			}
		});

		ImageView btn_day_minus = (ImageView) findViewById(R.id.btn_day_minus);
		btn_day_minus.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					((ImageView) v).setColorFilter(Color.parseColor("#30000000"));
					return true;
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					((ImageView) v).setColorFilter(Color.parseColor("#00000000"));

					setMenuMode(MENU_MODE_HISTORY);

					Long location_date;
					Date today = new Date();

					// Allows stepping back while the previous day is not older than
					// LocationHistoryDays days before now; with 3 days, viewing today allows going
					// back, and viewing three days ago is refused.
					if (today.getTime() - (mMemberInfo.LocationHistoryDays * 24 * 60 * 60 * 1000) > mLocationDate.getTime() - 86400000) {
						CommonUtil.setToastMessage(MainActivity.this, getString(R.string.famy_string_0005, mMemberInfo.LocationHistoryDays + ""));
					} else {
						location_date = mLocationDate.getTime() - 86400000;
						setLocationBar(mUsn, location_date, 0);
					}
					return true;
				}
				return false;
			}
		});

		ImageView btn_day_plus = (ImageView) findViewById(R.id.btn_day_plus);
		btn_day_plus.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					((ImageView) v).setColorFilter(Color.parseColor("#30000000"));
					return true;
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					((ImageView) v).setColorFilter(Color.parseColor("#00000000"));

					setMenuMode(MENU_MODE_HISTORY);

					Long location_date;
					Date today = new Date();
					// Refused when the next day would be later than now, so the bar never shows a
					// future day.
					if (today.getTime() < mLocationDate.getTime() + 86400000) {
						CommonUtil.setToastMessage(MainActivity.this, getString(R.string.MainActivity_42));
					} else {
						location_date = mLocationDate.getTime() + 86400000;
						setLocationBar(mUsn, location_date, 0);
					}
					return true;
				}
				return false;
			}
		});

		ImageView btn_sos = (ImageView) findViewById(R.id.btn_sos);
		btn_sos.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					((ImageView) v).setColorFilter(Color.parseColor("#30000000"));
					return true;
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					((ImageView) v).setColorFilter(Color.parseColor("#00000000"));

					// SOS needs a group with more than one member.
					if (mGroupInfo == null) {
						new AlertDialog.Builder(MainActivity.this).setTitle(getString(R.string.Common_Alert)).setMessage(getString(R.string.MainActivity_43)).setPositiveButton(getString(R.string.Common_OK), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
							}
						}).show();
					} else if (mGroupInfo.FamilyList.size() <= 1) {
						new AlertDialog.Builder(MainActivity.this).setTitle(getString(R.string.Common_Alert)).setMessage(getString(R.string.MainActivity_44)).setPositiveButton(getString(R.string.Common_OK), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
							}
						}).show();
					} else {
						Intent intent = new Intent(MainActivity.this, SOSActivity.class);
						intent.putExtra("GROUP_SN", mGroupSn);
						startActivity(intent);
					}

					return true;
				}
				return false;
			}
		});

		ImageView btn_map_type_normal = (ImageView) findViewById(R.id.btn_map_type_normal);
		btn_map_type_normal.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					((ImageView) v).setColorFilter(Color.parseColor("#30000000"));
					return true;
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					((ImageView) v).setColorFilter(Color.parseColor("#00000000"));
					// 1 is the normal map type and 2 the hybrid one; the choice isn't stored here.
					setMapType(1);
					return true;
				}
				return false;
			}
		});

		ImageView btn_map_type_hybride = (ImageView) findViewById(R.id.btn_map_type_hybride);
		btn_map_type_hybride.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					((ImageView) v).setColorFilter(Color.parseColor("#30000000"));
					return true;
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					((ImageView) v).setColorFilter(Color.parseColor("#00000000"));
					setMapType(2);
					return true;
				}
				return false;
			}
		});
		
		ImageView btn_heart_charge = (ImageView) findViewById(R.id.btn_heart_charge);
		btn_heart_charge.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					((ImageView) v).setColorFilter(Color.parseColor("#30000000"));
					return true;
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					((ImageView) v).setColorFilter(Color.parseColor("#00000000"));
					// Opens the shop directly on its charge menu.
					Intent intent = new Intent(MainActivity.this, ShopActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("MENU", "CHARGE_DO");
					startActivity(intent);
					return true;
				}
				return false;
			}
		});

		TextView btn_location_history = (TextView) findViewById(R.id.btn_location_history);
		btn_location_history.setClickable(true);
		btn_location_history.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Purchase is offered only when the member has exactly the server's default
				// history length.
				if (mMemberInfo.LocationDays == Common.SERVER_SETTINGS.LOCATION_DAYS_DEFAULT) {
					PopupUtil.displayPopupBuyExpandLocationHistoryItem(MainActivity.this, "ADD", 0, mGroupSn, mUsn);
				}
			}
		});
	}

	public void setProgressIcon(boolean is_progress) {
		ProgressBar icon_progress = (ProgressBar) findViewById(R.id.icon_progress);
		if (is_progress) {
			icon_progress.setVisibility(View.VISIBLE);
		} else {
			icon_progress.setVisibility(View.GONE);
		}

	}

	public void goHome() {
		// Re-enables realtime listening and stops the camera move below from hiding the member
		// menu.
		mRealtimeLocationListen = true;
		mMenuOn = true;
		
		// With more than one member the group view is shown with the user selected; otherwise the
		// user's own location is shown.
		if (mGroupInfo != null && mGroupInfo.FamilyList.size() > 1) {
			refreshMemberInfo();
			
			mGroupInfo = ApiComm.getGroupInfo(mGroupSn);
			mUsn = Auth.getUsn(this);
			mMemberInfo = Auth.getMyInfo(this);

			setMemberBar();
			setMemberInfo();

			setLocationBar(mUsn, 0, 0);
			setFamilyLocation(false, true, true);

			// The group location request is throttled per group: it runs only when
			// LOCATION_MIN_TIME ms have passed since the time RequestLocationGroupAsyncTask last
			// stored.
			long last_request_time = mPref.getLong("LAST_REQUEST_GROUP_LOCATION_TIME_" + mGroupSn, 0);
			if (new Date().getTime() - last_request_time > Common.SERVER_SETTINGS.LOCATION_MIN_TIME) {
				setProgressIcon(true);

				RequestLocationGroupAsyncTask async = new RequestLocationGroupAsyncTask();
				async.execute();
			}
		} else {
			MapSystem.setMapClear(this, mMapInfo);
			setMemberBar();
			setMemberInfo();
			setLocationBar(mUsn, 0, 0);

			setMenuMode(MENU_MODE_ME);
			setMyLocation();
		}
		
		RelativeLayout menu_home = (RelativeLayout) findViewById(R.id.btn_go_home);
		menu_home.setEnabled(true);
	}

	public void setMyLocation() {
		// Draws the server's last known position at once; when there is none a progress dialog
		// stays up until a MyLocationAsyncTask run in ME mode dismisses it.
		LocationInfo location = ApiComm.getMyLocation(this, Auth.getUsn(this));

		if (location == null) {
			mProgressDialog = ProgressDialog.show(this, getString(R.string.Common_Alert), getString(R.string.MainActivity_25));
			mProgressDialog.setCancelable(true);
		} else {
			String snippet = MapSystem.getInfoWindowSnippet(this, 2, location.InDate, location.OutDate, mMemberInfo.Profile, Auth.getPinCode(), mMemberInfo.DeviceStatus, mMemberInfo.LocationStatus, location.Accuracy, location.Latitude, location.Longtitude);
			String title = Auth.getName(this) + "(V" + Auth.getMyInfo(this).Version + ")";
			if (Auth.getMyInfo(this).LocationRealtime) {
				title += " - " + getString(R.string.famy_string_0020);
			}
			
			LatLng latLng = new LatLng(location.Latitude, location.Longtitude);
			MapSystem.addCircle(mMapInfo, latLng, location.Accuracy);
			MapSystem.moveThere(MainActivity.this, mMapInfo, location.Latitude, location.Longtitude, location.Accuracy, mMemberInfo.ImgMarker, title, snippet, true, false, true, mMemberInfo.MarkerIndex);
		}

		// Every call starts a new polling task whose result redraws the user's position with a
		// fresh fix.
		mMyLocationAsyncTask = new MyLocationAsyncTask();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			mMyLocationAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			mMyLocationAsyncTask.execute();
		}
	}

	public void setMapType(int map_type) {
		// Both buttons are reset first, then only the chosen type is highlighted; any value other
		// than 2 highlights the normal button.
		MapSystem.setMapType(this, mMapInfo, map_type);

		ImageView btn_map_type_normal = (ImageView) findViewById(R.id.btn_map_type_normal);
		ImageView btn_map_type_hybride = (ImageView) findViewById(R.id.btn_map_type_hybride);

		btn_map_type_normal.setImageResource(R.drawable.btn_map_type_normal);
		btn_map_type_hybride.setImageResource(R.drawable.btn_map_type_hybride);

		if (map_type == 1) {
			btn_map_type_normal.setImageResource(R.drawable.btn_map_type_normal_on);
		} else if (map_type == 2) {
			btn_map_type_hybride.setImageResource(R.drawable.btn_map_type_hybride_on);
		} else {
			btn_map_type_normal.setImageResource(R.drawable.btn_map_type_normal_on);
		}
	}

	/* Baidu 알람 초기화 */
	public void initBaiduPushMessage() {
		// Starts Baidu push with the API key from the manifest meta-data and installs a custom
		// notification layout found by resource name as builder id 1.
		Resources resource = this.getResources();
		String pkgName = this.getPackageName();

		CommonUtil.setLog("Start Baidu Push Service : " + BaiduUtils.getMetaValue(this, "com.baidu.lbsapi.API_KEY"));

		PushManager.startWork(getApplicationContext(), 0, BaiduUtils.getMetaValue(this, "com.baidu.lbsapi.API_KEY"));
		CustomPushNotificationBuilder cBuilder = new CustomPushNotificationBuilder(getApplicationContext(), resource.getIdentifier("notification_custom_builder", "layout", pkgName), resource.getIdentifier("notification_icon", "id", pkgName), resource.getIdentifier("notification_title", "id", pkgName), resource.getIdentifier("notification_text", "id", pkgName));
		cBuilder.setNotificationFlags(Notification.FLAG_AUTO_CANCEL);
		cBuilder.setNotificationDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);
		cBuilder.setStatusbarIcon(this.getApplicationInfo().icon);
		cBuilder.setLayoutDrawable(resource.getIdentifier("simple_notification_icon", "drawable", pkgName));
		// 推送高级设置，通知栏样式设置为下面的ID
		PushManager.setNotificationBuilder(this, 1, cBuilder);
	}

	/*********** Group Bar ***************************************************************************************************************/
	public void setGroupSelectMenu(int group_index) {

		// Builds parallel arrays indexed like mFamilyGroup for the selector dialog; the selected
		// index comes back as CHECKED with request code 3002.
		String[] select_list = new String[mFamilyGroup.size()];
		int[] group_sn_list = new int[mFamilyGroup.size()];
		long[] valid_group_list = new long[mFamilyGroup.size()];
		long[] valid_member_list = new long[mFamilyGroup.size()];

		for (int i = 0; i < mFamilyGroup.size(); i++) {
			select_list[i] = mFamilyGroup.get(i).GroupName;
			group_sn_list[i] = mFamilyGroup.get(i).GroupSn;
			valid_group_list[i] = mFamilyGroup.get(i).ValidDate;

			// A member ValidDate stays 0 for groups that don't list the user.
			for (int j = 0; j < mFamilyGroup.get(i).FamilyList.size(); j++) {
				if (mFamilyGroup.get(i).FamilyList.get(j).Usn == Auth.getUsn(this)) {
					valid_member_list[i] = mFamilyGroup.get(i).FamilyList.get(j).ValidDate;
				}
			}
		}

		ImageView menu_group_select = (ImageView) findViewById(R.id.group_select);
		// The listener is replaced on every call, capturing the arrays and index built in this
		// call.
		menu_group_select.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					((ImageView) v).setColorFilter(Color.parseColor("#30000000"));
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					((ImageView) v).setColorFilter(Color.parseColor("#00000000"));

					if (mGroupInfo == null) {
						new AlertDialog.Builder(MainActivity.this).setTitle(getString(R.string.Common_Alert)).setMessage(getString(R.string.MainActivity_43)).setPositiveButton(getString(R.string.Common_OK), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
							}
						}).show();
					} else {
						Intent intent = new Intent(MainActivity.this, SelectorDialog.class);
						intent.putExtra("CHECKED", group_index);
						intent.putExtra("OPTION", select_list);
						intent.putExtra("OPTION_GROUP_SN", group_sn_list);
						intent.putExtra("OPTION_VALID_GROUP", valid_group_list);
						intent.putExtra("OPTION_VALID_MEMBER", valid_member_list);
						intent.putExtra("TITLE", getString(R.string.MainActivity_50));
						intent.putExtra("TYPE", "GROUP");
						startActivityForResult(intent, 3002);
					}
				}

				// Every touch is consumed, so the button receives the whole gesture.
				return true;
			}
		});
	}

	public void setMenuMode(int menu_mode) {
		// Besides the highlight, the history button shows only in path mode for another member's
		// path.
		mMenuMode = menu_mode;
		RelativeLayout menu_full_path = (RelativeLayout) findViewById(R.id.menu_full_path);
		TextView btn_location_history = (TextView) findViewById(R.id.btn_location_history);

		if (mMenuMode == MENU_MODE_PATH) {
			menu_full_path.setBackgroundResource(R.drawable.button_member_menu_on);

			if (mUsn == Auth.getUsn(this)) {
				btn_location_history.setVisibility(View.GONE);
			} else {
				btn_location_history.setVisibility(View.VISIBLE);
			}
		} else {
			menu_full_path.setBackgroundResource(R.drawable.button_member_menu_off);
			btn_location_history.setVisibility(View.GONE);
		}
	}

	public void refreshMemberInfo() {
		Date today = new Date();
		long last_request_date = mPref.getLong("LAST_REQUEST_MEMBER_INFO", 0);

		// Groups are fetched again only when more than MEMBER_INFO_REFRESH_MIN_TIME ms passed
		// since LAST_REQUEST_MEMBER_INFO, which this method does not update.
		if ((today.getTime() - Common.SERVER_SETTINGS.MEMBER_INFO_REFRESH_MIN_TIME) > last_request_date) {
			ApiComm.setMyFamilyGroup(this);
			CommonUtil.setLog("Refresh member info...");
		} else {
			CommonUtil.setLog("Reuse member info...");
		}
	}

	public void setLocationModeSelect() {
		// Keeps the previous mode when there is no group.
		if (mGroupInfo != null) {
			mModeSelect = mGroupInfo.Mode;
		}

		RelativeLayout menu_location_mode = (RelativeLayout) findViewById(R.id.menu_location_mode);
		menu_location_mode.setClickable(true);
		menu_location_mode.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Only the user's own entry can change the location mode.
				if (mUsn == Auth.getUsn(MainActivity.this)) {
					if (mGroupInfo == null) {
						new AlertDialog.Builder(MainActivity.this).setTitle(getString(R.string.Common_Alert)).setMessage(getString(R.string.MainActivity_43)).setPositiveButton(getString(R.string.Common_OK), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
							}
						}).show();
					} else {
						// Premium users get 7 protection days in the first mode description,
						// others 1.
						int protection_day = 1;
						if (Auth.getPremium(MainActivity.this)) {
							protection_day = 7;
						}

						String[] mode_items = { getString(Common.LOCATION_MODE_ITEMS_FULL[0]), getString(Common.LOCATION_MODE_ITEMS_FULL[1]), getString(Common.LOCATION_MODE_ITEMS_FULL[2]), getString(Common.LOCATION_MODE_ITEMS_FULL[3]) };
						String[] mode_desc_items = { getString(Common.LOCATION_MODE_ITEMS_DESC[0], protection_day), getString(Common.LOCATION_MODE_ITEMS_DESC[1]), getString(Common.LOCATION_MODE_ITEMS_DESC[2]), getString(Common.LOCATION_MODE_ITEMS_DESC[3]) };

						Intent intent = new Intent(MainActivity.this, SelectorDialog.class);
						intent.putExtra("CHECKED", mModeSelect);
						intent.putExtra("OPTION", mode_items);
						intent.putExtra("OPTION_DESC", mode_desc_items);
						intent.putExtra("TITLE", getString(R.string.MainActivity_78));
						intent.putExtra("TYPE", "LOCATION_MODE");
						startActivityForResult(intent, 3001);
					}

				}
			}
		});
	}

	public void checkGroupValid() {
		// When the selected group or the user's membership in it has ValidDate 0, selection falls
		// back to index 0 and is saved; mFamilyGroup must then be non-empty.
		if (mGroupInfo != null) {
			long member_valid = 0;
			for (int i = 0; i < mGroupInfo.FamilyList.size(); i++) {
				if (Auth.getUsn(this) == mGroupInfo.FamilyList.get(i).Usn) {
					member_valid = mGroupInfo.FamilyList.get(i).ValidDate;
				}
			}

			if (mGroupInfo.ValidDate == 0 || member_valid == 0) {
				mPrefGroupSelect = 0;
				mPrefEdit.putInt("SETTING_GROUP_SELECT", mPrefGroupSelect);
				mPrefEdit.commit();

				mGroupSn = mFamilyGroup.get(mPrefGroupSelect).GroupSn;
				mGroupInfo = mFamilyGroup.get(mPrefGroupSelect);

				for (int i = 0; i < mGroupInfo.FamilyList.size(); i++) {
					if (Auth.getUsn(this) == mGroupInfo.FamilyList.get(i).Usn) {
						member_valid = mGroupInfo.FamilyList.get(i).ValidDate;
					}
				}

				// When the user isn't valid in the first group either, a non-cancelable dialog
				// leads to the family screen.
				if (member_valid == 0) {
					new AlertDialog.Builder(MainActivity.this).setCancelable(false).setTitle(getString(R.string.Common_Alert)).setMessage(getString(R.string.item_shop_50)).setPositiveButton(getString(R.string.MainActivity_56), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent(MainActivity.this, FamilyActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
							startActivity(intent);
						}
					}).show();
				}
			}
		}
	}

	public void setGroupSelect(int group_index) {
		// An out-of-range index falls back to 0: with 2 groups a stored index of 5 selects the
		// first group.
		if (mFamilyGroup.size() != 0) {
			if (group_index >= mFamilyGroup.size()) {
				group_index = 0;
			}

			mGroupSn = mFamilyGroup.get(group_index).GroupSn;
			mGroupInfo = mFamilyGroup.get(group_index);

			// checkGroupValid may replace the group chosen above with the first one.
			checkGroupValid();

			TextView text_group_select = (TextView) findViewById(R.id.text_group_select);
			ImageView new_group_chatting = (ImageView) findViewById(R.id.new_group_chatting);

			text_group_select.setText(mGroupInfo.GroupName);

			if (mGroupInfo.NewMessage > 0) {
				new_group_chatting.setVisibility(View.VISIBLE);
			} else {
				new_group_chatting.setVisibility(View.GONE);
			}

			int[] arr_usn = new int[mGroupInfo.FamilyList.size()];
			for (int i = 0; i < mGroupInfo.FamilyList.size(); i++) {
				arr_usn[i] = mGroupInfo.FamilyList.get(i).Usn;
			}

			// Selecting a group always shows the user's own entry first.
			mUsn = Auth.getUsn(this);
			mMemberInfo = Auth.getMyInfo(this);

			setGroupSelectMenu(group_index);
			setLocationModeSelect();

		} else {
			mGroupSn = 0;
			mGroupInfo = null;

			TextView text_group_select = (TextView) findViewById(R.id.text_group_select);
			ImageView new_group_chatting = (ImageView) findViewById(R.id.new_group_chatting);

			text_group_select.setText(getString(R.string.MainActivity_51));
			new_group_chatting.setVisibility(View.GONE);

			group_index = 0;
			mUsn = Auth.getUsn(this);
			mMemberInfo = Auth.getMyInfo(this);

			setGroupSelectMenu(group_index);
			setLocationModeSelect();
		}

		// The index is stored even when there are no groups, in which case it is 0.
		mPrefGroupSelect = group_index;

		mPrefEdit.putInt("SETTING_GROUP_SELECT", group_index);
		mPrefEdit.commit();

		// goHome draws the selected group or the user's own location.
		goHome();

		// Counts members with location off and with device off; with two location-off and one
		// device-off member both dialogs appear.
		int count_zzz = 0;
		int count_off = 0;

		if (mGroupInfo != null) {
			for (int i = 0; i < mGroupInfo.FamilyList.size(); i++) {
				if (!mGroupInfo.FamilyList.get(i).LocationStatus) {
					count_zzz++;
				}

				if (!mGroupInfo.FamilyList.get(i).DeviceStatus) {
					count_off++;
				}
			}
		}

		CommonUtil.setLog("count : " + count_zzz + "/" + count_off);

		// The location-off dialog appears only when more members have location off than device
		// off.
		if (count_zzz > count_off) {
			new AlertDialog.Builder(this).setTitle(getString(R.string.Common_Alert)).setMessage(getString(R.string.famy_string_0082)).setPositiveButton(getString(R.string.Common_OK), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			}).setNegativeButton(getString(R.string.famy_string_0084), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// For the ko-KR language code the secondary button opens a web page, otherwise
					// the system location settings.
					if (Auth.getLanguageCode(MainActivity.this).equals("ko-KR")) {
						String url_intro = "http://blog.example/intro";
						Uri uri = Uri.parse(url_intro);
						Intent intent_intro = new Intent(Intent.ACTION_VIEW, uri);
						startActivity(intent_intro);
					} else {
						Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
						startActivity(intent);
					}
				}
			}).show();
		}

		if (count_off > 0) {
			new AlertDialog.Builder(this).setTitle(getString(R.string.Common_Alert)).setMessage(getString(R.string.famy_string_0083)).setPositiveButton(getString(R.string.Common_OK), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			}).show();
		}
	}

	public void setGroupSelect(int group_sn, int usn) {
		// Selects a specific group and member without calling goHome; the member falls back to the
		// user when getMemberInfo returns null.
		if (mFamilyGroup.size() == 0) {
			mGroupSn = 0;
			mGroupInfo = null;

		} else {
			mGroupSn = group_sn;
			// A serial that getGroupInfo doesn't find leaves mGroupInfo null, and the screen isn't
			// updated.
			mGroupInfo = ApiComm.getGroupInfo(group_sn);
			checkGroupValid();
		}

		if (mGroupInfo != null) {
			TextView text_group_select = (TextView) findViewById(R.id.text_group_select);
			text_group_select.setText(mGroupInfo.GroupName);

			ImageView new_group_chatting = (ImageView) findViewById(R.id.new_group_chatting);
			if (mGroupInfo.NewMessage > 0) {
				new_group_chatting.setVisibility(View.VISIBLE);
			} else {
				new_group_chatting.setVisibility(View.GONE);
			}

			mUsn = usn;
			mMemberInfo = ApiComm.getMemberInfo(this, true, group_sn, usn);

			if (mMemberInfo == null) {
				mUsn = Auth.getUsn(this);
				mMemberInfo = Auth.getMyInfo(this);
			}

			// The stored index is recomputed from the group serial so the selector dialog checks
			// the right entry.
			mPrefGroupSelect = ApiComm.getGroupIndex(mGroupSn);

			mPrefEdit.putInt("SETTING_GROUP_SELECT", mPrefGroupSelect);
			mPrefEdit.commit();

			setGroupSelectMenu(mPrefGroupSelect);
			setMemberBar();
			setMemberInfo();
			setLocationBar(mUsn, 0, 0);

			setLocationModeSelect();

			/* Clear All Member Location */
			MapSystem.setMapClear(this, mMapInfo);

			// Draws the chosen member's server-side last position and copies it into the cached
			// group lists.
			LocationInfo my_location = ApiComm.getMyLocation(this, mUsn);
			if (my_location != null) {
				setFamilyLocationUpdate(mUsn, my_location.Latitude, my_location.Longtitude, my_location.InDate);

				String snippet = MapSystem.getInfoWindowSnippet(this, 2, my_location.InDate, my_location.OutDate, mMemberInfo.Profile, null, mMemberInfo.DeviceStatus, mMemberInfo.LocationStatus, my_location.Accuracy, my_location.Latitude, my_location.Longtitude);
				LatLng latLng = new LatLng(my_location.Latitude, my_location.Longtitude);

				MapSystem.addCircle(mMapInfo, latLng, my_location.Accuracy);
				MapSystem.moveThere(this, mMapInfo, my_location.Latitude, my_location.Longtitude, my_location.Accuracy, mMemberInfo.ImgMarker, mMemberInfo.Name, snippet, true, false, true, mMemberInfo.MarkerIndex);
			}
		}
	}

	public static void setFamilyLocationUpdate(int usn, double latitude, double longitude, Long location_date) {
		// Updates the cached last position of every entry with this user serial across all groups,
		// with the out date set to now.
		Long out_date = new Date().getTime();
		for (int i = 0; i < mFamilyGroup.size(); i++) {
			for (int j = 0; j < mFamilyGroup.get(i).FamilyList.size(); j++) {
				if (mFamilyGroup.get(i).FamilyList.get(j).Usn == usn) {
					mFamilyGroup.get(i).FamilyList.get(j).LastLatitude = latitude;
					mFamilyGroup.get(i).FamilyList.get(j).LastLongitude = longitude;
					mFamilyGroup.get(i).FamilyList.get(j).LastLocationInDate = location_date;
					mFamilyGroup.get(i).FamilyList.get(j).LastLocationOutDate = out_date;
				}
			}
		}
	}

	/********************************************************************************************************************************/
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only ACTION_DOWN of the back key is handled here; every other event goes to the default
		// dispatch.
		boolean result = true;

		// Back first closes an open member menu; only with the menu hidden does it ask whether to
		// quit.
		if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {

			if (mMenuMember.getVisibility() == View.VISIBLE) {
				setMemberMenu(false);
			} else {
				new AlertDialog.Builder(this).setTitle(getString(R.string.MainActivity_53)).setMessage(getString(R.string.MainActivity_54)).setPositiveButton(getString(R.string.Common_Yes), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

						Editor edit = mPref.edit();
						edit.putInt("SETTING_CUR_MENU", 0);
						edit.putInt("SETTING_CUR_USN", 0);
						// The map center is stored as floats, so coordinates keep about seven
						// significant digits.
						edit.putFloat("LAST_LOCATION_LATITUDE", (float) MapSystem.mLastMapLocationLatitude);
						edit.putFloat("LAST_LOCATION_LONGITUDE", (float) MapSystem.mLastMapLocationLongitude);
						edit.commit();

						if (mRegisterTask != null) {
							mRegisterTask.cancel(true);
						}

						finish();
					}
				}).setNegativeButton(getString(R.string.Common_No), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				}).show();
			}

		} else {
			result = super.dispatchKeyEvent(event);
		}

		return result;
	}

	/********************************************************************************************************************************/
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Code 2004 returns from chat; an ACTION other than "NONE" for the current group selects
		// the returned member and replays the matching menu tap.
		if (requestCode == 2004) {

			if (resultCode == Activity.RESULT_OK) {
				int group_sn = data.getIntExtra("GROUP_SN", 0);
				int usn = data.getIntExtra("USN", 0);
				String action = data.getStringExtra("ACTION");

				// A result for another group only resets the unread counts below.
				if (group_sn == mGroupSn && !action.equals("NONE")) {

					mUsn = usn;
					for (int i = 0; i < mGroupInfo.FamilyList.size(); i++) {
						if (usn == mGroupInfo.FamilyList.get(i).Usn) {
							mMemberInfo = mGroupInfo.FamilyList.get(i);
						}
					}
					setMemberInfo();

					setLocationBar(mUsn, 0, 0);
					MapSystem.setMapClear(this, mMapInfo);

					RelativeLayout menu_chatting = (RelativeLayout) findViewById(R.id.menu_chatting);
					RelativeLayout menu_request_location = (RelativeLayout) findViewById(R.id.menu_request_location);
					RelativeLayout menu_full_path = (RelativeLayout) findViewById(R.id.menu_full_path);
					RelativeLayout menu_silent_call = (RelativeLayout) findViewById(R.id.menu_silent_call);
					
					if (action.equals("GET_LOCATION")) {
						menu_request_location.performClick();
					} else if (action.equals("GET_FULL_LOCATION")) {
						menu_full_path.performClick();
					} else if (action.equals("MEMBER_CHATTING")) {
						menu_chatting.performClick();
					} else if (action.equals("SILENT_CALL")) {
						menu_silent_call.performClick();
					}
				}

				// The unread count of the chat that was open is reset: member 0 for the group
				// chat, the shown member for a member chat.
				if (mOnChatting == 1) {
					ApiComm.resetNewMessageCount(this, 0, mGroupSn, 0);
				} else if (mOnChatting == 2) {
					ApiComm.resetNewMessageCount(this, 0, mGroupSn, mUsn);
				}
				mOnChatting = 0;

			}
		} else if (requestCode == 3001) {

			// Code 3001 returns from the location mode selector; an unchanged choice does nothing.
			if (resultCode == Activity.RESULT_OK) {
				int position = data.getIntExtra("CHECKED", 0);

				if (mModeSelect != position) {
					mModeSelect = position;
					mProgressDialog = ProgressDialog.show(this, getString(R.string.Common_Alert), getString(R.string.location_mode_change_progress));
					mProgressDialog.setCancelable(true);

					LocationModeChangeAsyncTask location = new LocationModeChangeAsyncTask();
					location.execute();
				}
			}
		} else if (requestCode == 3002) {
			if (resultCode == Activity.RESULT_OK) {
				mMenuOn = true;
				int position = data.getIntExtra("CHECKED", 0);

				// Code 3002 returns from the group selector; picking the current index does not
				// reload.
				if (mPrefGroupSelect != position) {
					setGroupSelect(position);
				}
			}
		}
	}

	private void setMemberInfo() {
		// Group mode always shows the menu; otherwise tapping the member shown last toggles it and
		// a different member opens it.
		CommonUtil.setLog("mMenuMode : " + mMenuMode + "/1");
		mMenuOn = true;
		mRealtimeLocationListen = true;

		if (mMenuMode == MENU_MODE_GROUP) {
			setMemberMenu(true);
		} else {
			if (mPrevUsn == mUsn) {
				if (mMenuMember.getVisibility() == View.VISIBLE) {
					setMemberMenu(false);
				} else {
					setMemberMenu(true);
				}
			} else {
				setMemberMenu(true);
			}
		}

		TextView member_location_mode = (TextView) findViewById(R.id.member_location_mode);

		// Falls back to the user's own info when no member is set.
		if (mMemberInfo == null) {
			mMemberInfo = Auth.getMyInfo(this);
		}

		if (mGroupInfo == null) {
			member_location_mode.setText("--");
		} else {
			int mode = 0;

			// For the user the mode comes from the group entry in mFamilyGroup; for others from
			// the member's own Mode, then indexes LOCATION_MODE_ITEMS_SHORT.
			if (Auth.getUsn(this) == mMemberInfo.Usn) {

				for (int i = 0; i < mFamilyGroup.size(); i++) {
					if (mFamilyGroup.get(i).GroupSn == mGroupSn) {
						mode = mFamilyGroup.get(i).Mode;
						break;
					}
				}

			} else {
				mode = mMemberInfo.Mode;
			}

			member_location_mode.setText(getString(Common.LOCATION_MODE_ITEMS_SHORT[mode]));
		}

		RelativeLayout menu_location_mode = (RelativeLayout) findViewById(R.id.menu_location_mode);
		RelativeLayout menu_chatting = (RelativeLayout) findViewById(R.id.menu_chatting);
		RelativeLayout menu_request_location = (RelativeLayout) findViewById(R.id.menu_request_location);
		RelativeLayout menu_full_path = (RelativeLayout) findViewById(R.id.menu_full_path);
		RelativeLayout menu_notify_location = (RelativeLayout) findViewById(R.id.menu_notify_location);
		RelativeLayout menu_silent_call = (RelativeLayout) findViewById(R.id.menu_silent_call);
		RelativeLayout menu_realtime_location = (RelativeLayout) findViewById(R.id.menu_realtime_location);
		RelativeLayout menu_profile = (RelativeLayout) findViewById(R.id.menu_profile);
		RelativeLayout menu_add_family = (RelativeLayout) findViewById(R.id.menu_add_family);
		RelativeLayout menu_recommend = (RelativeLayout) findViewById(R.id.menu_recommend);
		RelativeLayout menu_location_revise = (RelativeLayout) findViewById(R.id.menu_location_revise);
		ImageView new_message = (ImageView) findViewById(R.id.new_member_chatting);
		TextView btn_location_history = (TextView) findViewById(R.id.btn_location_history);

		// All optional buttons are reset first so the branches below only switch on what applies
		// to the member shown.
		menu_silent_call.setVisibility(View.GONE);
		menu_location_revise.setVisibility(View.GONE);
		btn_location_history.setVisibility(View.GONE);
		menu_full_path.setBackgroundResource(R.drawable.button_member_menu_off);
		menu_profile.setBackgroundResource(R.drawable.button_member_menu_off);
		menu_add_family.setBackgroundResource(R.drawable.button_member_menu_off);
		menu_recommend.setBackgroundResource(R.drawable.button_member_menu_off);
		menu_location_revise.setBackgroundResource(R.drawable.button_member_menu_off);
		
		CommonUtil.setLog("setMemberInfo auth realtime : " + Auth.getMyInfo(this).LocationRealtime);

		if (mUsn == Auth.getUsn(this)) {
			menu_chatting.setVisibility(View.GONE);
			menu_request_location.setVisibility(View.GONE);
			menu_notify_location.setVisibility(View.GONE);
			menu_profile.setVisibility(View.VISIBLE);
			menu_add_family.setVisibility(View.VISIBLE);
			menu_recommend.setVisibility(View.VISIBLE);

			menu_location_mode.setBackgroundResource(R.drawable.button_member_menu_on_navy);
			
			if (Auth.getMyInfo(this).LocationRealtime) {
				menu_realtime_location.setBackgroundResource(R.drawable.button_member_menu_on);
			} else {
				menu_realtime_location.setBackgroundResource(R.drawable.button_member_menu_off);
			}

			// Clears LocationDays on the user's own info object itself, not on a copy.
			mMemberInfo.LocationDays = 0;
			btn_location_history.setText("");

			if (Auth.getIsSuper(this)) {
				menu_location_revise.setVisibility(View.VISIBLE);
			}
		} else {
			if (mMemberInfo.NewMessage > 0) {
				new_message.setVisibility(View.VISIBLE);
			} else {
				new_message.setVisibility(View.GONE);
			}

			menu_chatting.setVisibility(View.VISIBLE);
			menu_request_location.setVisibility(View.VISIBLE);
			menu_notify_location.setVisibility(View.VISIBLE);
			menu_profile.setVisibility(View.GONE);
			menu_add_family.setVisibility(View.GONE);
			menu_recommend.setVisibility(View.GONE);

			menu_location_mode.setBackgroundResource(R.drawable.button_member_menu_off);
			menu_chatting.setBackgroundResource(R.drawable.button_member_menu_off);
			menu_request_location.setBackgroundResource(R.drawable.button_member_menu_off);
	
			// The auto-notify item decides both the button background and mNotifyLocation used by
			// its click handler.
			InventoryInfo inventory = ApiComm.getInventoryInfo(this, "FUNC_AUTO_NOTIFY_LOCATION", mGroupSn, mUsn);
			if (inventory == null) {
				menu_notify_location.setBackgroundResource(R.drawable.button_member_menu_off);
				mNotifyLocation = 0;
			} else {
				menu_notify_location.setBackgroundResource(R.drawable.button_member_menu_on);
				mNotifyLocation = inventory.BuySn;
			}

			// An extended history shows its expiry date in yellow, otherwise the default text in
			// white.
			if (mMemberInfo.LocationDays > Common.SERVER_SETTINGS.LOCATION_DAYS_DEFAULT) {
				inventory = ApiComm.getInventoryInfo(this, "FUNC_EXPAND_LOCATION_HISTORY", mGroupSn, mUsn);

				btn_location_history.setText(getString(R.string.famy_string_0007, CommonUtil.setDateToDisp(this, inventory.ValidDate, 7)));
				btn_location_history.setTextColor(Color.parseColor("#fff836"));
			} else {
				btn_location_history.setText(getString(R.string.famy_string_0006));
				btn_location_history.setTextColor(Color.parseColor("#ffffff"));
			}

			if (mMemberInfo.LocationRealtime) {
				menu_realtime_location.setBackgroundResource(R.drawable.button_member_menu_on);
			} else {
				menu_realtime_location.setBackgroundResource(R.drawable.button_member_menu_off);
			}

			// Super users see silent call, highlighted only for members in Mode 0.
			if (Auth.getIsSuper(this)) {
				menu_silent_call.setVisibility(View.VISIBLE);

				if (mMemberInfo.Mode == 0) {
					menu_silent_call.setBackgroundResource(R.drawable.button_member_menu_on);
				} else {
					menu_silent_call.setBackgroundResource(R.drawable.button_member_menu_off);
				}
			}
		}

		// Recorded last so the next call can tell whether the same member was tapped again.
		mPrevUsn = mUsn;
	}

	private void setMemberBar() {
		// Rebuilds the member bar with the user first, then other confirmed members; with no group
		// only the user appears.
		if (mGroupInfo != null) {
			ArrayList<MemberInfo> arrMemberList = new ArrayList<MemberInfo>();
			// The adapter keeps the empty list it is created with, so adds below fill that list
			// rather than the group's own list.
			mAdapterMember = new FamilyAdapter(this, R.layout.h_family_list, arrMemberList);
			mListMember.setAdapter(mAdapterMember);

			// A group whose Status isn't "C" contributes no members, leaving the bar empty.
			for (int i = 0; i < mFamilyGroup.size(); i++) {
				if (mGroupSn == mFamilyGroup.get(i).GroupSn) {
					if (mFamilyGroup.get(i).Status.equals("C")) {
						arrMemberList = mFamilyGroup.get(i).FamilyList;
					}
				}
			}

			// The adapter holds the same MemberInfo objects as mFamilyGroup, so the IsSelect flags
			// set here are visible to other code.
			for (int i = 0; i < arrMemberList.size(); i++) {
				if (Auth.getUsn(this) == arrMemberList.get(i).Usn) {
					arrMemberList.get(i).IsSelect = true;
					mAdapterMember.add(arrMemberList.get(i));
				}
			}

			for (int i = 0; i < arrMemberList.size(); i++) {
				if (Auth.getUsn(this) != arrMemberList.get(i).Usn && arrMemberList.get(i).Status.equals("C")) {
					arrMemberList.get(i).IsSelect = false;
					mAdapterMember.add(arrMemberList.get(i));
				}
			}
		} else {
			ArrayList<MemberInfo> arrMemberList = new ArrayList<MemberInfo>();
			mAdapterMember = new FamilyAdapter(this, R.layout.h_family_list, arrMemberList);
			mListMember.setAdapter(mAdapterMember);

			mAdapterMember.add(Auth.getMyInfo(this));
		}
	}

	private void setLocationBar(int usn, long location_date, int page) {
		// Rebuilds the history bar for one user, day and page; location_date 0 means now.
		mLocationPage = page;

		if (mAdapterLocation != null) {
			mAdapterLocation.clear();
		}

		ArrayList<LocationInfo> arrLocationList = new ArrayList<LocationInfo>();
		mAdapterLocation = new LocationAdapter(this, R.layout.h_location_list, arrLocationList);
		mListLocation.setAdapter(mAdapterLocation);

		if (location_date == 0) {
			location_date = new Date().getTime();
		}

		/* 한 페이지당 60개 */
		arrLocationList = ApiComm.getLocationInfo(this, usn, location_date, page * 60);
		// The page fetch starts at offset page × 60, so page 2 starts at entry 120; a PAGE_PREV
		// entry leads the list when page is above 0.
		if (page > 0) {
			LocationInfo info = new LocationInfo("PAGE_PREV", 0, 0, 0d, 0d, (float) 0.0, 0L, 0L, 0L);
			mAdapterLocation.add(info);
		}

		for (int i = 0; i < arrLocationList.size(); i++) {
			// An entry still open (OutDate 0) is given the current time as its end.
			if (arrLocationList.get(i).OutDate == 0) {
				arrLocationList.get(i).OutDate = new Date().getTime();
			}
			mAdapterLocation.add(arrLocationList.get(i));
		}

		// A full page of 60 adds PAGE_NEXT, even when the next page might be empty.
		if (arrLocationList.size() >= 60) {
			LocationInfo info = new LocationInfo("PAGE_NEXT", 99999999, 0, 0d, 0d, (float) 0.0, 0L, 0L, 0L);
			mAdapterLocation.add(info);
		}

		// Stored so the day buttons and page entries step from this day.
		mLocationDate = new Date(location_date);

		TextView btn_time_day = (TextView) findViewById(R.id.btn_time_day);
		btn_time_day.setText(CommonUtil.setDateToDisp(this, location_date, 7));
	}

	/* Group Location Update + Notify Location Request */
	private void setFamilyLocation(boolean is_message, boolean is_update, boolean is_move) {
		// Draws every eligible member of the group and fits the camera around them; with no group,
		// no members or no eligible positions it falls back to the user's own location.
		MapSystem.setMapClear(this, mMapInfo);

		if (mGroupInfo == null) {
			setMenuMode(MENU_MODE_ME);
			setMyLocation();
		} else {
			if (mGroupInfo.FamilyList.size() > 0) {
				setMenuMode(MENU_MODE_GROUP);

				mHelper = new InnerDBHelper(this);
				mDB = mHelper.getWritableDatabase();
				long reg_date = new Date().getTime();
				ArrayList<LatLng> location = new ArrayList<LatLng>();

				for (int i = 0; i < mGroupInfo.FamilyList.size(); i++) {
					// A member is drawn only with Status "C", a ValidDate and non-zero latitude
					// and longitude.
					if (mGroupInfo.FamilyList.get(i).Status.equals("C") && mGroupInfo.FamilyList.get(i).ValidDate != 0 && mGroupInfo.FamilyList.get(i).LastLatitude != 0.0 && mGroupInfo.FamilyList.get(i).LastLongitude != 0.0) {

						if (is_update) {
							/* 본인이 아닌 경우에만... */
							if (mGroupInfo.FamilyList.get(i).Usn != Auth.getUsn(this)) {
								// When is_update is set, other members in Mode 0 or 1 have their
								// cached position pushed to the server.
								if (mGroupInfo.FamilyList.get(i).Mode <= 1) {
									/* Update Server */
									Long in_date;
									// Mode 1 sends the last out date as the in date; Mode 0 sends
									// the last in date.
									if (mGroupInfo.FamilyList.get(i).Mode == 1) {
										/* 만일 정상모드라면 out 값으로... */
										in_date = mGroupInfo.FamilyList.get(i).LastLocationOutDate;
									} else {
										in_date = mGroupInfo.FamilyList.get(i).LastLocationInDate;
									}

									ApiComm.updateMemberLocation(this, mGroupInfo.FamilyList.get(i).LastAccuracy, mGroupSn, mGroupInfo.FamilyList.get(i).Usn, mGroupInfo.FamilyList.get(i).LastLatitude, mGroupInfo.FamilyList.get(i).LastLongitude, in_date, mGroupInfo.FamilyList.get(i).LastLocationOutDate, in_date);
								}
							}
						}


						if (mGroupInfo.FamilyList.get(i).LastLatitude != 0.0 && mGroupInfo.FamilyList.get(i).LastLongitude != 0.0) {
							String img_path = "";

							if (!mGroupInfo.FamilyList.get(i).ImgMarker.equals("")) {
								img_path = mGroupInfo.FamilyList.get(i).ImgMarker;
							}

							Long out_date = mGroupInfo.FamilyList.get(i).LastLocationOutDate;
							if (out_date.equals("") && mGroupInfo.FamilyList.get(i).Usn == Auth.getUsn(this)) {
								out_date = reg_date;
							}

							String snippet = MapSystem.getInfoWindowSnippet(this, 4, mGroupInfo.FamilyList.get(i).LastLocationInDate, out_date, mGroupInfo.FamilyList.get(i).Profile, null, mGroupInfo.FamilyList.get(i).DeviceStatus, mGroupInfo.FamilyList.get(i).LocationStatus, mGroupInfo.FamilyList.get(i).LastAccuracy, mGroupInfo.FamilyList.get(i).LastLatitude, mGroupInfo.FamilyList.get(i).LastLongitude);
							MapSystem.addMarker(this, mMapInfo, mGroupInfo.FamilyList.get(i).LastLatitude, mGroupInfo.FamilyList.get(i).LastLongitude, img_path, mGroupInfo.FamilyList.get(i).Name, snippet, false, false, false, mGroupInfo.FamilyList.get(i).MarkerIndex);

							location.add(new LatLng(mGroupInfo.FamilyList.get(i).LastLatitude, mGroupInfo.FamilyList.get(i).LastLongitude));
						}
					}
				}

				// The user's own cached position is passed as the reference to setScaledLocation;
				// the camera moves only when is_move is set and the center is not at 0.
				if (location.size() > 0) {
					LatLng my_location = new LatLng(Auth.getMyInfo(this).LastLatitude, Auth.getMyInfo(this).LastLongitude);
					ScaledLocation scale_loc = MapSystem.setScaledLocation(location, my_location);

					LatLng latLng = new LatLng(scale_loc.Latitude, scale_loc.Longitude);
					if (latLng.latitude != 0 && latLng.longitude != 0 && is_move) {
						MapSystem.moveCamera(mMapInfo, latLng, scale_loc.Scale);
						MapSystem.mLastMapLocationLatitude = latLng.latitude;
						MapSystem.mLastMapLocationLongitude = latLng.longitude;
					}

					// When is_message is set the group location request is sent in the background
					// after drawing.
					if (is_message) {
						GroupLocationNotifyAsyncTask req_location = new GroupLocationNotifyAsyncTask();
						req_location.execute();
					}
				} else {
					setMenuMode(MENU_MODE_ME);
					setMyLocation();
				}
			} else {
				setMenuMode(MENU_MODE_ME);
				setMyLocation();
			}
		}
	}

	public void setLocationConfirm() {
		// The user serial is passed under the key "Usn", in this casing.
		Intent intent = new Intent(this, LocationConfirmActivity.class);
		intent.putExtra("GROUP_SN", mGroupSn);
		intent.putExtra("Usn", mUsn);
		startActivity(intent);
	}

	public void setRequestFamilyConfirm(int group_sn) {
		// Nothing is shown when getRequestGroupInfo finds no pending group.
		final GroupInfo info = ApiComm.getRequestGroupInfo(group_sn);
		if (info != null) {
			// Accept joins the group, the neutral button leaves it, and the negative button just
			// closes.
			new AlertDialog.Builder(this).setTitle(getString(R.string.Common_Alert)).setMessage(getString(R.string.famy_string_0054, info.GroupName)).setPositiveButton(getString(R.string.ListAdapter_21), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					CommonMember.setGroupMemberAccept(MainActivity.this, info.GroupSn, 0, 0);
				}
			}).setNeutralButton(getString(R.string.ListAdapter_12), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					CommonMember.setGroupMemberOut(MainActivity.this, info);
				}
			}).setNegativeButton(getString(R.string.Common_Next), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
				}
			}).show();
		}
	}

	/********************************************************************************************************************************/
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = false;

		// Dispatches on the item's order value rather than its id; only order 100 is handled.
		switch (item.getOrder()) {
		case 100:
			Uri uri = Uri.parse("http://www.example");
			Intent it = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(it);

			result = true;
			break;
		default:
			break;
		}

		return result;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.activity_main, menu);
		return true;
	}

	/********************************************************************/
	private void startMyLocationService() {
		// Each service is started only when isServiceRunning doesn't report it by name.
		if (!CommonUtil.isServiceRunning(this, "com.vellario.android.famy.china.LocationService")) {
			startService(new Intent(this, LocationService.class));
		}

		// LocationBaidu is started when the service named MyLocationUpdater is not reported
		// running.
		if (!CommonUtil.isServiceRunning(this, "com.vellario.android.famy.china.MyLocationUpdater")) {
			startService(new Intent(this, LocationBaidu.class));
		}
	}
	
	private void checkNotNull(Object reference, String name) {
		if (reference == null) {
			throw new NullPointerException(getString(R.string.error_config, name));
		}
	}

	protected void onConfigurationChanged() {
		Configuration newConfig = null;
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Paired with activityStop in onStop for EasyTracker screen tracking.
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Saves the header data initFamilyInfo shows on the next start, then ends the process.
		mOnExec = false;

		if (mHandleMessageReceiver != null) {
			unregisterReceiver(mHandleMessageReceiver);
		}

		if (mGroupInfo != null) {
			mPrefEdit.putString("INIT_GROUP_NAME", mGroupInfo.GroupName);
			mPrefEdit.commit();
		}

		// Members are saved in bar order with only Name and ImgMarker; a JSONException skips just
		// that member.
		if (mAdapterMember != null && mAdapterMember.getCount() > 0) {
			JSONArray json_list = new JSONArray();
			for (int i = 0; i < mAdapterMember.getCount(); i++) {
				JSONObject info = new JSONObject();
				try {
					info.put("Name", mAdapterMember.getItem(i).Name);
					info.put("ImgMarker", mAdapterMember.getItem(i).ImgMarker);
					json_list.put(i, info);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			String init_member_list = json_list.toString();
			mPrefEdit.putString("INIT_MEMBER_LIST", init_member_list);
			mPrefEdit.commit();
		}

		// Exiting the process drops every static field, so the next launch starts from a fresh
		// onCreate.
		System.exit(0);
	}
	
	@Override
	protected void onStop() {
		super.onStop();

		mOnExec = false;
		CommonUtil.setLog("onStop........");

		// cancel(true) interrupts the polling sleep, and a cancelled task skips onPostExecute,
		// which ends the rescheduling chain.
		if (mMyLocationAsyncTask != null) {
			mMyLocationAsyncTask.cancel(true);
			LocationBaidu.stopLocationUpdate(this);
		}

		EasyTracker.getInstance(this).activityStop(this);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// onResume doesn't restart polling; it starts again from setMyLocation, the
		// request-location button or member selection.
		mOnExec = true;
	}

	@Override
	protected void onPause() {
		super.onPause();

		mOnExec = false;
		CommonUtil.setLog("onPause........");

		// Same stop as in onStop, so leaving the screen stops location updates even before onStop.
		if (mMyLocationAsyncTask != null) {
			mMyLocationAsyncTask.cancel(true);
			LocationBaidu.stopLocationUpdate(this);
		}

	}

	/********************************************************************************************************************************/
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	private class LocationModeChangeAsyncTask extends AsyncTask<Void, Void, String[]> {
		@Override
		protected String[] doInBackground(Void... params) {

			// Updates the cached mode in mFamilyGroup and mGroupInfo before sending it to the
			// server, from the background thread.
			for (int i = 0; i < mFamilyGroup.size(); i++) {
				if (mFamilyGroup.get(i).GroupSn == mGroupSn) {
					mFamilyGroup.get(i).Mode = mModeSelect;
				}
			}
			mGroupInfo.Mode = mModeSelect;

			ApiComm.setLocationMode(MainActivity.this, Auth.getUsn(MainActivity.this), Auth.getName(MainActivity.this), mGroupSn, mModeSelect);

			// Protection mode stays on while any group, this one included, is in Mode 0; with
			// modes [2, 0] it stays true.
			if (mModeSelect != 0) {
				/* 다른 그룹이 하나라도 0 모드이면 보호 모드 유지 */
				for (int i = 0; i < mFamilyGroup.size(); i++) {
					if (mFamilyGroup.get(i).Mode == 0) {
						mPrefEdit.putBoolean("SETTING_IS_PROTECTION_MODE", true);
						mPrefEdit.commit();
						return null;
					}
				}

				mPrefEdit.putBoolean("SETTING_IS_PROTECTION_MODE", false);
				mPrefEdit.commit();
			} else {
				mPrefEdit.putBoolean("SETTING_IS_PROTECTION_MODE", true);
				mPrefEdit.commit();
			}

			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {
			// Dismisses the mode-change dialog and updates the mode label only when the user's own
			// entry is shown.
			if (mProgressDialog != null) {
				mProgressDialog.dismiss();
			}

			if (Auth.getUsn(MainActivity.this) == mUsn) {
				TextView member_location_mode = (TextView) findViewById(R.id.member_location_mode);
				member_location_mode.setText(getString(Common.LOCATION_MODE_ITEMS_SHORT[mModeSelect]));
			}

			new AlertDialog.Builder(MainActivity.this).setTitle(getString(R.string.Common_Alert)).setMessage(getString(R.string.MainActivity_58, getString(Common.LOCATION_MODE_ITEMS_FULL[mModeSelect]))).setPositiveButton(getString(R.string.Common_OK), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {

				}
			}).show();

			super.onPostExecute(result);
		}
	}

	private class RequestLocationGroupAsyncTask extends AsyncTask<Void, Void, String[]> {
		@Override
		protected String[] doInBackground(Void... params) {
			// Requests locations for every valid member other than the user who is in Mode 0,
			// since the time stored per member; returned lists are saved.
			for (int i = 0; i < mGroupInfo.FamilyList.size(); i++) {
				if (mGroupInfo.FamilyList.get(i).ValidDate != 0 && mGroupInfo.FamilyList.get(i).Usn != Auth.getUsn(MainActivity.this) && mGroupInfo.FamilyList.get(i).Mode == 0) {
					long last_date = mPref.getLong("LAST_REQUEST_PROTECT_LOCATION_TIME_" + mGroupInfo.FamilyList.get(i).Usn, 0);
					LocationData ret = ApiComm.requestLocation(MainActivity.this, mGroupSn, Auth.getUsn(MainActivity.this), Auth.getName(MainActivity.this), mGroupInfo.FamilyList.get(i).Usn, "C", last_date, mGroupInfo.FamilyList.get(i).LocationDays);
					if (ret != null) {
						if (ret.LocationList.size() > 0) {
							ApiComm.updateMemberProtectionLocation(MainActivity.this, mGroupSn, mGroupInfo.FamilyList.get(i).Usn, ret.FromDate, ret.ToDate, ret.LocationList);
						}
					}
				}
			}

			// Stores the per-group time that goHome's throttle compares against.
			mPrefEdit.putLong("LAST_REQUEST_GROUP_LOCATION_TIME_" + mGroupInfo.GroupSn, new Date().getTime());
			mPrefEdit.commit();

			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {
			if (mProgressDialog != null) {
				mProgressDialog.dismiss();
			}

			// Re-enables realtime pushes once the group request is done.
			setProgressIcon(false);
			/** family group listener. **/
			mRealtimeLocationListen = true;

			super.onPostExecute(result);
		}
	}

	private class GroupLocationNotifyAsyncTask extends AsyncTask<Void, Void, String[]> {
		@Override
		protected String[] doInBackground(Void... params) {

			String result = "";

			// Sends the group location request; the empty result string isn't read afterwards.
			ApiComm.requestGroupLocation(MainActivity.this, mGroupInfo.GroupSn, mGroupInfo.GroupName, Auth.getUsn(MainActivity.this), Auth.getName(MainActivity.this), result);

			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {
			super.onPostExecute(result);
		}
	}

	private class RequestLocationAsyncTask extends AsyncTask<Void, Void, String[]> {
		@Override
		protected String[] doInBackground(Void... params) {
			// Only waits 500 ms in the background; the request itself runs in onPostExecute on the
			// UI thread.
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
			}

			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {
			String ret_msg;
			// Asks for the shown member's location since the time stored for that member, with the
			// member's history length.
			long last_date = mPref.getLong("LAST_REQUEST_PROTECT_LOCATION_TIME_" + mUsn, 0);
			LocationData ret = ApiComm.requestLocation(MainActivity.this, mGroupSn, Auth.getUsn(MainActivity.this), Auth.getName(MainActivity.this), mUsn, "C", last_date, mMemberInfo.LocationDays);

			setMenuMode(MENU_MODE_MEMBER);

			if (ret != null) {
				ret_msg = getString(R.string.MainActivity_64, mMemberInfo.Name);

				long reg_date = new Date().getTime();
				mHelper = new InnerDBHelper(MainActivity.this);
				mDB = mHelper.getWritableDatabase();

				// Mode 2 members also get a local message row with type 13001.
				if (mMemberInfo.Mode == 2) {
					String msg = getString(R.string.MainActivity_65);
					mDB.execSQL("INSERT INTO message VALUES (null, " + mGroupSn + ", " + Auth.getUsn(MainActivity.this) + ", " + mUsn + ", 13001, 20001, '', '', '" + msg + "', " + reg_date + " )");
				}

				// A reply is drawn only when it reports success with non-zero latitude and
				// longitude.
				if (ret.Result && ret.Latitude != 0.000000 && ret.Longitude != 0.000000) {

					// Mode 0 replies carry a location list to store; other modes a single
					// position.
					if (ret.Mode == 0) {
						ApiComm.updateMemberProtectionLocation(MainActivity.this, mGroupSn, mUsn, ret.FromDate, ret.ToDate, ret.LocationList);
					} else {
						ApiComm.updateMemberLocation(MainActivity.this, ret.Accuracy, mGroupSn, mUsn, ret.Latitude, ret.Longitude, ret.FromDate, ret.ToDate, ret.LocationDate);
					}

					/* 수신된 위치 그룹 멤버리스트에 갱신 */
					setFamilyLocationUpdate(mUsn, ret.Latitude, ret.Longitude, ret.LocationDate);

					setLocationBar(mUsn, 0, 0);

					MapSystem.setMapClear(MainActivity.this, mMapInfo);

					String snippet = MapSystem.getInfoWindowSnippet(MainActivity.this, 3, ret.FromDate, ret.ToDate, null, null, false, false, ret.Accuracy, ret.Latitude, ret.Longitude);

					LatLng latLng = new LatLng(ret.Latitude, ret.Longitude);
					MapSystem.addCircle(mMapInfo, latLng, ret.Accuracy);
					MapSystem.moveThere(MainActivity.this, mMapInfo, ret.Latitude, ret.Longitude, ret.Accuracy, mMemberInfo.ImgMarker, mMemberInfo.Name, snippet, true, false, true, mMemberInfo.MarkerIndex);
				}
			} else {
				ret_msg = getString(R.string.MainActivity_66);
			}

			// Assumes the dialog shown by the request button is the one in mProgressDialog.
			mProgressDialog.dismiss();

			Toast msg = Toast.makeText(MainActivity.this, ret_msg, Toast.LENGTH_LONG);
			msg.setGravity(Gravity.BOTTOM, 0, 100);
			msg.show();

			super.onPostExecute(result);
		}
	}

	private class MyLocationAsyncTask extends AsyncTask<Void, Void, String[]> {
		@Override
		protected void onPreExecute() {
			// Starts location updates with the first engine from the server settings before the 10
			// s wait.
			LocationService.startLocationUpdate(MainActivity.this, Common.SERVER_SETTINGS.LOCATION_ENGINE_1ST, -1, 5000);
		}

		@Override
		protected String[] doInBackground(Void... params) {
			try {
				// An interrupt from cancel(true) ends the wait early.
				Thread.sleep(ASYNC_TIME_MY_LOCATION);
			} catch (InterruptedException e) {
			}

			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {
			// Draws only while the user's own entry is shown in ME mode; otherwise the chain ends
			// without rescheduling.
			if (Auth.getUsn(MainActivity.this) == mUsn) {

				if (mMenuMode == MENU_MODE_ME) {
					Location location = CommonUtil.getMyLastLocation(MainActivity.this);

					// Without a device fix the server's last position is drawn instead.
					if (location == null) {
						LocationInfo my_location = ApiComm.getMyLocation(MainActivity.this, mUsn);

						setLocationBar(mUsn, 0, 0);

						if (my_location != null) {
							setFamilyLocationUpdate(mUsn, my_location.Latitude, my_location.Longtitude, my_location.InDate);

							MapSystem.setMapClear(MainActivity.this, mMapInfo);

							String snippet = MapSystem.getInfoWindowSnippet(MainActivity.this, 2, my_location.InDate, my_location.OutDate, mMemberInfo.Profile, Auth.getPinCode(), mMemberInfo.DeviceStatus, mMemberInfo.LocationStatus, my_location.Accuracy, my_location.Latitude, my_location.Longtitude);
							LatLng latLng = new LatLng(my_location.Latitude, my_location.Longtitude);

							MapSystem.addCircle(mMapInfo, latLng, my_location.Accuracy);
							MapSystem.moveThere(MainActivity.this, mMapInfo, my_location.Latitude, my_location.Longtitude, my_location.Accuracy, mMemberInfo.ImgMarker, mMemberInfo.Name, snippet, true, false, true, mMemberInfo.MarkerIndex);
						}

					} else {
						/*
						 * 서버 세션이 초기화 되었다면...
						 */
						if (Auth.getMyInfo(MainActivity.this).LastLatitude == 0 && Auth.getMyInfo(MainActivity.this).LastLongitude == 0) {
							/* 세션 */

							CommonUtil.setLog("point 1");
							Auth.RefreshSession(MainActivity.this, "UPDATE");
						} else if (!Auth.getMyInfo(MainActivity.this).DeviceStatus || !Auth.getMyInfo(MainActivity.this).LocationStatus) {
							/* 세션 */

							CommonUtil.setLog("point 2");
							Auth.RefreshSession(MainActivity.this, "UPDATE");
							ApiComm.setMyFamilyGroup(MainActivity.this);
							mMemberInfo = Auth.getMyInfo(MainActivity.this);

							setMemberBar();
						}

						// Falls back to a plain camera move at zoom 17 when there is no member
						// info.
						if (mMemberInfo == null) {
							LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
							MapSystem.moveCamera(mMapInfo, latLng, 17);
						} else {
							setLocationBar(mUsn, 0, 0);

							setFamilyLocationUpdate(mUsn, location.getLatitude(), location.getLongitude(), location.getTime());

							MapSystem.setMapClear(MainActivity.this, mMapInfo);

							String title = mMemberInfo.Name + "(V" + mMemberInfo.Version + ")";
							if (mMemberInfo.LocationRealtime) {
								title += " - " + getString(R.string.famy_string_0020);
							}
							
							String snippet = MapSystem.getInfoWindowSnippet(MainActivity.this, 1, location.getTime(), location.getTime(), mMemberInfo.Profile, Auth.getPinCode(), mMemberInfo.DeviceStatus, mMemberInfo.LocationStatus, location.getAccuracy(), location.getLatitude(), location.getLongitude());
							LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());

							MapSystem.addCircle(mMapInfo, latLng, location.getAccuracy());
							MapSystem.moveThere(MainActivity.this, mMapInfo, location.getLatitude(), location.getLongitude(), location.getAccuracy(), mMemberInfo.ImgMarker, title, snippet, true, false, true, mMemberInfo.MarkerIndex);
						}

					}

					// Reschedules while the count is below 30; after a reset to 0 that allows up
					// to 30 runs, about 300 s of polling.
					mRealtimeRetryCount++;
					if (mRealtimeRetryCount < 30) {
						mMyLocationAsyncTask = new MyLocationAsyncTask();
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
							mMyLocationAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
						} else {
							mMyLocationAsyncTask.execute();
						}
					}

					// Dismisses the dialog setMyLocation showed when no server position existed.
					if (mProgressDialog != null) {
						mProgressDialog.dismiss();
					}

					// Re-enables the home button disabled by its touch handler.
					RelativeLayout menu_home = (RelativeLayout) findViewById(R.id.btn_go_home);
					menu_home.setEnabled(true);
				}
			}

			super.onPostExecute(result);
		}
	}
}
