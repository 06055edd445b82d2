/*
 * Drives AppLockerActivity's app list under Robolectric with two installed apps and a stored lock
 * pattern. Tests tap rows to lock and unlock apps and check what the preferences store, which icon
 * each row shows and which service or dialog appears. They turn the fake cover on and off through
 * its intro dialog, and open the lock screen of a covered app to check the fake crash dialog.
 */
package com.pelvorix.locker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvorix.locker.ui.AppLockerActivity;
import com.pelvorix.locker.ui.LockViewActivity;
import com.pelvorix.locker.ui.LockViewManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class AppListTest extends LockerTest {
    private ListView list;

    @Before
    public void lockSet() {
        installApp("com.example.alpha", "Alpha");
        installApp("com.example.beta", "Beta");
        // Stores cells 0, 1, 2 (the top row, encoded as PatternView does), so a lock already
        // exists and drawPattern(lock, 0, 1, 2) later passes it.
        LockPrefs.getInstance().setPattern("\0\1\2");
    }

    private void openList() throws Exception {
        AppLockerActivity activity = Robolectric.buildActivity(AppLockerActivity.class).setup().get();
        // Takes the activity started during setup off the recorded queue, so later
        // getNextStartedActivity calls see only what the tests start.
        shadowOf(app()).getNextStartedActivity();
        list = (ListView) activity.findViewById(R.id.app_list);
        // The list is not yet filled when setup returns; this waits until both installed apps are
        // rows.
        idleUntil(() -> list.getAdapter().getCount() == 2);
    }

    /** Taps the row of the app at the position, as the list does. */
    private View tap(int position) {
        // A null convertView builds a fresh row. performItemClick sends it to the list's item
        // click listener with id 0.
        View row = list.getAdapter().getView(position, null, list);
        list.performItemClick(row, position, 0);
        return row;
    }

    private static int resourceOf(ImageView view) {
        // The shadow records which resource a drawable came from, which shows the lock or unlock
        // icon.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void tappingAnAppTogglesItsLock() throws Exception {
        openList();

        // The first tap locks Alpha: the package is stored, the row shows icon_lock, and a service
        // is started with the restart_lock_service action.
        View row = tap(0);
        assertTrue(LockPrefs.getInstance().getAppPackages().contains("com.example.alpha"));
        assertEquals(R.drawable.icon_lock, resourceOf((ImageView) row.findViewById(R.id.icon_lock)));
        assertEquals("com.pelvorix.intent.action.restart_lock_service",
                shadowOf(app()).getNextStartedService().getAction());

        // A second tap on the same row unlocks Alpha and switches the icon back.
        row = tap(0);
        assertFalse(LockPrefs.getInstance().getAppPackages().contains("com.example.alpha"));
        assertEquals(R.drawable.icon_unlock, resourceOf((ImageView) row.findViewById(R.id.icon_lock)));
    }

    @Test
    public void withoutUsageAccessTheAppAsksForIt() throws Exception {
        // Without usage access, a tap shows the permission dialog and stores no package.
        denyUsageAccess();
        openList();
        tap(0);
        assertTrue(LockPrefs.getInstance().getAppPackages().isEmpty());
        TextView title = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.title_common_dialog);
        assertEquals("Permission needed", title.getText().toString());
    }

    @Test
    public void fakeCoverOnALockedAppAfterItsIntroOnce() throws Exception {
        // Alpha is locked first, because the fake cover is refused for an unlocked app, as the
        // Beta tap at the end shows.
        LockPrefs.getInstance().setAppsLocked(true, "com.example.alpha");
        openList();

        ImageView fake = (ImageView) list.getAdapter().getView(0, null, list).findViewById(R.id.icon_fake);
        fake.performClick();
        Dialog intro = ShadowDialog.getLatestDialog();
        ((CheckBox) intro.findViewById(R.id.fake_checkbox_show)).setChecked(true);
        intro.findViewById(R.id.fake_lock_introduce_button).performClick();
        assertTrue(LockPrefs.getInstance().getFakeAppPackages().contains("com.example.alpha"));
        assertFalse(LockPrefs.getInstance().isShowFakeIntro());
        int active = ContextCompat.getColor(app(), R.color.fake_active_color);
        // The active cover is shown as an SRC_ATOP tint of fake_active_color.
        assertEquals(new PorterDuffColorFilter(active, PorterDuff.Mode.SRC_ATOP), fake.getColorFilter());

        // A second click removes the cover without showing the intro again; the latest dialog is
        // still the first one.
        fake.performClick();
        assertFalse(LockPrefs.getInstance().getFakeAppPackages().contains("com.example.alpha"));
        assertSame(intro, ShadowDialog.getLatestDialog());

        list.getAdapter().getView(1, null, list).findViewById(R.id.icon_fake).performClick();
        // Beta is not locked, so its cover click shows a toast and stores nothing.
        assertEquals("Lock the app first", ShadowToast.getTextOfLatestToast());
        assertTrue(LockPrefs.getInstance().getFakeAppPackages().isEmpty());
    }

    /**
     * Locks and covers Alpha, asks LockViewManager to lock it, and returns the lock screen that
     * opens.
     */
    private static LockViewActivity coveredAlphaShown() {
        LockPrefs.getInstance().setAppsLocked(true, "com.example.alpha");
        LockPrefs.getInstance().setFakeAppsHidden(true, "com.example.alpha");
        LockViewManager.getInstance().startLockPackage("com.example.alpha");
        return openLockView();
    }

    @Test
    public void coveredAppShowsFakeCrashWhoseLongPressShowsTheLock() {
        LockViewActivity lock = coveredAlphaShown();

        Dialog cover = ShadowDialog.getLatestDialog();
        TextView text = (TextView) cover.findViewById(R.id.fake_text);
        assertEquals("Unfortunately, Alpha has stopped.", text.getText().toString());
        // While the crash cover is up, the lock screen shows no pattern view.
        assertNull(lock.findViewById(R.id.patternView));

        // A long press on the crash text closes the cover and brings up the pattern. Drawing the
        // stored 0, 1, 2 then finishes the lock screen.
        text.performLongClick();
        assertFalse(cover.isShowing());
        drawPattern(lock, 0, 1, 2);
        assertTrue(lock.isFinishing());
    }

    @Test
    public void fakeCrashButtonLeavesToHome() {
        LockViewActivity lock = coveredAlphaShown();

        // The crash button finishes the lock screen and starts a HOME category intent, through the
        // back-key path that FakeButtonClickListener calls.
        ShadowDialog.getLatestDialog().findViewById(R.id.fake_button).performClick();
        assertTrue(lock.isFinishing());
        assertTrue(shadowOf(app()).getNextStartedActivity().hasCategory("android.intent.category.HOME"));
    }
}
