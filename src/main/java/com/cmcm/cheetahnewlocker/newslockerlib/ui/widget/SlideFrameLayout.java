/*
 * Detects a horizontal drag over its children and reports it to one SlideToUnlockListener, without
 * moving anything itself. onInterceptTouchEvent watches the gesture and claims it once the finger
 * passes the paging touch slop. onTouchEvent then sends the offset from the down point through
 * slideBy, and on lift chooses a fling or a plain release for slideTo. Both handlers share downX,
 * lastX, touchState and a single VelocityTracker, which is obtained lazily and recycled at the end
 * of each gesture.
 */
package com.cmcm.cheetahnewlocker.newslockerlib.ui.widget;

import android.content.Context;
import android.support.v4.view.ViewConfigurationCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class SlideFrameLayout extends FrameLayout
{
    private int touchSlop = 0;
    private float downX;
    /**
     * Compared with the lift position to tell whether the finger was still moving right when it
     * left the screen.
     */
    private float lastX;
    private boolean dragged = false;
    // 0: idle, 1: dragging
    private int touchState = 0;

    private VelocityTracker velocityTracker;
    private int maxFlingVelocity;

    private SlideToUnlockListener listener;

    public SlideFrameLayout(Context context)
    {
        super(context);
        initTouchConfig();
    }

    public SlideFrameLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initTouchConfig();
    }

    /**
     * 回收VelocityTracker
     */
    private void recycleVelocityTracker()
    {
        if (velocityTracker != null)
        {
            // Nulling the field lets obtainVelocityTracker hand out a fresh tracker for the next
            // gesture.
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    private void obtainVelocityTracker()
    {
        if (velocityTracker == null)
        {
            velocityTracker = VelocityTracker.obtain();
        }
    }

    public void initTouchConfig()
    {
        final ViewConfiguration configuration = ViewConfiguration.get(getContext());
        // The paging slop is the larger distance used by pagers, so small jitters and taps stay
        // with the children.
        touchSlop = ViewConfigurationCompat.getScaledPagingTouchSlop(configuration);
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    /**
     * Forwards a release decision to the listener. State 1 with toRight true is the fling case.
     * Without a listener the call does nothing.
     */
    public void slideTo(int state, boolean toRight)
    {
        if (listener != null)
        {
            listener.release(state, toRight);
        }
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        if (getScrollX() != 0.0f)
        {
            scrollTo(0, 0);
        }
    }

    /**
     * 判断拦截事件<br>
     * 若在拖动状态,则直接拦截 <br>
     *
     * @return 是否拦截
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event)
    {
        // Only a drag (touchState 1) is intercepted; otherwise the super call decides, so
        // children receive taps.
        boolean intercept = true;
        final int action = event.getAction();
        boolean xMoved = false;

        // Once a drag is claimed, further move events are simply claimed again without tracking.
        if (action == MotionEvent.ACTION_MOVE && touchState != 0)
        {
            intercept = true;
        }
        else
        {
            obtainVelocityTracker();
            velocityTracker.addMovement(event);

            final float x = event.getX();
            lastX = x;

            switch (action & MotionEvent.ACTION_MASK)
            {
                case MotionEvent.ACTION_DOWN:
                {
                    dragged = false;
                    downX = x;
                    touchState = 0;
                    break;
                }
                case MotionEvent.ACTION_MOVE:
                {
                    final int xDiff = (int)(x - downX);
                    // xDiff is measured from the down point, not from the previous event, so a
                    // slow drag still crosses the slop once its total travel does.
                    xMoved = Math.abs(xDiff) > touchSlop;

                    if (xMoved)
                    {
                        touchState = 1;
                    }
                    break;
                }
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                {
                    touchState = 0;
                    recycleVelocityTracker();
                    break;
                }
            }

            if (touchState != 1)
            {
                intercept = super.onInterceptTouchEvent(event);
            }
        }
        return intercept;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        /*
         ACTION_DOWN,ACTION_MOVE,ACTION_UP
         DOWN -> DRAGGING -> UP
             */
        obtainVelocityTracker();
        velocityTracker.addMovement(event);

        final int action = event.getAction();
        final float x = event.getX();

        switch (action & MotionEvent.ACTION_MASK)
        {
            case MotionEvent.ACTION_DOWN:
                dragged = false;
                downX = x;
                touchState = 0;
                break;

            case MotionEvent.ACTION_MOVE:
                final int xDiff = (int)(x - downX);
                final boolean xMoved = Math.abs(xDiff) > touchSlop;

                if (touchState == 0)
                {
                    if (xMoved)
                    {
                        if (listener != null)
                        {
                            // Stops any release animation left running by an earlier gesture
                            // before new offsets arrive.
                            listener.cancelSlide();
                        }
                        touchState = 1;
                        dragged = true;
                    }
                }

                if (touchState == 1)
                {
                    if (listener != null)
                    {
                        // Passes the whole offset from downX on every move. For example, a finger
                        // 30 px and then 45 px right of its down point sends 30 and then 45.
                        listener.slideBy(xDiff);
                    }
                    lastX = x;
                }
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (touchState == 1)
                {
                    int velocityX = 0;
                    if (velocityTracker != null)
                    {
                        // Units of 1000 give pixels per second, capped at the system maximum fling
                        // velocity.
                        velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                        velocityX = (int)velocityTracker.getXVelocity();
                    }
                    // A fling needs more than 1000 px/s to the right and no rightward travel since
                    // the last move. For example, 1500 px/s with the lift at the last move's x
                    // gives slideTo(1, true). At 800 px/s the call becomes slideTo(0, false), and
                    // the listener decides by distance alone.
                    if (velocityX > 1000 && x - lastX <= 0.0f)
                    {
                        slideTo(1, true);
                    }
                    else
                    {
                        slideTo(0, false);
                    }
                    recycleVelocityTracker();
                    touchState = 0;
                }
                else if (dragged && touchState == 0)
                {

                }
                break;
        }
        // Always returning true keeps the rest of the gesture coming to this view after the down
        // event.
        return true;
    }

    public void setOnSlideToUnlockListener(SlideToUnlockListener listener)
    {
        // Only one listener is held. A new one replaces the old, and null turns reporting off.
        this.listener = listener;
    }
}
