package com.vellario.android.famy.china;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Spinner;

/**
 * Handles the buy button for the location-history item. Unlike the location-notify listener, the
 * inventory type comes from the caller and no extra fields are sent.
 */
class c_btnClickItemExpandLocationHistoryListener implements View.OnClickListener 
{
	private final Spinner spinner_valid_day;
	private final int buy_sn;
	private final Spinner spinner_group;
	private final Context context;
	private final Spinner spinner_member;
	private final String action;
	private final int item_price;
	private final CheckBox check_auto_rebuy;
	private final String item_type;
	private final String item_name;

	c_btnClickItemExpandLocationHistoryListener(Spinner arg1, int arg2, Spinner arg3, Context arg4, Spinner arg5, String arg6, int arg7, CheckBox arg8, String arg9, String arg10)
	{
		spinner_valid_day = arg1;
		buy_sn = arg2;
		spinner_group = arg3;
		context = arg4;
		spinner_member = arg5;
		action = arg6;
		item_price = arg7;
		check_auto_rebuy = arg8;
		item_type = arg9;
		item_name = arg10;
	}

	@Override
	public void onClick(View v) 
	{
		// Position 0 on the valid-day spinner means one unit. Example: position 1 at price 50
		// gives buy_count 2, which needs a balance of 100.
		int buy_count = spinner_valid_day.getSelectedItemPosition() + 1;
		int item_buy_sn = buy_sn;
		int item_group_sn = ApiComm.getGroupSn(spinner_group.getSelectedItemPosition());
		MemberInfo member_info = ApiComm.getGroupMemberInfo(context, item_group_sn, spinner_member.getSelectedItemPosition(), false);
		int item_group_usn = member_info.Usn;
		String item_action = action;

		// A short balance is reported before a missing member, and either failure ends the click.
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

			if(check_auto_rebuy.isChecked())
				auto_rebuy = "Y";
			else
				auto_rebuy = "N";

			// The inventory lookup uses the item_type given to the constructor, so one class can
			// serve any item type its callers pass.
			InventoryInfo inventory = ApiComm.getInventoryInfo(context, item_type, item_group_sn, item_group_usn);

			// An "ADD" for a member who already holds this type becomes an "EXTEND" of
			// inventory.BuySn and is confirmed first. Any other case sends the passed action and
			// buy_sn immediately.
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

				CommonUtil.setLog("expand location history item : "+spinner_member.getSelectedItemPosition()+"/"+info.GroupSn+"/"+info.GroupUsn);

				new AlertDialog.Builder(context)
				.setTitle(context.getString(R.string.Common_Alert))
				.setMessage(context.getString(R.string.item_shop_100))
				.setPositiveButton(context.getString(R.string.Common_OK), new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int whichButton)
					{
						// The progress text is a fixed string here and does not include the item
						// name.
						PopupUtil.mProgress = ProgressDialog.show(context, context.getString(R.string.Common_Alert), context.getString(R.string.famy_string_0004));
						PopupUtil.mProgress.setCancelable(true);
						new PopupUtil.doBuyItemExpandLocationHistoryAsyncTask().execute(info);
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

				CommonUtil.setLog("expand location history item : "+spinner_member.getSelectedItemPosition()+"/"+info.GroupSn+"/"+info.GroupUsn);

				PopupUtil.mProgress = ProgressDialog.show(context, context.getString(R.string.Common_Alert), context.getString(R.string.famy_string_0004));
				PopupUtil.mProgress.setCancelable(true);
				new PopupUtil.doBuyItemExpandLocationHistoryAsyncTask().execute(info);
			}
		}
	}
}
