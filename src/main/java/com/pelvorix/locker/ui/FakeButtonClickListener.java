/*
 * Works directly on LockViewActivity's fakeDialog field, then reuses the activity's back-key
 * handling.
 */
package com.pelvorix.locker.ui;

import android.view.KeyEvent;
import android.view.View;

/**
 * The fake crash dialog's button: closes it and leaves the way the back key does.
 */
class FakeButtonClickListener implements View.OnClickListener {
    final LockViewActivity activity;

    FakeButtonClickListener(LockViewActivity lockViewActivity) {
        activity = lockViewActivity;
    }

    @Override
    public void onClick(View v) {
        // fakeDialog must be non-null here. Clearing the field after dismissing tells the activity
        // that no cover is shown any more.
        activity.fakeDialog.dismiss();
        activity.fakeDialog = null;
        // The key event passed is null, so this path relies on onKeyDown not reading its event
        // argument.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, null);
    }
}
