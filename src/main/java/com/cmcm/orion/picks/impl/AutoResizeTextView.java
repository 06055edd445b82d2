/*
 * Shrinks a TextView's font so its text fits the measured width on one line. Before each measure,
 * onMeasure lowers the paint's size one density unit at a time while the text is wider than the
 * width spec. It stops at a floor of 16 × density and then runs the normal TextView measurement.
 */
package com.cmcm.orion.picks.impl;

import android.content.Context;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.TextView;

public class AutoResizeTextView extends TextView {
    private float minSizeRatio = 16f;
    public AutoResizeTextView(Context context) {
        this(context, null);
    }

    public AutoResizeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoResizeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private float getMinTextSize() {
        // With density 2.0 the floor is 2.0 × 16 = 32 px.
        float minTextSize = FileUtils.getDensity(getContext()) * minSizeRatio;
        Log.d("AutoResizeTextView", "getMinTextSize: minTextSize = " + minTextSize);
        return minTextSize;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        CharSequence text = getText();
        float targetTextSize = getTextSize();
        Log.d("AutoResizeTextView", "onMeasure: textSize = " + targetTextSize);
        // For example, with density 2 and size 48 px, text too wide keeps stepping to 46, 44 and
        // so on until it fits or reaches the 32 px floor.
        while (targetTextSize > getMinTextSize()) {
            TextPaint textPaint = getPaint();
            float textLength = textPaint.measureText(text, 0, text.length());
            Log.d("AutoResizeTextView", "onMeasure: textLength = " + textLength);
            Log.d("AutoResizeTextView", "onMeasure: textViewWidth = " + MeasureSpec.getSize(widthMeasureSpec));
            if (textLength > MeasureSpec.getSize(widthMeasureSpec)) {
                targetTextSize-= FileUtils.getDensity(getContext());
                Log.d("AutoResizeTextView", "onMeasure: targetTextSize = " + targetTextSize);
                // Only the paint changes, not the view's text size, so each measure pass starts
                // again from getTextSize.
                textPaint.setTextSize(targetTextSize);
            } else {
                Log.d("AutoResizeTextView", "onMeasure: targetTextSize = " + targetTextSize);
                break;
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }


}
