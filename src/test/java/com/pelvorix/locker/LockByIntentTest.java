/*
 * Starts AppLockerActivity with an extra whose key names the action and whose value lists packages
 * separated by commas. The activity finishes at once and the change is applied only after the lock
 * screen is passed. With no lock yet, the screen first makes a new pattern and then locks the
 * apps, and a mismatched confirmation locks nothing.
 */
package com.pelvorix.locker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.pelvorix.locker.ui.AppLockerActivity;
import com.pelvorix.locker.ui.LockViewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashSet;

public class LockByIntentTest extends LockerTest {
    private static final HashSet<String> APPS =
            new HashSet<String>(Arrays.asList("com.example.alpha", "com.example.beta"));

    /**
     * The extra key selects the action ("action.lock_apps" or "action.unlock_apps"), and its value
     * lists the packages.
     */
    private static AppLockerActivity startWith(String extra, String apps) {
        Intent intent = new Intent(app(), AppLockerActivity.class).putExtra(extra, apps);
        return Robolectric.buildActivity(AppLockerActivity.class, intent).setup().get();
    }

    @Test
    public void withALockSetAppsAreLockedOnceTheLockIsPassed() {
        LockPrefs.getInstance().setPattern("\0\1\2");
        AppLockerActivity main = startWith("action.lock_apps", "com.example.alpha,com.example.beta");
        assertTrue(main.isFinishing());

        LockViewActivity lock = openLockView();
        // Exactly one lock screen is opened: after openLockView, no further started activity is
        // recorded.
        assertNull("one lock screen only", shadowOf(app()).getNextStartedActivity());
        // Nothing is locked before the pattern has been drawn.
        assertTrue(LockPrefs.getInstance().getAppPackages().isEmpty());
        drawPattern(lock, 0, 1, 2);
        assertEquals(APPS, LockPrefs.getInstance().getAppPackages());
        assertEquals("Succeeded", ShadowToast.getTextOfLatestToast());

        // Unlocking Beta goes through the lock screen too, and leaves only Alpha locked.
        startWith("action.unlock_apps", "com.example.beta");
        drawPattern(openLockView(), 0, 1, 2);
        assertEquals(new HashSet<String>(Arrays.asList("com.example.alpha")),
                LockPrefs.getInstance().getAppPackages());
    }

    @Test
    public void withoutALockTheNewLockIsMadeThenAppsAreLocked() {
        // No pattern is stored, so the lock screen asks for a new one, drawn twice before the apps
        // are locked.
        startWith("action.lock_apps", "com.example.alpha,com.example.beta");
        LockViewActivity lock = openLockView();
        drawPattern(lock, 0, 3, 6);
        drawPattern(lock, 0, 3, 6);
        assertEquals("\0\3\6", LockPrefs.getInstance().getPattern());
        assertEquals(APPS, LockPrefs.getInstance().getAppPackages());
    }

    @Test
    public void aDifferingConfirmationLocksNothingUntilTheLockIsSaved() {
        startWith("action.lock_apps", "com.example.alpha,com.example.beta");
        LockViewActivity lock = openLockView();
        // The drawings differ only in the last cell, so nothing is saved and no app is locked.
        drawPattern(lock, 3, 4, 5, 2);
        drawPattern(lock, 3, 4, 5, 8);
        assertEquals("The patterns do not match", ShadowToast.getTextOfLatestToast());
        assertFalse(LockPrefs.getInstance().isLockSet());
        assertTrue(LockPrefs.getInstance().getAppPackages().isEmpty());

        // After the mismatch the first pattern is still the one to confirm, so a single matching
        // drawing saves it and locks the apps.
        drawPattern(lock, 3, 4, 5, 2);
        assertEquals("\3\4\5\2", LockPrefs.getInstance().getPattern());
        assertEquals(APPS, LockPrefs.getInstance().getAppPackages());
        assertEquals("Succeeded", ShadowToast.getTextOfLatestToast());
    }
}
