/*
 * Plain holder grouping a title, description, map, context, coordinates and address.
 */
package com.vellario.android.famy.china;

import android.content.Context;

class MapInfoWindow {
	String Title;
	String Desc;
	MapInfo Map;
	Context MainCon;
	double Latitude;
	double Longitude;
	String Address;
}
