/*
 * Application entry point that exposes itself as a static singleton and runs the app-wide startup
 * chain: toast, remote config, crash handler, ads, then a launch event.
 */
package com.pelvorix.locker;

import android.content.Context;
import android.support.multidex.MultiDexApplication;

import com.android.apps.pros.j;
import com.pelvorix.locker.filetask.RemoteConfig;
import com.pelvorix.locker.support.CrashHandler;
import com.pelvorix.locker.support.EventTracker;
import com.pelvorix.locker.support.ToastUtil;

public class AppLockerApplication extends MultiDexApplication {
    private static AppLockerApplication instance = null;

    public static AppLockerApplication getInstance() {
        return instance;
    }

    @Override
    protected void attachBaseContext(final Context base) {
        super.attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // When j.b reports true, startup stops here and getInstance keeps returning null.
        if (j.b(this)) {
            return;
        }
        // Set before the init calls, so any of them that reach getInstance get this object.
        instance = this;
        ToastUtil.createToast();
        RemoteConfig.init();
        CrashHandler crashHandler = CrashHandler.getInstance();
        crashHandler.install(this);
        AdInitializer.initAds(this);
        EventTracker.getInstance().track("activite_class_1");
    }
}
