/*
 * Plain data holder with a registration time, latitude and longitude.
 */
package com.vellario.android.famy.china;

class CryptoLocation
{
	long RegDate;
	double Latitude;
	double Longitude;
}
