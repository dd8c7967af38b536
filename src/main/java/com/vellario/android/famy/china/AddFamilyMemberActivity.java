package com.vellario.android.famy.china;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Date;

/* 주소록(FindFamilyActivity)의 연락처를 선택한 그룹에 초대 */
public class AddFamilyMemberActivity extends Activity {

	ContactInfo mContact;
	GroupInfo mGroupInfo;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CommonUtil.setStrictMode();

		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.add_family_member);

		int index = getIntent().getIntExtra("INDEX", 0);
		mContact = FindFamilyActivity.mAdapterFindFamilyList.getItem(index);

		final ArrayList<GroupInfo> family_group = ApiComm.getFamilyGroup(this);
		mGroupInfo = FindFamilyActivity.mGroupInfo;
		if (mGroupInfo == null) {
			mGroupInfo = family_group.get(0);
		}
		setGroupSelect();

		View btn_select_group = findViewById(R.id.btn_select_group);
		btn_select_group.setClickable(true);
		btn_select_group.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String[] arr_group = new String[family_group.size()];
				for (int i = 0; i < family_group.size(); i++) {
					arr_group[i] = family_group.get(i).GroupName;
				}

				new AlertDialog.Builder(AddFamilyMemberActivity.this)
				.setItems(arr_group, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						mGroupInfo = family_group.get(which);
						setGroupSelect();
					}
				}).show();
			}
		});

		View btn_send = findViewById(R.id.btn_send);
		btn_send.setClickable(true);
		btn_send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(AddFamilyMemberActivity.this)
				.setTitle(getString(R.string.Common_Alert))
				.setMessage(getString(R.string.AddFamilyMemberActivity_2, mContact.Name, mGroupInfo.GroupName))
				.setPositiveButton(getString(R.string.AddFamilyMemberActivity_3), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						sendInvite();
					}
				})
				.setNegativeButton(getString(R.string.Common_Cancel), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
					}
				}).show();
			}
		});
	}

	/* 선택 그룹 표시와 초대 문자 내용 (SnsInviteActivity의 SMS 초대와 같은 형식) */
	private void setGroupSelect() {
		TextView text_group_select = (TextView) findViewById(R.id.text_group_select);
		text_group_select.setText(mGroupInfo.GroupName);

		String invite_crypto = "sms/" + mGroupInfo.GroupSn + "/" + Auth.getUsn(this) + "/" + new Date().getTime();
		invite_crypto = SimpleCrypto.encrypt("YOUR_INVITE_CIPHER_KEY", invite_crypto);
		String link_install = "http://api.service.example/famy_invite.php?install=Y&type=sms&invite_crypto=" + invite_crypto;
		String link_invite = "http://api.service.example/famy_invite.php?install=N&type=sms&invite_crypto=" + invite_crypto;

		TextView invite_message = (TextView) findViewById(R.id.invite_message);
		invite_message.setText("[" + getString(R.string.app_name) + "]\n" + getString(R.string.ListAdapter_36, Auth.getName(this), mGroupInfo.GroupName) + "\n " + getString(R.string.SnsInvite_4, link_install, link_invite));
	}

	private void sendInvite() {
		final ProgressDialog progressDialog = ProgressDialog.show(this, getString(R.string.Common_Alert), getString(R.string.Common_Wait));
		final String message = ((TextView) findViewById(R.id.invite_message)).getText().toString();

		class doAsyncTask extends AsyncTask<Void, Void, String[]> {
			ApiResult ret;

			@Override
			protected String[] doInBackground(Void... params) {
				ret = ApiComm.requestFamilyAdd(AddFamilyMemberActivity.this, mContact.Phone, "", mGroupInfo.GroupSn
						, mGroupInfo.GroupName, Auth.getUsn(AddFamilyMemberActivity.this), Auth.getName(AddFamilyMemberActivity.this)
						, Auth.getPhone(AddFamilyMemberActivity.this), Auth.getImgName(AddFamilyMemberActivity.this));
				return null;
			}

			@Override
			protected void onPostExecute(String[] result) {
				super.onPostExecute(result);

				if (progressDialog != null) {
					progressDialog.dismiss();
				}

				if (ret.IsOk) {
					// 비회원이면 서버가 ExtMessage를 주고 문자로 초대
					if (!ret.ExtMessage.equals("")) {
						Intent sendIntent = new Intent(Intent.ACTION_VIEW);
						sendIntent.putExtra("sms_body", message);
						sendIntent.putExtra("address", CommonUtil.setPhoneNumberFormat(CommonUtil.setPhoneNumber(mContact.Phone)));
						sendIntent.setType("vnd.android-dir/mms-sms");
						startActivity(sendIntent);
					}
					finish();
				} else {
					CommonUtil.setToastMessage(AddFamilyMemberActivity.this, ret.Message);
				}
			}
		}

		doAsyncTask task = new doAsyncTask();
		task.execute();
	}
}
