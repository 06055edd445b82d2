/*
 * Handles a tap on HomeFragment's lock button, which is shown only while no lock secret exists, by
 * asking LockViewManager to start a pattern lock.
 */
package com.pelvorix.locker.ui;

import android.view.View;

import com.pelvorix.locker.LockOptions;

class LockButtonListener implements View.OnClickListener {
    final HomeFragment owner;

    LockButtonListener(HomeFragment homeFragment) {
        owner = homeFragment;
    }

    @Override
    public void onClick(View v) {
        LockViewManager.getInstance().startLock(LockOptions.TYPE_PATTERN);
    }
}
