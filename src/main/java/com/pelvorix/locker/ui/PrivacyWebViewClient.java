/*
 * Defers to the default URL handling. Because a WebViewClient is set, links open inside this
 * WebView rather than in another app.
 */
package com.pelvorix.locker.ui;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class PrivacyWebViewClient extends WebViewClient {

    PrivacyWebViewClient(PrivacyStatementFragment fragment) {
        this.fragment = fragment;
    }

    final PrivacyStatementFragment fragment;

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return super.shouldOverrideUrlLoading(view, url);
    }
}
