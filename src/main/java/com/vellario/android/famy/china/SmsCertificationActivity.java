/*
 * Verifies a phone number by issuing a six-digit code and confirming it. onCreate fills in the
 * number field, registers a receiver for incoming SMS and wires the buttons. Either send button
 * turns the typed number into a "+"-prefixed form and, after a confirmation dialog, calls
 * sendCertKey. sendCertKey either makes the code itself and texts it, or takes it from ApiComm,
 * and stores it in mCertKey. Success comes from typing the same code and pressing confirm, or from
 * an incoming SMS that contains it. Both paths end in setCompleatCertification, which returns
 * RESULT_OK; the receiver is unregistered in onDestroy.
 */
package com.vellario.android.famy.china;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.telephony.SmsMessage;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.security.SecureRandom;

@SuppressLint("SimpleDateFormat")
public class SmsCertificationActivity extends Activity{
	/**
	 * Dismissed, when set, as soon as any SMS broadcast arrives.
	 */
	ProgressDialog mDialog;
	boolean mIsProgress;
	/**
	 * True only when the device reports a non-blank line number at startup.
	 */
	boolean mIsVerifyPhone = false;
	
	EditText mEditPhoneGlobal;
	
	/**
	 * Starts as "LOCAL" and becomes "SERVER" once sendCertKey has run three times; nothing here
	 * sets it back.
	 */
	String mVerifyType = "LOCAL";// LOCAL, SERVER;
	
	/**
	 * Counts sendCertKey calls and is incremented after the key is issued on either path.
	 */
	int mVerifyCount = 0;
	/**
	 * The code the user or an incoming SMS must match; it is empty until the first send, and each
	 * send replaces it.
	 */
	String mCertKey = "";
	
	/**
	 * Taken from the CERT_TYPE extra of the launching intent.
	 */
	String mCertType = "";
	
	/**
	 * Used both as the receiver's intent filter and as the action check inside onReceive.
	 */
	static final String ACTION = "android.provider.Telephony.SMS_RECEIVED";
	/**
	 * Static, so it is shared by every instance. It is seeded from the device line number and
	 * overwritten by each send.
	 */
	static String mPhoneGlobal;
	/**
	 * The number exactly as typed; in LOCAL mode the SMS goes to this number.
	 */
	static String mPhoneLocal;
	
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        CommonUtil.setStrictMode();
        Window win = getWindow();
        // requestFeature has to run before setContentView, or the window feature cannot be
        // applied.
        win.requestFeature(Window.FEATURE_NO_TITLE);
        
        setContentView(R.layout.sms_certification);
		TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		// getLine1Number can return null or a blank string; only a non-blank value is stored.
		String phone = tm.getLine1Number();
		if(phone!=null && !phone.trim().equals("")){
			mPhoneGlobal = phone;
			mIsVerifyPhone = true;
		}
		else mIsVerifyPhone = false;

		Intent intent = getIntent();
		mCertType = intent.getStringExtra("CERT_TYPE");
		
		String cert_desc = intent.getStringExtra("CERT_DESC");
		TextView text_cert_desc = (TextView)findViewById(R.id.text_cert_desc);
		text_cert_desc.setText(cert_desc);
		
		mIsProgress = false;
		
		mEditPhoneGlobal = (EditText)findViewById(R.id.phone_global);
		mEditPhoneGlobal.setImeOptions(EditorInfo.IME_ACTION_NEXT);
		// The field is filled from Auth.getPhone, not from the line number read above.
		mEditPhoneGlobal.setText(Auth.getPhone(this));
		
		// Paired with unregisterReceiver in onDestroy; the receiver stays active for the whole
		// lifetime of the activity.
		registerReceiver(mBroadcastReceiver, new IntentFilter(ACTION));

