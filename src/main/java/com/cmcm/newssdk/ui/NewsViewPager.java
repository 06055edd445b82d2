/*
 * An RTL-capable pager that always draws children in index order, logs and swallows drawing
 * exceptions, and can be switched to ignore touch.
 */
package com.cmcm.newssdk.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import com.cmcm.newssdk.ui.viewpager.RtlViewPager;

/**
 * ViewPager for news screen
 */
public class NewsViewPager extends RtlViewPager {
    private boolean scrollEnabled = false;

    public NewsViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void draw(Canvas canvas) {
        try {
            // If drawing throws, the error is logged and that frame may be left partly drawn.
            super.draw(canvas);
        }catch (Exception e){
            e.printStackTrace();
            Log.e("NewsViewPager", e.toString());
        }
    }

    @Override
    protected int getChildDrawingOrder(int cnt, int i) {
        // Returns the index unchanged, ignoring any reordering the base pager would apply.
        return i;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When scrollEnabled is true, both touch methods return false, so swipes are not handled
        // by this pager. The default false keeps normal paging.
        return scrollEnabled ? false : super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return scrollEnabled ? false : super.onTouchEvent(ev);
    }

    public void setEnableScroll(boolean enableScrollFlag) {
        scrollEnabled = enableScrollFlag;
    }
}
