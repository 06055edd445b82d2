/*
 * Shows one icon, either as a glyph from a loaded typeface or as a drawable, with a fading circle
 * on touch and an optional round background. setCharOrImage picks the mode from a resource id, and
 * setImageDrawable and updateImageBounds lay out the drawable. onDraw paints the ripple first,
 * then the drawable or the text. onTouchEvent starts the ripple, and onDraw advances it frame by
 * frame by reposting invalidations. Unless a text size came from XML or setTextSize, onSizeChanged
 * sizes the glyph to the content height.
 */
package com.cmcm.cheetahnewlocker.newslockerlib.weather;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import com.cmcm.cheetahnewlocker.newslockerlib.Styleable;
import com.cmcm.cheetahnewlocker.newslockerlib.weather.font.FontTypefaceLoader;

/**
 * 显示文字字体图标的View
 */
public class FontIconView extends TextView
{
    private static final String TAG = "FontIconView";

    /**
     * 代替文字显示的drawable<br/>
     */
    private Drawable imageDrawable;
    private boolean needScaleImage = true;
    private Matrix imageMatrix;

    private char[] charsText;
    private boolean textSizeSet;

    private final DecelerateInterpolator interpolator = new DecelerateInterpolator();

    private long rippleStartTime;
    private boolean rippling;

    private boolean canRippling = true;
    /**
     * This is the TextView's own text paint, so onDraw restores its colour after drawing the
     * ripple.
     */
    private final Paint circlePaint = getPaint();
    private int circleColor;
    private float circleRadiusNarrow; // 波纹的半径除以该值

