/*
 * Invisible touch strip that reports an upward swipe to an OnCallSuccessListener. The touch
 * listener records the raw Y on press and, on release, fires the listener when the finger moved up
 * by more than a pixel threshold. It consumes every touch event so that it receives the release.
 */
package com.cmcm.newssdk.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.cmcm.newssdk.util.DimensionUtil;

public class NewsOnewPageScrollView extends View {
    GestureDetector gestureDetector;
    /**
     * Replaced in the constructor by the value DimensionUtil.dpToPx(30) returns.
     */
    float swipeThreshold = 90;
    float downX;
    OnCallSuccessListener onCallSuccessListener;
    boolean touchMoved = false;


    public NewsOnewPageScrollView(Context context) {
        this(context, null);
    }

    public NewsOnewPageScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int threshold = 30;
        swipeThreshold = DimensionUtil.dpToPx(threshold);
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP){
                    if (action == MotionEvent.ACTION_DOWN) {
                        // Despite the field name, the vertical raw coordinate is stored, so only
                        // vertical movement counts.
                        downX = event.getRawY();
                        touchMoved = false;
                    } else if (action == MotionEvent.ACTION_UP) {
                        if (touchMoved) touchMoved = false;
                        float deltaX = event.getRawY() - downX;
                        // Negative delta means the finger moved up; e.g. with a 60 px threshold,
                        // press at 500 and release at 420 gives -80, which exceeds 60, so
                        // onSuccess(-80) fires, while a release at 460 (-40) does nothing.
                        if (deltaX < 0 && Math.abs(deltaX) > swipeThreshold) {
                            if (onCallSuccessListener != null) {
                                onCallSuccessListener.onSuccess(deltaX);
                            }
                        }
                    }

                }
                    // Returning true for all actions, not just down and up, keeps the view as the
                    // gesture target so the up event is delivered here.
                    return true;
            }
        });

        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (onCallSuccessListener != null) {
                    onCallSuccessListener.onSuccess(distanceY);
                }
                return super.onScroll(e1, e2, distanceX, distanceY);
            }
        });
    }

    public void setOnCallSuccess(OnCallSuccessListener onSuccess) {
        this.onCallSuccessListener = onSuccess;
    }

}
