/*
 * Bridges callbacks to AudienceNetworkActivity. A view is added to the activity's field a,
 * followed by field b when set, so b is always added last. URL and message requests go to the
 * activity's static accessor methods.
 */
package com.facebook.ads;

import android.view.View;

class k implements com.facebook.ads.internal.i.r {

    final AudienceNetworkActivity a;

    k(AudienceNetworkActivity activity) {
        this.a = activity;
    }

    @Override
    public void a(View view) {
        a.a.addView(view);
        if (a.b != null) {
            a.a.addView(a.b);
        }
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
