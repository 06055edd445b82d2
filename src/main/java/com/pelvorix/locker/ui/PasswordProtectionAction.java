/*
 * Lock view callback that, once called, opens activity fragment index 5.
 */
package com.pelvorix.locker.ui;

class PasswordProtectionAction implements LockViewCallback{

    final SettingsFragment fragment;

    PasswordProtectionAction(SettingsFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public void onChanged() {
        AppLockerActivity.getInstance().showFragment(5);
    }

}
