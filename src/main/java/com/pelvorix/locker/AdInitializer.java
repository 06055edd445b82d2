/*
 * Starts ad setup at launch and defers the native ad load until setup calls back. initAds
 * registers an InitCallback with j.a before passing DuAdNetwork.b a JSON config built around
 * nativePid. That callback runs loadNativeAds, which starts a DelayedAdLoader.
 */
package com.pelvorix.locker;

import android.content.Context;
import android.os.Build;

import com.android.apps.pros.j;
import com.duapps.ad.base.DuAdNetwork;
import com.duapps.ad.base.r;
import com.pelvorix.locker.reflect.AdSetup;
import com.pelvorix.locker.support.RegionUtils;

public class AdInitializer {
    static int nativePid = 135524;
    private static int configId = 10844;
    private static String placementId = "YOUR_FB_PLACEMENT_ID";

    public static void initAds(final Context context) {
        AdSetup.setup(context);
        DuAdNetwork.a("prod");
        r.a(false);

        String nativeCfg = "{\"native\":[{\"pid\":\"" + nativePid + "\",\"fbids\":[\"" + "xxxxxxxxxxxxxxxx" + "\"]}],\"offerwall\": []}";
        j.a(new InitCallback(context));
        DuAdNetwork.b(context, nativeCfg);
    }

    public static void loadNativeAds(Context context){
        if (canLoadAds()) {
            new DelayedAdLoader(context).start();
        }
    }

    private static boolean canLoadAds() {
        // Both conditions must hold: API level 14 or above, and RegionUtils.isInChina false for
        // the application instance.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && !RegionUtils.isInChina(AppLockerApplication.getInstance());
    }
}
