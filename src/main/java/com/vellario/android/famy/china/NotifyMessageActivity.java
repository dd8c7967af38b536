/*
 * Shows notification messages in a list driven by an ApiChatting instance bound to the ListView.
 * The TYPE extra chooses the message-type code: NOTICE gives 30001, LOCATION gives 50002, and
 * anything else gives 0. While the activity exists, a registered broadcast receiver turns each
 * pushed message into a MessageInfo and appends it to that list. Type 50002 messages are first
 * checked against a weekly schedule, then decrypted and reverse-geocoded into a JSON payload. Type
 * 30001 messages are appended as they arrive. A chat-room picker started with request code 3003
 * returns GROUP_SN and USN, which onActivityResult maps to the next screen before finishing this
 * one.
 */
package com.vellario.android.famy.china;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({ "NewApi", "SimpleDateFormat" })
public class NotifyMessageActivity extends Activity {
	// Static, so it is shared by every instance of this activity; onDestroy resets it to 0.
	static int mGroupSn = 0;
	ListView mListChatting;
	ApiChatting mApiChat;
	static GroupInfo mGroupInfo;
	// Set from the TYPE extra in onCreate; because it is static, a newer instance overwrites the
	// value seen by an older one.
	static String mType;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CommonUtil.setStrictMode();
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.notify_message);

		//	Item Listview
		mListChatting = (ListView)findViewById(R.id.list_chatting);
		
		TextView text_title  = (TextView)findViewById(R.id.text_title);
		
		// TYPE is read before the ApiChatting is built because its value picks the type code, and
		// the comparisons below call equals on it, so the extra is expected to be present.
		mType = this.getIntent().getStringExtra("TYPE");
		// Registered here and unregistered in onDestroy, so pushed messages reach the list only
		// while this activity exists.
		CommonUtil.registerMessageReceiver(this, mHandleMessageReceiver);
		
		text_title.setText(getString(R.string.item_shop_112));

		// NOTICE and LOCATION map to the same two type codes the receiver handles; any other
		// value, such as the ALL sent by onActivityResult, passes 0.
		if(mType.equals("NOTICE"))
			mApiChat = new ApiChatting(this, 30001, 0, Auth.getUsn(this), 0, null, mListChatting);
		else if(mType.equals("LOCATION"))
			mApiChat = new ApiChatting(this, 50002, 0, Auth.getUsn(this), 0, null, mListChatting);
		else
			mApiChat = new ApiChatting(this, 0, 0, Auth.getUsn(this), 0, null, mListChatting);
		
		// Fills the list once at start with an empty-string argument; the receiver appends later
		// messages.
		mApiChat.setChattingList("");

		//	Home button
		ImageView btn_home = (ImageView)findViewById(R.id.btn_home);
		btn_home.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// The icon is tinted while pressed and cleared on release, and finishing happens
				// only on ACTION_UP.
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					((ImageView)v).setColorFilter(Color.parseColor("#30000000"));
				}else if(event.getAction() == MotionEvent.ACTION_UP){
					((ImageView)v).setColorFilter(Color.parseColor("#00000000"));
					
					finish();
				}
				// Returning true consumes ACTION_DOWN, which keeps the later ACTION_UP arriving at
				// this listener.
				return true;
			}
		});
		
		//	=====================
		//	chatting list button
		//	=====================
		RelativeLayout btn_chat_list = (RelativeLayout)findViewById(R.id.btn_chat_list);
		btn_chat_list.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// The tint goes on the separate background image, not on the touched layout
				// itself.
				ImageView btn_bg = (ImageView)findViewById(R.id.btn_chat_list_bg);
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					btn_bg.setColorFilter(Color.parseColor("#30000000"));
				}else if(event.getAction() == MotionEvent.ACTION_UP){
					btn_bg.setColorFilter(Color.parseColor("#00000000"));
					
					//	Chatting 사람리스트 보기
					Intent intent = new Intent(NotifyMessageActivity.this, ChattingRoomDialog.class);
					intent.putExtra("TYPE", "NOTIFY_MODE");
					// onActivityResult matches this request code to read the picked GROUP_SN and
					// USN.
					startActivityForResult(intent, 3003);
				}
				return true;
			}
		});

		//	===================
		//	Item Click Listener
		//	===================
		mListChatting.setOnItemClickListener(new ListView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> a, View v, int position, long id) {
				// Only rows with a positive id are looked up, and the id is cast to int and used
				// as an index into the static adapter held by ApiChatting.
				if(id > 0){
					Chatting chat = (Chatting)ApiChatting.mAdapterChatting.getItem((int)id);
					if(chat.Type.equals("left")){
						
					}
				}
			}
		});
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();

		unregisterReceiver(mHandleMessageReceiver);
		// Clears the static group number so the next instance does not inherit it.
		mGroupSn = 0;
	}
	
	@Override
	protected void onActivityResult(int req_code, int ret_code, Intent data) {
		super.onActivityResult(req_code, ret_code, data);
		switch(req_code){
			case 3003:
				// If no result Intent comes back, nothing happens and this activity stays open.
				if(data == null)
					break;
				// Both values default to 0 when absent, which leads to the all-messages branch
				// below.
				int group_sn = data.getIntExtra("GROUP_SN", 0);
				int usn = data.getIntExtra("USN", 0);
				
				CommonUtil.setLog("onActivityResult : "+group_sn+"/"+usn);
				
				// Trace: 0/0 reopens this activity with TYPE ALL, 7/0 opens a group chat, and 7/5
				// opens a member chat. Other non-negative pairs, such as 0/5, start nothing but
				// still finish this activity.
				if(group_sn >= 0 || usn >= 0){
					if(group_sn == 0 && usn == 0){
						Intent intent = new Intent(this, NotifyMessageActivity.class);
						intent.putExtra("GROUP_SN", group_sn);
						intent.putExtra("USN", usn);
						intent.putExtra("TYPE", "ALL");
						startActivity(intent);
					}else if(group_sn > 0 && usn == 0){
						Intent intent = new Intent(this, ChattingActivity.class);
						intent.putExtra("GROUP_SN", group_sn);
						intent.putExtra("USN", usn);
						intent.putExtra("TYPE", "GROUP");
						startActivity(intent);
					}else if(group_sn > 0 && usn > 0){
						Intent intent = new Intent(this, ChattingActivity.class);
						intent.putExtra("GROUP_SN", group_sn);
						intent.putExtra("USN", usn);
						intent.putExtra("TYPE", "MEMBER");
						startActivity(intent);
					}
					// Finishing after startActivity replaces this screen instead of stacking it,
					// and the transition override right after finish applies to this exit.
					finish();
					overridePendingTransition(R.anim.leftin, R.anim.leftout);
				}
		}
	}
		
	private final BroadcastReceiver mHandleMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String newMessage = intent.getExtras().getString("message");

			//	Convert messageInfo
			MessageInfo msg = ApiComm.getMessageInfo(NotifyMessageActivity.this, newMessage);
			
			// Location messages pass through a schedule check, decryption, geocoding and status
			// labelling before they are stored in the chat list as a JSON string.
			if(msg.MessageType == 50002){
				CryptoLocation crypto_loc = null;
				String path = "";
				String position = "";

				try {
					JSONObject json_check = new JSONObject(msg.Message);
					path = json_check.getString("path");
					// Messages outside the window given by interval, week, time_start and time_end
					// are dropped without adding anything.
					if(!CommonUtil.isWeekHour(json_check.getInt("interval"), json_check.getInt("week"), json_check.getInt("time_start"), json_check.getInt("time_end"))){
						return;
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}

				// Coordinates arrive encrypted in LocationCrypto and are decrypted before being
				// turned into a readable address.
				crypto_loc = ApiComm.getDecryptLocation(context, msg.LocationCrypto);
				position = MapSystem.getGeoCodeAddress(context, crypto_loc.Latitude, crypto_loc.Longitude);

				String message_head = "";
				String message_body = "";
				String message_status = "";
				
				// Cases are checked in order: Mode above 1 gives status X; then response N gives
				// N; response L gives C with its own headline; any other response gives C. Each
				// body is the headline plus a case-specific sentence, and the L and default cases
				// insert the address.
				if(msg.Mode > 1){
					message_head =context.getString(R.string.item_shop_108, msg.Name, CommonUtil.setDateToDisp(context, Long.valueOf(msg.RegDate), 5));
					message_body = message_head + context.getString(R.string.item_shop_110);
					
					message_status = "X";
				}else if(msg.MessageResponse.equals("N")){
					message_head = context.getString(R.string.item_shop_108, msg.Name, CommonUtil.setDateToDisp(context, Long.valueOf(msg.RegDate), 5));
					message_body = message_head + context.getString(R.string.item_shop_111, msg.Name);
					
					message_status = "N";
				}else if(msg.MessageResponse.equals("L")){
					message_head = context.getString(R.string.item_shop_159, msg.Name, CommonUtil.setDateToDisp(context, Long.valueOf(msg.RegDate), 5));
					message_body = message_head + context.getString(R.string.item_shop_160, position);
					
					message_status = "C";
				}else{
					//	일반적인 경우
					message_head = context.getString(R.string.item_shop_108, msg.Name, CommonUtil.setDateToDisp(context, Long.valueOf(msg.RegDate), 5));
					message_body = message_head + context.getString(R.string.item_shop_109, position);
					
					message_status = "C";
				}

				//	===========================
				//	Chatting Item Setting
				//	===========================
				JSONObject json = new JSONObject();
				try {
					json.put("group_sn", msg.GroupSn);
					json.put("name", msg.Name);
					json.put("img_name", msg.ImgName);
					json.put("path", path);
					json.put("mode", msg.Mode);
					json.put("accuracy", msg.Accuracy);
					json.put("latitude", crypto_loc.Latitude);
					json.put("longitude", crypto_loc.Longitude);
					json.put("accuracy", msg.Accuracy);
					json.put("address", position);
					json.put("message", message_body);
					json.put("status", message_status);
					json.put("address", position);
					json.put("location_date", msg.RegDate);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				mApiChat.addChattingList(msg.MessageType, 20002, Auth.getUsn(NotifyMessageActivity.this), msg.Usn, msg.AttachName, json.toString(), msg.RegDate);
			}else if(msg.MessageType == 30001){
				// Notice messages keep their original text, and message types other than these two
				// are ignored.
				mApiChat.addChattingList(msg.MessageType, 20002, Auth.getUsn(NotifyMessageActivity.this), msg.Usn, msg.AttachName, msg.Message, msg.RegDate);
			}
		}
	};	
}