        TextView btn_verify = (TextView)findViewById(R.id.btn_verify);
        btn_verify.setClickable(true);
        btn_verify.setOnClickListener(new TextView.OnClickListener() {
        	@Override            
        	public void onClick(View v) {
        		String phone = mEditPhoneGlobal.getText().toString();
        		
        		// Besides showing the alert, this check guards substring(0, 1) below, which needs
        		// at least one character.
        		if(phone.equals("")){
    		    	AlertDialog.Builder alert = new AlertDialog.Builder(SmsCertificationActivity.this);
    				
            		alert.setTitle(getString(R.string.Common_Alert));
    				alert.setMessage(getString(R.string.JoinActivity_16));
    				alert.setPositiveButton(getString(R.string.Common_OK), new DialogInterface.OnClickListener(){
    			    	public void onClick(DialogInterface dialog, int whichButton){
    			    		return;
    			    	}
    			    });
    				
    				alert.show();
    			}
        		else{
        			mPhoneLocal = phone;
        			// Example with a stored GlobalNumber of "49": "+4930123" is kept as it is,
        			// "030123" gives "+4930123", and "30123" also gives "+4930123". With no stored
        			// GlobalNumber the prefix is just "+".
        			if(phone.substring(0, 1).equals("+")){
        				mPhoneGlobal = phone;
        			}
        			else{
        				String global_number = "";
	        			if(Auth.getMyInfo(SmsCertificationActivity.this)!=null && Auth.getMyInfo(SmsCertificationActivity.this).GlobalNumber!=null){
	        				global_number = Auth.getMyInfo(SmsCertificationActivity.this).GlobalNumber;
	        			}
	        			
	        			if(phone.substring(0, 1).equals("0")){
	        				mPhoneGlobal = "+" + global_number + phone.substring(1);
	    				}
	    				else{
	    					mPhoneGlobal = "+" + global_number + phone;
	    				}
        			}
	    			AlertDialog.Builder alert = new AlertDialog.Builder(SmsCertificationActivity.this);
					
		    		alert.setTitle(getString(R.string.Common_Alert));
					// The dialog shows the number as typed, and only OK issues a key.
					alert.setMessage(getString(R.string.JoinActivity_18, mPhoneLocal));
					alert.setPositiveButton(getString(R.string.Common_OK), new DialogInterface.OnClickListener(){
				    	public void onClick(DialogInterface dialog, int whichButton){
				    		sendCertKey(mPhoneGlobal, mPhoneLocal);
				    	}
				    });
					
					alert.setNegativeButton(getString(R.string.Common_Cancel), new DialogInterface.OnClickListener(){
				    	public void onClick(DialogInterface dialog, int whichButton){
				    		return;
				    	}
				    });
					
					alert.show();
        		}
        	}
        });
        
        Button btn_cert_key = (Button)findViewById(R.id.btn_cert_key); 
        
        // Repeats the btn_verify handler exactly, so any change to number handling must be made in
        // both places.
        btn_cert_key.setOnClickListener(new Button.OnClickListener() {
        	@Override            
        	public void onClick(View v) {
        		String phone = mEditPhoneGlobal.getText().toString();
        		
        		if(phone.equals("")){
    		    	AlertDialog.Builder alert = new AlertDialog.Builder(SmsCertificationActivity.this);
    				
            		alert.setTitle(getString(R.string.Common_Alert));
    				alert.setMessage(getString(R.string.JoinActivity_16));
    				alert.setPositiveButton(getString(R.string.Common_OK), new DialogInterface.OnClickListener(){
    			    	public void onClick(DialogInterface dialog, int whichButton){
    			    		return;
    			    	}
    			    });
    				
    				alert.show();
    			}
        		else{
        			mPhoneLocal = phone;
        			if(phone.substring(0, 1).equals("+")){
        				mPhoneGlobal = phone;
        			}
        			else{
        				String global_number = "";
	        			if(Auth.getMyInfo(SmsCertificationActivity.this)!=null && Auth.getMyInfo(SmsCertificationActivity.this).GlobalNumber!=null){
	        				global_number = Auth.getMyInfo(SmsCertificationActivity.this).GlobalNumber;
	        			}
	        			
	        			if(phone.substring(0, 1).equals("0")){
	        				mPhoneGlobal = "+" + global_number + phone.substring(1);
	    				}
	    				else{
	    					mPhoneGlobal = "+" + global_number + phone;
	    				}
        			}
	    			AlertDialog.Builder alert = new AlertDialog.Builder(SmsCertificationActivity.this);
					
		    		alert.setTitle(getString(R.string.Common_Alert));
					alert.setMessage(getString(R.string.JoinActivity_18, mPhoneLocal));
					alert.setPositiveButton(getString(R.string.Common_OK), new DialogInterface.OnClickListener(){
				    	public void onClick(DialogInterface dialog, int whichButton){
				    		sendCertKey(mPhoneGlobal, mPhoneLocal);
				    	}
				    });
					
					alert.setNegativeButton(getString(R.string.Common_Cancel), new DialogInterface.OnClickListener(){
				    	public void onClick(DialogInterface dialog, int whichButton){
				    		return;
				    	}
				    });
					
					alert.show();
        		}
        	}
        });
 
