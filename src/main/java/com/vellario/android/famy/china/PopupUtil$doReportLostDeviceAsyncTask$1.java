package com.vellario.android.famy.china;

import android.content.DialogInterface;

	class ReportLostDeviceExitClickListener implements DialogInterface.OnClickListener {

		private final PopupUtil.doReportLostDeviceAsyncTask task;

		ReportLostDeviceExitClickListener(PopupUtil.doReportLostDeviceAsyncTask task) {
			this.task = task;
		}

		@Override
		public void onClick(DialogInterface dialog, int whichButton) {
			// Dismisses the shared dialog, then ends this app's own process, so nothing after this
			// runs.
			PopupUtil.mDialog.dismiss();
			android.os.Process.killProcess(android.os.Process.myPid());
		}
	}
