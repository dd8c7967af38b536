package com.vellario.android.famy.china;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/* 서버 API (api.php) 와 로컬 캐시/DB */
class ApiComm {

	static final String API_URL = "https://api.app-host.example/api.php";
	static final String ATTACH_URL = "http://api.photoshare.example/attach/";

	/* 가족 그룹 캐시: "mypref"의 FAMILY_GROUP (set_my_family_group 의 data) */
	static ArrayList<GroupInfo> mFamilyGroup;
	static ArrayList<GroupInfo> mRequestFamilyGroup;
	static String mFamilyGroupJson;

	static ArrayList<NoticeList> mLoginPopupList;

	/*********** api.php **********************************************************************************/

	/* api, session, platform, app_info 와 (이름, 값) 쌍을 POST. 응답 JSON, 실패시 null */
	static JSONObject post(Context context, String api, Object... params) {
		DefaultHttpClient httpclient = new DefaultHttpClient();
		try {
			Charset utf8 = Charset.forName("UTF-8");
			MultipartEntity reqEntity = new MultipartEntity();
			reqEntity.addPart("api", new StringBody(api, utf8));
			reqEntity.addPart("session", new StringBody(Auth.getSessionKey(context), utf8));
			reqEntity.addPart("platform", new StringBody(Auth.getPlatform(context), utf8));
			reqEntity.addPart("app_info", new StringBody(Auth.getAppInfo(context), utf8));
			for (int i = 0; i < params.length; i += 2) {
				reqEntity.addPart((String) params[i], new StringBody(String.valueOf(params[i + 1]), utf8));
			}
			HttpPost httppost = new HttpPost(API_URL);
			httppost.setEntity(reqEntity);

			String data = EntityUtils.toString(httpclient.execute(httppost).getEntity(), "UTF-8");
			CommonUtil.setLog(api + " : " + data);
			return new JSONObject(data);
		} catch (Exception e) {
			CommonUtil.setLog(api + " : " + e.toString());
			return null;
		} finally {
			httpclient.getConnectionManager().shutdown();
		}
	}

	/* result 가 OK 일 때의 data */
	static Object getData(JSONObject reply) {
		return reply != null && "OK".equals(reply.optString("result")) ? reply.opt("data") : null;
	}

	private static ApiResult getResult(Context context, JSONObject reply) {
		ApiResult result = new ApiResult();
		if (reply == null) {
			result.Code = "ERROR";
			result.Message = context.getString(R.string.Common_Error_0);
		} else {
			result.Result = reply.optString("result");
			result.IsOk = result.Result.equals("OK");
			result.Code = reply.optString("code", result.Result);
			result.Message = reply.optString("message");
			result.ExtMessage = reply.optString("ext_message");
		}
		return result;
	}

	private static ApiResult call(Context context, String api, Object... params) {
		return getResult(context, post(context, api, params));
	}

	private static <T> ArrayList<T> getList(Context context, Class<T> c, String api, Object... params) {
		Object data = getData(post(context, api, params));
		return getInfoList(c, data instanceof JSONArray ? (JSONArray) data : null);
	}

	/*********** JSON <-> Info (키 = 필드 이름의 snake_case, ServerSettings 는 필드 이름) *********************/

	private static String getKey(Object info, Field field) {
		if (info instanceof ServerSettings) return field.getName();
		return field.getName().replaceAll("([a-z0-9])([A-Z])", "$1_$2").toLowerCase();
	}

	/* JSON 값을 필드에 넣는다. 없는 String 필드는 null 대신 "" */
	static <T> T setInfo(T info, JSONObject json) {
		for (Field field : info.getClass().getDeclaredFields()) {
			String key = getKey(info, field);
			if (!json.has(key)) key = key.equals("longitude") ? "longtitude" : key.equals("longtitude") ? "longitude" : key;
			Class<?> type = field.getType();
			try {
				if (type == String.class && (json.has(key) || field.get(info) == null)) field.set(info, json.optString(key));
				else if (!json.has(key)) continue;
				else if (type == int.class) field.setInt(info, json.optInt(key));
				else if (type == long.class) field.setLong(info, json.optLong(key));
				else if (type == float.class) field.setFloat(info, (float) json.optDouble(key, 0));
				else if (type == double.class) field.setDouble(info, json.optDouble(key, 0));
				else if (type == boolean.class) field.setBoolean(info, json.optBoolean(key));
			} catch (IllegalAccessException e) {
			}
		}
		return info;
	}

	static JSONObject getJson(Object info) {
		JSONObject json = new JSONObject();
		for (Field field : info.getClass().getDeclaredFields()) {
			try {
				if (field.getType().isPrimitive() || field.getType() == String.class) json.put(getKey(info, field), field.get(info));
			} catch (Exception e) {
			}
		}
		return json;
	}

