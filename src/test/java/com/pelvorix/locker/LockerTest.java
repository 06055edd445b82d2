package com.pelvorix.locker;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import com.pelvorix.locker.filetask.RemoteConfig;
import com.pelvorix.locker.service.LockMoniterService;
import com.pelvorix.locker.ui.AppLockerActivity;
import com.pelvorix.locker.ui.LockViewManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

/**
 * Base of the tests. Robolectric keeps static fields from test to test, so the app's process-wide
 * singletons are cleared after each one, as a new process would start without them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class LockerTest {

    @After
    public void clearProcess() throws Exception {
        setStatic(LockPrefs.class, "instance", null);
        setStatic(LockViewManager.class, "instance", null);
        setStatic(LockMoniterService.class, "startIntent", null);
        setStatic(LockMoniterService.class, "lockStates", null);
        setStatic(AppLockerActivity.class, "instance", null);
        setStatic(RemoteConfig.class, "config", new JSONObject());
        Thread.setDefaultUncaughtExceptionHandler(null);
    }

    static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    static AppLockerApplication app() {
        return (AppLockerApplication) RuntimeEnvironment.getApplication();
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
        shadowOf(pm).installPackage(packageInfo);
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = packageName;
        launcher.activityInfo.name = packageName + ".Main";
        launcher.activityInfo.applicationInfo = appInfo;
        shadowOf(pm).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), launcher);
    }

    /** Runs the main looper until the condition holds, as background work finishes. */
    static void idleUntil(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        assertTrue("condition not met in time", condition.call());
    }
}
