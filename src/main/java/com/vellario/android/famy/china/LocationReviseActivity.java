/*
 * Shows the user's own position on a Baidu map and redraws it from live GPS fixes. onCreate builds
 * the map, centres it on the last stored location from ApiComm.getMyLocation, and creates
 * mLocationListener. It then calls startLocationRevise to begin GPS updates, and onDestroy ends
 * them through stopLocationUpdate. The map, member and location objects live in static fields, so
 * the static start and stop methods work only after onCreate has set mLocationManager and
 * mLocationListener. Touch handlers on the buttons go home, open the notification list, or switch
 * the map type through setMapType.
 */
package com.vellario.android.famy.china;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.baidu.mapapi.map.BaiduMapOptions;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.SupportMapFragment;
import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;

public class LocationReviseActivity extends FragmentActivity {
	
	//구성
	static int mMapType;
	static MapInfo mMapInfo;
	static MemberInfo mMemberInfo;
	static SharedPreferences mPref;
	static SharedPreferences.Editor mPrefEdit;
	static LocationManager mLocationManager;
	static LocationListener mLocationListener;
	static ArrayList<PlaceInfo> mResultList;
	
	
	@Override
	  public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
		CommonUtil.setStrictMode();
	    setContentView(R.layout.location_revise);
	    

		//######################################################################
		//맵 & 시점 & 엔티티 초기화
		//######################################################################	    
	    //맵 생성
		mMapInfo = new MapInfo();	
	    // A map fragment is created only when MapSystem.mMapSystem is "BAIDU". For any other
	    // value, mMapInfo stays a bare new MapInfo and later MapSystem calls receive it that way.
	    if(MapSystem.mMapSystem.equals("BAIDU")) {
		    // Initial view is tilted by an overlook of -20 at zoom 15, with the compass and zoom
		    // buttons turned off.
		    MapStatus ms = new MapStatus.Builder().overlook(-20).zoom(15).build();
		    BaiduMapOptions bo = new BaiduMapOptions().mapStatus(ms).compassEnabled(false).zoomControlsEnabled(false);
	    	SupportMapFragment mapFragment = SupportMapFragment.newInstance(bo);
	    	FragmentManager manager = getSupportFragmentManager();
	    	// The fragment is added to the R.id.map container under the tag "map_fragment".
	    	manager.beginTransaction().add(R.id.map, mapFragment, "map_fragment").commit();
	        mMapInfo.BAIDU_MAP = mapFragment.getBaiduMap();	
	        MapSystem.initMap(LocationReviseActivity.this, mMapInfo);
	    }
	    
	    //시점및 핀표시
	    LocationInfo last_location = ApiComm.getMyLocation(LocationReviseActivity.this, Auth.getUsn(LocationReviseActivity.this));
	    // OutDate is used as both time arguments of the info snippet below.
	    long update_time = last_location.OutDate;
	    float accur = last_location.Accuracy;
	    double lat = last_location.Latitude;
	    double lng = last_location.Longtitude;
	    LocationReviseActivity.mMemberInfo = Auth.getMyInfo(LocationReviseActivity.this);
	    // A stored coordinate of 0 in either latitude or longitude counts as no location. For
	    // example, lat 37.5 with lng 0 skips the camera move, the marker and the initial
	    // setMapType(1), so no map type button is highlighted until one is pressed.
	    if(lat != 0 && lng != 0) {
	    	//시점
	    	LatLng sourceLatLng = new LatLng(lat, lng);
			// Zooms in to 17, closer than the initial zoom of 15, once a real position is known.
			MapSystem.moveCamera(mMapInfo, sourceLatLng, 17);
			
			//현재 인포메이션
			String info_snippet = MapSystem.getInfoWindowSnippet(LocationReviseActivity.this, 2, update_time, update_time, LocationReviseActivity.mMemberInfo.Profile,null, LocationReviseActivity.mMemberInfo.DeviceStatus, LocationReviseActivity.mMemberInfo.LocationStatus, accur, lat, lng);
			//엔티티	
			String info_title = LocationReviseActivity.mMemberInfo.Name+"(V"+LocationReviseActivity.mMemberInfo.Version+")";
		    // The reported accuracy is passed as the size of the circle drawn around the position,
		    // before the marker is placed over it.
		    MapSystem.addCircle(mMapInfo, sourceLatLng, accur);					
			MapSystem.moveThere(LocationReviseActivity.this, mMapInfo, lat, lng, accur, LocationReviseActivity.mMemberInfo.ImgMarker, info_title, info_snippet, true, false, true, LocationReviseActivity.mMemberInfo.MarkerIndex);
		    // Records the normal type before setMapType applies it and highlights its button.
		    mMapType = 1;
		    setMapType(1);
	    }
	    
	     
	    //Location Manager
	    mLocationManager=(LocationManager)getSystemService(Context.LOCATION_SERVICE);				//로케이션매니저
	    