        TextView btn_confirm = (TextView)findViewById(R.id.btn_confirm);
        // Stays hidden until sendCertKey reveals it and hides btn_verify.
        btn_confirm.setVisibility(View.GONE);
        btn_confirm.setClickable(true);
        btn_confirm.setOnClickListener(new TextView.OnClickListener() {
        	@Override            
        	public void onClick(View v) {
        		EditText cert_number = (EditText)findViewById(R.id.cert_number);
        		String cert_key = cert_number.getText().toString();
        		
        		CommonUtil.setLog("mCertKey : checking entered key");
        		
        		if(cert_key.equals("")){
    		    	AlertDialog.Builder alert = new AlertDialog.Builder(SmsCertificationActivity.this);
    				
            		alert.setTitle(getString(R.string.Common_Alert));
    				alert.setMessage(getString(R.string.JoinActivity_19));
    				alert.setPositiveButton(getString(R.string.Common_OK), new DialogInterface.OnClickListener(){
    			    	public void onClick(DialogInterface dialog, int whichButton){
    			    		return;
    			    	}
    			    });
    				
    				alert.show();
    			}
    			else if(!mCertKey.equals(cert_key)){
    		    	AlertDialog.Builder alert = new AlertDialog.Builder(SmsCertificationActivity.this);
    				
            		alert.setTitle(getString(R.string.Common_Alert));
    				alert.setMessage(getString(R.string.JoinActivity_20));
    				alert.setPositiveButton(getString(R.string.Common_OK), new DialogInterface.OnClickListener(){
    			    	public void onClick(DialogInterface dialog, int whichButton){
    			    		return;
    			    	}
    			    });
    				
    				alert.show();
    			}
    			else{    				
    		    	AlertDialog.Builder alert = new AlertDialog.Builder(SmsCertificationActivity.this);
		    		alert.setTitle(getString(R.string.Common_Alert));
					alert.setMessage(getString(R.string.famy_string_0012));
					alert.setPositiveButton(getString(R.string.Common_OK), new DialogInterface.OnClickListener(){
				    	public void onClick(DialogInterface dialog, int whichButton){
				    		// The result is returned only after the user acknowledges the success
				    		// dialog.
				    		setCompleatCertification(true);
				    	}
				    });
					
					alert.show();
    			}
        	}
        });
         
