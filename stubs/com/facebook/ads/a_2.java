/* Stand-in (stubs/) for the banner ad SDK's ad type; the ad SDK is not rebuilt. */
package com.facebook.ads;

public interface a_2 {
}
