/*
 * ImageView that shows a blurred wallpaper loaded through Picasso, stretched to fill its bounds,
 * from an XML src attribute or from the setters. Each load registers the view as its own Picasso
 * callback, so a failed load reaches onError, which loads a fixed default wallpaper. A missing or
 * unusable src also goes straight to that default.
 */
package com.cmcm.android.cheetahnewslocker.cardviewnews.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import com.cmcm.android.cheetahnewslocker.cardviewnews.DrawableIds;
import com.cmcm.android.cheetahnewslocker.cardviewnews.StyleableIds;
import com.cmcm.android.cheetahnewslocker.cardviewnews.ui.widget.fast.BlurTransformation;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Picasso.Priority;

public class WallpaperView extends ImageView implements Callback {

    public WallpaperView(Context context) {
        super(context);
        loadAttributes(context, null);
    }

    public WallpaperView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WallpaperView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        loadAttributes(context, attrs);
    }

    /**
     * Tries src as a URL first and only then as a resource id; whichever load runs uses high
     * priority, the same BlurTransformation and the default_bg placeholder as every other load
     * here.
     */
    private void loadAttributes(Context context, AttributeSet attrs){
        setScaleType(ScaleType.FIT_XY);
        if (attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs, StyleableIds.WallPaperView);
            String url = array.getString(StyleableIds.WallPaperView_src);
            int resId  = array.getResourceId(StyleableIds.WallPaperView_src, 0);
            if(isValidUrl(url)) {
                Picasso.with(getContext()).load(url).priority(Priority.HIGH).transform(new BlurTransformation(10)).placeholder(DrawableIds.default_bg).into(this, this);
            }else if(resId > 0) {
                Picasso.with(getContext()).load(resId).priority(Priority.HIGH).transform(new BlurTransformation(10)).placeholder(DrawableIds.default_bg).into(this, this);
            } else {
                onError();
            }
            array.recycle();
        } else {
            onError();
        }
    }
    
    /**
     * Accepts only non-empty strings whose parsed scheme is http, https, file, content or
     * android.resource; anything else, including a bare path with no scheme, is rejected.
     */
    private boolean isValidUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }

        String scheme = Uri.parse(url).getScheme();
        if ("http".equals(scheme) || "https".equals(scheme) ||
            "file".equals(scheme) || "content".equals(scheme) || "android.resource".equals(scheme)) {
            return true;
        }

        return false;
    }

    @Override
    public void onSuccess() {
    }

    /**
     * Returns whether a load was started; a zero or negative id only logs a warning and leaves the
     * current image unchanged.
     */
    public boolean setResourceImage(int resId){
        // blur
        if( resId > 0 ){
            Picasso.with(getContext()).load(resId).priority(Priority.HIGH).transform(new BlurTransformation(10)).placeholder(DrawableIds.default_bg).into(this, this);
        } else {
            Log.w(getClass().getSimpleName(), "the value of resourceId (" + resId + ") is invalid!!!");
        }
        return resId > 0;
    }

    /**
     * Same contract as setResourceImage: false means the URL failed isValidUrl, only a warning was
     * logged and the image is unchanged.
     */
    public boolean setImageUrl(String url) {
        boolean valid = isValidUrl(url);
        if (valid) {
            Picasso.with(getContext()).load(url).priority(Priority.HIGH).transform(new BlurTransformation(10)).placeholder(DrawableIds.default_bg).into(this, this);
        } else {
            Log.w(getClass().getSimpleName(), "the image url(" + url + ") is invalid!!!");
        }
        return valid;
    }

    // Falls back to the default wallpaper
    @Override
    public void onError() {
        // Loaded without a callback, so a failure of this default does not call onError again and
        // cannot loop.
        Picasso.with(getContext()).load("http://dl.assets.example/static/res/fixed/1b/news_locker_wallpaper.jpg").priority(Priority.HIGH).transform(new BlurTransformation(10)).placeholder(DrawableIds.default_bg).into(this);
    }
}
