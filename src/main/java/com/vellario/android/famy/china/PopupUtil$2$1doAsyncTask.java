package com.vellario.android.famy.china;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.EditText;

/**
 * Sends the typed family name off the UI thread, then refreshes the user's family groups.
 */
class PopupUtil$2$1doAsyncTask extends AsyncTask<Void, Void, String[]> {
            ApiResult ret;
            final PopupUtil$2 outer;
            private final Context context;
            private final EditText familyName;
            private final Dialog familyAddPopup;

            PopupUtil$2$1doAsyncTask(PopupUtil$2 outer, Context context, EditText familyName, Dialog familyAddPopup) {
                this.outer = outer;
                this.context = context;
                this.familyName = familyName;
                this.familyAddPopup = familyAddPopup;
            }

            @Override
            protected String[] doInBackground(Void... params) {
                // Passes group number 0 and an empty group name, unlike the rename in PopupUtil$1,
                // which passes the existing ones.
                ret = ApiComm.setFamilyName(context, 0,
                        Auth.getUsn(context), Auth.getName(context), familyName.getText().toString(), "");
                ApiComm.setMyFamilyGroup(context);
                return null;
            }

            @Override
            protected void onPostExecute(String[] result) {
                super.onPostExecute(result);
                MessageInfo info = new MessageInfo();
                info.MessageType = 30011;
                CommonUtil.setToastMessage(context, ret.Message);
                CommonUtil.sendBroadcastMessage(context, info);
                if( PopupUtil.mProgress != null ) PopupUtil.mProgress.dismiss();
                if( ret.IsOk ) {
                    familyAddPopup.dismiss();
                }
            }
        }
