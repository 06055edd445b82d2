/*
 * Checks the answer typed on the password reset screen against the stored answer in LockPrefs. A
 * blank entry only moves focus to the answer field. A match hides the keyboard, swaps the reset
 * panel for the lock container and reopens the lock in create mode through checkLockTarget. A
 * wrong answer clears the field and shows a long toast.
 */
package com.pelvorix.locker.ui;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.pelvorix.locker.LockOptions;
import com.pelvorix.locker.LockPrefs;
import com.pelvorix.locker.R;
import com.pelvorix.locker.support.AndroidUtils;

class ResetConfirmListener implements View.OnClickListener {
    final LockViewActivity activity;
    final EditText passwordField;
    final View rootView;

    ResetConfirmListener(LockViewActivity lockViewActivity, EditText editText, View view) {
        activity = lockViewActivity;
        passwordField = editText;
        rootView = view;
    }

    @Override
    public void onClick(View v) {
        // The input is trimmed, so leading or trailing spaces never affect the match.
        String input = passwordField.getText().toString().trim();
        if (AndroidUtils.isBlank(input)) {
            rootView.findViewById(R.id.answer).requestFocus();
            return;
        } else if (AndroidUtils.md5(input).equals(LockPrefs.getInstance().getPasswordAnswer())) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null)
                imm.hideSoftInputFromWindow(passwordField.getWindowToken(), 0);
            // The flags and the create view type are all set before checkLockTarget runs, so it
            // starts with the new mode already in place.
            activity.forceSetup = true;
            activity.resetShown = false;
            activity.findViewById(R.id.password_reset).setVisibility(View.GONE);
            activity.findViewById(R.id.lock_container).setVisibility(View.VISIBLE);
            activity.lockOptions.viewType = LockOptions.VIEW_TYPE_CREATE;
            activity.checkLockTarget();
            return;
        } else {
            // A wrong answer empties the field so the next attempt starts fresh.
            passwordField.setText("");
            Toast.makeText(activity.getBaseContext(), R.string.password_answer_wrong_message, Toast.LENGTH_LONG).show();
            return;
        }
    }
}
