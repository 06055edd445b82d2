/*
 * Header view that shows a like and a dislike icon as text glyphs, switching each glyph by the
 * state passed to updateCommentState. The like glyph is also recoloured (white in night mode,
 * otherwise by state), while the dislike glyph only changes its text. The two views are exposed
 * through the CommentHeader getters, and header visibility is delegated to a
 * HeaderVisibilityHelper.
 */
package com.cmcm.newssdk.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cmcm.newssdk.ColorIds;
import com.cmcm.newssdk.StringIds;
import com.cmcm.newssdk.onews.log.SdkLogger;
import com.cmcm.newssdk.ui.comment.CommentHeader;

public class NewsOnePageHeaderLockPraiseView extends LinearLayout implements CommentHeader {
    private boolean nightMode;
    private TextView commentUpView;//点赞
    private TextView commentDownView;//点踩
    private HeaderVisibilityHelper visibilityHelper = new HeaderVisibilityHelper();

    public NewsOnePageHeaderLockPraiseView(Context context, AttributeSet attributeset) {
        super(context, attributeset);
    }


    @Override
    public void setCommentViewVisible(boolean visible) {

    }

    @Override
    public void updateCommentState(boolean commentUpState, boolean commentDownState) {
        SdkLogger.debug("commentUpState=="+commentUpState+"  commentDownState=="+commentDownState);
        // Each view is null-checked on its own, so a header without that view skips its update
        // instead of throwing.
        if(commentUpView!=null){
            String commentUpText = commentUpState?getResources().getString(StringIds.onews__news_nr_like_icon):getResources().getString(StringIds.onews__news_nr_unlike_icon);
            commentUpView.setText(commentUpText);
            // Night mode ignores the like state for colour; only the day palette separates
            // selected from unselected.
            if(nightMode){
                commentUpView.setTextColor(getResources().getColor(ColorIds.onews_sdk_normal_white));
            }else{
                if (commentUpState) {
                    commentUpView.setTextColor(getResources().getColor(ColorIds.day_onews_news_bottom_bar_selected));
                } else {
                    commentUpView.setTextColor(getResources().getColor(ColorIds.day_onews_like_color));
                }
            }
        }
        if(commentDownView!=null){
            // Only the text changes here; the dislike view keeps whatever text colour it already
            // has.
            String commentDownText = commentDownState?getResources().getString(StringIds.onews__news_nr_unlike_down_icon):getResources().getString(StringIds.onews__news_nr_like_down_icon);
            commentDownView.setText(commentDownText);
        }
    }

    /**
     * May return null when the view has not been set; callers attaching listeners must check.
     */
    @Override
    public View getCommentDown() {
        return commentDownView;
    }

    @Override
    public View getCommentUp() {
        return commentUpView;
    }



    public void setHeaderVisibility(int visibility) {
        visibilityHelper.setVisibility(this, visibility);
    }

}
