// Stand-in for the Baidu map SDK initializer, written from this project's calls: it remembers the
// application context, which GeoCoder uses for address lookups.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
	private static Context sContext;

	public static void initialize(Context context) {
		sContext = context.getApplicationContext();
	}

	// Stand-in only: lets GeoCoder read the remembered context.
	public static Context getContext() {
		return sContext;
	}
}
