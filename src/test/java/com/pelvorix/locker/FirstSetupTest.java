/*
 * Runs first setup with no stored pattern: ticking apps and pressing Lock opens a lock screen that
 * asks for a new pattern twice. A matching pair is saved, the ticked apps are locked and a
 * question fragment follows. A two-cell pattern or a differing second drawing saves nothing.
 */
package com.pelvorix.locker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvorix.locker.ui.AppLockerActivity;
import com.pelvorix.locker.ui.LockViewActivity;
import com.pelvorix.locker.ui.PasswordQuestionFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashSet;

public class FirstSetupTest extends LockerTest {

    /**
     * With no lock set, tapping rows ticks their checkboxes instead of locking, and btn_lock then
     * starts pattern setup.
     */
    private AppLockerActivity tickAppsAndPressLock() throws Exception {
        installApp("com.example.alpha", "Alpha");
        installApp("com.example.beta", "Beta");
        AppLockerActivity activity = Robolectric.buildActivity(AppLockerActivity.class).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.app_list);
        idleUntil(() -> list.getAdapter().getCount() == 2);
        for (int i = 0; i < 2; i++) {
            list.performItemClick(list.getAdapter().getView(i, null, list), i, 0);
        }
        activity.findViewById(R.id.btn_lock).performClick();
        return activity;
    }

    @Test
    public void patternDrawnTwiceIsSavedLocksTickedAppsAndAsksQuestion() throws Exception {
        AppLockerActivity activity = tickAppsAndPressLock();
        LockViewActivity lock = openLockView();
        assertEquals("Draw an unlock pattern", text(lock, R.id.lock_tv_title));

        // Cells 0, 1, 2, 5 are stored as "\0\1\2\5" by PatternView's row * 3 + column encoding.
        drawPattern(lock, 0, 1, 2, 5);
        assertEquals("Draw the pattern again", text(lock, R.id.lock_tv_title));
        drawPattern(lock, 0, 1, 2, 5);

        assertEquals("\0\1\2\5", LockPrefs.getInstance().getPattern());
        assertTrue(lock.isFinishing());
        assertEquals(new HashSet<String>(Arrays.asList("com.example.alpha", "com.example.beta")),
                LockPrefs.getInstance().getAppPackages());
        // After saving, the container holds PasswordQuestionFragment with the "Pattern saved"
        // message.
        Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.container);
        assertTrue(shown instanceof PasswordQuestionFragment);
        assertEquals("Pattern saved",
                ((TextView) shown.getView().findViewById(R.id.message)).getText().toString());

        // Back leaves the question fragment. Idling the main looper runs the pending work, after
        // which rows show the lock icon instead of the checkbox.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = (ListView) activity.findViewById(R.id.app_list);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals(View.VISIBLE, row.findViewById(R.id.icon_lock).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.checkBox).getVisibility());
    }

    @Test
    public void shortOrDifferentPatternIsRefused() throws Exception {
        tickAppsAndPressLock();
        LockViewActivity lock = openLockView();

        // Two cells are refused: the title stays on the first prompt instead of moving to the
        // confirm step.
        drawPattern(lock, 0, 1);
        assertEquals("Draw an unlock pattern", text(lock, R.id.lock_tv_title));

        // The two diagonals differ, so a toast reports the mismatch, nothing is saved and the lock
        // screen stays open.
        drawPattern(lock, 0, 4, 8);
        drawPattern(lock, 2, 4, 6);
        assertEquals("The patterns do not match", ShadowToast.getTextOfLatestToast());
        assertNull(LockPrefs.getInstance().getPattern());
        assertFalse(lock.isFinishing());
    }
}
