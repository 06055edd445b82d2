/*
 * Relays WebView loading progress to the DetailWebview's UI handler as message 1018, with the
 * percentage under "key_webview_progress"; JavaScript alerts get the default WebChromeClient
 * handling.
 */
package com.cmcm.newssdk.util.template;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.cmcm.newssdk.ui.DetailWebview;

class InnerWebChromeClient extends WebChromeClient {
    final WebViewPreparer preparer;
    DetailWebview webView;

    public InnerWebChromeClient(WebViewPreparer webViewPreparer, DetailWebview v) {
        this.preparer = webViewPreparer;
        webView = v;
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        return super.onJsAlert(view, url, message, result);
    }

    public void onSelectionStart(WebView view) {
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        Message msg = new Message();
        msg.what = 1018;
        Bundle bundle = new Bundle();
        bundle.putInt("key_webview_progress", newProgress);
        msg.setData(bundle);
        // Progress is dropped, not queued, when there is no view or the view has no UI handler
        // yet, so early callbacks can be lost.
        if (null != webView) {
            Handler handler = webView.getUIHandler();
            if (handler != null) {
                handler.sendMessage(msg);
            }
        }
    }
}
