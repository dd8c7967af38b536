/*
 * Shows one family member's reported location on a Baidu map. The intent extras carry group,
 * member, time, accuracy and coordinates. Once the map has loaded, the camera centres there and
 * draws an accuracy circle and a marker whose title and info snippet come from
 * ApiComm.getMemberInfo. mMapInfo wraps the BaiduMap and is what every MapSystem call receives, so
 * it is filled in before those calls. Touch handlers tint buttons while pressed and act on
 * release, either going home, opening the notification list or switching map type through
 * setMapType.
 */
package com.vellario.android.famy.china;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;

public class PlaceViewActivity extends FragmentActivity
{
	/*=========================================================================*/
	static SharedPreferences mPref; 
	static SharedPreferences.Editor mPrefEdit;
	
	/**
	 * Current map type as passed to MapSystem.setMapType; 1 is the normal view and 2 the hybride
	 * one, matching the button that gets highlighted.
	 */
	static int mMapType;	
	static ArrayList<PlaceInfo> mResultList;
	
	static MapInfo mMapInfo;
	
	/*=========================================================================*/
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		CommonUtil.setStrictMode();
		
		/* Layout Setting */
		setContentView(R.layout.place_view);
		
        mMapInfo = new MapInfo();
        
        MapView map_place = (MapView) findViewById(R.id.map_place);
		
    	// The BaiduMap is stored before MapSystem.initMap, so that call and every later MapSystem
    	// call work on this view's map.
    	mMapInfo.BAIDU_MAP = map_place.getMap();
        
    	CommonUtil.setLog("MapInfo : " + mMapInfo.BAIDU_MAP);
    	
    	MapSystem.initMap(this, mMapInfo);
    	
		Intent intent = getIntent();
		int group_sn = intent.getIntExtra("GROUP_SN", 0);
		int usn = intent.getIntExtra("USN", 0);
		long location_date = intent.getLongExtra("LOCATION_DATE", 0);
		float accuracy = intent.getFloatExtra("ACCURACY", 0);
		final double latitude = intent.getDoubleExtra("LATITUDE", 0);
		final double longitude = intent.getDoubleExtra("LONGITUDE", 0);
				
