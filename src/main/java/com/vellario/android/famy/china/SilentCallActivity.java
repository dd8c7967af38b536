/*
 * An activity that shows a received message as a popup that can appear over the lock screen and
 * wake the device. onCreate sets the theme and window flags before setContentView, then parses the
 * MESSAGE extra with ApiComm.getMessageInfo into mMessageInfo. It then calls updateMessageInfo,
 * which needs both the inflated layout and mMessageInfo. The go button forwards the raw message to
 * MainActivity and closes the popup; cancel only closes it.
 */
package com.vellario.android.famy.china;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SilentCallActivity extends Activity{

	static int mUsn;
	
	/**
	 * Static, so one value is shared by all instances, and each onCreate overwrites what an
	 * earlier popup stored.
	 */
	static MemberInfo mMemberInfo;
	static MessageInfo mMessageInfo;
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		
		super.onCreate(savedInstanceState);
		
		CommonUtil.setStrictMode();
		
		KeyguardManager km = (KeyguardManager)getSystemService(Context.KEYGUARD_SERVICE);
		
		// Theme_Black is applied only while the keyguard restricts input, and it has to be set
		// before setContentView for it to take effect.
		if(km.inKeyguardRestrictedInputMode()){
			setTheme(android.R.style.Theme_Black);
		}
		
		// Make sure AsyncTask is loaded from the main thread
		try{
			Class.forName("android.os.AsyncTask");
		}catch(ClassNotFoundException e1){
			e1.printStackTrace();
		}
		
		Window win = this.getWindow();
		// Android requires window features to be requested before setContentView, so this has to
		// stay above it.
		win.requestFeature(Window.FEATURE_NO_TITLE);
		
		// Show above the lock screen and wake the device
		win.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		win.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
		win.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
		
		setContentView(R.layout.message_popup);
		
		Intent intent = getIntent();
		
		final String message = intent.getStringExtra("MESSAGE");
		
		mMessageInfo = ApiComm.getMessageInfo(this, message);
		
		updateMessageInfo();
		
		TextView btn_go = (TextView)findViewById(R.id.btn_go);
		btn_go.setClickable(true);
		btn_go.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0){
				// CLEAR_TOP with SINGLE_TOP clears any activities above an existing MainActivity
				// and delivers this intent to that instance instead of creating a new one.
				Intent intent = new Intent(SilentCallActivity.this, MainActivity.class);
				
				intent.putExtra("MESSAGE", message);
				// TYPE "MESSAGE_POPUP" and the unparsed MESSAGE string are what MainActivity
				// receives from this popup.
				intent.putExtra("TYPE", "MESSAGE_POPUP");
				
				intent.setFlags(
						Intent.FLAG_ACTIVITY_CLEAR_TOP | 
						Intent.FLAG_ACTIVITY_SINGLE_TOP);
				
				startActivity(intent);
				
				finish();
			}
		});
		
		TextView btn_cancel = (TextView)findViewById(R.id.btn_cancel);
		btn_cancel.setClickable(true);
		btn_cancel.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0){
				finish();
			}
		});
	}
	
	private void updateMessageInfo(){
		LinearLayout message_popup = (LinearLayout)findViewById(R.id.message_popup);
		
		TextView message_view = (TextView)findViewById(R.id.message);
		TextView message_date = (TextView)findViewById(R.id.message_date);
		
		// Only the listed MessageType values change the views; any other type leaves the layout's
		// defaults as inflated. Every branch parses RegDate with Long.valueOf, so it must hold a
		// numeric string.
		if(mMessageInfo.MessageType == 18002){
			message_popup.setBackgroundResource(R.drawable.round_box_message_popup_sos);
			
			message_view.setTextColor(Color.WHITE);
			message_view.setText(mMessageInfo.MessageNotify);
			message_date.setText("["+CommonUtil.setDateToDisp(this, Long.valueOf(mMessageInfo.RegDate), 5)+"]");
		}else if(
				mMessageInfo.MessageType == 10001 || 
				mMessageInfo.MessageType == 18001
				){
			message_popup.setBackgroundResource(R.drawable.round_box_message_popup);

			message_view.setTextColor(Color.DKGRAY);
			
			// An empty Message is shown as the sender name followed by a fixed text; otherwise it
			// shows "Name : Message".
			if(mMessageInfo.Message.equals("")){
				message_view.setText(mMessageInfo.Name+"님이 이미지를 전송하였습니다.");
			}else{
				message_view.setText(mMessageInfo.Name+" : "+mMessageInfo.Message);
			}
			
			message_date.setText("["+CommonUtil.setDateToDisp(this, Long.valueOf(mMessageInfo.RegDate), 5)+"]");
		}else if(
				mMessageInfo.MessageType == 11001 || 
				mMessageInfo.MessageType == 12001
				){
			// These types show MessageNotify in dark gray on the ordinary background, unlike the
			// white-on-SOS styling used for 18002.
			message_popup.setBackgroundResource(R.drawable.round_box_message_popup);

			message_view.setTextColor(Color.DKGRAY);
			message_view.setText(mMessageInfo.MessageNotify);
			message_date.setText("["+CommonUtil.setDateToDisp(this, Long.valueOf(mMessageInfo.RegDate), 5)+"]");
		}
	}
	
	@Override
	protected void onDestroy(){
		super.onDestroy();
	}
}
