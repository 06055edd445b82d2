package com.facebook.ads;

import android.content.Context;
import android.support.annotation.NonNull;

import com.facebook.ads.internal.c_2;
import com.facebook.ads.internal.e_2;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

/**
 * Loads a batch of native ads and hands them out in rotation through c().
 */
public class ab {

    private static final c_2 a = c_2.ADS;
    private final int d;
    private final String c;

    final Context b;
    final List<NativeAd> e;
    int f;
    boolean j;
    ae g;

    private com.facebook.ads.internal.aa h;
    private boolean i;

    /**
     * Creates a manager; the ads are requested later via {@link #a()}.
     *
     * @param context A context for loading and rendering the ad materials.
     * @param placementId The placement id for the ad material.
     * @param adLimit The number of ads to fetch.
     */
    public ab(@NonNull Context context, String placementId, int adLimit) {
        if (context == null) {
            throw new IllegalArgumentException("context can not be null");
        }

        this.b = context;
        this.c = placementId;
        // adLimit must be zero or more. A negative value reaches the ArrayList capacity below,
        // which throws IllegalArgumentException.
        this.d = Math.max(adLimit, 0);

        e = new ArrayList<NativeAd>(adLimit);
        // Stays -1 until a load succeeds. Before that the list is empty, so c() returns null.
        f = -1;
        j = false;
        i = false;
    }

    /**
     * Requests the next set of ads without caching any media.
     */
    public void a() {
        a(EnumSet.of(NativeAd.MediaCacheFlag.NONE));
    }

    /**
     * Sets a callback to be notified of success or failure of loading.
     *
     * @param listener a callback, or null for none
     */
    public void a(ae listener) {
        this.g = listener;
    }

    /**
     * Requests the next set of ads.
     *
     * @param mediaCacheFlags define which media should be cached.
     */
    public void a(EnumSet<NativeAd.MediaCacheFlag> mediaCacheFlags) {
        e_2 ad
                = e_2.NATIVE_UNKNOWN;
        // Every request asks for the count fixed in the constructor.
        int adCount = d;

        if (h != null) {
            h.b();
        }

        h =
                new com.facebook.ads.internal.aa(b, c, ad, null, a, adCount, mediaCacheFlags);

        if (i) {
            h.c();
        }

        // ac receives the result. On success it fills e only after media caching, through ad.
        h.a(new ac(this, mediaCacheFlags));
        h.a();
    }

    /**
     * @return The number of ads that are already loaded.
     */
    public int b() {
        return e.size();
    }

    /**
     * Returns the next loaded ad. After all ads are exhausted, successive calls loop through
     * the loaded ads again, each time returning a new NativeAd copied from the loaded one.
     * @return the next ad, or null if none is loaded
     */
    public NativeAd c() {
        // Example with 3 loaded ads: the first three calls return e[0], e[1], e[2] themselves.
        // Later calls return new copies of e[0], e[1] and so on.
        if (e.size() == 0) {
            return null;
        } else if (f < e.size()) {
            return e.get(f++ % e.size());
        } else {
            return new NativeAd(e.get(f++ % e.size()));
        }
    }

    /**
     * @return true if the ads are loaded.
     */
    public boolean d() {
        // Becomes true once any load completes. A later failed load leaves it true.
        return j;
    }

}
