/*
 * A RelativeLayout whose background is set from bitmaps delivered over the default EventBus while
 * the view is attached to a window. It registers with the bus in onAttachedToWindow and
 * unregisters in onDetachedFromWindow, so it misses events posted while it is detached. Two
 * main-thread subscribers set the background: one takes a BitmapEvent and one takes a bare Bitmap.
 * setBitmap only hands its bitmap, the value 24 and the context to BlurUtil.blur.
 */
package com.cmcm.android.cheetahnewslocker.cardviewnews.ui.widget.fast;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.cmcm.android.cheetahnewslocker.cardviewnews.event.BitmapEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 模糊背景
 */
public class FastFlurView extends RelativeLayout {

    public FastFlurView(Context context) {
        super(context);
    }

    public FastFlurView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public FastFlurView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getOutputBitmap(BitmapEvent event) {
        // A null event, or an event with no bitmap, leaves the current background unchanged.
        if (event == null || event.getBitmap() == null) {
            return;
        }
        setBackgroundDrawable(new BitmapDrawable(event.getBitmap()));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // This is paired with the unregister in onDetachedFromWindow so that the bus does not keep
        // a reference to a detached view.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 模糊
     */
    public void setBitmap(Bitmap bitmap) {
        // The result of BlurUtil.blur is not used here, so this call by itself does not change the
        // background.
        BlurUtil.blur(bitmap, 24, getContext());
    }

    /**
     * 不模糊
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setBitmapWithoutBlur(Bitmap bitmap) {
        // This subscribes to any Bitmap posted on the default bus, in addition to BitmapEvent.
        setBackgroundDrawable(new BitmapDrawable(bitmap));
    }
}