    public FontIconView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public FontIconView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);

        if (attrs != null)
        {
            // A raw textSize, textAppearance or style attribute counts as an explicit size,
            // because any of these can set one.
            for (int index = attrs.getAttributeCount() - 1; index >= 0; index--)
            {
                String attr = attrs.getAttributeName(index);
                if ("textSize".equals(attr) || "textAppearance".equals(attr) || "style".equals(attr))
                {
                    textSizeSet = true;
                    break;
                }
            }
        }

        TypedArray a = context.obtainStyledAttributes(attrs, Styleable.FontIconView);
        boolean isCircle = a.getBoolean(Styleable.FontIconView_circle, false);
        String typefaceName = a.getString(Styleable.FontIconView_typeface); // 字体
        // The default background keeps the text colour's RGB and replaces its alpha with 0x10.
        int backgroundColor = 0x10000000 | (getTextColors().getDefaultColor() & 0x00FFFFFF); // 按钮背景,默认使用字体的颜色
        backgroundColor = a.getColor(Styleable.FontIconView_fonticonview_background, backgroundColor);
        circleColor = a.getColor(Styleable.FontIconView_anima_circle_color, 0xCCFFFFFF); // 默认水波
        circleRadiusNarrow = a.getFloat(Styleable.FontIconView_circle_radius_narrow, 4f);

        if (typefaceName != null)
        {
            setTypeface(typefaceName);
        }

        a.recycle();

        if (isCircle)
        {
            setBackgroundDrawable(new CircleBackgroundDrawable(this, new CircleRippleDrawable(this, backgroundColor)));
        }
    }

    private void updateImageBounds()
    {
        if (imageDrawable != null)
        {
            int w = getWidth();
            int h = getHeight();

            // With no size yet nothing is laid out. onSizeChanged calls back here once the view
            // has one.
            if ((w > 0) && (h > 0))
            {
                final int paddingL = getPaddingLeft();
                final int paddingT = getPaddingTop();
                w = w - paddingL - getPaddingRight();
                h = h - paddingT - getPaddingBottom();
                final int drawableW = imageDrawable.getIntrinsicWidth();
                final int drawableH = imageDrawable.getIntrinsicHeight();

                if ((drawableW == w) && (drawableH == h))
                {
                    imageDrawable.setBounds(paddingL, paddingT, paddingL + drawableW, paddingT + drawableH); // 宽度相同,高度相同直接设置区域
                    imageMatrix = null;
                }
                else
                { // 宽度不同或高度不同，按照CENTER方式适配
                    // Maps the intrinsic rectangle into the content area, keeping the aspect ratio
                    // and centring it. A 48x24 drawable in a 96x96 area scales by 2 to 96x48 and
                    // shifts down 24. The bounds stay at the origin, so onDraw adds the padding by
                    // translating.
                    if (needScaleImage)
                    {
                        imageDrawable.setBounds(0, 0, drawableW, drawableH);
                        final RectF dst = new RectF();
                        final RectF src = new RectF();
                        src.set(0, 0, drawableW, drawableH);
                        dst.set(0, 0, w, h);
                        if (imageMatrix == null)
                        {
                            imageMatrix = new Matrix();
                        }
                        imageMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
                    }
                    else
                    {
                        // For example, a 60 px wide drawable in a 100 px area with 10 px left
                        // padding gets left 30. A drawable larger than the area gets a negative
                        // offset.
                        final int left = (w - drawableW) / 2 + paddingL;
                        final int top = (h - drawableH) / 2 + paddingT;
                        imageDrawable.setBounds(left, top, left + drawableW, top + drawableH);
                        imageMatrix = null;
                    }
                }
            }
        }
    }

    public boolean getCanRippling()
    {
        return canRippling;
    }

    public Drawable getImageDrawable()
    {
        return imageDrawable;
    }

    /*
     * 在按下时出现一个圆，然后逐渐变大，并逐渐变透明.
     */
    @Override
    protected void onDraw(Canvas canvas)
    {

        if (rippling && getCanRippling())
        {
            final float w = getWidth() / 2.0f;
            final float h = getHeight() / 2.0f;
            // With the default narrowing of 4, the circle reaches 1.25 times the smaller
            // half-size. An 80x60 view gives 30 * 5 / 4 = 37.5 px.
            final float maxRadius = Math.min(w, h) * 5.0f / circleRadiusNarrow;

            final long now = AnimationUtils.currentAnimationTimeMillis();
            long timeElapsed = now - rippleStartTime;

            if (timeElapsed <= 400)
            {
                // The radius grows linearly over 400 ms while the alpha fades along a decelerating
                // curve from the colour's own alpha. Halfway, with alpha 0xCC (204), the
                // interpolation is 0.75, so the alpha is round(0.25 * 204) = 51.
                float percent = timeElapsed / 400.0f;
                int nextAlpha = Math.round((1.0f - interpolator.getInterpolation(percent)) * (circleColor >>> 24));

                int originalPaintColor = circlePaint.getColor();
                circlePaint.setColor(nextAlpha << 24 | (circleColor & 0x00FFFFFF)); // 保留RGB,清除之前的alpha
                int saveCount = canvas.save(Canvas.CLIP_SAVE_FLAG);
                canvas.clipRect(w - maxRadius,
                                h - maxRadius,
                                w + maxRadius,
                                h + maxRadius);

                canvas.drawCircle(w, h, maxRadius * percent, circlePaint);
                canvas.restoreToCount(saveCount);
                circlePaint.setColor(originalPaintColor); // 还原
            }
            else
            {
                rippling = false;
            }

            // Reposting on every ripple frame keeps the animation running. The frame that ends it
            // still posts once more, so the next draw clears the circle.
            ViewCompat.postInvalidateOnAnimation(this);
        }

        // The ripple is painted before the icon, so it sits beneath it. While a drawable is set,
        // the text is not drawn.
        if (imageDrawable != null)
        {
            final int paddingLeft = this.getPaddingLeft();
            final int paddingTop = this.getPaddingTop();

            // No matrix: the bounds already include the padding, so no canvas transform is
            // needed.
            if (imageMatrix == null)
            {
                imageDrawable.draw(canvas);
            }
            else
            {
                // The count is taken before saving, so restoreToCount undoes exactly this
                // translate and concat.
                int saveCount = canvas.getSaveCount();
                canvas.save(Canvas.MATRIX_SAVE_FLAG);

                canvas.translate(paddingLeft, paddingTop);
                if (imageMatrix != null)
                {
                    canvas.concat(imageMatrix);
                }

                imageDrawable.draw(canvas);
                canvas.restoreToCount(saveCount);
            }
        }
        else
        {
            super.onDraw(canvas);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);

        if (imageDrawable != null)
        {
            updateImageBounds();
        }
        else
        {
            if (!textSizeSet)
            {
                // Fills the content height with the glyph: a 48 px height with 8 px top and bottom
                // padding gives 32 px. The setTextSize override then sets textSizeSet, so this
                // runs only on the first size change.
                setTextSize(TypedValue.COMPLEX_UNIT_PX, (h - getPaddingTop() - getPaddingBottom()));
                setGravity(Gravity.CENTER);
            }
        }

        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        switch (event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                // Only enabled, clickable views ripple. The event still goes to TextView, so
                // clicks behave as usual.
                if (isEnabled() && isClickable())
                {
                    rippling = true;
                    rippleStartTime = AnimationUtils.currentAnimationTimeMillis();
                    invalidate();
                }
                break;
        }

        return super.onTouchEvent(event);
    }

    public void setCanRippling(boolean canRippling)
    {
        this.canRippling = canRippling;
    }

    public void setCharOrImage(int resId)
    {
        Drawable imageDrawable = null;
        try
        {
            // A missing drawable falls back to treating the id as a Unicode code point, for an
            // icon-font glyph. An id above 0xFFFF yields two chars, and an invalid code point is
            // only logged.
            imageDrawable = getResources().getDrawable(resId);
        }
        catch (Resources.NotFoundException e)
        {
            try
            {
                charsText = Character.toChars(resId);
                super.setText(charsText, 0, charsText.length);
            }
            catch (Exception e2)
            {
                Log.d(TAG, "setText:" + resId + " " + e.getMessage());
            }
        }
        catch (Throwable e)
        {
            Log.d(TAG, "getDrawable:" + resId + " " + e.getMessage());
        }

        // Runs on every path. On the glyph and failure paths the drawable is null, which drops any
        // earlier image so the text draws again.
        setImageDrawable(imageDrawable);
    }

    public void setImageDrawable(Drawable drawable)
    {
        this.imageDrawable = drawable;
        if (imageDrawable != null)
        {
            updateImageBounds();
        }

        invalidate();
    }

    public void setNeedScaleImage(boolean needScale)
    {
        // Read only by updateImageBounds, so it takes effect at the next size change or
        // setImageDrawable call.
        this.needScaleImage = needScale;
    }

    @Override
    public void setTextSize(int unit, float size)
    {
        super.setTextSize(unit, size);
        textSizeSet = true;
    }

    public void setTypeface(String typefaceName)
    {
        Typeface f = FontTypefaceLoader.loadTypeface(getContext(), typefaceName);
        // If the loader returns null, the current typeface stays.
        if (f != null)
        {
            setTypeface(f);
        }
    }
}
