// Stand-in for Tencent's WeChat API factory, written from this project's calls: the API it makes
// only keeps the app id it is given.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class WXAPIFactory {
	public static IWXAPI createWXAPI(Context context, final String appId) {
		return new IWXAPI() {
			private String mAppId = appId;

			public boolean registerApp(String appId) {
				mAppId = appId;
				return true;
			}
		};
	}
}
