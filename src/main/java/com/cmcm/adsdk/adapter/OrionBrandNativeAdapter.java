/*
 * Adapts a brand screen-card ad to the native ad loader's interface. loadNativeAd keeps the
 * application context and reads the placement id from the extras, failing with code 10003 when it
 * is empty; otherwise a new nested ad object reads those adapter fields and loads its ad data.
 * That object reports load success or error back through the adapter, builds the card view lazily
 * in getAdObject, and passes shows, clicks, pause, resume and destroy between the card view, the
 * data and the base class.
 */
package com.cmcm.adsdk.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.cmcm.adsdk.base.BaseNativeAd;
import com.cmcm.orion.picks.api.BrandAdData;
import com.cmcm.orion.picks.api.BrandAdListener;
import com.cmcm.orion.picks.api.BrandScreenCardView;
import com.cmcm.orion.picks.api.BrandScreenCardViewListener;

import java.util.Map;

public class OrionBrandNativeAdapter extends NativeloaderAdapter {

    /**
     * Holds the nested ad class's simple name; every log call in that class uses it.
     */
    String TAG = OrionBrandNativeAd.class.getSimpleName();

    /**
     * Set by loadNativeAd and read by the nested ad when it builds its data, so loading must set
     * them first.
     */
    Context mContext;
    String mPlacementId;
    private Map<String, Object> mExtras;

    @Override
    public String getAdKeyType() {
        return "ob";
    }

    @Override
    public long getDefaultCacheTime() {
        // One hour in milliseconds: 60 * 60 * 1000 = 3,600,000.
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
        // The application context keeps the ad from holding on to a caller that may be an
        // activity.
        mContext = context.getApplicationContext();
        mExtras = map;
        // The value under this key must be a String or the cast throws; a missing or empty one
        // fails the load.
        mPlacementId = (String) mExtras.get("placementid");
        if (TextUtils.isEmpty(mPlacementId)) {
            notifyNativeAdFailed(String.valueOf(10003));
            return;
        }

        // Each call builds a fresh ad object that answers through notifyNativeAdLoaded or
        // notifyNativeAdFailed.
        new OrionBrandNativeAd(this).loadAd();
    }

    static class OrionBrandNativeAd extends BaseNativeAd implements BrandAdListener,
            BrandScreenCardViewListener {
        private BrandAdData mBrandAd;
        private BrandScreenCardView mBrandAdView;
        /**
         * Back reference for the shared context, placement id, tag and notify callbacks.
         */
        final OrionBrandNativeAdapter adapter;

        OrionBrandNativeAd(OrionBrandNativeAdapter adapter) {
            this.adapter = adapter;
        }

        public void loadAd() {
            mBrandAd = new BrandAdData(this.adapter.mContext, this.adapter.mPlacementId);
            mBrandAd.setAdListener(this);
            mBrandAd.load();
        }

        @Override
        public boolean hasExpired() {
            // Expired when the data was never built or reports itself unavailable.
            boolean expired = mBrandAd == null || !mBrandAd.isAvailable();
            Log.d(this.adapter.TAG, "ad has expired " + expired);
            return expired;
        }

        @Override
        public void onLoadSuccess() {
            Log.d(this.adapter.TAG, "onLoadSuccess hashCode = " + mBrandAd.hashCode() + " posid " +
                    this.adapter.mPlacementId);
            this.adapter.notifyNativeAdLoaded(this);
        }

        @Override
        public void onLoadError(int errorCode) {
            Log.d(this.adapter.TAG, "onLoadError error = " + errorCode + " posid " +
                    this.adapter.mPlacementId);
            // The numeric error code is passed on as its decimal string.
            this.adapter.notifyNativeAdFailed(String.valueOf(errorCode));
        }

        /**
         * Both register calls do nothing and return true; shows and clicks arrive through the card
         * view listener instead.
         */
        @Override
        public boolean registerViewForInteraction(View view) {
            return true;
        }

        @Override
        public boolean registerViewForInteraction_withExtraReportParams(View view,
                                                                        Map<String, String> map) {
            return true;
        }

        @Override
        public void unregisterView() {
        }

        @Override
        public String getAdTitle() {
            // Null until getAdObject has built the card view.
            return mBrandAdView != null ? mBrandAdView.getAdTitle() : null;
        }

        @Override
        public void onDestroy() {
            Log.d(this.adapter.TAG, "brand ad onDestoyr");
            super.onDestroy();
            // Either object may be missing, since the card view is built only on demand.
            if (mBrandAd != null) {
                mBrandAd.destroy();
            }
            if (mBrandAdView != null) {
                mBrandAdView.release();
            }
        }

        @Override
        public void onViewShow(long j) {
            Log.d(this.adapter.TAG, "onViewShow");
            // The impression is reported only when a listener has been set on the base class.
            if (mImpressionListener != null) {
                mImpressionListener.onImpression();
            }
        }

        @Override
        public void onViewShowFail(int errorCode) {
            Log.d(this.adapter.TAG, "onViewShowFail error = " + errorCode);
        }

        @Override
        public void onViewClick() {
            Log.d(this.adapter.TAG, "onViewClick");
            notifyNativeAdClick(this);
        }

        @Override
        public boolean isNativeAd() {
            return false;
        }

        @Override
        public Object getAdObject() {
            // Returns null once the data is gone or unavailable, even if a card view was built
            // before; otherwise the card view is made once and reused, with this object bound as
            // its listener on every call.
            boolean hasAd = mBrandAd != null && mBrandAd.isAvailable();
            if (hasAd) {
                if (mBrandAdView == null) {
                    mBrandAdView = mBrandAd.getScreenCardView();
                }
                if (mBrandAdView != null) {
                    mBrandAdView.setScreenCardViewListener(this);
                }
                return mBrandAdView;
            }
            return null;
        }

        @Override
        public void onVideoComplete() {
            Log.d(this.adapter.TAG, "onVideoComplete");
        }

        @Override
        public void onLearnMoreClick() {
            Log.d(this.adapter.TAG, "onLearnMoreClick");
        }

        @Override
        public void onPause() {
            Log.d(this.adapter.TAG, "brand ad onPause");
            super.onPause();
            if (mBrandAdView != null) {
                // Pause and resume map to the card view's pause and play, and do nothing before
                // the view exists.
                mBrandAdView.pause();
            }
        }

        @Override
        public void onResume() {
            Log.d(this.adapter.TAG, "brand ad onResume");
            super.onResume();
            if (mBrandAdView != null) {
                mBrandAdView.play();
            }
        }

        @Override
        public String getAdTypeName() {
            return "ob";
        }
    }
}
