package com.cmcm.orion.picks.api;

public class BrandSplashAd {
    /**
     * The simple class name, used as the log tag.
     */
    private  final static String TAG = BrandSplashAd.class.getSimpleName() ;

}
