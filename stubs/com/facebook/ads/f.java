/*
 * Stand-in (stubs/) for the banner ad SDK's banner view; the ad SDK is not rebuilt. The view
 * shows no ad: a load reports "no fill" to the app's listener.
 */
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class f extends View implements a_2 {
    private d listener;

    /**
     * The placement id and the size are ignored, so a load depends on neither of them.
     */
    public f(Context context, String placementId, AdSize size) {
        super(context);
    }

    public void setAdListener(d listener) {
        this.listener = listener;
    }

    /** Loads an ad; the answer comes later on the main thread, as from a network. */
    public void a() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.a(f.this, new c("No fill"));
                }
            }
        });
    }

    /** Destroys the banner: no more reports reach the listener. */
    public void b() {
        listener = null;
    }
}
