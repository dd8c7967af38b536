/*
 * Holds one location record: an action string, an ID and number, coordinates with accuracy, in and
 * out times, and a registration time, all set once by the constructor.
 */
package com.vellario.android.famy.china;

/** Location Info */
class LocationInfo
{
	String Action;
	int ID;
	int Number;

	double Latitude;
	double Longtitude;
	float Accuracy;
	long InDate;
	long OutDate;
	long RegDate;
	
	LocationInfo(String action, int id, int number, double latitude, double longtitude, float accuracy, long in_date, long out_date, long reg_date) {
		Action = action;
		ID = id;
		Number = number;
		
		Latitude = latitude;
		Longtitude = longtitude;
		Accuracy = accuracy;
		RegDate = reg_date;
		
		InDate = in_date;
		OutDate = out_date;
	}
}
