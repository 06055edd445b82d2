/*
 * Forwards a positive-button click to the dialog's stored positiveListener as BUTTON_POSITIVE,
 * with no dismissal here.
 */
package com.pelvorix.locker.ui.view;

import android.content.DialogInterface;
import android.view.View;

class PositiveClickListener implements View.OnClickListener {
    final CommonDialog dialog;

    PositiveClickListener(CommonDialog dialog) {
        this.dialog = dialog;
    }

    public void onClick(View view) {
        this.dialog.positiveListener.onClick(this.dialog, DialogInterface.BUTTON_POSITIVE);
    }
}