	static <T> ArrayList<T> getInfoList(Class<T> c, JSONArray array) {
		ArrayList<T> list = new ArrayList<T>();
		for (int i = 0; array != null && i < array.length(); i++) {
			JSONObject json = array.optJSONObject(i);
			try {
				T info = setInfo(c.newInstance(), json);
				if (info instanceof GroupInfo) {
					((GroupInfo) info).FamilyList = getInfoList(MemberInfo.class, json.optJSONArray("family_list"));
					((GroupInfo) info).MemberItem = getInfoList(ItemInfo.class, json.optJSONArray("member_item"));
				}
				list.add(info);
			} catch (Exception e) {
			}
		}
		return list;
	}

	private static LocationInfo getLocation(JSONObject json) {
		return new LocationInfo("LOCATION", 0, 0, json.optDouble("latitude", 0), json.optDouble("longitude", 0), (float) json.optDouble("accuracy", 0)
				, json.optLong("in_date"), json.optLong("out_date"), json.optLong("reg_date"));
	}

	/*********** 가족 그룹 캐시 ***************************************************************************/

	private static void setFamilyGroup(Context context, String json) {
		JSONObject data;
		try {
			data = new JSONObject(json);
		} catch (JSONException e) {
			data = new JSONObject();
		}
		mFamilyGroup = getInfoList(GroupInfo.class, data.optJSONArray("family_group"));
		mRequestFamilyGroup = getInfoList(GroupInfo.class, data.optJSONArray("request_family_group"));
		mFamilyGroupJson = json;

		for (GroupInfo group : mFamilyGroup) {
			for (int i = 0; i < group.FamilyList.size(); i++) {
				MemberInfo member = group.FamilyList.get(i);
				member.MarkerIndex = i % 10;
				if (member.ImgName.length() > 0) {
					String img_url = ATTACH_URL + member.Path + "/" + member.ImgName;
					String img_file = new ImageDownloader(img_url).convertUrlToFileName(img_url);
					// 내려받은 사진만 마커로 쓴다 (없으면 기본 이미지)
					if (new File(img_file).exists()) member.ImgMarker = img_file;
				}
			}
		}
		MainActivity.mFamilyGroup = mFamilyGroup;
		setFamilyGroupNewCount(context);
	}

	private static ArrayList<GroupInfo> getGroups() {
		return mFamilyGroup == null ? new ArrayList<GroupInfo>() : mFamilyGroup;
	}

	private static GroupInfo findGroup(ArrayList<GroupInfo> groups, int group_sn) {
		for (int i = 0; groups != null && i < groups.size(); i++) {
			if (groups.get(i).GroupSn == group_sn) return groups.get(i);
		}
		return null;
	}

	/* 저장된 목록 (없으면 빈 목록). MainActivity.mFamilyGroup 과 같은 객체 */
	static ArrayList<GroupInfo> getFamilyGroup(Context context) {
		String json = Auth.getPref(context).getString("FAMILY_GROUP", "{}");
		if (mFamilyGroup == null || !json.equals(mFamilyGroupJson)) {
			setFamilyGroup(context, json);
		}
		return mFamilyGroup;
	}

	static ArrayList<GroupInfo> getRequestFamilyGroup(Context context) {
		getFamilyGroup(context);
		return mRequestFamilyGroup;
	}

	static void setMyFamilyGroup(Context context) {
		Object data = getData(post(context, "set_my_family_group"));
		if (data instanceof JSONObject) {
			Auth.getPref(context).edit().putString("FAMILY_GROUP", data.toString())
					.putLong("LAST_REQUEST_MEMBER_INFO", new Date().getTime()).commit();
			setFamilyGroup(context, data.toString());
		}
	}

	static GroupInfo getGroupInfo(int group_sn) {
		return findGroup(mFamilyGroup, group_sn);
	}

	static GroupInfo getRequestGroupInfo(int group_sn) {
		return findGroup(mRequestFamilyGroup, group_sn);
	}

	static int getGroupSn(int index) {
		return index >= 0 && index < getGroups().size() ? getGroups().get(index).GroupSn : 0;
	}

	static int getGroupIndex(int group_sn) {
		for (int i = 0; i < getGroups().size(); i++) {
			if (getGroups().get(i).GroupSn == group_sn) return i;
		}
		return 0;
	}

	/* 스피너 위치의 멤버 (include_me 가 false 면 나를 뺀 목록) */
	static MemberInfo getGroupMemberInfo(Context context, int group_sn, int index, boolean include_me) {
		GroupInfo group = findGroup(getFamilyGroup(context), group_sn);
		int count = 0;
		for (int i = 0; group != null && i < group.FamilyList.size(); i++) {
			if (!include_me && group.FamilyList.get(i).Usn == Auth.getUsn(context)) continue;
			if (count++ == index) return group.FamilyList.get(i);
		}
		return setInfo(new MemberInfo(), new JSONObject());
	}

	static int getGroupMemberUsn(Context context, int group_sn, int index, boolean include_me) {
		return getGroupMemberInfo(context, group_sn, index, include_me).Usn;
	}

