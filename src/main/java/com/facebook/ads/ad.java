/*
 * Cache callback that marks ab as loaded and replaces its ad list with new NativeAd objects built
 * from the data. It resets the read cursor f to 0, then notifies ab's listener g.
 */
package com.facebook.ads;

import com.facebook.ads.internal.adapters.as;
import com.facebook.ads.internal.c.a;

import java.util.List;

class ad implements a {

    final ac b;
    final List a;

    ad(ac listener, List dataAds) {
        this.b = listener;
        this.a = dataAds;
    }

    @Override
    public void a() {
        b.b.j = true;
        b.b.e.clear();
        b.b.f = 0;
        for (as data : (List<as>) a) {
            b.b.e.add(new NativeAd(b.b.b, data, null));
        }

        if (b.b.g != null) {
            b.b.g.a();
        }
    }
}
