/*
 * Delivers an entered password to the PasswordView's listener when run. The listener is read at
 * run time, so if it was cleared before then, nothing is called.
 */
package com.pelvorix.locker.ui.view;

class PasswordCallbackRunnable implements Runnable {
    final String password;
    final PasswordView passwordView;

    PasswordCallbackRunnable(PasswordView passwordView, String password) {
        this.passwordView = passwordView;
        this.password = password;
    }

    @Override
    public void run() {
        if (this.passwordView.listener != null) {
            this.passwordView.listener.onPasswordEntered(this.password);
        }
    }
}
