package com.vellario.android.famy.china;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Spinner;

import java.util.ArrayList;

	/**
	 * Handles the buy button for the realtime location item. It runs its checks in order (member
	 * app version, schedule window, existing item, balance) and stops at the first failure,
	 * showing an alert.
	 */
	class PopupUtilSetRealtimeLocationClickListener implements View.OnClickListener {
		
		private final Context context;
		private final int buy_sn;
		private final String action;
		private final int item_price;
		private final String item_type;
		private final String item_name;
		private final Spinner spinner_valid_day;
		private final Spinner spinner_group;
		private final Spinner spinner_member;
		private final CheckBox check_auto_rebuy;
		private final Spinner spinner_weekday;
		private final Spinner spinner_time_start;
		private final Spinner spinner_time_end;
		private final CheckBox check_auto_time;

		PopupUtilSetRealtimeLocationClickListener(Spinner spinner_valid_day, Spinner spinner_group, Context con, Spinner spinner_member, int buy_sn, String action, Spinner spinner_weekday, Spinner spinner_time_start, Spinner spinner_time_end, CheckBox check_auto_time, int item_price, CheckBox check_auto_rebuy, String item_type, String item_name) {
			this.context = con;
			this.buy_sn = buy_sn;
			this.action = action;
			this.item_price = item_price;
			this.item_type = item_type;
			this.item_name = item_name;
			this.spinner_valid_day = spinner_valid_day;
			this.spinner_group = spinner_group;
			this.spinner_member = spinner_member;
			this.check_auto_rebuy = check_auto_rebuy;
			this.spinner_weekday = spinner_weekday;
			this.spinner_time_start = spinner_time_start;
			this.spinner_time_end = spinner_time_end;
			this.check_auto_time = check_auto_time;
		}

		@Override
		public void onClick(View v) {
			// Spinner positions are zero-based, so the first entry buys one unit. Position 2 gives
			// buy_count 3.
			int buy_count = spinner_valid_day.getSelectedItemPosition() + 1;
			int item_group_sn = ApiComm.getGroupSn(spinner_group.getSelectedItemPosition());
			MemberInfo member_info = ApiComm.getGroupMemberInfo(context, item_group_sn, spinner_member.getSelectedItemPosition(), true);
			int item_group_usn = member_info.Usn;
			int item_buy_sn = buy_sn;
			String item_action = action;
			int item_weekday = spinner_weekday.getSelectedItemPosition();
			int item_time_start = spinner_time_start.getSelectedItemPosition();
			int item_time_end = spinner_time_end.getSelectedItemPosition();
			
			// Members whose app VersionCode is below 115 only get an alert, and nothing is bought.
			if (member_info.VersionCode < 115) {
				new AlertDialog.Builder(context)
					.setTitle(context.getString(R.string.Common_Alert))
					.setMessage(context.getString(R.string.famy_string_0037, member_info.Name))
					.setPositiveButton(context.getString(R.string.Common_OK), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							
						}
					}).show();
			} else {
				if (check_auto_time.isChecked()) {
					int duration = 0;
					
					// The scheduled window may wrap past midnight
					if (item_time_start > item_time_end) {
						duration = 24 - item_time_start + item_time_end;
					} else {
						duration = item_time_end - item_time_start;
					}
					
					// Windows longer than 3 hours are rejected. For example, start 22 and end 1
					// gives 24 - 22 + 1 = 3 and passes, while end 2 gives 4 and fails. Equal start
					// and end gives 0 and passes.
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
				}
				
				ArrayList<InventoryInfo> func_info = ApiComm.getMyItemList(context, "FUNCTION", item_group_usn, 0);
				
				// For ADD, a member who already holds a FUNC_REALTIME_LOCATION function item is
				// refused. A null list skips this check.
				if (action.equals("ADD")) {
					if (func_info != null) {
						for (int i = 0; i < func_info.size(); i++) {
							if (func_info.get(i).ItemType.equals("FUNC_REALTIME_LOCATION")) {
								new AlertDialog.Builder(context)
									.setTitle(context.getString(R.string.Common_Alert))
									.setMessage(context.getString(R.string.famy_string_0021, member_info.Name))
									.setPositiveButton(context.getString(R.string.Common_OK), new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int whichButton) {

										}
									}).show();
								return;
							}
						}
					}
				}
				
				int balance = Auth.getBalance(context);
				
				// Example: item_price 100 with buy_count 3 needs a balance of at least 300.
				int price = item_price * buy_count;
				
				if (balance < price) {
					new AlertDialog.Builder(context)
						.setTitle(context.getString(R.string.Common_Alert))
						.setMessage(context.getString(R.string.item_shop_58))
						.setPositiveButton(context.getString(R.string.Common_OK), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {

							}
						}).show();
				} else {
					String auto_rebuy = "N";
					
					if (check_auto_rebuy.isChecked()) {
						auto_rebuy = "Y";
					}

					String auto_time_setting = "N";
					
					if (check_auto_time.isChecked()) {
						auto_time_setting = "Y";
					}

					// For ADD, an existing inventory of this item type turns the purchase into an
					// EXTEND of that BuySn, and the user must confirm first. Without one, the
					// purchase starts at once.
					final InventoryInfo inventory = ApiComm.getInventoryInfo(context, item_type, 0, 0);
					
					if (action.equals("ADD")) {
						if (inventory != null) {
							item_buy_sn = inventory.BuySn;
							item_action = "EXTEND";
							
							final ItemBuyInfo info = new ItemBuyInfo();
							info.MainCon = context;
							info.Action = item_action;
							info.BuySn = item_buy_sn;
							info.BuyCount = buy_count;
							info.GroupSn = item_group_sn;
							info.GroupUsn = item_group_usn;
							info.AutoRebuy = auto_rebuy;
							info.ItemName = item_name;
							// ExtraVar1 holds the auto-time flag "Y" or "N". ExtraVar2 to
							// ExtraVar4 hold the raw spinner positions as strings.
							info.ExtraVar1 = auto_time_setting;
							info.ExtraVar2 = item_weekday + "";
							info.ExtraVar3 = item_time_start + "";
							info.ExtraVar4 = item_time_end + "";
							info.ExtraVar5 = "0";
							info.ExtraVar6 = "0";
							
							new AlertDialog.Builder(context)
							.setTitle(context.getString(R.string.Common_Alert))
							.setMessage(context.getString(R.string.famy_string_0008))
							.setPositiveButton(context.getString(R.string.Common_OK), new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton) {
									// The progress dialog is kept in the shared static
									// PopupUtil.mProgress. The user can cancel it.
									PopupUtil.mProgress = ProgressDialog.show(context, context.getString(R.string.Common_Alert), context.getString(R.string.famy_string_0004));
									PopupUtil.mProgress.setCancelable(true);
									
									PopupUtil.doBuyItemRealtimeLocationAsyncTask task = new PopupUtil.doBuyItemRealtimeLocationAsyncTask();
									task.execute(info);
								}
							}).setNegativeButton(context.getString(R.string.Common_Cancel), new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton) {

								}
							}).show();
							
							return;
						}
					}
					
					// Reached for actions other than ADD, or for ADD with no existing inventory.
					// It keeps the buy_sn and action given to the constructor.
					final ItemBuyInfo info = new ItemBuyInfo();
					info.MainCon = context;
					info.Action = item_action;
					info.BuySn = item_buy_sn;
					info.BuyCount = buy_count;
					info.GroupSn = item_group_sn;
					info.GroupUsn = item_group_usn;
					info.AutoRebuy = auto_rebuy;
					info.ItemName = item_name;
					info.ExtraVar1 = auto_time_setting;
					info.ExtraVar2 = item_weekday + "";
					info.ExtraVar3 = item_time_start + "";
					info.ExtraVar4 = item_time_end + "";
					info.ExtraVar5 = "0";
					info.ExtraVar6 = "0";
					
					PopupUtil.mProgress = ProgressDialog.show(context, context.getString(R.string.Common_Alert), context.getString(R.string.famy_string_0004));
					PopupUtil.mProgress.setCancelable(true);
						
					PopupUtil.doBuyItemRealtimeLocationAsyncTask task = new PopupUtil.doBuyItemRealtimeLocationAsyncTask();
					task.execute(info);
				}
			}
		}
	}
