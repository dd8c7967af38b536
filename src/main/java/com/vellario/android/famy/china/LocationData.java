/*
 * Holds one location query result: a success flag and message, a mode and date range, the current
 * position with its accuracy and time, and a list of LocationInfo points. The constructor only
 * copies its arguments.
 */
package com.vellario.android.famy.china;

import java.util.ArrayList;

/** Location Data */
class LocationData {
	boolean Result;
	String Message;
	int Mode;
	long FromDate;
	long ToDate;
	
	double Latitude;	// 현재 위치
	double Longitude;	// 현재 위치
	float Accuracy;
	long 	LocationDate;
	
	ArrayList<LocationInfo> LocationList;
	
	LocationData(boolean result, String message, int mode, long from_date, long to_date, double latitude, double longitude, float accuracy, long reg_date, ArrayList<LocationInfo> location_list) {
		Result = result;
		Message = message;
		Mode = mode;
		FromDate = from_date;
		ToDate = to_date;
		Latitude = latitude;
		Longitude = longitude;
		Accuracy = accuracy;
		LocationDate = reg_date;
		
		LocationList = location_list;
	}
}
