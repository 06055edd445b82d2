/*
 * An in-app browser activity that loads the URL passed in the "URL" extra into a BaseWebView under
 * a panel of back, forward, refresh and close buttons. launch starts it in a new task, so a
 * non-Activity context can open it. onCreate wires the views, web settings, clients and cookie
 * syncing, and onClick routes each panel button to WebView navigation or to finish. onPause and
 * onResume hide or show the content, stop or start cookie sync, and pause or resume the WebView,
 * calling those methods by name below Honeycomb.
 */
package com.cmcm.orion.picks.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cmcm.orion.adsdk.Drawables;
import com.cmcm.orion.adsdk.Layouts;
import com.cmcm.orion.adsdk.ViewIds;

public class PicksBrowser extends Activity implements View.OnClickListener {
    private BaseWebView webView;
    private ImageView backButton;
    private ImageView forwardButton;
    private ImageView refreshButton;
    private ImageView closeButton;
    private LinearLayout panelLayout;

    /**
     * The url goes into the extra unchanged; onCreate loads whatever string it finds there.
     */
    public static void launch(Context context, String url) {
        Intent intent = new Intent(context, PicksBrowser.class);
        intent.putExtra("URL", url);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private void styleButton(ImageView button) {
        if (button != null) {
            button.setBackgroundColor(Color.TRANSPARENT);
            button.setOnClickListener(this);
        }
    }

    /**
     * These fields are set in onCreate, so the getters return null before it runs, and getWebView
     * returns null again after onDestroy.
     */
    @NonNull
    public final ImageView getBackButton() {
        return this.backButton;
    }

    @NonNull
    public final ImageView getForwardButton() {
        return this.forwardButton;
    }

    @NonNull
    public final WebView getWebView() {
        return this.webView;
    }

    @Override
    public void finish() {
        ((ViewGroup) getWindow().getDecorView()).removeAllViews();
        super.finish();
    }

    @Override
    public void onClick(View v) {
        // Finds the clicked view by comparing hashCode values with each button in turn; a view
        // that matches none does nothing, and back or forward do nothing when there is no history
        // in that direction.
        int viewId = v.hashCode();
        if (this.backButton.hashCode() == viewId) {
            if (this.webView.canGoBack()) {
                this.webView.goBack();
            }
        } else if (this.forwardButton.hashCode() == viewId) {
            if (this.webView.canGoForward()) {
                this.webView.goForward();
            }
        } else if (this.refreshButton.hashCode() == viewId) {
            this.webView.reload();
        } else if (this.closeButton.hashCode() == viewId) {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The result is OK however the browser is later closed, since nothing else here sets it.
        setResult(RESULT_OK);
        // FEATURE_PROGRESS must be requested before setContentView.
        getWindow().requestFeature(Window.FEATURE_PROGRESS);
        getWindow().setFeatureInt(Window.FEATURE_PROGRESS, Window.PROGRESS_VISIBILITY_ON);
        setContentView(Layouts.cm_picks_browser);
        this.panelLayout = (LinearLayout) findViewById(ViewIds.panel_ll);
        this.backButton = (ImageView) findViewById(ViewIds.browser_back);
        this.forwardButton = (ImageView) findViewById(ViewIds.browser_forward);
        this.closeButton = (ImageView) findViewById(ViewIds.browser_close);
        this.refreshButton = (ImageView) findViewById(ViewIds.browser_refresh);
        this.panelLayout.setBackgroundDrawable(getResources().getDrawable(Drawables.browser_background));
        this.backButton.setImageDrawable(getResources().getDrawable(Drawables.browser_left_arrow));
        this.forwardButton.setImageDrawable(getResources().getDrawable(Drawables.browser_right_arrow));
        this.closeButton.setImageDrawable(getResources().getDrawable(Drawables.browser_close));
        this.refreshButton.setImageDrawable(getResources().getDrawable(Drawables.browser_refresh));
        // The layout's webview id must inflate a BaseWebView, or this cast throws
        // ClassCastException.
        this.webView = (BaseWebView) findViewById(ViewIds.webview);
        WebSettings settings = this.webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setUseWideViewPort(true);
        settings.setJavaScriptEnabled(true);
        this.webView.loadUrl(getIntent().getStringExtra("URL"));
        // Page events go from PicksWebViewClient to a PicksPageListener; both, and the chrome
        // client, are given this activity.
        PicksWebViewClient pvc = new PicksWebViewClient(this);
        pvc.setListener(new PicksPageListener(this));
        this.webView.setWebViewClient(pvc);
        this.webView.setWebChromeClient(new PicksChromeClient(this));
        // Each button gets a transparent background and sends its clicks to onClick.
        styleButton(this.backButton);
        styleButton(this.forwardButton);
        styleButton(this.refreshButton);
        styleButton(this.closeButton);
        // createInstance must run before any getInstance call, including the ones in onPause and
        // onResume, because CookieSyncManager.getInstance throws IllegalStateException otherwise.
        CookieSyncManager.createInstance(this);
        CookieSyncManager.getInstance().startSync();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The WebView is destroyed after the superclass call and the field is cleared, so
        // getWebView returns null from here on.
        this.webView.destroy();
        this.webView = null;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // onResume makes both views visible again.
        this.webView.setVisibility(View.GONE);
        this.panelLayout.setVisibility(View.GONE);
        CookieSyncManager.getInstance().stopSync();
        WebView w = this.webView;
        // When the activity is finishing, the current load is stopped and an empty load is issued
        // before the view is paused.
        if (isFinishing()) {
            w.stopLoading();
            w.loadUrl("");
        }
        // WebView.onPause is public from API 11; older releases reach it through
        // WebViewCompat.invoke by method name, and any exception there is ignored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            w.onPause();
            return;
        }
        try {
            WebViewCompat.invoke(w, "onPause");
        } catch (Exception e) {
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.webView.setVisibility(View.VISIBLE);
        this.panelLayout.setVisibility(View.VISIBLE);
        CookieSyncManager.getInstance().startSync();
        WebView w = this.webView;
        // Mirrors onPause: the public onResume from API 11, the by-name call below it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            w.onResume();
            return;
        }
        try {
            WebViewCompat.invoke(w, "onResume");
        } catch (Exception e) {
        }
    }
}
