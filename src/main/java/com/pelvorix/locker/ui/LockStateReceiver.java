/*
 * Clears the activity's skip-lock flag on every broadcast it receives. It checks no action, so its
 * registration decides which intents count.
 */
package com.pelvorix.locker.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class LockStateReceiver extends BroadcastReceiver {

    final AppLockerActivity activity;

    LockStateReceiver(AppLockerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.setSkipLock(false);
    }
}
