/*
 * Covers the number password: setting it from settings with a length check and a confirmation,
 * changing it only after the old one is entered, refusing a mismatched confirmation, and unlocking
 * a locked app with it instead of the pattern. Each test starts with Alpha locked and a pattern
 * set. passwordFromSettings clicks the settings entry and opens the lock screen that click starts.
 * Keys are typed with typeKeys, where K confirms an entry and D deletes the last digit.
 */
package com.pelvorix.locker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.preference.Preference;
import android.widget.TextView;

import com.pelvorix.locker.ui.AppLockerActivity;
import com.pelvorix.locker.ui.LockViewActivity;
import com.pelvorix.locker.ui.LockViewManager;
import com.pelvorix.locker.ui.SettingsFragment;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class PasswordTest extends LockerTest {

    @Before
    public void alphaLocked() {
        lockAlpha();
    }

    private static LockViewActivity passwordFromSettings() {
        AppLockerActivity main = Robolectric.buildActivity(AppLockerActivity.class).setup().get();
        // Drains the activity the main screen started, so openLockView gets the password screen.
        shadowOf(app()).getNextStartedActivity();
        SettingsFragment settings = showSettings(main);
        Preference password = settings.findPreference("pref_key_password");
        settings.onPreferenceClick(password);
        return openLockView();
    }

    @Test
    public void passwordSetFromSettingsAfterTooShortTry() {
        LockViewActivity lock = passwordFromSettings();
        assertEquals("Set a number password", text(lock, R.id.lock_tv_title));
        // Three digits are refused with a toast and the title stays on the first step; five digits
        // are taken and the screen asks for them again.
        typeKeys(lock, "123K");
        assertEquals("The password is too short", ShadowToast.getTextOfLatestToast());
        assertEquals("Set a number password", text(lock, R.id.lock_tv_title));
        typeKeys(lock, "12345K");
        assertEquals("Enter the password again", text(lock, R.id.lock_tv_title));
        typeKeys(lock, "12345K");

        // The saved value is the digits without the K.
        assertEquals("12345", LockPrefs.getInstance().getPassword());
        assertEquals("Password saved", ShadowToast.getTextOfLatestToast());

        // The password is now the lock type: a locked app's lock screen opens on the number pad.
        LockViewManager.getInstance().startLockPackage("com.example.alpha");
        lock = openLockView();
        assertEquals("Use pattern", text(lock, R.id.lock_lockview_switch));
        // Unlocking needs no K: the lock finishes once the fifth digit matches.
        typeKeys(lock, "12345");
        assertTrue(lock.isFinishing());
    }

    @Test
    public void passwordChangedFromSettingsAfterTheOldOne() {
        LockPrefs.getInstance().setPassword("2468");
        LockViewActivity lock = passwordFromSettings();
        // With a password already set, the old one must be entered first; after 2468 the screen
        // moves on to setting a new one.
        assertEquals("Enter the password to unlock", text(lock, R.id.lock_tv_title));
        typeKeys(lock, "2468");
        assertEquals("Set a number password", text(lock, R.id.lock_tv_title));
        // Four digits are long enough: 1357 typed twice, each time confirmed with K, replaces
        // 2468.
        typeKeys(lock, "1357K1357K");
        assertEquals("1357", LockPrefs.getInstance().getPassword());
    }

    @Test
    public void differentConfirmationIsRefused() {
        // Starts the password-setting screen directly; two different entries are refused and
        // nothing is saved.
        LockViewManager.getInstance().startLock(1);
        LockViewActivity lock = openLockView();
        typeKeys(lock, "1234K4321K");
        assertEquals("The passwords do not match", ShadowToast.getTextOfLatestToast());
        assertNull(LockPrefs.getInstance().getPassword());
    }

    @Test
    public void switchToNumberPadAndUnlockWithPassword() {
        LockPrefs.getInstance().setPassword("2468");
        LockPrefs.getInstance().setPattern("\0\1\2");
        LockViewManager.getInstance().startLockPackage("com.example.alpha");
        LockViewActivity lock = openLockView();
        TextView switchButton = (TextView) lock.findViewById(R.id.lock_lockview_switch);
        // With both a pattern and a password set, the pattern comes first and the switch offers
        // the number pad.
        assertEquals("Use number password", switchButton.getText().toString());

        switchButton.performClick();
        assertEquals("Use pattern", switchButton.getText().toString());
        assertEquals("Enter the password to unlock",
                text(lock, R.id.lock_tv_message));
        // 2461 does not match. D then removes the 1 and 8 completes 2468, which unlocks.
        typeKeys(lock, "2461");
        typeKeys(lock, "D8");
        assertTrue(lock.isFinishing());
    }
}
