/*
 * Cancel button of LockViewActivity's permission dialog: it dismisses the dialog, nulls the field
 * and finishes the activity without opening any settings screen.
 */
package com.pelvorix.locker.ui;

import android.content.DialogInterface;

class PermissionCancelListener implements DialogInterface.OnClickListener {
    final LockViewActivity activity;

    PermissionCancelListener(LockViewActivity lockViewActivity) {
        activity = lockViewActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.permissionDialog.dismiss();
        activity.permissionDialog = null;
        activity.finish();
    }
}
