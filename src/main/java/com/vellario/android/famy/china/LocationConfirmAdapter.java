/*
 * Builds each row of a list of location requests and handles the user's answer to each request.
 * Rows whose Status is "N" show confirm and reject buttons, and any other status shows a label
 * instead. Confirming asks for approval in a dialog and fetches the user's own location. It sends
 * the reply through ApiComm and, if the server accepts it, records the reply in the local SQLite
 * "message" table. Rejecting changes only the local table. Both answers change the RequestInfo in
 * mArrSrc in place, swap the buttons for the label, and lower the "NEW_REQUEST_LOCATION" count in
 * the "mypref" preferences by one.
 */
package com.vellario.android.famy.china;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

class LocationConfirmAdapter extends ArrayAdapter<RequestInfo>{
	Context				mMainCon;
	ArrayList<RequestInfo> mArrSrc;
	int mLayout;
	/**
	 * Shared by every instance, and reassigned on each confirm or reject. Each action opens a new
	 * writable database and closes it when it is done, so no connection stays open between clicks.
	 */
	static InnerDBHelper mHelper;
	static SQLiteDatabase mDB;
	
	public LocationConfirmAdapter(Context context, int alayout, ArrayList<RequestInfo> arrMyList) {
		super(context, alayout, arrMyList);
		
		mMainCon = context;
		mArrSrc = arrMyList;
		mLayout = alayout;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final int pos = position;
				
		// Android passes a recycled row when it has one, so the layout is inflated only when none
		// is given. The code below must set every view, because a reused row still holds the
		// previous item's values.
		if(convertView == null){
			LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = vi.inflate(mLayout, null);
		}
		
		ImageView img = (ImageView) convertView.findViewById(R.id.img);		
		// With a non-empty ImgName, the URL is built from Path and ImgName. The row then shows the
		// local file whose name ImageDownloader derives from that URL. With a null or empty name,
		// the default member picture is shown.
		if(mArrSrc.get(pos).ImgName != null && mArrSrc.get(pos).ImgName.length() > 0) {
			String img_url = "http://api.service.example/attach/" + mArrSrc.get(pos).Path + "/" + mArrSrc.get(pos).ImgName;
			
			ImageDownloader downloader = new ImageDownloader(img_url);
			img_url = downloader.convertUrlToFileName(img_url);
			
			Uri img_Uri = Uri.fromFile(new File(img_url));
			img.setImageURI(img_Uri);
		} else {
			img.setImageResource(R.drawable.member);
		}
		
		TextView name = (TextView) convertView.findViewById(R.id.name);
		name.setText(mArrSrc.get(pos).Name);

		TextView reg_date = (TextView) convertView.findViewById(R.id.reg_date);
		// RegDate goes through Long.valueOf before it is formatted, so it must hold a numeric
		// value.
		reg_date.setText(CommonUtil.setDateToDisp(mMainCon, Long.valueOf(mArrSrc.get(pos).RegDate), 5));
		
		final Button menu_confirm = (Button) convertView.findViewById(R.id.menu_confirm);
		final Button menu_reject = (Button) convertView.findViewById(R.id.menu_reject);
		final TextView menu_status = (TextView) convertView.findViewById(R.id.menu_status);
		
		// Status is compared with equals on the field itself, so every RequestInfo must have a
		// non-null Status. The click listeners close over pos and over this row's three views.
		if(mArrSrc.get(pos).Status.equals("N")) {
			menu_confirm.setVisibility(View.VISIBLE);
			menu_reject.setVisibility(View.VISIBLE);
			menu_status.setVisibility(View.GONE);
			
			menu_confirm.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					new AlertDialog.Builder(mMainCon)
					.setTitle(mMainCon.getString(R.string.Common_Alert))
					.setMessage(mMainCon.getString(R.string.ListAdapter_2))
					.setPositiveButton(mMainCon.getString(R.string.ListAdapter_3), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int whichButton) {
							// 서버 처리
			        		String msg = mMainCon.getString(R.string.ListAdapter_4);
			        		String ret_msg;
			        		
			        		// Confirming sends the user's own last known location to the
			        		// requester. When none is known, nothing is sent or stored, and the
			        		// row and the count stay as they were.
			        		LocationInfo loc = ApiComm.getMyLocation(mMainCon, Auth.getUsn(mMainCon));
			        		
			        		if(loc == null) {
			        			ret_msg = mMainCon.getString(R.string.ListAdapter_5);
			        		} else {
								double cur_latitude = loc.Latitude;
								double cur_longtitude = loc.Longtitude;
								float cur_accuracy = loc.Accuracy;
				        		long reg_date = new Date().getTime();

	        					// The reply carries the time of the location fix (loc.RegDate),
	        					// not the current time. The current time (reg_date) is used only
	        					// for the local message row.
	        					ApiResult ret = ApiComm.responseLocation(mMainCon, mArrSrc.get(pos).GroupSn, Auth.getUsn(mMainCon), Auth.getName(mMainCon), mArrSrc.get(pos).Usn, 2, cur_latitude, cur_longtitude, cur_accuracy, loc.RegDate, msg);

	        					if(ret.IsOk) {
	        						ret_msg = mMainCon.getString(R.string.ListAdapter_6, mArrSrc.get(pos).Name);
	        						mArrSrc.get(pos).Status = "C";
	        						
	        						mHelper = new InnerDBHelper(mMainCon);
	        						mDB = mHelper.getWritableDatabase();
	        						// The numeric ids are joined into the SQL text directly. The
	        						// message text is bound through the ? placeholder, so quotes
	        						// in msg cannot break the statement.
	        						String query = "INSERT INTO message VALUES (null, " + mArrSrc.get(pos).GroupSn + ", " + Auth.getUsn(mMainCon) + ", " + mArrSrc.get(pos).Usn + ", 14001, 20001, '', '', ?, " + reg_date + " )";
	        						mDB.execSQL(query, new Object[] { msg });
	        						
	        						// Marks as confirmed every pending request of this type and
	        						// action from the same user (tusn), not just this row.
	        						// Duplicate requests from one person are therefore all
	        						// answered at once.
	        						query = "UPDATE message SET status = 'C' WHERE type = 13001 AND action = 20002 AND status = 'N' AND tusn = " + mArrSrc.get(pos).Usn;
	        						mDB.execSQL(query);
	        						mDB.close();
	        					} else {
	        						ret_msg = mMainCon.getString(R.string.ListAdapter_7);
	        					}
			        		}
			        		
			        		// A toast is shown on every path: no known location, server refusal,
			        		// or success.
			        		Toast toast = Toast.makeText(mMainCon, ret_msg, Toast.LENGTH_LONG);
			        		toast.setGravity(Gravity.BOTTOM, 0, 100);
				        	toast.show();
				        	
				        	// Only a reply the server accepted changes the row and the count.
				        	if(!mArrSrc.get(pos).Status.equals("C")) {
				        		return;
				        	}
				        	menu_confirm.setVisibility(View.GONE);
							menu_reject.setVisibility(View.GONE);
							menu_status.setVisibility(View.VISIBLE);
							menu_status.setText(mMainCon.getString(R.string.ListAdapter_8));
							
							// set remain request cnt
			    			SharedPreferences mPref = mMainCon.getSharedPreferences("mypref", Context.MODE_PRIVATE);
			        		// A missing key reads as 0, so the stored count can go below zero. For
			        		// example, a count of 3 becomes 2, and a missing count becomes -1.
			        		int request_cnt = mPref.getInt("NEW_REQUEST_LOCATION", 0);
			    			SharedPreferences.Editor edit = mPref.edit();
			        		edit.putInt("NEW_REQUEST_LOCATION", request_cnt - 1);
			        		edit.commit();
						}
					}).setNegativeButton(mMainCon.getString(R.string.Common_Cancel), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int whichButton) {
						}
					}).show();				
				}
			});
			
			menu_reject.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					new AlertDialog.Builder(mMainCon)
					.setTitle(mMainCon.getString(R.string.Common_Alert))
					.setMessage(mMainCon.getString(R.string.ListAdapter_9))
					.setPositiveButton(mMainCon.getString(R.string.ListAdapter_10), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int whichButton) {
			        		// Rejecting makes no server call. The local row is marked "X" and this
			        		// RequestInfo is updated so a redrawn row shows the rejected label.
			        		String ret_msg = mMainCon.getString(R.string.ListAdapter_11, mArrSrc.get(pos).Name);
			        		
		    				mHelper = new InnerDBHelper(mMainCon);
		    				mDB = mHelper.getWritableDatabase();
		    				// Unlike confirm, only this one message is changed, matched by its
		    				// _id.
		    				String query = "UPDATE message SET status = 'X' WHERE _id = " + mArrSrc.get(pos).ID;
		    				mDB.execSQL(query);
		    				mDB.close();
		    				mArrSrc.get(pos).Status = "X";
		    				
		    				Toast toast = Toast.makeText(mMainCon, ret_msg, Toast.LENGTH_LONG);
			        		toast.setGravity(Gravity.BOTTOM, 0, 100);
				        	toast.show();
		    				
				        	menu_confirm.setVisibility(View.GONE);
							menu_reject.setVisibility(View.GONE);
							menu_status.setVisibility(View.VISIBLE);
							menu_status.setText(mMainCon.getString(R.string.ListAdapter_12));
							
							// set remain request cnt
			    			SharedPreferences mPref = mMainCon.getSharedPreferences("mypref", Context.MODE_PRIVATE);
			        		int request_cnt = mPref.getInt("NEW_REQUEST_LOCATION", 0);
			    			SharedPreferences.Editor edit = mPref.edit();
			        		edit.putInt("NEW_REQUEST_LOCATION", request_cnt - 1);
			        		edit.commit();
						}
					}).setNegativeButton(mMainCon.getString(R.string.Common_Cancel), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int whichButton) {
						}
					}).show();
				}
			});
		} else {
			menu_confirm.setVisibility(View.GONE);
			menu_reject.setVisibility(View.GONE);
			menu_status.setVisibility(View.VISIBLE);
			if(mArrSrc.get(pos).Status.equals("C")) {
				menu_status.setText(mMainCon.getString(R.string.ListAdapter_8));
			} else if(mArrSrc.get(pos).Status.equals("X")) {
				menu_status.setText(mMainCon.getString(R.string.ListAdapter_12));
			}

		}

		return convertView;
	}
}
