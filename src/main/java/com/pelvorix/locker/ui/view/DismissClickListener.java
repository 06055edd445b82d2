/*
 * Click listener that dismisses its dialog. CommonDialog installs it on a negative button that was
 * given no listener.
 */
package com.pelvorix.locker.ui.view;

import android.view.View;

class DismissClickListener implements View.OnClickListener {
    final CommonDialog dialog;

    DismissClickListener(CommonDialog dialog) {
        this.dialog = dialog;
    }

    public void onClick(View view) {
        this.dialog.dismiss();
    }
}
