/*
 * Checks the lock screen under Robolectric with com.example.alpha locked by lockAlpha and 0-1-2 as
 * the right pattern. Tests either start the locker itself or ask LockViewManager to lock alpha,
 * then draw patterns on the lock view and check its title, its message, whether it finishes and
 * what it starts. Three wrong patterns show the security question when an answer is saved, and
 * otherwise send the user to the home screen.
 */
package com.pelvorix.locker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.pelvorix.locker.ui.AppLockerActivity;
import com.pelvorix.locker.ui.LockViewActivity;
import com.pelvorix.locker.ui.LockViewManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class UnlockTest extends LockerTest {

    @Before
    public void alphaLocked() {
        lockAlpha();
    }

    private static LockViewActivity lockAlphaShown() {
        // Asks the manager to lock alpha and returns the lock view that this starts.
        LockViewManager.getInstance().startLockPackage("com.example.alpha");
        return openLockView();
    }

    @Test
    public void openingTheAppAsksForTheLockFirst() {
        ActivityController<AppLockerActivity> main = Robolectric.buildActivity(AppLockerActivity.class).setup();
        // Setting up the main screen starts the lock view for the locker itself, titled with the
        // app's name.
        LockViewActivity lock = openLockView();
        assertEquals("App Locker", text(lock, R.id.lock_tv_title));

        drawPattern(lock, 0, 1, 2);
        assertTrue(lock.isFinishing());
        // After the unlock, a pause and resume of the main screen starts no second lock view.
        main.pause().resume();
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void rightPatternUnlocksTheApp() {
        LockViewActivity lock = lockAlphaShown();
        assertEquals("Alpha", text(lock, R.id.lock_tv_title));
        assertEquals("Draw the pattern to unlock", text(lock, R.id.lock_tv_message));

        drawPattern(lock, 0, 1, 2);
        assertTrue(lock.isFinishing());
    }

    @Test
    public void threeWrongPatternsAskTheQuestionWhoseAnswerLetsSetANewLock() {
        // Question 1 and its answer are saved first; the reset page then shows the text of
        // question 1.
        LockPrefs.getInstance().setPasswordQuestion(1);
        LockPrefs.getInstance().setPasswordAnswer("Hill School");
        LockViewActivity lock = lockAlphaShown();

        drawPattern(lock, 3, 4, 5);
        drawPattern(lock, 3, 4, 5);
        // After two wrong tries of three, the message counts one left.
        assertTrue(text(lock, R.id.lock_tv_message).contains("1 tries left"));
        drawPattern(lock, 3, 4, 5);
        assertEquals(View.VISIBLE, lock.findViewById(R.id.password_reset).getVisibility());
        assertEquals(View.GONE, lock.findViewById(R.id.lock_container).getVisibility());
        assertEquals("Security question: What was the name of your first school?", text(lock, R.id.question));

        EditText answer = (EditText) lock.findViewById(R.id.answer);
        answer.setText("Hillside");
        lock.findViewById(R.id.confirm).performClick();
        // A wrong answer empties the field and shows a toast.
        assertEquals("", answer.getText().toString());
        assertEquals("Wrong answer", ShadowToast.getTextOfLatestToast());

        // The right answer with spaces around it is accepted and leads straight to drawing a new
        // pattern, twice, which replaces the old one with 6-7-8 (\10 is octal for 8).
        answer.setText(" Hill School ");
        lock.findViewById(R.id.confirm).performClick();
        assertEquals("Draw an unlock pattern", text(lock, R.id.lock_tv_title));
        drawPattern(lock, 6, 7, 8);
        drawPattern(lock, 6, 7, 8);
        assertEquals("\6\7\10", LockPrefs.getInstance().getPattern());
    }

    @Test
    public void threeWrongPatternsWithoutAnswerLeaveToHome() {
        LockViewActivity lock = lockAlphaShown();
        drawPattern(lock, 3, 4, 5);
        drawPattern(lock, 3, 4, 5);
        // After two wrong tries the lock view is still up.
        assertFalse(lock.isFinishing());
        drawPattern(lock, 3, 4, 5);

        // With no answer saved, the third wrong try finishes the lock view and starts the home
        // screen.
        assertTrue(lock.isFinishing());
        Intent home = shadowOf(app()).getNextStartedActivity();
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
    }
}
