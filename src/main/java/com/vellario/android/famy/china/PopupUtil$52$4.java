package com.vellario.android.famy.china;

import android.content.DialogInterface;

class PopupUtil$52$4 implements DialogInterface.OnClickListener {
    final PopupUtil$52 outer;

    PopupUtil$52$4(PopupUtil$52 outer) {
        this.outer = outer;
    }

    /**
     * Does nothing, so the button only closes the dialog.
     */
    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
            }
}
