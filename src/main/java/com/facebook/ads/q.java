/*
 * Cache callback for p. It stores the ad data in NativeAd's field l and runs w() then x(). Only
 * after both does it notify listener h.
 */
package com.facebook.ads;

import com.facebook.ads.internal.adapters.as;
import com.facebook.ads.internal.c.a;

class q implements a {

    final p b;
    final as a;

    q(p loadCallback, as adData) {
        this.b = loadCallback;
        this.a = adData;
    }

    @Override
    public void a() {
        b.b_3.l = a;

        b.b_3.w();
        b.b_3.x();

        if (b.b_3.h != null) {
            b.b_3.h.a(b.b_3);
        }
    }
}
