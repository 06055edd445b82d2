/*
 * Shared base for the app's Robolectric tests: it resets the app's process-wide state after each
 * test and gives the tests helpers that act as the device or the user. The helpers install apps,
 * take away usage access, open the lock screen the app started last, and drive it by touch or by
 * the number pad. Each helper idles the main looper so that posted work has run before the test
 * checks anything. openLockView and lockViewController read the next started activity, so a test
 * must first drain any activity intent that came before the lock screen.
 */
package com.pelvorix.locker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvorix.locker.filetask.RemoteConfig;
import com.pelvorix.locker.service.LockMoniterService;
import com.pelvorix.locker.ui.AppLockerActivity;
import com.pelvorix.locker.ui.LockViewActivity;
import com.pelvorix.locker.ui.LockViewManager;
import com.pelvorix.locker.ui.SettingsFragment;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;

/**
 * Base of the tests. Robolectric keeps static fields and the storage folder from test to test, so
 * the app's process-wide singletons and its state file are cleared after each one, as a new device
 * would start without them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class LockerTest {

    /**
     * The monitor service is not running, so binding to it connects nothing. Tests that run the
     * monitor override this.
     */
    @Before
    public void monitorNotRunning() {
        // Declaring the monitor unbindable makes bindService report failure for it instead of
        // handing the app a connection.
        shadowOf(app()).declareComponentUnbindable(new ComponentName(app(), LockMoniterService.class));
    }

    @After
    public void clearProcess() throws Exception {
        // The fields named here must exist under these exact names; otherwise getDeclaredField
        // throws NoSuchFieldException and the test fails in teardown.
        setStatic(LockPrefs.class, "instance", null);
        setStatic(LockViewManager.class, "instance", null);
        setStatic(LockMoniterService.class, "startIntent", null);
        setStatic(LockMoniterService.class, "lockStates", null);
        setStatic(AppLockerActivity.class, "instance", null);
        // The config is reset to an empty object rather than null, so RemoteConfig reads in the
        // next test find no values.
        setStatic(RemoteConfig.class, "config", new JSONObject());
        // Drops any default uncaught-exception handler set during the test, such as the one that
        // stores crash info, so it cannot catch another test's threads.
        Thread.setDefaultUncaughtExceptionHandler(null);
        // The state file lives in the storage folder that Robolectric keeps between tests, so it
        // is removed by name.
        new File(StoragePaths.storageDir, "applock.stat").delete();
    }

    /**
     * setAccessible lets this reach private statics, and a null target is what Field.set takes for
     * a static field.
     */
    static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    static AppLockerApplication app() {
        return (AppLockerApplication) RuntimeEnvironment.getApplication();
    }

    /** Shows the settings screen on the main screen, as its menu entry does. */
    static SettingsFragment showSettings(AppLockerActivity main) {
        // Index 2 picks the settings screen. The fragment change is posted, so the looper is idled
        // before the container is read.
        main.showFragment(2);
        shadowOf(Looper.getMainLooper()).idle();
        return (SettingsFragment) main.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** The text of a text view on the screen. */
    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** A pattern is set and the app Alpha is locked. */
    static void lockAlpha() {
        installApp("com.example.alpha", "Alpha");
        LockPrefs.getInstance().setPattern("\0\1\2");
        // The pattern is set as well, so that drawPattern can pass any lock screen this opens.
        LockPrefs.getInstance().setAppsLocked(true, "com.example.alpha");
    }

    /** Installs an app with a launcher activity in the device's package manager. */
    static void installApp(String packageName, String label) {
        PackageManager pm = app().getPackageManager();
        ApplicationInfo appInfo = new ApplicationInfo();
        appInfo.packageName = packageName;
        appInfo.nonLocalizedLabel = label;
        PackageInfo packageInfo = new PackageInfo();
        packageInfo.packageName = packageName;
        packageInfo.applicationInfo = appInfo;
        // Registers the package so it can be found by name, then adds a launcher activity so that
        // queries for launchable apps list it.
        shadowOf(pm).installPackage(packageInfo);
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = packageName;
        launcher.activityInfo.name = packageName + ".Main";
        launcher.activityInfo.applicationInfo = appInfo;
        shadowOf(pm).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), launcher);
    }

    /** The device's default grants usage access; this takes it away. */
    static void denyUsageAccess() {
        AppOpsManager appOps = (AppOpsManager) app().getSystemService(Context.APP_OPS_SERVICE);
        // MODE_IGNORED for this app's uid and package makes the usage-stats check find access not
        // granted.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, app().getApplicationInfo().uid,
                app().getPackageName(), AppOpsManager.MODE_IGNORED);
    }

    /** Opens the lock screen that the app started last. */
    static LockViewActivity openLockView() {
        return lockViewController().get();
    }

    static ActivityController<LockViewActivity> lockViewController() {
        // Fails at once if the last started activity is not the lock screen, which also catches a
        // test that forgot to drain an earlier intent.
        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertEquals(LockViewActivity.class.getName(), intent.getComponent().getClassName());
        // setup runs create, start, resume and visible, so the pattern view is laid out and has a
        // size.
        return Robolectric.buildActivity(LockViewActivity.class, intent).setup();
    }

    /** Draws the cells (row * 3 + column) on the lock screen's pattern view by touch. */
    static void drawPattern(Activity activity, int... cells) {
        // The first idle lets layout finish, since cell positions come from the view's measured
        // size.
        shadowOf(Looper.getMainLooper()).idle();
        View view = activity.findViewById(R.id.patternView);
        float width = view.getWidth() / 3f;
        float height = view.getHeight() / 3f;
        long time = SystemClock.uptimeMillis();
        // Runs one step more than there are cells, and the extra step repeats the last cell as
        // ACTION_UP. For cells 0, 1, 2 that sends DOWN at 0, MOVE at 1, MOVE at 2 and UP at 2. At
        // least one cell is needed: with none the index is -1 and the array read throws.
        for (int i = 0; i <= cells.length; i++) {
            int cell = cells[Math.min(i, cells.length - 1)];
            int action = i == 0 ? MotionEvent.ACTION_DOWN
                    : i == cells.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // Each touch lands on a cell's center. For example, cell 5 is column 2, row 1, so x is
            // 2.5 cell widths and y is 1.5 cell heights.
            view.dispatchTouchEvent(MotionEvent.obtain(time, time, action,
                    (cell % 3 + 0.5f) * width, (cell / 3 + 0.5f) * height, 0));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types the keys (digits, 'D' delete, 'K' OK) on the lock screen's number pad. */
    static void typeKeys(Activity activity, String keys) {
        // The pad is the first child of the lock view, and each key on it is found by its tag.
        ViewGroup pad = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.lock_lockview)).getChildAt(0);
        for (char key : keys.toCharArray()) {
            // The char is boxed to a Character, so the key views must carry Character tags for
            // findViewWithTag's equals match to find them.
            pad.findViewWithTag(key).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Runs the main looper until the condition holds, as background work finishes. */
    static void idleUntil(Callable<Boolean> condition) throws Exception {
        // Up to 500 rounds with a 10 ms sleep each, about 5 s of wall time plus idling, give
        // background threads time to post their results.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        // A final check, so that a timeout fails with this message rather than returning silently.
        assertTrue("condition not met in time", condition.call());
    }
}
