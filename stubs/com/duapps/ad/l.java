/* Stand-in (stubs/) for the native ad SDK's ad manager; the ad SDK is not rebuilt and fills no ads. */
package com.duapps.ad;

import android.content.Context;

public class l {

    public l(Context context, int placementId, int count) {
    }

    /** Loads ads: there are none to fill. */
    public void a() {
    }
}
