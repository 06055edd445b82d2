/*
 * Receives the outcome of a multi-ad request made by ab. An error forwards error.b() to ab's
 * listener g, if one is set. A success queues the flagged media for each item in the media cache,
 * then registers ad with that cache, passing it the whole data list.
 */
package com.facebook.ads;

import android.text.TextUtils;

import com.facebook.ads.internal.adapters.as;

import java.util.EnumSet;
import java.util.List;

class ac implements com.facebook.ads.internal.ac {

    final ab b;
    final EnumSet a;

    ac(ab manager, EnumSet mediaCacheFlags) {
        this.b = manager;
        this.a = mediaCacheFlags;
    }

    @Override
    public void a(com.facebook.ads.internal.u error) {
        if (b.g != null) {
            b.g.a(error.b());
        }
    }

    @Override
    public void a(List<as> list) {
        com.facebook.ads.internal.c.b mediaCache = new com.facebook.ads.internal.c.b(b.b);

        // Each flag is checked per item, so with only NONE in the set nothing is queued, yet ad is
        // still registered.
        for (as data : list) {
            if (a.contains(NativeAd.MediaCacheFlag.ICON) && data.k() != null) {
                mediaCache.a(data.k().a());
            }
            if (a.contains(NativeAd.MediaCacheFlag.IMAGE) && data.l() != null) {
                mediaCache.a(data.l().a());
            }
            if (a.contains(NativeAd.MediaCacheFlag.VIDEO) && !TextUtils.isEmpty(data.q())) {
                mediaCache.b(data.q());
            }
        }

        mediaCache.a(new ad(this, list));
    }
}
