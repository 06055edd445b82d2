/* Stand-in (stubs/) for the banner ad SDK's ad listener; the ad SDK is not rebuilt. */
package com.facebook.ads;

public interface d {
    void a(a_2 ad);

    void a(a_2 ad, c error);

    void b(a_2 ad);
}
