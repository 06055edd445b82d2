/*
 * Reports a long press to the PasswordView's listener and returns true to consume it. With no
 * listener it returns false and leaves the event unhandled.
 */
package com.pelvorix.locker.ui.view;

import android.view.View;

class PasswordLongClickListener implements View.OnLongClickListener{
    final PasswordView passwordView;

    PasswordLongClickListener(PasswordView passwordView) {
        this.passwordView = passwordView;
    }

    @Override
    public boolean onLongClick(View view) {
        boolean handled = false;
        if(this.passwordView.listener != null) {
            this.passwordView.listener.onLongPress();
            handled = true;
        }
        return handled;
    }
}
