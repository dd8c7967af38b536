/*
 * Shows a popup, drawn even over the lock screen, for one kind of message. Its text and any
 * location come from the launching intent and are kept in static fields. Once the Baidu map has
 * loaded, updateMessageInfo shows the text, plus a marker and an accuracy circle when the status
 * is "C". A broadcast receiver handed to CommonUtil.registerMessageReceiver replaces those fields
 * when a newer message of the same type arrives and redraws the popup. The go button sends the
 * current message to IntroActivity, and cancel only closes. onDestroy releases the map view and
 * unregisters the receiver.
 */
package com.vellario.android.famy.china;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;

import org.json.JSONException;
import org.json.JSONObject;

public class NotifyLocationPopupActivity extends Activity {
	
	/**
	 * Static message state shared by onCreate, the receiver, updateMessageInfo and the go button;
	 * each new intent or qualifying broadcast overwrites it.
	 */
	static String 	 mMessage;
	static String 	 mMessageNotify;
	static String 	 mMessageStatus;
	
	static String 	 mMessageName = "";
	static String 	 mLocationCrypto = "";	
	static float 	 mLocationAccuracy = 0.0f;
	
	static MessageInfo  mMessageInfo;
	static MemberInfo   mMemberInfo;
	static MapInfo 		mMapInfo;
	
	static int mUsn;
	
	LinearLayout mIntro;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Strict Mode Setting
		CommonUtil.setStrictMode();
		
		// When the screen is locked the theme is switched before setContentView, so it applies to
		// the inflated layout.
		KeyguardManager km =(KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
		if (km.inKeyguardRestrictedInputMode()) {
			setTheme(android.R.style.Theme_Black);
		}
	          
        try {
        	// Forces the AsyncTask class to load and initialise on the calling thread; if it is
        	// missing, the error is only logged.
        	Class.forName("android.os.AsyncTask");
        } catch (ClassNotFoundException e) {
        	e.printStackTrace();
        }
        
        // Window Setting
        Window win = getWindow();
        win.requestFeature(Window.FEATURE_NO_TITLE);
        // These flags let the popup show above the lock screen, dismiss the keyguard where
        // allowed, and turn the screen on.
        win.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        win.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        win.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        
        // 百度地图服务初始化
        SDKInitializer.initialize(getApplicationContext());
                 
        // SDKInitializer.initialize runs before this call, which inflates the MapView in the
        // layout.
        setContentView(R.layout.notify_location_popup);
        
        CommonUtil.registerMessageReceiver(this, mHandleMessageReceiver);
        
        Intent intent = getIntent();
     	mMessage = intent.getStringExtra("MESSAGE");
     	mMessageNotify = intent.getStringExtra("MESSAGE_NOTIFY");
     	mMessageStatus = intent.getStringExtra("MESSAGE_STATUS");
     	mMessageName = intent.getStringExtra("MESSAGE_NAME");
     	mLocationCrypto = intent.getStringExtra("MESSAGE_LOCATION_CRYPTO");
     	mLocationAccuracy = intent.getFloatExtra("MESSAGE_LOCATION_ACCURACY", 0.0f);
     
     	// mMessageInfo must be set before the map finishes loading, because updateMessageInfo
     	// reads its MessageType.
     	mMessageInfo = ApiComm.getMessageInfo(this, mMessage);
     			            
		// MAP Initialize    	    
		mMapInfo = new MapInfo();
			 			
		// 地图对象
		MapView map_place = (MapView) findViewById(R.id.map_place);	
		mMapInfo.BAIDU_MAP = map_place.getMap();	
		CommonUtil.setLog("MapInfo : " + mMapInfo.BAIDU_MAP );
			
		MapSystem.initMap(this, mMapInfo);
		
		// Drawing waits for the map-loaded callback so that clear, marker, circle and camera calls
		// reach a ready map; the receiver later calls updateMessageInfo directly.
		mMapInfo.BAIDU_MAP.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback(){

			@Override
			public void onMapLoaded() {
				CommonUtil.setLog("Baidu Map is Loaded...");
				
				updateMessageInfo();
			}
			
		});
  		   		
