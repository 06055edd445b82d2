/*
 * Shows the privacy statement in a WebView with a progress bar and picks the page by the device's
 * default language. The action bar gets an up arrow and the privacy statement title.
 * PrivacyWebChromeClient drives the progress bar, and PrivacyWebViewClient keeps navigation inside
 * the view.
 */
package com.pelvorix.locker.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.pelvorix.locker.R;

import java.util.Locale;

@SuppressLint("NewApi")
public class PrivacyStatementFragment extends Fragment {

    /**
     * Package-private so PrivacyWebChromeClient can update it.
     */
    ProgressBar progressBar;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.toolbar_return);
        actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.main_addressbar_bg));
        getActivity().setTitle(R.string.privacy_statement);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.privacy_page, container, false);
        progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
        WebView webView = (WebView) view.findViewById(R.id.privacy);
        webView.setFocusableInTouchMode(true);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        webView.setWebViewClient(new PrivacyWebViewClient(this));
        webView.setWebChromeClient(new PrivacyWebChromeClient(this));

        String url = "http://www.vendor.example/privacyStatement/en/index.htm";
        // getLanguage gives only the language code, so every Chinese locale, whatever its region
        // or script, gets the Chinese page and every Russian locale gets the Russian one. All
        // other languages keep the default page.
        String lang = Locale.getDefault().getLanguage();
        if (lang.equals("zh")) {
            url = "http://www.vendor.example/privacyStatement/cn/index.htm";
        } else if (lang.equals("ru")) {
            url = "http://www.vendor.example/privacyStatement/ru/index.htm";
        }
        // History and cache are cleared first so the page is fetched anew rather than shown from
        // an earlier load. Passing true also drops cached files on disk.
        webView.clearHistory();
        webView.clearCache(true);
        webView.loadUrl(url);
        return view;
    }


}
