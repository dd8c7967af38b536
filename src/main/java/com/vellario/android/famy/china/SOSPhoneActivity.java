/*
 * Shows the phone number passed in the PHONE_NUMBER extra, lets the user edit it, and returns a
 * number to the caller under the same extra key. Save first checks the format, then sends the
 * number to the server and refreshes the session on a background task, and finishes only when that
 * task is done. The number sits in a static field that the save handler writes and the task reads.
 * onDestroy cancels any pending task and dismisses its progress dialog.
 */
package com.vellario.android.famy.china;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

public class SOSPhoneActivity extends Activity {
	ProgressDialog mProgressDialog;
	private AsyncTask<Void, Void, String[]> mSaveTask;
	/**
	 * Static, so every instance of this activity shares one value. It is overwritten in each
	 * onCreate and on each valid save.
	 */
	static String mPhoneNumber;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CommonUtil.setStrictMode();
		
		Window win = getWindow();
		win.requestFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.sos_phone);  
		
		mPhoneNumber = getIntent().getStringExtra("PHONE_NUMBER");
		
		TextView phone_number = (TextView) findViewById(R.id.phone_number);
		phone_number.setText(mPhoneNumber);
		
		// 종료시 부모에 결과값 전달 (결과값 : 전화번호)
		Intent result = new Intent();
		result.putExtra("PHONE_NUMBER", mPhoneNumber);
		// Setting the result at creation means a back press also returns RESULT_OK with the number
		// that came in, not an edited one.
		setResult(RESULT_OK, result);

		TextView menu_cancel = (TextView) findViewById(R.id.menu_cancel);
		menu_cancel.setClickable(true);
		menu_cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// 종료시 부모에 결과값 전달 (결과값 : 전화번호)
				Intent result = new Intent();
				result.putExtra("PHONE_NUMBER", mPhoneNumber);
				setResult(RESULT_OK, result);

				SOSPhoneActivity.this.finish();
			}
		});
		
		TextView menu_save = (TextView) findViewById(R.id.menu_save);
		menu_save.setClickable(true);
		menu_save.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				EditText phone_number = (EditText) findViewById(R.id.phone_number);

				if ( CommonUtil.isValidPhoneNumber(phone_number.getText().toString()) ){
					InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(phone_number.getWindowToken(), 0);
					
					// The field must be set before the task starts, because doInBackground reads
					// it instead of reading the view.
					mPhoneNumber = phone_number.getText().toString();

					mProgressDialog = ProgressDialog.show(SOSPhoneActivity.this, getString(R.string.Common_Alert), getString(R.string.famy_string_0004));

					class setSOSPhoneNumberAsyncTask extends AsyncTask<Void, Void, String[]> {
						@Override
						protected String[] doInBackground(Void... params) {
							// Both calls run on the worker thread, and their results are not used.
							// Returning null means onPostExecute always receives null.
							ApiComm.setSOSPhoneNumber(SOSPhoneActivity.this, Auth.getUsn(SOSPhoneActivity.this), mPhoneNumber);
							Auth.RefreshSession(SOSPhoneActivity.this, "UPDATE");
							return null;
						}

						@Override
						protected void onPostExecute(String[] result) {
							super.onPostExecute(result);

							if ( mProgressDialog != null )
								mProgressDialog.dismiss();

							CommonUtil.setToastMessage(SOSPhoneActivity.this, getString(R.string.famy_string_0074));

							// 종료시 부모에 결과값 전달 (결과값 : 전화번호)
							Intent intent = new Intent();
							intent.putExtra("PHONE_NUMBER", mPhoneNumber);
							setResult(RESULT_OK, intent);

							// The activity closes only after the server call and the session
							// refresh have finished.
							SOSPhoneActivity.this.finish();
						}
					}
					setSOSPhoneNumberAsyncTask task = new setSOSPhoneNumberAsyncTask();
					mSaveTask = task;
					task.execute();
				}else{
					CommonUtil.setToastMessage(SOSPhoneActivity.this, getString(R.string.famy_string_0075));
				}
			}
		});		
	}	

	@Override
	protected void onDestroy() {
		if ( mSaveTask != null ) {
			// cancel(false) does not interrupt a doInBackground that is already running. It makes
			// AsyncTask skip onPostExecute, so no toast, result or finish runs on a destroyed
			// activity.
			mSaveTask.cancel(false);
			mSaveTask = null;
		}
		if ( mProgressDialog != null ) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
		super.onDestroy();
	}
}
