/*
 * Rewrites only the width measure spec before handing it to LinearLayout; height is passed on
 * unchanged.
 */
package com.pelvorix.locker.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * LinearLayout that is never measured wider than maxWidth. 0 means no cap.
 */
public class MaxWidthLinearLayout extends LinearLayout {
    private int maxWidth;

    public MaxWidthLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * requestLayout makes the new cap apply on the next measure pass. Until this is called
     * maxWidth stays 0, which means no cap.
     */
    public void setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        int mode = View.MeasureSpec.getMode(widthMeasureSpec);
        // With maxWidth 300: EXACTLY 500 becomes EXACTLY 300, AT_MOST 500 becomes AT_MOST 300,
        // UNSPECIFIED becomes AT_MOST 300, and AT_MOST 200 is left unchanged because it is already
        // narrower.
        if (maxWidth > 0 && (mode == View.MeasureSpec.UNSPECIFIED || width > maxWidth)) {
            int capMode = mode == View.MeasureSpec.EXACTLY ? mode : View.MeasureSpec.AT_MOST;
            widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(maxWidth, capMode);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
