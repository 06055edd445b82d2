/*
 * Bottom bar of a news list item, built from an inflated layout, showing the source, offline text,
 * comment count and a more control. The dot, comment icon and more views use a typeface from
 * FontManager. Clicks on the more view go to a MoreClickListener given this view, and a
 * DislikeListener set by the caller is kept in a package-visible field.
 */
package com.cmcm.newssdk.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cmcm.newssdk.LayoutIds;
import com.cmcm.newssdk.NewsSdk;
import com.cmcm.newssdk.ViewIds;
import com.cmcm.newssdk.util.font.FontManager;

public class NewsItemBottomView extends RelativeLayout {

    private TextView offlineText;
    private TextView sourceText;
    private TextView dotIcon;
    private TextView moreText;
    private TextView offlineDotIcon;
    private TextView commentIcon;
    private TextView commentNumber;
    /**
     * Package-visible, and set in this class only through setOnDislikeListener.
     */
    DislikeListener dislikeListener;

    public NewsItemBottomView(Context context) {
        super(context);
        // Every constructor inflates and binds the child views right after the superclass
        // constructor.
        this.initViews(context);
    }

    public NewsItemBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initViews(context);
    }

    public NewsItemBottomView(Context context, AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.initViews(context);
    }

    private void initViews(Context context) {
        inflate(context, LayoutIds.onews__item_bottom_layout, this);
        offlineText = (TextView) findViewById(ViewIds.item_offline);
        offlineDotIcon = (TextView) findViewById(ViewIds.item_offline_dot_icon);
        sourceText = (TextView) findViewById(ViewIds.item_source);
        dotIcon = (TextView) findViewById(ViewIds.item_dot_icon);
        commentIcon = (TextView) findViewById(ViewIds.item_comment_icon);
        commentNumber = (TextView) findViewById(ViewIds.item_comment_number);
        moreText = (TextView) findViewById(ViewIds.item_more);
        // The typeface is loaded with the SDK's application context, not the view's context.
        dotIcon.setTypeface(FontManager.getInstance().getTypeface(NewsSdk.INSTAMCE.getAppContext()));
        commentIcon.setTypeface(FontManager.getInstance().getTypeface(
                NewsSdk.INSTAMCE.getAppContext()));
        moreText.setTypeface(FontManager.getInstance().getTypeface(NewsSdk.INSTAMCE.getAppContext()));


        moreText.setOnClickListener(new MoreClickListener(this));
    }

    /**
     * Returns the more view, the one that receives the MoreClickListener.
     */
    public View getDislikeView() {
        return this.moreText;
    }

    public View getOfflineView() {
        return this.offlineText;
    }

    public void setSoucre(CharSequence source) {
        // Null leaves the previous source text shown.
        if (source != null) {
            sourceText.setText(source);
        }
    }

    public void setCommentCount(String count) {
        if (null != dotIcon && null != commentNumber) {
            try {
                // The original string is shown, not the parsed number: "12" shows 12, "007" shows
                // 007, and "0" or "-3" hides all three views.
                if (Integer.parseInt(count) > 0) {
                    dotIcon.setVisibility(View.VISIBLE);
                    commentIcon.setVisibility(View.VISIBLE);
                    commentNumber.setVisibility(View.VISIBLE);
                    commentNumber.setText(count);
                } else {
                    dotIcon.setVisibility(View.GONE);
                    commentIcon.setVisibility(View.GONE);
                    commentNumber.setVisibility(View.GONE);
                }
            } catch (NumberFormatException e) {
                dotIcon.setVisibility(View.GONE);
                commentIcon.setVisibility(View.GONE);
                commentNumber.setVisibility(View.GONE);
            }
        }
    }

    public void setOfflineColor(String offlineColor) {
        if (offlineText != null) {
            // Accepts strings that Color.parseColor understands, such as "#RRGGBB"; an
            // unrecognised string throws IllegalArgumentException, which is not caught here.
            offlineText.setTextColor(Color.parseColor(offlineColor));
        }
    }

    public void setOnDislikeListener(DislikeListener listener) {
        this.dislikeListener = listener;
    }

}
