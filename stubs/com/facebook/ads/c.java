/* Stand-in (stubs/) for the banner ad SDK's ad error; the ad SDK is not rebuilt. */
package com.facebook.ads;

public class c {
    final String message;

    c(String message) {
        this.message = message;
    }
}