		// Extras default to 0 when absent, so a 0 in either coordinate skips placing anything. For
		// example, LATITUDE 37.5 with no LONGITUDE leaves the map at its initial view.
		if (latitude != 0 && longitude != 0)
		{
			// Camera moves and overlays wait for the map-loaded callback instead of running in
			// onCreate, since the map may not be ready yet.
			mMapInfo.BAIDU_MAP.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback()
			{
				@Override
				public void onMapLoaded()
				{
					CommonUtil.setLog("Baidu Map is Loaded...");
					
					// The task does nothing in the background. Its only effect is to run
					// onPostExecute on the main thread after this callback returns, using the
					// values copied into its final fields.
					class initAsyncTask extends AsyncTask<Void, Void, String[]>
					{					
						final PlaceViewActivity activity; 
						private final double latitude;
						private final double longitude;
						private final int group_sn;
						private final int usn;
						private final long location_date;
						private final float accuracy;
						
						initAsyncTask(PlaceViewActivity activity, double latitude, double longitude, int group_sn, int usn, long location_date, float accuracy)
				        {
				            this.activity = activity;
				            this.latitude = latitude;
				            this.longitude = longitude;
				            this.group_sn = group_sn;
				            this.usn = usn;
				            this.location_date = location_date;
				            this.accuracy = accuracy;
				        }
						
						@Override
						protected String[] doInBackground(Void... params)
						{
							
							return null;
						}
						
						@Override
						protected void onPostExecute(String[] result)
						{
							super.onPostExecute(result);
							
							LatLng latLng = new LatLng(latitude, longitude);
					        MapSystem.moveCamera(mMapInfo, latLng, 17);
					        
					        // The member lookup happens here on the main thread; group_sn and usn
					        // come straight from the extras and are both 0 if missing.
					        MemberInfo member_info = ApiComm.getMemberInfo(activity, true, group_sn, usn);
					        CommonUtil.setLog("MemberInfo : " + group_sn + "/" + usn);
					        
							// location_date is passed for both time arguments, so the snippet
							// shows this one report's time.
							String snippet = MapSystem.getInfoWindowSnippet(activity, 2, location_date, location_date, member_info.Profile, null, member_info.DeviceStatus, member_info.LocationStatus, accuracy, latitude, longitude);
			
					        // The title is the member name with the version appended; for example,
					        // Name Mia and Version 3 give Mia(V3).
					        String title = member_info.Name + "(V" + member_info.Version +")";
							
					        // The circle radius is the reported accuracy, drawn around the same
					        // point the marker sits on.
					        MapSystem.addCircle(mMapInfo, latLng, accuracy);
					        
					        MapSystem.moveThere(activity, mMapInfo, latitude, longitude, accuracy, member_info.ImgMarker, title, snippet, true, false, true, member_info.MarkerIndex);
					        
					        // Ends in the normal map type, so the normal button shows as selected
					        // once the location is drawn.
					        mMapType = 1;
					        activity.setMapType(mMapType);
						}
					}
					
					initAsyncTask init_task = new initAsyncTask(PlaceViewActivity.this, latitude, longitude, group_sn, usn, location_date, accuracy);
					
					init_task.execute();
				}
			});
		}

		ImageView btn_home = (ImageView) findViewById(R.id.btn_home);
		btn_home.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				// DOWN lays a translucent black filter over the icon as press feedback; UP clears
				// it with a fully transparent one and then acts. Always returning true keeps this
				// view receiving the rest of the gesture.
				if (event.getAction() == MotionEvent.ACTION_DOWN)
				{
					((ImageView)v).setColorFilter(Color.parseColor("#30000000"));
				}
				else if (event.getAction() == MotionEvent.ACTION_UP)
				{
					((ImageView)v).setColorFilter(Color.parseColor("#00000000"));
					
					CommonUtil.goHomeMain(PlaceViewActivity.this);
					PlaceViewActivity.this.finish();
				}
				return true;
			}
		});
		
		RelativeLayout btn_notify = (RelativeLayout) findViewById(R.id.btn_notify);
		btn_notify.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				ImageView btn_bg = (ImageView) findViewById(R.id.btn_notify_bg);
				
				if (event.getAction() == MotionEvent.ACTION_DOWN)
				{
					btn_bg.setColorFilter(Color.parseColor("#30000000"));
				}
				else if (event.getAction() == MotionEvent.ACTION_UP)
				{
					btn_bg.setColorFilter(Color.parseColor("#00000000"));
					
					// CLEAR_TOP with SINGLE_TOP reuses an existing NotifyMessageActivity instead
					// of stacking a new one; it is sent GROUP_SN and USN as 0 and TYPE as ALL.
					Intent intent = new Intent(PlaceViewActivity.this, NotifyMessageActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					intent.putExtra("GROUP_SN", 0);
					intent.putExtra("USN", 0);
					intent.putExtra("TYPE", "ALL");
					PlaceViewActivity.this.startActivity(intent);
					
					PlaceViewActivity.this.finish();
					// Called right after finish, so the left-in and left-out animation replaces
					// the default transition for this switch.
					overridePendingTransition(R.anim.leftin, R.anim.leftout);
				}
				return true;
			}
		});
		
		ImageView btn_map_type_normal = (ImageView) findViewById(R.id.btn_map_type_normal);
		btn_map_type_normal.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				// Returning true only for DOWN and UP is what lets the UP arrive, since a view
				// that declines DOWN gets no more events from that gesture.
				boolean touch = false;
				
				if (event.getAction() == MotionEvent.ACTION_DOWN)
				{
					((ImageView)v).setColorFilter(Color.parseColor("#30000000"));
					touch = true;
				}
				else if (event.getAction() == MotionEvent.ACTION_UP)
				{
					((ImageView)v).setColorFilter(Color.parseColor("#00000000"));
					
					setMapType(1);
					touch = true;
				}
				return touch;
			}
		});
		
		ImageView btn_map_type_hybride = (ImageView) findViewById(R.id.btn_map_type_hybride);
		btn_map_type_hybride.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				boolean touch = false;
				
				if (event.getAction() == MotionEvent.ACTION_DOWN)
				{
					((ImageView)v).setColorFilter(Color.parseColor("#30000000"));
					touch = true;
				}
				else if (event.getAction() == MotionEvent.ACTION_UP)
				{
					((ImageView)v).setColorFilter(Color.parseColor("#00000000"));
					
					setMapType(2);
					touch = true;
				}
				return touch;
			}
		});
	}

	/*=========================================================================*/
	public void setMapType(int map_type)
	{
		// Applies the type through MapSystem, then resets all three button images to their plain
		// state before highlighting one, so exactly one of normal or hybride ends up highlighted.
		mMapType = map_type;
		MapSystem.setMapType(PlaceViewActivity.this, mMapInfo, mMapType);
		
		ImageView btn_map_type_normal = (ImageView) findViewById(R.id.btn_map_type_normal);
		ImageView btn_map_type_hybride = (ImageView) findViewById(R.id.btn_map_type_hybride);
		ImageView btn_map_type_terrain = (ImageView) findViewById(R.id.btn_map_type_terrain);
		
		btn_map_type_normal.setImageResource(R.drawable.btn_map_type_normal);
		btn_map_type_hybride.setImageResource(R.drawable.btn_map_type_hybride);
		btn_map_type_terrain.setImageResource(R.drawable.btn_map_type_terrain);
		
		if (map_type == 1)
		{
			btn_map_type_normal.setImageResource(R.drawable.btn_map_type_normal_on);
		}
		else if (map_type == 2)
		{
			btn_map_type_hybride.setImageResource(R.drawable.btn_map_type_hybride_on);
		}
		else
		{
			// Any type other than 1 or 2 still highlights the normal button; the terrain image is
			// only ever reset here.
			btn_map_type_normal.setImageResource(R.drawable.btn_map_type_normal_on);
		}
	}

	/*=========================================================================*/
	@Override
	protected void onResume()
	{
		// The MapView gets the activity's resume, pause and destroy calls to manage its rendering;
		// pause and destroy reach it before the superclass runs.
		super.onResume();
		((MapView) findViewById(R.id.map_place)).onResume();
	}

	@Override
	protected void onPause()
	{
		((MapView) findViewById(R.id.map_place)).onPause();
		super.onPause();
	}

	@Override
	protected void onDestroy()
	{
		((MapView) findViewById(R.id.map_place)).onDestroy();
		super.onDestroy();
	}
}
