/* Stand-in (stubs/) for the native ad SDK's log switch; the ad SDK is not rebuilt. */
package com.duapps.ad.base;

public class r {

    public static void a(boolean debug) {
    }
}
