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
import android.widget.EditText;
import android.widget.TextView;

/* 신규 회원가입: 이름 입력, 문자 인증(SmsCertificationActivity) 후 가입 */
public class JoinActivity extends Activity
{
	ProgressDialog mProgressDialog;
	String mPhone = "";

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		CommonUtil.setStrictMode();

		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.join);

		View verify_phone = findViewById(R.id.verify_phone);
		verify_phone.setClickable(true);
		verify_phone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(JoinActivity.this, SmsCertificationActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent.putExtra("CERT_TYPE", "JOIN");
				intent.putExtra("CERT_DESC", getString(R.string.JoinActivity_0));
				startActivityForResult(intent, 4002);
			}
		});

		View join_confirm = findViewById(R.id.join_confirm);
		join_confirm.setClickable(true);
		join_confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String name = ((EditText) findViewById(R.id.name)).getText().toString().trim();

				if (name.equals("")) {
					showAlert(getString(R.string.JoinActivity_1));
				} else if (mPhone.equals("")) {
					showAlert(getString(R.string.JoinActivity_2));
				} else {
					mProgressDialog = ProgressDialog.show(JoinActivity.this, getString(R.string.Common_Alert), getString(R.string.JoinActivity_3));
					JoinAsyncTask task = new JoinAsyncTask();
					task.execute(name);
				}
			}
		});
	}

	private void showAlert(String message)
	{
		new AlertDialog.Builder(this)
		.setTitle(getString(R.string.Common_Alert))
		.setMessage(message)
		.setPositiveButton(getString(R.string.Common_OK), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
			}
		}).show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// 인증된 번호는 SmsCertificationActivity.mPhoneLocal에 남는다
		if (requestCode == 4002 && resultCode == RESULT_OK && SmsCertificationActivity.mPhoneLocal != null) {
			mPhone = SmsCertificationActivity.mPhoneLocal;
			TextView verify_phone_title = (TextView) findViewById(R.id.verify_phone_title);
			verify_phone_title.setText(mPhone);
		}
	}

	// 회원가입 후 세션 갱신
	private class JoinAsyncTask extends AsyncTask<String, Void, String[]>
	{
		ApiResult mResult;

		@Override
		protected String[] doInBackground(String... params)
		{
			mResult = ApiComm.setJoinMember(JoinActivity.this, params[0], mPhone, Auth.getDevice(JoinActivity.this));
			if (mResult.IsOk) {
				Auth.RefreshSession(JoinActivity.this, "LOGIN");
				ApiComm.setMyFamilyGroup(JoinActivity.this);
			}
			return null;
		}

		@Override
		protected void onPostExecute(String[] result)
		{
			if (mProgressDialog != null) {
				mProgressDialog.dismiss();
			}

			if (mResult.IsOk) {
				Intent intent = new Intent(JoinActivity.this, MainActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
				overridePendingTransition(R.anim.fade, R.anim.hold);
				finish();
			} else {
				CommonUtil.setToastMessage(JoinActivity.this, mResult.Message);
			}
			super.onPostExecute(result);
		}
	}
}
