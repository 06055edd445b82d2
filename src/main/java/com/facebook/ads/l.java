/*
 * Bridges callbacks to AudienceNetworkActivity, but unlike i, j and k it first clears the
 * activity's field a, so only the new view remains. Field b is not re-added, and URL and message
 * requests go to static accessors.
 */
package com.facebook.ads;

import android.view.View;

class l implements com.facebook.ads.internal.i.r {

    final AudienceNetworkActivity a;

    l(AudienceNetworkActivity activity) {
        this.a = activity;
    }

    @Override
    public void a(View view) {
        a.a.removeAllViews();
        a.a.addView(view);
    }

    @Override
    public void a(String url) {
        AudienceNetworkActivity.access$4500(a, url);
    }

    @Override
    public void a(String message, com.facebook.ads.internal.f.n intentLauncher) {
        AudienceNetworkActivity.access$5000(a, message, intentLauncher);
    }
}