        TextView btn_go = (TextView) findViewById(R.id.btn_go);
  		btn_go.setClickable(true);
  		btn_go.setOnClickListener(new OnClickListener() {
  			
  			@Override
  			public void onClick(View v) {
  				
  			// The extras come from the static fields, so if the receiver has replaced the message,
  			// the newer one is forwarded. SINGLE_TOP with CLEAR_TOP reuses an existing
  			// IntroActivity and clears activities above it.
  			Intent intent = new Intent(NotifyLocationPopupActivity.this, IntroActivity.class);
			   		
			intent.putExtra("MESSAGE", mMessage);
			intent.putExtra("MESSAGE_NOTIFY", mMessageNotify);
			intent.putExtra("MESSAGE_STATUS", mMessageStatus);
		    intent.putExtra("TYPE", "MESSAGE_POPUP");
	        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
  				
  			finish();
  				
  			}
  		});
  		
  		TextView btn_cancel = (TextView) findViewById(R.id.btn_cancel);
  		btn_cancel.setClickable(true);
  		btn_cancel.setOnClickListener(new OnClickListener() {
  			
  			@Override
  			public void onClick(View v) {
  				
  				finish();
  			}
  		});
  		
  	}
    
    /**
     * Only MessageType 50002 changes the views; for any other type the layout stays as inflated.
     * Status "C" shows the map and the "item_shop_115" button text, and any other status hides the
     * map and shows "Common_Go".
     */
    private void updateMessageInfo() {
    	TextView btn_go = (TextView) findViewById(R.id.btn_go);
    	TextView message_view = (TextView) findViewById(R.id.message);
    	LinearLayout layout_map = (LinearLayout) findViewById(R.id.layout_map);
     	        
        if(mMessageInfo.MessageType == 50002) { 
        	
        	if(mMessageStatus.equals("C")) {
        		
        		btn_go.setText(getString(R.string.item_shop_115));
     			
            	message_view.setTextColor(Color.DKGRAY);
            	message_view.setText(mMessageNotify);
            	
            	layout_map.setVisibility(View.VISIBLE);
                        
                // The stored location is decrypted, old overlays are cleared, and a marker titled
                // with the sender name is added. A circle whose radius is mLocationAccuracy is
                // drawn around it, and the camera moves there at zoom 15.
                CryptoLocation location = ApiComm.getDecryptLocation(this, mLocationCrypto);
            
            	CommonUtil.setLog("CryptoLocation : " + location.Latitude + "/" + location.Longitude + "/" + mLocationAccuracy );
            		 
        		MapSystem.setMapClear(this, mMapInfo);
        			    				
                String title = mMessageName;
                LatLng latLngInfo = new LatLng(location.Latitude, location.Longitude);
                MapSystem.addMarkerDefault(this, mMapInfo, location.Latitude, location.Longitude, title, null);
                MapSystem.addCircle(mMapInfo, latLngInfo, mLocationAccuracy);
                MapSystem.moveCamera(mMapInfo, latLngInfo, 15);
         	}
        	else 
        	{
        		layout_map.setVisibility(View.GONE);
        		
             	message_view.setTextColor(Color.DKGRAY);
             	message_view.setText(mMessageNotify);
             	
        		btn_go.setText(getString(R.string.Common_Go));
        		 
        	}
        }
    }
         
    @Override
	protected void onDestroy() {			 		
		// The MapView is destroyed before super.onDestroy, while the activity's views are still
		// reachable.
		MapView map_place = (MapView) findViewById(R.id.map_place);
		map_place.onDestroy();
		super.onDestroy();	
		
		unregisterReceiver(mHandleMessageReceiver);
	}
    
    private final BroadcastReceiver mHandleMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            
        	// The broadcast's "message" extra is parsed the same way as the intent message in
        	// onCreate.
        	String strMessage  = intent.getExtras().getString("message");
        	     
        	MessageInfo messageInfo = ApiComm.getMessageInfo(NotifyLocationPopupActivity.this, strMessage);
            
            	// Only type 50002 is handled. Its JSON body gives interval, week and time window,
            	// and if CommonUtil.isWeekHour rejects them the broadcast is dropped. If the JSON
            	// fails to parse, the check is skipped and the message is still shown.
            	if(messageInfo.MessageType == 50002) {
            		
            		try {
            			JSONObject json_check = new JSONObject(messageInfo.Message);
            				
            		    int nInterval   = json_check.getInt("interval");
                    	int nWeek	    = json_check.getInt("week");
                    	int nTimeStart  = json_check.getInt("time_start");
                    	int nTimeEnd    = json_check.getInt("time_end");
                    	
                    	boolean boolWeekTime = CommonUtil.isWeekHour(nInterval, nWeek, nTimeStart, nTimeEnd);
                   	
                    	if(!boolWeekTime) {
                    		return;
                    	}
                    	
            		} catch (JSONException e) {
                		e.printStackTrace();
                	}	    
            		
            		mMessageName =  messageInfo.Name;
            		
            		// The branches are tried in order: Mode above 1, then response "N", then "L",
            		// then anything else. The first two clear the location and set status "X" or
            		// "N", so the map is hidden. The last two store the crypto location and
            		// accuracy with status "C", so the map is shown. For example, Mode 1 with
            		// response "L" produces the item_shop_159 text plus the geocoded address.
            		if(messageInfo.Mode > 1) {
                		String message = context.getString(R.string.item_shop_108, messageInfo.Name, CommonUtil.setDateToDisp(context, Long.valueOf(messageInfo.RegDate), 5));
                		     
                		mMessageNotify = message + getString(R.string.item_shop_110);
                		mMessageStatus = "X";
                		mLocationCrypto = "";
                		mLocationAccuracy = 0.0f;
                	}
                	else if(messageInfo.MessageResponse.equals("N")) {
                		String message = context.getString(R.string.item_shop_108, messageInfo.Name, CommonUtil.setDateToDisp(context, Long.valueOf(messageInfo.RegDate), 5));
            	          
                		mMessageNotify = message + getString(R.string.item_shop_111, messageInfo.Name);
                		mMessageStatus = "N";
                		mLocationCrypto = "";
                		mLocationAccuracy = 0.0f;
                	}
            		else if(messageInfo.MessageResponse.equals("L")) {
            			String message = context.getString(R.string.item_shop_159, messageInfo.Name, CommonUtil.setDateToDisp(context, Long.valueOf(messageInfo.RegDate), 5));
            			
                		CryptoLocation myCryptoLocation = ApiComm.getDecryptLocation(NotifyLocationPopupActivity.this, messageInfo.LocationCrypto);
                		String strAddress = MapSystem.getGeoCodeAddress(NotifyLocationPopupActivity.this, myCryptoLocation.Latitude, myCryptoLocation.Longitude);
       
                		mMessageNotify = message + getString(R.string.item_shop_160, strAddress);
                		mMessageStatus = "C";
                		mLocationCrypto = messageInfo.LocationCrypto;
                        mLocationAccuracy = messageInfo.Accuracy;
            		}
                	else { 
                		String message = context.getString(R.string.item_shop_108, messageInfo.Name, CommonUtil.setDateToDisp(context, Long.valueOf(messageInfo.RegDate), 5));
                		     
                		CryptoLocation myCryptoLocation = ApiComm.getDecryptLocation(NotifyLocationPopupActivity.this, messageInfo.LocationCrypto);
                		String strAddress = MapSystem.getGeoCodeAddress(NotifyLocationPopupActivity.this, myCryptoLocation.Latitude, myCryptoLocation.Longitude);
                			
                		// A "DEMO" notify value puts an extra famy_string_0055 line, built with
                		// the same address, before the usual text.
                		if(messageInfo.MessageNotify.equals("DEMO")) {
                			mMessageNotify = getString(R.string.famy_string_0055, strAddress) + message + getString(R.string.item_shop_109, strAddress);
                        }
                		else {
                			mMessageNotify = message + getString(R.string.item_shop_109, strAddress);
                		}
                		
           
                		mMessageStatus = "C";
                		mLocationCrypto = messageInfo.LocationCrypto;
                        mLocationAccuracy = messageInfo.Accuracy;
            		}
                	
                	// The raw broadcast text replaces mMessage and is parsed again, so
                	// mMessageInfo matches the fields just set before updateMessageInfo redraws.
                	mMessage = strMessage;
           	 		mMessageInfo = ApiComm.getMessageInfo(NotifyLocationPopupActivity.this, mMessage);
           	 		
           	 		updateMessageInfo();
            	}
        }
    };    
}
