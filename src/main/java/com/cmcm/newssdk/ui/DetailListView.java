/*
 * Overrides the list's three scroll-bar metrics so the scrollbar reflects reading progress in
 * abstract units. Each row counts as 100, and a leading WebView counts as its height scaled
 * against the list height to units of 600. Extent, offset and range are each rebuilt from the
 * visible children and getWebHeight. An optional ScrollAdjustListener subtracts rows that should
 * not count. Setting needAdjustScroll to false restores the stock ExpandableListView metrics.
 */
package com.cmcm.newssdk.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;
import android.widget.ExpandableListView;

import java.util.Dictionary;
import java.util.Hashtable;

/**
 * <pre>
 * DetailListView的目的是将详情页的滚动状态重新映射成为，根据成员的数量，默认每个成员占100， 这样保证阅读进度的一致性。
 *
 * 偶发情况下，adapter为空时，nr不需要对listview扩展
 */
public class DetailListView extends ExpandableListView {
    int currentY = 0;
    private int webHeight = 0;
    int scrollState = 0;

    ScrollAdjustListener extraScrollListener;

    /**
     * WebView rows use the scaled web height; every other row counts as 100 units.
     */
    private int getItemHeight(View v) {
        if (v instanceof WebView)
            return getWebHeight();
        return 100;
    }

    /**
     * Children 10 px tall or less count as collapsed and are left out of the metric calculations.
     */
    private int getAvalibilityChildCount() {
        int r = 0;
        for (int i = 0; i < this.getChildCount(); i++) {
            if (this.getChildAt(i).getHeight() > 10)
                r++;

        }
        return r;
    }

    /**
     * When no child is taller than 10 px, this and its counterpart below fall back to the first or
     * last child. For an empty list that is null, but the metric methods only call them after
     * counting at least one usable child.
     */
    private View getFirstAvalibilityChild() {
        for (int i = 0; i < this.getChildCount(); i++) {
            if (this.getChildAt(i).getHeight() > 10)
                return this.getChildAt(i);
        }
        return this.getChildAt(0);
    }

    private View getLastAvalibilityChild() {
        for (int i = this.getChildCount() - 1; i >= 0; i--) {
            if (this.getChildAt(i).getHeight() > 10)
                return this.getChildAt(i);
        }
        return this.getChildAt(this.getChildCount() - 1);
    }


    private Dictionary<Integer, Integer> childHeights = new Hashtable<>();

    /**
     * Estimates pixel scroll by adding the hidden top of the first visible child to the remembered
     * heights of every earlier adapter position. Positions never seen add nothing, so the estimate
     * improves as rows are visited.
     */
    final int getScroll() {
        View c = getChildAt(0);
        int scrollY = -1;
        if (c == null) {
            scrollY = 0;
        } else {
            scrollY = -(c.getTop());
            childHeights.put(getFirstVisiblePosition(), c.getHeight());

            for (int i = 0; i < getFirstVisiblePosition(); i++) {
                if (childHeights.get(i) != null)
                    scrollY += childHeights.get(i);
            }
        }
        return scrollY;
    }

    /**
     * Example: a 2000 px WebView in a 1000 px list gives 2000 / 1000 * 600 = 1200. The last
     * computed value is kept and returned once the WebView is no longer the first child.
     */
    private int getWebHeight() {
        if (getChildCount() > 0 && getChildAt(0) instanceof WebView && getChildAt(0).getHeight() > 0) {
            this.webHeight = (int) (((float) getChildAt(0).getHeight() / (float) getHeight() * 600.0F));
        }
        return this.webHeight;
    }

    public DetailListView(Context context) {
        this(context, null);
    }


    public DetailListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnScrollListener(new ScrollStateListener(this));
    }

    public boolean isScrollIdle() {
        return scrollState == OnScrollListener.SCROLL_STATE_IDLE;
    }


    private boolean needAdjustScroll = true;

    @Override
    public int computeVerticalScrollExtent() {
        if (needAdjustScroll) {
            int childCount = this.getAvalibilityChildCount();
            int r = 0;
            if (childCount > 0) {
                // Example with three non-web rows: r = 300. A first row with top -50 and height
                // 200 adds 100 * -50 / 200 = -25. A last row with bottom 1100 and height 400 in a
                // 1000 px list removes 100 * 100 / 400 = 25, giving 250.
                if (getChildAt(0) instanceof WebView) {
                    r = (this.getWebHeight() + (childCount - 1) * 100);
                } else
                    r = 100 * childCount;
                View first = this.getFirstAvalibilityChild();
                int firstTop = first.getTop();
                int firstHeight = first.getHeight();
                if (firstHeight > 0)
                    r = (r + this.getItemHeight(first) * firstTop / firstHeight);

                View last = this.getLastAvalibilityChild();
                int lastBottom = last.getBottom();
                int lastHeight = last.getHeight();
                if (lastHeight > 0) {
                    int lastHidden = (lastBottom - this.getHeight());
                    int shouldBeReduced = this.getItemHeight(last) * lastHidden / lastHeight;
                    r = r - shouldBeReduced;
                }
            }
            return r;
        } else {
            return super.computeVerticalScrollExtent();
        }
    }

    @Override
    public int computeVerticalScrollOffset() {
        if (needAdjustScroll) {
            int i = getFirstVisiblePosition();
            int childCount = this.getAvalibilityChildCount();
            if (i >= 0 && childCount > 0) {
                View first = this.getFirstAvalibilityChild();
                int firstTop = first.getTop();
                int firstHeight = first.getHeight();
                if (firstHeight > 0) {
                    int shouldBeDisplayed = 0;
                    if (extraScrollListener != null)
                        shouldBeDisplayed = extraScrollListener.getHiddenItemCount(i);
                    int shouldBeRemoved = 0;
                    // Past position 1, the whole scaled web height is counted as already scrolled.
                    if (i > 1)
                        shouldBeRemoved = this.getWebHeight();

                    // Example: position 3, no hidden rows, web height 1200, first row with top -40
                    // and height 200 gives 300 - 0 + 1200 - (100 * -40 / 200) = 1520. Negative
                    // results are clamped to 0.
                    int r = i * 100 - shouldBeDisplayed * 100 + shouldBeRemoved - this.getItemHeight(first) * firstTop / firstHeight;
                    return Math.max(r, 0);
                }
            }
            return 0;
        } else {
            return super.computeVerticalScrollOffset();
        }
    }

    @Override
    public int computeVerticalScrollRange() {
        if (needAdjustScroll) {
            if (this.getAdapter() != null) {
                int wordScroll = 0;
                if (extraScrollListener != null)
                    wordScroll = extraScrollListener.getHiddenItemTotal();
                // Example: 6 adapter items with 1 hidden and a web height of 1200 gives (6 - 1 -
                // 1) * 100 + 1200 = 1600; the item term never drops below 0.
                return Math.max(((getAdapter().getCount() - 1 - wordScroll) * 100), 0) + this.getWebHeight();
            } else {
                return super.computeVerticalScrollRange();
            }
        } else
            return super.computeVerticalScrollRange();
    }

    public int getCurrentY() {
        return currentY;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Lets the adjust listener refresh its counts after the list is resized.
        if (extraScrollListener != null)
            extraScrollListener.onListSizeChanged();
    }

    public void setNeedAdjustScroll(boolean b) {
        needAdjustScroll = b;
    }

    public void setOnExtraScrollListener(ScrollAdjustListener l) {
        extraScrollListener = l;

    }
}
