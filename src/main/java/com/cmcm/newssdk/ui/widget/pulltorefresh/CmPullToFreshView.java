/*
 * Lays out a content child with a ":TOP" header above it and a ":BOTTOM" footer below it, and lets
 * the user pull the content past its scroll edges to reveal them. Both onInterceptTouchEvent and
 * onTouchEvent pass touches through handleTouch. Each move translates the content together with
 * the header or footer, touchState records the direction, and refreshState decides what a
 * PullHeader is told. On release, animateTo slides the content to the header height, to minus the
 * footer height, or to zero. showToast and cancelAnimation work with the handler through messages
 * 10 and 11.
 */
package com.cmcm.newssdk.ui.widget.pulltorefresh;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import com.cmcm.newssdk.ui.PullScrollTask;
import com.cmcm.newssdk.util.DimensionUtil;

public class CmPullToFreshView extends ViewGroup {
    FreshListener freshListener;
    View headerView, footerView, contentView;
    private ValueAnimator animator;
    private float touchSlop = 0;
    private float lastTouchY;
    private long lastTouchTime = 0;
    private VelocityTracker velocityTracker;
    private float maxFlingVelocity = 0;
    // 0 = idle, 1 = pulling down at the top, 2 = pulling up at the bottom
    private int touchState = 0;
    /**
     * The constructor replaces this with 200 dp in pixels, and translation is clamped to plus or
     * minus this value.
     */
    float maxPullDistance = 200;
    /**
     * Fraction of maxPullDistance that a pull must pass to reach a NEED_FRESH state. It is reset
     * on every ACTION_DOWN to 1/3, or to 1/2 while a toast shows; with 200 dp the threshold is
     * about 66.7 dp or 100 dp.
     */
    float pullRatio = 0.333333333f;

    RefreshState refreshState = RefreshState.IDLE;

    private Handler handler = new RefreshHandler(this);

    float touchDownY = 0f;
    private Context context;

    public CmPullToFreshView(Context context) {
        this(context, null);
    }

    public CmPullToFreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        maxFlingVelocity = ViewConfiguration.get(context)
                .getScaledMaximumFlingVelocity();
        maxPullDistance = DimensionUtil.dpToPx(200);

