// Stand-in for Google Analytics' EasyTracker, written from this project's calls: one shared tracker
// whose activity start/stop calls send nothing.
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;

public class EasyTracker {
	private static EasyTracker sInstance;

	private EasyTracker() {
	}

	public static EasyTracker getInstance(Context context) {
		if (sInstance == null)
			sInstance = new EasyTracker();
		return sInstance;
	}

	public void activityStart(Activity activity) {
	}

	public void activityStop(Activity activity) {
	}
}
