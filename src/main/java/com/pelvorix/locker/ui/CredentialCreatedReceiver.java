/*
 * Reacts to the credential-created broadcast. When no password answer is stored yet, it opens the
 * security question screen with a header saying whether a password or a pattern was just saved.
 */
package com.pelvorix.locker.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pelvorix.locker.LockOptions;
import com.pelvorix.locker.LockPrefs;
import com.pelvorix.locker.R;

class CredentialCreatedReceiver extends BroadcastReceiver {

    final AppLockerActivity activity;

    CredentialCreatedReceiver(AppLockerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("com.pelvorix.intent.action.notify.credential.created".equals(intent.getAction())) {
            String passwordAnswer = LockPrefs.getInstance().getPasswordAnswer();
            if (passwordAnswer == null) {
                // The message is set after showFragment(5), so it reaches the header only if the
                // fragment's view is created later. The cast below expects index 5 to make a
                // PasswordQuestionFragment current.
                activity.showFragment(5);
                String message = activity.getString(R.string.password_change_saved_message);
                // A missing lock type extra defaults to TYPE_PASSWORD, so only an explicit
                // TYPE_PATTERN picks the pattern message.
                if (LockOptions.TYPE_PATTERN == intent.getIntExtra("action.extra_lock_type", LockOptions.TYPE_PASSWORD)) {
                    message = activity.getString(R.string.pattern_change_saved_message);
                }

                ((PasswordQuestionFragment) activity.currentFragment).setMessage(message);
            }
        }
    }
}
