/*
 * Slides its own content sideways by scrolling, driven through the SlideToUnlockListener methods
 * slideBy, release and cancelSlide. A drag moves the content through slideBy. On release the
 * content animates either fully off one side, with dismissing set, or back to rest. cancelSlide
 * stops that animation when a new drag begins. The width captured in onSizeChanged sets both the
 * travel distance and the release thresholds.
 */
package com.cmcm.cheetahnewlocker.newslockerlib.ui.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SlideContainerView extends FrameLayout implements SlideToUnlockListener
{
    private ValueAnimator animator;
    private boolean dismissing;

    private int slideWidth;

    public SlideContainerView(Context context)
    {
        super(context);
        // this allows onDraw to be called on the layout view
        setWillNotDraw(false);
    }

    public SlideContainerView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setWillNotDraw(false);
    }

    /**
     * Animates scrollX over 200 ms, with each value going to a SlideAnimatorUpdateListener bound
     * to this view. The end listener is added only if dismissing is already true, so callers must
     * set that flag before calling.
     */
    private void animateScrollTo(int startScrollX, int endScrollX)
    {
        animator = ValueAnimator.ofInt(startScrollX, endScrollX);
        animator.addUpdateListener(new SlideAnimatorUpdateListener(this));
        if (dismissing)
        {
            animator.addListener(new SlideAnimatorEndListener(this));
        }
        animator.setDuration(200);
        animator.start();
    }

    private void cancelAnimation()
    {
        if (animator != null && animator.isRunning())
        {
            animator.cancel();
        }
    }

    @Override
    public void cancelSlide()
    {
        cancelAnimation();
    }

    @Override
    public void slideBy(int delta)
    {
        int scrollX = getScrollX();
        // Keeps scrollX at or below zero. With scrollX -50, a delta of 20 gives scrollBy(-20) and
        // scrollX -70. A delta of -80 fails the test and becomes -50, so scrollBy(50) lands
        // exactly at 0.
        if (delta - scrollX < 0)
        {
            delta = scrollX;
        }
        scrollBy(-delta, 0);
    }

    @Override
    public void release(int state, boolean toRight)
    {
        int scrollX = getScrollX();
        // Thresholds use integer division of slideWidth. With a width of 1000, a rightward fling
        // (state 1) dismisses past 200 px, any other release dismisses past 500 px, and anything
        // less snaps back.
        if (toRight && Math.abs(scrollX) > slideWidth / 5 && state == 1)
        {
            dismissing = true;
            animateScrollTo(scrollX, -slideWidth);
        }
        else if (Math.abs(scrollX) > slideWidth / 2)
        {
            dismissing = true;
            if (scrollX > 0)
            {
                animateScrollTo(scrollX, slideWidth);
            }
            else
            {
                animateScrollTo(scrollX, -slideWidth);
            }
        }
        else if (scrollX != 0)
        {
            dismissing = false;
            animateScrollTo(scrollX, 0);
        }
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        // A reattached view starts at rest rather than where an earlier slide left it.
        if (getScrollX() != 0.0f)
        {
            scrollTo(0, 0);
        }
    }

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        cancelAnimation();
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);
        slideWidth = w;
    }
}
