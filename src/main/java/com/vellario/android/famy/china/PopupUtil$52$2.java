package com.vellario.android.famy.china;

import android.content.DialogInterface;

class PopupUtil$52$2 implements DialogInterface.OnClickListener {
    final PopupUtil$52 outer;

    PopupUtil$52$2(PopupUtil$52 outer) {
        this.outer = outer;
    }

    /**
     * Does nothing, so the button only closes the dialog.
     */
    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
            }
}
