/*
 * Implements the three callback methods of com.facebook.ads.d for LockViewActivity; every body is
 * empty, so no callback changes any state.
 */
package com.pelvorix.locker.ui;

import com.facebook.ads.a_2;

class AdListenerImpl implements com.facebook.ads.d {
    final LockViewActivity activity;

    AdListenerImpl(LockViewActivity lockViewActivity) {
        activity = lockViewActivity;
    }

    @Override
    public void a(a_2 bannerAd) {
    }

    @Override
    public void a(a_2 bannerAd, com.facebook.ads.c adError) {
    }

    @Override
    public void b(a_2 bannerAd) {
    }
}
