/*
 * Lets the user choose one of seven values for the SETTING_WIFI_TIME preference through a radio
 * group and saves the choice. onCreate reads the stored int, defaulting to 10, and checks the
 * matching button. The save button maps the checked button back to its value, commits it and
 * finishes. The value-to-button table is written out in both directions, so the two tables must
 * change together.
 */
package com.vellario.android.famy.china;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

public class WifiSettingActivity extends Activity{
	/**
	 * Static and replaced on every onCreate; the save handler writes through it.
	 */
	static SharedPreferences mPref;
	/**
	 * Static, so it is shared across instances; onDestroy clears it only if it still points at
	 * this instance's group.
	 */
	static RadioGroup mSelectGroup = null;
	
    @Override
    @SuppressLint("SimpleDateFormat") 
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        CommonUtil.setStrictMode();
        Window win = getWindow();
        win.requestFeature(Window.FEATURE_NO_TITLE);
        
        setContentView(R.layout.wifi_setting);
        
        mPref = getSharedPreferences("mypref", Context.MODE_PRIVATE); //0 - for private mode

        // 10, 20, 30, 40, 50 and 60 map to select_1 through select_6, and 0 maps to select_7. Any
        // other stored value, such as 25, falls back to select_1.
        int wifi_setting = mPref.getInt("SETTING_WIFI_TIME", 10);
        mSelectGroup = (RadioGroup) findViewById(R.id.select_group);
        
        RadioButton select_setting;
        
        if (wifi_setting == 10){
        	select_setting = (RadioButton) findViewById(R.id.select_1);
        }
        else if (wifi_setting == 20){
        	select_setting = (RadioButton) findViewById(R.id.select_2);
        }
        else if (wifi_setting == 30){
        	select_setting = (RadioButton) findViewById(R.id.select_3);
        }
        else if (wifi_setting == 40){
        	select_setting = (RadioButton) findViewById(R.id.select_4);
        }
        else if (wifi_setting == 50){
        	select_setting = (RadioButton) findViewById(R.id.select_5);
        }
        else if (wifi_setting == 60){
        	select_setting = (RadioButton) findViewById(R.id.select_6);
        }
        else if (wifi_setting == 0){
        	select_setting = (RadioButton) findViewById(R.id.select_7);
        }
        else{
        	select_setting = (RadioButton) findViewById(R.id.select_1);
        }
        
        select_setting.setChecked(true);
        
        TextView btn_save = (TextView)findViewById(R.id.btn_save);
        btn_save.setClickable(true);
        btn_save.setOnClickListener(new TextView.OnClickListener() {  
        	@Override
        	public void onClick(View v) {
        		// When no button is checked, getCheckedRadioButtonId returns -1, which lands in
        		// the final else and keeps 10.
        		int new_setting = 10;
        		int selected_id = mSelectGroup.getCheckedRadioButtonId();
        		
        		if (selected_id == R.id.select_1){
        			new_setting = 10;
        		}
        		else if (selected_id == R.id.select_2){
        			new_setting = 20;
        		}
        		else if (selected_id == R.id.select_3){
        			new_setting = 30;
        		}
        		else if (selected_id == R.id.select_4){
        			new_setting = 40;
        		}
        		else if (selected_id == R.id.select_5){
        			new_setting = 50;
        		}
        		else if (selected_id == R.id.select_6){
        			new_setting = 60;
        		}
        		else if (selected_id == R.id.select_7){
        			new_setting = 0;
        		}
        		else{
        			new_setting = 10;
        		}
        		
		    	SharedPreferences.Editor edit = mPref.edit();
				edit.putInt("SETTING_WIFI_TIME", new_setting);
				// commit writes to storage synchronously, so the value is saved before finish is
				// called.
				edit.commit();
				finish();
        	}
        });        
        
        // Set during creation, so the caller receives RESULT_OK whether the user saves or leaves
        // with back.
        Intent result = new Intent();
    	setResult(Activity.RESULT_OK, result);
    }
    
    @Override
    protected void onDestroy(){
        super.onDestroy();
        // The identity check stops an older instance being destroyed from clearing a group that a
        // newer instance has already stored.
        if (mSelectGroup == findViewById(R.id.select_group)){
        	mSelectGroup = null;
        }
    }
}
