/*
 * A NotificationListenerService whose post and removal callbacks only forward to the superclass,
 * taking no action of its own.
 */
package com.cmcm.cheetahnewlocker.newslockerlib.service;

import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

public class NotificationService extends NotificationListenerService {

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        super.onNotificationPosted(sbn);
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        super.onNotificationRemoved(sbn);
    }
}
