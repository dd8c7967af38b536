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
 * Handles the buy button for the device-lost protection item. The member's version is checked
 * before the balance and the usn, and each failure shows its own alert and ends the click.
 */
class c_btnClickItemProtectDeviceLostListener implements View.OnClickListener
{
	private final Spinner spinner_valid_day;
	private final int buy_sn;
	private final Spinner spinner_group;
	private final Context context;
	private final Spinner spinner_member;
	private final String action;
	private final int item_price;
	private final CheckBox check_auto_rebuy;
	private final String item_name;

	c_btnClickItemProtectDeviceLostListener(Spinner arg1, int arg2, Spinner arg3, Context arg4, Spinner arg5, String arg6, int arg7, CheckBox arg8, String arg9)
	{
		spinner_valid_day = arg1;
		buy_sn = arg2;
		spinner_group = arg3;
		context = arg4;
		spinner_member = arg5;
		action = arg6;
		item_price = arg7;
		check_auto_rebuy = arg8;
		item_name = arg9;
	}

	@Override
	public void onClick(View v) 
	{
		// buy_count is the zero-based position plus 1, so position 0 buys one unit and the price
		// check uses item_price * buy_count.
		int buy_count = spinner_valid_day.getSelectedItemPosition() + 1;
		int item_buy_sn = buy_sn;
		int item_group_sn = ApiComm.getGroupSn(spinner_group.getSelectedItemPosition());
		// Both the Usn and the VersionCode used below come from this single lookup.
		MemberInfo member_info = ApiComm.getGroupMemberInfo(context, item_group_sn, spinner_member.getSelectedItemPosition(), true);
		int item_group_usn = member_info.Usn;
		String item_action = action;

		// Members whose VersionCode is below 108 are refused with a message naming them. The
		// balance is not checked in that case.
		if(member_info.VersionCode < 108)
		{
			new AlertDialog.Builder(context)
			.setTitle(context.getString(R.string.Common_Alert))
			.setMessage(context.getString(R.string.item_shop_148, member_info.Name))
			.setPositiveButton(context.getString(R.string.Common_OK), new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int whichButton)
				{
				}
			})
			.show();
		}
		else if(Auth.getBalance(context) < (item_price * buy_count))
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

			// An existing protection is found by scanning the group's device-lost list for a
			// matching Usn. If several entries match, the last one wins. A null list means there
			// is none.
			ArrayList<MemberInfo> arr_member = ApiComm.getDeviceLostInfo(context, ""+item_group_sn);
			MemberInfo member = null;
			if(arr_member != null)
			{
				for(int i=0; i<arr_member.size(); i++)
				{
					if(arr_member.get(i).Usn == item_group_usn)
						member = arr_member.get(i);
				}
			}

			String message;
			// "ADD" for a member already found in that list becomes "EXTEND" of member.ItemBuySn
			// and needs confirmation. Otherwise the passed action and buy_sn are sent at once.
			if(action.equals("ADD") && member != null)
			{
				item_buy_sn = member.ItemBuySn;
				item_action = "EXTEND";
				// The message is built the same way in both branches, from the current user's name
				// and the member's name.
				message = context.getString(R.string.item_shop_162, Auth.getName(context), member_info.Name);

				final ItemBuyInfo info = new ItemBuyInfo();
				info.MainCon = context;
				info.Action = item_action;
				info.BuySn = item_buy_sn;
				info.BuyCount = buy_count;
				info.AutoRebuy = auto_rebuy;
				info.ItemName = item_name;
				info.GroupSn = item_group_sn;
				info.GroupUsn = item_group_usn;
				info.Message = message;

				CommonUtil.setLog("location notify item : "+spinner_member.getSelectedItemPosition()+"/"+info.GroupSn+"/"+info.GroupUsn+"/"+info.ExtraVar1+"/"+info.ExtraVar2+"/"+info.ExtraVar3+"/"+info.ExtraVar4);

				new AlertDialog.Builder(context)
				.setTitle(context.getString(R.string.Common_Alert))
				.setMessage(context.getString(R.string.item_shop_118))
				.setPositiveButton(context.getString(R.string.Common_OK), new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int whichButton)
					{
						PopupUtil.mProgress = ProgressDialog.show(context, context.getString(R.string.Common_Alert), context.getString(R.string.item_shop_67, item_name));
						PopupUtil.mProgress.setCancelable(true);
						new PopupUtil.doBuyItemProtectDeviceLostAsyncTask().execute(info);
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
				message = context.getString(R.string.item_shop_162, Auth.getName(context), member_info.Name);

				final ItemBuyInfo info = new ItemBuyInfo();
				info.MainCon = context;
				info.Action = item_action;
				info.BuySn = item_buy_sn;
				info.BuyCount = buy_count;
				info.AutoRebuy = auto_rebuy;
				info.ItemName = item_name;
				info.GroupSn = item_group_sn;
				info.GroupUsn = item_group_usn;
				info.Message = message;

				CommonUtil.setLog("location notify item : "+spinner_member.getSelectedItemPosition()+"/"+info.GroupSn+"/"+info.GroupUsn+"/"+info.ExtraVar1+"/"+info.ExtraVar2+"/"+info.ExtraVar3+"/"+info.ExtraVar4);

				PopupUtil.mProgress = ProgressDialog.show(context, context.getString(R.string.Common_Alert), context.getString(R.string.item_shop_67, item_name));
				PopupUtil.mProgress.setCancelable(true);
				new PopupUtil.doBuyItemProtectDeviceLostAsyncTask().execute(info);
			}
		}
	}
}
