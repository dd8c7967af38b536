package com.vellario.android.famy.china;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Spinner;

/**
 * Handler that moves a bought member-add item from groupSn to the group selected in the spinner.
 */
class PopupUtil$26 implements View.OnClickListener {
    private final Spinner spinnerGroup;
    private final int groupSn;
    private final Context context;
    private final int buySn;

    PopupUtil$26(Spinner spinnerGroup, int groupSn, Context context, int buySn) {
        this.spinnerGroup = spinnerGroup;
        this.groupSn = groupSn;
        this.context = context;
        this.buySn = buySn;
    }

    @Override
    public void onClick(View v) {
                int new_group_sn = ApiComm.getGroupSn(spinnerGroup.getSelectedItemPosition());
                // Both groups are looked up before the checks, because the alerts and the result
                // message need their names.
                GroupInfo prev_group_info = ApiComm.getGroupInfo(groupSn);
                GroupInfo new_group_info = ApiComm.getGroupInfo(new_group_sn);
                // Choosing the current group is rejected before the member limit is checked.
                if( new_group_sn == groupSn ) {
                    new AlertDialog.Builder(context)
                            .setTitle(context.getString(R.string.Common_Alert))
                            .setMessage(context.getString(R.string.item_shop_77))
                            .setPositiveButton(context.getString(R.string.Common_OK), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {

                                }
                            })
                            .show();
                }
                else if( ApiComm.getMemberMaxCount(new_group_sn) >= Common.SERVER_SETTINGS.MAX_FAMILY_MEMBER_SIZE) {
                    // The target group counts as full once its member count reaches
                    // MAX_FAMILY_MEMBER_SIZE.
                    new AlertDialog.Builder(context)
                            .setTitle(context.getString(R.string.Common_Alert))
                            .setMessage(context.getString(R.string.item_shop_69, new_group_info.GroupName,
                                    Common.SERVER_SETTINGS.MAX_FAMILY_MEMBER_SIZE))
                            .setPositiveButton(context.getString(R.string.Common_OK), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {

                                }
                            })
                            .show();
                }
                else {
                    // Only the group, buySn and the message are set. Action, BuyCount and ItemName
                    // keep their defaults.
                    ItemBuyInfo info = new ItemBuyInfo();
                    info.MainCon = context;
                    info.GroupSn = new_group_sn;
                    info.BuySn = buySn;
                    // The message names the previous group first, then the new one.
                    info.Message = context.getString(R.string.item_shop_76, prev_group_info.GroupName, new_group_info.GroupName);
                    PopupUtil.mProgress = ProgressDialog.show(context, context.getString(R.string.Common_Alert),
                            context.getString(R.string.item_shop_79));
                    PopupUtil.mProgress.setCancelable(true);
                    new PopupUtil.doMoveMemberAddItemAsyncTask().execute(info);
                }
            }
}
