/*
 * Pull-to-refresh header for the comment page that drives one loading spinner. Pulling fills its
 * progress, the top-refresh state spins it, and every other state stops it and empties it.
 */
package com.cmcm.newssdk.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.cmcm.newssdk.LayoutIds;
import com.cmcm.newssdk.ViewIds;
import com.cmcm.newssdk.ui.widget.pulltorefresh.PullHeader;
import com.cmcm.newssdk.ui.widget.pulltorefresh.RefreshState;

/**
 * 评论详情页的下拉刷新Header
 */
public class CommentFreshTopView extends RelativeLayout implements PullHeader {

    private NrLoadingView loadingView;
    private RefreshState state = RefreshState.IDLE;

    public CommentFreshTopView(Context context) {
        this(context, null);
    }

    public CommentFreshTopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(LayoutIds.onews_pulltorefresh_comment_top_vertical, this);
        loadingView = (NrLoadingView) findViewById(ViewIds.loading_view);

        // Starts in IDLE, so the spinner begins stopped at zero progress.
        onStateChanged(state);
    }

    @Override
    public void onPull(float range) {
        // The first quarter of the pull shows nothing: range 0.25 gives 0, and range 1.0 gives
        // 0.75.
        loadingView.setProgress(Math.max(range - 0.25f, 0));
    }

    @Override
    public void onStateChanged(RefreshState newState) {
        if(newState == RefreshState.FRESHING_TOP) {
            loadingView.restart();
        } else {
            loadingView.stop();
            loadingView.setProgress(0);
        }
    }

    @Override
    public void setToastText(String text) {

    }
}
