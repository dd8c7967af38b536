/*
 * Holds a latitude and longitude pair together with an integer scale.
 */
package com.vellario.android.famy.china;

class ScaledLocation {
	double Latitude; 
	double Longitude;
	int Scale; 
}
