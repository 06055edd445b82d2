/*
 * Decides which navigations inside a DetailWebview stay in the view and which go elsewhere.
 * shouldOverrideUrlLoading sorts each URL by whether the hit test found a tapped element and by
 * its scheme or host. It then opens the URL in a new NewsWebViewDetailActivity, a market app or
 * the Play Store page, the Instagram app, or an external Twitter handler, or lets the WebView load
 * it. After a page loads, onPageFinished marks the view ready, enforces a minimum body height, and
 * pauses the view when the loaded URL is the news detail template.
 */
package com.cmcm.newssdk.util.template;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cmcm.newssdk.NewsSdk;
import com.cmcm.newssdk.onews.log.SdkLogger;
import com.cmcm.newssdk.onews.util.DeviceUtils;
import com.cmcm.newssdk.ui.DetailWebview;
import com.cmcm.newssdk.ui.NewsWebViewDetailActivity;

public class MyWebViewClient extends WebViewClient {
    private DetailWebview webView;

    /**
     * Compared with the view's measured height in pixels, and written as the body's CSS min-height
     * in px when that height is smaller.
     */
    private static int minHeight = 200;

    public MyWebViewClient(DetailWebview webView) {
        this.webView = webView;
    }

    // ---------------------------------
    // util-
    // ---------------------------------

    // open a market link; falls back to the Play Store web page. Always returns true.
    private boolean openMarketLink(Context context, String url) {
        try {
            // A URL that is already a market URI opens as is; anything else is treated as a bare
            // package name and prefixed.
            if (DeviceUtils.isMarketUri(url)) {
                DeviceUtils.openMarket(context, url);
            } else {
                DeviceUtils.openMarket(context, "market://details?id=" + url);
            }
        } catch (ActivityNotFoundException e) {
            Uri curl = Uri.parse(url);
            String storeurl = "http://play.google.com/store/apps/%s?%s";

            storeurl = String.format(storeurl, curl.getHost(), curl.getQuery());
            NewsWebViewDetailActivity.startWithUrl(NewsSdk.INSTAMCE.getAppContext(), storeurl,
                    0x03B);

            return true;
        }
        return true;
    }

    // for instagram
    private boolean openInstagramIntent(String url) {
        try {
            Uri uri = Uri.parse(url);
            String[] parts = url.split("#Intent");
            String instagram = "";
            if (parts != null && parts.length > 0) {
                instagram = parts[0].replace("intent", "https");
            }

            final Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse(instagram));
            SdkLogger.logUrl("instagram : " + instagram);
            // Pinning the Instagram package keeps browsers from taking the intent; if the app is
            // absent, startActivity throws, the catch below swallows it, and the method still
            // returns true.
            intent.setPackage("com.instagram.android");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            NewsSdk.INSTAMCE.getAppContext().startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return true;
    }

    private void openInDetailView(Context c, String url) {
        // The given context is not used; the activity is always started from the application
        // context.
        NewsWebViewDetailActivity.startWithUrl(NewsSdk.INSTAMCE.getAppContext(), url, 0x03B);
    }

    // for twitter

    private boolean openTwitterIntent(String url) {
        final Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse(url));
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // Needed because the activity is started from the application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // There is no try block here: if no app handles the URL, startActivity throws into
        // shouldOverrideUrlLoading's catch, which then returns its initial true.
        NewsSdk.INSTAMCE.getAppContext().startActivity(intent);
        return true;
    }

    private boolean handleNavigation(Context c, String url) {
        boolean bRet = false;
        // Both drop their http or https scheme, so the same page compares equal either way.
        String currentUrl = webView.getUrl().replaceFirst("^https?", "");
        String targetStr = url.replaceFirst("^https?", "");
        if (!currentUrl.equalsIgnoreCase(targetStr)) {
            if (url.contains("mobile.twitter.com")) {
                SdkLogger.logUrl("CurrentUrl : " + currentUrl + "target url " + url);
                bRet = false;
            } else {
                openInDetailView(c, url);
                bRet = true;
            }
        }
        return bRet;
    }

    // ---------------------------------
    // override-
    // ---------------------------------

    @Override
    public void onReceivedError(WebView view, int errorCode, String description,
                                String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Starts true so that the lock-screen return, a user tap opened in the detail view, and
        // any exception all keep the WebView from loading the URL itself; only branches that
        // assign false let it load.
        boolean bRet = true;
        try {
            SdkLogger.logUrl("shouldOverrideUrlLoading URL : " + url);
            // UNKNOWN_TYPE means the hit test found no tapped element, which this method treats as
            // a navigation started by script or redirect rather than a user click.
            int result = webView.getHitTestResult().getType();
            Context cx = webView.getActivity();
            // Falls back to the application context when the view has no activity.
            Context c = (null != cx) ? cx : NewsSdk.INSTAMCE.getAppContext();

            if (webView.isLockScreen()) {
                return true;
            }

            if (result != WebView.HitTestResult.UNKNOWN_TYPE) {// user click
                // Uri.getScheme returns null for a URL without a scheme; the resulting
                // NullPointerException lands in the catch and the method returns true.
                if (Uri.parse(url).getScheme().equals("market")) {
                    bRet = openMarketLink(c, url);
                } else {
                    openInDetailView(c, url);
                }
            } else if (result == WebView.HitTestResult.UNKNOWN_TYPE) {
                // invoke by program
                if (url.contains("instagram") && url.contains("login")) {
                    openInDetailView(c, url);
                    bRet = true;
                } else if (Uri.parse(url).getScheme()
                        .equals("intent")
                        && url.contains("instagram")) {
                    bRet = openInstagramIntent(url);
                } else if (Uri.parse(url).getScheme().equals("twitter")) {
                    bRet = openTwitterIntent(url);
                } else if (url != null && url.contains("twitter.com")) {
                    // A twitter.com URL that is not a twitter: scheme goes through
                    // handleNavigation, which may return false and let this view load it.
                    bRet = handleNavigation(c, url);
                } else if (Uri.parse(url).getScheme().equals("market")) {
                    bRet = openMarketLink(c, url);
                } else {
                    // Other script- or redirect-started navigations load inside this view.
                    bRet = false;
                }
            } else {
                SdkLogger.logWebView("shouldOverrideUrlLoading default - do nothing");
            }
        } catch (Exception e) {
            SdkLogger.logWebView("shouldOverrideUrlLoading Exception fail !");
            e.printStackTrace();
        }
        return bRet;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onPageFinished(WebView view, String url) {
        SdkLogger.logWebView("[onPageFinished]");
        // Set before the height check, so WebViewPreparer.getWebView can treat the view as ready
        // even if the script injection below fails.
        webView.setPageReady(true);

        try {
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);

            int mWebviewHeight = webView.getMeasuredHeight();
            SdkLogger.logWebView("onPageFinished -- mWebView height : " + mWebviewHeight);

            if (mWebviewHeight < minHeight) {
                SdkLogger.logWebView("onPageFinished -- mWebView  set minHeight");
                // Example: a measured height of 150 is below 200, so the page runs
                // body.style.minHeight='200px'.
                webView.loadUrl("javascript:(function(){document.getElementsByTagName('body')[0].style.minHeight='" + minHeight
                        + "px';" + "})()");
            }

        } catch (Exception e) {
            SdkLogger.logWebView(" set webview height fail !");
            e.printStackTrace();
        }

        // The URL from WebViewPreparer.getNewsDetailTemplate contains "onews__template", so the
        // view pauses once the template finishes loading.
        if (url.contains("onews__template")) {
            webView.onPause();
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN_MR2) {
            }
        }
    }
}
