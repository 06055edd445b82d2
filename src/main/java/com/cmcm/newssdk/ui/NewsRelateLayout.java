/*
 * Vertical container for a list of related articles, inflated from a layout that holds a
 * RecyclerView. The constructor themes the background, sets up a vertical LinearLayoutManager and
 * starts the block hidden through a HeaderVisibilityHelper. Supplying an adapter makes the block
 * visible, and its visibility can be queried and changed through the same helper afterwards.
 */
package com.cmcm.newssdk.ui;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.cmcm.newssdk.AttrIds;
import com.cmcm.newssdk.LayoutIds;
import com.cmcm.newssdk.ViewIds;

public class NewsRelateLayout extends LinearLayout {
    public RecyclerView relateList;
    HeaderVisibilityHelper headerVisibilityHelper = new HeaderVisibilityHelper();

    public NewsRelateLayout(Context context) {
        this(context, null, 0);
    }

    public NewsRelateLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(LayoutIds.onews__detail_relate_recyclerview, this);
        setOrientation(LinearLayout.VERTICAL);
        TypedValue elseColor = new TypedValue();
        // resourceId is used as a colour resource, so the theme attribute must reference a colour
        // resource rather than hold an inline value.
        context.getTheme().resolveAttribute(AttrIds.detail_action_bar_bg_color, elseColor, true);
        setBackgroundColor(getResources().getColor(elseColor.resourceId));
        relateList = (RecyclerView) findViewById(ViewIds.news_relate_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // Auto-measure with nested scrolling off lets the list size to its content when placed
        // inside an outer scrolling container.
        layoutManager.setAutoMeasureEnabled(true);
        relateList.setLayoutManager(layoutManager);
        relateList.setNestedScrollingEnabled(false);
        // Starts hidden so an empty related block is not shown before data arrives.
        headerVisibilityHelper.setVisibility(this, GONE);
    }

    public boolean isHeaderVisible() {
        return headerVisibilityHelper.isVisible(this);
    }

    /**
     * Attaching an adapter is what reveals the block; a later setHeaderVisibility call can hide it
     * again.
     */
    public void setAdapter(RecyclerView.Adapter adapter) {
        relateList.setAdapter(adapter);
        headerVisibilityHelper.setVisibility(this, VISIBLE);
    }

    public void setHeaderVisibility(int visibility) {
        headerVisibilityHelper.setVisibility(this, visibility);
    }
}
