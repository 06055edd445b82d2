/*
 * Relative layout that owns a WaveDrawer and feeds it the view's size, the touches it consumes and
 * its draw passes. Click listeners set by callers are stored in the drawer, while the view's real
 * listener is a ClickForwarder built around this view.
 */
package com.cmcm.newssdk.ui.wave;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class RectClickRelativeLayout extends RelativeLayout {

    public WaveDrawer waveDrawer = null;

    protected boolean touchWaveEnabled = true;

	private boolean wavePaused = false;
	
    public RectClickRelativeLayout(Context context) {
        this(context, null);
    }

    public RectClickRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        /********** Wave Drawer starts here **********/

        setWillNotDraw(false);
        waveDrawer = new WaveDrawer(this, false);
        waveDrawer.init();
        // Goes through super because the override below sends listeners to the drawer instead of
        // the view.
        super.setOnClickListener(new ClickForwarder(this));

        /********** Wave Drawer ends here **********/
    }

    /**
     * 内容边距
     */
    public void setWaveMargins(int marginLeft, int marginRight, int marginTop,
			int marginBottom) {
		
    		waveDrawer.setMargins(marginLeft, marginRight, marginTop, marginBottom);
	}
    
    @Override
    protected void onDraw(Canvas c) {
        super.onDraw(c);
        // Subclasses that paint the wave in dispatchDraw set wavePaused, so the wave is not drawn
        // twice.
        if(!wavePaused)
        	waveDrawer.draw(c);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
	    return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
	    super.onSizeChanged(w, h, oldw, oldh);

	    if (h > 0 && w > 0 && waveDrawer != null) {
	    	// Height is passed before width.
	    	waveDrawer.setSize((float)h, (float)w);
	    }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
	    boolean result = super.onTouchEvent(event);
	    // Only touches that the base view consumed reach the drawer.
	    if (touchWaveEnabled && result) {
	    	waveDrawer.handleTouch(event);
	    }
	    return result;
    }

    /**
     * True means onDraw no longer paints the wave.
     */
    public void setIsDispatchDraw(boolean isDispatchDraw) {
		wavePaused = isDispatchDraw;
	}

	@Override
	public void setOnClickListener(OnClickListener l) {
        waveDrawer.setClickListener(l);
    }
}
