/*
 * Plain field holder for one place: icon, reference, name, address, description and coordinates.
 */
package com.vellario.android.famy.china;

class PlaceInfo
{
	String Icon;
	String Reference;
	String Name;
	String Address;
	String Desc;
	double Latitude;
	double Longitude;
}
