/*
 * Opens the locker activity when the screen turns off, provided the stored locker state is enabled
 * and the last stack-change broadcast has not blocked it. The state is read from multi-process
 * SharedPreferences and counts as enabled when no value is stored. lockerAllowed belongs to this
 * receiver instance, so it only reflects broadcasts delivered to that same registered instance.
 */
package com.cmcm.cheetahnewlocker.newslockerlib.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.cmcm.android.cheetahnewslocker.cardviewnews.CardNewsManager;
import com.cmcm.cheetahnewlocker.newslockerlib.LockerConfig;
import com.cmcm.cheetahnewlocker.newslockerlib.LockerPrefs;
import com.cmcm.cheetahnewlocker.newslockerlib.ui.NewsLockerActivity;

public class ScreenEventReceiver extends BroadcastReceiver {

    /**
     * This starts as true so that the locker can appear before any stack-change broadcast has
     * arrived.
     */
    private boolean lockerAllowed = true;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }

        String action = intent.getAction();
        Log.i(getClass().getSimpleName(), "onReceive()    >>" + action);
        if (Intent.ACTION_SCREEN_OFF.equals(action)) {
            SharedPreferences prefs = context.getSharedPreferences(
                    LockerConfig.PREFS_NAME, Context.MODE_MULTI_PROCESS);
            int lockerState = prefs.getInt(LockerConfig.KEY_LOCKER_STATE, LockerPrefs.STATE_ENABLED);
            if (lockerState == LockerPrefs.STATE_ENABLED && lockerAllowed) {

                Intent intentLocker = new Intent(context, NewsLockerActivity.class);
                intentLocker.putExtra(LockerConfig.EXTRA_FROM_SCREEN_OFF, true);
                // FLAG_ACTIVITY_NEW_TASK is needed because the receiver's context is not an
                // Activity.
                intentLocker.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intentLocker);

				/* 统计 */
                CardNewsManager.getInstance().trackEvent(10);
            }
        } else if ("com.cmcm.cheetahnews.action.LOCK_LIST_STACK_CHANGED".equals(action)) {
            String actName = intent.getStringExtra("act_status");
            // The result is true only when act_status is "onDestroy". "onCreate" gives false, and
            // any other value, including null, also gives false because it is not "onDestroy".
            lockerAllowed = !("onCreate".equals(actName) ||
                    !"onDestroy".equals(actName));
        }

    }
}
