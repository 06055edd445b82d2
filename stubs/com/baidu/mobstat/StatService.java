/* Stand-in (stubs/) for the analytics service; the analytics SDK is not rebuilt and sends nothing. */
package com.baidu.mobstat;

import android.content.Context;

public class StatService {

    public static void setAppChannel(String channel) {
    }

    public static void setDebugOn(boolean debug) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    /**
     * The event id and label are dropped here, where the SDK's own onEvent records them as a
     * custom event.
     */
    public static void onEvent(Context context, String eventId, String label) {
    }
}
