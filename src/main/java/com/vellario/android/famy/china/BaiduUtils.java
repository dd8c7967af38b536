/*
 * Reads one string value from the application's manifest meta-data.
 */
package com.vellario.android.famy.china;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class BaiduUtils {

	/* AndroidManifest meta-data 값 얻기 */
	public static String getMetaValue(Context context, String key) {
		// Stays null when the key is absent, when there is no meta-data, or when the package
		// lookup fails.
		String value = null;
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			if(info.metaData != null) {
				value = info.metaData.getString(key);
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return value;
	}
}
