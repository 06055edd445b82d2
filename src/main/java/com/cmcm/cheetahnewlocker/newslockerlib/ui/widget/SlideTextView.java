/*
 * Draws its text through a horizontal white gradient shader and runs an endless animator whose
 * progress goes to a ShimmerUpdateListener bound to this view. startShimmer and stopShimmer own
 * that single animator. onSizeChanged rebuilds the gradient, installs it on the paint and creates
 * the matrix each time the width changes.
 */
package com.cmcm.cheetahnewlocker.newslockerlib.ui.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.TextView;

import com.cmcm.newssdk.ui.PullScrollTask;

public class SlideTextView extends TextView
{
    private ValueAnimator shimmerAnimator;

    private Paint paint;
    LinearGradient gradient;
    Matrix gradientMatrix;
    int viewWidth = 0;
    int translateX = 0;

    PullScrollTask frameTicker;

    public SlideTextView(Context context)
    {
        this(context, null);
    }

    public SlideTextView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        frameTicker = new FrameTicker(this, 16);
    }

    /**
     * Cancelling first keeps one animator at a time. Each cycle runs from 0 to 1 over 2 seconds,
     * easing in and out, and restarts without end after a 300 ms start delay.
     */
    public void startShimmer()
    {
        if (shimmerAnimator != null)
        {
            shimmerAnimator.cancel();
        }

        shimmerAnimator = ValueAnimator.ofFloat(0f, 1f);
        shimmerAnimator.addUpdateListener(new ShimmerUpdateListener(this));
        shimmerAnimator.setDuration(2000L);
        shimmerAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        shimmerAnimator.setRepeatCount(ValueAnimator.INFINITE);
        shimmerAnimator.setRepeatMode(ValueAnimator.RESTART);
        shimmerAnimator.setStartDelay(300L);
        shimmerAnimator.start();
    }

    public void stopShimmer()
    {
        if (shimmerAnimator != null)
        {
            shimmerAnimator.cancel();
            // Nulling the field makes repeated stops harmless.
            shimmerAnimator = null;
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);
        // Rebuilt only for a new positive width. The gradient spans -width to 0, translucent white
        // at both ends and opaque white in the middle. With CLAMP, every pixel right of 0 takes
        // the translucent end colour. Because the shader is set on the TextView's own paint, all
        // of the text is drawn with it.
        if (viewWidth != w && w > 0)
        {
            viewWidth = w;
            paint = this.getPaint();
            gradient = new LinearGradient(-viewWidth, 0, 0, 0, new int[] {0x33ffffff, 0xffffffff, 0x33ffffff}, new float[] {0, 0.5f, 1}, Shader.TileMode.CLAMP);
            paint.setShader(gradient);
            gradientMatrix = new Matrix();
        }
    }
}
