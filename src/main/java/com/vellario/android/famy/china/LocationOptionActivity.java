/*
 * Shows and edits the location settings, most of them stored in the "mypref" shared preferences.
 * onCreate reads the current values, sets each on/off icon, and wires four controls. The first is
 * an indicator that shows whether network location is on and opens the system location settings.
 * The second is a Wi-Fi interval spinner and toggle that share SETTING_WIFI_TIME, where 0 means
 * off. The third is a GPS toggle stored as SETTING_GPS, which also restarts LocationBaidu updates.
 * The fourth is a sensor toggle stored as SETTING_LOCATION_SENSOR. Every change is committed at
 * once, and onResume redraws the network indicator after the user returns from system settings.
 */
package com.vellario.android.famy.china;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Html;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

public class LocationOptionActivity extends Activity {
	/**
	 * Set in onCreate before any listener is attached, and read by every listener below.
	 */
	static SharedPreferences mPref;

	static RadioGroup mSelectGroup = null;

	@SuppressLint("SimpleDateFormat") 
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		CommonUtil.setStrictMode();

		// requestFeature must come before setContentView, or Android throws.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.location_option);

		mPref = getSharedPreferences("mypref", Activity.MODE_PRIVATE);

		// AGREE LOCATION ACCESS
		ImageView setting_location_agree = (ImageView) findViewById(R.id.setting_location_agree);

		TextView text_location_agree = (TextView) findViewById(R.id.text_location_agree);

		text_location_agree.setText(Html.fromHtml("<u>" + getString(R.string.famy_string_0070) + "<u>"));

		LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		// This icon reflects the system's network provider, not an app preference. Tapping it only
		// opens the system settings, and onResume updates the icon when the user comes back.
		boolean isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		if(isNetworkEnabled) {
			setting_location_agree.setImageResource(R.drawable.btn_on);
		} else {
			setting_location_agree.setImageResource(R.drawable.btn_off);
		}

