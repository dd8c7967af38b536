/*
 * Static helpers that draw on a Baidu map and keep shared state between calls. initBaiduMap stores
 * the map, loads preferences and sets up a reverse geocoder. If no map is given, it prompts the
 * user to install a package and then ends the process. The marker methods build an icon, attach a
 * JSON description to the marker and can show an info window. When an address is asked for, they
 * store the window's data in mMapInfoWindow and start a reverse geocode. The listener then adds
 * the address to that JSON and draws the window again. The camera methods animate using the shared
 * mUpdateDuration.
 */
package com.vellario.android.famy.china;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.CircleOptions;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public final class MapSystemBaidu
{
	static Context						mContext		= null;
	/**
	 * Set only by initBaiduMap; every other method works on the map passed in as a parameter.
	 */
	static BaiduMap						mBaiduMap		= null;
	/**
	 * Both initBaiduMap and setMapType reassign these from the private "mypref" preferences.
	 */
	static SharedPreferences			mPref;
	static SharedPreferences.Editor		mPrefEdit;

	/**
	 * Animation duration handed to animateMapStatus by animateCamera, moveThere and moveCamera.
	 */
	static int							mUpdateDuration	= 1000;
	/**
	 * Replaced by each marker method, so it holds the latest marker; the geocoder listener does
	 * nothing while it is null.
	 */
	static Marker 						mMarker 		= null;
	static GeoCoder						mGeoCoder 		= null;
	/**
	 * Holds the data for one info window that is waiting for an address; each new request from
	 * addMarker or addMarkerPath overwrites it.
	 */
	static MapInfoWindow				mMapInfoWindow 	= null;
	
	//주소 변환 결과를 받아 정보창에 주소를 넣는다.
	static OnGetGeoCoderResultListener mGeoCoderListener = 
		new OnGetGeoCoderResultListener()
		{
			public void onGetGeoCodeResult(GeoCodeResult result)
			{
			}
			
			// Merges the geocoded address into the pending window's JSON and shows that window
			// again through setInfoWindow, so the address field appears.
			public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result)
			{
				CommonUtil.setLog("GeoCode result : " + result.getAddress());
				
				// Needs a marker, pending window data and a non-null address; otherwise the result
				// is dropped.
				if(mMarker != null && mMapInfoWindow != null && result.getAddress() != null)
				{
					//스크링을 얻어낸다.
					String snippet = mMapInfoWindow.Desc;
					
	    			try 
	    			{
						// Desc must parse as a JSON object; if it doesn't, the catch logs it and
						// no window is redrawn. put replaces any existing "Address" value.
						JSONObject json_snippet = new JSONObject(snippet);
						json_snippet.put("Address", "" + result.getAddress());
		
						//위치를 얻어낸다.
						LatLng latLng = new LatLng(mMapInfoWindow.Latitude, mMapInfoWindow.Longitude);
						
						//정보창을 만든다.
						MapSystemBaidu.setInfoWindow(mMapInfoWindow.MainCon, mMapInfoWindow.Map.BAIDU_MAP, mMapInfoWindow.Title, json_snippet.toString(), latLng);
					} 
	    			catch (JSONException e1) 
					{
						e1.printStackTrace();
					}
				}
			}
		};
	
	/**
	 * Returns true only when a map is given, after restoring the last location; on null it shows
	 * the install prompt and returns false. The geocoder is created in both cases.
	 */
	public static boolean initBaiduMap(final Context context, final BaiduMap map)
	{
		boolean result = false;
		
		mBaiduMap = map;
	
		//환경변수를 구한다.
		mPref = context.getSharedPreferences("mypref", Context.MODE_PRIVATE);
		mPrefEdit = mPref.edit();
		
		//Geo Coder를 구한다.
		mGeoCoder = GeoCoder.newInstance();
		mGeoCoder.setOnGetGeoCodeResultListener(mGeoCoderListener);
		
		//지도가 없으면 구글플레이 설치를 안내한다.
		if(map == null)
		{
			//구글플레이 버전을 구한다.
			int google_play_VersionCode = 0;
			try {
				// If the package is not installed, the exception leaves the version at 0.
				google_play_VersionCode = context.getPackageManager().getPackageInfo("com.google.android.gms", 0).versionCode;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			
			String message;
			// A version above the threshold picks MainActivity_1; anything else, including 0 for a
			// missing package, picks MainActivity_0.
			if(google_play_VersionCode > 3136110)
				message = context.getString(R.string.MainActivity_1);	//버전이 있지만 지도가 표시되지 않는 경우
			else
				message = context.getString(R.string.MainActivity_0);	//최신버전을 설치한다.
				
            new AlertDialog.Builder(context)
            	.setTitle(context.getString(R.string.Common_Alert))
            	.setMessage(message)
            	.setPositiveButton(context.getString(R.string.Common_OK),  
	            	new DialogInterface.OnClickListener() 
	            	{
	            		public void onClick(DialogInterface dialog, int whichButton) 
	            		{
	            			Uri uri = Uri.parse("market://details?id=com.google.android.gms");
	    					Intent it = new Intent(Intent.ACTION_VIEW, uri); 
	    					// After the store page opens, the process kills itself, so the app
	    					// does not go on without a map.
	    					context.startActivity(it);
	    					
	    					//앱을 종료한다.
	    					android.os.Process.killProcess(android.os.Process.myPid());	//시스템에서 해당 프로세스를 종료
	    	        	}
	    			}
            	)
            	.show();
		} 
		else 
		{
			// Restores the last camera target, falling back to fixed coordinates when nothing was
			// saved; the values are stored as floats, so they lose some double precision.
			MapSystem.mLastMapLocationLatitude = mPref.getFloat("LAST_LOCATION_LATITUDE", 37.56582f);
			MapSystem.mLastMapLocationLongitude = mPref.getFloat("LAST_LOCATION_LONGITUDE", 126.98623f);

			result = true;
		}
		
		return result;
	}
	
	public static void setMapClear(Context context, BaiduMap map)
	{
		map.clear();
	}

	/**
	 * Applies the map type and saves it under SETTING_MAP_TYPE; commit writes synchronously before
	 * returning.
	 */
	public static void setMapType(Context context, BaiduMap map, int map_type)
	{
		map.setMapType(map_type);
		
		//환경변수를 구한다.
		mPref = context.getSharedPreferences("mypref", Context.MODE_PRIVATE);
		mPrefEdit = mPref.edit();

		mPrefEdit.putInt("SETTING_MAP_TYPE", map_type);
		mPrefEdit.commit();
	}

	public static void addCircle(BaiduMap map, LatLng latLng, 
			float accuracy)
	{
		// Draws nothing for zero or negative accuracy. Smaller values are raised to the server
		// minimum, and the radius is then cut to an int: with a minimum of 20, an accuracy of 5
		// draws 20 and 35.9 draws 35. zIndex 0 keeps the circle under the markers at 100.
		if(accuracy > 0)
		{
			//최소 정확도로 설정한다.
    		if(accuracy < Common.SERVER_SETTINGS.LOCATION_MIN_ACCURACY)
    			accuracy = Common.SERVER_SETTINGS.LOCATION_MIN_ACCURACY;

    		
    		CircleOptions options = new CircleOptions()
    			.center(latLng)
    			.fillColor(Color.parseColor("#50bfe47a"))
    			.zIndex(0)
    			.radius((int)accuracy);
        
    		map.addOverlay(options);
		}
	}

	//기본적인 마커를 추가한다.
	public static void addMarkerDefault(Context context, BaiduMap map, double lat, double lng, 
			String title, String desc)
	{
		//위치를 만든다.
		LatLng latLng = new LatLng(lat, lng);
					
		//아이콘을 결정한다.
		BitmapDescriptor bitMapDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.marker_default);
		
		//설명을 넣는다.
		Bundle extraInfo = new Bundle();
		// The raw description travels with the marker in its extra bundle under the key "snippet".
		extraInfo.putString("snippet", desc);
		
        OverlayOptions m_Marker = new MarkerOptions()
        	.position(latLng)
        	.icon(bitMapDescriptor)
        	.extraInfo(extraInfo)
        	.title(title)
        	.zIndex(100);

        mMarker = (Marker) map.addOverlay(m_Marker);

        if(desc != null && !desc.equals(""))
        {
        }
	}

	
	//마커를 추가한다.
	public static void addMarker(Context context, BaiduMap map, double lat, double lng, 
			String img_path, String title, String desc, boolean is_window, boolean is_draggable, boolean is_address, int marker_index)
	{
		//위치를 만든다.
		LatLng latLng = new LatLng(lat, lng);
		
		//아이콘을 결정한다.
		//배경
		int img_background = R.drawable.marker_background; 
		
		//화면 크기를 구한다.
		WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
	    // The icon width is one seventh of the screen width and its height is 1.2 times that, cut
	    // to an int. On a 1080 px screen that gives 154 by 184.
	    Display display = wm.getDefaultDisplay();
		int marker_size = display.getWidth();
		marker_size = marker_size / 7;
		
		Bitmap img_file = null;		
		// A readable photo file takes priority. Otherwise marker_index picks a bundled photo, and
		// any index outside 0 to 8, including a negative one, gets marker_photo_9.
		if (img_path != null && !img_path.equals("") && CommonUtil.isFile(img_path)) 
		{
			// decodeFile gives null when the file can't be decoded, which leads to the
			// background-only icon below.
			img_file = BitmapFactory.decodeFile(img_path, null);
		}
		else
		{
			//이미지를 만든다.
			int img_photo;
			if(marker_index == 0)
				img_photo = R.drawable.marker_photo_0;
			else if(marker_index == 1)
				img_photo = R.drawable.marker_photo_1;
			else if(marker_index == 2)
				img_photo = R.drawable.marker_photo_2;
			else if(marker_index == 3)
				img_photo = R.drawable.marker_photo_3;
			else if(marker_index == 4)
				img_photo = R.drawable.marker_photo_4;
			else if(marker_index == 5)
				img_photo = R.drawable.marker_photo_5;
			else if(marker_index == 6)
				img_photo = R.drawable.marker_photo_6;
			else if(marker_index == 7)
				img_photo = R.drawable.marker_photo_7;
			else if(marker_index == 8)
				img_photo = R.drawable.marker_photo_8;
			else
				img_photo = R.drawable.marker_photo_9;
				
			img_file = BitmapFactory.decodeResource(context.getResources(),
					img_photo);
		}

		BitmapDescriptor bitMapDescriptor = null;
		
		//이미지가 없으면
		if(img_file == null)
		{
			// With no photo, only the background is scaled to 150x192 and then to the screen-based
			// size.
			int width = 150;
			int height = 192;
			
			Bitmap img_back = Bitmap.createScaledBitmap
				((BitmapFactory.decodeResource(context.getResources(), img_background)), 
						width, height, true);
		
			Bitmap marker_image = Bitmap.createScaledBitmap(img_back, marker_size, (int)(marker_size*1.2), true);
		    
			//만든다.
			bitMapDescriptor = BitmapDescriptorFactory.fromBitmap(marker_image);
		}
		//이미지와 배경이 있으면
		else
		{
			// The photo is drawn at 140x140, 5 px in from the top-left of a 150x192 canvas. That
			// leaves 5 px on the right and 47 px below it for the background to show.
			int width = 150;
			int height = 192;
			int pos = 5;
			int img_width = 140;
			int img_height = 140;
			
			//이미지를 만든다.
			Bitmap marker_image = Bitmap.createBitmap
				(width, height, Bitmap.Config.ARGB_8888);

			//배경화면 이미지를 구한다.
			Bitmap img_back = Bitmap.createScaledBitmap
				((BitmapFactory.decodeResource(context.getResources(), img_background)), 
						width, height, true);
			
			Bitmap img_png = Bitmap.createScaledBitmap(img_file
					,img_width, img_height, true);
			
			Paint paint = new Paint();
		    paint.setAntiAlias(true);
		    
			//투명색으로 지운다.
		    paint.setColor(Color.argb(0x00, 0xff, 0xff, 0xff));
			paint.setStyle(Paint.Style.FILL);
	
			Canvas canvas = new Canvas(marker_image);
			canvas.drawRect(0, 0, width, height, paint);
						
			//캔버스에 그린다.
			canvas.drawBitmap(img_back, 0, 0, null);
			canvas.drawBitmap(img_png, pos, pos, null);
			
			// Scaling 150x192 to a 1.2 ratio squeezes the height a little, since 192/150 is 1.28;
			// for example, it becomes 154x184.
			Bitmap image_resize = Bitmap.createScaledBitmap(marker_image,
					marker_size, (int)(marker_size*1.2), true);
			
			//만든다.
			bitMapDescriptor = BitmapDescriptorFactory.fromBitmap(image_resize);
		}

		//이미지가 없의 경우 기본 마커를 정한다.
		if(bitMapDescriptor == null)
			bitMapDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.marker_default);
		
		//Extra에 스크립을 넣는다.
		Bundle extraInfo = new Bundle();
		extraInfo.putString("snippet", desc);
		
        OverlayOptions m_Marker = new MarkerOptions()
        	.position(latLng)
        	.icon(bitMapDescriptor)
        	.extraInfo(extraInfo)
        	.title(title)
        	.zIndex(100);

        mMarker = (Marker) map.addOverlay(m_Marker);

        // The info window appears only for a non-empty description with is_window set; the address
        // lookup also needs is_address.
        if(desc != null && !desc.equals(""))
        {
        	if(is_window)
        	{
        		//정보창을 만든다.
        		MapSystemBaidu.setInfoWindow(context, map, title, desc, latLng);
        		
        		//주소 표시를 해야 하는 경우
        		if(is_address)
        		{
        			//정보창을 만든다.
        			mMapInfoWindow = new MapInfoWindow();
        			// Saves what the geocoder listener needs to draw this window again once the
        			// address arrives.
        			mMapInfoWindow.MainCon = context;
        			mMapInfoWindow.Map = new MapInfo();
        			mMapInfoWindow.Map.BAIDU_MAP = map;
        			mMapInfoWindow.Title = title;
        			mMapInfoWindow.Desc = desc;
        			mMapInfoWindow.Latitude = latLng.latitude;
        			mMapInfoWindow.Longitude = latLng.longitude;
			
        			// Creates the geocoder here if initBaiduMap has not run.
        			if(mGeoCoder == null)
        				mGeoCoder = GeoCoder.newInstance();
        			
        			//주소 변환기
        			mGeoCoder.setOnGetGeoCodeResultListener(mGeoCoderListener);
			
        			// The request runs asynchronously; its result comes back through
        			// mGeoCoderListener.
        			mGeoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(
        					latLng));
        			}
        		}
        	}
	}

	//Path 마커를 추가한다.
	public static void addMarkerPath(Context context, BaiduMap map, double lat, double lng, 
			int path_index, String title, String desc, boolean is_window, boolean is_address, int marker_index)
	{
		//위치를 만든다.
		LatLng latLng = new LatLng(lat, lng);
		
		//아이콘을 결정한다.
		//배경
		int img_background = R.drawable.marker_path; 
		
		//화면 크기를 구한다.
		WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
	    // Path markers are smaller: the width is one ninth of the screen and the height is 1.4
	    // times that, so a 1080 px screen gives 120x168.
	    Display display = wm.getDefaultDisplay();
		int marker_size = display.getWidth();
		marker_size = marker_size / 9;
		
		// The 91x127 canvas has about the same 1.4 ratio, so the final scaling keeps the
		// proportions.
		int width = 91;
		int height = 127;
		
		//이미지를 만든다.
		Bitmap marker_image = Bitmap.createBitmap
			(width, height, Bitmap.Config.ARGB_8888);

		//배경화면 이미지를 구한다.
		Bitmap img_back = Bitmap.createScaledBitmap
			((BitmapFactory.decodeResource(context.getResources(), img_background)), 
					width, height, true);
		
		Paint paint = new Paint();
	    paint.setAntiAlias(true);
	    
		//투명색으로 지운다.
	    paint.setColor(Color.argb(0x00, 0xff, 0xff, 0xff));
		paint.setStyle(Paint.Style.FILL);

		Canvas canvas = new Canvas(marker_image);
		canvas.drawRect(0, 0, width, height, paint);
					
		//캔버스에 그린다.
		canvas.drawBitmap(img_back, 0, 0, null);

		//번호를 출력한다.
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setColor(Color.BLACK);
		paint.setTextSize(40);
        // Draws path_index centred at x=50 on a 40-unit baseline at y=60 in canvas units, so the
        // number scales with the icon.
        canvas.drawText("" + path_index, 50, 60, paint);
		
		Bitmap image_resize = Bitmap.createScaledBitmap(marker_image,
				marker_size, (int)(marker_size*1.4), true);
		
		//만든다.
		BitmapDescriptor bitMapDescriptor = BitmapDescriptorFactory.fromBitmap(image_resize);
		
		//Extra에 스크립을 넣는다.
		Bundle extraInfo = new Bundle();
		extraInfo.putString("snippet", desc);
		
        OverlayOptions m_Marker = new MarkerOptions()
        	.position(latLng)
        	.icon(bitMapDescriptor)
        	.extraInfo(extraInfo)
        	.title(title)
        	.zIndex(100);

        mMarker = (Marker) map.addOverlay(m_Marker);

        // Follows the same window and address flow as addMarker.
        if(desc != null && !desc.equals(""))
        {
        	if(is_window)
        	{
        		//정보창을 만든다.
        		MapSystemBaidu.setInfoWindow(context, map, title, desc, latLng);
        		
        		//주소 표시를 해야 하는 경우
        		if(is_address)
        		{
        			//정보창을 만든다.
        			mMapInfoWindow = new MapInfoWindow();
        			mMapInfoWindow.MainCon = context;
        			mMapInfoWindow.Map = new MapInfo();
        			mMapInfoWindow.Map.BAIDU_MAP = map;
        			mMapInfoWindow.Title = title;
        			mMapInfoWindow.Desc = desc;
        			mMapInfoWindow.Latitude = latLng.latitude;
        			mMapInfoWindow.Longitude = latLng.longitude;
			
        			if(mGeoCoder == null)
        				mGeoCoder = GeoCoder.newInstance();
        			
        			//주소 변환기
        			mGeoCoder.setOnGetGeoCodeResultListener(mGeoCoderListener);
			
        			mGeoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(
        					latLng));
        			}
        		}
        	}
	}

	public static void addPolyline(BaiduMap map, PolylineOptions polyOptions) 
	{
		map.addOverlay(polyOptions);
	}

	public static void animateCamera(BaiduMap map, LatLng latLng, int zoom)
	{
		// Always animated, with a zoom given as an int.
		MapStatusUpdate status_update = MapStatusUpdateFactory.newLatLngZoom(latLng, zoom);
		map.animateMapStatus(status_update, mUpdateDuration);
	}
	
	public static void moveThere(Context context, BaiduMap map, double lat, double lng, float accuracy,
			String img_path, String title, String description, boolean is_animate, boolean is_draggable, boolean is_address, int marker_index)
	{
		LatLng latLng = new LatLng(lat, lng);
		float zoom = 16;
		// Zooms out to 13 for accuracy above 1000 and uses 16 otherwise: 1500 gives 13, and
		// exactly 1000 gives 16.
		if(accuracy > 1000)
			zoom = 13;
		else
			zoom = 16;
		
		MapStatusUpdate status_update = MapStatusUpdateFactory.newLatLngZoom(latLng, zoom);
		
		if(is_animate)
			map.animateMapStatus(status_update, mUpdateDuration);
		else
			map.setMapStatus(status_update);
		
		//주소보기를 위한 주소를 저장한다.
		MapSystem.mLastMapLocationLatitude = lat;
		// Records the new target in MapSystem before adding the marker; the marker always asks for
		// an info window.
		MapSystem.mLastMapLocationLongitude = lng;

		//마커를 만든다.
		addMarker(context, map, lat, lng, img_path, title, description, true, is_draggable, is_address, marker_index);
	}
	
	public static void moveCamera(BaiduMap map, LatLng latLng, int zoom)
	{
		MapStatusUpdate status_update = null;
		
		// A zoom of 0 means "keep the current zoom" and moves only the centre.
		if(zoom == 0)
			status_update = MapStatusUpdateFactory.newLatLng(latLng);
		else
			status_update = MapStatusUpdateFactory.newLatLngZoom(latLng, zoom);
			
		map.animateMapStatus(status_update, mUpdateDuration);
		
		//카메라를 이동시켜 본다.
		CommonUtil.setLog("moveCamera : " + latLng.latitude + "/" + 
				latLng.longitude + "/" + zoom);
	}
	
	//정보창을 만든다.
	public static void setInfoWindow(Context context, final BaiduMap map, String title, String snippet, LatLng latLng)
	{
		// Inflates the marker info layout, fills the title and six JSON fields, hides the empty
		// ones and shows the result at latLng.
		LayoutInflater inflater = (LayoutInflater)context.getSystemService
				(Context.LAYOUT_INFLATER_SERVICE);
		View dialog_layout = inflater.inflate(R.layout.marker_info_window, null);
		
		//아이템
		TextView title_textview = ((TextView)dialog_layout.findViewById(R.id.title));
		TextView profile_textview = ((TextView)dialog_layout.findViewById(R.id.profile));
		TextView pincode_textview = ((TextView)dialog_layout.findViewById(R.id.pincode));
		TextView status_textview = ((TextView)dialog_layout.findViewById(R.id.status));
		TextView time_textview = ((TextView)dialog_layout.findViewById(R.id.time));
		TextView accuracy_textview = ((TextView)dialog_layout.findViewById(R.id.accuracy));
		TextView address_textview = ((TextView)dialog_layout.findViewById(R.id.address));

		//타이틀을 넣는다.
		if(title.equals(""))
		{
			// An empty title hides the title view rather than showing a blank line.
			title_textview.setVisibility(View.GONE);
		}
		else
		{
			title_textview.setVisibility(View.VISIBLE);
			title_textview.setText(title);
		}
		
		// Each getString throws if its key is missing. Fields set before the missing key keep
		// their new values, and the later ones keep their layout defaults. The values are rendered
		// as HTML.
		try
		{
        	//스크링을 얻어낸다.
			JSONObject json_snippet = new JSONObject(snippet);

			//스크립을 분해한다.
			String profile = json_snippet.getString("Profile");
			String pincode = json_snippet.getString("PinCode");
			String status = json_snippet.getString("Status");
			String time = json_snippet.getString("Time");
			String accuracy = json_snippet.getString("Accuracy");
			String address = json_snippet.getString("Address");
			
			//프로파일을 넣는다.
			if(!profile.equals(""))
			{
				profile_textview.setVisibility(View.VISIBLE);
				profile_textview.setText(Html.fromHtml(profile));
			}
			else
			{
				profile_textview.setVisibility(View.GONE);
			}
			
			//핀코드를 넣는다.
			if(!pincode.equals(""))
			{
				pincode_textview.setVisibility(View.VISIBLE);
				pincode_textview.setText(Html.fromHtml(pincode));
			}
			else
			{
				pincode_textview.setVisibility(View.GONE);
			}
				
			//상태를 넣는다.
			if(!status.equals(""))
			{
				status_textview.setVisibility(View.VISIBLE);
				status_textview.setText(Html.fromHtml(status));
			}
			else
			{
				status_textview.setVisibility(View.GONE);
			}

			//시간을 넣는다.
			if(!time.equals(""))
			{
				time_textview.setVisibility(View.VISIBLE);
				time_textview.setText(Html.fromHtml(time));
			}
			else
			{
				time_textview.setVisibility(View.GONE);
			}
		
			//정확도를 넣는다.
			if(!accuracy.equals(""))
			{
				accuracy_textview.setVisibility(View.VISIBLE);
				accuracy_textview.setText(Html.fromHtml(accuracy));
			}
			else
			{
				accuracy_textview.setVisibility(View.GONE);
			}
						
			//주소를 넣는다.
			if(!address.equals(""))
			{
				address_textview.setVisibility(View.VISIBLE);
				address_textview.setText(Html.fromHtml(address));
			}
			else
			{
				address_textview.setVisibility(View.GONE);
			}
		} 
		catch (JSONException e) 
		{
			e.printStackTrace();
		}
		
	    // 마커 정보창을 클릭시 발생하는 이벤트를 처리할 리스너
		InfoWindow.OnInfoWindowClickListener infoWindowClick = new InfoWindow.OnInfoWindowClickListener()
		{
			// Clicking the window closes it.
			public void onInfoWindowClick() 
			{
			    // 마커 정보창을 클릭하면 정보창을 없애버림.
			    map.hideInfoWindow();
			}
		};
		
		// 지도 위에 정보창을 띄울 대 사용할 InfoWindow 객체 생성
		InfoWindow infoWindow = new InfoWindow
				(dialog_layout, latLng, infoWindowClick);
		// Shows the finished view at the given position.
		map.showInfoWindow(infoWindow);
	}
}
