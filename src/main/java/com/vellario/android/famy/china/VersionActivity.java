/*
 * Shows the app name, the installed version name and the last-update date. An upgrade button
 * appears only when LastVersion from ApiComm.getNewsInfo is higher than the installed version
 * code. Package info is read in onCreate, and the version code goes into a static field that the
 * button handler compares against again on each tap. On a tap the handler shows either an
 * up-to-date notice or a prompt that opens an external page.
 */
package com.vellario.android.famy.china;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import java.text.SimpleDateFormat;

public class VersionActivity extends Activity{
	/**
	 * Stays 0 until onCreate reads package info, and stays 0 if the package lookup fails.
	 */
	static int mVersionCode = 0;
	static SharedPreferences mPref;
	
    @Override
    @SuppressLint("SimpleDateFormat") 
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        CommonUtil.setStrictMode();
        Window win = getWindow();
        win.requestFeature(Window.FEATURE_NO_TITLE);
        
        setContentView(R.layout.version);
        
        mPref = getSharedPreferences("mypref", Context.MODE_PRIVATE); //0 - for private mode

        String versionName = "";
        long last_update = 0;
        
        // If the lookup fails, the defaults remain: the text shows "V " with no name, and the date
        // shows the epoch.
        try {
			versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			mVersionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
			last_update = getPackageManager().getPackageInfo(getPackageName(), 0).lastUpdateTime;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
        
        TextView version_text = (TextView)findViewById(R.id.versionName); 
		TextView version_date = (TextView)findViewById(R.id.lastUpdate); 
		
		// For a version name "2.3" the second line reads "V 2.3".
		version_text.setText(getString(R.string.app_name) + "\nV " + versionName);
		
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
		
		// DateFormat.format accepts a Number and treats it as milliseconds, so the long timestamp
		// is formatted directly with the pattern above.
		version_date.setText(sdf.format(last_update));
		
		TextView btn_upgrade = (TextView)findViewById(R.id.btn_upgrade);
		// Hidden by default; it is shown only in the branch below.
		btn_upgrade.setVisibility(View.GONE);
		
		// Example: a LastVersion of 12 against an installed code of 11 shows the button; 11 or
		// lower leaves it hidden.
		if(ApiComm.getNewsInfo(this).LastVersion>mVersionCode){
			btn_upgrade.setVisibility(View.VISIBLE);
	        btn_upgrade.setClickable(true);
	        btn_upgrade.setOnClickListener(new TextView.OnClickListener() {  
	            @Override            
	            public void onClick(View v) {
	            	// getNewsInfo is read again on each tap. An equal value gives the up-to-date
	            	// notice; any other value, higher or lower, gives the upgrade prompt.
	            	if(ApiComm.getNewsInfo(VersionActivity.this).LastVersion==mVersionCode){
	    		    	AlertDialog.Builder alert = new AlertDialog.Builder(VersionActivity.this);
	    				
	            		alert.setTitle(getString(R.string.Common_Alert));
	    				alert.setMessage(getString(R.string.VersionActivity_0));
	    				alert.setPositiveButton(getString(R.string.Common_OK), new DialogInterface.OnClickListener(){
	    			    	public void onClick(DialogInterface dialog, int whichButton){
	    			    		return;
	    			    	}
	    			    });
	    				
	    				alert.show();
	            	}
	            	else{
	    		    	AlertDialog.Builder alert = new AlertDialog.Builder(VersionActivity.this);
	    				
	            		alert.setTitle(getString(R.string.Common_Alert));
	    				alert.setMessage(getString(R.string.VersionActivity_1));
	    				alert.setPositiveButton(getString(R.string.Common_OK), new DialogInterface.OnClickListener(){
	    			    	public void onClick(DialogInterface dialog, int whichButton){
	    			    		Uri uri = Uri.parse("http://api.update.example/gate.php");
	    			            // ACTION_VIEW hands the address to whatever app on the device
	    			            // handles it.
	    			            Intent it = new Intent(Intent.ACTION_VIEW, uri);
	    			            startActivity(it);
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
		}
    }
    
    @Override
    protected void onDestroy(){
        super.onDestroy();
    }
}
