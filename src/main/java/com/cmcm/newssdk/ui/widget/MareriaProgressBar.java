/*
 * ImageView whose image is a SpinnerDrawable styled from onews_sdk_mlpb attributes. Attributes are
 * read once at construction. Each layout pass sizes the drawable to the smaller measured side,
 * fills in defaults for unset radius and arrow sizes, reattaches it, and starts it if the view is
 * visible. Attaching, detaching and setVisibility keep the drawable's visibility and running state
 * in step with the view.
 */
package com.cmcm.newssdk.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.cmcm.newssdk.StyleableIds;

public class MareriaProgressBar extends ImageView {
    private SpinnerDrawable progressDrawable;
    private int strokeWidth;
    private int progressColor;
    private int arrowWidth;
    private int arrowHeight;
    private int innerRadius;
    private int size;
    private int[] colors = { Color.BLACK };

    public MareriaProgressBar(Context context) {
        super(context);
        initAttributes(context, null, 0);
    }

    public MareriaProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs, 0);
    }

    public MareriaProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs, defStyle);
    }

    private void initAttributes(Context context, AttributeSet attrs, int defStyle) {

        // Attribute values of -1 mark unset sizes, which onLayout replaces with values derived
        // from the stroke width.
        TypedArray a = context.obtainStyledAttributes(attrs, StyleableIds.onews_sdk_mlpb,
                defStyle, 0);

        float density = getContext().getResources().getDisplayMetrics().density;

        // An unset colour falls back to an opaque blue, and that colour becomes the drawable's
        // only colour.
        progressColor = a.getColor(StyleableIds.onews_sdk_mlpb_mlpb_progress_color, 0xFF1976D2);
        colors = new int[] {
            progressColor
        };

        innerRadius = a.getDimensionPixelOffset(StyleableIds.onews_sdk_mlpb_mlpb_inner_radius, -1);
        // The stroke defaults to 3 dp in pixels, e.g. 9 px at density 3.
        strokeWidth = a.getDimensionPixelOffset(StyleableIds.onews_sdk_mlpb_mlpb_progress_stoke_width,
                (int)(3 * density));
        arrowWidth = a.getDimensionPixelOffset(StyleableIds.onews_sdk_mlpb_mlpb_arrow_width, -1);
        arrowHeight = a.getDimensionPixelOffset(StyleableIds.onews_sdk_mlpb_mlpb_arrow_height, -1);

        a.recycle();

        progressDrawable = new SpinnerDrawable(getContext(), this);
        super.setImageDrawable(progressDrawable);
    }

    /**
     * <p>
     * 暂停进度显示
     * </p>
     * 
     */
    public void stopSpinning() {
        // The isRunning checks make both calls do nothing when the drawable is already in the
        // requested state.
        if (progressDrawable != null && progressDrawable.isRunning()) {
            progressDrawable.stop();
        }
    }

    /**
     * <p>
     * 开始显示进度
     * </p>
     * 
     */
    public void startSpinning() {
        if (progressDrawable != null && !progressDrawable.isRunning()) {
            progressDrawable.start();
        }
    }



    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (progressDrawable != null) {

            // Stops the drawable and asks for a layout; onLayout then starts it again if the view
            // is visible.
            progressDrawable.stop();
            progressDrawable.setVisible(getVisibility() == View.VISIBLE, false);

            requestLayout();
        }
        
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (progressDrawable != null) {
            progressDrawable.stop();
            progressDrawable.setVisible(false, false);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }



    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        float density = getContext().getResources().getDisplayMetrics().density;

        // If measuring gave no size, a 56 dp fallback is used; density is truncated to an int
        // before multiplying, so density 1.5 gives 56 px.
        size = Math.min(getMeasuredWidth(), getMeasuredHeight());

        if (size <= 0) {
            size = (int)density * 56;
        }

        progressDrawable.setColors(colors);

        // Integer division: size 96 and stroke 6 give (96 - 12) / 4 = 21.
        double defaultInnerRadius = (size - 2*strokeWidth) / 4;

        // With that stroke, an unset arrow width and height become 24 and 12; an inner radius of
        // zero or less also uses the default.
        progressDrawable.setSizes(size, size,
                (innerRadius <= 0 ? defaultInnerRadius : innerRadius),
                strokeWidth,
                arrowWidth < 0 ? 4 * strokeWidth : arrowWidth,
                arrowHeight < 0 ? 2 * strokeWidth : arrowHeight);

        // Clearing first makes ImageView treat the drawable as new, so it reads the sizes set just
        // above.
        super.setImageDrawable(null);
        super.setImageDrawable(progressDrawable);

        progressDrawable.setAlpha(0xFF);

        // start is called on every layout pass while the view is visible.
        if (getVisibility() == VISIBLE) {
            progressDrawable.start();
        }

    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);

        if (progressDrawable != null) {

            progressDrawable.setVisible(visibility == View.VISIBLE, false);
            // Hiding stops the drawable; becoming visible stops any running animation first and
            // then starts it again.
            if (visibility != View.VISIBLE) {
                progressDrawable.stop();
            }
            else {
                if (progressDrawable.isRunning()) {
                    progressDrawable.stop();
                }
                progressDrawable.start();
            }
        }
    }

}
