/*
 * Shows four notification switches (push, sound, vibrate, popup) loaded from the "mypref" shared
 * preferences. Touch handlers flip them and treat push as a master switch. The values are written
 * back only when the save button is clicked. The four boolean fields hold the edited state between
 * touches: onCreate fills them once from the preferences, and the save handler persists them and
 * returns an ACTION extra of UPDATE. Home returns FINISH, and the setting button closes with the
 * NONE result set at the end of onCreate.
 */
package com.vellario.android.famy.china;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

public class NotifyActivity extends Activity {
	
	/**
	 * Preferences handle assigned in onCreate and read again by the save click handler; it is
	 * static, so every instance of this activity shares it.
	 */
	static SharedPreferences  mPref;
	
	/**
	 * Edited switch states; the true initialisers are replaced in onCreate before any touch
	 * handler can run.
	 */
	boolean					  mPush     = true;
	boolean					  mSound    = true;
	boolean					  mVibrate  = true;
	boolean					  mPopup    = true;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Strict Mode Setting
		CommonUtil.setStrictMode();
                
        // Window Setting
        Window win = getWindow();
        win.requestFeature(Window.FEATURE_NO_TITLE); 
        
        setContentView(R.layout.notify);
        
        mPref = getSharedPreferences("mypref", MODE_PRIVATE);
        
        // A missing key defaults to true, so when nothing has been saved yet all four switches
        // show as on.
        boolean 	pref_notify_push  	 = mPref.getBoolean("SETTING_NOTIFY_PUSH", true); 
        boolean 	pref_notify_sound 	 = mPref.getBoolean("SETTING_NOTIFY_SOUND", true); 
        boolean 	pref_notify_vibrate  = mPref.getBoolean("SETTING_NOTIFY_VIBRATE", true);
        boolean 	pref_notify_popup 	 = mPref.getBoolean("SETTING_NOTIFY_POPUP", true); 
         
        final ImageView notify_push    = (ImageView) findViewById(R.id.notify_push);
  		final ImageView notify_sound   = (ImageView) findViewById(R.id.notify_sound);
  		final ImageView notify_vibrate = (ImageView) findViewById(R.id.notify_vibrate);
  		final ImageView notify_popup   = (ImageView) findViewById(R.id.notify_popup);
  		
  		// All four switches start off in both field and image, then each one whose preference is
  		// true is turned on, so every field agrees with its image before the first touch.
  		mPush     = false;
  		mSound    = false;
  		mVibrate  = false;
  		mPopup    = false;
  		
  		notify_push.setImageResource(R.drawable.btn_off);	
 		notify_sound.setImageResource(R.drawable.btn_off);
 		notify_vibrate.setImageResource(R.drawable.btn_off);
 		notify_popup.setImageResource(R.drawable.btn_off);
  		
  		if( pref_notify_push ) { notify_push.setImageResource(R.drawable.btn_on);	  			
  								 mPush  = true;  }
  		if( pref_notify_sound ){ notify_sound.setImageResource(R.drawable.btn_on);	
  								 mSound = true;  }
  		if( pref_notify_vibrate ) { notify_vibrate.setImageResource(R.drawable.btn_on);	
  								    mVibrate = true;  }
  		if( pref_notify_popup ){ notify_popup.setImageResource(R.drawable.btn_on);	
								 mPopup = true;  }
  		 		
  		// Push acts as a master switch. Releasing it while on turns all four off. Releasing it
  		// while off turns only push back on, and the others stay off until touched. For example,
  		// with all on, two releases leave push on and sound, vibrate and popup off.
  		notify_push.setOnTouchListener(new OnTouchListener() {  			
  			public boolean onTouch(View v, MotionEvent event) {
  				
  				// Each handler tints the image while pressed and clears the tint with a fully
  				// transparent color on release; the toggle happens only on ACTION_UP, and
  				// returning true consumes every event, including ones that change nothing.
  				if(event.getAction() == MotionEvent.ACTION_DOWN)
  				{
  					((ImageView) v).setColorFilter(Color.parseColor("#30000000"));
	
  				}
  				else if(event.getAction() == MotionEvent.ACTION_UP)
  				{
  					((ImageView) v).setColorFilter(Color.parseColor("#00000000"));
  					
  					if(mPush) { 
  						mPush    = false;
  						mSound   = false;
  						mVibrate = false;
  						mPopup   = false;
  						
  						notify_push.setImageResource(R.drawable.btn_off);	
  						notify_sound.setImageResource(R.drawable.btn_off);
  						notify_vibrate.setImageResource(R.drawable.btn_off);
  						notify_popup.setImageResource(R.drawable.btn_off);
  					}
  					else {
  						mPush  = true;
  						notify_push.setImageResource(R.drawable.btn_on);	  						
  					}
  				}
  				
  				return true;
  			}
  		});  			
  		
  		// Turning sound on also forces push on, so a sub-option never ends up on while the master
  		// is off; turning sound off leaves push and the other switches as they are.
  		notify_sound.setOnTouchListener(new OnTouchListener() {  			
  			public boolean onTouch(View v, MotionEvent event) {

  				if(event.getAction() == MotionEvent.ACTION_DOWN)
  				{
  					((ImageView) v).setColorFilter(Color.parseColor("#30000000"));
	
  				}
  				else if(event.getAction() == MotionEvent.ACTION_UP)
  				{
  					 
  					((ImageView) v).setColorFilter(Color.parseColor("#00000000"));
  					
  					if(mSound){ 
  						mSound  = false;
  						 
  						notify_sound.setImageResource(R.drawable.btn_off);	  						
  					}
  					else {
  						     						
  						mPush  = true;
  						mSound  = true;
  						
  						notify_push.setImageResource(R.drawable.btn_on);	  						
  						notify_sound.setImageResource(R.drawable.btn_on);	  					
  					}
  				}
  				return true;
  			}
  		});
  		
