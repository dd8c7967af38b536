/*
 * Builds each contact-list row from a ContactInfo entry: an optional divider header showing an
 * initial, and an optional body with name, formatted phone number and an action button. For the
 * INVITE action, the button asks for confirmation and sends a family-add request on a background
 * task. On success with an extra message, it then opens the SMS composer. Any other action opens
 * the composer directly with the stored message.
 */
package com.vellario.android.famy.china;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
class ContactListAdapter extends ArrayAdapter<ContactInfo>
{
	Context mMainCon;
	/**
	 * This is the same list passed to ArrayAdapter, which keeps it as its backing store, so rows
	 * added through add() are read here by position.
	 */
	ArrayList<ContactInfo> mArrSrc;
	GroupInfo mGroupInfo;
	int mLayout;
	String mAction;
	String mMessage;
	
	public ContactListAdapter(Context context, int alayout, ArrayList<ContactInfo> arrMyList
								,GroupInfo group_info, String action, String message)
	{
		super(context, alayout, arrMyList);
		mMainCon = context;
		mArrSrc = arrMyList;
		mLayout = alayout;
		mAction = action;
		mMessage = message;
		mGroupInfo = group_info;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		final int pos = position;
		
		// Recycled row views are reused, and every visibility below is set in both branches so a
		// recycled row never keeps the previous row's divider or body.
		if(convertView == null)
		{
			LayoutInflater vi = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = vi.inflate(mLayout,null);
		}
		
		RelativeLayout divider = (RelativeLayout)convertView.findViewById(R.id.divider);
		LinearLayout contents = (LinearLayout)convertView.findViewById(R.id.contents);
		
		// Invite Divider
		Button menu_invite = (Button)convertView.findViewById(R.id.menu_invite);
		
		// 주소록 항목
		ImageView img = (ImageView) convertView.findViewById(R.id.img);
		TextView name = (TextView) convertView.findViewById(R.id.name);
		TextView phone = (TextView) convertView.findViewById(R.id.phone);
		Button menu_add = (Button)convertView.findViewById(R.id.menu_add);
		TextView menu_status = (TextView)convertView.findViewById(R.id.menu_status);
		
		// 초성 Divider
		TextView char_divider = (TextView) convertView.findViewById(R.id.char_divider);
		
		if(mArrSrc.get(pos).IsInitialDivider)
		{
			divider.setVisibility(View.VISIBLE);
			char_divider.setText(mArrSrc.get(pos).Initial);
			
			// A divider with a positive GroupSn also offers invite-all, which opens
			// SnsInviteActivity with that entry's GroupSn and Name. CLEAR_TOP plus SINGLE_TOP
			// reuse an existing instance on the back stack.
			if(mArrSrc.get(pos).GroupSn > 0)
			{
				menu_invite.setVisibility(View.VISIBLE);
				// 전체 초대
				menu_invite.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mMainCon, SnsInviteActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |   
								Intent.FLAG_ACTIVITY_SINGLE_TOP);
						intent.putExtra("GROUP_SN", mArrSrc.get(pos).GroupSn);
						intent.putExtra("GROUP_NAME", mArrSrc.get(pos).Name);
						mMainCon.startActivity(intent);
					}
				});
			}
			else
			{
				menu_invite.setVisibility(View.GONE);
			}
		}
		else
		{
			divider.setVisibility(View.GONE);
			menu_invite.setVisibility(View.GONE);
			char_divider.setText("");
		}
		
		// 주소록 항목
		if(mArrSrc.get(pos).IsContents)
		{
			contents.setVisibility(View.VISIBLE);
			img.setImageResource(R.drawable.member);
			
			name.setText(mArrSrc.get(pos).Name);
			// The phone goes through CommonUtil.setPhoneNumber and then setPhoneNumberFormat; the
			// SMS intents below format the address the same way.
			phone.setText(CommonUtil.setPhoneNumberFormat(CommonUtil.setPhoneNumber(mArrSrc.get(pos).Phone)));
			
			menu_status.setVisibility(View.GONE);
			
			// Add Button
			if(mAction.equals("INVITE"))
			{
				// In INVITE mode the confirm dialog names the contact and mGroupInfo's group, and
				// the request runs only after the positive button is pressed.
				menu_add.setText(mMainCon.getString(R.string.find_family_list_xml_0));
				menu_add.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						new AlertDialog.Builder(mMainCon)
						.setTitle(mMainCon.getString(R.string.Common_Alert))
						.setMessage(mMainCon.getString(R.string.AddFamilyMemberActivity_2, mArrSrc.get(pos).Name, mGroupInfo.GroupName))
						.setPositiveButton(mMainCon.getString(R.string.AddFamilyMemberActivity_3), 
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int whichButton) {
								// Shown on the UI thread before the task starts and dismissed in
								// onPostExecute; being cancelable lets the user close it without
								// stopping the request.
								final ProgressDialog progressDialog = ProgressDialog.show(mMainCon, mMainCon.getString(R.string.Common_Alert), mMainCon.getString(R.string.Common_Wait));
								progressDialog.setCancelable(true);
								
								class doAsyncTask extends AsyncTask<Void, Void, String[]> 
								{
									ApiResult ret;
									
									@Override
									protected String[] doInBackground(Void... params)
									{
										// Sends the request off the UI thread with the contact's
										// phone, the group's number and name, and the signed-in
										// user's details from Auth. The result is kept in ret for
										// onPostExecute.
										ret = ApiComm.requestFamilyAdd(mMainCon, mArrSrc.get(pos).Phone, "", mGroupInfo.GroupSn
																, mGroupInfo.GroupName, Auth.getUsn(mMainCon), Auth.getName(mMainCon)
																, Auth.getPhone(mMainCon), Auth.getImgName(mMainCon));
										return null;
									}
									
									@Override 
									protected void onPostExecute(String[] result){
										super.onPostExecute(result); 
										
										if(progressDialog != null){
											progressDialog.dismiss();
										}
										
										// On success the SMS composer opens only when ExtMessage
										// is non-empty; a failure shows ret.Message as a toast.
										if(ret.IsOk)
										{
											if(!ret.ExtMessage.equals(""))
											{
												Intent sendIntent = new Intent(Intent.ACTION_VIEW); 
												sendIntent.putExtra("sms_body", mMessage); 
												sendIntent.putExtra("address", CommonUtil.setPhoneNumberFormat(CommonUtil.setPhoneNumber(mArrSrc.get(pos).Phone)));
												sendIntent.setType("vnd.android-dir/mms-sms"); 
												mMainCon.startActivity(sendIntent);
											}
										}
										else
										{
											CommonUtil.setToastMessage(mMainCon, ret.Message);
										}
									}
								} 
								
								doAsyncTask task = new doAsyncTask();
								// On Honeycomb and later the thread pool lets this request run
								// alongside other AsyncTasks instead of waiting in the serial
								// queue.
								if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
									task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
								else
									task.execute();
							}
						}).setNegativeButton(mMainCon.getString(R.string.Common_Cancel), 
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int whichButton) {
							}
						}).show();
					}
				});
			}
			else
			{
				// Any other action opens the SMS composer prefilled with mMessage and the
				// contact's number, with no server request.
				menu_add.setText(mMainCon.getString(R.string.SnsInvite_6));
				menu_add.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						Intent sendIntent = new Intent(Intent.ACTION_VIEW); 
						sendIntent.putExtra("sms_body", mMessage); 
						sendIntent.putExtra("address", CommonUtil.setPhoneNumberFormat(CommonUtil.setPhoneNumber(mArrSrc.get(pos).Phone)));
						sendIntent.setType("vnd.android-dir/mms-sms"); 
						mMainCon.startActivity(sendIntent);
					}
				});
			}
		}
		else
		{
			// Rows with IsContents false show only their divider, if they have one.
			contents.setVisibility(View.GONE);
		}
		
		return convertView;
	}
}
