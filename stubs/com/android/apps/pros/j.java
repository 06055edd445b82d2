/*
 * Stand-in (stubs/) for the ad SDK's start-up class; the SDK is not rebuilt. It runs no ad
 * process of its own and reports its start as done at once.
 */
package com.android.apps.pros;

import android.content.Context;

public class j {

    /** Takes the start listener, which is told at once that the (empty) SDK is ready. */
    public static void a(k listener) {
        listener.a(0);
    }

    /** Whether the process is the SDK's own rather than the app's: never, here. */
    public static boolean b(Context context) {
        return false;
    }
}
