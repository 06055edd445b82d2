/*
 * Checks that turning the whole lock off or on, from the settings checkbox or from the home-screen
 * widget, takes effect only after the lock screen is passed. Passing it updates the stored flag,
 * the monitor service and the widget icon together. Each test starts with a pattern set and one
 * widget placed, then asks for the change, opens the lock screen the app started and draws the
 * pattern. Backing out of the lock is checked to drop the pending request, so a later unlock does
 * not apply it.
 */
package com.pelvorix.locker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.pelvorix.locker.service.LockMoniterService;
import com.pelvorix.locker.ui.AppLockerActivity;
import com.pelvorix.locker.ui.LockViewActivity;
import com.pelvorix.locker.ui.LockViewManager;
import com.pelvorix.locker.ui.SettingsFragment;
import com.pelvorix.locker.widget.WidgetLockToggleProvider;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

/**
 * The shadow below is installed for every test in this class so that widget updates reach the
 * placed widget.
 */
@Config(shadows = LockSwitchTest.WidgetHost.class)
public class LockSwitchTest extends LockerTest {

    /** The device's widget host, which applies an update for a provider to each of its widgets. */
    @Implements(AppWidgetManager.class)
    public static class WidgetHost extends ShadowAppWidgetManager {
        /**
         * Robolectric's widget manager keeps views per widget id. Routing the provider-wide update
         * to every id of that provider makes getViewFor show what the provider last sent.
         */
        @Implementation
        protected void updateAppWidget(ComponentName provider, RemoteViews views) {
            updateAppWidget(getAppWidgetIds(provider), views);
        }
    }

    /**
     * Id of the widget placed in setup, read back by widgetIcon.
     */
    private int widget;

    @Before
    public void lockSetWithWidget() {
        LockPrefs.getInstance().setPattern("\0\1\2");
        // Places one widget of the app's toggle provider, so provider updates made later have a
        // widget to land on.
        widget = shadowOf(AppWidgetManager.getInstance(app()))
                .createWidget(WidgetLockToggleProvider.class, R.layout.widget_layout);
    }

    private int widgetIcon() {
        ImageView icon = (ImageView) shadowOf(AppWidgetManager.getInstance(app())).getViewFor(widget)
                .findViewById(R.id.imageView);
        // The shadow drawable records the resource it was loaded from, which the tests compare
        // with the lock and unlock icons.
        return shadowOf(icon.getDrawable()).getCreatedFromResId();
    }

    private static String nextServiceAction() {
        // Takes the oldest service intent the app started off Robolectric's queue, so a second
        // call gives the next one.
        return shadowOf(app()).getNextStartedService().getAction();
    }

    private static CheckBoxPreference openDisableSetting() {
        AppLockerActivity main = Robolectric.buildActivity(AppLockerActivity.class).setup().get();
        // Takes any activity the main screen started during setup off the queue, so the next one
        // read is the lock screen's.
        shadowOf(app()).getNextStartedActivity();
        SettingsFragment settings = showSettings(main);
        return (CheckBoxPreference) settings.findPreference("pref_key_lock_disable");
    }

    @Test
    public void disableAndEnableFromSettingsOnceTheLockIsPassed() {
        CheckBoxPreference disable = openDisableSetting();
        // The listener refuses the change by returning false, so the checkbox stays unchanged
        // until the lock is passed; the lock screen is started instead, with its own message.
        assertFalse(disable.getOnPreferenceChangeListener().onPreferenceChange(disable, true));
        LockViewActivity lock = openLockView();
        assertEquals("Disable the lock", ((TextView) lock.findViewById(R.id.lock_tv_message)).getText().toString());
        drawPattern(lock, 0, 1, 2);

        // Passing the lock applies the request: the box is checked, the flag is stored, a stop
        // intent goes to the monitor and the widget shows its unlock icon.
        assertTrue(disable.isChecked());
        assertTrue(LockPrefs.getInstance().isLockDisabled());
        assertEquals("com.pelvorix.intent.action.stop_lock_service", nextServiceAction());
        assertFalse(LockMoniterService.isRunning());
        assertEquals(R.drawable.widget_unlock, widgetIcon());

        // Turning it back on also goes through the lock; afterwards the monitor runs again and the
        // widget shows the lock icon.
        disable.getOnPreferenceChangeListener().onPreferenceChange(disable, false);
        drawPattern(openLockView(), 0, 1, 2);
        assertFalse(disable.isChecked());
        assertFalse(LockPrefs.getInstance().isLockDisabled());
        assertTrue(LockMoniterService.isRunning());
        assertEquals(R.drawable.widget_lock, widgetIcon());
    }

    @Test
    public void backingOutOfTheLockChangesNothing() {
        CheckBoxPreference disable = openDisableSetting();
        disable.getOnPreferenceChangeListener().onPreferenceChange(disable, true);
        ActivityController<LockViewActivity> lock = lockViewController();
        // Back on the lock screen finishes it without passing; destroy ends its lifecycle before
        // the next lock is opened.
        lock.get().onKeyDown(KeyEvent.KEYCODE_BACK, null);
        assertTrue(lock.get().isFinishing());
        lock.destroy();

        // A later lock for the app's own package, once passed, must not apply the dropped disable
        // request.
        LockViewManager.getInstance().startLockPackage(app().getPackageName());
        drawPattern(openLockView(), 0, 1, 2);
        assertFalse(disable.isChecked());
        assertFalse(LockPrefs.getInstance().isLockDisabled());
    }

    @Test
    public void widgetTapTogglesTheLockOnceItIsPassed() throws Exception {
        assertEquals(R.drawable.widget_lock, widgetIcon());
        // The widget's tap sends this pending intent; idling the main looper delivers it, and its
        // handling starts the lock screen.
        WidgetLockToggleProvider.getToggleIntent(app()).send();
        shadowOf(Looper.getMainLooper()).idle();
        drawPattern(openLockView(), 0, 1, 2);
        assertTrue(LockPrefs.getInstance().isLockDisabled());
        assertEquals("com.pelvorix.intent.action.stop_lock_service", nextServiceAction());
        assertEquals(R.drawable.widget_unlock, widgetIcon());

        // A second tap while the lock is disabled turns it back on through the same lock.
        WidgetLockToggleProvider.getToggleIntent(app()).send();
        shadowOf(Looper.getMainLooper()).idle();
        drawPattern(openLockView(), 0, 1, 2);
        assertFalse(LockPrefs.getInstance().isLockDisabled());
        assertTrue(LockMoniterService.isRunning());
        assertEquals(R.drawable.widget_lock, widgetIcon());
    }
}
