/*
 * Sends a family-join request for a PIN code the user types, addressed to a group picked from a
 * spinner, and also lets the user copy their own PIN to the clipboard. The static mGroupSn and
 * mGroupInfo hold the chosen group: onCreate seeds them from the GROUP_SN extra, the spinner
 * listener replaces them on each selection, and the background task in sendPinInvite reads
 * mGroupInfo when it runs. Confirming asks once more, then ApiComm.requestFamilyAdd runs off the
 * main thread behind a progress dialog. Its result decides whether the screen closes or stays open
 * with a toast.
 */
package com.vellario.android.famy.china;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;

@SuppressLint("NewApi")
public class PinInviteActivity extends Activity
{
	/*=========================================================================*/
	static int mGroupSn;
	/**
	 * Details for mGroupSn, refetched through ApiComm.getGroupInfo whenever mGroupSn changes; the
	 * invite request takes its GroupSn and GroupName from here.
	 */
	static GroupInfo mGroupInfo;
		
	/*=========================================================================*/
	@Override
	@SuppressLint("SimpleDateFormat")
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		CommonUtil.setStrictMode();
		
		Window win = getWindow();
		win.requestFeature(Window.FEATURE_NO_TITLE);
		
		/* Get parameter */
		Intent intent = getIntent();
		mGroupSn = intent.getIntExtra("GROUP_SN", 0);
		mGroupInfo = ApiComm.getGroupInfo(mGroupSn);
		
		/* Layout Setting */
		setContentView(R.layout.pin_invite);
		
		LinearLayout layout = (LinearLayout) findViewById(R.id.layout_group);
		
		Spinner spinner_group = (Spinner) findViewById(R.id.spinner_group);
		
		TextView btn_confirm = (TextView) findViewById(R.id.btn_confirm);
		TextView btn_cancel = (TextView) findViewById(R.id.btn_cancel);
		
		ArrayList<GroupInfo> family_group = ApiComm.getFamilyGroup(this);
		
