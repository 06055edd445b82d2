/*
 * Relays password keypad events to LockViewActivity, which owns the password view, the prompt and
 * the verify and save steps. Each entry is capped and echoed to the prompt. Compare-type views are
 * checked on every keystroke, while a reset event either runs the final check or advances the
 * two-step credential creation.
 */
package com.pelvorix.locker.ui;

import android.widget.Toast;

import com.pelvorix.locker.R;
import com.pelvorix.locker.support.AndroidUtils;
import com.pelvorix.locker.ui.view.PasswordViewListener;

class PasswordListenerImpl implements PasswordViewListener {
    final LockViewActivity activity;

    PasswordListenerImpl(LockViewActivity lockViewActivity) {
        activity = lockViewActivity;
    }

    @Override
    public void onPasswordEntered(String input) {
        // Caps input at 8 characters. For example, "123456789" becomes "12345678", and the view is
        // rewritten so it matches what is kept.
        if (input.length() > 8) {
            input = input.substring(0, 8);
            activity.passwordView.setPassword(input);
        }
        activity.setPrompt(input);
        // verifyPassword(false) is the per-keystroke check; onInputReset passes true for the final
        // check.
        if (activity.lockOptions.isCompareView() ||
                activity.lockOptions.isDisableCompareView() ||
                activity.viewType == LockViewActivity.ViewType.COMPARE_TO_SETUP ||
                activity.lockOptions.isSetupSecurityCompareView()) {
            activity.verifyPassword(false);
        }
    }

    @Override
    public void onLongPress() {
        activity.passwordView.reset();
        activity.refreshPasswordText();
    }

    @Override
    public void onInputCancel() {
        String input = activity.passwordView.getPassword();
        // Deletes the last character, so "1234" becomes "123". Blank input is written back
        // unchanged.
        if (!AndroidUtils.isBlank(input))
            input = input.substring(0, input.length() - 1);
        activity.passwordView.setPassword(input);
        activity.setPrompt(input);
    }

    @Override
    public void onInputReset() {
        if (activity.lockOptions.isCompareView() ||
                activity.viewType == LockViewActivity.ViewType.COMPARE_TO_SETUP ||
                activity.viewType == LockViewActivity.ViewType.COMPARE_TO_DISABLE ||
                activity.lockOptions.isSetupSecurityCompareView()) {
            activity.verifyPassword(true);
        } else if (!activity.lockOptions.isCreateView() && !activity.lockOptions.isSetupCompareView()) {
        } else {
            // Entries shorter than 3 characters after trimming are refused. Otherwise the first
            // setup step moves to the confirm step, and the second step saves the credential.
            if (activity.passwordView.getPassword().trim().length() < 3) {
                Toast.makeText(activity, R.string.password_change_too_short, Toast.LENGTH_SHORT)
                        .show();
            } else if (activity.viewType == LockViewActivity.ViewType.CRED_FIRST_SETUP) {
                activity.showChangeCredential(true);
            } else if (activity.viewType == LockViewActivity.ViewType.CRED_SECOND_SETUP) {
                activity.saveNewCredential();
            }
        }
    }

    @Override
    public void onInputStart() {
    }
}
