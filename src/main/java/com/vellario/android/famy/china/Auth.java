/*
 * Keeps the signed-in member's data in the private "mypref" preferences as three JSON strings:
 * member info, inventory and item state derived from the inventory. Member info is merged key by
 * key on each update, so fields such as session and balance stay until the server sends new
 * values. getMyInfo caches a parsed MemberInfo and rebuilds it only when the stored string differs
 * from the one it last saw, while the session, balance and flag getters read the raw JSON each
 * time. RefreshSession updates member info first, then inventory, then item state computed from
 * the inventory just saved.
 */
package com.vellario.android.famy.china;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager.NameNotFoundException;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;

/* 로그인 회원 세션: "mypref"의 AUTH_MEMBER_INFO(회원 + session, balance), AUTH_INVENTORY, AUTH_MY_ITEM */
class Auth {

	/**
	 * Cached parse of AUTH_MEMBER_INFO; mMyInfoJson holds the string it was built from, so a stale
	 * cache can be detected.
	 */
	static MemberInfo mMyInfo;
	static String mMyInfoJson;

	static SharedPreferences getPref(Context context) {
		return context.getSharedPreferences("mypref", Context.MODE_PRIVATE);
	}

	private static JSONObject getJson(Context context) {
		try {
			return new JSONObject(getPref(context).getString("AUTH_MEMBER_INFO", "{}"));
		} catch (JSONException e) {
			return new JSONObject();
		}
	}

	/* 서버에서 받은 회원 정보를 저장하고 같은 MemberInfo 객체에 반영 */
	static void setMyInfo(Context context, JSONObject data) {
		// Stored keys that are missing from data are kept; a JSONException stops the merge
		// partway, and the partial result is still saved.
		JSONObject json = getJson(context);
		try {
			for (Iterator<?> it = data.keys(); it.hasNext();) {
				String key = (String) it.next();
				json.put(key, data.get(key));
			}
		} catch (JSONException e) {
		}
		// Taken before saving, so the cached object is reused; with mMyInfoJson set to the new
		// string, getMyInfo will not replace it, and setInfo below fills that same object.
		MemberInfo info = getMyInfo(context);
		mMyInfoJson = json.toString();
		getPref(context).edit().putString("AUTH_MEMBER_INFO", mMyInfoJson).commit();
		ApiComm.setInfo(info, json);
	}

	/* 회원 정보, 잔액, 보유 아이템 갱신 (mode: LOGIN / UPDATE) */
	static void RefreshSession(Context context, String mode) {
		// A usn of 0 means no member is stored, so no request is made.
		int usn = getUsn(context);
		if (usn == 0) return;

		Object data = ApiComm.getData(ApiComm.post(context, "get_member_info", "usn", usn));
		if (!(data instanceof JSONObject)) return;

		setMyInfo(context, (JSONObject) data);
		setInventoryInfo(context, ApiComm.getMyItemList(context, "HAVE", usn, 0));
		// Reads the inventory back from preferences, so it must come after setInventoryInfo.
		setMyItem(context, ApiComm.setMyItemInfo(getInventoryInfo(context)));
	}

	static MemberInfo getMyInfo(Context context) {
		String json = getPref(context).getString("AUTH_MEMBER_INFO", "{}");
		if (mMyInfo == null || !json.equals(mMyInfoJson)) {
			mMyInfo = ApiComm.setInfo(new MemberInfo(), getJson(context));
			mMyInfoJson = json;
		}
		return mMyInfo;
	}

	static int getUsn(Context context) {
		return getMyInfo(context).Usn;
	}

	static String getName(Context context) {
		return getMyInfo(context).Name;
	}

	/* 가입 전에는 단말 전화번호 */
	static String getPhone(Context context) {
		String phone = getMyInfo(context).Phone;
		// Assumes Phone is non-null; the device line number is only a fallback for an empty value
		// and may itself be null, hence the final check.
		if (phone.equals("")) {
			phone = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getLine1Number();
		}
		return phone == null ? "" : phone;
	}

	static String getDevice(Context context) {
		String device = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return device == null ? "" : device;
	}

	static String getImgName(Context context) {
		return getMyInfo(context).ImgName;
	}

	static String getStatus(Context context) {
		return getMyInfo(context).Status;
	}

	/**
	 * Reads only the cache, so it returns "" until getMyInfo has run once.
	 */
	static String getPinCode() {
		return mMyInfo == null ? "" : mMyInfo.PinCode;
	}

	static String getSessionKey(Context context) {
		return getJson(context).optString("session");
	}

	static String getPlatform(Context context) {
		return "ANDROID";
	}

	static String getAppInfo(Context context) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			// Builds a query-string fragment such as "version_code=12&version_name=1.2", or
			// returns "" when the package lookup fails.
			return "version_code=" + info.versionCode + "&version_name=" + info.versionName;
		} catch (NameNotFoundException e) {
			return "";
		}
	}

	static int getVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (NameNotFoundException e) {
			return 0;
		}
	}

	static int getBalance(Context context) {
		return getJson(context).optInt("balance");
	}

	static String getLanguageCode(Context context) {
		return CommonUtil.getLanguageCode();
	}

	static String getCountryCode(Context context) {
		return CommonUtil.getCountryCode().toLowerCase();
	}

	static boolean getPremium(Context context) {
		return getMyInfo(context).PremiumRemain > 0;
	}

	static boolean getIsSuper(Context context) {
		return getJson(context).optBoolean("is_super");
	}

	static boolean getIsChargedMember(Context context) {
		return getJson(context).optBoolean("is_charged_member");
	}

	static ArrayList<InventoryInfo> getInventoryInfo(Context context) {
		try {
			// A missing value defaults to "[]", and malformed JSON also yields an empty list.
			return ApiComm.getInfoList(InventoryInfo.class, new JSONArray(getPref(context).getString("AUTH_INVENTORY", "[]")));
		} catch (JSONException e) {
			return new ArrayList<InventoryInfo>();
		}
	}

	static void setInventoryInfo(Context context, ArrayList<InventoryInfo> inventory) {
		JSONArray json = new JSONArray();
		for (InventoryInfo info : inventory) {
			json.put(ApiComm.getJson(info));
		}
		getPref(context).edit().putString("AUTH_INVENTORY", json.toString()).commit();
	}

	/* 저장된 값이 없으면 보유 아이템에서 계산 */
	static MyItem getMyItem(Context context) {
		try {
			// With nothing stored, the empty string fails to parse, and the catch branch computes
			// the state from the saved inventory instead.
			return ApiComm.setInfo(new MyItem(), new JSONObject(getPref(context).getString("AUTH_MY_ITEM", "")));
		} catch (JSONException e) {
			return ApiComm.setMyItemInfo(getInventoryInfo(context));
		}
	}

	static void setMyItem(Context context, MyItem item) {
		getPref(context).edit().putString("AUTH_MY_ITEM", ApiComm.getJson(item).toString()).commit();
	}
}
