/*
 * Forwards a negative-button click to the dialog's stored negativeListener as BUTTON_NEGATIVE and
 * does not dismiss the dialog itself.
 */
package com.pelvorix.locker.ui.view;

import android.content.DialogInterface;
import android.view.View;

class NegativeClickListener implements View.OnClickListener {
    final CommonDialog dialog;

    NegativeClickListener(CommonDialog dialog) {
        this.dialog = dialog;
    }

    public void onClick(View view) {
        this.dialog.negativeListener.onClick(this.dialog, DialogInterface.BUTTON_NEGATIVE);
    }
}
