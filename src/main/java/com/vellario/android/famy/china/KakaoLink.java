package com.vellario.android.famy.china;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/* 카카오톡 앱링크: 카카오톡이 kakaolink 인텐트를 받을 때만 보낸다 */
class KakaoLink {
	static final String KAKAO_LINK_URI = "kakaolink://sendurl";
	Context mContext;

	private KakaoLink(Context context) {
		mContext = context;
	}

	static KakaoLink getLink(Context context) {
		return new KakaoLink(context);
	}

	boolean isAvailableIntent() {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(KAKAO_LINK_URI));
		return mContext.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0;
	}

	void openKakaoAppLink(Activity activity, String url, String message, String appId, String appVer, String appName, String encoding, ArrayList<Map<String, String>> metaInfo) {
		try {
			JSONArray meta = new JSONArray();
			for(int i=0; i<metaInfo.size(); i++) {
				meta.put(new JSONObject(metaInfo.get(i)));
			}
			String link = KAKAO_LINK_URI
					+ "?url=" + URLEncoder.encode(url, encoding)
					+ "&msg=" + URLEncoder.encode(message, encoding)
					+ "&appid=" + URLEncoder.encode(appId, encoding)
					+ "&appver=" + URLEncoder.encode(appVer, encoding)
					+ "&appname=" + URLEncoder.encode(appName, encoding)
					+ "&type=app"
					+ "&metainfo=" + URLEncoder.encode(meta.toString(), encoding);
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
}
