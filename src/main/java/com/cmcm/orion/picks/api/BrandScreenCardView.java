/*
 * Declares what a brand screen card ad view, laid out as a RelativeLayout, must provide: playback
 * control (play, pause, stop, release, isPlaying), a listener hook, and accessors for its
 * BrandAdData plus icon URL, texts, background image and video size.
 */
package com.cmcm.orion.picks.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Base view for a brand screen card ad, with player controls and the ad data it shows.
 */

public abstract class BrandScreenCardView extends RelativeLayout {
    public BrandScreenCardView(Context context, AttributeSet attrs) {
        // Delegates with defStyle 0, so only the given attributes style the view.
        this(context, attrs, 0);
    }

    public BrandScreenCardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    // 播放器控制相关
    public abstract void pause();

    public abstract void stop();

    public abstract void release();

    public abstract boolean isPlaying();
    public abstract void play();
    public abstract void setScreenCardViewListener(ScreenCardViewListener listener);
    public abstract BrandAdData getAd();
    // ad data  相关
    public abstract String getAdIconUrl();
    public abstract String getAdName();
    public abstract String getAdTitle();
    public abstract String getAdDescription();
    public abstract String getAdButtonTxt();
    public abstract String getBackgroundImageUrl();
    public abstract long getVideoSize();
    public abstract Bitmap getBackgroundImageBitMap();
}
