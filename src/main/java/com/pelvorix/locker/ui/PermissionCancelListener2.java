package com.pelvorix.locker.ui;

import android.content.DialogInterface;

class PermissionCancelListener2 implements DialogInterface.OnClickListener {
    final HomeFragment owner;

    PermissionCancelListener2(HomeFragment homeFragment) {
        owner = homeFragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.permissionDialog.dismiss();
        owner.permissionDialog = null;
    }
}
