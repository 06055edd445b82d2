package com.cmcm.newssdk.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The activity holds the registered instance and unregisters it in onDestroy. onReceive does
 * nothing.
 */
public class NewsSdkAltasActivity$UpdateCommentCountReciver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
