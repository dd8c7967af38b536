package com.vellario.android.famy.china;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

/**
 * Click handler for the rename button in the shared PopupUtil dialog. The index picks the row in
 * FamilyAdminActivity's list that gets updated after a successful rename.
 */
class PopupUtil$1 implements View.OnClickListener {
    private final Context context;
    private final int groupSn;
    private final String groupName;
    private final int index;

    PopupUtil$1(Context context, int groupSn, String groupName, int index) {
        this.context = context;
        this.groupSn = groupSn;
        this.groupName = groupName;
        this.index = index;
    }

    @Override
    public void onClick(View v) {
        String msg = "";
        // The field is looked up in PopupUtil.mDialog, so that dialog must be the one showing when
        // this runs.
        final EditText family_name = (EditText) PopupUtil.mDialog.findViewById(R.id.family_name);
        // A non-empty name asks for confirmation first. An empty name falls through to the alert
        // below.
        if( family_name.length() > 0 ) {
            new AlertDialog.Builder(context)
                    .setTitle(context.getString(R.string.Common_Alert))
                    .setMessage(context.getString(R.string.ListAdapter_31))
                    .setPositiveButton(context.getString(R.string.Common_OK), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // The server's message is shown as a toast on both success and
                            // failure.
                            ApiResult ret = ApiComm.setFamilyName(context, groupSn, Auth.getUsn(context), Auth.getName(context),
                                    family_name.getText().toString(), groupName);
                            Toast toast = Toast.makeText(context, ret.Message, Toast.LENGTH_LONG);
                            toast.setGravity(Gravity.BOTTOM, 0, 100);
                            toast.show();
                            // The group refresh runs whether or not the rename succeeded.
                            ApiComm.setMyFamilyGroup(context);
                            if( ret.IsOk ) {
                                // Only a successful rename updates the list row and closes the
                                // dialog. A failed one leaves the popup open so the user can try
                                // again.
                                MemberInfo info = (MemberInfo) FamilyAdminActivity.mAdapterFamilyAdminList.getItem(index);
                                info.GroupName = family_name.getText().toString();
                                FamilyAdminActivity.mAdapterFamilyAdminList.notifyDataSetChanged();
                                PopupUtil.mDialog.dismiss();
                            }
                        }
                    })
                    .setNegativeButton(context.getString(R.string.Common_Cancel), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            /* User clicked Cancel */
                        }
                    })
                    .show();
            // Returning here keeps the empty-name alert below from also showing.
            return;
        }
        else {
            if( family_name.length() == 0 )  msg = context.getString(R.string.ListAdapter_32);
        }
        new AlertDialog.Builder(context)
                .setTitle(context.getString(R.string.Common_Alert))
                .setMessage(msg)
                .setPositiveButton(context.getString(R.string.Common_OK), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        /* User clicked OK */
                    }
                })
                .show();
    }
}