  		// Same rule as sound: enabling vibrate forces push on, and disabling it changes only
  		// vibrate.
  		notify_vibrate.setOnTouchListener(new OnTouchListener() {  			
  			public boolean onTouch(View v, MotionEvent event) {

  				if(event.getAction() == MotionEvent.ACTION_DOWN)
  				{
  					((ImageView) v).setColorFilter(Color.parseColor("#30000000"));
	
  				}
  				else if(event.getAction() == MotionEvent.ACTION_UP)
  				{
  				 
  					((ImageView) v).setColorFilter(Color.parseColor("#00000000"));
  					
  					if(mVibrate){ 
  						mVibrate  = false;
  						 
  						notify_vibrate.setImageResource(R.drawable.btn_off);
  					}
  					else {
  						
	   						
  						mPush    = true;
  						mVibrate = true;
  						
  						notify_push.setImageResource(R.drawable.btn_on);
  						notify_vibrate.setImageResource(R.drawable.btn_on);
  					}
  				}
  				
  				return true;
  			}
  		});
  		
  		// Same rule as sound: enabling popup forces push on, and disabling it changes only popup.
  		notify_popup.setOnTouchListener(new OnTouchListener() {  			
  			public boolean onTouch(View v, MotionEvent event) {

  				if(event.getAction() == MotionEvent.ACTION_DOWN)
  				{
  					((ImageView) v).setColorFilter(Color.parseColor("#30000000"));
	
  				}
  				else if(event.getAction() == MotionEvent.ACTION_UP)
  				{
  					 
  					((ImageView) v).setColorFilter(Color.parseColor("#00000000"));
  					
  					if(mPopup){ 
  						mPopup  = false;
  						 
  						notify_popup.setImageResource(R.drawable.btn_off);
  					}
  					else {
  						
	   						
  						mPush   = true;
  						mPopup  = true;
  						
  						notify_push.setImageResource(R.drawable.btn_on);
  						notify_popup.setImageResource(R.drawable.btn_on);
  					}
  				}
  				
  				return true;
  			}
  		});
  		
  		TextView btn_save = (TextView) findViewById(R.id.btn_save);
  		btn_save.setClickable(true);
  		btn_save.setOnClickListener(new OnClickListener() {
  			
  			@Override
  			public void onClick(View v) {
  				
  				// commit writes synchronously, so the four values are stored before finish runs
  				// and the caller sees them when it handles UPDATE.
  				Editor editor = mPref.edit();
				
        		editor.putBoolean("SETTING_NOTIFY_PUSH", mPush);
        		editor.putBoolean("SETTING_NOTIFY_SOUND", mSound);
        		editor.putBoolean("SETTING_NOTIFY_VIBRATE", mVibrate);
        		editor.putBoolean("SETTING_NOTIFY_POPUP", mPopup);
        		editor.commit();
        		         		
  				// This replaces the default NONE result so the caller knows the settings changed.
  				Intent intent = new Intent();
  			    intent.putExtra("ACTION", "UPDATE");
  			    setResult(Activity.RESULT_OK, intent);
        		
  				finish();
  			}
  		});
  		
  		ImageView btn_home = (ImageView) findViewById(R.id.btn_home);
  		btn_home.setOnTouchListener(new OnTouchListener() {
  			
  			public boolean onTouch(View v, MotionEvent event) {
  				
  				if(event.getAction() == MotionEvent.ACTION_DOWN)
  				{
  					((ImageView) v).setColorFilter(Color.parseColor("#30000000"));
  				}
  				else if(event.getAction() == MotionEvent.ACTION_UP)
  				{
  					((ImageView) v).setColorFilter(Color.parseColor("#00000000"));
  				    
  					// Closes with FINISH as the ACTION extra, without saving the edited switches.
  					Intent intent = new Intent();
  				    intent.putExtra("ACTION", "FINISH");
  				    setResult(Activity.RESULT_OK, intent);
  				    
  					finish();
  				}
  				
  				return true;
  			}
  		});
  		
  		ImageView btn_setting = (ImageView) findViewById(R.id.btn_setting);
  		btn_setting.setOnTouchListener(new OnTouchListener() {
  			
  			public boolean onTouch(View v, MotionEvent event) {
  				
  				if(event.getAction() == MotionEvent.ACTION_DOWN)
  				{
  					((ImageView) v).setColorFilter(Color.parseColor("#30000000"));
  				}
  				else if(event.getAction() == MotionEvent.ACTION_UP)
  				{
  					((ImageView) v).setColorFilter(Color.parseColor("#00000000"));
  					
  					// Closes without saving or setting a new result, so the caller receives the
  					// NONE result from the end of onCreate.
  					finish();
  				}
  				
  				return true;
  			}
  		});
  		
  		// The default result is set last in onCreate, so leaving without save or home (setting
  		// button or back) still reports RESULT_OK with ACTION set to NONE.
  		Intent intent = new Intent();
	    intent.putExtra("ACTION", "NONE");
	    setResult(Activity.RESULT_OK, intent);
    }
	
    @Override
	protected void onDestroy() {			 		
		super.onDestroy();	 
		 		
	}
}
