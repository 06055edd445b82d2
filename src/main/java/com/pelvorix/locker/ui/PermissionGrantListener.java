/*
 * Positive button of HomeFragment's permission dialog: it opens the system usage-access settings
 * screen, then dismisses the dialog and nulls the field so showPermissionDialog can build a fresh
 * one later.
 */
package com.pelvorix.locker.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

class PermissionGrantListener implements DialogInterface.OnClickListener {
    final HomeFragment owner;

    PermissionGrantListener(HomeFragment homeFragment) {
        owner = homeFragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent granting = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
        owner.startActivity(granting);
        owner.permissionDialog.dismiss();
        owner.permissionDialog = null;
    }
}
