/*
 * Applies the choice from the auto-lock type dialog. Position 0 selects AUTO_LOCK_TYPE_SCREEN and
 * any other position selects AUTO_LOCK_TYPE_EXIT. The type is stored and shown as the settings
 * summary, and the monitor service's lock states are reset before the dialog closes.
 */
package com.pelvorix.locker.ui;

import android.content.DialogInterface;

import com.pelvorix.locker.LockOptions;
import com.pelvorix.locker.LockPrefs;
import com.pelvorix.locker.service.LockMoniterService;

class AutoLockTypeListener implements DialogInterface.OnClickListener {
    final SettingsFragment fragment;

    AutoLockTypeListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        int lockType = which == 0 ? LockOptions.AUTO_LOCK_TYPE_SCREEN : LockOptions.AUTO_LOCK_TYPE_EXIT;
        LockPrefs.getInstance().setAutoLockType(lockType);
        fragment.updateAutoLockSummary(lockType);
        LockMoniterService.resetLockStates();
        dialog.dismiss();
    }
    
}
