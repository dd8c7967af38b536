/*
 * Confirms a heart purchase with the user, runs the Alipay payment, then reports it to the server
 * and refreshes the balance on a background task. The billing id, amount and display price come
 * from the launching intent. Every outcome ends with a toast and finish().
 */
package com.vellario.android.famy.china;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Window;

import com.alipay.PayTask;

/* 하트 충전 (Alipay 결제) */
public class BillingAlipayActivity extends Activity {

	String mBillingId;
	int mAmount;
	ProgressDialog mProgressDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CommonUtil.setStrictMode();

		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.alipay);

		mBillingId = getIntent().getStringExtra("BILLING_ID");
		mAmount = getIntent().getIntExtra("AMOUNT", 0);
		String price = getIntent().getStringExtra("PRICE");

		// The dialog cannot be cancelled, so the user must either pay or cancel, and cancelling
		// closes the activity.
		new AlertDialog.Builder(this)
		.setCancelable(false)
		.setTitle(getString(R.string.confirm_title))
		.setMessage(price)
		.setPositiveButton(getString(R.string.ensure), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				mProgressDialog = ProgressDialog.show(BillingAlipayActivity.this, getString(R.string.Common_Alert), getString(R.string.processing));
				PayAsyncTask task = new PayAsyncTask();
				task.execute();
			}
		})
		.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				finish();
			}
		}).show();
	}

	// 결제 후 서버에 충전 통보, 잔액 갱신
	private class PayAsyncTask extends AsyncTask<Void, Void, String[]> {
		boolean mPaid;
		ApiResult mResult;

		@Override
		protected String[] doInBackground(Void... params) {
			// Only the exact string "paid" counts as success; this runs off the main thread, as do
			// the server calls below.
			mPaid = "paid".equals(new PayTask(BillingAlipayActivity.this).pay(mBillingId));
			if (mPaid) {
				// mResult stays null unless payment succeeded, which is why onPostExecute checks
				// mPaid first.
				mResult = ApiComm.setChargePaid(BillingAlipayActivity.this, mBillingId, mAmount);
				if (mResult.IsOk) {
					// The balance is refreshed only after the server accepts the charge, so the
					// success toast can show the new value.
					ApiComm.resetMemberBalance(BillingAlipayActivity.this, Auth.getUsn(BillingAlipayActivity.this));
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {
			if (mProgressDialog != null) {
				mProgressDialog.dismiss();
			}

			if (!mPaid) {
				CommonUtil.setToastMessage(BillingAlipayActivity.this, getString(R.string.Common_Error_1));
			} else if (mResult.IsOk) {
				MessageInfo info = new MessageInfo();
				// Notifies listeners of the completed charge through a broadcast with this message
				// type.
				info.MessageType = 40002;
				CommonUtil.sendBroadcastMessage(BillingAlipayActivity.this, info);
				CommonUtil.setToastMessage(BillingAlipayActivity.this, getString(R.string.item_shop_7, Auth.getBalance(BillingAlipayActivity.this)));
			} else {
				CommonUtil.setToastMessage(BillingAlipayActivity.this, mResult.Message);
			}
			finish();
			super.onPostExecute(result);
		}
	}
}
