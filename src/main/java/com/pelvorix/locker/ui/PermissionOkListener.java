/*
 * Positive button of LockViewActivity's permission dialog: it launches the system usage-access
 * settings screen, dismisses and clears the dialog, then finishes the activity, whereas the
 * HomeFragment counterpart leaves its screen open.
 */
package com.pelvorix.locker.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

class PermissionOkListener implements DialogInterface.OnClickListener {
    final LockViewActivity activity;

    PermissionOkListener(LockViewActivity lockViewActivity) {
        activity = lockViewActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent granting = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
        activity.startActivity(granting);
        activity.permissionDialog.dismiss();
        activity.permissionDialog = null;
        activity.finish();
    }
}
