package com.cmcm.orion.picks.api;

public class BrandSplashAd {
    /**
     * The simple class name, used as the log tag.
     */
    private  final static String TAG = BrandSplashAd.class.getSimpleName() ;

    /**
     * Only two modes, with no data beyond their names.
     */
    enum LoadMode {
        LOAD,
        PRELOAD
    }

    enum LoadState {
        IDLE(0),
        LOADING_AD(1),      // 正在加载广告
        AD_LOADED(2),       // 广告加载成功，得到广告数据
        LOADING_MATERIAL(3),// 正在加载物料
        MATERIAL_LOADED(4), // 物料加载成功
        READY(5),           // 广告、物料均加载成功
        ERROR(6);
        /**
         * Order comes from value, not from declaration order.
         */
        private int value;

        LoadState(int value) {
            this.value = value;
        }

        // True when other is null or state comes after it
        static boolean isLaterThan(LoadState state, LoadState other) {
            // ERROR is 6 and ranks after READY, so it is later than every other state.
            return other == null || state.value > other.value;
        }
    }
}
