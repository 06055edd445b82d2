/*
 * Draws three filled circles that share one Paint, placed and sized from the view's first non-zero
 * width, and moves them either on its own or from a caller's progress value. In auto-play mode,
 * restart runs three starters with the staggered values 35, 70 and 105. stop cancels those
 * starters and drops any queued delayedTask, and hiding or detaching the view calls stop.
 * Otherwise, start creates one animator per dot and setProgress passes each of them a shifted,
 * clamped value.
 */
package com.cmcm.newssdk.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.cmcm.newssdk.AttrIds;
import com.cmcm.newssdk.ColorIds;
import com.cmcm.newssdk.StyleableIds;

public class NrLoadingView extends View {

	public NrLoadingView(Context context) {
        this(context, null);
    }

    public NrLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context,attrs);
    }

    /**
     * Starts as true, so a view built in code auto-plays. When the view is inflated with
     * attributes, init overwrites this with is_auto, which is false if the attribute is absent.
     */
    private boolean autoPlay = true;
	private void init(Context context, AttributeSet attrs){

        if(attrs != null){
            TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableIds.NrLoadingView);
            autoPlay = typedArray.getBoolean(StyleableIds.NrLoadingView_is_auto,false);
            typedArray.recycle();
        }
        
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        TypedValue tpv = new TypedValue();

        // The theme's loading_circle_color picks the dot colour; if it resolves to no resource id,
        // the day colour resource is used.
        context.getTheme().resolveAttribute(AttrIds.loading_circle_color, tpv, true);

        if(tpv.resourceId != 0){
            paint.setColor(getResources().getColor(tpv.resourceId));
        }else{
            paint.setColor(getResources().getColor(ColorIds.day_loading_circle_color));
        }
        
        paint.setStyle(Paint.Style.FILL);
    }

    Paint paint;

	private float viewWidth;
	float viewHeight;

    Dot dotOne = new Dot(this),
            dotTwo = new Dot(this),
            dotThree = new Dot(this);

    private DotAnimator firstAnimator;

    private DotAnimator secondAnimator;

    private DotAnimator thirdAnimator;


    int fadeInDuration = 750, fadeOutDuration = 850;
    
    private DelayedStarter firstStarter;
    private FadeStarter secondStarter;
    private DelayedStarter thirdStarter;


    float dotSize = 0F;
    
    Handler handler = new Handler();
    
    /**
     * Calls restart; stop removes it from the handler, so a queued run cannot restart a stopped
     * view.
     */
    Runnable delayedTask = new Runnable() {
		
		@Override
		public void run() {
			restart();
			
		}
	};

	private void drawDot(Canvas canvas, Dot dot) {
        if(dot == null){
            return;
        }
        canvas.drawCircle(dot.centerX,dot.centerY, dot.radius,paint);
    }

    /**
     * Sets each dot's keyframes around the horizontal centre, in units of dotSize, for Dot to
     * interpret. dotOne starts 3 dotSize left of centre, dotTwo at the centre and dotThree 3 to
     * the right. Later keyframes move dotOne and dotTwo to 3 right and dotThree to 3 left. For a
     * width of 200, dotSize is 5 and the starting x values are 85, 100 and 115.
     */
    private void layoutDots() {
	    dotOne.setKeyframe(viewWidth / 2 - dotSize * 3,
                viewHeight / 2,
                dotSize, dotSize * 3,
                - 4 * dotSize, dotSize * 3);

        dotOne.setKeyframe(viewWidth / 2 + dotSize * 3,
	            dotSize * 2.5f);

	    dotTwo.setKeyframe(viewWidth / 2,
                viewHeight / 2,
                dotSize, dotSize / 2* 3,
                -dotSize * 3, dotSize / 2 * 3);

	    dotTwo.setKeyframe(viewWidth / 2 + dotSize * 3,
	    		dotSize * 2.2f);

	    dotThree.setKeyframe(viewWidth / 2 + dotSize * 3,
                viewHeight / 2,
                dotSize, -dotSize * 3,
                4.5f * dotSize, dotSize * 3);

        dotThree.setKeyframe(viewWidth / 2 - dotSize * 3,
        		dotSize * 2.5f);

        dotThree.setKeyframe(viewWidth / 2 - dotSize * 3);
    }
    
	/**
	 * Creates the three animators once, then resets progress to 0. In auto-play mode setProgress
	 * ignores that reset, so only the animators are created.
	 */
	public void start() {
		
		if(firstAnimator == null){
			
			firstAnimator = new DotAnimator(this, dotOne);

	        secondAnimator = new DotAnimator(this, dotTwo);
	        
	        thirdAnimator = new DotAnimator(this, dotThree);
		}
	    
	    setProgress(0);
	}
	
	/**
	 * Each later dot lags by 0.2, and every value is clamped to 0..1: an input of 0.5 gives 0.5,
	 * 0.3 and 0.1, and an input of 0.3 gives 0.3, 0.1 and 0. Does nothing in auto-play mode or
	 * before start has run.
	 */
	public void setProgress(float progress){
        if(!autoPlay) {
            if (firstAnimator != null) {
                firstAnimator.setProgress(Math.min(Math.max(progress, 0), 1));

                secondAnimator.setProgress(Math.min(Math.max(progress - 0.20f, 0), 1));

                thirdAnimator.setProgress(Math.min(Math.max(progress - 0.40f, 0), 1));
            }
        }
    }

    boolean running = false;
	public void stop() {
		running = false;
        if(firstStarter != null) {
            firstStarter.cancel();
            secondStarter.cancel();
            thirdStarter.cancel();
            handler.removeCallbacks(delayedTask);
        }
    }

    public void restart() {

        if(firstStarter == null) {
            firstStarter = new DelayedStarter(this);
            secondStarter = new FadeStarter(this);
            thirdStarter = new DelayedStarter(this);
        }
        // Cancels any run in progress before the three starters begin again.
        stop();
        running = true;
        firstStarter.start(dotOne, 35);

        secondStarter.start(dotTwo, 70);

        thirdStarter.start(dotThree, 105);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stop();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawDot(canvas,dotOne);
        drawDot(canvas,dotTwo);
        drawDot(canvas,dotThree);
    }
    
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    	super.onSizeChanged(w, h, oldw, oldh);

        // Layout runs only on the first non-zero width, with dotSize set to width / 40, so later
        // size changes keep the original positions. In auto-play mode the run starts here only if
        // the view is already visible.
        if(viewWidth == 0 && w > 0){
            viewWidth = w;
            viewHeight = h;

            dotSize = viewWidth / 40 ;

            layoutDots();

            invalidate();
            if(autoPlay){
                if(getVisibility() == VISIBLE){
                    restart();
                }
            }else{
                start();
            }
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Only this view's own visibility counts, and hiding it stops the run in either mode.
        if(changedView == this){
            if(visibility == VISIBLE){
                if(autoPlay){
                    restart();
                }
            }else{
                stop();
            }
        }
    }
}
