/*
 * Fans screen-off, screen-on, unlock, volume and close-system-dialog broadcasts out to
 * PlaybackListeners that are held by weak references in one static list. register installs a
 * single instance on the application context. unregister removes it only when the list is empty,
 * and cleared references still count toward that size. The static userPresent flag records whether
 * presence has been reported since the last SCREEN_OFF.
 */
package com.cmcm.orion.picks.impl;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class VastReceiver extends BroadcastReceiver {
    /**
     * Entries whose listener has been collected are skipped in onReceive but are not pruned from
     * the list.
     */
    private static final List<WeakReference<PlaybackListener>> listeners = new ArrayList<>();
    private static VastReceiver instance = null;
    private static boolean userPresent = false;

    public static void register(Context context) {
        // Registering again while an instance exists, or with a null context, does nothing.
        if(context != null && instance == null) {
            instance = new VastReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("android.intent.action.SCREEN_OFF");
            intentFilter.addAction("android.intent.action.USER_PRESENT");
            intentFilter.addAction("android.intent.action.SCREEN_ON");
            intentFilter.addAction("android.media.VOLUME_CHANGED_ACTION");
            intentFilter.addAction("android.intent.action.CLOSE_SYSTEM_DIALOGS");
            context.getApplicationContext().registerReceiver(instance, intentFilter);
        }
    }


    /**
     * Duplicates are allowed: a listener added twice gets every broadcast twice, and each
     * removeListener call drops only one entry.
     */
    public static void addListener(PlaybackListener listener) {
        if(listener != null ) {
            listeners.add(new WeakReference<>(listener));
        }
    }

    public static void unregister(Context context) {
        if(context != null && instance != null && listeners.size() == 0) {
            context.getApplicationContext().unregisterReceiver(instance);
            instance = null;
        }

    }



    public static void removeListener(PlaybackListener listener) {
        // Matches by identity and removes only the first matching entry.
        Iterator<WeakReference<PlaybackListener>> iterator = listeners.iterator();

        while(iterator.hasNext()) {
            WeakReference<PlaybackListener> listenerReference = iterator.next();
            PlaybackListener item = listenerReference.get();
            if(item == listener) {
                iterator.remove();
                break;
            }
        }

    }


    public void onReceive(Context context, Intent intent) {
        Iterator<WeakReference<PlaybackListener>> iterator = listeners.iterator();
        // Read once, so every listener is judged by the state the broadcast arrived in.
        boolean wasPresent = userPresent;

        while(true) {
            WeakReference<PlaybackListener> listenerReference;
            PlaybackListener listener;
            // The nested loops skip null references and collected listeners, and the action is
            // then dispatched to each live listener in turn.
            do {
                do {
                    do {
                        if(!iterator.hasNext()) {
                            return;
                        }

                        listenerReference = iterator.next();
                    } while(listenerReference == null);

                    listener = listenerReference.get();
                } while(listener == null);

                String action = intent.getAction();
                if("android.intent.action.SCREEN_OFF".equals(action)) {
                    // Clearing the flag re-arms the one-time presence report.
                    userPresent = false;
                    listener.onScreenOff();
                } else if("android.intent.action.USER_PRESENT".equals(action)) {
                    // Each listener gets one onUserPresent call between SCREEN_OFF events.
                    if(!wasPresent) {
                        userPresent = true;
                        listener.onUserPresent();
                    }
                } else if("android.media.VOLUME_CHANGED_ACTION".equals(action)) {
                    listener.onVolumeChanged();
                } else if("android.intent.action.CLOSE_SYSTEM_DIALOGS".equals(action)) {
                    listener.onHomeKey(intent);
                } else if("android.intent.action.SCREEN_ON".equals(action) && !wasPresent) {
                    boolean isLocked = true;
                    if(context != null) {
                        KeyguardManager keyguardManager = (KeyguardManager)context.getSystemService(Context.KEYGUARD_SERVICE);
                        if(keyguardManager != null) {
                            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                isLocked = keyguardManager.isKeyguardLocked();
                            }
                        }
                    }

                    if(!isLocked) {
                        userPresent = true;
                        listener.onUserPresent();
                    }
                }
            } while(false);
        }
    }
}
