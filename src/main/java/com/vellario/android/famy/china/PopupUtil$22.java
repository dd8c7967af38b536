package com.vellario.android.famy.china;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Spinner;

/**
 * Buy handler for the member-add item on the group chosen in the spinner.
 */
class PopupUtil$22 implements View.OnClickListener {
    private final Spinner spinnerValidDay;
    private final Spinner spinnerGroup;
    private final String action;
    private final Context context;
    private final int itemPrice;
    private final CheckBox checkAutoRebuy;
    private final int buySn;
    private final String itemName;

    PopupUtil$22(Spinner spinnerValidDay, Spinner spinnerGroup, String action, Context context, int itemPrice,
            CheckBox checkAutoRebuy, int buySn, String itemName) {
        this.spinnerValidDay = spinnerValidDay;
        this.spinnerGroup = spinnerGroup;
        this.action = action;
        this.context = context;
        this.itemPrice = itemPrice;
        this.checkAutoRebuy = checkAutoRebuy;
        this.buySn = buySn;
        this.itemName = itemName;
    }

    @Override
    public void onClick(View v) {
                // Spinner positions start at 0, so the count is the position plus one: position 0
                // buys 1.
                int buy_count = spinnerValidDay.getSelectedItemPosition() + 1;
                // The group spinner position maps to a group number. That group's info supplies
                // the name used in the messages below.
                int item_group_sn = ApiComm.getGroupSn(spinnerGroup.getSelectedItemPosition());
                GroupInfo group_info = ApiComm.getGroupInfo(item_group_sn);
                // Only "ADD" is limited by member count. A group already at exactly
                // MAX_FAMILY_MEMBER_SIZE blocks the purchase.
                if( action.equals("ADD") &&
                        ApiComm.getMemberMaxCount(item_group_sn) >= Common.SERVER_SETTINGS.MAX_FAMILY_MEMBER_SIZE) {
                    new AlertDialog.Builder(context)
                            .setTitle(context.getString(R.string.Common_Alert))
                            .setMessage(context.getString(R.string.item_shop_69, group_info.GroupName,
                                    Common.SERVER_SETTINGS.MAX_FAMILY_MEMBER_SIZE))
                            .setPositiveButton(context.getString(R.string.Common_OK), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {

                                }
                            })
                            .show();
                }
                else if( Auth.getBalance(context) < itemPrice * buy_count) {
                    // This runs when the balance is below price times count. For example, price 50
                    // with count 2 needs at least 100.
                    CommonUtil.setToastMessage(context, context.getString(R.string.item_shop_58));
                }
                else {
                    String auto_rebuy = (checkAutoRebuy.isChecked()) ? "Y" : "N";
                    String message = "";
                    // A positive buySn picks item_shop_63, otherwise item_shop_62. Both are filled
                    // with the user's name and the group name.
                    if( buySn > 0 ) {
                        message = context.getString(R.string.item_shop_63, Auth.getName(context), group_info.GroupName);
                    }
                    else {
                        message = context.getString(R.string.item_shop_62, Auth.getName(context), group_info.GroupName);
                    }
                    ItemBuyInfo info = new ItemBuyInfo();
                    info.MainCon = context;
                    info.Action = action;
                    info.GroupSn = item_group_sn;
                    info.BuySn = buySn;
                    info.BuyCount = buy_count;
                    info.AutoRebuy = auto_rebuy;
                    info.ItemName = itemName;
                    info.Message = message;
                    // mProgress is a shared field, so a later progress dialog replaces this
                    // reference.
                    PopupUtil.mProgress = ProgressDialog.show(context, context.getString(R.string.Common_Alert),
                            context.getString(R.string.item_shop_67, itemName));
                    PopupUtil.mProgress.setCancelable(true);
                    new PopupUtil.doBuyItemMemberAddAsyncTask().execute(info);
                }
            }
}
