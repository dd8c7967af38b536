package com.vellario.android.famy.china;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * Confirms before reporting a lost device. Only OK starts the report task, with the context as its
 * argument, and the task runs under a cancelable progress dialog held in PopupUtil.mProgress.
 */
class c_btnClickReportLostDeviceListener implements View.OnClickListener
{
	private final Context context;

	c_btnClickReportLostDeviceListener(Context arg1)
	{
		context = arg1;
	}

	@Override
	public void onClick(View v) 
	{
		new AlertDialog.Builder(context)
		.setTitle(context.getString(R.string.Common_Alert))
		.setMessage(context.getString(R.string.item_shop_157))
		.setPositiveButton(context.getString(R.string.Common_OK), new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int whichButton)
			{
				PopupUtil.mProgress = ProgressDialog.show(context, context.getString(R.string.Common_Alert), context.getString(R.string.item_shop_154));
				PopupUtil.mProgress.setCancelable(true);
				new PopupUtil.doReportLostDeviceAsyncTask().execute(context);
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
}
