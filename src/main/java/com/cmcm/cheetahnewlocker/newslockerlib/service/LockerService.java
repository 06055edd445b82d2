/*
 * A long-running service that registers one ScreenEventReceiver for screen-off and for the locker
 * stack-change broadcast, and keeps itself in the foreground. It is sticky, and onDestroy starts
 * it again while LockerPrefs reports the locker as enabled, so the service only stays stopped once
 * the state has been disabled.
 */
package com.cmcm.cheetahnewlocker.newslockerlib.service;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;
import android.os.Process;
import android.support.annotation.Nullable;

import com.cmcm.cheetahnewlocker.newslockerlib.LockerPrefs;
import com.cmcm.cheetahnewlocker.newslockerlib.receiver.ScreenEventReceiver;

public class LockerService extends Service {

    private final int processId = Process.myPid();
    private ScreenEventReceiver screenReceiver;

    public void startForegroundNotification() {
        // On JELLY_BEAN_MR2 and later the service goes foreground with an empty builder
        // notification and then starts AssistService. From ECLAIR up to MR2 a bare Notification is
        // used, and AssistService is not started.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {


            Notification.Builder builder = new Notification.Builder(this);

            startForeground(250, builder.build());

            Intent assistIntent = new Intent(this, AssistService.class);
            startService(assistIntent);

        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
            startForeground(250, new Notification());
        }

    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        screenReceiver = new ScreenEventReceiver();
        // The same receiver instance is registered for both filters, so the lockerAllowed flag set
        // by a stack-change broadcast is the one checked on screen-off.
        registerReceiver(screenReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
        registerReceiver(screenReceiver, new IntentFilter("com.cmcm.cheetahnews.action.LOCK_LIST_STACK_CHANGED"));
        startForegroundNotification();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after its process is killed.
        return Service.START_STICKY;
    }

    @Override
    public void onDestroy() {
        // A single unregisterReceiver call removes both of the registrations made in onCreate.
        unregisterReceiver(screenReceiver);
        LockerPrefs prefs = LockerPrefs.getInstance();
        boolean isEnable = prefs.getState() == LockerPrefs.STATE_ENABLED;
        // While the locker is enabled the service restarts itself, so it has to be disabled in
        // LockerPrefs before it can stay stopped.
        if (isEnable) {
            Intent intent = new Intent(this, LockerService.class);
            startService(intent);
        }

        super.onDestroy();
    }

}
