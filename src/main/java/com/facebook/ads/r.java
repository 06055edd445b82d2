package com.facebook.ads;

class r implements com.facebook.ads.internal.i.ag {

    final NativeAd a;

    r(NativeAd nativeAd) {
        this.a = nativeAd;
    }

    @Override
    public void a(int progress) {
        if (a.l != null) {
            a.l.a(progress);
        }
    }
}