	static MemberInfo getMemberInfo(Context context, boolean is_cache, int group_sn, int usn) {
		GroupInfo group = findGroup(getFamilyGroup(context), group_sn);
		for (int i = 0; group != null && i < group.FamilyList.size(); i++) {
			if (group.FamilyList.get(i).Usn == usn) return group.FamilyList.get(i);
		}
		return null;
	}

	/* 캐시에 없으면 서버에서 */
	static MemberInfo getMemberInfo(Context context, int usn) {
		for (GroupInfo group : getFamilyGroup(context)) {
			MemberInfo member = getMemberInfo(context, true, group.GroupSn, usn);
			if (member != null) return member;
		}
		Object data = getData(post(context, "get_member_info", "usn", usn));
		return setInfo(new MemberInfo(), data instanceof JSONObject ? (JSONObject) data : new JSONObject());
	}

	static int getGroupMaxCount(Context context) {
		return Auth.getMyItem(context).FamyAddItem;
	}

	static int getGroupVaildCount() {
		return getGroups().size();
	}

	static int getMemberMaxCount(int group_sn) {
		GroupInfo group = getGroupInfo(group_sn);
		return group == null ? 0 : group.MaxMember;
	}

	static int getMemberVaildCount(int group_sn) {
		GroupInfo group = getGroupInfo(group_sn);
		int count = 0;
		for (int i = 0; group != null && i < group.FamilyList.size(); i++) {
			if (!group.FamilyList.get(i).Status.equals("R")) count++;
		}
		return count;
	}

	/* notification 테이블: usn 0 은 그룹 채팅, 그 외는 1:1 채팅 */
	static void setFamilyGroupNewCount(Context context) {
		SQLiteDatabase db = new InnerDBHelper(context).getWritableDatabase();
		for (GroupInfo group : getGroups()) {
			group.NewMessage = getNewCount(db, group.GroupSn, 0);
			for (MemberInfo member : group.FamilyList) {
				member.NewMessage = getNewCount(db, group.GroupSn, member.Usn);
			}
		}
		db.close();
	}

	private static int getNewCount(SQLiteDatabase db, int group_sn, int usn) {
		Cursor cursor = db.rawQuery("SELECT SUM(count) FROM notification WHERE group_sn = ? AND usn = ?", new String[] { "" + group_sn, "" + usn });
		int count = cursor.moveToFirst() ? cursor.getInt(0) : 0;
		cursor.close();
		return count;
	}

	/* msg_type 0 은 모든 종류 */
	static void resetNewMessageCount(Context context, int msg_type, int group_sn, int usn) {
		SQLiteDatabase db = new InnerDBHelper(context).getWritableDatabase();
		db.execSQL("DELETE FROM notification WHERE group_sn = ? AND usn = ? AND (? = 0 OR msg_type = ?)", new Object[] { group_sn, usn, msg_type, msg_type });
		db.close();
	}

	/*********** 가족 그룹, 회원 (서버) *******************************************************************/

	static ArrayList<MemberInfo> getFamilyRequestList(Context context, String group_sns) {
		return getList(context, MemberInfo.class, "get_family_request_list", "group_sns", group_sns);
	}

	static ApiResult requestFamilyAdd(Context context, String to_phone, String pin_code, int group_sn, String group_name, int usn, String name, String phone, String img_name) {
		return call(context, "request_family_add", "to_phone", to_phone, "pin_code", pin_code, "group_sn", group_sn, "group_name", group_name
				, "usn", usn, "name", name, "phone", phone, "img_name", img_name);
	}

	static ApiResult setGroupMemberAccept(Context context, int group_sn, int usn, String name, long invite_date, int invite_usn) {
		return call(context, "set_group_member_accept", "group_sn", group_sn, "usn", usn, "name", name, "invite_date", invite_date, "invite_usn", invite_usn);
	}

	static ApiResult requestFamilyOut(Context context, int group_sn, String group_name, int usn, String name, String status, String phone, String user_id) {
		return call(context, "request_family_out", "group_sn", group_sn, "group_name", group_name, "usn", usn, "name", name
				, "status", status, "phone", phone, "user_id", user_id);
	}

	static ApiResult setFamilyName(Context context, int group_sn, int usn, String name, String group_name, String prev_group_name) {
		return call(context, "set_family_name", "group_sn", group_sn, "usn", usn, "name", name, "group_name", group_name, "prev_group_name", prev_group_name);
	}

	static int getUsnByPhone(Context context, String phone) {
		Object data = getData(post(context, "get_usn_by_phone", "phone", phone));
		return data instanceof Number ? ((Number) data).intValue() : 0;
	}

	/* 가입/재가입 응답의 회원 정보(session 포함)를 Auth 에 저장 */
	private static ApiResult setMember(Context context, JSONObject reply) {
		if (getData(reply) instanceof JSONObject) Auth.setMyInfo(context, (JSONObject) getData(reply));
		return getResult(context, reply);
	}

