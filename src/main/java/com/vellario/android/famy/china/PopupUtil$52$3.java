package com.vellario.android.famy.china;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Confirm button that starts the notify-location purchase with the ItemBuyInfo prepared by the
 * caller.
 */
class PopupUtil$52$3 implements DialogInterface.OnClickListener {
    final PopupUtil$52 outer;
    private final Context context;
    private final String itemName;
    private final ItemBuyInfo info;

    PopupUtil$52$3(PopupUtil$52 outer, Context context, String itemName, ItemBuyInfo info) {
        this.outer = outer;
        this.context = context;
        this.itemName = itemName;
        this.info = info;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
                // The progress dialog is shown before the task starts and is stored in the shared
                // PopupUtil.mProgress field.
                PopupUtil.mProgress = ProgressDialog.show(context, context.getString(R.string.Common_Alert),
                        context.getString(R.string.item_shop_67, itemName));
                PopupUtil.mProgress.setCancelable(true);
                new PopupUtil.doBuyItemNotifyLocationAsyncTask().execute(info);
            }
}
