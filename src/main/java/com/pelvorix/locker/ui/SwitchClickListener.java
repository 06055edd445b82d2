/*
 * Toggles the lock screen between pattern and password input. The button text always names the
 * type a further tap would switch to, and updateViewState then redraws for the new lockType.
 */
package com.pelvorix.locker.ui;

import android.view.View;

import com.pelvorix.locker.LockOptions;
import com.pelvorix.locker.R;

class SwitchClickListener implements View.OnClickListener {
    final LockViewActivity activity;

    SwitchClickListener(LockViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Any lock type other than pattern switches to pattern.
        if (activity.lockOptions.lockType == LockOptions.TYPE_PATTERN) {
            activity.lockOptions.lockType = LockOptions.TYPE_PASSWORD;
            activity.switchButton.setText(R.string.action_use_pattern);
        } else {
            activity.lockOptions.lockType = LockOptions.TYPE_PATTERN;
            activity.switchButton.setText(R.string.action_use_password);
        }
        activity.updateViewState();
    }
}
