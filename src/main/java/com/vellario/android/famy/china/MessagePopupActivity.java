/*
 * Shows an incoming message as a popup that can appear over the lock screen and wake the display.
 * onCreate reads the MESSAGE, MESSAGE_NOTIFY and MESSAGE_STATUS extras and parses MESSAGE with
 * ApiComm.getMessageInfo. updateMessageInfo then styles the views by message type. A broadcast
 * receiver registered in onCreate and unregistered in onDestroy swaps in a newly arrived message
 * and redraws. The message state lives in static fields, so every instance of this activity shares
 * it.
 */
package com.vellario.android.famy.china;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MessagePopupActivity extends Activity {
	/**
	 * Static state read by updateMessageInfo and the Go listener; a later onCreate or the receiver
	 * overwrites it for every instance at once.
	 */
	static MessageInfo mMessageInfo;
	static MemberInfo mMemberInfo;
	static String mMessage;
	static String mMessageNotify;
	static String mMessageStatus;
	LinearLayout mIntro;
	static int mUsn;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		CommonUtil.setStrictMode();
	    
		// On a locked screen the black theme is applied; setTheme only takes effect because it
		// runs before setContentView.
		KeyguardManager km = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
		if (km.inKeyguardRestrictedInputMode() == true) {
			setTheme(android.R.style.Theme_Black);
		}
	    
		try {
			@SuppressWarnings("unused")
			Class<?> class1 = Class.forName("android.os.AsyncTask");
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		
		Window win = getWindow();
		// requestFeature must come before setContentView or the window throws; the flags let the
		// popup show above the keyguard, dismiss a non-secure keyguard and turn the screen on.
		win.requestFeature(Window.FEATURE_NO_TITLE);
		win.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED); 
		win.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
		win.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
		
		setContentView(R.layout.message_popup);
		
		// Paired with unregisterReceiver in onDestroy, so the receiver is live for this instance's
		// whole lifetime.
		CommonUtil.registerMessageReceiver(this, mHandleMessageReceiver);
		
		Intent intent = getIntent();
		// Each extra is null when absent; mMessageNotify is shown directly by the 30001 and 50004
		// branches.
		mMessage = intent.getStringExtra("MESSAGE");
		mMessageNotify = intent.getStringExtra("MESSAGE_NOTIFY");
		mMessageStatus = intent.getStringExtra("MESSAGE_STATUS");
		
		mMessageInfo = ApiComm.getMessageInfo(this, mMessage);
		
		updateMessageInfo();
		
        TextView btn_go = (TextView) findViewById(R.id.btn_go);
        btn_go.setClickable(true);
    	btn_go.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty link sends control back to IntroActivity with the same extras plus TYPE
				// MESSAGE_POPUP; CLEAR_TOP with SINGLE_TOP reuses an IntroActivity already on the
				// stack, clears what sits above it and delivers this intent through onNewIntent.
				if (mMessageInfo.Link.equals("")) {
					Intent intent = new Intent(MessagePopupActivity.this, IntroActivity.class);
					intent.putExtra("MESSAGE", mMessage);
					intent.putExtra("MESSAGE_NOTIFY", mMessageNotify);
					intent.putExtra("MESSAGE_STATUS", mMessageStatus);
					intent.putExtra("TYPE", "MESSAGE_POPUP");
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity(intent);
				} else {
					// A non-empty link is handed to whichever app handles ACTION_VIEW for that
					// URI.
					Uri uri = Uri.parse(mMessageInfo.Link);
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(intent);
				}
				// The popup closes after either path.
				finish();
			}
        });
    	
        TextView btn_cancel = (TextView) findViewById(R.id.btn_cancel);
        btn_cancel.setClickable(true);
    	btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
        });
	}
	
	/**
	 * Fills the popup views from the static mMessageInfo, chosen by MessageType; each branch sets
	 * the button text, box background, text colours, message text and a bracketed date. A type
	 * that matches no branch leaves the views as inflated or as the previous update left them.
	 */
	private void updateMessageInfo() {
		LinearLayout message_box = (LinearLayout) findViewById(R.id.message_box);
        TextView btn_go = (TextView) findViewById(R.id.btn_go);
		TextView message_view = (TextView) findViewById(R.id.message);
		TextView message_date = (TextView) findViewById(R.id.message_date);
    	
    	if (mMessageInfo.MessageType == 18002) {
            btn_go.setText(getString(R.string.Common_Go));
            message_box.setBackgroundResource(R.drawable.round_box_message_popup_sos);
            // ARGB values: an opaque yellow date above opaque white message text.
            message_date.setTextColor(0xFFFFFF00);
            message_view.setTextColor(0xFFFFFFFF);
    	    message_view.setText(mMessageInfo.MessageNotify);
            message_date.setText("["+CommonUtil.setDateToDisp(MessagePopupActivity.this, Long.valueOf(mMessageInfo.RegDate), 5)+"]");
    	} else if (mMessageInfo.MessageType == 10001 ||
    						mMessageInfo.MessageType == 18001) {
            btn_go.setText(getString(R.string.Common_Go));
            message_box.setBackgroundResource(R.drawable.popup_noti_box);
            message_date.setTextColor(0xFF444444);
            message_view.setTextColor(0xFF444444);
            // An empty Message shows a formatted string built from Name alone; otherwise Name and
            // Message are joined, e.g. Name "Mom" and Message "Home" show "Mom : Home".
            if (mMessageInfo.Message.equals("")) {
    	    	message_view.setText(getString(R.string.MessagePopupActivity_0, mMessageInfo.Name));
            } else {
    	    	message_view.setText(mMessageInfo.Name+" : "+mMessageInfo.Message);
            }
            message_date.setText("["+CommonUtil.setDateToDisp(MessagePopupActivity.this, Long.valueOf(mMessageInfo.RegDate), 5)+"]");
	    } else if (mMessageInfo.MessageType == 30001) {
	    	// An empty LinkName falls back to the common Go label.
	    	if (mMessageInfo.LinkName.equals("")) {
	            btn_go.setText(getString(R.string.Common_Go));
	    	} else {
	            btn_go.setText(mMessageInfo.LinkName);
	    	}
            message_box.setBackgroundResource(R.drawable.popup_noti_box);
            message_date.setTextColor(0xFF444444);
            message_view.setTextColor(0xFF444444);
            message_date.setText("["+CommonUtil.setDateToDisp(MessagePopupActivity.this, Long.valueOf(mMessageInfo.RegDate), 5)+"]");
	    	// This reads the mMessageNotify field, not mMessageInfo: it holds the intent extra at
	    	// first, and MessageInfo.MessageNotify once the receiver has updated it.
	    	message_view.setText(mMessageNotify);
    	} else if (mMessageInfo.MessageType == 50004) {
	    	btn_go.setText(getString(R.string.Common_Go));
            message_box.setBackgroundResource(R.drawable.popup_noti_box);
	        message_date.setTextColor(0xFF444444);
	        message_view.setTextColor(0xFF444444);
	        message_date.setText("["+CommonUtil.setDateToDisp(MessagePopupActivity.this, Long.valueOf(mMessageInfo.RegDate), 5)+"]");
	        message_view.setText(mMessageNotify);
    	} else if (mMessageInfo.MessageType == 11001 ||
    				mMessageInfo.MessageType == 12001 ||
    				mMessageInfo.MessageType == 14001) {

            btn_go.setText(getString(R.string.Common_Go));
            message_box.setBackgroundResource(R.drawable.popup_noti_box);
            message_date.setTextColor(0xFF444444);
            message_view.setTextColor(0xFF444444);
            message_view.setText(mMessageInfo.MessageNotify);
            message_date.setText("["+CommonUtil.setDateToDisp(MessagePopupActivity.this, Long.valueOf(mMessageInfo.RegDate), 5)+"]");
		}
    }
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Balances the registration made in onCreate.
		unregisterReceiver(mHandleMessageReceiver);
	}	

	   private final BroadcastReceiver mHandleMessageReceiver = 
	            new BroadcastReceiver() {
	        @Override
	        public void onReceive(Context context, Intent intent) {
	            // getExtras must be non-null or this throws. A message of type 50002 is ignored so
	            // the popup keeps what it shows; any other type replaces the static state and
	            // redraws.
	            String newMessage = intent.getExtras().getString("message");
	            MessageInfo temp_msg_info = ApiComm.getMessageInfo(MessagePopupActivity.this, newMessage);
	            if (temp_msg_info.MessageType != 50002) {
	            	mMessage = newMessage;
	            	mMessageInfo = ApiComm.getMessageInfo(MessagePopupActivity.this, mMessage);
	            	// Unlike onCreate, the notify text now comes from the parsed message rather
	            	// than an intent extra.
	            	mMessageNotify = mMessageInfo.MessageNotify;
	            	updateMessageInfo();
	            }
	        }
	    };
}
