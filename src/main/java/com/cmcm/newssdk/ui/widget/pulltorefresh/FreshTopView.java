/*
 * A pull header that shows one of three looks depending on RefreshState by switching which of the
 * arrow, progress bar and labels are visible. It also rotates the arrow with pull progress and
 * fades out its toast label. It inflates its own layout into itself. If the
 * onews__pr_refreshing_label string is empty, the pull label stays hidden and the progress bar is
 * re-laid out as an 18 dp square centred in the header.
 */
package com.cmcm.newssdk.ui.widget.pulltorefresh;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cmcm.newssdk.AnimIds;
import com.cmcm.newssdk.DimenIds;
import com.cmcm.newssdk.DrawableIds;
import com.cmcm.newssdk.LayoutIds;
import com.cmcm.newssdk.StringIds;
import com.cmcm.newssdk.ViewIds;
import com.cmcm.newssdk.util.DimensionUtil;

public class FreshTopView extends RelativeLayout implements Animation.AnimationListener,PullHeader{
    private ImageView arrowImage;
    private ProgressBar progressBar;
    private TextView pullText, releaseText, refreshingText, toastText;

    private RefreshState currentState = RefreshState.IDLE;

    public FreshTopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(LayoutIds.onews_pulltorefresh_header_vertical, this);
        pullText = (TextView) findViewById(ViewIds.pull_to_refresh);
        releaseText = (TextView) findViewById(ViewIds.release_to_fresh);
        refreshingText = (TextView) findViewById(ViewIds.refreshing);
        String pullLabel = context.getResources().getString(StringIds.onews__pr_refreshing_label);
        pullText.setVisibility(TextUtils.isEmpty(pullLabel)?View.GONE:View.VISIBLE);
        arrowImage = (ImageView) findViewById(ViewIds.pull_to_refresh_image);
        progressBar = (ProgressBar) findViewById(ViewIds.pull_to_refresh_progress);
        if(TextUtils.isEmpty(pullLabel)) {
            LayoutParams layoutParams = new LayoutParams(DimensionUtil.dpToPx(18), DimensionUtil.dpToPx(18));
            layoutParams.addRule(CENTER_IN_PARENT);
            progressBar.setLayoutParams(layoutParams);
        }
        toastText = (TextView) findViewById(ViewIds.top_toast);
        arrowImage.setImageDrawable(getResources().getDrawable(DrawableIds.onews__pulltorefresh_default_flip));
        int padding = getResources().getDimensionPixelSize(DimenIds.onews__pr_indicator_internal_padding);
        arrowImage.setPadding(padding, padding, padding, padding);
        // Applies the IDLE look, so the children match currentState before any caller sets a
        // state.
        setState(currentState);
    }

    /**
     * Skips null views and views already at the requested visibility, so repeated setState calls
     * change nothing needlessly.
     */
    private void setVisibilityIfChanged(View v, int visibility){
        if(v != null && v.getVisibility() != visibility){
            v.setVisibility(visibility);
        }
    }

    @Override
    public void setPullProgress(float progress) {
        // The arrow stays still up to a progress of 0.45, then turns 180 degrees per unit until it
        // reaches its 180-degree cap at 1.45. At the threshold, a progress of 1, it sits at 99
        // degrees.
        arrowImage.setRotation(Math.min(Math.max(progress - 0.45f,0),1) * 180);
    }

    @Override
    public void setState(RefreshState state) {
        // FRESHING_TOP shows the progress bar and the refreshing label, and NEED_FRESH_TOP shows
        // the arrow and the release label. Every other state, including the bottom ones, falls
        // back to the arrow with the pull label.
        currentState = state;
        if (currentState == RefreshState.FRESHING_TOP) {
                arrowImage.clearAnimation();
            setVisibilityIfChanged(arrowImage,View.GONE);
            setVisibilityIfChanged(progressBar , View.VISIBLE);
            setVisibilityIfChanged(pullText,View.INVISIBLE);
            setVisibilityIfChanged(releaseText, View.INVISIBLE);
            setVisibilityIfChanged(refreshingText, View.VISIBLE);
        } else if (currentState == RefreshState.NEED_FRESH_TOP) {
            setVisibilityIfChanged(arrowImage,View.VISIBLE);
            setVisibilityIfChanged(progressBar, View.GONE);
            setVisibilityIfChanged(pullText,View.INVISIBLE);
            setVisibilityIfChanged(releaseText, View.VISIBLE);
            setVisibilityIfChanged(refreshingText, View.GONE);
        } else {
            setVisibilityIfChanged(arrowImage,View.VISIBLE);
            setVisibilityIfChanged(progressBar, View.GONE);
            // An empty refreshing label keeps the pull text hidden, as the constructor set it.
            setVisibilityIfChanged(pullText, TextUtils.isEmpty(getResources().getString(StringIds.onews__pr_refreshing_label)) ? View.GONE : View.VISIBLE);
            setVisibilityIfChanged(releaseText, View.INVISIBLE);
            setVisibilityIfChanged(refreshingText, View.GONE);
        }
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Clears this layout's own animation, not the arrow's.
        clearAnimation();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {}

    @Override
    public void onAnimationStart(Animation animation) {}

    @Override
    public void setToastText(String text) {
        // Non-empty text shows the label with that text. Null or empty text hides it with the hide
        // animation, but only when it is not already INVISIBLE, so the fade does not replay.
        if(!TextUtils.isEmpty(text)){
            if(toastText.getVisibility() != View.VISIBLE){
                toastText.setVisibility(View.VISIBLE);
            }
            toastText.setText(text);
        }else{
            if(toastText.getVisibility() != View.INVISIBLE){
                toastText.setAnimation(AnimationUtils.loadAnimation(getContext(),AnimIds.onews_input_bg_alpha_hide));
                toastText.setVisibility(View.INVISIBLE);
            }
        }
    }
}
