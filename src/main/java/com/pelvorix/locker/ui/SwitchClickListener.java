package com.pelvorix.locker.ui;

import android.view.View;

import com.pelvorix.locker.R;

class SwitchClickListener implements View.OnClickListener {
    final LockViewActivity activity;

    SwitchClickListener(LockViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.lockOptions.lockType == 2) {
            activity.lockOptions.lockType = 1;
            activity.switchButton.setText(R.string.action_use_pattern);
        } else {
            activity.lockOptions.lockType = 2;
            activity.switchButton.setText(R.string.action_use_password);
        }
        activity.updateViewState();
    }
}
