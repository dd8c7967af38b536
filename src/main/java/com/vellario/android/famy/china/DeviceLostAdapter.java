/*
 * Shows one row per member on a lost-device screen, each with three touch-driven buttons: a lost
 * toggle, a siren and a location mode. On release, a button runs guard checks and then a confirm
 * dialog. On confirm, it may first change the row through DeviceLostActivity.mAdapterDeviceLost.
 * It then shows a progress dialog kept in the static mProgress and starts an AsyncTask that calls
 * ApiComm. Each task's onPostExecute dismisses mProgress, shows a toast, and on failure restores
 * the row's earlier value through mItem and mBefore. The nested static tasks reach the context
 * only through the static mMainCon that the constructor sets.
 */
package com.vellario.android.famy.china;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

class DeviceLostAdapter extends ArrayAdapter<MemberInfo> {
	
	/**
	 * The list given to the superclass; every lookup in getView reads it by position.
	 */
	ArrayList<MemberInfo> mArrSrc;
	/**
	 * Static so the static task classes can dismiss it; each confirm overwrites it, so it holds
	 * only the most recently shown progress dialog.
	 */
	static ProgressDialog mProgress;
	/**
	 * Static and overwritten by every constructor call, so the tasks use whichever context the
	 * latest adapter was built with for API calls, strings and toasts.
	 */
	static Context mMainCon;
	int mLayout;
	String mType;

