/*
 * Item root view that draws the touch wave after its children instead of beneath them, and runs
 * registered Detachable callbacks once when it leaves the window. The base class builds the
 * WaveDrawer in its constructor, so init here can already configure it. setIsDispatchDraw(true)
 * turns off the base onDraw painting, and dispatchDraw paints the wave over the children instead.
 */
package com.cmcm.newssdk.ui.wave;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.cmcm.newssdk.ColorIds;
import com.cmcm.newssdk.callback.Detachable;
import com.cmcm.newssdk.style.ActivityStyleHelper;
import com.cmcm.newssdk.onews.log.SdkLogger;

import java.util.ArrayList;
import java.util.List;

public class NewsItemRootLayout extends RectClickRelativeLayout {
    private boolean waveEnabled = true;

	public NewsItemRootLayout(Context context) {
		super(context);
		init();
	}

	public NewsItemRootLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	private void init(){
        // The themed item wave colour value is passed as both the top and the bottom offset.
        setWaveOffset(ActivityStyleHelper.getColor(ColorIds.onews_sdk_item_wave), ActivityStyleHelper.getColor(ColorIds.onews_sdk_item_wave));
        setWaveMargins(18, 0, 4, 5);
        setIsDispatchDraw(true);
	}

    public void setWaveOffset(int topOffset, int bottomOffset) {
    	
    	if(waveDrawer != null) {
    		waveDrawer.setOffset(topOffset, bottomOffset);
    	}

    }

    /**
     * 内容边距
     */
    @Override
    public void setWaveMargins(int marginLeft, int marginRight, int marginTop,
                               int marginBottom){
    	if(waveDrawer != null) {
    		waveDrawer.setMargins(marginLeft, marginRight, marginTop, marginBottom);
    	}
    }
    
    
    @Override
    protected void dispatchDraw(Canvas canvas) {
		try {
			// Children draw first, so the wave lands on top of them; an exception from either pass
			// is printed instead of leaving the draw.
			super.dispatchDraw(canvas);
	    	if(waveDrawer != null && waveEnabled){
	    		waveDrawer.draw(canvas);
	    	}
		} catch (Exception e) {
			e.printStackTrace();
		}
    	
    	
    }
    
	private List<Detachable> detachCallbacks = new ArrayList<Detachable>();

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (detachCallbacks != null && !detachCallbacks.isEmpty()) {
			if (SdkLogger.enabled) {
				SdkLogger.debug("NewsItemRootLayout onDetachedFromWindow");
			}
			// Each callback is called once and the list is then emptied, so a later detach does
			// nothing until callbacks are added again.
			for (Detachable d : detachCallbacks) {
				d.detach();
			}
			detachCallbacks.clear();
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {

		// Padding goes to the drawer before the size, and zero sizes are skipped; setSize takes
		// height before width.
		if (h > 0 && w > 0 && waveDrawer != null) {
			waveDrawer.setPadding((float)getPaddingLeft(),(float)getPaddingRight(),(float)getPaddingTop(),(float)getPaddingBottom());
			waveDrawer.setSize((float)h, (float)w);
		}

	}

}