	    // Each GPS fix replaces the whole drawing with a new circle and marker built from the
	    // fix's own time, accuracy and coordinates. The member data comes from mMemberInfo as
	    // loaded in onCreate.
	    mLocationListener = new LocationListener() {
			@Override
			public void onLocationChanged(Location location) {
				
				CommonUtil.setLog("on location change......");
				
				// The map is cleared first so that only the latest fix stays visible, instead of
				// one circle and marker accumulating per update.
				MapSystem.setMapClear(LocationReviseActivity.this, mMapInfo);
				//현재 정보 표시
				String info_snippet = MapSystem.getInfoWindowSnippet(LocationReviseActivity.this, 2, location.getTime(), location.getTime(), mMemberInfo.Profile,null, mMemberInfo.DeviceStatus, mMemberInfo.LocationStatus, location.getAccuracy(), location.getLatitude(), location.getLongitude());			
				String info_title = mMemberInfo.Name+"(V"+mMemberInfo.Version+")";
				MapSystem.addCircle(mMapInfo, new LatLng(location.getLatitude(), location.getLongitude()), location.getAccuracy());						
				MapSystem.moveThere(LocationReviseActivity.this, mMapInfo, location.getLatitude(), location.getLongitude(), location.getAccuracy(), mMemberInfo.ImgMarker, info_title, info_snippet, true, false, true, mMemberInfo.MarkerIndex);
			}

			// Provider status and enable/disable events are only logged and do not change the map.
			@Override
			public void onStatusChanged(String provider, int status, Bundle extras) {
				CommonUtil.setLog("onStatusChanged......");
			}

			@Override
			public void onProviderEnabled(String provider) {
				CommonUtil.setLog("onProviderEnabled......");
			}

			@Override
			public void onProviderDisabled(String provider) {
				CommonUtil.setLog("onProviderDisabled......");
			}
	    };
	    
	    //리버네이션매니저 실행
	    startLocationRevise();
	    