	static ApiResult setJoinMember(Context context, String name, String phone, String device) {
		return setMember(context, post(context, "set_join_member", "name", name, "phone", phone, "device", device));
	}

	static ApiResult setRejoinMember(Context context, int usn, String phone, String device) {
		return setMember(context, post(context, "set_rejoin_member", "usn", usn, "phone", phone, "device", device));
	}

	static ApiResult outService(Context context, int usn) {
		return call(context, "out_service", "usn", usn);
	}

	static ApiResult setReissuePinCode(Context context, int usn) {
		return call(context, "set_reissue_pin_code", "usn", usn);
	}

	static ApiResult changeMemberPassword(Context context, int usn, String type, String passwd_prev, String passwd_new) {
		return call(context, "change_member_password", "usn", usn, "type", type, "passwd_prev", passwd_prev, "passwd_new", passwd_new);
	}

	static void resetMemberPassword(Context context, int usn) {
		call(context, "reset_member_password", "usn", usn);
	}

	static void setSOSPhoneNumber(Context context, int usn, String phone) {
		call(context, "set_sos_phone_number", "usn", usn, "phone", phone);
	}

	/* Message = 인증번호 */
	static ApiResult VerifyPhoneNumber(Context context, String phone, String message) {
		return call(context, "verify_phone_number", "phone", phone, "message", message);
	}

	/* Message = 토큰 */
	static ApiResult getServerHash(Context context, String data) {
		return call(context, "get_server_hash", "data", data);
	}

	static void setReportServer(Context context, int usn, String type, String message) {
		call(context, "set_report_server", "usn", usn, "type", type, "message", message);
	}

	/*********** 위치 ************************************************************************************/

	/* 내 위치 업로드 (위도, 경도는 location_crypto 에서) */
	static ApiResult setMyLocation(Context context, int usn, String location_crypto, String provider, float accuracy, long in_date, long out_date, long reg_date) {
		CryptoLocation location = getDecryptLocation(context, location_crypto);
		return call(context, "set_my_location", "usn", usn, "latitude", location.Latitude, "longitude", location.Longitude, "location_crypto", location_crypto
				, "provider", provider, "accuracy", accuracy, "in_date", in_date, "out_date", out_date, "reg_date", reg_date);
	}

	static LocationInfo getMyLocation(Context context, int usn) {
		Object data = getData(post(context, "get_my_location", "usn", usn));
		return data instanceof JSONObject ? getLocation((JSONObject) data) : null;
	}

	static LocationData requestLocation(Context context, int group_sn, int usn, String name, int to_usn, String status, long last_date, int location_days) {
		Object data = getData(post(context, "request_location", "group_sn", group_sn, "usn", usn, "name", name, "to_usn", to_usn
				, "status", status, "last_date", last_date, "location_days", location_days));
		if (!(data instanceof JSONObject)) return null;

		JSONObject json = (JSONObject) data;
		ArrayList<LocationInfo> list = new ArrayList<LocationInfo>();
		JSONArray array = json.optJSONArray("location_list");
		for (int i = 0; array != null && i < array.length(); i++) {
			list.add(getLocation(array.optJSONObject(i)));
		}
		return new LocationData(json.optBoolean("result"), json.optString("message"), json.optInt("mode"), json.optLong("from_date"), json.optLong("to_date")
				, json.optDouble("latitude", 0), json.optDouble("longitude", 0), (float) json.optDouble("accuracy", 0), json.optLong("reg_date"), list);
	}

	static ApiResult requestGroupLocation(Context context, int group_sn, String group_name, int usn, String name, String result) {
		return call(context, "request_group_location", "group_sn", group_sn, "group_name", group_name, "usn", usn, "name", name, "result", result);
	}

	static ApiResult responseLocation(Context context, int group_sn, int usn, String name, int to_usn, int mode, double latitude, double longitude, float accuracy, long reg_date, String message) {
		return call(context, "response_location", "group_sn", group_sn, "usn", usn, "name", name, "to_usn", to_usn, "mode", mode
				, "latitude", latitude, "longitude", longitude, "accuracy", accuracy, "reg_date", reg_date, "message", message);
	}

	static ApiResult requestNotifyLocation(Context context, String type, int group_sn, int usn, int to_usn) {
		return call(context, "request_notify_location", "type", type, "group_sn", group_sn, "usn", usn, "to_usn", to_usn);
	}

	static ApiResult setLocationMode(Context context, int usn, String name, int group_sn, int mode) {
		return call(context, "set_location_mode", "usn", usn, "name", name, "group_sn", group_sn, "mode", mode);
	}

	static ApiResult requestSilentCall(Context context, int group_sn, int usn, String name, int to_usn, String status, String phone) {
		return call(context, "request_silent_call", "group_sn", group_sn, "usn", usn, "name", name, "to_usn", to_usn, "status", status, "phone", phone);
	}

