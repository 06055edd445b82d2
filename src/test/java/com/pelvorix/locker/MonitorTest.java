/*
 * Drives the monitor service the way the device would: an alarm delivers its start intent, the
 * activity manager reports which app is in front, and screen and boot broadcasts arrive. Each test
 * starts with Alpha locked and a service controller whose instance is what binding returns.
 * fireStartAlarm creates that instance once, then starts it with the intent saved in the next
 * scheduled alarm. front replaces the reported process list and lets looper time pass, after which
 * the test reads which activity the monitor started.
 */
package com.pelvorix.locker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.AlarmManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.ListView;

import com.pelvorix.locker.service.LocalBinder;
import com.pelvorix.locker.service.LockMoniterService;
import com.pelvorix.locker.ui.AppLockerActivity;
import com.pelvorix.locker.ui.KeepAliveActivity;
import com.pelvorix.locker.ui.LockViewActivity;
import com.pelvorix.locker.ui.SettingsFragment;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.Collections;

public class MonitorTest extends LockerTest {
    /**
     * Built in setup but not yet created; binding hands out this instance.
     */
    private ServiceController<LockMoniterService> monitor;
    /**
     * Whether monitor has been created, so that fireStartAlarm runs create only once per
     * controller.
     */
    private boolean created;

    /** Binding reaches the monitor that the test runs. */
    @Override
    public void monitorNotRunning() {
    }

    @Before
    public void alphaLockedWithMonitor() {
        lockAlpha();
        monitor = Robolectric.buildService(LockMoniterService.class);
        // The binder wraps the controller's service, so app code that binds to the monitor talks
        // to the instance the test drives.
        shadowOf(app()).setComponentNameAndServiceForBindService(
                new ComponentName(app(), LockMoniterService.class), new LocalBinder(monitor.get()));
    }

    /** The device fires the monitor's next alarm: the service gets its start intent. */
    private LockMoniterService fireStartAlarm() throws Exception {
        AlarmManager manager = (AlarmManager) app().getSystemService(Context.ALARM_SERVICE);
        // An alarm must already be scheduled; in these tests it comes from the main screen's
        // setup, scheduleStart, the boot broadcast or a restart.
        ScheduledAlarm alarm = shadowOf(manager).getNextScheduledAlarm();
        Intent start = shadowOf(alarm.operation).getSavedIntent();
        assertEquals("com.pelvorix.intent.action.start_lock_service", start.getAction());
        if (!created) {
            monitor.create();
            created = true;
        }
        // Start id 1 with no flags, matching the first onStartCommand a started service gets.
        return monitor.withIntent(start).startCommand(0, 1).get();
    }

    /** The device shows this app in front. */
    private static void front(String packageName) {
        RunningAppProcessInfo process = new RunningAppProcessInfo(packageName, 1000, new String[] {packageName});
        process.importance = RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        process.processState = 2;
        ActivityManager manager = (ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE);
        // The list holds only this process, so it is the only candidate for the app in front.
        shadowOf(manager).setProcesses(Collections.singletonList(process));
        // Advancing the looper's clock runs the monitor's timed checks, which read this list.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    private static File stateFile() {
        return new File(StoragePaths.storageDir, "applock.stat");
    }

    @Test
    public void lockedAppInFrontShowsTheLockWhichUnlocksItUntilScreenOff() throws Exception {
        // Setting up the main screen schedules the start alarm that fireStartAlarm reads; the
        // activity it started is drained next.
        Robolectric.buildActivity(AppLockerActivity.class).setup();
        shadowOf(app()).getNextStartedActivity();
        fireStartAlarm();

        front("com.example.alpha");
        // Passing the lock unlocks Alpha and saves that state in the state file.
        drawPattern(openLockView(), 0, 1, 2);
        assertTrue(stateFile().exists());
        // With the default auto-lock type, leaving Alpha and coming back does not lock it again,
        // so no activity is started.
        front("com.example.alpha");
        front("com.example.launcher");
        front("com.example.alpha");
        assertNull(shadowOf(app()).getNextStartedActivity());

        // Screen off ends the unlock: the state file is removed and polling stops, so showing
        // Alpha starts nothing until the screen is on.
        app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        front("com.example.alpha");
        assertNull("polling stops", shadowOf(app()).getNextStartedActivity());
        assertFalse(stateFile().exists());
        app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        front("com.example.alpha");
        // After screen on, polling resumes and the lock is started for Alpha, which is named in
        // the extra.
        assertEquals("com.example.alpha",
                shadowOf(app()).getNextStartedActivity().getStringExtra("action.extra_package_name"));
    }

