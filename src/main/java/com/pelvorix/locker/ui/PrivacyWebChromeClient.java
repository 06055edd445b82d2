/*
 * Mirrors WebView load progress, from 0 to 100, onto the fragment's progress bar and hides the bar
 * when loading completes.
 */
package com.pelvorix.locker.ui;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class PrivacyWebChromeClient extends WebChromeClient{

                    PrivacyWebChromeClient(PrivacyStatementFragment fragment) {
                        this.fragment = fragment;
                    }

                    final PrivacyStatementFragment fragment;

                    @Override
                    public void onProgressChanged(WebView view, int newProgress) {
                        fragment.progressBar.setProgress(newProgress);
                        if (newProgress == 100) {
                            // INVISIBLE rather than GONE keeps the space the bar took in the
                            // layout.
                            fragment.progressBar.setVisibility(View.INVISIBLE);
                        }
                        super.onProgressChanged(view, newProgress);
                    }

}