		// Spinner rows follow the order of getFamilyGroup, and the listener below maps a row
		// position back through ApiComm.getGroupSn, so both must use this same order.
		String[] arr_group = new String[family_group.size()];
		for (int i = 0; i < family_group.size(); i++)
		{
			arr_group[i] = family_group.get(i).GroupName;
		}
		
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, arr_group);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		
		spinner_group.setAdapter(adapter);
		
		// A positive serial is turned into its row with ApiComm.getGroupIndex; 0 or below, as when
		// the extra is absent, falls back to the first row.
		if (mGroupSn > 0)
		{
			spinner_group.setSelection(ApiComm.getGroupIndex(mGroupSn));
		}
		else
		{
			spinner_group.setSelection(0);
		}
		
		TextView text_pin_code = (TextView) findViewById(R.id.text_pin_code);
		text_pin_code.setText("MY PIN : " + Auth.getPinCode());
		
		Button btn_pin_copy = (Button) findViewById(R.id.btn_pin_copy);
		btn_pin_copy.setOnClickListener(new View.OnClickListener()
		{
			@SuppressLint("NewApi")
			@Override
			public void onClick(View v)
			{
				int sdk = Build.VERSION.SDK_INT;
				// HONEYCOMB is API 11. Older devices only have the text-only
				// android.text.ClipboardManager, while newer ones take a ClipData clip; both paths
				// put the same PIN string on the clipboard.
				if(sdk < Build.VERSION_CODES.HONEYCOMB)
				{
					android.text.ClipboardManager clipboard = (android.text.ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
					clipboard.setText(Auth.getPinCode());
				}
				else
				{
					android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
					android.content.ClipData clip = android.content.ClipData.newPlainText("text label", Auth.getPinCode());
					clipboard.setPrimaryClip(clip);
				}
				CommonUtil.setToastMessage(PinInviteActivity.this, getString(R.string.pin_invite_9));
			}
		});
		
		spinner_group.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3)
			{
				// arg2 is the selected row position; it is mapped to a serial and the group
				// details are refetched, so the next invite goes to this group.
				mGroupSn = ApiComm.getGroupSn(arg2);
				mGroupInfo = ApiComm.getGroupInfo(mGroupSn);
			}
			
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {}
		});
		
		btn_confirm.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				sendPinInvite();
			}
		});
		
		btn_cancel.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				PinInviteActivity.this.finish();
			}
		});
	}

	/*=========================================================================*/
	private void sendPinInvite()
	{
		EditText edit_pincode = (EditText) findViewById(R.id.edit_pincode);
		
		final String pincode = edit_pincode.getText().toString();
		
		// Only a completely empty field is rejected; whitespace-only text passes and is sent as
		// the code.
		if (pincode.equals(""))
		{
			(new AlertDialog.Builder(PinInviteActivity.this))
					.setTitle(getString(R.string.Common_Alert))
					.setMessage(getString(R.string.PinInviteActivity_0))
					.setNegativeButton(getString(R.string.Common_OK), new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int whichButton) {}
					})
					.show();
		}
		else
		{
			(new AlertDialog.Builder(PinInviteActivity.this))
					.setTitle(getString(R.string.Common_Alert))
					.setMessage(getString(R.string.pin_invite_6))
					.setPositiveButton(getString(R.string.AddFamilyMemberActivity_3), new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int whichButton)
						{
							final ProgressDialog progressDialog = ProgressDialog.show(PinInviteActivity.this, getString(R.string.Common_Alert), getString(R.string.Common_Wait));
							// Cancelling only hides the dialog: the request keeps running, and
							// onPostExecute still shows its toast and may finish the activity.
							progressDialog.setCancelable(true);
							
							class doAsyncTask extends AsyncTask<Void, Void, String[]>
							{
								/**
								 * Filled on the worker thread by doInBackground and read on the
								 * main thread in onPostExecute, which AsyncTask runs afterwards;
								 * the task's own String[] return is always null.
								 */
								ApiResult ret;
								
								@Override
								protected String[] doInBackground(Void... params)
								{
									// Runs on the background thread, so the call may block.
									// mGroupInfo is read at this moment, so it reflects the
									// spinner at execution time, not when the dialog opened.
									ret = ApiComm.requestFamilyAdd(PinInviteActivity.this, 
											"", 
											pincode, 
											mGroupInfo.GroupSn, 
											mGroupInfo.GroupName, 
											Auth.getUsn(PinInviteActivity.this), 
											Auth.getName(PinInviteActivity.this), 
											Auth.getPhone(PinInviteActivity.this), 
											Auth.getImgName(PinInviteActivity.this));
									
									return null;
								}
								
								@Override
								protected void onPostExecute(String[] result)
								{
									super.onPostExecute(result);
									
									if (progressDialog != null)
									{
										progressDialog.dismiss();
									}
									
									// Success shows the server message and closes the screen.
									// Failure keeps it open so the user can retry: code NO_DATA
									// shows a local string, and any other code shows the server
									// message.
									if (ret.IsOk)
									{
										CommonUtil.setToastMessage(PinInviteActivity.this, ret.Message);
										PinInviteActivity.this.finish();
									}
									else
									{
										if (ret.Code.equals("NO_DATA"))
										{
											CommonUtil.setToastMessage(PinInviteActivity.this, getString(R.string.pin_invite_7));
										}
										else
										{
											CommonUtil.setToastMessage(PinInviteActivity.this, ret.Message);
										}
									}
								}
							}
							
							doAsyncTask task = new doAsyncTask();
							// From API 11 on, plain execute() queues tasks on one shared serial
							// thread; the pool executor lets this request run without waiting
							// behind other AsyncTasks.
							if (Build.VERSION.SDK_INT >= 11)
								task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
							else
								task.execute();
						}
					})
					.setNegativeButton(getString(R.string.Common_Cancel), new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int whichButton) {}
					})
					.show();
		}
	}
	/*=========================================================================*/
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
				
	}
	
}
