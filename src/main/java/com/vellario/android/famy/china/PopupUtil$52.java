package com.vellario.android.famy.china;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Spinner;

/**
 * Handles the buy button for the location-notify item. Every spinner is read at click time, so the
 * request uses whatever is selected when the button is pressed, not when the listener was built.
 */
class c_btnClickItemNotifyArrivalListener implements View.OnClickListener
{
	private final Spinner spinner_valid_day;
	private final int buy_sn;
	private final Spinner spinner_group;
	private final Context context;
	private final Spinner spinner_member;
	private final Spinner spinner_time_start;
	private final Spinner spinner_time_end;
	private final Spinner spinner_interval;
	private final Spinner spinner_weekday;
	private final String action;
	private final int item_price;
	private final CheckBox check_auto_rebuy;
	private final String item_name;

	c_btnClickItemNotifyArrivalListener(Spinner arg1, int arg2, Spinner arg3, Context arg4, Spinner arg5, Spinner arg6, Spinner arg7, Spinner arg8, Spinner arg9, String arg10, int arg11, CheckBox arg12, String arg13)
	{
		spinner_valid_day = arg1;
		buy_sn = arg2;
		spinner_group = arg3;
		context = arg4;
		spinner_member = arg5;
		spinner_time_start = arg6;
		spinner_time_end = arg7;
		spinner_interval = arg8;
		spinner_weekday = arg9;
		action = arg10;
		item_price = arg11;
		check_auto_rebuy = arg12;
		item_name = arg13;
	}

	@Override
	public void onClick(View v) 
	{
		// Spinner positions start at 0, so position 0 buys one unit. Example: position 2 at
		// item_price 100 gives buy_count 3, which needs a balance of at least 300.
		int buy_count = spinner_valid_day.getSelectedItemPosition() + 1;
		int item_buy_sn = buy_sn;
		int item_group_sn = ApiComm.getGroupSn(spinner_group.getSelectedItemPosition());
		int item_group_usn = ApiComm.getGroupMemberUsn(context, item_group_sn, spinner_member.getSelectedItemPosition(), false);
		int item_time_start = spinner_time_start.getSelectedItemPosition();
		int item_time_end = spinner_time_end.getSelectedItemPosition();
		int item_interval = spinner_interval.getSelectedItemPosition();
		int item_weekday = spinner_weekday.getSelectedItemPosition();
		String item_action = action;

		// Checks run in a fixed order and stop at the first failure. A short balance is reported
		// even when no valid member is selected.
		if(Auth.getBalance(context) < (item_price * buy_count))
		{
			new AlertDialog.Builder(context)
			.setTitle(context.getString(R.string.Common_Alert))
			.setMessage(context.getString(R.string.item_shop_58))
			.setPositiveButton(context.getString(R.string.Common_OK), new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int whichButton)
				{
				}
			})
			.show();
		}
		else if(item_group_usn <= 0)
		{
			// A usn of 0 or below means no member was resolved for the chosen group and position,
			// so nothing is bought.
			new AlertDialog.Builder(context)
			.setTitle(context.getString(R.string.Common_Alert))
			.setMessage(context.getString(R.string.item_shop_101))
			.setPositiveButton(context.getString(R.string.Common_OK), new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int whichButton)
				{
				}
			})
			.show();
		}
		else
		{
			String auto_rebuy;

			// The auto-rebuy choice is sent as the single letter "Y" or "N".
			if(check_auto_rebuy.isChecked())
				auto_rebuy = "Y";
			else
				auto_rebuy = "N";

			InventoryInfo inventory = ApiComm.getInventoryInfo(context, "FUNC_AUTO_NOTIFY_LOCATION", item_group_sn, item_group_usn);

			// An "ADD" for a member who already holds FUNC_AUTO_NOTIFY_LOCATION becomes an
			// "EXTEND" of that holding, using the inventory's BuySn instead of buy_sn, and is
			// confirmed first. Any other case sends the passed action and buy_sn with no
			// confirmation.
			if(action.equals("ADD") && inventory != null)
			{
				item_buy_sn = inventory.BuySn;
				item_action = "EXTEND";

				final ItemBuyInfo info = new ItemBuyInfo();
				info.MainCon = context;
				info.Action = item_action;
				info.BuySn = item_buy_sn;
				info.BuyCount = buy_count;
				info.AutoRebuy = auto_rebuy;
				info.ItemName = item_name;
				info.GroupSn = item_group_sn;
				info.GroupUsn = item_group_usn;
				// The extras carry spinner positions, not displayed labels, as decimal strings:
				// start time, end time, interval and weekday.
				info.ExtraVar1 = ""+item_time_start;
				info.ExtraVar2 = ""+item_time_end;
				info.ExtraVar3 = ""+item_interval;
				info.ExtraVar4 = ""+item_weekday;

				CommonUtil.setLog("location notify item : "+spinner_member.getSelectedItemPosition()+"/"+info.GroupSn+"/"+info.GroupUsn+"/"+info.ExtraVar1+"/"+info.ExtraVar2+"/"+info.ExtraVar3+"/"+info.ExtraVar4);

				new AlertDialog.Builder(context)
				.setTitle(context.getString(R.string.Common_Alert))
				.setMessage(context.getString(R.string.item_shop_100))
				.setPositiveButton(context.getString(R.string.Common_OK), new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int whichButton)
					{
						// The dialog is stored in the shared PopupUtil.mProgress field, and each
						// new purchase replaces that reference. It is cancelable, so the user can
						// dismiss it while the task runs.
						PopupUtil.mProgress = ProgressDialog.show(context, context.getString(R.string.Common_Alert), context.getString(R.string.item_shop_67, item_name));
						PopupUtil.mProgress.setCancelable(true);
						new PopupUtil.doBuyItemNotifyLocationAsyncTask().execute(info);
					}
				})
				.setNegativeButton(context.getString(R.string.Common_Cancel), new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int whichButton)
					{
					}
				})
				.show();
			}
			else
			{
				final ItemBuyInfo info = new ItemBuyInfo();
				info.MainCon = context;
				info.Action = item_action;
				info.BuySn = item_buy_sn;
				info.BuyCount = buy_count;
				info.AutoRebuy = auto_rebuy;
				info.ItemName = item_name;
				info.GroupSn = item_group_sn;
				info.GroupUsn = item_group_usn;
				info.ExtraVar1 = ""+item_time_start;
				info.ExtraVar2 = ""+item_time_end;
				info.ExtraVar3 = ""+item_interval;
				info.ExtraVar4 = ""+item_weekday;

				CommonUtil.setLog("location notify item : "+spinner_member.getSelectedItemPosition()+"/"+info.GroupSn+"/"+info.GroupUsn+"/"+info.ExtraVar1+"/"+info.ExtraVar2+"/"+info.ExtraVar3+"/"+info.ExtraVar4);

				PopupUtil.mProgress = ProgressDialog.show(context, context.getString(R.string.Common_Alert), context.getString(R.string.item_shop_67, item_name));
				PopupUtil.mProgress.setCancelable(true);
				new PopupUtil.doBuyItemNotifyLocationAsyncTask().execute(info);
			}
		}
	}
}
