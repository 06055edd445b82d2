/*
 * Defers a lock-disable change until the lock view started by startChangeLock calls back,
 * registering a LockStateApplier as the single pending callback.
 */
package com.pelvorix.locker.ui;

import android.preference.Preference;

import com.pelvorix.locker.LockOptions;

class LockSwitchListener implements Preference.OnPreferenceChangeListener {
    final SettingsFragment settingsFragment;

    LockSwitchListener(SettingsFragment fragment) {
        this.settingsFragment = fragment;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        if (settingsFragment.pendingCallback != null) {
            LockViewManager.getInstance().removeCallback(settingsFragment.pendingCallback);
        }
        settingsFragment.pendingCallback = new LockStateApplier(this, newValue);
        LockViewManager.getInstance().addCallback(settingsFragment.pendingCallback);
        LockViewManager.getInstance().startChangeLock(LockOptions.TYPE_PATTERN);
        // Returning false rejects the change for now, so the checkbox keeps its state until
        // LockStateApplier sets it.
        return false;
    }
}