	public DeviceLostAdapter(Context context, int layout, ArrayList<MemberInfo> data) {
		super(context, layout, data);
		mMainCon = context;
		mArrSrc = data;
		mLayout = layout;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View v = convertView;
		final int pos = position;
		
		if (v == null) {
			LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(mLayout, null);
		}
		
		LinearLayout list_divider = (LinearLayout) v.findViewById(R.id.list_divider);
		TextView group_name = (TextView) v.findViewById(R.id.group_name);
		TextView member_name = (TextView) v.findViewById(R.id.member_name);
		
		//如果是第一個就顯示個頭的分隔線
		if (pos == 0) {
			list_divider.setVisibility(View.VISIBLE);
		}else {
			// A recycled view that once showed row 0 must have its divider hidden again; GONE also
			// frees the divider's space.
			list_divider.setVisibility(View.GONE);
		}
		
		group_name.setText(mArrSrc.get(pos).GroupName);
		member_name.setText(mArrSrc.get(pos).Name);

		final ImageView btn_lost_bg = (ImageView) v.findViewById(R.id.btn_lost_bg);
		final ImageView btn_siren_bg = (ImageView) v.findViewById(R.id.btn_siren_bg);
		final ImageView btn_mode_bg = (ImageView) v.findViewById(R.id.btn_mode_bg);
		final TextView btn_lost_txt = (TextView) v.findViewById(R.id.btn_lost_txt);
		final ImageView btn_siren_icon = (ImageView) v.findViewById(R.id.btn_siren_icon);
		final TextView btn_mode_txt = (TextView) v.findViewById(R.id.btn_mode_txt);
		
		//判斷現在是否為遺失狀態
		if (mArrSrc.get(pos).LostStatus > 0) {
			// A lost row lights the lost and siren buttons. The mode button is lit only when Mode
			// is 0, so a row with LostStatus 5 and Mode 0 shows all three lit with white mode
			// text.
			btn_lost_bg.setImageResource(R.drawable.lost_btn_on);
			btn_lost_txt.setTextColor(Color.WHITE);
			btn_siren_bg.setImageResource(R.drawable.lost_btn_on);
			btn_siren_icon.setImageResource(R.drawable.icon_siren_on);
			btn_mode_txt.setTextColor(Color.BLACK);
			//判斷目前位置模式
			if (mArrSrc.get(position).Mode == 0) {
				btn_mode_bg.setImageResource(R.drawable.lost_btn_on);
				btn_mode_txt.setTextColor(Color.WHITE);
			}else {
				btn_mode_bg.setImageResource(R.drawable.lost_btn_off);
				btn_mode_txt.setTextColor(Color.BLACK);
			}
		}else {
			// A non-lost row dims all three buttons and greys the mode text, matching the UP
			// handlers that refuse siren and mode while LostStatus is 0.
			btn_lost_bg.setImageResource(R.drawable.lost_btn_non);
			btn_lost_txt.setTextColor(Color.BLACK);
			btn_siren_bg.setImageResource(R.drawable.lost_btn_non);
			btn_siren_icon.setImageResource(R.drawable.icon_siren_non);
			btn_mode_bg.setImageResource(R.drawable.lost_btn_non);
			btn_mode_txt.setTextColor(Color.GRAY);
		}
		
		RelativeLayout btn_lost = (RelativeLayout) v.findViewById(R.id.btn_lost);
		// Returning true on every event consumes the gesture, so no click listener on these
		// buttons would fire. DOWN darkens the background with a translucent black filter and UP
		// or CANCEL clears it with fully transparent black.
		btn_lost.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					btn_lost_bg.setColorFilter(Color.parseColor("#30000000"));
				}else if(event.getAction() == MotionEvent.ACTION_CANCEL){
					btn_lost_bg.setColorFilter(Color.parseColor("#00000000"));
				}else if(event.getAction() == MotionEvent.ACTION_UP){ 
					btn_lost_bg.setColorFilter(Color.parseColor("#00000000"));
					
					//判斷裝置版本號
					if(mArrSrc.get(pos).VersionCode < 108){
						// A row whose VersionCode is below 108 gets only a notice naming the
						// member, and no request is sent; returning here skips the confirm dialog.
						new AlertDialog.Builder(mMainCon)
						.setTitle(mMainCon.getString(R.string.Common_Alert))
						.setMessage(mMainCon.getString(R.string.item_shop_148, mArrSrc.get(pos).Name))
						.setPositiveButton(mMainCon.getString(R.string.Common_OK), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int whichButton) {}
						})
						.show();
						return true;
					}
				    // The prompt depends on the current status: clearing if the row is lost,
				    // setting if it is not.
				    String msg;
				    if (mArrSrc.get(pos).LostStatus > 0) { //如果是遺失狀態要通知解除
				    	msg = mMainCon.getString(R.string.item_shop_136);
				    }else {
				    	msg = mMainCon.getString(R.string.item_shop_135);
				    }
					
					new AlertDialog.Builder(mMainCon)
					.setTitle(mMainCon.getString(R.string.Common_Alert))
					.setMessage(msg)
					.setPositiveButton(mMainCon.getString(R.string.Common_OK), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dia, int whichButton) {
							String msg;
							int lost_status;
							// Kept so the task can restore the row if the server call fails.
							int before = mArrSrc.get(pos).LostStatus;
							if(mArrSrc.get(pos).LostStatus > 0){
								msg = mMainCon.getString(R.string.item_shop_140);
								// Clearing sends 0. Setting sends the Auth.getUsn value for the
								// context, and getView treats any value above 0 as lost.
								lost_status = 0;
							}else{
								msg = mMainCon.getString(R.string.item_shop_139);
								lost_status = Auth.getUsn(mMainCon);
							}
							
							//先將該筆的資料更新
						    DeviceLostActivity.mAdapterDeviceLost.getItem(pos).LostStatus = lost_status;
						    // Redraws at once, so the buttons show the new status before the
						    // server replies.
						    DeviceLostActivity.mAdapterDeviceLost.notifyDataSetChanged();
						    
							// Stored in the static field because the task, not this listener,
							// dismisses it.
							mProgress = ProgressDialog.show(mMainCon, mMainCon.getString(R.string.Common_Alert), msg);
							mProgress.setCancelable(true);
							
							// A separate copy carrying only the fields the request reads, with the
							// new status rather than the row's.
							MemberInfo memerInfo = new MemberInfo();
							memerInfo.Usn = mArrSrc.get(pos).Usn;
							memerInfo.Name = mArrSrc.get(pos).Name;
							memerInfo.GroupSn = mArrSrc.get(pos).GroupSn;
							memerInfo.LostStatus = lost_status;
							
							LostDeviceStatusAsyncTask lostDeviceStatusAsyncTask = new LostDeviceStatusAsyncTask();
							// The live row object, so a failed request can write mBefore back into
							// it.
							lostDeviceStatusAsyncTask.mItem = DeviceLostActivity.mAdapterDeviceLost.getItem(pos);
							lostDeviceStatusAsyncTask.mBefore = before;
							lostDeviceStatusAsyncTask.execute(new MemberInfo[]{memerInfo});
						}
					})
					.setNegativeButton(mMainCon.getString(R.string.Common_Cancel), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dia, int whichButton) {}
					})
					.show();
					
				}
				return true;
			}
		});
		
		RelativeLayout btn_siren = (RelativeLayout) v.findViewById(R.id.btn_siren);
		btn_siren.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					btn_siren_bg.setColorFilter(Color.parseColor("#30000000"));
				}else if(event.getAction() == MotionEvent.ACTION_CANCEL){
					btn_siren_bg.setColorFilter(Color.parseColor("#00000000"));
				}else if(event.getAction() == MotionEvent.ACTION_UP){
					btn_siren_bg.setColorFilter(Color.parseColor("#00000000"));
					
					//狀態等於0表示現在並不是遺失狀態，不能按下
					if(mArrSrc.get(pos).LostStatus == 0){
						new AlertDialog.Builder(mMainCon)
						.setTitle(mMainCon.getString(R.string.Common_Alert))
						.setMessage(mMainCon.getString(R.string.item_shop_161))
						.setPositiveButton(mMainCon.getString(R.string.Common_OK), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int whichButton) {}
						})
						.show();
						return true;
					}
					
					//判斷裝置版本號
					if(mArrSrc.get(pos).VersionCode < 108){
						new AlertDialog.Builder(mMainCon)
						.setTitle(mMainCon.getString(R.string.Common_Alert))
						.setMessage(mMainCon.getString(R.string.item_shop_148, mArrSrc.get(pos).Name))
						.setPositiveButton(mMainCon.getString(R.string.Common_OK), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int whichButton) {}
						})
						.show();
						return true;
					}
					
					// The siren changes no row data, so its task has nothing to restore on
					// failure.
					new AlertDialog.Builder(mMainCon)
					.setTitle(mMainCon.getString(R.string.Common_Alert))
					.setMessage(mMainCon.getString(R.string.item_shop_145))
					.setPositiveButton(mMainCon.getString(R.string.Common_OK), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dia, int whichButton) {
							mProgress = ProgressDialog.show(mMainCon, mMainCon.getString(R.string.Common_Alert), mMainCon.getString(R.string.item_shop_146));
							mProgress.setCancelable(true);
							
							MemberInfo memerInfo = new MemberInfo();
							memerInfo.GroupSn = mArrSrc.get(pos).GroupSn;
							memerInfo.Usn = mArrSrc.get(pos).Usn;
							
							LostDeviceSirenAsyncTask lostDeviceSirenAsyncTask = new LostDeviceSirenAsyncTask();
							lostDeviceSirenAsyncTask.execute(new MemberInfo[]{memerInfo});
						}
					})
					.setNegativeButton(mMainCon.getString(R.string.Common_Cancel), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dia, int whichButton) {}
					})
					.show();
					
				}
				return true;
			}
		});
		
		//位置模式按鈕
		RelativeLayout btn_mode = (RelativeLayout) v.findViewById(R.id.btn_mode);
		btn_mode.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					btn_mode_bg.setColorFilter(Color.parseColor("#30000000"));
				}else if(event.getAction() == MotionEvent.ACTION_CANCEL){
					btn_mode_bg.setColorFilter(Color.parseColor("#00000000"));
				}else if(event.getAction() == MotionEvent.ACTION_UP){
					btn_mode_bg.setColorFilter(Color.parseColor("#00000000"));
					
					//狀態等於0表示現在並不是遺失狀態，不能按下
					if(mArrSrc.get(pos).LostStatus == 0){
						new AlertDialog.Builder(mMainCon)
						.setTitle(mMainCon.getString(R.string.Common_Alert))
						.setMessage(mMainCon.getString(R.string.item_shop_161))
						.setPositiveButton(mMainCon.getString(R.string.Common_OK), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int whichButton) {}
						})
						.show();
						return true;
					}
					
					//判斷裝置版本號
					if(mArrSrc.get(pos).VersionCode < 108){
						new AlertDialog.Builder(mMainCon)
						.setTitle(mMainCon.getString(R.string.Common_Alert))
						.setMessage(mMainCon.getString(R.string.item_shop_148, mArrSrc.get(pos).Name))
						.setPositiveButton(mMainCon.getString(R.string.Common_OK), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int whichButton) {}
						})
						.show();
						return true;
					}
					
					if(mArrSrc.get(pos).Mode == 0){ //已經是模式0，不需要讓使用者按了
						new AlertDialog.Builder(mMainCon)
						.setTitle(mMainCon.getString(R.string.Common_Alert))
						.setMessage(mMainCon.getString(R.string.item_shop_142))
						.setPositiveButton(mMainCon.getString(R.string.Common_OK), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int whichButton) {}
						})
						.show();
						return true;
					}
					
					new AlertDialog.Builder(mMainCon)
					.setTitle(mMainCon.getString(R.string.Common_Alert))
					.setMessage(mMainCon.getString(R.string.item_shop_141, mArrSrc.get(pos).Name))
					.setPositiveButton(mMainCon.getString(R.string.Common_OK), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dia, int whichButton) {
							// The old mode is saved, then the row is set to 0 and redrawn before
							// the request, as with the lost toggle.
							int before = mArrSrc.get(pos).Mode;
							DeviceLostActivity.mAdapterDeviceLost.getItem(pos).Mode = 0;
							DeviceLostActivity.mAdapterDeviceLost.notifyDataSetChanged();
							
							mProgress = ProgressDialog.show(mMainCon, mMainCon.getString(R.string.Common_Alert), mMainCon.getString(R.string.item_shop_143, mArrSrc.get(pos).Name));
							mProgress.setCancelable(true);
							
							MemberInfo memerInfo = new MemberInfo();
							memerInfo.Usn = mArrSrc.get(pos).Usn;
							memerInfo.Name = mArrSrc.get(pos).Name;
							memerInfo.GroupSn = mArrSrc.get(pos).GroupSn;
							
							LocationModeChangeAsyncTask locationModeChangeAsyncTask = new LocationModeChangeAsyncTask();
							locationModeChangeAsyncTask.mItem = DeviceLostActivity.mAdapterDeviceLost.getItem(pos);
							locationModeChangeAsyncTask.mBefore = before;
							locationModeChangeAsyncTask.execute(new MemberInfo[]{memerInfo});
						}
					})
					.setNegativeButton(mMainCon.getString(R.string.Common_Cancel), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int whichButton) {}
					})
					.show();
					
					
				}
				return true;
			}
		});
		
		
		
		return v;
	}
	
	/**
	 * Sends a lost-status change. The caller must set mItem and mBefore before execute, because
	 * onPostExecute uses them on failure. doInBackground runs the blocking API call off the UI
	 * thread and stores its outcome in mResult. The method returns null, so onPostExecute reads
	 * the fields instead of its argument.
	 */
	static class LostDeviceStatusAsyncTask extends AsyncTask<MemberInfo, Void, String[]> {
		MemberInfo mItem;
		int mBefore;

		ApiResult mResult;
		MemberInfo mMemberInfo;
		
		@Override
		protected String[] doInBackground(MemberInfo... info){
			mMemberInfo = info[0];
			// Sends the group, the signed-in user's usn and name, the target member's usn and the
			// requested status.
			mResult = ApiComm.setLostDevice(mMainCon, mMemberInfo.GroupSn, Auth.getUsn(mMainCon), Auth.getName(mMainCon), mMemberInfo.Usn, mMemberInfo.LostStatus);
			CommonUtil.setLog("result : " + mResult.IsOk);
			return null;
		}
		
		protected void onPostExecute(String[] result) {
			
			try {
				mProgress.dismiss();
			} catch (IllegalArgumentException e) {
				// The dialog's window is already gone with its activity.
			}
			
			if(mResult.IsOk){
				// The success toast is chosen by the requested status carried in mMemberInfo, not
				// by the row, which already holds the same value.
				if(mMemberInfo.LostStatus > 0){
					CommonUtil.setToastMessage(mMainCon, mMainCon.getString(R.string.item_shop_137));
				}else{
					CommonUtil.setToastMessage(mMainCon, mMainCon.getString(R.string.item_shop_138));
				}
			}else{
				// The row was updated before the request, so it goes back to its earlier status.
				mItem.LostStatus = mBefore;
				// Null-checked because this runs later on the UI thread, when the activity's
				// static adapter may have been cleared.
				if(DeviceLostActivity.mAdapterDeviceLost != null) DeviceLostActivity.mAdapterDeviceLost.notifyDataSetChanged();
				CommonUtil.setToastMessage(mMainCon, mMainCon.getString(R.string.Common_Error_1));
			}
            super.onPostExecute(result);
        }
	}
	
	/**
	 * Asks the server to sound the siren on the member's device. Only GroupSn and Usn are read
	 * from the passed info.
	 */
	static class LostDeviceSirenAsyncTask extends AsyncTask<MemberInfo, Void, String[]> {

		ApiResult mResult;
		MemberInfo mMemberInfo;
		
		@Override
		protected String[] doInBackground(MemberInfo... info){
			mMemberInfo = info[0];
			mResult = ApiComm.setLostDeviceSiren(mMainCon, mMemberInfo.GroupSn, Auth.getUsn(mMainCon), Auth.getName(mMainCon), mMemberInfo.Usn);
			return null;
		}
		
		protected void onPostExecute(String[] result) {
			
			// Dismisses whichever dialog mProgress holds when the task finishes.
			mProgress.dismiss();
			
			if(mResult.IsOk){
				CommonUtil.setToastMessage(mMainCon, mMainCon.getString(R.string.item_shop_147));				
			}else{
				CommonUtil.setToastMessage(mMainCon, mMainCon.getString(R.string.Common_Error_1));
			}
            super.onPostExecute(result);
        }
	}
	
	/**
	 * Requests location mode 0 for the member; the 0 is fixed here, not taken from the passed
	 * info. On failure it writes mBefore back into mItem, so both must be set before execute.
	 */
	static class LocationModeChangeAsyncTask extends AsyncTask<MemberInfo, Void, String[]> {
		MemberInfo mItem;
		int mBefore;
		
		ApiResult mResult;
		MemberInfo mMemberInfo;
		
		@Override
		protected String[] doInBackground(MemberInfo... info){
			mMemberInfo = info[0];
			// Sends the member's usn, name and group together with the fixed mode value 0.
			mResult = ApiComm.setLocationMode(mMainCon, mMemberInfo.Usn, mMemberInfo.Name, mMemberInfo.GroupSn, 0);
			return null;
		}
		
		protected void onPostExecute(String[] result) {
			
			mProgress.dismiss();
			
			if(mResult.IsOk){
				// The success toast names the member from the copy sent with the request.
				CommonUtil.setToastMessage(mMainCon, mMainCon.getString(R.string.item_shop_144, mMemberInfo.Name));
			}else{
				// The row was updated before the request, so it goes back to its earlier mode.
				mItem.Mode = mBefore;
				if(DeviceLostActivity.mAdapterDeviceLost != null) DeviceLostActivity.mAdapterDeviceLost.notifyDataSetChanged();
				CommonUtil.setToastMessage(mMainCon, mMainCon.getString(R.string.Common_Error_1));
			}
            super.onPostExecute(result);
        }
	}
}
