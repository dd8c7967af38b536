package com.vellario.android.famy.china;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * Handler that asks for confirmation before clearing the cache.
 */
class PopupUtil$45 implements View.OnClickListener {
    private final Context context;

    PopupUtil$45(Context context) {
        this.context = context;
    }

    @Override
    public void onClick(View arg0) {
                String message = context.getString(R.string.SettingsActivity_4);
                new AlertDialog.Builder(context)
                        .setTitle(context.getString(R.string.Common_Alert))
                        .setMessage(message)
                        .setPositiveButton(context.getString(R.string.Common_OK), new DialogInterface.OnClickListener() {
                            // The progress dialog and the clearing task start only after OK.
                            // Cancel leaves everything unchanged.
                            public void onClick(DialogInterface dialog, int whichButton) {
                                PopupUtil.mProgress = ProgressDialog.show(context, context.getString(R.string.Common_Alert),
                                        context.getString(R.string.SettingsActivity_6));
                                PopupUtil.mProgress.setCancelable(true);
                                PopupUtil.ClearCacheAsyncTask cache_clear = new PopupUtil.ClearCacheAsyncTask();
                                // The context goes to execute() rather than the constructor, so
                                // the task receives it as its parameter.
                                cache_clear.execute(context);
                            }
                        })
                        .setNegativeButton(context.getString(R.string.Common_Cancel), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                /* User clicked Cancel */
                            }
                        })
                        .show();
            }
}
