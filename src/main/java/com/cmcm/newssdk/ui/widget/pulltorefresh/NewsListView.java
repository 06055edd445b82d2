/*
 * A ListView that holds an optional load-more view inside a FrameLayout footer, which is created
 * once when first needed. It also stores a load listener and a can-load-more flag.
 */
package com.cmcm.newssdk.ui.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

public class NewsListView extends ListView {
    private FrameLayout footerContainer = null;

    private View loadMoreView = null;

    public NewsListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init(){
    }


    private void ensureFooter(){
        if(footerContainer == null){
            footerContainer = new FrameLayout(getContext());
            addFooterView(footerContainer);
        }
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The footer container is added before the adapter is set, because older ListView versions
        // reject footers added after setAdapter.
        ensureFooter();
        super.setAdapter(adapter);
    }

    private LoadListener loadListener = null;

    private boolean canLoadMore = true;

    public void setCanLoadMore(boolean canLoadMore) {
        // Passing false requires that a load-more view was set first.
        this.canLoadMore = canLoadMore;
        if(!canLoadMore){
            loadMoreView.setVisibility(View.GONE);
        }
    }

    public void setLoadMoreView(View loadMoreView){
        ensureFooter();
        this.loadMoreView = loadMoreView;
        // Each call adds another child to the container, and the new view starts hidden.
        footerContainer.addView(this.loadMoreView);
        this.loadMoreView.setVisibility(View.GONE);
    }

    public void setOnLoadListener(LoadListener loadListener) {
        this.loadListener = loadListener;
    }
}
