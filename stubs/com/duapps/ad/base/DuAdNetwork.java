/* Stand-in (stubs/) for the native ad network's set-up; the ad SDK is not rebuilt and serves no ads. */
package com.duapps.ad.base;

import android.content.Context;

public class DuAdNetwork {

    /** Selects the SDK's environment. */
    public static void a(String environment) {
    }

    /** Hands the SDK its placement configuration. */
    public static void b(Context context, String config) {
    }
}
