/*
 * Relays internal controller events to the f object held in field a. A presented view replaces all
 * of a's children, and b_2 views get extra handling via x.a. Errors and b() go to listener field
 * f, and c() notifies field g and then field f when f is an n distinct from g.
 */
package com.facebook.ads;

import android.view.View;

import com.facebook.ads.internal.i.b_2;

/**
 * Listener for internal actions taken by {@link f}.
 */
class g extends com.facebook.ads.internal.t {

    final f a;

    g(f adView) {
        this.a = adView;
    }

    @Override
    public void a() {
        if (a.e != null) {
            a.e.c();
        }
    }

    @Override
    public void a(View view) {
        // A null view is rejected before removeAllViews, so a keeps its current children.
        if (view == null) {
            throw new IllegalStateException("Cannot present null view");
        }

        a.h = view;
        a.removeAllViews();
        a.addView(a.h);

        if (a.h instanceof b_2) {
            com.facebook.ads.internal.util.x.a(a.b, a.h, a.c);
        }

        if (a.f != null) {
            a.f.a(a);
        }
    }

    @Override
    public void a(com.facebook.ads.internal.u error) {
        if (a.f != null) {
            a.f.a(a, error.b());
        }
    }

    @Override
    public void b() {
        if (a.f != null) {
            a.f.b(a);
        }
    }

    @Override
    public void c() {
        if (a.g != null) {
            a.g.a(a);
        }

        // The inequality check stops one listener stored in both fields from being called twice
        // for a single event.
        if (a.f instanceof n && a.f != a.g) {
            ((n) a.f).a(a);
        }
    }
}
