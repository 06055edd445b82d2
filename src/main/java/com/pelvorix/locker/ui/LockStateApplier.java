/*
 * Applies a lock-disable checkbox change once the lock view calls back. It sets the checkbox,
 * stops or schedules the monitor service, stores the flag and refreshes the widget.
 */
package com.pelvorix.locker.ui;

import com.pelvorix.locker.LockPrefs;
import com.pelvorix.locker.service.LockMoniterService;
import com.pelvorix.locker.widget.WidgetLockToggleProvider;

class LockStateApplier implements LockViewCallback{

    final LockSwitchListener listener;
    /**
     * New preference value; it must be a Boolean, as both casts require.
     */
    final Object value;

    LockStateApplier(LockSwitchListener listener, Object value) {
        this.listener = listener;
        this.value = value;
    }
    @Override
    public void onChanged() {
        listener.settingsFragment.lockDisablePreference.setChecked((Boolean) value);
        if (Boolean.TRUE.equals(value)) {
            LockMoniterService.requestStop(listener.settingsFragment.getActivity());
        } else {
            LockMoniterService.scheduleStart(listener.settingsFragment.getActivity());
        }
        LockPrefs.getInstance().setLockDisabled((Boolean) value);
        WidgetLockToggleProvider.updateWidget(listener.settingsFragment.getActivity());
    }
}