		setting_location_agree.setClickable(true);
		// Each touch listener in this screen follows one pattern: on press it tints the view, and
		// on release it clears the tint and acts.
		setting_location_agree.setOnTouchListener(new View.OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event){
				if(event.getAction() == MotionEvent.ACTION_DOWN) {
					((ImageView)v).setColorFilter(Color.parseColor("#30000000"));
				} else if(event.getAction() == MotionEvent.ACTION_UP) {
					((ImageView)v).setColorFilter(Color.parseColor("#00000000"));

					Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
					startActivity(intent);
				}
				
				// Returning true consumes the press, which is needed to receive the matching
				// ACTION_UP.
				return true;
			}
		});
		text_location_agree.setClickable(true);
		text_location_agree.setOnTouchListener(new View.OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event){
				if(event.getAction() == MotionEvent.ACTION_DOWN) {
					((TextView)v).setBackgroundColor(Color.parseColor("#30000000"));
				} else if(event.getAction() == MotionEvent.ACTION_UP) {
					((TextView)v).setBackgroundColor(Color.parseColor("#00000000"));

					Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
					startActivity(intent);
				}
				
				return true;
			}
		});

		// WI-FI
		int wifi_setting = mPref.getInt("SETTING_WIFI_TIME", 10);

		final ImageView setting_wifi_on = (ImageView) findViewById(R.id.setting_wifi_on);
		if(wifi_setting == 0) {
			setting_wifi_on.setImageResource(R.drawable.btn_off);
		} else {
			setting_wifi_on.setImageResource(R.drawable.btn_on);
		}

		int option_index = 0;

		// Maps the stored value to a spinner index by rounding up to the next step of 10. For
		// example, 25 gives index 2, 10 or less gives index 0, and 0 gives index 6. A value above
		// 60 keeps index 0.
		if(wifi_setting == 0)	{	option_index = 6;	}
		else if(wifi_setting <= 10)	{	option_index = 0;	}
		else if(wifi_setting <= 20)	{	option_index = 1;	}
		else if(wifi_setting <= 30)	{	option_index = 2;	}
		else if(wifi_setting <= 40)	{	option_index = 3;	}
		else if(wifi_setting <= 50)	{	option_index = 4;	}
		else if(wifi_setting <= 60)	{	option_index = 5;	}

		// The seven labels must stay in the order that both index mappings use, with index 6 being
		// the off entry.
		String[] arr_option = {getString(R.string.wifi_setting_xml_2),	getString(R.string.wifi_setting_xml_3),	getString(R.string.wifi_setting_xml_4),	getString(R.string.wifi_setting_xml_5),	getString(R.string.wifi_setting_xml_6),	getString(R.string.wifi_setting_xml_7),	getString(R.string.wifi_setting_xml_8)};

		final Spinner spinner_wifi_option = (Spinner) findViewById(R.id.spinner_wifi_option);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, arr_option); 

		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner_wifi_option.setAdapter(adapter);
		spinner_wifi_option.setSelection(option_index);

		spinner_wifi_option.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
				int wifi_setting = 0;

				// The inverse mapping from index to stored value: index n below 6 stores (n+1)*10,
				// for example index 2 stores 30, and index 6 stores 0.
				if(arg2 == 0)		{		wifi_setting = 10;	}
				else if(arg2 == 1)	{		wifi_setting = 20;	}
				else if(arg2 == 2)	{		wifi_setting = 30;	}
				else if(arg2 == 3)	{		wifi_setting = 40;	}
				else if(arg2 == 4)	{		wifi_setting = 50;	}
				else if(arg2 == 5)	{		wifi_setting = 60;	}
				else if(arg2 == 6)	{		wifi_setting = 0;	}

				SharedPreferences.Editor editor = mPref.edit();
				editor.putInt("SETTING_WIFI_TIME", wifi_setting); 
				editor.commit();

				if(wifi_setting == 0) {
					setting_wifi_on.setImageResource(R.drawable.btn_off);
				} else {
					setting_wifi_on.setImageResource(R.drawable.btn_on);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}			
		});

		// Flips between off and the shortest interval. A stored 0 becomes 10 with the spinner at
		// index 0, and any other value becomes 0 with the spinner at index 6.
		setting_wifi_on.setOnTouchListener(new View.OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event){
				if(event.getAction() == MotionEvent.ACTION_DOWN) {
					((ImageView)v).setColorFilter(Color.parseColor("#30000000"));
				} else if(event.getAction() == MotionEvent.ACTION_UP) {
					((ImageView)v).setColorFilter(Color.parseColor("#00000000"));

					SharedPreferences.Editor editor = mPref.edit();

					int wifi_setting = mPref.getInt("SETTING_WIFI_TIME", 10); 

					if(wifi_setting == 0) {
						editor.putInt("SETTING_WIFI_TIME", 10); 
						editor.commit();
						setting_wifi_on.setImageResource(R.drawable.btn_off);	
						spinner_wifi_option.setSelection(0);
					} else {
						editor.putInt("SETTING_WIFI_TIME", 0); 
						editor.commit();
						setting_wifi_on.setImageResource(R.drawable.btn_on);	
						spinner_wifi_option.setSelection(6);
					}
				}
				
				return true;
			}
		});

		// GPS
		boolean setting_gps = mPref.getBoolean("SETTING_GPS", false);

		final ImageView setting_gps_on = (ImageView) findViewById(R.id.setting_gps_on);
		if(setting_gps) {
			setting_gps_on.setImageResource(R.drawable.btn_on);
		} else {
			setting_gps_on.setImageResource(R.drawable.btn_off);
		}

		setting_gps_on.setOnTouchListener(new View.OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event){
				if(event.getAction() == MotionEvent.ACTION_DOWN) {
					((ImageView)v).setColorFilter(Color.parseColor("#30000000"));
				} else if(event.getAction() == MotionEvent.ACTION_UP) {
					((ImageView)v).setColorFilter(Color.parseColor("#00000000"));

					// Declared final because the confirm dialog's OK listener below commits
					// through this same editor.
					final SharedPreferences.Editor edit = mPref.edit();

					boolean pref_gps = mPref.getBoolean("SETTING_GPS", false);

					// Turning GPS off needs no confirmation. It stores false and restarts updates
					// with mode 0, where turning it on passes 1.
					if(pref_gps) {
						edit.putBoolean("SETTING_GPS", false);	
						edit.commit();

						setting_gps_on.setImageResource(R.drawable.btn_off);	
						LocationBaidu.startLocationUpdate(LocationOptionActivity.this, 0, Common.SERVER_SETTINGS.LOCATION_UPDATE_TIME);

						String message = getString(R.string.SettingsActivity_1);

						Toast msg = Toast.makeText(LocationOptionActivity.this, message, Toast.LENGTH_LONG);
						msg.setGravity(Gravity.BOTTOM, 0, 100);
						msg.show();
					} else {
						LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
						boolean isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

						// When the GPS provider is disabled, nothing is stored. The dialog only
						// offers the system settings, and the user must tap again after enabling
						// GPS.
						if(!isGPSEnabled) {
							String message = getString(R.string.SettingsActivity_2);

							new AlertDialog.Builder(LocationOptionActivity.this)
							.setTitle(getString(R.string.Common_Alert))
							.setMessage(message)
							.setPositiveButton(getString(R.string.Common_OK), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int whichButton) {
									Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
									startActivity(intent);
								}
							}).setNegativeButton(getString(R.string.Common_Cancel), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int whichButton) {
								}
							}).show();					
						} else {
							// With GPS available, the preference is stored and updates are
							// restarted only after OK. Cancel leaves the setting off.
							String message = getString(R.string.SettingsActivity_3);

							new AlertDialog.Builder(LocationOptionActivity.this)
							.setTitle(getString(R.string.Common_Alert))
							.setMessage(message)
							.setPositiveButton(getString(R.string.Common_OK), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int whichButton) {
									edit.putBoolean("SETTING_GPS", true); 	
									edit.commit();

									setting_gps_on.setImageResource(R.drawable.btn_on);	
									LocationBaidu.startLocationUpdate(LocationOptionActivity.this, 1, Common.SERVER_SETTINGS.LOCATION_UPDATE_TIME);
								}
							}).setNegativeButton(getString(R.string.Common_Cancel), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int whichButton) {
								}
							}).show();
						}
					}
				}
				
				return true;
			}
		});

		// SENSOR
		boolean setting_sensor = mPref.getBoolean("SETTING_LOCATION_SENSOR", true);

		final ImageView setting_sensor_on = (ImageView) findViewById(R.id.setting_sensor_on);
		if(setting_sensor) {
			setting_sensor_on.setImageResource(R.drawable.btn_on);
		} else {
			setting_sensor_on.setImageResource(R.drawable.btn_off);
		}

		setting_sensor_on.setOnTouchListener(new View.OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event){
				if(event.getAction() == MotionEvent.ACTION_DOWN) {
					((ImageView)v).setColorFilter(Color.parseColor("#30000000"));
				} else if(event.getAction() == MotionEvent.ACTION_UP) {
					((ImageView)v).setColorFilter(Color.parseColor("#00000000"));

					SharedPreferences.Editor edit = mPref.edit();

					boolean setting_sensor = mPref.getBoolean("SETTING_LOCATION_SENSOR", true);

					if(setting_sensor) {
						edit.putBoolean("SETTING_LOCATION_SENSOR", false);	
						edit.commit();

						setting_sensor_on.setImageResource(R.drawable.btn_off);	
					} else {
						edit.putBoolean("SETTING_LOCATION_SENSOR", true); 	
						edit.commit();

						setting_sensor_on.setImageResource(R.drawable.btn_on);	
					}
				}
				
				return true;
			}
		});
		
		// END
		Intent result = new Intent();
		// Set once at the end of onCreate, so the caller gets RESULT_OK with an empty intent
		// whatever the user changes.
		setResult(RESULT_OK, result);
	}

	@Override
	protected void onResume() {
		// The user may come back from the system location settings, so the network indicator is
		// read again each time the screen resumes.
		super.onResume();

		// AGREE LOCATION ACCESS
		ImageView setting_location_agree = (ImageView) findViewById(R.id.setting_location_agree);

		LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		boolean isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		if(isNetworkEnabled) {
			setting_location_agree.setImageResource(R.drawable.btn_on);
		} else {
			setting_location_agree.setImageResource(R.drawable.btn_off);
		}
	}
	
	@Override
	protected void onDestroy() {

		super.onDestroy();
	}

	
}
