// Stand-in for the Baidu map SDK's BitmapDescriptor, written from this project's calls: a marker
// icon, kept as a resource id or a Bitmap.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;

public class BitmapDescriptor {
	final int mResourceId;
	final Bitmap mBitmap;

	BitmapDescriptor(int resourceId, Bitmap bitmap) {
		mResourceId = resourceId;
		mBitmap = bitmap;
	}
}
