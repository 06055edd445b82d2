/*
 * Long-pressing the view this listener is attached to replaces the fake dialog with the real lock
 * view. setupLockView runs first, then the dialog is dismissed and the field is cleared; returning
 * true consumes the press.
 */
package com.pelvorix.locker.ui;

import android.view.View;

class FakeLongClickListener implements View.OnLongClickListener {
    final LockViewActivity activity;

    FakeLongClickListener(LockViewActivity lockViewActivity) {
        activity = lockViewActivity;
    }

    @Override
    public boolean onLongClick(View v) {
        activity.setupLockView();
        activity.fakeDialog.dismiss();
        activity.fakeDialog = null;
        return true;
    }
}