        velocityTracker = VelocityTracker.obtain();
    }

    /**
     * Returns the spec's size for EXACTLY and AT_MOST and 0 for UNSPECIFIED, so this view measures
     * as empty under a parent that passes UNSPECIFIED.
     */
    private int measureSize(int spec) {
        int mode = MeasureSpec.getMode(spec);
        int size = MeasureSpec.getSize(spec);
        switch (mode) {
            case MeasureSpec.UNSPECIFIED:
                size = 0;
                break;
            case MeasureSpec.EXACTLY:
            case MeasureSpec.AT_MOST:
                break;

        }
        return size;
    }

    /**
     * Animates the content's translation from its current value to toPos, and does nothing when
     * there is no content. Only the bezier path sets an interpolator: decelerate when returning to
     * 0, accelerate-decelerate otherwise. The animator field holds only the latest animator, which
     * is the one cancelAnimation cancels.
     */
    final void animateTo(int toPos, boolean bezier, long duration, int state) {
        if (contentView != null) {
            animator = ValueAnimator.ofFloat(contentView.getTranslationY(), toPos);
            if (bezier)
                animator.setInterpolator(
                        toPos == 0 ? new DecelerateInterpolator()
                                : new AccelerateDecelerateInterpolator());
            pendingState = state;
            animStartY = contentView.getTranslationY();
            animator.setDuration(duration);
            animator.addUpdateListener(new AnimationUpdate(this));
            animator.addListener(new AnimationEnd(this, bezier, toPos, state));
            animator.start();
        }
    }

    float animStartY = 0;

    int pendingState = 0;

    private void notifyProgress(String tag, float progress) {
        // Progress is not forwarded while either refresh is running.
        if(refreshState != RefreshState.FRESHING_TOP&&refreshState != RefreshState.FRESHING_BOTTOM) {
            if (":TOP".equalsIgnoreCase(tag) && headerView != null) {
                if (headerView instanceof PullHeader) {
                    ((PullHeader) headerView).setPullProgress(progress);
                }
            } else if (":BOTTOM".equalsIgnoreCase(tag) && footerView != null) {
                if (footerView instanceof PullHeader) {
                    ((PullHeader) footerView).setPullProgress(progress);
                }
            }
        }
    }

    private void notifyState(String tag, RefreshState stateTop) {

        // A state reaches the header or footer only if that view implements PullHeader; other tags
        // are ignored.
        if (":TOP".equalsIgnoreCase(tag) && headerView != null) {
            if (headerView instanceof PullHeader) {
                ((PullHeader) headerView).setState(stateTop);
            }
        } else if (":BOTTOM".equalsIgnoreCase(tag) && footerView != null) {
            if (footerView instanceof PullHeader) {
                ((PullHeader) footerView).setState(stateTop);
            }
        }
    }

    private boolean handleTouch(MotionEvent ev) {
        switch (ev.getAction()) {

            case MotionEvent.ACTION_DOWN:
            	// touchDownY anchors isPullingDown and isPullingUp, which compare the total
            	// movement since the press with touch slop. lastTouchY, the base for each move's
            	// delta, is set at the end of the method.
            	touchDownY = ev.getRawY();
            	
            if(refreshState == RefreshState.SHOW_TOAST){
            	pullRatio = 0.5f;
            }else{
            	pullRatio = 0.333333333f;
            }
                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:

                // Only a release that ends a pull animates. A bottom NEED_FRESH or FRESHING state
                // parks the content at minus the footer height in 100 ms, and the top ones park it
                // at the header height. Any other state returns it to 0 in 200 ms. refreshState
                // itself is not changed here.
                boolean check = false;
                if (isStateHolding() || isStateDragging()) {
                    check = true;
                }
                if (check) {
                    if (refreshState == RefreshState.NEED_FRESH_BOTTOM
                            || refreshState == RefreshState.FRESHING_BOTTOM) {
                        if (footerView != null) {
                            animateTo(-footerView.getHeight(), false, 100, 1);
                        }
                    } else if (refreshState == RefreshState.NEED_FRESH_TOP
                            || refreshState == RefreshState.FRESHING_TOP) {
                        if (headerView != null) {
                            animateTo(headerView.getHeight(), false, 100, -1);
                        }
                    } else {
                        animateTo(0, false, 200, 2);
                    }
                }
                resetPending = false;
                setStateIdle();
                break;
            case MotionEvent.ACTION_MOVE:

                // After a secondary pointer goes down or up, this move becomes the new base, so
                // the jump between fingers is not counted as pull.
                if (resetPending) {
                    lastTouchY = ev.getRawY();
                    resetPending = false;
                }
                // A top pull begins only when the content cannot scroll further up and the finger
                // has moved down past touch slop since the press. From then on, touchState keeps
                // the pull going.
                if ((isStateDragging() || (!canScrollUp() && isPullingDown(ev)))) {
                    cancelAnimation();
                    if(refreshState == RefreshState.SHOW_TOAST){
                        handler.sendEmptyMessage(11);
                    }

                    // The content moves by half the finger distance, capped at maxPullDistance: a
                    // 40 px move at a translation of 100 gives 120. A result below 0 consumes the
                    // event without moving anything and leaves lastTouchY as it was.
                    float to = Math.min((ev.getRawY() - lastTouchY) * 0.5f
                            + contentView.getTranslationY(), maxPullDistance);

                    if (to < 0) {
                        return true;
                    }

                    contentView.setTranslationY(to);
                    lastTouchY = ev.getRawY();
                    // Passing the threshold raises NEED_FRESH_TOP only from IDLE, and falling back
                    // below it clears only NEED_FRESH states, so a running refresh or a toast is
                    // kept. Progress is the pull divided by the threshold, so 50 over 66.7 gives
                    // 0.75, and it can exceed 1.
                    if (headerView != null && Math.abs(to) > maxPullDistance * pullRatio ) {
                        setStatNeedFresh(RefreshState.NEED_FRESH_TOP);
                    } else {
                        resetState();
                    }

                    if (refreshState != RefreshState.FRESHING_TOP) {
                    notifyProgress(":TOP", Math.abs(to)
                            / (maxPullDistance * pullRatio));
                    }

                    if (headerView != null) {

                        headerView.setTranslationY(to);


                    }
                    setStateDragging();
                    return true;
                } else if (isStateHolding()
                        || (!canScrollDown() && isPullingUp(ev))) {
                    // Mirrors the top pull: it starts when the content cannot scroll down and the
                    // finger has moved up past touch slop, and translation is capped at minus
                    // maxPullDistance.
                    cancelAnimation();
                    float to = Math.max((ev.getRawY() - lastTouchY) * 0.5f
                            + contentView.getTranslationY(), -maxPullDistance);

                    if (to > 0) {
                        return true;
                    }

                    contentView.setTranslationY(to);
                    lastTouchY = ev.getRawY();
                    if (footerView != null
                            && Math.abs(to) > maxPullDistance * pullRatio) {
                        setStatNeedFresh(RefreshState.NEED_FRESH_BOTTOM);

                    } else {
                        resetState();
                    }

                    if (refreshState != RefreshState.FRESHING_BOTTOM) {
                        notifyProgress(":BOTTOM", Math.abs(to)
                                / (maxPullDistance * pullRatio));
                    }

                    if (footerView != null) {

                        footerView.setTranslationY(to);

                    }
                    setStateHolding();
                    return true;
                }

                break;
            case MotionEvent.ACTION_POINTER_1_DOWN:
                lastTouchY = ev.getRawY();
                resetPending = true;
                break;
            case MotionEvent.ACTION_POINTER_1_UP:
                lastTouchY = ev.getRawY();
                resetPending = true;
                break;
        }
        lastTouchY = ev.getRawY();
        return false;
    }

    private void resetState() {
    	if (refreshState == RefreshState.NEED_FRESH_BOTTOM
                || refreshState == RefreshState.NEED_FRESH_TOP
         ) {
    		boolean isTop = refreshState == RefreshState.NEED_FRESH_TOP;
    		notifyState(isTop ? ":TOP" : ":BOTTOM",
                    RefreshState.IDLE);
    		refreshState = RefreshState.IDLE;
        }
		
	}

	boolean resetPending = false;
    
    private boolean isPullingDown(MotionEvent ev) {
        return ev.getRawY() - touchDownY > touchSlop;
    }

    /**
     * Cancels the latest animator. If a delayed message 10 from showToast is still queued, it is
     * dropped and message 11 is sent at once.
     */
    private void cancelAnimation() {
        if (animator != null) {
            animator.cancel();
        }
        if (handler.hasMessages(10)) {
            handler.removeMessages(10);
            handler.sendEmptyMessage(11);
        }


    }

    private boolean isPullingUp(MotionEvent ev) {
        return ev.getRawY() - touchDownY < -touchSlop;
    }
    private void setStateIdle() {
        touchState = 0;
    }

    private void setStateDragging() {
        touchState = 1;
    }

    private void setStateHolding() {
        touchState = 2;
    }

    private boolean isStateDragging() {
        return touchState == 1;
    }

    /**
     * Returns the tracker's vertical velocity in pixels per second, capped at maxFlingVelocity,
     * then clears the tracker; it returns 0 once the tracker has been recycled. It also turns
     * lastTouchTime from the release timestamp into elapsed tens of milliseconds, so a call 250 ms
     * later stores 25.
     */
    private float getVy() {
        lastTouchTime = (System.currentTimeMillis() - lastTouchTime) / 10;
        float yVelocity;
        if (velocityTracker != null) {
            velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
            yVelocity = velocityTracker.getYVelocity();
            velocityTracker.clear();
        } else {
            yVelocity = 0f;
        }
        return yVelocity;
    }

    private boolean isStateHolding() {
        return touchState == 2;
    }

    /**
     * With no content, both scroll checks report true, so no pull can start.
     */
    private boolean canScrollUp() {
        return contentView != null ? contentView.canScrollVertically(-1) : true;
    }

    private boolean canScrollDown() {
        return contentView != null ? contentView.canScrollVertically(1) : true;
    }

    /**
     * Enters a NEED_FRESH state only from IDLE, and tells the matching header or footer first.
     */
    private void setStatNeedFresh(RefreshState toState) {
        if(this.refreshState == RefreshState.IDLE) {
            notifyState(toState == RefreshState.NEED_FRESH_TOP ? ":TOP"
                    : ":BOTTOM", toState);
            refreshState = toState;
        }
    }

    /**
     * The header must implement PullHeader, because it is cast here without a check. The toast is
     * cleared, the view enters SHOW_TOAST, and message 10 is queued for 300 ms later; a drag in
     * the meantime sends 11 early through cancelAnimation.
     */
    public void showToast() {
        cancelAnimation();
        if(headerView != null) {
            ((PullHeader)headerView).setToastText("");
        }
        refreshState = RefreshState.SHOW_TOAST;
        handler.sendEmptyMessageDelayed(10,300);
    }

    public void addHeaderView(View view){
        view.setTag(":TOP");
        // Width -1 and height -2 are MATCH_PARENT and WRAP_CONTENT, and the tag makes onLayout
        // treat the view as the header.
        addView(view,-1,-2);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every event reaches the velocity tracker here, before interception or children see it.
        // Up and cancel record the release time that getVy reads.
        if(velocityTracker != null) {
            velocityTracker.addMovement(ev);
        }

        switch (ev.getAction()) {
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                lastTouchTime = System.currentTimeMillis();
                break;
        }
        
        return super.dispatchTouchEvent(ev);
    }

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
        // The tracker is not obtained again, so after a reattach getVy returns 0.
        if(velocityTracker != null) {
            velocityTracker.clear();
            velocityTracker.recycle();
            velocityTracker = null;
        }
	}

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean result = handleTouch(ev);
        // While handleTouch consumes the gesture, the parent is asked not to intercept; once it
        // stops, interception is allowed again.
        if(getParent() != null){
            getParent().requestDisallowInterceptTouchEvent(result);

        }
        return result ? result : super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Children are placed in this view's own coordinates. The header sits just above the top
        // edge and the footer just below the bottom, off screen until translated in. Only the
        // first untagged child becomes contentView; any other untagged child gets the same bounds
        // but is not moved by pulls.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (":TOP".equalsIgnoreCase((String) child.getTag())) {
                headerView = child;
                child.layout(0, -child.getMeasuredHeight(), r - l, 0);
            } else if (":BOTTOM".equalsIgnoreCase((String) child.getTag())) {
                footerView = child;
                child.layout(0, b - t, r - l, b - t + child.getMeasuredHeight());
            }else{
                if(contentView == null){
                    contentView = child;
                    contentView.setOverScrollMode(View.OVER_SCROLL_NEVER);
                }
                child.layout(0, 0, r - l, b - t);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int mw = measureSize(widthMeasureSpec), mh = measureSize(heightMeasureSpec);
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(mw, mh);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result = handleTouch(event);
        return result ? result : super.onTouchEvent(event);
    }

    public void setOnFreshListener(FreshListener freshListener) {
        this.freshListener = freshListener;
    }

    PullScrollTask scrollTask = new ScrollTask(this,5);

}
