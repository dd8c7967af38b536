package com.vellario.android.famy.china;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Build;
import android.view.View;
import android.widget.EditText;

/**
 * Confirm handler for the add-family popup.
 */
class PopupUtil$2 implements View.OnClickListener {
    private final Dialog familyAddPopup;
    private final Context context;

    PopupUtil$2(Dialog familyAddPopup, Context context) {
        this.familyAddPopup = familyAddPopup;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        final EditText family_name = (EditText) familyAddPopup.findViewById(R.id.family_name);
        // A non-empty name starts the background request. An empty name shows an alert instead.
        if( family_name.length() > 0 ) {
            PopupUtil.mProgress = ProgressDialog.show(context, context.getString(R.string.Common_Alert),
                    context.getString(R.string.Common_Wait));
            // No cancel listener is set, so cancelling this dialog does not stop the task.
            PopupUtil.mProgress.setCancelable(true);

            PopupUtil$2$1doAsyncTask task = new PopupUtil$2$1doAsyncTask(this, context, family_name, familyAddPopup);
            // run on the parallel executor where available
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                // From Honeycomb on, plain execute() runs tasks one at a time. This executor keeps
                // the request from waiting behind other tasks.
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
            else {
                task.execute();
            }
        }
        else {
            String msg = "";
            // Always true in this branch, because a length is never negative.
            if( family_name.length() == 0 )  msg = context.getString(R.string.FamilyActivity_4);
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
}
