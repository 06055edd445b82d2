/*
 * Runs one native ad request on a background thread one second after start, using
 * AdInitializer.nativePid.
 */
package com.pelvorix.locker;

import android.content.Context;

import com.duapps.ad.l;

final class DelayedAdLoader extends Thread {
    final Context context;

    DelayedAdLoader(final Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        try {
            // An interrupted sleep is ignored and the request goes ahead early.
            Thread.sleep(1000L);
        } catch (Exception e) {
        }

        final l manager = new l(this.context, AdInitializer.nativePid, 2);
        manager.a();
    }
}
