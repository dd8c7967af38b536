package com.vellario.android.famy.china;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Spinner;

/**
 * Buy handler for the group-add item. It checks the family limit first, then the balance, and
 * starts the purchase only if both pass.
 */
class PopupUtil$14 implements View.OnClickListener {
    private final Spinner spinnerValidDay;
    private final String action;
    private final Context context;
    private final int itemPrice;
    private final CheckBox checkAutoRebuy;
    private final int buySn;
    private final String itemName;

    PopupUtil$14(Spinner spinnerValidDay, String action, Context context, int itemPrice, CheckBox checkAutoRebuy,
            int buySn, String itemName) {
        this.spinnerValidDay = spinnerValidDay;
        this.action = action;
        this.context = context;
        this.itemPrice = itemPrice;
        this.checkAutoRebuy = checkAutoRebuy;
        this.buySn = buySn;
        this.itemName = itemName;
    }

    @Override
    public void onClick(View v) {
                // Spinner positions start at 0, so position 0 buys a count of 1 and position 2
                // buys 3.
                int buy_count = spinnerValidDay.getSelectedItemPosition() + 1;
                // Only "ADD" is limited here. Having exactly MAX_FAMILY_SIZE groups already blocks
                // the purchase.
                if( action.equals("ADD") && ApiComm.getGroupMaxCount(context) >= Common.SERVER_SETTINGS.MAX_FAMILY_SIZE) {
                    new AlertDialog.Builder(context)
                            .setTitle(context.getString(R.string.Common_Alert))
                            .setMessage(context.getString(R.string.item_shop_68, Common.SERVER_SETTINGS.MAX_FAMILY_SIZE))
                            .setPositiveButton(context.getString(R.string.Common_OK), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {

                                }
                            })
                            .show();
                }
                else if( Auth.getBalance(context) < itemPrice * buy_count) {
                    // This runs when the balance is below price times count. For example, price
                    // 100 with count 3 needs at least 300.
                    CommonUtil.setToastMessage(context, context.getString(R.string.item_shop_58));
                }
                else {
                    String auto_rebuy = (checkAutoRebuy.isChecked()) ? "Y" : "N";
                    ItemBuyInfo info = new ItemBuyInfo();
                    info.MainCon = context;
                    info.Action = action;
                    info.BuySn = buySn;
                    info.BuyCount = buy_count;
                    info.AutoRebuy = auto_rebuy;
                    info.ItemName = itemName;
                    // mProgress is a shared field, so showing any later progress dialog replaces
                    // this reference.
                    PopupUtil.mProgress = ProgressDialog.show(context, context.getString(R.string.Common_Alert),
                            context.getString(R.string.item_shop_67, itemName));
                    PopupUtil.mProgress.setCancelable(true);
                    new PopupUtil.doBuyItemGroupAddAsyncTask().execute(info);
                }
            }
}
