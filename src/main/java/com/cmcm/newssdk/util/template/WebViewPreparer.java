/*
 * Keeps one DetailWebview preloaded with the news detail template so a caller can take a page that
 * has already loaded. The singleton builds the first view in its constructor. getWebView hands
 * that view out once isPageReady reports true and immediately starts loading a replacement.
 * createWebview instead builds an unshared view on demand with the same bridge, settings and
 * Chrome client.
 */
package com.cmcm.newssdk.util.template;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.MutableContextWrapper;
import android.graphics.Color;
import android.os.Build;
import android.webkit.CookieManager;
import android.webkit.WebSettings;

import com.cmcm.newssdk.NewsSdk;
import com.cmcm.newssdk.ui.DetailWebview;

/**
 * Class for preparing webview
 */
public class WebViewPreparer {
    private static WebViewPreparer instance = null;
    private DetailWebview webView;
    /**
     * Guards the hand-out and replacement of webView in getWebView.
     */
    private final Object lock = new Object();

    private WebViewPreparer() {
        init();
    }

    private void init() {
        try {
            prepareWebView();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @SuppressLint("SetJavaScriptEnabled")
    private void configureSettings(DetailWebview view) {
        WebSettings ws = view.getSettings();
        if (ws != null) {
            // JavaScript must be on for the template's scripts to reach the "insta" bridge.
            ws.setJavaScriptEnabled(true);
            ws.setBuiltInZoomControls(true);
            ws.setLoadWithOverviewMode(true);
            ws.setUseWideViewPort(true);
            ws.setDefaultTextEncodingName("UTF-8");
            ws.setUseWideViewPort(true);
            ws.setDomStorageEnabled(true);
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
                // Above JELLY_BEAN, media may start without a user gesture, consistent with
                // JSInterface.isAutoplay answering true.
                ws.setMediaPlaybackRequiresUserGesture(false);
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                ws.setAllowUniversalAccessFromFileURLs(false);
            }

            // hide the on-screen zoom controls
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                // Pinch zoom stays enabled through setBuiltInZoomControls while the on-screen
                // buttons are hidden.
                ws.setDisplayZoomControls(false);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                ws.setAllowUniversalAccessFromFileURLs(false);
                // From JELLY_BEAN on, pages loaded from file URLs, such as the template asset,
                // cannot read other file URLs or other origins.
                ws.setAllowFileAccessFromFileURLs(false);
            }
        }
    }

    /**
     * for pre-Load
     */
    @SuppressLint("NewApi")
    private void prepareWebView() {
        // Wrapping the application context lets the preloaded view be built before any activity
        // exists; MutableContextWrapper allows its base context to be swapped later.
        Context context = new MutableContextWrapper(NewsSdk.INSTAMCE.getAppContext());

        webView = new DetailWebview(context,null);

        if (webView != null) {
            // The bridge is added before loadUrl so the template's scripts find "insta" when they
            // run.
            webView.addJavascriptInterface(new JSInterface(webView), "insta");
            configureSettings(webView);
            setChromeClient(webView);
            webView.loadUrl(getNewsDetailTemplate());
        }


    }

    private void setChromeClient(DetailWebview v) {
        v.setWebChromeClient(new InnerWebChromeClient(this, v));
    }

    public static WebViewPreparer getInstance() {
        if (instance == null) {
            // Cookie acceptance is enabled on KITKAT and later before the first instance is built;
            // failures are only printed.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                try {
                    CookieManager cookieManager = CookieManager.getInstance();
                    cookieManager.setAcceptCookie(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Checked again under the class lock so two threads racing past the first check build
            // only one instance.
            synchronized (WebViewPreparer.class) {
                if (instance == null) {
                    instance = new WebViewPreparer();
                }
            }
        }
        return instance;
    }

    @SuppressLint("SetJavaScriptEnabled")
    public DetailWebview createWebview(Context context) {
        // Built with the caller's context and never stored, so each call returns a new view whose
        // template has only just started loading.
        DetailWebview v = new DetailWebview(context,null);

        v.addJavascriptInterface(new JSInterface(v), "insta");
        configureSettings(v);
        setChromeClient(v);
        v.loadUrl(getNewsDetailTemplate());
        return v;
    }

    /**
     * Get template path
     * 
     * @return template path
     */
    public String getNewsDetailTemplate() {
        return String.format("file:///android_asset/%s", "onews__template_ou.html");
    }


    public DetailWebview getWebView() {
        DetailWebview v = null;
        synchronized (lock) {
            // A ready view is returned and replaced by a new preload; a view still loading is kept
            // and null is returned; with no view, a preload starts and null is returned, so
            // callers must handle null.
            if (webView != null && webView.isPageReady()) {
                v = webView;
                webView = null;
                prepareWebView(); // for next time
            } else if (webView == null) {
                prepareWebView();
            }
            return v;
        }
    }
    public void setNightMode(boolean night){
        // Only the view currently held is recoloured; a view already taken by getWebView is not,
        // and the replacement prepareWebView creates gets no colour from here.
        if(webView != null){
            if(night){
                webView.setBackgroundColor(Color.BLACK);
            }
            else{
                webView.setBackgroundColor(Color.WHITE);
            }
        }
    }
}
