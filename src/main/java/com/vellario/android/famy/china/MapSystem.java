/*
 * Routes map operations to MapSystemBaidu when mMapSystem equals "BAIDU", handing over the
 * BaiduMap held in the MapInfo; for any other value each of these dispatch calls does nothing. It
 * also works out a center point and zoom scale that frame a list of pins, and turns coordinates
 * into an address. Addresses come first from a web geocoding service and then, if that yields
 * nothing, from the platform Geocoder. It also builds the JSON text of a marker's info window.
 * State is kept in static fields shared by all callers: the backend selector, the init result from
 * initMap and the last location from setLastLocation.
 */
package com.vellario.android.famy.china;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;

import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class MapSystem
{
	/**
	 * Backend selector; every dispatch method below compares against "BAIDU", so changing this
	 * value silences all of them.
	 */
	static String mMapSystem = "BAIDU";
	
	/**
	 * Set together with the longitude by setLastLocation.
	 */
	static double mLastMapLocationLatitude = (double)0;
	static double mLastMapLocationLongitude = (double)0;
	/**
	 * Holds the result of MapSystemBaidu.initBaiduMap; stays false until initMap runs with the
	 * Baidu backend.
	 */
	static boolean mIsInit = false;
	
	/**
	 * Initialises the Baidu map inside map_info, records the outcome in mIsInit and logs it.
	 */
	public static void initMap(Context context, MapInfo map_info) {
		
		if(mMapSystem.equals("BAIDU")) {
			mIsInit = MapSystemBaidu.initBaiduMap(context, map_info.BAIDU_MAP);
			CommonUtil.setLog("Map Load : " + mIsInit);
		}
	}
	
	public static void setMapClear(Context context, MapInfo map_info) {
		
		if(mMapSystem.equals("BAIDU")) {
			MapSystemBaidu.setMapClear(context, map_info.BAIDU_MAP);
		}
	}
	
	public static void setMapType(Context context, MapInfo map_info, int map_type) {
		
		if(mMapSystem.equals("BAIDU")) {
			MapSystemBaidu.setMapType(context, map_info.BAIDU_MAP, map_type);
		}
	}
	
	public static void addCircle(MapInfo map_info, LatLng center, float dist) {
		
		if(mMapSystem.equals("BAIDU")) {
			MapSystemBaidu.addCircle(map_info.BAIDU_MAP, center, dist);
		}
	}
	
	public static void addMarkerDefault(Context context, MapInfo map_info, double latitude, double longitude, String title, String snippet) {
		
		if(mMapSystem.equals("BAIDU")) {
			MapSystemBaidu.addMarkerDefault(context, map_info.BAIDU_MAP, latitude, longitude, title, snippet);
		}
	}
	
	public static void addMarker(Context context, MapInfo map_info, double latitude, double longitude, String img, String title, String snippet, boolean is_window, boolean is_draggable, boolean is_address, int marker_index) {
		
		if(mMapSystem.equals("BAIDU")) {
			MapSystemBaidu.addMarker(context, map_info.BAIDU_MAP, latitude, longitude, img, title, snippet, is_window, is_draggable, is_address, marker_index);
		}
	}
	
	public static void addMarkerPath(Context context, MapInfo map_info,  double latitude, double longitude, int path_index, String title, String snippet, boolean is_window, boolean is_address, int marker_index) {
		
		if(mMapSystem.equals("BAIDU")) {
			MapSystemBaidu.addMarkerPath(context, map_info.BAIDU_MAP, latitude, longitude, path_index, title, snippet, is_window, is_address, marker_index);
		}
	}
	
	public static void addPolyline(MapInfo map_info, PolylineOptions po) {
		
		if(mMapSystem.equals("BAIDU")) {
			MapSystemBaidu.addPolyline(map_info.BAIDU_MAP, po);
		}
	}
	
	public static void animateCamera(MapInfo map_info, LatLng center, int zoom) {
		
		if(mMapSystem.equals("BAIDU")) {
			MapSystemBaidu.animateCamera(map_info.BAIDU_MAP, center, zoom);
		}
	}
	
	public static void moveThere(Context context, MapInfo map_info, double latitude, double longitude, float accuracy, String img, String title, String snippet, boolean is_animate, boolean is_draggable, boolean is_address, int marker_index) {
		
		if(mMapSystem.equals("BAIDU")) {
			MapSystemBaidu.moveThere(context, map_info.BAIDU_MAP, latitude, longitude, accuracy, img, title, snippet, is_animate, is_draggable, is_address, marker_index);
		}
	}
	
	public static void moveCamera(MapInfo map_info, LatLng center, int zoom) {
		
		if(mMapSystem.equals("BAIDU")) {
			MapSystemBaidu.moveCamera(map_info.BAIDU_MAP, center, zoom);
		}
	}
	
	public static void setLastLocation(double latitude, double longitude) {

		mLastMapLocationLatitude = latitude;
		mLastMapLocationLongitude = longitude;
	}

	/**
	 * Frames the pins that lie within 1000 km of a reference point. The center is the midpoint of
	 * their bounding box, and the scale comes from the larger of the box's north-south and
	 * east-west extents. For example, a box 3 km tall and 2 km wide gives a distance of 3000,
	 * which is above 2500 and at most 5000, so Scale is 12.
	 */
	public static ScaledLocation setScaledLocation(ArrayList<LatLng> location, LatLng myLocation) {
		
		ScaledLocation ccl = new ScaledLocation();
		
		// Every valid latitude or longitude lies between -1000 and 1000, so the first pin in range
		// replaces the minimum and maximum. With an empty list or no pin in range, the bounds fall
		// back to the reference location.
		double lastMinLatitude = (double)1000;
		double lastMaxLatitude = (double)-1000;
		
		double lastMinLongitude = (double)1000;
		double lastMaxLongitude = (double)-1000;
		
		float[] results;
		
		// A null reference, or one with either coordinate exactly 0, is replaced by a fixed
		// default point before any distance is measured.
		if(myLocation == null || myLocation.latitude == 0 || myLocation.longitude == 0) {
			myLocation = new LatLng(39.915291, 116.403857);
		}
		
		for(int i = 0; i < location.size(); i++) {
			
			// distanceBetween writes the distance in metres into results[0]; with a length of two
			// the array also receives the initial bearing.
			results = new float[2];
			Location.distanceBetween(myLocation.latitude, myLocation.longitude, 
					location.get(i).latitude, location.get(i).longitude, results);
			
			// only pins within 1000 km of the reference location count
			if(results[0] <= 1000000.0f) {
				//getting lastMinLatitude
				if(location.get(i).latitude <= lastMinLatitude) lastMinLatitude = location.get(i).latitude;
				
				//getting lastMaxLatitude
				if(location.get(i).latitude >= lastMaxLatitude) lastMaxLatitude = location.get(i).latitude;
				
				//getting lastMinLongitude
				if(location.get(i).longitude <= lastMinLongitude) lastMinLongitude = location.get(i).longitude;
				
				//getting lastMaxLongitude
				if(location.get(i).longitude >= lastMaxLongitude) lastMaxLongitude = location.get(i).longitude;
			}
		}
		
		// If no pin qualified, max is still -1000 and min still 1000, so the inverted bounds mark
		// an empty box. Collapsing it onto the reference makes the center equal the reference and
		// both spans 0, which gives Scale 15.
		if(lastMaxLatitude < lastMinLatitude) {
			lastMinLatitude = lastMaxLatitude = myLocation.latitude;
			lastMinLongitude = lastMaxLongitude = myLocation.longitude;
		}
		
		// Midpoint of the box, e.g. latitudes 39.90 and 39.94 give 39.92.
		ccl.Latitude = lastMinLatitude + ((lastMaxLatitude - lastMinLatitude) / 2);
		ccl.Longitude = lastMinLongitude + ((lastMaxLongitude - lastMinLongitude) / 2);
		
        results = new float[2];
		// North-south extent, measured along the center longitude.
		Location.distanceBetween(lastMinLatitude, ccl.Longitude, lastMaxLatitude, ccl.Longitude, results);
		float distance = results[0];
		
		results = new float[2];
		// East-west extent, measured along the center latitude.
		Location.distanceBetween(ccl.Latitude, lastMinLongitude, ccl.Latitude, lastMaxLongitude, results);

		// The larger extent decides the zoom, so a wide but short box still zooms out enough.
		if(distance < results[0]) distance = results[0];

		// Thresholds are in metres and checked from smallest up: a smaller span gets a higher
		// scale, and a span above 1000 km falls through to 1.
		if(distance <= 1 * 1000) {
			ccl.Scale = 15;
		}
		else if(distance <= 2.5 * 1000) {
			ccl.Scale = 13;
		}
	    else if(distance <= 5 * 1000) {
	    	ccl.Scale = 12;
	    }
		else if(distance <= 10 * 1000) {
			ccl.Scale = 11;
		}
		else if(distance <= 20 * 1000) {
			ccl.Scale = 10;
		}
		else if(distance <= 50 * 1000) {
			ccl.Scale = 9;
		}
		else if(distance <= 75 * 1000) {
			ccl.Scale = 8;
		}
		else if(distance <= 100 * 1000) {
			ccl.Scale = 7;
		}
		else if(distance <= 500 * 1000) {
			ccl.Scale = 5;
		}
		else if(distance <= 1 * 1000 * 1000) {
			ccl.Scale = 3;
		}
		else {
			ccl.Scale = 1;
		}

		return ccl;
	}
	
	/**
	 * Returns the formatted_address of the first web result. If that leaves the address empty, it
	 * tries the platform Geocoder, and if both fail it returns "".
	 */
	public static String getGeoCodeAddress(Context context, double latitude, double longitude) {
		
		// The language code comes from Auth, and the coordinates use Java's default
		// double-to-string form.
		String GEOCODER_URL = "http://maps.googleapis.com/maps/api/geocode/json?"
				+ "latlng=" + latitude + "," + longitude 
				+ "&sensor=false"
				+ "&language=" + Auth.getLanguageCode(context);
		
		String json_data = ApiComm.GetTextFromURL(context, GEOCODER_URL);

		String address = "";
		
		try {
			
			// A missing results key, or an empty results array at getJSONObject(0), throws
			// JSONException; that is caught below and leaves address as "".
			JSONArray json_array = new JSONObject(json_data).getJSONArray("results");
			
			JSONObject json_object = json_array.getJSONObject(0);
			
			address = json_object.getString("formatted_address");
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// An empty string triggers the fallback, so a web result whose formatted_address is ""
		// also falls through.
		if(address.equals("")) {
			
	        List<Address> addresses = null;
	        // Uses the device default locale, not the language code sent to the web service.
	        Geocoder geocoder = new Geocoder(context, Locale.getDefault());
	        
	        // Call the synchronous getFromLocation() method by passing in the lat/long values.
	        try {
	            // An IOException is swallowed and leaves addresses null, so the fallback adds
	            // nothing and address stays "".
	            addresses = geocoder.getFromLocation(latitude, longitude, 1);
	        }
	        catch (IOException ioException) {
	        }
	        
	        // If the reverse geocode returned an address
	        if (addresses != null && addresses.size() > 0) {
	        	
	            // Get the first address
	            Address Loc = addresses.get(0);
	            
	            // When the address has no lines, getMaxAddressLineIndex returns -1, so the loop
	            // never runs and address stays "".
	            int addressIndex = 0;

	            // Keeps the last address line
	            while (addressIndex <= Loc.getMaxAddressLineIndex()) {
	                address = Loc.getAddressLine(addressIndex);
	                addressIndex++;
	            }
	        }
		}
        
        return address;
	}
	
	/**
	 * Builds the info-window text as a JSON string that always has the keys Profile, PinCode,
	 * Status, Time, Accuracy and Address. View type 5 fills only a plain name and a notice in
	 * Address. Other types fill a bold name and PIN, a status message for types 1 and 2, a time
	 * line and an accuracy line.
	 */
	public static String getInfoWindowSnippet(Context context, int view_type, long in_date, long out_date, String name, String pin_code, boolean device_status, boolean location_status, float accuracy, double latitude, double longitude) {
		
		String Profile = "";
		String PinCode = "";
		String Status = "";
		String Time = "";
		String Accuracy = "";
		// Starts as a single space, and only view type 5 replaces it, so other views always send "
		// " rather than "".
		String Address = " ";
		
		if(view_type == 5) {

			Address = context.getString(R.string.place_search_marker_notice);

			Profile = name;
		}
		else {

			if(name != null && !name.equals("")) Profile = "<b>" + name + "</b>";

			if(pin_code != null && !pin_code.equals("")) PinCode = "<b>PIN : " + pin_code + "</b>";

			// The device check comes first, so the location message appears only when
			// device_status is true and location_status is false; with both true, Status stays "".
			if(view_type == 1 || view_type == 2){
				if(!device_status) {
					Status = context.getString(R.string.MainActivity_73);
				}
				else if(!location_status) {
					Status = context.getString(R.string.MainActivity_74);
				}
			}

			// Type 1 shows one update time using display format 11; every other non-5 type shows
			// in and out times using format 5.
			if(view_type == 1) {

				String UpdateDate = CommonUtil.setDateToDisp(context, in_date, 11);

				Time = context.getString(R.string.MainActivity_79) + "<br>" + UpdateDate;
			}
			else {
				// Equal in and out times give a single line; otherwise two labelled lines are
				// joined with <br>.
				if(in_date == out_date) {
					Time = context.getString(R.string.MainActivity_32) + " : " 
							+ CommonUtil.setDateToDisp(context, in_date, 5);
				}
				else {
					Time = context.getString(R.string.MainActivity_32) + " : " 
							+ CommonUtil.setDateToDisp(context, in_date, 5) + "<br>" + context.getString(R.string.MainActivity_33) + " : " 
							+ CommonUtil.setDateToDisp(context, out_date, 5);
				}
			}
			
			// An accuracy above the server minimum is shown as a number; if the setting were 50,
			// then 120.0 would give the label plus ": 120.0m". Values at or below it get a fixed
			// string.
			if(accuracy > Common.SERVER_SETTINGS.LOCATION_MIN_ACCURACY) {
				
				Accuracy = context.getString(R.string.MainActivity_30) + " : " 
							+ accuracy + "m";
			}
			else {
				Accuracy = context.getString(R.string.MainActivity_31);						
			}
		}
		
		// Every value is a non-null String, so each key is written even when its text is empty.
		JSONObject json_snippet = new JSONObject();
		try {
			json_snippet.put("Profile", Profile);
			json_snippet.put("PinCode", PinCode);
			json_snippet.put("Status", Status);
			json_snippet.put("Time", Time);
			json_snippet.put("Accuracy", Accuracy);
			json_snippet.put("Address", Address);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return json_snippet.toString();
	}
}
