/*
 * Callbacks for password input: start, reset, cancel, entry and long press.
 */
package com.pelvorix.locker.ui.view;

public interface PasswordViewListener {
    void onInputStart();

    void onInputReset();

    void onInputCancel();

    void onPasswordEntered(String password);

    void onLongPress();
}
