/*
 * Shows one chat, either a whole group or a single member of a group, and sends new messages to a
 * remote API as multipart HTTP posts. onCreate finds the group and member in the cached
 * family-group list. It then builds an ApiChatting that fills the list view for the saved filter
 * and wires up the filter, send, image and navigation controls. sendMessage writes each outgoing
 * message to the local message table, appends it to the list, locks the send and image buttons and
 * starts SendMessageAsyncTask; that task's onPostExecute unlocks them and clears the attachments.
 * Picked or captured images come back through onActivityResult and are sent at once, and a
 * registered broadcast receiver appends matching incoming messages; several fields are static and
 * so shared by every open instance.
 */
package com.vellario.android.famy.china;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

@SuppressLint({ "NewApi", "SimpleDateFormat" })
public class ChattingActivity extends Activity
{
	// Holds the attachment files (thumbnail and original) that the next send uploads;
	// onPostExecute sets both to null after every send, whether it succeeded or not.
	ImageSelector mImageSelector;

	ApiChatting mApiChat;
	ListView mListChatting;

	// Filter mode, saved per chat; onCreate checks for "ALL", "CHAT" and "LOCATION" and shows the
	// ALL box for any other value.
	String mFilter;
	String mMessage;
	// Name of the camera output file in the famy directory; it is saved in onSaveInstanceState so
	// the 1002 result can still find the file if the activity was recreated while the camera app
	// ran.
	String mImageCaptureName;

	// List position returned by addChattingList for the message being sent; onPostExecute uses it
	// to clear that row's OnSending flag.
	int mSendIndex;
	
	// The fields from here on are static, so each new onCreate overwrites them for every
	// ChattingActivity instance still alive, not only for its own.
	static ImageView mUpImage;
	static SharedPreferences mPref;
	static SharedPreferences.Editor mPrefEdit;
	static SQLiteDatabase mDB;
	static InnerDBHelper mHelper;
	static int mUsn = 0;
	static int mGroupSn = 0;
	// Counts live instances; onCreate adds one and onDestroy subtracts one, resetting mUsn and
	// mGroupSn to 0 only when the count reaches zero.
	private static int sInstanceCount = 0;
	static String mType;
	
	static MemberInfo mMemberInfo;
	static GroupInfo mGroupInfo;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		sInstanceCount++;
		
		CommonUtil.setStrictMode();

