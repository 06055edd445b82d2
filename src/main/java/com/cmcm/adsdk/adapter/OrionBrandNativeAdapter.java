package com.cmcm.adsdk.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import java.util.Map;

public class OrionBrandNativeAdapter extends NativeloaderAdapter {

    String TAG = OrionBrandNativeAdapter$OrionBrandNativeAd.class.getSimpleName();

    Context mContext;
    String mPlacementId;
    private Map<String, Object> mExtras;

    @Override
    public String getAdKeyType() {
        return "ob";
    }

    @Override
    public long getDefaultCacheTime() {
        // One hour in milliseconds: 3600000 = 60 × 60 × 1000.
        return 3600000;
    }

    @Override
    public String getReportPkgName(String str) {
        return "com.cmcm.brandad";
    }

    @Override
    public int getReportRes(int i, String str) {
        return 80;
    }

    @Override
    public void loadNativeAd(@NonNull Context context, @NonNull Map<String, Object> map) {
        // Keeps the application context, so no caller's activity is held.
        mContext = context.getApplicationContext();
        mExtras = map;
        mPlacementId = (String) mExtras.get("placementid");
        // A missing or empty placement id fails with code 10003 before any load starts.
        if (TextUtils.isEmpty(mPlacementId)) {
            notifyNativeAdFailed(String.valueOf(10003));
            return;
        }

        new OrionBrandNativeAdapter$OrionBrandNativeAd(this).loadAd();
    }

}