		//######################################################################
		//홈 버튼 이벤트
		//######################################################################
	    ImageView btn_home = (ImageView) findViewById(R.id.btn_home);
	    // On press the button is tinted with semi-transparent black. On release the tint is
	    // cleared, the home screen is opened and this activity finishes. Returning true keeps the
	    // touch stream so the release arrives here.
	    btn_home.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					ImageView btn_bg = (ImageView) v;
					btn_bg.setColorFilter(Color.parseColor("#30000000"));
				} else if (event.getAction() == MotionEvent.ACTION_UP) {	
					ImageView btn_bg = (ImageView) v;
					btn_bg.setColorFilter(Color.parseColor("#00000000"));
					CommonUtil.goHomeMain(LocationReviseActivity.this);
					LocationReviseActivity.this.finish();
				}
				return true;
			}
		});	    
	    
	    //######################################################################
		//알림버튼 이벤트(모두보기로 넘어가기)
		//######################################################################
	    RelativeLayout btn_notify = (RelativeLayout) findViewById(R.id.btn_notify);
	    btn_notify.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// This handler tints a separate background image, btn_notify_bg, instead of the
				// touched layout.
				ImageView btn_bg = (ImageView) findViewById(R.id.btn_notify_bg);
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					btn_bg.setColorFilter(Color.parseColor("#30000000"));
				} else if (event.getAction() == MotionEvent.ACTION_UP) {	
					btn_bg.setColorFilter(Color.parseColor("#00000000"));
                    Intent intent_go = new Intent(LocationReviseActivity.this, NotifyMessageActivity.class);
                    // CLEAR_TOP|SINGLE_TOP reuses an existing NotifyMessageActivity instead of
                    // stacking a new one. GROUP_SN 0, USN 0 and TYPE "ALL" request the full list.
                    intent_go.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent_go.putExtra("GROUP_SN", 0);
                    intent_go.putExtra("USN", 0);
                    intent_go.putExtra("TYPE", "ALL");
                    startActivity(intent_go);
                    LocationReviseActivity.this.finish();
					// The slide animation is set right after finish so it applies to this exit.
					LocationReviseActivity.this.overridePendingTransition(R.anim.leftin, R.anim.leftout);
				}
				return true;
			}
		});	    	    
	    
		//######################################################################
		//Map 설정
		//######################################################################	 
	    //노말
		ImageView btn_map_type_normal = (ImageView) findViewById(R.id.btn_map_type_normal);	
		// Unlike the home button, the map type buttons return false for any action other than down
		// or up.
		btn_map_type_normal.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					ImageView btn_bg = (ImageView) v;
					btn_bg.setColorFilter(Color.parseColor("#30000000"));
				} else if (event.getAction() == MotionEvent.ACTION_UP) {	
					ImageView btn_bg = (ImageView) v;
					btn_bg.setColorFilter(Color.parseColor("#00000000"));
					setMapType(1);
				} else {
					return false;
				}
				return true;
			}
		});
		
		//하이브리드
		ImageView btn_map_type_hybride = (ImageView) findViewById(R.id.btn_map_type_hybride);	
		btn_map_type_hybride.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					ImageView btn_bg = (ImageView) v;
					btn_bg.setColorFilter(Color.parseColor("#30000000"));
				} else if (event.getAction() == MotionEvent.ACTION_UP) {	
					ImageView btn_bg = (ImageView) v;
					btn_bg.setColorFilter(Color.parseColor("#00000000"));
					setMapType(2);
				} else {
					return false;
				}
				return true;
			}
		});			
	} //end onCreate 

	
	/**
	 * Removes this listener from the GPS updates. It needs mLocationManager and mLocationListener,
	 * both set in onCreate.
	 */
	public static void stopLocationUpdate() {
		mLocationManager.removeUpdates(mLocationListener);
	}
	
	/**
	 * Requests updates straight from GPS_PROVIDER with a minimum time of 0 ms and a minimum
	 * distance of 0 m, so every fix reaches onLocationChanged. It must run after onCreate has set
	 * both static fields, or it throws a NullPointerException.
	 */
	public static void startLocationRevise() {
        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_FINE);           // 정확도
        criteria.setPowerRequirement(Criteria.POWER_HIGH);     // 전원 소비량
        criteria.setAltitudeRequired(false);                    // 고도, 평판 이용
        criteria.setBearingRequired(false);                     // 위치 정보를 제공하는 provider의 bearing capability 결정
        criteria.setSpeedRequired(false);                       // 속도 이용 가능 여부
        criteria.setCostAllowed(true);                          // 비용이 드는 기능도 채택 가능
        // GPS로 최소 간격 없이 갱신
        mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, mLocationListener);
	}

	/**
	 * Applies the type to the map, resets all three button images to their off state, then
	 * highlights one. Type 1 highlights normal and type 2 highlights hybrid. Any other value, such
	 * as 3, still goes to MapSystem.setMapType as given, but the normal button is the one
	 * highlighted.
	 */
	public void setMapType(int map_type) {
		mMapType = map_type;
		MapSystem.setMapType(this, mMapInfo, mMapType);
		ImageView btn_map_type_normal = (ImageView) findViewById(R.id.btn_map_type_normal);
		ImageView btn_map_type_hybride = (ImageView) findViewById(R.id.btn_map_type_hybride);	
		ImageView btn_map_type_terrain = (ImageView) findViewById(R.id.btn_map_type_terrain);	
		btn_map_type_normal.setImageResource(R.drawable.btn_map_type_normal);
		btn_map_type_hybride.setImageResource(R.drawable.btn_map_type_hybride);
		btn_map_type_terrain.setImageResource(R.drawable.btn_map_type_terrain);
		if(map_type == 1) {
			btn_map_type_normal.setImageResource(R.drawable.btn_map_type_normal_on);
		} else if(map_type == 2) {
			btn_map_type_hybride.setImageResource(R.drawable.btn_map_type_hybride_on);
		} else {
			btn_map_type_normal.setImageResource(R.drawable.btn_map_type_normal_on);
		}
	}
	
	@Override
 	protected void onDestroy() {
 		super.onDestroy();
		// Runs on every destroy so GPS updates do not keep calling a listener bound to this
		// finished activity.
		stopLocationUpdate();
 	}
}
