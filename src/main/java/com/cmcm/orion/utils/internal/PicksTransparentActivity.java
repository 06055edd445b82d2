/*
 * Starts an activity that keeps a UserPresentReceiver registered for USER_PRESENT broadcasts for
 * as long as it lives; onDestroy unregisters it through releaseReceiver.
 */
package com.cmcm.orion.utils.internal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

public class PicksTransparentActivity extends Activity {
    UserPresentReceiver receiver = null;

    public static void launch(Context context) {
        Intent intent = new Intent(context, PicksTransparentActivity.class);
        // Only a non-Activity context needs FLAG_ACTIVITY_NEW_TASK to start an activity.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Clearing the field makes a second call do nothing; the context passed must be the one the
     * receiver was registered on, which is the activity itself.
     */
    static void releaseReceiver(PicksTransparentActivity activity, Context context) {
        if (activity.receiver != null) {
            context.unregisterReceiver(activity.receiver);
            activity.receiver = null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The null check keeps the receiver from being registered twice on the same instance.
        if (this.receiver == null) {
            this.receiver = new UserPresentReceiver(this);
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.intent.action.USER_PRESENT");
            registerReceiver(this.receiver, filter);
        }
    }

    @Override
    protected void onDestroy() {
        releaseReceiver(this, this);
        super.onDestroy();
    }
}
