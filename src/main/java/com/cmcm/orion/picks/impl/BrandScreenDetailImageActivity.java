/*
 * Shows a brand image ad full screen in portrait: a cached image or GIF in a tappable container
 * above a web view loading the ad's landing page, or its click URL when there is no landing page.
 * The ad and an extras map, whose entries map the image URL to a local file path, must be supplied
 * through the static init first; onCreate finishes when either is missing. The activity registers
 * with VastReceiver so a home-key intent closes it, and onDestroy destroys the web view and
 * unregisters.
 */
package com.cmcm.orion.picks.impl;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cmcm.orion.adsdk.R;
import com.cmcm.orion.picks.internal.EventReporter;
import com.cmcm.orion.picks.internal.model.AdRequest;
import com.cmcm.orion.picks.webview.BaseWebView;
import com.cmcm.orion.utils.Logger;

import java.io.FileInputStream;
import java.util.HashMap;

/**
 * Activity to show a brand image ad, has a detail layout with a back button.
 */
public class BrandScreenDetailImageActivity extends Activity implements View.OnClickListener, PlaybackListener {
    /**
     * Both are static, so the last init call applies to every instance launched afterwards.
     */
    static private AdRequest ad;
    static private HashMap<String, String> extras;
    private FrameLayout imageContainer;
    private BaseWebView webView;

    public static void init(final AdRequest ad, final HashMap<String, String> extras) {
        BrandScreenDetailImageActivity.ad = ad;
        BrandScreenDetailImageActivity.extras = extras;
    }

    @Override
    public final void onHomeKeyPressed(final Intent intent) {
        final String reason = intent.getStringExtra("reason");
        if ("homekey".equals(reason)) {
            finish();
        }
    }


    /**
     * 把缓存的图片或gif加入容器，成功返回true。
     */
    private boolean showMedia(final AdRequest ad, final HashMap<String, String> extras) {
        // Returns false without touching the container when the ad or extras is missing.
        if (ad == null || extras == null) {
            return false;
        }
        boolean flag = false;
        View view = null;
        final String imageUrl = ad.getImageUrl();
        final String extension;
        if (TextUtils.isEmpty(imageUrl)) {
            extension = "";
        } else {
            // The extension is the text after the last dot, for example "a/b.GIF" gives "GIF", and
            // is compared case-insensitively after trimming. A URL with no dot yields the whole
            // URL.
            final String[] split = imageUrl.split("\\.");
            extension = split.length > 0 ? split[split.length - 1] : "";
        }
        try {
            if ("gif".equalsIgnoreCase(extension.trim())) {//判断是gif文件
                // extras maps the image URL to a local file. A missing entry or unreadable file
                // throws, is caught below, and nothing is added.
                final FileInputStream fileInputStream = new FileInputStream(extras.get(imageUrl));
                view = new GifView(this);
                ((GifView) view).setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                // A GIF that fails to load leaves the view null, so the method returns false.
                if (!((GifView) view).load(fileInputStream)) {//加载不成功怎为空。
                    view = null;
                }
            } else {
                final String realPath = extras.get(imageUrl);
                // decodeFile returns null for a missing or undecodable file. The ImageView is
                // still added, just without a bitmap.
                final Bitmap decodeFile = BitmapFactory.decodeFile(realPath);
                view = new ImageView(this);
                ((ImageView) view).setImageBitmap(decodeFile);
                ((ImageView) view).setScaleType(ImageView.ScaleType.FIT_XY);
            }
        } catch (Throwable e) {
            view = null;
        }

        if (view != null) {
            final FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            imageContainer.addView(view, layoutParams);
            flag = true;
        }
        return flag;
    }


    private void loadPage(String url) {
        // JavaScript and DOM storage are enabled, zoom gestures are allowed without on-screen
        // controls, and pages use the single-column layout.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.getSettings().setDefaultFontSize(16);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new ImageWebViewClient(this));// 设置WEBVIEW 客户端。
        webView.loadUrl(url);
    }

    @Override
    public final void onPrepared() {
    }

    @Override
    public final void onDismissed() {

    }

    @Override
    public final void onCleared() {

    }

    @Override
    public void onClick(final View v) {
        final int id = v.getId();
        if (id == R.id.brand_back) {
            finish();
        } else if (id == R.id.feed_item_image_view) {
            // A tap on the image container is only logged and reported as a click; it does not
            // navigate.
            Logger.log("Jump Image Slide Show Page");
            EventReporter.Event event = EventReporter.Event.CLICK;
            EventReporter.report();
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        DisplayUtils.setFullScreen(getWindow());
        super.onCreate(savedInstanceState);
        // The screen is always portrait, unlike the video activity.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_brand_detail_image_s);
        if (ad == null || extras == null) {
            finish();
            return;
        }
        webView = (BaseWebView) findViewById(R.id.brand_news_webview);
        imageContainer = (FrameLayout) findViewById(R.id.feed_item_image_view);
        imageContainer.setOnClickListener(this);
        findViewById(R.id.brand_back).setOnClickListener(this);
        final String landingPage = ad.getLandingPageUrl();
        final String clickUrl = ad.getClickUrl();
        // The landing page is preferred. When both URLs are empty, the web view loads nothing.
        if (!TextUtils.isEmpty(landingPage)) {//加载landing page，否则加载clickURL
            loadPage(landingPage);
        } else if (!TextUtils.isEmpty(clickUrl)) {
            loadPage(clickUrl);
        }
        VastReceiver.addListener(this);
        // The result is ignored, so a failed load just leaves the container empty.
        showMedia(ad, extras);
    }

    /**
     * 清除资源，删除监听事件。
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // webView is null when onCreate finished early, which is why it is checked here.
        if (webView != null) {
            webView.destroy();
        }
        VastReceiver.removeListener(this);
    }
}
