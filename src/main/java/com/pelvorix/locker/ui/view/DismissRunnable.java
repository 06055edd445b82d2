/*
 * CommonDialog.dismiss posts this from other threads so that dismissInternal runs on the handler's
 * thread.
 */
package com.pelvorix.locker.ui.view;

class DismissRunnable implements Runnable {
    final CommonDialog dialog;

    DismissRunnable(CommonDialog dialog) {
        this.dialog = dialog;
    }

    public void run() {
        this.dialog.dismissInternal();
    }
}
