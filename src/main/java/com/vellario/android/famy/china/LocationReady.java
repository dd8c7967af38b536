/*
 * Holds a LocationCrypto string, a provider, an accuracy and three times, all set directly.
 */
package com.vellario.android.famy.china;

/** Location Ready */
class LocationReady {
	String LocationCrypto;
	String Provider;
	float Accuracy;
	long InDate;
	long OutDate;
	long RegDate;
}