	static void execSilentCall(Context context, String phone) {
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	private static ContentValues getLocationValues(int group_sn, int usn, double latitude, double longitude, float accuracy, long in_date, long out_date, long reg_date) {
		ContentValues values = new ContentValues();
		values.put("group_sn", group_sn);
		values.put("usn", usn);
		values.put("latitude", latitude);
		values.put("longitude", longitude);
		values.put("accuracy", accuracy);
		values.put("in_date", in_date);
		values.put("out_date", out_date);
		values.put("reg_date", reg_date);
		return values;
	}

	/* location 테이블: 같은 in_date 는 갱신 */
	static void updateMemberLocation(Context context, float accuracy, int group_sn, int usn, double latitude, double longitude, long in_date, long out_date, long reg_date) {
		ContentValues values = getLocationValues(group_sn, usn, latitude, longitude, accuracy, in_date, out_date, reg_date);
		SQLiteDatabase db = new InnerDBHelper(context).getWritableDatabase();
		if (db.update("location", values, "usn = ? AND in_date = ?", new String[] { "" + usn, "" + in_date }) == 0) {
			db.insert("location", null, values);
		}
		db.close();
	}

	/* 서버 위치 이력으로 from_date 이후를 바꾼다 */
	static void updateMemberProtectionLocation(Context context, int group_sn, int usn, long from_date, long to_date, ArrayList<LocationInfo> list) {
		SQLiteDatabase db = new InnerDBHelper(context).getWritableDatabase();
		db.delete("location", "usn = ? AND out_date >= ?", new String[] { "" + usn, "" + from_date });
		for (LocationInfo info : list) {
			db.insert("location", null, getLocationValues(group_sn, usn, info.Latitude, info.Longtitude, info.Accuracy, info.InDate, info.OutDate, info.RegDate));
		}
		db.close();
		Auth.getPref(context).edit().putLong("LAST_REQUEST_PROTECT_LOCATION_TIME_" + usn, to_date).commit();
	}

	/* location_date 의 하루, 60개씩 */
	static ArrayList<LocationInfo> getLocationInfo(Context context, int usn, long location_date, int offset) {
		Calendar day = Calendar.getInstance();
		day.setTimeInMillis(location_date);
		day.set(Calendar.HOUR_OF_DAY, 0);
		day.set(Calendar.MINUTE, 0);
		day.set(Calendar.SECOND, 0);
		day.set(Calendar.MILLISECOND, 0);

		ArrayList<LocationInfo> list = new ArrayList<LocationInfo>();
		SQLiteDatabase db = new InnerDBHelper(context).getWritableDatabase();
		Cursor cursor = db.rawQuery("SELECT _id, latitude, longitude, accuracy, in_date, out_date, reg_date FROM location WHERE usn = ? AND in_date >= ? AND in_date < ? ORDER BY in_date LIMIT 60 OFFSET ?"
				, new String[] { "" + usn, "" + day.getTimeInMillis(), "" + (day.getTimeInMillis() + 86400000L), "" + offset });
		while (cursor.moveToNext()) {
			list.add(new LocationInfo("LOCATION", cursor.getInt(0), offset + list.size() + 1, cursor.getDouble(1), cursor.getDouble(2), cursor.getFloat(3)
					, cursor.getLong(4), cursor.getLong(5), cursor.getLong(6)));
		}
		cursor.close();
		db.close();
		return list;
	}

	/* 받은 위치 요청 (13001), 51개씩 */
	static ArrayList<RequestInfo> getRequestLocationList(Context context, int offset) {
		ArrayList<RequestInfo> list = new ArrayList<RequestInfo>();
		SQLiteDatabase db = new InnerDBHelper(context).getWritableDatabase();
		Cursor cursor = db.rawQuery("SELECT _id, group_sn, tusn, reg_date, status FROM message WHERE type = 13001 AND action = 20002 ORDER BY _id DESC LIMIT 51 OFFSET ?"
				, new String[] { "" + offset });
		while (cursor.moveToNext()) {
			RequestInfo info = new RequestInfo();
			info.ID = cursor.getInt(0);
			info.GroupSn = cursor.getInt(1);
			info.Usn = cursor.getInt(2);
			info.RegDate = cursor.getLong(3);
			info.Status = cursor.getString(4);
			list.add(info);
		}
		cursor.close();
		db.close();
		return list;
	}

	/* location_crypto: "위도/경도/시간", 또는 LocationService 가 SimpleCrypto 로 암호화한 것 */
	static CryptoLocation getDecryptLocation(Context context, String location_crypto) {
		CryptoLocation location = new CryptoLocation();
		if (!setCryptoLocation(location, location_crypto)) {
			setCryptoLocation(location, SimpleCrypto.decrypt(LocationService.LOCATION_CIPHER_KEY, location_crypto));
		}
		return location;
	}

	private static boolean setCryptoLocation(CryptoLocation location, String text) {
		try {
			String[] values = text.split("/");
			location.Latitude = Double.parseDouble(values[0]);
			location.Longitude = Double.parseDouble(values[1]);
			location.RegDate = Long.parseLong(values[2]);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/* SnsInviteActivity 의 초대 암호: "type/group_sn/usn/시간" */
	static CryptoInvite getDecryptInvite(Context context, String invite_crypto) {
		CryptoInvite invite = new CryptoInvite();
		invite.Type = "";
		try {
			String[] values = SimpleCrypto.decrypt("YOUR_INVITE_CIPHER_KEY", invite_crypto).split("/");
			invite.Type = values[0];
			invite.GroupSn = Integer.parseInt(values[1]);
			invite.Usn = Integer.parseInt(values[2]);
			invite.InviteDate = Long.parseLong(values[3]);
		} catch (Exception e) {
		}
		return invite;
	}

	static String GetTextFromURL(Context context, String url) {
		DefaultHttpClient httpclient = new DefaultHttpClient();
		try {
			return EntityUtils.toString(httpclient.execute(new HttpGet(url)).getEntity(), "UTF-8");
		} catch (Exception e) {
			return "";
		} finally {
			httpclient.getConnectionManager().shutdown();
		}
	}

	/*********** 메시지, 공지 *****************************************************************************/

	/* CommonUtil.ConvertMessageInfoToJson 의 반대 */
	static MessageInfo getMessageInfo(Context context, String json) {
		try {
			return setInfo(new MessageInfo(), new JSONObject(json));
		} catch (Exception e) {
			return new MessageInfo();
		}
	}

	static ArrayList<NoticeList> getNoticeList(Context context, String type, int offset, int version_code) {
		return getList(context, NoticeList.class, "get_notice_list", "type", type, "limit", offset, "version_code", version_code);
	}

	static ArrayList<NoticeList> getLoginPopupList(Context context) {
		return mLoginPopupList;
	}

	static void setLoginPopupList(Context context, ArrayList<NoticeList> list) {
		mLoginPopupList = list;
	}

	/* 저장된 값이 없으면 서버에서 */
	static NewsInfo getNewsInfo(Context context) {
		String json = Auth.getPref(context).getString("NEWS_INFO", null);
		try {
			if (json != null) return setInfo(new NewsInfo(), new JSONObject(json));
		} catch (JSONException e) {
		}
		Object data = getData(post(context, "get_news_info"));
		if (!(data instanceof JSONObject)) return null;
		NewsInfo info = setInfo(new NewsInfo(), (JSONObject) data);
		setNewsInfo(context, info);
		return info;
	}

	static void setNewsInfo(Context context, NewsInfo info) {
		Auth.getPref(context).edit().putString("NEWS_INFO", getJson(info).toString()).commit();
	}

	/*********** 상점, 아이템 *****************************************************************************/

	static ArrayList<ShopInfo> getGoodsList(Context context, int goods_sn, String type) {
		return getList(context, ShopInfo.class, "get_goods_list", "goods_sn", goods_sn, "type", type);
	}

	static ArrayList<InventoryInfo> getMyItemList(Context context, String type, int usn, int offset) {
		return getList(context, InventoryInfo.class, "get_my_item_list", "type", type, "usn", usn, "limit", offset);
	}

	/* 보유 아이템에서 찾는다. group_sn, group_usn 0 은 모두 */
	static InventoryInfo getInventoryInfo(Context context, String item_type, int group_sn, int group_usn) {
		for (InventoryInfo info : Auth.getInventoryInfo(context)) {
			if (info.ItemType.equals(item_type) && (group_sn == 0 || info.GroupSn == group_sn) && (group_usn == 0 || info.GroupUsn == group_usn)) return info;
		}
		return null;
	}

	static InventoryInfo getInventoryInfo(Context context, int buy_sn, int group_sn, int group_usn) {
		for (InventoryInfo info : Auth.getInventoryInfo(context)) {
			if (info.BuySn == buy_sn) return info;
		}
		return null;
	}

	static InventoryInfo getFunctionInfo(Context context, String item_type, int group_sn, int usn) {
		for (InventoryInfo info : getMyItemList(context, "FUNCTION", usn, 0)) {
			if (info.ItemType.equals(item_type) && (group_sn == 0 || info.GroupSn == group_sn)) return info;
		}
		return null;
	}

	static MyItem setMyItemInfo(ArrayList<InventoryInfo> inventory) {
		MyItem item = new MyItem();
		for (InventoryInfo info : inventory) {
			if (info.ItemType.equals("FUNC_FAMY_ADD")) item.FamyAddItem++;
			else if (info.ItemType.equals("FUNC_FAMY_MEMBER_ADD")) item.FamyMemberAddItem++;
			else if (info.ItemType.equals("FUNC_AUTO_NOTIFY_LOCATION")) item.NotifyLocationItem++;
			else if (info.ItemType.equals("FUNC_PROTECT_DEVICE_LOST")) item.ProtectDeviceLostItem++;
			else if (info.ItemType.equals("FUNC_REALTIME_LOCATION")) item.RealtimeLocationItem++;
			else if (info.ItemType.equals("PACKAGE_ALL")) item.PackageItem++;
		}
		return item;
	}

	/* 그룹 이름 채우기 */
	static ArrayList<InventoryInfo> setAddDescItemInfo(ArrayList<InventoryInfo> inventory) {
		for (InventoryInfo info : inventory) {
			GroupInfo group = getGroupInfo(info.GroupSn);
			if (info.GroupName.equals("") && group != null) info.GroupName = group.GroupName;
		}
		return inventory;
	}

	static void resetMemberBalance(Context context, int usn) {
		Object data = getData(post(context, "reset_member_balance", "usn", usn));
		try {
			if (data instanceof Number) Auth.setMyInfo(context, new JSONObject().put("balance", data));
		} catch (JSONException e) {
		}
	}

	static ApiResult setChargePaid(Context context, String billing_id, int amount) {
		return call(context, "set_charge_paid", "billing_id", billing_id, "amount", amount);
	}

	static ArrayList<ChargeInfo> getChargeProductList(Context context, String pay_type) {
		return getList(context, ChargeInfo.class, "get_charge_product_list", "pay_type", pay_type);
	}

	static ArrayList<ChargeInfo> getChargeList(Context context, String type, int offset) {
		return getList(context, ChargeInfo.class, "get_charge_list", "type", type, "limit", offset);
	}

	static ApiResult setBuyGroupAddItem(Context context, String action, int buy_sn, int buy_count, String auto_rebuy) {
		return call(context, "set_buy_group_add_item", "action", action, "buy_sn", buy_sn, "buy_count", buy_count, "auto_rebuy", auto_rebuy);
	}

	static ApiResult setBuyMemberAddItem(Context context, String action, int buy_sn, int group_sn, int buy_count, String auto_rebuy, String message) {
		return call(context, "set_buy_member_add_item", "action", action, "buy_sn", buy_sn, "group_sn", group_sn, "buy_count", buy_count
				, "auto_rebuy", auto_rebuy, "message", message);
	}

	static ApiResult setBuyExpandLocationHistoryItem(Context context, String action, int buy_sn, int buy_count, String auto_rebuy, int group_sn, int group_usn) {
		return call(context, "set_buy_expand_location_history_item", "action", action, "buy_sn", buy_sn, "buy_count", buy_count, "auto_rebuy", auto_rebuy
				, "group_sn", group_sn, "group_usn", group_usn);
	}

	static ApiResult setBuyLocationNotifyItem(Context context, String action, int buy_sn, int buy_count, String auto_rebuy, int group_sn, int group_usn
			, String extra_var1, String extra_var2, String extra_var3, String extra_var4) {
		return call(context, "set_buy_location_notify_item", "action", action, "buy_sn", buy_sn, "buy_count", buy_count, "auto_rebuy", auto_rebuy
				, "group_sn", group_sn, "group_usn", group_usn, "extra_var1", extra_var1, "extra_var2", extra_var2, "extra_var3", extra_var3, "extra_var4", extra_var4);
	}

	static ApiResult setBuyProtectDeviceLostItem(Context context, String action, int buy_sn, int buy_count, String auto_rebuy, int group_sn, int group_usn, String message) {
		return call(context, "set_buy_protect_device_lost_item", "action", action, "buy_sn", buy_sn, "buy_count", buy_count, "auto_rebuy", auto_rebuy
				, "group_sn", group_sn, "group_usn", group_usn, "message", message);
	}

	static ApiResult setBuyRealtimeLocationItem(Context context, String action, int buy_sn, int buy_count, String auto_rebuy, int group_sn, int group_usn
			, String is_realtime, String extra_var1, String extra_var2, String extra_var3, String extra_var4) {
		return call(context, "set_buy_realtime_location_item", "action", action, "buy_sn", buy_sn, "buy_count", buy_count, "auto_rebuy", auto_rebuy
				, "group_sn", group_sn, "group_usn", group_usn, "is_realtime", is_realtime
				, "extra_var1", extra_var1, "extra_var2", extra_var2, "extra_var3", extra_var3, "extra_var4", extra_var4);
	}

	static ApiResult setBuyPackageItem(Context context, String items) {
		return call(context, "set_buy_package_item", "items", items);
	}

	static ApiResult setMemberAddItemMove(Context context, int buy_sn, int group_sn) {
		return call(context, "set_member_add_item_move", "buy_sn", buy_sn, "group_sn", group_sn);
	}

	static ApiResult setModifyItemRebuy(Context context, int buy_sn, String auto_rebuy) {
		return call(context, "set_modify_item_rebuy", "buy_sn", buy_sn, "auto_rebuy", auto_rebuy);
	}

	static ApiResult setModifyLocationNotifyItem(Context context, int buy_sn, String auto_rebuy, int group_sn, int group_usn
			, String extra_var1, String extra_var2, String extra_var3, String extra_var4) {
		return call(context, "set_modify_location_notify_item", "buy_sn", buy_sn, "auto_rebuy", auto_rebuy, "group_sn", group_sn, "group_usn", group_usn
				, "extra_var1", extra_var1, "extra_var2", extra_var2, "extra_var3", extra_var3, "extra_var4", extra_var4);
	}

	static ApiResult setModifyRealtimeLocationItem(Context context, int buy_sn, int group_usn, String is_realtime
			, String extra_var1, String extra_var2, String extra_var3, String extra_var4, String extra_var5, String extra_var6) {
		return call(context, "set_modify_realtime_location_item", "buy_sn", buy_sn, "group_usn", group_usn, "is_realtime", is_realtime
				, "extra_var1", extra_var1, "extra_var2", extra_var2, "extra_var3", extra_var3, "extra_var4", extra_var4, "extra_var5", extra_var5, "extra_var6", extra_var6);
	}

	static ApiResult setEventItem(Context context, String event, int usn, String extra) {
		return call(context, "set_event_item", "event", event, "usn", usn, "extra", extra);
	}

	static void setEventHeartAdd(Context context, String event) {
		call(context, "set_event_heart_add", "event", event);
	}

	/*********** 분실폰 ***********************************************************************************/

	static ArrayList<MemberInfo> getDeviceLostInfo(Context context, String group_sns) {
		return getList(context, MemberInfo.class, "get_device_lost_info", "group_sns", group_sns);
	}

	static ApiResult setLostDevice(Context context, int group_sn, int usn, String name, int to_usn, int lost_status) {
		return call(context, "set_lost_device", "group_sn", group_sn, "usn", usn, "name", name, "to_usn", to_usn, "lost_status", lost_status);
	}

	static ApiResult setLostDeviceSiren(Context context, int group_sn, int usn, String name, int to_usn) {
		return call(context, "set_lost_device_siren", "group_sn", group_sn, "usn", usn, "name", name, "to_usn", to_usn);
	}

	static ApiResult sendRequestLostDevice(Context context, String message) {
		return call(context, "send_request_lost_device", "message", message);
	}

	static ApiResult sendCustomerReport(Context context, int usn, String type, String title, String body) {
		return call(context, "send_customer_report", "usn", usn, "type", type, "title", title, "body", body);
	}

	/*********** 주소록 ***********************************************************************************/

	static int getContactCount(Context context) {
		Cursor cursor = context.getContentResolver().query(Phone.CONTENT_URI, new String[] { Phone._ID }, null, null, null);
		int count = cursor == null ? 0 : cursor.getCount();
		if (cursor != null) cursor.close();
		return count;
	}

	/* 이름순 offset 부터 41개 */
	static ArrayList<ContactInfo> getContactList(Context context, String keyword, int offset) {
		ArrayList<ContactInfo> list = new ArrayList<ContactInfo>();
		Cursor cursor = context.getContentResolver().query(Phone.CONTENT_URI, new String[] { Phone.DISPLAY_NAME, Phone.NUMBER }
				, Phone.DISPLAY_NAME + " LIKE ? AND " + Phone.DISPLAY_NAME + " <> ''", new String[] { "%" + (keyword == null ? "" : keyword) + "%" }, Phone.DISPLAY_NAME + " ASC");
		if (cursor == null) return list;
		if (cursor.moveToPosition(offset)) {
			do {
				list.add(new ContactInfo(0, 0, cursor.getString(0), cursor.getString(1), 0, false, "", "", "", false, true));
			} while (list.size() < 41 && cursor.moveToNext());
		}
		cursor.close();
		return list;
	}

	static ArrayList<ContactInfo> getContactRecommendList(Context context) {
		ArrayList<ContactInfo> list = new ArrayList<ContactInfo>();
		Object data = getData(post(context, "get_contact_recommend_list"));
		for (int i = 0; data instanceof JSONArray && i < ((JSONArray) data).length(); i++) {
			JSONObject json = ((JSONArray) data).optJSONObject(i);
			list.add(new ContactInfo(json.optInt("usn"), json.optInt("group_sn"), json.optString("name"), json.optString("phone"), json.optLong("reg_date")
					, json.optBoolean("is_member"), json.optString("img_name"), json.optString("status"), "", false, true));
		}
		return list;
	}

	/*********** 설정, 상태 *******************************************************************************/

	static void checkLocalDatabase(Context context) {
		SQLiteDatabase db = new InnerDBHelper(context).getWritableDatabase();
		InnerDBHelper.createDB(db);
		db.close();
	}

	static ServerStatus checkServerStatus(Context context) {
		Object data = getData(post(context, "check_server_status"));
		return setInfo(new ServerStatus(), data instanceof JSONObject ? (JSONObject) data : new JSONObject());
	}

	/* app_info 는 공통 필드로 보낸다 */
	static void resetServerSettings(Context context, String app_info) {
		Object data = getData(post(context, "reset_server_settings"));
		if (data instanceof JSONObject) setInfo(Common.SERVER_SETTINGS, (JSONObject) data);
	}
}
