package com.vellario.android.famy.china;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.text.Html;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Date;

@SuppressLint("NewApi")
public final class PopupUtil {

	static Dialog mDialog = null;

	static ProgressDialog mProgress = null;

	public static void displayPopupRealtimeLocationItemModify(
			final Context main, final InventoryInfo item) {

		CommonUtil.setLog("displayPopupRealtimeLocationItemModify : "
				+ item.BuySn);

		// mDialog is a single static slot, so opening this popup replaces any dialog held there,
		// and the buy tasks below dismiss whatever dialog is current when they finish.
		mDialog = new Dialog(main, R.style.FullDialog);
		mDialog.setContentView(R.layout.popup_modify_item_realtime_location);
		mDialog.setCanceledOnTouchOutside(false);

		final ImageView realtime_location_on = (ImageView) mDialog
				.findViewById(R.id.realtime_location_on);
		final ImageView auto_time_on = (ImageView) mDialog
				.findViewById(R.id.auto_time_on);

		TextView menu_save = (TextView) mDialog.findViewById(R.id.menu_save);

		final TextView txt_realtime_on = (TextView) mDialog
				.findViewById(R.id.txt_realtime_on);

		final Spinner spinner_duration = (Spinner) mDialog
				.findViewById(R.id.spinner_duration);

		final Spinner spinner_weekday = (Spinner) mDialog
				.findViewById(R.id.spinner_weekday);
		final Spinner spinner_time_start = (Spinner) mDialog
				.findViewById(R.id.spinner_time_start);
		final Spinner spinner_time_end = (Spinner) mDialog
				.findViewById(R.id.spinner_time_end);

		// ExtraVar5 and ExtraVar6 hold the start and end of the realtime window in epoch
		// milliseconds. Null or empty becomes "0", which gives a 0..0 window that never contains
		// the current time, so the switch shows off.
		if (item.ExtraVar5 == null || item.ExtraVar5.equals(""))
			item.ExtraVar5 = "0";

		if (item.ExtraVar6 == null || item.ExtraVar6.equals(""))
			item.ExtraVar6 = "0";

		long realtime_start = Long.parseLong(item.ExtraVar5);
		long realtime_end = Long.parseLong(item.ExtraVar6);
		long current_time = (new Date()).getTime();

		// Both ends of the window are inclusive. For example, start 1000 and end 601000 is a
		// ten-minute window, and any current time from 1000 to 601000 shows the switch as on.
		if (current_time >= realtime_start && current_time <= realtime_end) {

			realtime_location_on.setImageResource(R.drawable.btn_on);
			txt_realtime_on.setText(Html.fromHtml(main.getString(
					R.string.famy_string_0036, "<font color='blue'><b>"
							+ CommonUtil.setDateToDisp(main, realtime_start, 9)
							+ "</b></font>",
					"<font color='blue'><b>"
							+ CommonUtil.setDateToDisp(main, realtime_end, 9)
							+ "</b></font>")));

			txt_realtime_on.setVisibility(View.VISIBLE);
			spinner_duration.setVisibility(View.GONE);

			item.IsOn = true;
			item.ExtraVar5 = "" + realtime_start;
			item.ExtraVar6 = "" + realtime_end;

		} else {

			realtime_location_on.setImageResource(R.drawable.btn_off);
			txt_realtime_on.setVisibility(View.GONE);
			spinner_duration.setVisibility(View.VISIBLE);

			// An expired or unset window is reset to "0", so a stale start and end are never kept
			// on the item.
			item.IsOn = false;
			item.ExtraVar5 = "0";
			item.ExtraVar6 = "0";
		}

		// ExtraVar1 must not be null. "Y" means the automatic schedule is on, and any other value
		// disables the three schedule spinners.
		if (item.ExtraVar1.equals("Y")) {
			auto_time_on.setImageResource(R.drawable.btn_on);
		} else {
			auto_time_on.setImageResource(R.drawable.btn_off);
			spinner_weekday.setEnabled(false);
			spinner_time_start.setEnabled(false);
			spinner_time_end.setEnabled(false);
		}

		// The order of these six entries must match the position checks in the realtime touch
		// handler (10, 20, 30, 60, 120 and 180 minutes).
		String[] arrDuration = new String[] {
				main.getString(R.string.famy_string_0028),
				main.getString(R.string.famy_string_0029),
				main.getString(R.string.famy_string_0030),
				main.getString(R.string.famy_string_0031),
				main.getString(R.string.famy_string_0032),
				main.getString(R.string.famy_string_0033) };

		ArrayAdapter<String> adapter_duration = new ArrayAdapter<String>(main,
				R.layout.spinner_item, arrDuration);
		adapter_duration.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner_duration.setAdapter(adapter_duration);
		spinner_duration.setSelection(0);

		String[] arrWeekday = new String[] {
				main.getString(R.string.item_shop_97),
				main.getString(R.string.item_shop_98),
				main.getString(R.string.item_shop_99) };

		ArrayAdapter<String> adapter_weekday = new ArrayAdapter<String>(main,
				R.layout.spinner_item, arrWeekday);
		adapter_weekday.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner_weekday.setAdapter(adapter_weekday);
		// ExtraVar2, ExtraVar3 and ExtraVar4 must be numeric strings within the adapters' ranges:
		// 0-2 here, 0-23 for the start hour and 0-24 for the end hour. Otherwise parseInt throws
		// before the dialog is shown.
		spinner_weekday.setSelection(Integer.parseInt(item.ExtraVar2));

		String[] arrTimeStart = new String[] { "00", "01", "02", "03", "04",
				"05", "06", "07", "08", "09", "10", "11", "12", "13", "14",
				"15", "16", "17", "18", "19", "20", "21", "22", "23" };

		ArrayAdapter<String> adapter_time_start = new ArrayAdapter<String>(
				main, R.layout.spinner_item, arrTimeStart);
		adapter_time_start.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner_time_start.setAdapter(adapter_time_start);
		spinner_time_start.setSelection(Integer.parseInt(item.ExtraVar3));

		// The end list runs to "24" so that a window can close at midnight, which is one entry
		// more than the start list.
		String[] arrTimeEnd = new String[] { "00", "01", "02", "03", "04", "05",
				"06", "07", "08", "09", "10", "11", "12", "13", "14", "15",
				"16", "17", "18", "19", "20", "21", "22", "23", "24" };

		ArrayAdapter<String> adapter_time_end = new ArrayAdapter<String>(main,
				R.layout.spinner_item, arrTimeEnd);
		adapter_time_end.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner_time_end.setAdapter(adapter_time_end);
		spinner_time_end.setSelection(Integer.parseInt(item.ExtraVar4));

		mDialog.getWindow().setGravity(Gravity.CENTER_VERTICAL);

		mDialog.show();

		realtime_location_on.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// Returning true consumes the whole gesture. The icon is tinted on down, and the
				// toggle acts only on up.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					((ImageView) v).setColorFilter(Color.parseColor("#30000000")); // 눌린상태
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					((ImageView) v).setColorFilter(Color.parseColor("#00000000")); // 땐상태

					if (item.IsOn) {

						txt_realtime_on.setVisibility(View.GONE);
						spinner_duration.setVisibility(View.VISIBLE);
						realtime_location_on.setImageResource(R.drawable.btn_off);

						item.IsOn = false;
						item.ExtraVar5 = "0";
						item.ExtraVar6 = "0";

					} else {

						// The window starts now and ends after the selected duration. For example,
						// position 3 gives 1000*60*60 = 3,600,000 ms. The largest product,
						// 10,800,000, still fits in an int.
						long time_start = (new Date()).getTime();
						long time_end = 0;

						int pos = spinner_duration.getSelectedItemPosition();

						if (pos == 0) { // 00:10
							time_end = time_start + (1000 * 60 * 10);
						} else if (pos == 1) { // 00:20
							time_end = time_start + (1000 * 60 * 20);
						} else if (pos == 2) { // 00:30
							time_end = time_start + (1000 * 60 * 30);
						} else if (pos == 3) { // 01:00
							time_end = time_start + (1000 * 60 * 60);
						} else if (pos == 4) { // 02:00
							time_end = time_start + (1000 * 60 * 60 * 2);
						} else if (pos == 5) { // 03:00
							time_end = time_start + (1000 * 60 * 60 * 3);
						}

						txt_realtime_on
								.setText(Html.fromHtml(main.getString(
										R.string.famy_string_0036,
										"<font color='blue'><b>"
												+ CommonUtil.setDateToDisp(
														main, time_start, 9)
												+ "</b></font>",
										"<font color='blue'><b>"
												+ CommonUtil.setDateToDisp(
														main, time_end, 9)
												+ "</b></font>")));

						txt_realtime_on.setVisibility(View.VISIBLE);
						spinner_duration.setVisibility(View.GONE);
						realtime_location_on.setImageResource(R.drawable.btn_on);

						item.IsOn = true;
						item.ExtraVar5 = time_start + "";
						item.ExtraVar6 = time_end + "";
					}
				}
				return true;
			}
		});

		auto_time_on.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					((ImageView) v).setColorFilter(Color.parseColor("#30000000")); // 눌린상태
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					((ImageView) v).setColorFilter(Color.parseColor("#00000000")); // 땐상태

					// Turning the schedule off resets the spinners to weekday position 1 and hours
					// "09" to "10" before disabling them.
					if (item.ExtraVar1.equals("Y")) {

						spinner_weekday.setSelection(1);
						spinner_time_start.setSelection(9);
						spinner_time_end.setSelection(10);

						spinner_weekday.setEnabled(false);
						spinner_time_start.setEnabled(false);
						spinner_time_end.setEnabled(false);

						item.ExtraVar1 = "N";
						auto_time_on.setImageResource(R.drawable.btn_off);
					} else {

						spinner_weekday.setEnabled(true);
						spinner_time_start.setEnabled(true);
						spinner_time_end.setEnabled(true);

						item.ExtraVar1 = "Y";
						auto_time_on.setImageResource(R.drawable.btn_on);
					}
				}
				return true;
			}
		});

		menu_save.setClickable(true);
		menu_save.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				int pos1 = spinner_weekday.getSelectedItemPosition();
				int pos2 = spinner_time_start.getSelectedItemPosition();
				int pos3 = spinner_time_end.getSelectedItemPosition();

				// The start hour must be strictly before the end hour. An equal or reversed range
				// only shows a toast, and nothing is saved.
				if (pos2 >= pos3) {
					CommonUtil.setToastMessage(main,
							main.getString(R.string.famy_string_0037));
					return;
				}

				item.ExtraVar2 = "" + pos1;
				item.ExtraVar3 = "" + pos2;
				item.ExtraVar4 = "" + pos3;
				
				// IsOn and ExtraVar1 are cleared before persisting, so the stored JSON and
				// preference copies always have IsOn false and ExtraVar1 "N". The in-memory item
				// gets its on states back right after.
				boolean is_on = false;
				boolean auto_on = false;
				
				if( item.IsOn ) {
					is_on = true;
					item.IsOn = false;
				}
				if( item.ExtraVar1.equals("Y") ) {
					auto_on = true;
					item.ExtraVar1 = "N";
				}
				CommonUtil.setBuyRealtimelLocationItemToJSON(v.getContext(),
						item);
				CommonUtil.setBuyRealtimelLocationItemToPREF(v.getContext(),
						item);
				
				if(is_on) item.IsOn = true;
				if(auto_on) item.ExtraVar1 = "Y";

				mDialog.dismiss();
			}
		});
	}
	
	
	public static void displayPopupCustomerCenter(Context main) {

		mDialog = new Dialog(main, R.style.FullDialog);
		mDialog.setContentView(R.layout.popup_customer_center);
		mDialog.setCanceledOnTouchOutside(false);
		
		TextView customer_center_title = (TextView)mDialog.findViewById(R.id.customer_center_title);
		TextView customer_center_desc = (TextView)mDialog.findViewById(R.id.customer_center_desc);
		TextView customer_center_phone = (TextView)mDialog.findViewById(R.id.customer_center_phone);
		TextView customer_center_email = (TextView)mDialog.findViewById(R.id.customer_center_email);
		
		// Only the "kr" country code shows the full contact block. Every other code shows only the
		// email line, centered.
		if(Auth.getCountryCode(main).equals("kr")) {
			customer_center_title.setVisibility(View.VISIBLE);
			customer_center_desc.setVisibility(View.VISIBLE);
			customer_center_phone.setVisibility(View.VISIBLE);
			customer_center_email.setVisibility(View.VISIBLE);
		} else {
			customer_center_title.setVisibility(View.GONE);
			customer_center_desc.setVisibility(View.GONE);
			customer_center_phone.setVisibility(View.GONE);
			customer_center_email.setVisibility(View.VISIBLE);
			customer_center_email.setGravity(Gravity.CENTER);
		}
		
		mDialog.getWindow().setGravity(Gravity.CENTER_VERTICAL);

		mDialog.show();
	}
	
	
   /**
    * Clears both cache modes and removes the stored last-request times for every group and member
    * returned by getFamilyGroup.
    */
   static class ClearCacheAsyncTask extends AsyncTask<Context, Void, String[]>{
	   
	   Context mContext;
	   
	   @Override
	   protected String[] doInBackground(Context ... main) {

           // mContext is set here and read in onPostExecute. AsyncTask runs onPostExecute after
           // doInBackground returns, so the value is already set.
           mContext = main[0];

           SharedPreferences pref = mContext.getSharedPreferences("mypref",
					Context.MODE_PRIVATE);
			SharedPreferences.Editor edit = pref.edit();
		
			CommonUtil.clearApplicationCache(mContext, null, 0);
			CommonUtil.clearApplicationCache(mContext, null, 1);

			ArrayList<GroupInfo> group = null;
			group = ApiComm.getFamilyGroup(mContext);
			
			for(int x=0; x<group.size(); x++) {
				
				// Keys are the prefix plus the GroupSn or Usn. They must match the names used when
				// these times are written, or the removal does nothing.
				edit.remove("LAST_REQUEST_GROUP_LOCATION_TIME_" + group.get(x).GroupSn);
				
				for(int y=0; y<group.get(x).FamilyList.size(); y++) {
					edit.remove("LAST_REQUEST_PROTECT_LOCATION_TIME_" + group.get(x).FamilyList.get(y).Usn);
				}
			}
			// commit() writes synchronously, which is acceptable because this runs on the
			// background thread.
			edit.commit();		

	       return null;
	   }

      @Override
      protected void onPostExecute(String[] result) {
    	  
	  		if (mProgress != null)
	  			mProgress.dismiss();

    	  
		    CommonUtil.setToastMessage(
		    	mContext,
				mContext.getString(R.string.SettingsActivity_5));

         super.onPostExecute(result);
      }
   }
   
   
   /**
    * Buys a group-add item on the background thread and reports the result on the UI thread. The
    * caller must have set mProgress, because onPostExecute dismisses it without a null check.
    */
   static class doBuyItemGroupAddAsyncTask extends
			AsyncTask<ItemBuyInfo, Void, String[]> {

		ApiResult mResult = null;
		ItemBuyInfo mItemBuyInfo; 
		
		@Override
		protected String[] doInBackground(ItemBuyInfo... param) {
			
			mItemBuyInfo = param[0];

			CommonUtil.setLog("background task [doBuyItemGroupAddAsyncTask] : " + mItemBuyInfo.Action + "/" + mItemBuyInfo.BuySn + "/" + mItemBuyInfo.BuyCount + "/" + mItemBuyInfo.AutoRebuy);

			mResult = ApiComm.setBuyGroupAddItem(
					mItemBuyInfo.MainCon,
					mItemBuyInfo.Action,
					mItemBuyInfo.BuySn,
					mItemBuyInfo.BuyCount,
					mItemBuyInfo.AutoRebuy);

			return null;
		}
		
		@Override
		protected void onPostExecute(String[] result) {

			mProgress.dismiss();

			// mDialog is dismissed only on success, so after a failure the popup stays open for
			// another attempt.
			if (mResult.IsOk == true) {

				// On success the session and family group are refreshed before the toast and
				// broadcast, so receivers of message type 40001 see updated data.
				Auth.RefreshSession(mItemBuyInfo.MainCon, "UPDATE");
				ApiComm.setMyFamilyGroup(mItemBuyInfo.MainCon);

				CommonUtil.setToastMessage(
					mItemBuyInfo.MainCon,
					mItemBuyInfo.MainCon.getString(R.string.item_shop_59, mItemBuyInfo.ItemName));

				MessageInfo mMessageInfo = new MessageInfo();
				mMessageInfo.MessageType = 40001;

				CommonUtil.sendBroadcastMessage(
					mItemBuyInfo.MainCon, 
					mMessageInfo);

				mDialog.dismiss();

			} else {

				// "LOW_HEART" gets its own message, and every other failure code shares the
				// generic one.
				if (mResult.Code.equals("LOW_HEART")) {
					CommonUtil.setToastMessage(mItemBuyInfo.MainCon,
						mItemBuyInfo.MainCon.getString(R.string.item_shop_58));
				} else {
					CommonUtil.setToastMessage(mItemBuyInfo.MainCon,
						mItemBuyInfo.MainCon.getString(R.string.item_shop_60));
				}
			}

			super.onPostExecute(result);
		}
	}

	
	/**
	 * Same flow as the group-add task, but it also sends GroupSn and Message to
	 * setBuyMemberAddItem.
	 */
	static class doBuyItemMemberAddAsyncTask extends
		AsyncTask<ItemBuyInfo, Void, String[]> {

		ApiResult mResult = null;
		ItemBuyInfo mItemBuyInfo;

		@Override
		protected String[] doInBackground(ItemBuyInfo... param) {

			mItemBuyInfo = param[0];

			CommonUtil.setLog("background task [doBuyItemMemberAddAsyncTask] : " + mItemBuyInfo.Action + "/" + mItemBuyInfo.BuySn + "/" + mItemBuyInfo.BuyCount + "/" + mItemBuyInfo.AutoRebuy);

			mResult = ApiComm.setBuyMemberAddItem(
					mItemBuyInfo.MainCon,
					mItemBuyInfo.Action,
					mItemBuyInfo.BuySn,
					mItemBuyInfo.GroupSn,
					mItemBuyInfo.BuyCount,
					mItemBuyInfo.AutoRebuy,
					mItemBuyInfo.Message);

			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {

			mProgress.dismiss();

			if (mResult.IsOk == true) {

				Auth.RefreshSession(mItemBuyInfo.MainCon, "UPDATE");
				ApiComm.setMyFamilyGroup(mItemBuyInfo.MainCon);

				CommonUtil.setToastMessage(
					mItemBuyInfo.MainCon,
					mItemBuyInfo.MainCon.getString(R.string.item_shop_59, mItemBuyInfo.ItemName));

				MessageInfo mMessageInfo = new MessageInfo();
				mMessageInfo.MessageType = 40001;

				CommonUtil.sendBroadcastMessage(
					mItemBuyInfo.MainCon, 
					mMessageInfo);

				mDialog.dismiss();

			} else {

				if (mResult.Code.equals("LOW_HEART")) {
					CommonUtil.setToastMessage(mItemBuyInfo.MainCon,
						mItemBuyInfo.MainCon.getString(R.string.item_shop_58));
				} else {
					CommonUtil.setToastMessage(mItemBuyInfo.MainCon,
						mItemBuyInfo.MainCon.getString(R.string.item_shop_60));
				}
			}

			super.onPostExecute(result);
		}
	}
	
	
	/**
	 * After a successful purchase, this task also fetches the member's location history on the
	 * background thread, before the UI is updated.
	 */
	static class doBuyItemExpandLocationHistoryAsyncTask extends
		AsyncTask<ItemBuyInfo, Void, String[]> {

		ApiResult mResult = null;
		ItemBuyInfo mItemBuyInfo;
		
		@Override
		protected String[] doInBackground(ItemBuyInfo... param) {
			
			mItemBuyInfo = param[0];

			CommonUtil.setLog("background task [doBuyItemGroupAddAsyncTask] : " + mItemBuyInfo.Action + "/" + mItemBuyInfo.BuySn + "/" + mItemBuyInfo.BuyCount + "/" + mItemBuyInfo.AutoRebuy);

			mResult = ApiComm.setBuyExpandLocationHistoryItem(
					mItemBuyInfo.MainCon,
					mItemBuyInfo.Action,
					mItemBuyInfo.BuySn,
					mItemBuyInfo.BuyCount,
					mItemBuyInfo.AutoRebuy,
					mItemBuyInfo.GroupSn,
					mItemBuyInfo.GroupUsn);
			
			if (mResult.IsOk == true) {
				
				// The request covers up to LOCATION_DAYS_MAX days for GroupUsn, made as the
				// current user with mode "C" and 0L as the start argument.
				LocationData mLocationData = ApiComm.requestLocation(
					mItemBuyInfo.MainCon,
					mItemBuyInfo.GroupSn, 
					Auth.getUsn(mItemBuyInfo.MainCon),
					Auth.getName(mItemBuyInfo.MainCon),
					mItemBuyInfo.GroupUsn,
					"C", 0L, Common.SERVER_SETTINGS.LOCATION_DAYS_MAX);
				
				// Only Mode 0 results are stored locally. Any other mode leaves the stored
				// protection location unchanged, while the purchase still counts as successful.
				if (mLocationData.Mode == 0) {
	
					ApiComm.updateMemberProtectionLocation(
	                  mItemBuyInfo.MainCon, mItemBuyInfo.GroupSn, mItemBuyInfo.GroupUsn,
	                  mLocationData.FromDate, mLocationData.ToDate,
	                  mLocationData.LocationList);
				}
			}

			return null;
		}
		
		@Override
		protected void onPostExecute(String[] result) {

			mProgress.dismiss();

			if (mResult.IsOk == true) {

				Auth.RefreshSession(mItemBuyInfo.MainCon, "UPDATE");
				ApiComm.setMyFamilyGroup(mItemBuyInfo.MainCon);

				CommonUtil.setToastMessage(
					mItemBuyInfo.MainCon,
					mItemBuyInfo.MainCon.getString(R.string.item_shop_59, mItemBuyInfo.ItemName));

				MessageInfo mMessageInfo = new MessageInfo();
				mMessageInfo.MessageType = 40001;

				CommonUtil.sendBroadcastMessage(
					mItemBuyInfo.MainCon, 
					mMessageInfo);

				mDialog.dismiss();

			} else {

				if (mResult.Code.equals("LOW_HEART")) {
					CommonUtil.setToastMessage(mItemBuyInfo.MainCon,
						mItemBuyInfo.MainCon.getString(R.string.item_shop_58));
				} else {
					CommonUtil.setToastMessage(mItemBuyInfo.MainCon,
						mItemBuyInfo.MainCon.getString(R.string.item_shop_60));
				}
			}

			super.onPostExecute(result);
		}
	}
}
