/*
 * A ViewPager that builds and owns its news adapter and filters touch input by an allowed swipe
 * direction. initPager wires the adapter, a page-change listener and a depth transformer, then
 * moves to page 1 and posts an auto-slide task. canSwipe gates both onInterceptTouchEvent and
 * onTouchEvent. updateSwipeDirection derives the allowed direction from the adapter's news count
 * and the current page. Window attach and detach are forwarded to the adapter.
 */
package com.cmcm.android.cheetahnewslocker.cardviewnews.ui.widget.cardnews;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.cmcm.android.cheetahnewslocker.cardviewnews.ui.adapter.CardNewsAdapter;

public class CardNewsPager extends ViewPager {

  /**
   * Created once in initPager; the overridden setAdapter throws, so this stays the pager's only
   * adapter.
   */
  CardNewsAdapter adapter;
  private float touchStartX;
  private SwipeDirection swipeDirection;

  public CardNewsPager(Context context) {
    super(context);
    initPager();
  }

  /**
   * Records X on ACTION_DOWN and, on each ACTION_MOVE, measures the signed distance from it. For
   * example, with direction right a drag from x=100 to x=140 (+40) is refused, and with left a
   * negative distance is refused. Down, up and other actions return true; all and none
   * short-circuit before X is read.
   */
  private boolean canSwipe(MotionEvent event) {
    boolean canSwipe = true;
    if (swipeDirection == SwipeDirection.all) {
      return true;
    }
    if (swipeDirection == SwipeDirection.none) {
      return false;
    }
    if (event.getAction() == MotionEvent.ACTION_DOWN) {
      touchStartX = event.getX();
    } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
      try {
        float tempX = event.getX();

        float distance = tempX - touchStartX;
        if (distance > 0 && swipeDirection == SwipeDirection.right) {
          canSwipe = false;
        } else if (distance < 0 && swipeDirection == SwipeDirection.left) {
          canSwipe = false;
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    return canSwipe;
  }

  public CardNewsPager(Context context, AttributeSet attrs) {
    super(context, attrs);
    initPager();
  }

  private void initPager() {
    adapter = new CardNewsAdapter(this);
    swipeDirection = SwipeDirection.all;
    // super is needed because this class's setAdapter always throws.
    super.setAdapter(adapter);
    super.setOffscreenPageLimit(2);
    this.addOnPageChangeListener(new PageChangeListener(this));
    this.setPageTransformer(false, new DepthPageTransformer());
    this.setCurrentItem(1, true);
    // The auto-slide task runs 800 ms after construction.
    postDelayed(new AutoSlideRunnable(this), 800);
  }

  private void setAllowedSwipeDirection(SwipeDirection direction) {
    this.swipeDirection = direction;
  }

  /**
   * On the last page (current + 1 >= count) only left is set, which refuses drags with negative
   * distance; for example, count 5 at item 4 gives left. Any earlier page restores all.
   */
  public void updateSwipeDirection() {
    int count = adapter.getNewsCount();
    if (this.getCurrentItem() + 1 >= count) {
      setAllowedSwipeDirection(SwipeDirection.left);
    } else {
      setAllowedSwipeDirection(SwipeDirection.all);
    }
  }

  public void showNextPage() {
    int cur = this.getCurrentItem();
    int count = adapter.getNewsCount();
    // Advances only when a later page exists: at cur 4 with count 5, nothing happens.
    if (count > cur + 1) {
      this.setCurrentItem(cur + 1);
    }
  }

  @Override protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    if (adapter != null) {
      adapter.onAttach();
    }
  }

  @Override protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    if (adapter != null) {
      adapter.onDetach();
    }
  }

  @Override public boolean onInterceptTouchEvent(MotionEvent event) {
    boolean flag = false;
    boolean result = false;
    if (canSwipe(event)) {
      // an IllegalArgumentException from ViewPager is treated as intercepted
      try {
        result = super.onInterceptTouchEvent(event);
      } catch (IllegalArgumentException ex) {
        flag = true;
      }
      return flag || result;
    }
    return false;
  }

  @Override public boolean onTouchEvent(MotionEvent event) {
    return canSwipe(event) && super.onTouchEvent(event);
  }

  @Override public void setAdapter(PagerAdapter adapter) {
    // Blocks outside adapters so the one made in initPager is kept.
    throw new UnsupportedOperationException("can't invoke this method!!!");
  }
}