        TextView btn_cancel = (TextView)findViewById(R.id.btn_cancel);
        btn_cancel.setClickable(true);
        btn_cancel.setOnClickListener(new TextView.OnClickListener() {  
        	@Override            
        	public void onClick(View v) {
        		// Finishing without setResult gives the caller RESULT_CANCELED.
        		finish();
        	}
        });
    }

    /**
     * Issues a fresh key on every call, then switches the screen into code-entry mode.
     */
    public void sendCertKey(String phone_global, String phone_local){
    	// Calls one to three see counts 0 to 2 and use the local key. The fourth call sees 3,
    	// switches to SERVER, and so does every later call.
    	if(mVerifyCount>=3){
    		mVerifyType = "SERVER";
    	}
    	
    	if(mVerifyType.equals("LOCAL")){
    		// The six digits are built as a string, so leading zeros are kept, for example
    		// "042917".
    		mCertKey = "";
    		SecureRandom random = new SecureRandom();
    		for(int i=0; i<6; i++){
    			mCertKey += random.nextInt(10);
    		}
    		SmsManager sms = SmsManager.getDefault();
    		try {
    			// Sent to the number as typed. A send failure is reported through ApiComm and
    			// printed, but the screen still moves on to code entry.
    			sms.sendTextMessage(phone_local, null, getString(R.string.JoinActivity_15, mCertKey), null, null);
    		}catch(Exception e){
    			ApiComm.setReportServer(this, Auth.getUsn(this), "JOIN_CERT_SMS_SEND", e.getMessage());
    			e.printStackTrace();
    		}
    		CommonUtil.setLog("VerifyPhoneNumber : key issued");
    	}
    	else{
    		// In server mode the "+"-prefixed number is used, and the key comes back in
    		// result.Message.
    		ApiResult result = ApiComm.VerifyPhoneNumber(this, phone_global, getString(R.string.JoinActivity_15));
    		mCertKey = result.Message;
    		CommonUtil.setLog("VerifyPhoneNumber : key issued");
    	}
        
    	LinearLayout layout = (LinearLayout)findViewById(R.id.layout_cert_number);
        layout.setVisibility(View.VISIBLE);
        
        TextView btn_verify = (TextView)findViewById(R.id.btn_verify);
        TextView btn_confirm = (TextView)findViewById(R.id.btn_confirm);
        
        btn_verify.setVisibility(View.GONE);
        btn_confirm.setVisibility(View.VISIBLE);
        
        // Counted after the key is issued, so the mode check above always sees the number of
        // earlier sends.
        mVerifyCount++;
    }

    public void setCompleatCertification(boolean result){
		// A false argument does nothing: the activity stays open and no result is set.
		if(result){
        	Intent intent = new Intent();
        	intent.putExtra("ACTION", "SMS_CERTIFICATION");
    		
    		setResult(Activity.RESULT_OK, intent);
    		
    		finish();
		}
	}

    /**
     * Joins the bodies of all parts of an incoming SMS, in order, and looks for the current key in
     * the joined text.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
    	@Override
    	public void onReceive(Context context, Intent intent) {
    		if(intent.getAction().equals(ACTION)) {
    			// The dialog is dismissed before any parsing, even if the message turns out not to
    			// contain the key.
    			if(mDialog!=null){
					mDialog.dismiss();
				}

    			Bundle bundle = intent.getExtras();
				if(bundle==null) return;
				
				// Each element of "pdus" is the byte array for one part of the message.
				Object[] pdusObj = (Object[])bundle.get("pdus");
				if(pdusObj == null) return;
				
				String message = "";
				SmsMessage[] smsMessages = new SmsMessage[pdusObj.length];
				for(int i=0; i<pdusObj.length; i++) {
					smsMessages[i] = SmsMessage.createFromPdu((byte[])pdusObj[i]);
					if(smsMessages[i].getMessageBody()!=null){
						message += smsMessages[i].getMessageBody().toString();
					}
				}
				
				// the received SMS must contain the issued key after some leading text
				int cert_pos = message.indexOf(mCertKey);
				// Example: with key "123456", the body "Code: 123456" gives index 6 and passes,
				// while a body that is just "123456" gives 0 and does not. Before any key is
				// issued, mCertKey is empty and indexOf returns 0, so no message passes.
				if(cert_pos>0){
					AlertDialog.Builder alert = new AlertDialog.Builder(SmsCertificationActivity.this);
		    		alert.setTitle(getString(R.string.Common_Alert));
					alert.setMessage(getString(R.string.famy_string_0012));
					alert.setPositiveButton(getString(R.string.Common_OK), new DialogInterface.OnClickListener(){
				    	public void onClick(DialogInterface dialog, int whichButton){
				    		setCompleatCertification(true);
				    	}
				    });
					
					alert.show();
				}
    		}
    	}
    };
    
    @Override
	protected void onResume(){
		super.onResume();
	}
    
    @Override
    protected void onDestroy(){
        super.onDestroy();
        
        // Matches the registerReceiver call in onCreate.
        unregisterReceiver(mBroadcastReceiver);
    }
}
