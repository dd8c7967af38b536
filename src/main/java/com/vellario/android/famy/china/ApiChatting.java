package com.vellario.android.famy.china;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.ListView;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/* 채팅방/알림함 목록: 로컬 message 테이블 (action 20001 보냄, 20002 받음) */
class ApiChatting {

	static ChattingAdapter mAdapterChatting;

	Context mMainCon;
	int mMessageType;
	int mGroupSn;
	int mMyUsn;
	int mToUsn;
	ArrayList<MemberInfo> mFamilyList;
	ListView mList;
	String mLastDate = "";

	/* message_type 18001 그룹방, 10001 1:1방, 30001 공지, 50002 위치 알림, 0 알림 전체 */
	ApiChatting(Context context, int message_type, int group_sn, int my_usn, int to_usn, ArrayList<MemberInfo> family_list, ListView list) {
		mMainCon = context;
		mMessageType = message_type;
		mGroupSn = group_sn;
		mMyUsn = my_usn;
		mToUsn = to_usn;
		mFamilyList = family_list;
		mList = list;
	}

	static boolean isLocation(int type) {
		return type == 13001 || type == 14001 || type == 19001;
	}

	/* filter: ALL, CHAT, LOCATION ("" = ALL) */
	void setChattingList(String filter) {
		String types = "30001, 50002";
		if (mMessageType == 18001) types = "18001, 18002, 19001";
		else if (mMessageType == 10001) types = "10001, 13001, 14001, 15001";
		else if (mMessageType > 0) types = "" + mMessageType;

		String where = "type IN (" + types + ")";
		ArrayList<String> args = new ArrayList<String>();
		if (mGroupSn > 0) {
			where += " AND group_sn = ?";
			args.add("" + mGroupSn);
		}
		if (mToUsn > 0) {
			where += " AND tusn = ?";
			args.add("" + mToUsn);
		}

		ArrayList<Chatting> list = new ArrayList<Chatting>();
		mLastDate = "";
		SQLiteDatabase db = new InnerDBHelper(mMainCon).getWritableDatabase();
		Cursor cursor = db.query("message", new String[] { "type", "action", "tusn", "attach_name", "message", "reg_date" }, where
				, args.toArray(new String[args.size()]), null, null, "reg_date, _id");
		while (cursor.moveToNext()) {
			int type = cursor.getInt(0);
			if ((filter.equals("CHAT") && isLocation(type)) || (filter.equals("LOCATION") && !isLocation(type))) continue;
			list.add(getChatting(type, cursor.getInt(1), mMyUsn, cursor.getInt(2), cursor.getString(3), cursor.getString(4), cursor.getLong(5)));
		}
		cursor.close();
		db.close();

		MemberInfo me = Auth.getMyInfo(mMainCon);
		mAdapterChatting = new ChattingAdapter(mMainCon, R.layout.chatting_list, list, ApiComm.ATTACH_URL + me.Path + "/" + me.ImgName);
		mList.setAdapter(mAdapterChatting);
	}

	/* 목록에 한 줄 추가 (DB 는 호출한 쪽에서 저장). 추가된 위치를 돌려준다 */
	int addChattingList(int message_type, int action, int usn, int to_usn, String attach_name, String message, long reg_date) {
		Chatting chat = getChatting(message_type, action, usn, to_usn, attach_name, message, reg_date);
		chat.OnSending = action == 20001;
		mAdapterChatting.add(chat);
		mAdapterChatting.notifyDataSetChanged();
		return mAdapterChatting.getCount() - 1;
	}

	Chatting getChatting(int type, int action, int usn, int to_usn, String attach_name, String message, long reg_date) {
		String date = CommonUtil.setDateToDisp(mMainCon, reg_date, 1);
		String divider = date.equals(mLastDate) ? null : date;
		mLastDate = date;

		boolean right = action == 20001;
		MemberInfo member = right ? Auth.getMyInfo(mMainCon) : null;
		for (int i = 0; !right && mFamilyList != null && i < mFamilyList.size(); i++) {
			if (mFamilyList.get(i).Usn == to_usn) member = mFamilyList.get(i);
		}

		int group_sn = mGroupSn;
		String name = member == null ? "" : member.Name;
		String img_name = member == null ? "" : member.ImgName;
		String path = member == null ? "" : member.Path;
		float accuracy = 0;
		double latitude = 0;
		double longitude = 0;
		String address = "";
		long location_date = 0;
		String status = "";

		// 위치 알림은 message 가 JSON
		if (type == 50002) {
			try {
				JSONObject json = new JSONObject(message);
				group_sn = json.optInt("group_sn");
				name = json.optString("name");
				img_name = json.optString("img_name");
				path = json.optString("path");
				message = json.optString("message");
				accuracy = (float) json.optDouble("accuracy", 0);
				latitude = json.optDouble("latitude", 0);
				longitude = json.optDouble("longitude", 0);
				address = json.optString("address");
				status = json.optString("status");
				location_date = json.optLong("location_date");
			} catch (JSONException e) {
			}
		}

		return new Chatting(type, right ? "right" : "left", "", "", "#000000", right ? R.drawable.chatting_bg_right : R.drawable.chatting_bg_left, divider
				, group_sn, usn, to_usn, name, img_name, attach_name == null ? "" : attach_name, path
				, message == null ? "" : message, reg_date, false, accuracy, latitude, longitude, address, location_date, status);
	}
}
