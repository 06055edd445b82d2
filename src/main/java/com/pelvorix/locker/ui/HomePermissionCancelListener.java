/*
 * Closes HomeFragment's permission dialog and drops the fragment's reference to it, taking no
 * other action.
 */
package com.pelvorix.locker.ui;

import android.content.DialogInterface;

class HomePermissionCancelListener implements DialogInterface.OnClickListener {
    final HomeFragment owner;

    HomePermissionCancelListener(HomeFragment homeFragment) {
        owner = homeFragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Ignores which button was pressed. permissionDialog must still be set when the click
        // arrives.
        owner.permissionDialog.dismiss();
        owner.permissionDialog = null;
    }
}
