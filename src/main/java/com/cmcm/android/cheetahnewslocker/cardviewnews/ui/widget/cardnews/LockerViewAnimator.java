/*
 * A ViewAnimator that passes both intercepted and direct touch events to a GestureDetector, whose
 * listener receives this view, and returns the detector's result. When the detector claims an
 * event during interception, the touch is taken from the child views. The item process listener is
 * kept in a package-visible field set through setOnItemProcessListener.
 */
package com.cmcm.android.cheetahnewslocker.cardviewnews.ui.widget.cardnews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ViewAnimator;

public class LockerViewAnimator extends ViewAnimator {

  private GestureDetector gestureDetector;
  ItemProcessListener itemProcessListener;

  public LockerViewAnimator(Context context, AttributeSet attrs) {
    super(context, attrs);
    initGestureDetector(context);
  }

  public LockerViewAnimator(Context context) {
    super(context);
    initGestureDetector(context);
  }

  void initGestureDetector(Context context) {
    // The null check keeps a single detector even if this is called again.
    if (gestureDetector == null) {
      gestureDetector = new GestureDetector(context, new LockerGestureListener(this));
    }
  }

  @Override public boolean onInterceptTouchEvent(MotionEvent ev) {
    return gestureDetector.onTouchEvent(ev);
  }

  @Override public boolean onTouchEvent(MotionEvent event) {
    return gestureDetector.onTouchEvent(event);
  }

  public void setOnItemProcessListener(ItemProcessListener listener) {
    itemProcessListener = listener;
  }
}
