/*
 * Handles load events for one NativeAd. It logs the load time and queues the flagged icon, image
 * (including child ads' images) and video media in the ad's cache g. It then registers q to finish
 * the load. Errors and b() go to listener h, a() goes to field j, and c() always throws.
 */
package com.facebook.ads;

import android.text.TextUtils;

import com.facebook.ads.internal.adapters.as;
import com.facebook.ads.internal.server.AdPlacementType;

import java.util.EnumSet;

/**
 * Listener for internal actions taken by {@link NativeAd}.
 */
class p extends com.facebook.ads.internal.t {

    final NativeAd b_3;
    final EnumSet a;

    p(NativeAd nativeAd, EnumSet mediaCacheFlags) {
        this.b_3 = nativeAd;
        this.a = mediaCacheFlags;
    }

    @Override
    public void a() {
        if (b_3.j != null) {
            b_3.j.c();
        }
    }

    @Override
    public void a(final as dataAd) {
        // Elapsed time is now minus the ad's A field; for example, A at 1000 ms and now at 1350 ms
        // logs 350.
        com.facebook.ads.internal.util.p.a(com.facebook.ads.internal.util.c.a(
                com.facebook.ads.internal.util.c.b.LOADING_AD, AdPlacementType.NATIVE,
                System.currentTimeMillis() - b_3.A, null));

        // A null dataAd skips caching and q entirely, so h's success callback is never reached
        // from this path.
        if (dataAd != null) {
            if (a.contains(NativeAd.MediaCacheFlag.ICON) && dataAd.k() != null) {
                b_3.g.a(dataAd.k().a());
            }
            if (a.contains(NativeAd.MediaCacheFlag.IMAGE)) {
                if (dataAd.l() != null) {
                    b_3.g.a(dataAd.l().a());
                }

                if (dataAd.u() != null) {
                    for (NativeAd n : dataAd.u()) {
                        if (n.e() != null) {
                            b_3.g.a(n.e().a());
                        }
                    }
                }
            }

            if (a.contains(NativeAd.MediaCacheFlag.VIDEO) && !TextUtils.isEmpty(dataAd.q())) {
                b_3.g.b(dataAd.q());
            }

            b_3.g.a(new q(this, dataAd));
            // Child ads receive the parent's listener h here, right after q is registered; q's own
            // callback may run later.
            if (b_3.h != null && dataAd.u() != null) {
                for (NativeAd n : dataAd.u()) {
                    n.a(b_3.h);
                }
            }
        }
    }

    @Override
    public void a(com.facebook.ads.internal.u error) {
        if (b_3.h != null) {
            b_3.h.a(b_3, error.b());
        }
    }

    @Override
    public void b() {
        if (b_3.h  != null) {
            b_3.h.b(b_3);
        }
    }

    @Override
    public void c() {
        // Reaching c() on this listener always ends in an exception.
        throw new IllegalStateException("Native ads manager their own impressions.");
    }
}
