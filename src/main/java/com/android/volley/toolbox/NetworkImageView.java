/*
 * Image view that fetches its bitmap through an ImageLoader once it knows its size. setImageUrl
 * stores the address and loader, and every layout pass reruns loadImageIfNeeded, which keeps a
 * request already made for the same address, cancels one for another address, or starts a new
 * request sized to the view. The returned container is the only state tying the view to its
 * request; detaching cancels it and clears the bitmap.
 */
package com.android.volley.toolbox;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader.ImageContainer;
import com.android.volley.toolbox.ImageLoader.ImageListener;

public class NetworkImageView extends ImageView {

    /**
     * Shown while nothing is loaded, and when a response carries no bitmap; 0 means none.
     */
    int defaultImageResId;
    private ImageContainer imageContainer;
    private ImageLoader imageLoader;
    private String imageUrl;
    /**
     * Applied only when a request fails; 0 leaves the current image as it is.
     */
    int errorImageResId;

    public NetworkImageView(Context context, AttributeSet attr) {
        this(context, attr, 0);
    }

    public NetworkImageView(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
    }

    /**
     * Clearing the bitmap when no default is set keeps an image from a previous address from
     * lingering.
     */
    private void showDefaultImage() {
        if (defaultImageResId != 0) {
            setImageResource(defaultImageResId);
        } else {
            setImageBitmap(null);
        }
    }

    /**
     * isInLayoutPass tells the listener whether an immediate answer must be posted instead of
     * applied at once.
     */
    void loadImageIfNeeded(final boolean isInLayoutPass) {
        int layoutWidth = getWidth();
        int layoutHeight = getHeight();
        ScaleType scaleType = getScaleType();
        boolean wrapWidth;
        boolean wrapHeight;
        if (getLayoutParams() != null) {
            wrapWidth = getLayoutParams().width == ViewGroup.LayoutParams.WRAP_CONTENT;
            wrapHeight = getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT;
        } else {
            wrapHeight = false;
            wrapWidth = false;
        }
        // Nothing is requested while the view is 0 by 0, unless both sides wrap content; such a
        // view waits for a later layout pass.
        if (layoutWidth != 0 || layoutHeight != 0 || (wrapWidth && wrapHeight)) {
            // A null or empty address cancels any request and shows the default image.
            if (TextUtils.isEmpty(this.imageUrl)) {
                if (this.imageContainer != null) {
                    this.imageContainer.cancelRequest();
                    this.imageContainer = null;
                }
                showDefaultImage();
                return;
            }
            // A request for the same address is kept as is; one for a different address is
            // cancelled first.
            if (!(this.imageContainer == null || this.imageContainer.getRequestUrl() == null)) {
                if (this.imageContainer.getRequestUrl().equals(this.imageUrl)) {
                    return;
                }
                this.imageContainer.cancelRequest();
                showDefaultImage();
            }
            // A wrap-content dimension is requested as 0.
            int maxWidth = wrapWidth ? 0 : layoutWidth;
            // Example: a fixed width of 300 with a wrapping height asks for 300 by 0.
            int maxHeight = wrapHeight ? 0 : layoutHeight;
            // The new container replaces the old one, so later passes compare their address
            // against this request.
            this.imageContainer = this.imageLoader.get(this.imageUrl, new ImageListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    if (errorImageResId != 0) {
                        setImageResource(errorImageResId);
                    }
                }

                @Override
                public void onResponse(final ImageContainer response, boolean isImmediate) {
                    if (isImmediate && isInLayoutPass) {
                        // Defer the update until the current layout pass is over.
                        post(new Runnable() {
                            @Override
                            public void run() {
                                // The rerun passes false, so it falls through to set the image
                                // instead of posting again.
                                onResponse(response, false);
                            }
                        });
                        return;
                    }
                    // With no bitmap and no default set, the current image is left unchanged.
                    if (response.getBitmap() != null) {
                        setImageBitmap(response.getBitmap());
                    } else if (defaultImageResId != 0) {
                        setImageResource(defaultImageResId);
                    }
                }
            }, maxWidth, maxHeight, scaleType);
        }
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Dropping the container lets a later reattach and layout start a fresh request.
        if (this.imageContainer != null) {
            this.imageContainer.cancelRequest();
            setImageBitmap(null);
            this.imageContainer = null;
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        loadImageIfNeeded(true);
    }

    /**
     * Sets the address to load and the loader that fetches it. The request starts at once when
     * the view is already laid out, else on its next layout.
     */
    public void setImageUrl(String url, ImageLoader imageLoader) {
        this.imageUrl = url;
        this.imageLoader = imageLoader;
        loadImageIfNeeded(false);
    }

    public void setDefaultImageResId(int resId) {
        this.defaultImageResId = resId;
    }

    public void setErrorImageResId(int resId) {
        this.errorImageResId = resId;
    }
}
