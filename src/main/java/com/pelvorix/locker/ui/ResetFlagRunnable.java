/*
 * Clears the activity's exitPending flag each time it runs.
 */
package com.pelvorix.locker.ui;

class ResetFlagRunnable implements Runnable {
    final AppLockerActivity activity;

    ResetFlagRunnable(AppLockerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.exitPending = false;
    }
}
