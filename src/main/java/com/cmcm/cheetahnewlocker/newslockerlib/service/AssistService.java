/*
 * A started service that puts itself in the foreground with notification id 250 and then runs an
 * AssistWorker on a new thread for each start command. On JELLY_BEAN and later the notification
 * comes from an empty Notification.Builder; on earlier versions a bare Notification is used.
 * Binding returns null.
 */
package com.cmcm.cheetahnewlocker.newslockerlib.service;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

public class AssistService extends Service {

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("lsvc", "AssistService: onDestroy()");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Notification.Builder builder = new Notification.Builder(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {

            // This uses the same id, 250, as LockerService's foreground notification.
            startForeground(250, builder.build());
        } else {
            startForeground(250, new Notification());
        }
        Thread thread = new Thread(new AssistWorker(this));
        thread.start();
        return super.onStartCommand(intent, flags, startId);
    }

}