    @Test
    public void autoLockOnExitRelocksWhenTheUserLeavesTheApp() throws Exception {
        // Type 1 is the one the settings list shows as After leaving the app.
        LockPrefs.getInstance().setAutoLockType(1);
        LockMoniterService.scheduleStart(app());
        fireStartAlarm();

        front("com.example.alpha");
        drawPattern(openLockView(), 0, 1, 2);
        // While Alpha stays in front it stays unlocked, and with this type nothing is written to
        // the state file.
        front("com.example.alpha");
        assertNull(shadowOf(app()).getNextStartedActivity());
        assertFalse(stateFile().exists());

        // Going to another app and back starts the lock again.
        front("com.example.launcher");
        front("com.example.alpha");
        assertEquals(LockViewActivity.class.getName(),
                shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void monitorStopsItselfWithNothingToGuard() throws Exception {
        // With no locked app, the started service stops itself and reports not running.
        LockPrefs.getInstance().setAppsLocked(false, "com.example.alpha");
        LockMoniterService.scheduleStart(app());
        assertTrue(shadowOf(fireStartAlarm()).isStoppedBySelf());
        assertFalse(LockMoniterService.isRunning());

        LockPrefs.getInstance().setAppsLocked(true, "com.example.alpha");
        // With apps locked but the lock disabled, the service also stops itself.
        LockPrefs.getInstance().setLockDisabled(true);
        LockMoniterService.scheduleStart(app());
        assertTrue(shadowOf(fireStartAlarm()).isStoppedBySelf());
    }

    @Test
    public void bootArmsTheMonitorAndRestartTakesTheNewAppList() throws Exception {
        installApp("com.example.beta", "Beta");
        // The boot broadcast arms the start alarm, and idling lets the receiver run.
        app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        LockMoniterService service = fireStartAlarm();

        LockPrefs.getInstance().setAppsLocked(true, "com.example.beta");
        // A restart after the app list changed arrives as a started-service intent with its own
        // action.
        LockMoniterService.requestRestart(app());
        Intent restart = shadowOf(app()).getNextStartedService();
        assertEquals("com.pelvorix.intent.action.restart_lock_service", restart.getAction());
        // Start id 2 marks the service's second start; the running instance stops itself on it.
        monitor.withIntent(restart).startCommand(0, 2);
        assertTrue(shadowOf(service).isStoppedBySelf());
        monitor.destroy();

        // A fresh controller and binder take over from the stopped service, and created is reset
        // so the new one is created again. The restart has scheduled the alarm that fireStartAlarm
        // reads next.
        monitor = Robolectric.buildService(LockMoniterService.class);
        created = false;
        shadowOf(app()).setComponentNameAndServiceForBindService(
                new ComponentName(app(), LockMoniterService.class), new LocalBinder(monitor.get()));
        fireStartAlarm();
        // The new instance reads the saved list, so Beta is now guarded.
        front("com.example.beta");
        assertEquals("com.example.beta",
                shadowOf(app()).getNextStartedActivity().getStringExtra("action.extra_package_name"));
    }

    @Test
    public void crashIsStoredKeepsTheStartAlarmOffAndTheMainScreenClearsIt() throws Exception {
        // An uncaught exception on a new thread goes to the default handler, which stores its text
        // in the crash info.
        Thread thread = new Thread(() -> {
            throw new IllegalStateException("monitor broke");
        });
        thread.start();
        thread.join();
        assertTrue(LockPrefs.getInstance().getCrashInfo().contains("monitor broke"));

        Intent start = new Intent(app(), LockMoniterService.class).setAction("com.pelvorix.intent.action.start_lock_service");
        // While crash info is stored, the start intent schedules no alarm.
        monitor.withIntent(start).create().startCommand(0, 1);
        AlarmManager manager = (AlarmManager) app().getSystemService(Context.ALARM_SERVICE);
        assertTrue(shadowOf(manager).getScheduledAlarms().isEmpty());

        // Opening the main screen clears the stored crash.
        Robolectric.buildActivity(AppLockerActivity.class).setup();
        assertNull(LockPrefs.getInstance().getCrashInfo());
    }

    @Test
    public void choosingTheAutoLockTypeSavesItAndRelocksApps() throws Exception {
        AppLockerActivity main = Robolectric.buildActivity(AppLockerActivity.class).setup().get();
        shadowOf(app()).getNextStartedActivity();
        fireStartAlarm();
        front("com.example.alpha");
        drawPattern(openLockView(), 0, 1, 2);

        SettingsFragment settings = showSettings(main);
        // Clicking the preference opens a dialog whose content container holds the list of types
        // as its first child.
        settings.onPreferenceClick(settings.findPreference("pref_key_auto_lock_type"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView choices = (ListView) ((ViewGroup) dialog.findViewById(R.id.content_container_common_dialog)).getChildAt(0);
        // Item 1 is clicked through the adapter's own view, as a tap would be.
        choices.performItemClick(choices.getAdapter().getView(1, null, choices), 1, 0);

        assertEquals(1, LockPrefs.getInstance().getAutoLockType());
        assertEquals("After leaving the app", String.valueOf(settings.findPreference("pref_key_auto_lock_type").getSummary()));
        assertFalse(dialog.isShowing());
        // Alpha was unlocked before, but the new type locks it again on its next check in front.
        front("com.example.alpha");
        assertEquals(LockViewActivity.class.getName(),
                shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void onDevicesThatNeedItScreenOffKeepsTheProcessAliveUntilScreenOn() throws Exception {
        // The brand is set before the monitor starts; with this brand, screen off starts the
        // keep-alive screen.
        ShadowBuild.setBrand("Meizu");
        LockMoniterService.scheduleStart(app());
        fireStartAlarm();
        app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        Intent keepAlive = shadowOf(app()).getNextStartedActivity();
        assertEquals(KeepAliveActivity.class.getName(), keepAlive.getComponent().getClassName());

        // The keep-alive screen stays open while the screen is off and finishes itself on screen
        // on.
        KeepAliveActivity activity = Robolectric.buildActivity(KeepAliveActivity.class, keepAlive).setup().get();
        assertFalse(activity.isFinishing());
        app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