		Window win = getWindow();
		// requestFeature must come before setContentView, which is why the title bar is removed
		// first.
		win.requestFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.chatting);

		// The "mypref" store keeps the last filter of each chat under
		// LAST_FILTER_MODE_<groupSn>_<usn>; the three filter handlers write the same keys.
		mPref = getSharedPreferences("mypref", Context.MODE_PRIVATE);
		mPrefEdit = mPref.edit();

		mImageSelector = new ImageSelector(this);
		mListChatting = (ListView) findViewById(R.id.list_chatting);
		
		EditText message = (EditText)findViewById(R.id.message);

		TextView text_title = (TextView)findViewById(R.id.text_title);

		// On recreation, state comes from the bundle written by onSaveInstanceState, including the
		// draft text, rather than from the launching intent.
		if (savedInstanceState != null)
		{
			// When Auth reports user number 0, the session is refreshed with "UPDATE" before that
			// number is used for titles, the ApiChatting and the DB row.
			if(Auth.getUsn(this) == 0)
			{
				Auth.RefreshSession(this,"UPDATE");
			}
			
			mGroupSn = savedInstanceState.getInt("group_sn");
			mUsn = savedInstanceState.getInt("usn");
			mType = savedInstanceState.getString("type");
			mFilter = savedInstanceState.getString("filter");
			message.setText(savedInstanceState.getString("message"));
			mImageCaptureName = savedInstanceState.getString("capture_name");
		}
		else
		{
			Intent intent = getIntent();
			// Missing int extras default to 0, but TYPE must be present because mType.equals is
			// called on it right below.
			mGroupSn = intent.getIntExtra("GROUP_SN", 0);
			mUsn = intent.getIntExtra("USN", 0);
			mType = intent.getStringExtra("TYPE");
			
			if(mType.equals("GROUP"))
			{
				// Group chats always use usn 0, so the filter key and the ApiChatting peer are
				// group-wide; for example group 7 keeps its filter under LAST_FILTER_MODE_7_0.
				mUsn = 0;
			}

			mFilter = mPref.getString("LAST_FILTER_MODE_" + mGroupSn + "_" + mUsn, "ALL");
		}

		/**
		 * 타이틀 세팅
		 */
		ArrayList<GroupInfo> family_group = ApiComm.getFamilyGroup(this);
		
		// With no cached list, setMyFamilyGroup is called and the list is read again; it may still
		// be null, so both loops below check for that.
		if(family_group == null)
		{
			ApiComm.setMyFamilyGroup(this);
			family_group = ApiComm.getFamilyGroup(this);
		}
		
		mGroupInfo = null;
		mMemberInfo = null;
		// The loop keeps scanning after a match, so if two groups share a GroupSn the last one
		// wins.
		for(int i=0; family_group != null && i<family_group.size(); i++)
		{
			if(family_group.get(i).GroupSn == mGroupSn)
			{
				mGroupInfo = family_group.get(i);
			}
		}
		
		// Member lookup in the found group; in a group chat mUsn is 0, so mMemberInfo stays null
		// unless a member has Usn 0.
		for(int i=0; mGroupInfo != null && i<mGroupInfo.FamilyList.size(); i++)
		{
			if(mGroupInfo.FamilyList.get(i).Usn == mUsn)
			{
				mMemberInfo = mGroupInfo.FamilyList.get(i);
			}
		}

		// mApiChat and the title are set only here: a group chat needs the group, a member chat
		// needs both group and member.
		if(mGroupInfo != null)
		{
			if(mType.equals("GROUP"))
			{
				// Counts members whose Status is "C"; the title string gets the group name and
				// that count, for example 3 of 5 members with "C" passes 3.
				int count = 0;
				for(int i=0; i<mGroupInfo.FamilyList.size(); i++)
				{
					if(mGroupInfo.FamilyList.get(i).Status.equals("C"))
					{
						count++;
					}
				}
				
				text_title.setText(getString(R.string.ChattingActivity_0,mGroupInfo.GroupName,count));
				// 18001 is the message type for group chats and 10001 for member chats;
				// sendMessage, the async task and the receiver test the same values.
				mApiChat = new ApiChatting(this, 18001, mGroupSn, Auth.getUsn(this), mUsn, mGroupInfo.FamilyList, mListChatting);
				mApiChat.setChattingList(mFilter);
			}
			else if(mMemberInfo != null)
			{
				text_title.setText(mGroupInfo.GroupName + " (" + mMemberInfo.Name + ")");
				mApiChat = new ApiChatting(this, 10001, mGroupSn, Auth.getUsn(this), mUsn, mGroupInfo.FamilyList, mListChatting);
				mApiChat.setChattingList(mFilter);
			}
			
		}

		// Registered here and unregistered in onDestroy; the two calls must stay paired.
		CommonUtil.registerMessageReceiver(this, mHandleMessageReceiver);

		/**
		 * 필터 버튼 처리
		 */
		ImageView img_list_all = (ImageView) findViewById(R.id.img_list_all);
		ImageView img_list_chat = (ImageView) findViewById(R.id.img_list_chat);
		ImageView img_list_location = (ImageView) findViewById(R.id.img_list_location);

		img_list_all.setImageResource(R.drawable.chat_filter_check_off);
		img_list_chat.setImageResource(R.drawable.chat_filter_check_off);
		img_list_location.setImageResource(R.drawable.chat_filter_check_off);

		// Sets exactly one of the three boxes on, using the same off-then-on pattern as the click
		// handlers.
		if (mFilter.equals("ALL"))
		{
			img_list_all.setImageResource(R.drawable.chat_filter_check_on);
		}
		else if (mFilter.equals("CHAT"))
		{
			img_list_chat.setImageResource(R.drawable.chat_filter_check_on);
		}
		else if (mFilter.equals("LOCATION"))
		{
			img_list_location.setImageResource(R.drawable.chat_filter_check_on);
		}
		else
		{
			img_list_all.setImageResource(R.drawable.chat_filter_check_on);
		}

		LinearLayout check_list_all = (LinearLayout) findViewById(R.id.check_list_all);
		check_list_all.setClickable(true);
		// Each filter handler sets its own box on and the other two off, saves the choice under
		// this chat's key, updates mFilter and reloads the list through mApiChat.
		check_list_all.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				ImageView img_list_all = (ImageView) findViewById(R.id.img_list_all);
				ImageView img_list_chat = (ImageView) findViewById(R.id.img_list_chat);
				ImageView img_list_location = (ImageView) findViewById(R.id.img_list_location);

				img_list_all.setImageResource(R.drawable.chat_filter_check_on);
				img_list_chat.setImageResource(R.drawable.chat_filter_check_off);
				img_list_location.setImageResource(R.drawable.chat_filter_check_off);

				mPrefEdit.putString("LAST_FILTER_MODE_" + mGroupSn + "_" + mUsn, "ALL");
				mPrefEdit.commit();

				mFilter = "ALL";
				mApiChat.setChattingList(mFilter);
			}
		});

		LinearLayout check_list_chat = (LinearLayout) findViewById(R.id.check_list_chat);
		check_list_chat.setClickable(true);
		check_list_chat.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				ImageView img_list_all = (ImageView) findViewById(R.id.img_list_all);
				ImageView img_list_chat = (ImageView) findViewById(R.id.img_list_chat);
				ImageView img_list_location = (ImageView) findViewById(R.id.img_list_location);

				img_list_all.setImageResource(R.drawable.chat_filter_check_off);
				img_list_chat.setImageResource(R.drawable.chat_filter_check_on);
				img_list_location.setImageResource(R.drawable.chat_filter_check_off);

				mPrefEdit.putString("LAST_FILTER_MODE_" + mGroupSn + "_" + mUsn, "CHAT");
				mPrefEdit.commit();

				mFilter = "CHAT";
				mApiChat.setChattingList(mFilter);
			}
		});

		LinearLayout check_list_location = (LinearLayout) findViewById(R.id.check_list_location);
		check_list_location.setClickable(true);
		check_list_location.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				ImageView img_list_all = (ImageView) findViewById(R.id.img_list_all);
				ImageView img_list_chat = (ImageView) findViewById(R.id.img_list_chat);
				ImageView img_list_location = (ImageView) findViewById(R.id.img_list_location);

				img_list_all.setImageResource(R.drawable.chat_filter_check_off);
				img_list_chat.setImageResource(R.drawable.chat_filter_check_off);
				img_list_location.setImageResource(R.drawable.chat_filter_check_on);

				mPrefEdit.putString("LAST_FILTER_MODE_" + mGroupSn + "_" + mUsn, "LOCATION");
				mPrefEdit.commit();

				mFilter = "LOCATION";
				mApiChat.setChattingList(mFilter);
			}
		});

		/**
		 * 버튼 세팅
		 */
		ImageView btn_home = (ImageView) findViewById(R.id.btn_home);
		// These touch handlers darken the image on ACTION_DOWN, clear it and act on ACTION_UP, and
		// return true so the whole gesture is consumed and no click listener runs.
		btn_home.setOnTouchListener(new View.OnTouchListener()
		{
			public boolean onTouch(View v, MotionEvent event)
			{
				if (event.getAction() == MotionEvent.ACTION_DOWN)
				{
					((ImageView) v).setColorFilter(Color.parseColor("#30000000"));
				}
				else if (event.getAction() == MotionEvent.ACTION_UP)
				{
					((ImageView) v).setColorFilter(Color.parseColor("#00000000"));
					// Finishing here returns the default result set at the end of onCreate, with
					// ACTION "NONE".
					finish();
				}
				return true;
			}
		});

		RelativeLayout btn_chat_list = (RelativeLayout) findViewById(R.id.btn_chat_list);
		btn_chat_list.setOnTouchListener(new View.OnTouchListener()
		{
			public boolean onTouch(View v, MotionEvent event)
			{
				ImageView btn_bg = (ImageView)findViewById(R.id.btn_chat_list_bg);

				if (event.getAction() == MotionEvent.ACTION_DOWN)
				{
					btn_bg.setColorFilter(Color.parseColor("#30000000"));
				}
				else if (event.getAction() == MotionEvent.ACTION_UP)
				{
					btn_bg.setColorFilter(Color.parseColor("#00000000"));

					Intent intent = new Intent(ChattingActivity.this, ChattingRoomDialog.class);
					intent.putExtra("TYPE","CHATTING_MODE");
					// The picked room comes back through onActivityResult under request code 3003.
					startActivityForResult(intent, 3003);
				}
				return true;
			}
		});

		ImageView btn_send = (ImageView) findViewById(R.id.btn_send);
		btn_send.setOnTouchListener(new View.OnTouchListener()
		{
			public boolean onTouch(View v, MotionEvent event)
			{
				if (event.getAction() == MotionEvent.ACTION_DOWN)
				{
					((ImageView) v).setColorFilter(Color.parseColor("#30000000"));
				}
				else if (event.getAction() == MotionEvent.ACTION_UP)
				{
					((ImageView) v).setColorFilter(Color.parseColor("#00000000"));
					// Type 0 marks a typed message, which must not be empty.
					sendMessage(0);
				}
				return true;
			}
		});

		mUpImage = (ImageView) findViewById(R.id.img_gallery);
		mUpImage.setOnTouchListener(new View.OnTouchListener()
		{
			public boolean onTouch(View v, MotionEvent event)
			{
				if (event.getAction() == MotionEvent.ACTION_DOWN)
				{
					((ImageView) v).setColorFilter(Color.parseColor("#30000000"));
				}
				else if (event.getAction() == MotionEvent.ACTION_UP)
				{
					((ImageView) v).setColorFilter(Color.parseColor("#00000000"));
					setImageSelect();
				}
				return true;
			}
		});

		mListChatting.setOnItemClickListener(new ListView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id)
			{
				CommonUtil.setLog("chat usn : " + position + "/" + id);
				// The row id, not the position, is used as the adapter index; only rows whose
				// ToUsn is above 0 open the member menu.
				if(id >= 0 && ApiChatting.mAdapterChatting.getItem((int)id) != null)
				{
					if(((Chatting)ApiChatting.mAdapterChatting.getItem((int)id)).ToUsn > 0)
					{
						setMemberMenuSelect(((Chatting)ApiChatting.mAdapterChatting.getItem((int)id)).ToUsn);
					}
				}
			}
		});
		
		// Default result; the member-menu buttons replace it with a specific ACTION before
		// finishing.
		Intent result = new Intent();
		result.putExtra("GROUP_SN", mGroupSn);
		result.putExtra("USN", mUsn);
		result.putExtra("ACTION", "NONE");
		setResult(RESULT_OK, result);
	}

	// Type 0 sends the typed text and refuses an empty one; any other type is an image send that
	// clears the text box and sends an empty message with the attachment's name. Either way the
	// message is stored, listed and uploaded in that order.
	public void sendMessage(int type)
	{
		EditText msg = (EditText) findViewById(R.id.message);

		// Apostrophes become the prime character ′ both in the DB row and in the upload; for
		// example "it's" is stored as "it′s".
		mMessage = msg.getText().toString().replace("'", "′");

		if (type == 0)
		{
			if (mMessage.length() == 0)
			{
				new AlertDialog.Builder(this).setTitle(getString(R.string.Common_Alert))
											 .setMessage(getString(R.string.ChattingActivity_1))
											 .setPositiveButton(getString(R.string.Common_OK), new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int whichButton)
					{
					}
				}).show();
				return;
			}
		}
		else
		{
			mMessage = "";
			msg.setText(mMessage);
		}
		// Stays empty when no thumbnail is attached, which is the case for every typed message.
		String file_name = "";

		if (mImageSelector.mAttachThumb != null)
		{
			file_name = mImageSelector.mAttachThumb.getName();
		}

		int message_type;
		if (mType.equals("GROUP"))
		{
			message_type = 18001;
		}
		else
		{
			message_type = 10001;
		}

		/**
		 * 보내기 시도 일단 DB에 등록
		 */
		mHelper = new InnerDBHelper(this);
		// The row is inserted with bound arguments: a null first column, group, sender, peer,
		// type, 20001, an empty string, file name, text and the time in milliseconds.
		mDB = mHelper.getWritableDatabase();

		mDB.execSQL("INSERT INTO message VALUES ( null, ?, ?, ?, ?, 20001, '', ?, ?, ? )", new Object[] { mGroupSn, Auth.getUsn(this), mUsn, message_type, file_name, mMessage, new Date().getTime() });
		mDB.close();

		// A second Date is taken here, so the list entry's time can differ by a few milliseconds
		// from the DB row's.
		mSendIndex = mApiChat.addChattingList(message_type, 20001, Auth.getUsn(this), mUsn, file_name, mMessage, new Date().getTime()); 
		
		/**
		 * 전송 버튼을 비활성화 시킨다
		 */
		ImageView btn_send = (ImageView) findViewById(R.id.btn_send);
		// Both buttons stay disabled until onPostExecute, so mSendIndex and the attachment fields
		// describe only one send at a time.
		btn_send.setEnabled(false);
		mUpImage.setEnabled(false);

		SendMessageAsyncTask send_task = new SendMessageAsyncTask();
		send_task.execute();

		// Clearing the box is safe because the task reads the mMessage field captured above, not
		// the EditText.
		msg.setText("");
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		unregisterReceiver(mHandleMessageReceiver);

		// Only the last instance to go resets the shared chat identifiers.
		if (--sInstanceCount == 0)
		{
			mUsn = 0;
			mGroupSn = 0;
		}
	}

	// Uploads the current message and attachments in the background and returns null on success,
	// or a one-element array holding the error text to show.
	private class SendMessageAsyncTask extends AsyncTask<Void, Void, String[]>
	{
		@Override
		protected String[] doInBackground(Void... params)
		{
			DefaultHttpClient httpclient = new DefaultHttpClient();

			try
			{
				String url = "https://api.chat-service.example/api.php";

				HttpPost httppost = new HttpPost(url);

				int message_type;
				int count = 0;
				String to_usn_group = "";

				// Recipients of a group message are the members with Status "C" other than the
				// current user, joined by prepending; for example members 3, 5 and 8, all "C",
				// with user 5 give "8, 3".
				if (mType.equals("GROUP"))
				{
					message_type = 18001;

					for(int i=0; i<mGroupInfo.FamilyList.size(); i++)
					{
						if(mGroupInfo.FamilyList.get(i).Usn != Auth.getUsn(ChattingActivity.this) && mGroupInfo.FamilyList.get(i).Status.equals("C"))
						{
							if(count == 0)
							{
								to_usn_group = mGroupInfo.FamilyList.get(i).Usn + "";
							}
							else
							{
								to_usn_group = mGroupInfo.FamilyList.get(i).Usn + ", " + to_usn_group;
							}
							count++;
						}
					}
				}
				else
				{
					message_type = 10001;
					to_usn_group = mUsn + "";
				}

				// Attachment parts are added only when the selector holds the files.
				MultipartEntity reqEntity = new MultipartEntity();
				if (mImageSelector.mAttachThumb != null)
				{
					reqEntity.addPart("attach_thumb", new FileBody(mImageSelector.mAttachThumb));
				}
				if (mImageSelector.mAttachOrigin != null)
				{
					reqEntity.addPart("attach_origin", new FileBody(mImageSelector.mAttachOrigin));
				}

				// reg_date is 14 digits from year to second in the device's default time zone.
				SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
				String reg_date = sdf.format(new Date());

				// Every text part is sent as UTF-8.
				reqEntity.addPart("session", new StringBody(Auth.getSessionKey(ChattingActivity.this), Charset.forName("UTF-8")));
				reqEntity.addPart("platform", new StringBody(Auth.getPlatform(ChattingActivity.this), Charset.forName("UTF-8")));
				reqEntity.addPart("app_info", new StringBody(Auth.getAppInfo(ChattingActivity.this), Charset.forName("UTF-8")));
				reqEntity.addPart("api", new StringBody("message_send", Charset.forName("UTF-8")));
				reqEntity.addPart("message_type", new StringBody(message_type + "", Charset.forName("UTF-8")));
				// group_sn and group_name come from mGroupInfo, which onCreate found for both chat
				// types before any send could start.
				reqEntity.addPart("group_sn", new StringBody(mGroupInfo.GroupSn + "", Charset.forName("UTF-8")));
				reqEntity.addPart("group_name", new StringBody(mGroupInfo.GroupName + "", Charset.forName("UTF-8")));
				reqEntity.addPart("usn", new StringBody(Auth.getUsn(ChattingActivity.this) + "", Charset.forName("UTF-8")));
				reqEntity.addPart("name", new StringBody(Auth.getName(ChattingActivity.this), Charset.forName("UTF-8")));
				reqEntity.addPart("to_usn", new StringBody(to_usn_group, Charset.forName("UTF-8")));
				reqEntity.addPart("message", new StringBody(mMessage, Charset.forName("UTF-8")));
				reqEntity.addPart("reg_date", new StringBody(reg_date, Charset.forName("UTF-8")));

				httppost.setEntity(reqEntity);

				HttpResponse httpResponse = httpclient.execute(httppost);
				HttpEntity resEntity = httpResponse.getEntity();
				// Only a JSON body whose "result" is "OK" returns null; a missing entity, other
				// result, bad JSON or missing key falls through to Common_Error_1.
				if (resEntity != null)
				{
					InputStreamReader inputStream = new InputStreamReader(resEntity.getContent(), "UTF-8");
					BufferedReader bufferReader = new BufferedReader(inputStream);

					StringBuilder builder = new StringBuilder();

					for (String line = null; (line = bufferReader.readLine()) != null;)
					{
						// Each line gets a trailing newline before the whole body is parsed.
						builder.append(line + "\n");
					}
					String data = builder.toString();

					CommonUtil.setLog("send message result : " + data);

					// 결과가 OK 가 아니면 보내지 못했다고 알린다
					JSONObject json = new JSONObject(data);
					if (json.getString("result").equals("OK"))
					{
						return null;
					}
				}
			}
			catch (ConnectTimeoutException e)
			{
				CommonUtil.setLog("1 : " + e.toString());
				return new String[] { getString(R.string.Common_Error_0) };
			}
			catch (Exception e)
			{
				CommonUtil.setLog("2 : " + e.toString());
			}
			finally
			{
				// Runs on every path, including the success return, so the client's connections
				// are always shut down.
				httpclient.getConnectionManager().shutdown();
			}
			return new String[] { getString(R.string.Common_Error_1) };
		}

		@Override
		protected void onPostExecute(String[] post_msg)
		{
			// Runs on the UI thread; the row stays in the list and the DB even when the send
			// failed, and only its sending flag is cleared.
			mImageSelector.mAttachOrigin = null;
			mImageSelector.mAttachThumb = null;

			ImageView btn_send = (ImageView) findViewById(R.id.btn_send);
			btn_send.setEnabled(true);
			mUpImage.setEnabled(true);
			
			((Chatting)ApiChatting.mAdapterChatting.getItem(mSendIndex)).OnSending = false;
			ApiChatting.mAdapterChatting.notifyDataSetChanged();

			if (post_msg != null)
			{
				// A toast appears only for a non-null result, that is, for a failure.
				CommonUtil.setToastMessage(ChattingActivity.this, post_msg[0]);
			}

			super.onPostExecute(post_msg);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// 1001 is the gallery pick: the content URI is queried for MediaStore's DATA column to get
		// a file path.
		if (requestCode == 1001)
		{
			if (resultCode == RESULT_OK)
			{
				Uri img_Uri = data.getData();
				Cursor cursor = getContentResolver().query(Uri.parse(img_Uri.toString()), null, null, null, null);

				// moveToNext on a fresh cursor moves it to the first row.
				cursor.moveToNext();
				int data_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
				// A missing column or a null path cannot be uploaded, so a toast asks for another
				// picture and nothing is sent.
				if (data_index < 0 || cursor.isNull(data_index))
				{
					cursor.close();
					CommonUtil.setToastMessage(this, "등록할수 없는 사진입니다. 다른 사진을 선택해 주세요.");
				}
				else
				{
					String absolutePath = cursor.getString(data_index);
					cursor.close();

					mImageSelector.setImageResource(absolutePath, Auth.getUsn(this), "PROFILE");
					// Type 1 makes sendMessage skip the empty-text check and send the attachment.
					sendMessage(1);
				}
			}
		}
		else if (requestCode == 1002)
		{
			if (resultCode == RESULT_OK)
			{
				// 1002 is the camera capture: the path is rebuilt from the same directory and
				// mImageCaptureName used when the camera was launched.
				Uri img_Uri = Uri.fromFile(new File(Environment.getExternalStorageDirectory() + "/famy", mImageCaptureName));

				if (img_Uri == null)
				{
					CommonUtil.setToastMessage(this, getString(R.string.ChattingActivity_2));
					Intent galleryIntent = new Intent(Intent.ACTION_GET_CONTENT);
					galleryIntent.setType("image/*");
					startActivityForResult(galleryIntent, 1001);
				}
				else
				{
					String absolutePath = img_Uri.getPath();

					mImageSelector.setImageResource(absolutePath, Auth.getUsn(this), "PROFILE");
					sendMessage(1);
				}
			}
		}
		else if(requestCode == 3003)
		{			
			// 3003 is the room dialog: both ids 0 opens the notify screen with "ALL", a group id
			// with usn 0 opens a group chat, and both above 0 open a member chat.
			int group_sn = data.getIntExtra("GROUP_SN", 0);
			int usn = data.getIntExtra("USN", 0);
			CommonUtil.setLog("onActivityResult : " + group_sn + "/" + usn);
			
			if(group_sn >= 0 || usn >= 0)
			{
				if(group_sn == 0 && usn == 0)
				{
					Intent intent = new Intent(this, NotifyMessageActivity.class);
					intent.putExtra("GROUP_SN", group_sn);
					intent.putExtra("USN", usn);
					intent.putExtra("TYPE", "ALL");
					startActivity(intent);
				}
				else if(group_sn > 0 && usn == 0)
				{
					Intent intent = new Intent(this, ChattingActivity.class);
					intent.putExtra("GROUP_SN", group_sn);
					intent.putExtra("USN", usn);
					intent.putExtra("TYPE", "GROUP");
					startActivity(intent);
				}
				else if(group_sn > 0 && usn > 0)
				{
					Intent intent = new Intent(this, ChattingActivity.class);
					intent.putExtra("GROUP_SN", group_sn);
					intent.putExtra("USN", usn);
					intent.putExtra("TYPE", "MEMBER");
					startActivity(intent);
				}

				// Any pair where at least one id is non-negative finishes this screen; for example
				// group 0 with usn 5 starts nothing but still closes it.
				finish();
				overridePendingTransition(R.anim.leftin, R.anim.leftout);
			}
		}
	}

	// Shows a centered dialog offering the gallery (code 1001) or the camera (code 1002); the
	// chosen image is handled in onActivityResult.
	public void setImageSelect()
	{
		final Dialog select_menu_popup = new Dialog(this, R.style.FullDialog);
		select_menu_popup.setContentView(R.layout.select_image_upload);
		select_menu_popup.setCanceledOnTouchOutside(false);

		ImageView write_album = (ImageView) select_menu_popup.findViewById(R.id.pop_btn_write_album);
		ImageView write_camera = (ImageView) select_menu_popup.findViewById(R.id.pop_btn_write_camera);

		write_album.setOnTouchListener(new View.OnTouchListener()
		{
			public boolean onTouch(View v, MotionEvent event)
			{
				if (event.getAction() == MotionEvent.ACTION_DOWN)
				{
					((ImageView) v).setColorFilter(Color.parseColor("#30000000"));
				}
				else if (event.getAction() == MotionEvent.ACTION_UP)
				{
					((ImageView) v).setColorFilter(Color.parseColor("#00000000"));
					select_menu_popup.dismiss();

					Intent galleryIntent = new Intent(Intent.ACTION_GET_CONTENT);
					galleryIntent.setType("image/*");
					startActivityForResult(galleryIntent, 1001);
				}
				return true;
			}
		});

		write_camera.setOnTouchListener(new View.OnTouchListener()
		{
			public boolean onTouch(View v, MotionEvent event)
			{
				if (event.getAction() == MotionEvent.ACTION_DOWN)
				{
					((ImageView) v).setColorFilter(Color.parseColor("#30000000"));
				}
				else if (event.getAction() == MotionEvent.ACTION_UP)
				{
					((ImageView) v).setColorFilter(Color.parseColor("#00000000"));
					select_menu_popup.dismiss();

					Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");

					cameraIntent.putExtra("return-data", true);
					// The name has the form famy_<14-digit time>.jpg and is kept in the field so
					// the 1002 result can find the file.
					mImageCaptureName = "famy_" + sdf.format(new Date()) + ".jpg";

					// The famy directory is created before the camera is asked to write
					// EXTRA_OUTPUT into it.
					CommonUtil.makeDirectory(Environment.getExternalStorageDirectory() + "/famy");

					Uri img_uri = Uri.fromFile(new File(Environment.getExternalStorageDirectory() + "/famy", mImageCaptureName));
					cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, img_uri);
					startActivityForResult(cameraIntent, 1002);
				}
				return true;
			}
		});

		select_menu_popup.getWindow().setGravity(Gravity.CENTER_VERTICAL);
		select_menu_popup.show();
	}
	
	// Opens the tapped member's profile menu; if usn is not in the current group, nothing is
	// shown. The location, full-location, chat and silent-call buttons each end by returning
	// GROUP_SN, that usn and an ACTION string to the caller and finishing.
	public void setMemberMenuSelect(final int usn)
	{
		final Dialog select_menu_popup = new Dialog(this, R.style.FullDialog);
		select_menu_popup.setContentView(R.layout.select_member_menu);
		select_menu_popup.setCanceledOnTouchOutside(false);
		
		ImageView member_image = (ImageView) select_menu_popup.findViewById(R.id.member_image);		
		
		TextView txt_family_name = (TextView)select_menu_popup.findViewById(R.id.family_name);
		TextView txt_member_name = (TextView)select_menu_popup.findViewById(R.id.member_name);
		TextView txt_member_profile = (TextView)select_menu_popup.findViewById(R.id.member_profile);

		ImageView btn_location = (ImageView) select_menu_popup.findViewById(R.id.pop_btn_location);
		ImageView pop_btn_full_location = (ImageView) select_menu_popup.findViewById(R.id.pop_btn_full_location);
		ImageView btn_chatting = (ImageView) select_menu_popup.findViewById(R.id.pop_btn_chatting); 
		ImageView btn_silentcall = (ImageView) select_menu_popup.findViewById(R.id.pop_btn_silentcall);
		
		// The silent-call button is hidden, so the dialog shows only the location, full-location
		// and chat buttons.
		btn_silentcall.setVisibility(View.GONE);
		
		MemberInfo member = null;
		// Like onCreate, the loop keeps the last matching member.
		for(int i=0; i<mGroupInfo.FamilyList.size(); i++)
		{
			if(usn == mGroupInfo.FamilyList.get(i).Usn)
			{
				member = mGroupInfo.FamilyList.get(i);
			}
		}
		
		if(member != null)
		{
			final int member_mode = member.Mode;
			final String member_name = member.Name;
			// A non-empty ImgMarker is loaded as a local file; tapping it opens ImageViewActivity
			// only when ImgName is non-empty as well.
			if(member.ImgMarker.length() > 0)
			{
				Uri img_Uri = Uri.fromFile(new File(member.ImgMarker));
				member_image.setImageURI(img_Uri);
				
				final int member_usn = member.Usn;
				final String member_image_name = member.ImgName;
				final String member_path = member.Path;
				member_image.setOnTouchListener(new View.OnTouchListener()
				{
					public boolean onTouch(View v, MotionEvent event)
					{
						if (event.getAction() == MotionEvent.ACTION_DOWN)
						{
							((ImageView) v).setColorFilter(Color.parseColor("#30000000"));
						}
						else if (event.getAction() == MotionEvent.ACTION_UP)
						{
							((ImageView) v).setColorFilter(Color.parseColor("#00000000"));
							
							Intent intent = new Intent(ChattingActivity.this, ImageViewActivity.class);
							if (member_image_name.length() > 0)
							{
								intent.putExtra("Usn", member_usn);
								intent.putExtra("Path", member_path);
								intent.putExtra("AttachName", member_image_name);
								startActivity(intent);
							}
						}
						else return false; 
						return true;
					}
				});
			}
			else
			{
				member_image.setImageResource(R.drawable.box_photo);
			}

			txt_family_name.setText(mGroupInfo.GroupName);
			txt_member_name.setText(member.Name);
			txt_member_profile.setText(member.Profile);
		
			btn_location.setOnTouchListener(new View.OnTouchListener()
			{
				public boolean onTouch(View v, MotionEvent event)
				{
					if (event.getAction() == MotionEvent.ACTION_DOWN)
					{
						((ImageView) v).setImageResource(R.drawable.btn_location_on);
					}
					else if (event.getAction() == MotionEvent.ACTION_UP)
					{
						((ImageView) v).setImageResource(R.drawable.btn_location_off);
						select_menu_popup.dismiss();
						
						Intent result = new Intent();
						result.putExtra("GROUP_SN", mGroupSn);
						result.putExtra("USN", usn); 
						result.putExtra("ACTION", "GET_LOCATION");
						setResult(RESULT_OK, result);
						finish();
					}
					return true;
				}
			});
			
			pop_btn_full_location.setOnTouchListener(new View.OnTouchListener()
			{
				public boolean onTouch(View v, MotionEvent event)
				{
					if (event.getAction() == MotionEvent.ACTION_DOWN)
					{
						((ImageView) v).setImageResource(R.drawable.btn_alllocation_on);
					}
					else if (event.getAction() == MotionEvent.ACTION_UP)
					{
						((ImageView) v).setImageResource(R.drawable.btn_alllocation_off);
						select_menu_popup.dismiss();
						
						Intent result = new Intent();
						result.putExtra("GROUP_SN", mGroupSn);
						result.putExtra("USN", usn); 
						result.putExtra("ACTION", "GET_FULL_LOCATION");
						setResult(RESULT_OK, result);
						finish();
					}
					return true;
				}
			});
			
			btn_chatting.setOnTouchListener(new View.OnTouchListener()
			{
				public boolean onTouch(View v, MotionEvent event)
				{
					if (event.getAction() == MotionEvent.ACTION_DOWN)
					{
						((ImageView) v).setImageResource(R.drawable.btn_chat_on);
					}
					else if (event.getAction() == MotionEvent.ACTION_UP)
					{
						((ImageView) v).setImageResource(R.drawable.btn_chat_off);
						
						// "MEMBER_CHATTING" is returned only from a group chat; in a member chat
						// an alert is shown and the dialog stays open.
						if(mType.equals("GROUP"))
						{
							select_menu_popup.dismiss();
							
							Intent result = new Intent();
							result.putExtra("GROUP_SN", mGroupSn);
							result.putExtra("USN", usn); 
							result.putExtra("ACTION", "MEMBER_CHATTING");
							setResult(RESULT_OK, result);
							finish();
						}
						else
						{
							new AlertDialog.Builder(ChattingActivity.this).setTitle(getString(R.string.Common_Alert))
									 									  .setMessage(getString(R.string.ChattingActivity_3))
										 								  .setPositiveButton(getString(R.string.Common_OK), new DialogInterface.OnClickListener()
										{
											public void onClick(DialogInterface dialog, int whichButton)
											{
											}
										}).show();
						}
						
					}
					return true;
				}
			});
			
			btn_silentcall.setOnTouchListener(new View.OnTouchListener()
			{
				public boolean onTouch(View v, MotionEvent event)
				{
					if (event.getAction() == MotionEvent.ACTION_DOWN)
					{
						((ImageView) v).setImageResource(R.drawable.btn_silentcall_on);
					}
					else if (event.getAction() == MotionEvent.ACTION_UP)
					{
						((ImageView) v).setImageResource(R.drawable.btn_silentcall_off);
						
						// Non-premium users get only an alert; premium users see "SILENT_CALL"
						// returned when the member's Mode is 0, otherwise an alert naming the
						// member.
						if(!Auth.getPremium(ChattingActivity.this))
						{
							new AlertDialog.Builder(ChattingActivity.this).setTitle(getString(R.string.Common_Alert))
																 		  .setMessage(getString(R.string.ChattingActivity_4))
																 		  .setPositiveButton(getString(R.string.Common_OK), new DialogInterface.OnClickListener()
							{
								public void onClick(DialogInterface dialog, int whichButton)
								{

								}
							}).setNegativeButton(getString(R.string.Common_Cancel), new DialogInterface.OnClickListener()
							{		
								@Override
								public void onClick(DialogInterface dialog, int which)
								{

								}
							}).show();
						}
						else if(member_mode == 0)
						{
							select_menu_popup.dismiss();
							
							Intent result = new Intent();
							result.putExtra("GROUP_SN", mGroupSn);
							result.putExtra("USN", usn); 
							result.putExtra("ACTION", "SILENT_CALL");
							setResult(RESULT_OK, result);
							finish();
						}
						else
						{
							new AlertDialog.Builder(ChattingActivity.this).setTitle(getString(R.string.Common_Alert))
																		  .setMessage(getString(R.string.ChattingActivity_5, member_name))
																		  .setPositiveButton(getString(R.string.Common_OK), new DialogInterface.OnClickListener()
							{
								public void onClick(DialogInterface dialog, int whichButton)
								{

								}
							}).show();
						}
					}
					return true;
				}
			});
			
			select_menu_popup.getWindow().setGravity(Gravity.CENTER_VERTICAL);
			select_menu_popup.show();
		}
	} 

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		EditText message = (EditText) findViewById(R.id.message);

		// These keys must match the ones read in onCreate's restore branch.
		outState.putInt("group_sn", mGroupSn);
		outState.putInt("usn", mUsn);
		outState.putString("type", mType);
		outState.putString("filter", mFilter);
		outState.putString("message", message.getText().toString());
		outState.putString("capture_name", mImageCaptureName);
	}

	// Each broadcast carries a "message" extra that ApiComm parses. Only messages for the open
	// chat are appended, with status 20002: types 18001 and 18002 for the same group in a group
	// chat, and type 10001 from the peer in a member chat.
	private final BroadcastReceiver mHandleMessageReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			String new_message = intent.getExtras().getString("message");
			MessageInfo message_info = ApiComm.getMessageInfo(ChattingActivity.this, new_message);

			CommonUtil.setLog("On Receive Broadcast Message[Chatting] : " + message_info.MessageType);

			if (mType.equals("GROUP") && (message_info.MessageType == 18001) && message_info.GroupSn == mGroupSn)
			{
				mApiChat.addChattingList(message_info.MessageType, 20002,  Auth.getUsn(ChattingActivity.this), message_info.Usn, message_info.AttachName, message_info.Message, message_info.RegDate);
			}
			else if (mType.equals("GROUP") && (message_info.MessageType == 18002) && message_info.GroupSn == mGroupSn)
			{
				mApiChat.addChattingList(message_info.MessageType, 20002, Auth.getUsn(ChattingActivity.this), message_info.Usn, message_info.AttachName, message_info.Message, message_info.RegDate);
			}
			else if (mType.equals("MEMBER") && message_info.MessageType == 10001 && message_info.Usn == mUsn)
			{
				// For member messages the first user argument is the message's ToUsn, whereas the
				// group branches pass the current user.
				mApiChat.addChattingList(message_info.MessageType, 20002, message_info.ToUsn, message_info.Usn, message_info.AttachName, message_info.Message, message_info.RegDate);
			}
		}
	};
}
