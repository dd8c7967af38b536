package com.vellario.android.famy.china;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Spinner;

	/**
	 * Handles saving a new schedule for an item already owned. It sends MODIFY with BuyCount 0 and
	 * carries ExtraVar1, ExtraVar5 and ExtraVar6 over unchanged from the inventory.
	 */
	class PopupUtilModifyRealtimeLocationClickListener implements View.OnClickListener {
		
		private final Context context;
		private final InventoryInfo inventory;
		private final Spinner spinner_weekday;
		private final Spinner spinner_time_start;
		private final Spinner spinner_time_end;

		PopupUtilModifyRealtimeLocationClickListener(Context con, InventoryInfo inv, Spinner spinner_weekday, Spinner spinner_time_start, Spinner spinner_time_end) {
			this.context = con;
			this.inventory = inv;
			this.spinner_weekday = spinner_weekday;
			this.spinner_time_start = spinner_time_start;
			this.spinner_time_end = spinner_time_end;
		}

		@Override
		public void onClick(View v) {
			final ItemBuyInfo info = new ItemBuyInfo();
			info.MainCon = context;
			info.Action = "MODIFY";
			info.BuySn = inventory.BuySn;
			info.BuyCount = 0;
			info.GroupUsn = inventory.GroupUsn;
			info.ItemName = inventory.ItemName;
			info.ExtraVar1 = inventory.ExtraVar1;
			info.ExtraVar2 = spinner_weekday.getSelectedItemPosition() + "";
			info.ExtraVar3 = spinner_time_start.getSelectedItemPosition() + "";
			info.ExtraVar4 = spinner_time_end.getSelectedItemPosition() + "";
			info.ExtraVar5 = inventory.ExtraVar5;
			info.ExtraVar6 = inventory.ExtraVar6;
				
			RealtimeLocationInfo realtime_info = new RealtimeLocationInfo();
			
			// The 3-hour window limit applies only when the stored auto-time flag is "Y".
			// ExtraVar1 must not be null here.
			if (inventory.ExtraVar1.equals("Y")) {
				int item_time_start = spinner_time_start.getSelectedItemPosition();
				int item_time_end = spinner_time_end.getSelectedItemPosition();
				
				// The scheduled window may wrap past midnight
				int duration = 0;
				if (item_time_start > item_time_end) {
					duration = 24 - item_time_start + item_time_end;
				} else {
					duration = item_time_end - item_time_start;
				}
				
				// Same rule as when buying. Start 23 and end 3 gives 24 - 23 + 3 = 4, which is
				// rejected.
				if (duration > 3) {
					new AlertDialog.Builder(context)
						.setTitle(context.getString(R.string.Common_Alert))
						.setMessage(context.getString(R.string.famy_string_0038))
						.setPositiveButton(context.getString(R.string.Common_OK), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								
							}
						}).show();
					return;
				}
				
				realtime_info.RealtimeSchedule = true;
			} else {
				realtime_info.RealtimeSchedule = false;
			}
			
			// ExtraVar5 and ExtraVar6 must hold numbers. Anything else throws
			// NumberFormatException before the task starts.
			realtime_info.RealtimeStart = Long.parseLong(inventory.ExtraVar5);
			realtime_info.RealtimeEnd = Long.parseLong(inventory.ExtraVar6);
			realtime_info.RealtimeScheduleWeekday = spinner_weekday.getSelectedItemPosition();
			realtime_info.RealtimeScheduleStart = spinner_time_start.getSelectedItemPosition();
			realtime_info.RealtimeScheduleEnd = spinner_time_end.getSelectedItemPosition();
			realtime_info.RealtimeValidDate = inventory.ValidDate;
				
			// IsOn tells the task whether the edited schedule counts as active according to
			// LocationService.
			if (LocationService.isValidRealtimeLocation(context, realtime_info)) {
				info.IsOn = true;
			} else {
				info.IsOn = false;
			}

			PopupUtil.mProgress = ProgressDialog.show(context, context.getString(R.string.Common_Alert), context.getString(R.string.item_shop_106, inventory.ItemName));
			PopupUtil.mProgress.setCancelable(true);
			
			PopupUtil.doModifyItemRealtimeLocationAsyncTask task = new PopupUtil.doModifyItemRealtimeLocationAsyncTask();
			task.execute(info);
		}
	}
