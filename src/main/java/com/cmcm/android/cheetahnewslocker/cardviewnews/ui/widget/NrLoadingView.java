/*
 * Custom view that draws three filled gray dots centred in its bounds and moves them either on
 * their own or from an external progress value. Sizing drives setup: the first non-zero
 * onSizeChanged derives the dot radius and positions the dots. It then either starts the
 * self-running animators or prepares the progress-driven ones, depending on autoStart. The dot
 * positions live in three DotState objects that the animators are given and that onDraw reads.
 */
package com.cmcm.android.cheetahnewslocker.cardviewnews.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import com.cmcm.android.cheetahnewslocker.cardviewnews.StyleableIds;

public class NrLoadingView extends View {
    /**
     * Stays true only for views built in code; when inflated from XML, it comes from the is_auto
     * attribute, which defaults to false.
     */
    private boolean autoStart = true;

    private float viewWidth;
    float viewHeight;

    DotState firstDot = new DotState(this);
    DotState secondDot = new DotState(this);
    DotState thirdDot = new DotState(this);

    int duration1 = 750;
    int duration2 = 850;
    Paint paint;
    float dotRadius = 0;

    Handler handler = new Handler();
    private DotAnimator firstDotAnimator;
    private DotAnimator secondDotAnimator;
    private DotAnimator thirdDotAnimator;

    private SecondDotAnimator firstAnimator;
    private DotStepAnimator secondAnimator;
    private SecondDotAnimator thirdAnimator;

    boolean running = false;
    Runnable stopRunnable = new StopRunnable(this);

    public NrLoadingView(Context context) {
        this(context, null);
    }

    public NrLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs, StyleableIds.NrLoadingView);
            autoStart = array.getBoolean(StyleableIds.NrLoadingView_is_auto, false);
            array.recycle();
        }

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(0xffbcbcbc);
        paint.setStyle(Paint.Style.FILL);
    }

    private void drawDot(Canvas canvas, DotState state) {
        if (state != null) {
            canvas.drawCircle(state.x, state.y, state.radius, paint);
        }
    }

    /**
     * Uses dotRadius, so it must run after onSizeChanged has set it; the dots start 3 radii apart
     * on the horizontal centre line, e.g. width 200 gives radius 5 and x positions 85, 100 and
     * 115.
     */
    private void layoutDots() {
        this.firstDot.init(viewWidth / 2 - dotRadius * 3, viewHeight / 2, dotRadius, dotRadius * 3, -4 * dotRadius, 3 * dotRadius);
        this.firstDot.setTarget(viewWidth / 2 + dotRadius * 3, dotRadius * 2.5f);

        this.secondDot.init(viewWidth / 2, viewHeight / 2, dotRadius, 3f / 2 * dotRadius, -3 * dotRadius, 3f / 2 * dotRadius);
        this.secondDot.setTarget(viewWidth / 2 + dotRadius * 3, dotRadius * 2.2f);

        this.thirdDot.init(viewWidth / 2 + dotRadius * 3, viewHeight / 2, dotRadius, -3 *dotRadius, dotRadius * 4.5f, dotRadius * 3);
        this.thirdDot.setTarget(viewWidth / 2 - dotRadius * 3, dotRadius * 2.5f);

        this.thirdDot.setReturnX(viewWidth / 2 - dotRadius * 3);
    }

    /**
     * Creates the progress-driven animators once and resets them to progress 0; onSizeChanged
     * calls it when autoStart is false.
     */
    public void prepare() {
        if(firstDotAnimator == null) {
            firstDotAnimator = new DotAnimator(this, this.firstDot);
            secondDotAnimator = new DotAnimator(this, this.secondDot);
            thirdDotAnimator = new DotAnimator(this, this.thirdDot);
        }
        setProgress(0);
    }

    /**
     * Has effect only when autoStart is false and prepare has run; each later dot lags by 0.2 and
     * every value is clamped to 0..1, so progress 0.5 gives 0.5, 0.3 and 0.1.
     */
    public void setProgress(float progress) {
        if(!autoStart) {
            if(firstDotAnimator != null) {
                firstDotAnimator.setProgress(Math.min(Math.max(progress,0),1));
                secondDotAnimator.setProgress(Math.min(Math.max(progress - 0.2f, 0),1));
                thirdDotAnimator.setProgress(Math.min(Math.max(progress - 0.4f, 0),1));
            }
        }
    }

    public void stopAnimation() {
        running = false;
        if(firstAnimator != null) {
            firstAnimator.stop();
            secondAnimator.stop();
            thirdAnimator.stop();
            handler.removeCallbacks(stopRunnable);
        }
    }

    public void startAnimation() {
        if(firstAnimator == null) {
            firstAnimator = new SecondDotAnimator(this);
            secondAnimator = new DotStepAnimator(this);
            thirdAnimator = new SecondDotAnimator(this);
        }
        // Stopping first cancels any run already in progress and its pending stop callback before
        // restarting.
        stopAnimation();
        running = true;
        firstAnimator.start(this.firstDot, 35);
        secondAnimator.start(this.secondDot, 70);
        thirdAnimator.start(this.thirdDot, 105);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if(autoStart) {
            startAnimation();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the animators and removes the pending stop callback once the view leaves the
        // window.
        stopAnimation();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawDot(canvas, this.firstDot);
        drawDot(canvas, this.secondDot);
        drawDot(canvas, this.thirdDot);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only the first non-zero width is used; later size changes keep the original layout and
        // radius.
        if (this.viewWidth == 0 && w > 0) {
            this.viewWidth = w;
            this.viewHeight = h;
            // The radius is one fortieth of the width, e.g. 400 px gives 10 px.
            this.dotRadius = viewWidth / 40;
            layoutDots();
            invalidate();
            if(autoStart) {
                if(getVisibility() == View.VISIBLE) {
                    startAnimation();
                }
            } else {
                prepare();
            }
        }
    }
}
