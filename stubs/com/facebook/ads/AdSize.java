/* Stand-in (stubs/) for the banner ad SDK's ad size; the ad SDK is not rebuilt. */
package com.facebook.ads;

public class AdSize {
    /**
     * Keeps only the height; the SDK's own AdSize also carries a width.
     */
    public static final AdSize BANNER_HEIGHT_50 = new AdSize(50);

    final int height;

    AdSize(int height) {
        this.height = height;
    }
}
