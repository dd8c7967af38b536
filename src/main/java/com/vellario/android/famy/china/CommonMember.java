package com.vellario.android.famy.china;

import android.content.Context;
import android.os.AsyncTask;

/* 그룹 초대 수락 / 거절, 그룹 탈퇴 */
public class CommonMember {

	/* 그룹 초대 수락 (SNS 초대는 inviteDate, inviteUsn 포함) */
	static void setGroupMemberAccept(final Context context, final int groupSn, final long inviteDate, final int inviteUsn) {
		class doAsyncTask extends AsyncTask<Void, Void, String[]> {
			ApiResult mResult;

			@Override
			protected String[] doInBackground(Void... params) {
				mResult = ApiComm.setGroupMemberAccept(context, groupSn, Auth.getUsn(context), Auth.getName(context), inviteDate, inviteUsn);
				refreshGroup(context);
				return null;
			}

			@Override
			protected void onPostExecute(String[] result) {
				if(!mResult.IsOk) {
					CommonUtil.setToastMessage(context, mResult.Message);
				}
				sendGroupChanged(context);
			}
		}

		new doAsyncTask().execute();
	}

	/* 그룹 초대 거절 / 그룹 나가기 */
	static void setGroupMemberOut(final Context context, final GroupInfo info) {
		class doAsyncTask extends AsyncTask<Void, Void, String[]> {
			@Override
			protected String[] doInBackground(Void... params) {
				ApiComm.requestFamilyOut(context, info.GroupSn, info.GroupName, Auth.getUsn(context), Auth.getName(context),
						info.Status, Auth.getPhone(context), Auth.getMyInfo(context).UserID);
				refreshGroup(context);
				return null;
			}

			@Override
			protected void onPostExecute(String[] result) {
				sendGroupChanged(context);
			}
		}

		new doAsyncTask().execute();
	}

	private static void refreshGroup(Context context) {
		Auth.RefreshSession(context, "UPDATE");
		ApiComm.setMyFamilyGroup(context);
	}

	/* 30011 : 그룹 가입/거절/탈퇴 */
	private static void sendGroupChanged(Context context) {
		MessageInfo message = new MessageInfo();
		message.MessageType = 30011;
		CommonUtil.sendBroadcastMessage(context, message);
	}
}
