/*
 * Exposes native calls to the page's JavaScript for one DetailWebview; WebViewPreparer registers
 * it under the name "insta". WebView runs these methods on a background bridge thread, not the UI
 * thread. Most of them therefore pack their arguments into a Message with a numeric what code and
 * post it to the view's UI handler, skipping silently when that handler is null. The rest answer
 * synchronously with localized strings, the article HTML, network state or a cached video URL.
 * Image sources make a round trip: getArticle rewrites each quoted img src from "http…" to "p…",
 * and the setImg callbacks prepend "htt" again before asking native code to load the image.
 */
package com.cmcm.newssdk.util.template;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.webkit.JavascriptInterface;

import com.cmcm.newssdk.NewsSdk;
import com.cmcm.newssdk.StringIds;
import com.cmcm.newssdk.bridge.BaseJsBridge;
import com.cmcm.newssdk.report.CommentTracker;
import com.cmcm.newssdk.onews.log.SdkLogger;
import com.cmcm.newssdk.onews.util.DeviceUtils;
import com.cmcm.newssdk.ui.DetailWebview;
import com.cmcm.newssdk.ui.NewsWebViewDetailActivity;
import com.cmcm.newssdk.util.VideoFileUtils;
import com.cmcm.newssdk.util.ResourceUtils;

public final class JSInterface extends BaseJsBridge {
    /**
     * Source of the UI handler, article and news data; every call except reportBodyError uses it
     * without a null check, so it must be set for the bridge's lifetime.
     */
    private DetailWebview webView;

    /**
     * Bundle key under which setVideoData and setAltasData pass the raw JSON string along with
     * MESSAGE_INIT_JSON_DATA.
     */
    public static final String KEY_JSON_DATA = "key_json_data";

    /**
     * Shared by video and atlas data, so the handler cannot tell the two apart by code; only the
     * JSON payload differs.
     */
    public static final int MESSAGE_INIT_JSON_DATA = 1001;

    public JSInterface(DetailWebview webView) {
        this.webView = webView;
    }

    // ----------------------------------------------------
    // JS to Native.
    // ----------------------------------------------------

    private void sendImageMessage(String imgUrl, String callBackDom, boolean isCache) {
        // Message 1008 carries the full URL, the DOM index the page uses to find the img again,
        // and whether the request came through the cache path.
        Message msg = new Message();
        msg.what = 1008;
        Bundle bundle = new Bundle();
        bundle.putString("key_img_url", imgUrl);
        bundle.putString("key_img_dom", callBackDom);
        bundle.putBoolean("key_img_from_cache", isCache);
        msg.setData(bundle);
        Handler handler = webView.getUIHandler();
        if (handler != null) {
            handler.sendMessage(msg);
        }
    }

    /**
     * Passes an image to the UI handler (not from cache).
     * 
     * @param imgData image src without its leading "htt"
     * @param callBackDom image dom idx in html code
     */
    @JavascriptInterface
    public void setImgbyVolley(String imgData, String callBackDom) {
        SdkLogger.i("[Js : setImgbyVolley] imgSrc : " + imgData + " - callBackDom : "
                + callBackDom);
        imgData = "htt" + imgData;
        sendImageMessage(imgData, callBackDom, false);
    }

    /**
     * Passes an image to the UI handler (from cache).
     * 
     * @param imgData image src; without its leading "htt" unless it is a title image
     * @param callBackDom image dom idx in html code
     */
    @JavascriptInterface
    public void setImgbyVolleyCache(String imgData, String callBackDom) {
        SdkLogger.i("[Js : setCacheImgbyVolley] imgSrc : " + imgData + " - callBackDom : "
                + callBackDom);
        // A callBackDom containing "Title" marks a title image whose src arrives complete, as in
        // setTitleImgbyVolley; any other DOM index gets "htt" prepended, as in setImgbyVolley.
        if (callBackDom.contains("Title")) {
            sendImageMessage(imgData, callBackDom, true);
        } else {
            imgData = "htt" + imgData;
            sendImageMessage(imgData, callBackDom, true);
        }
    }

    /**
     * @param imgData full image src
     * @param callBackDom image dom idx in html code
     */
    @JavascriptInterface
    public void setTitleImgbyVolley(String imgData, String callBackDom) {
        SdkLogger.i("[Js : setTitleImgbyVolley] imgSrc : " + imgData + " - callBackDom : "
                + callBackDom);
        sendImageMessage(imgData, callBackDom, false);
    }

    @JavascriptInterface
    public void loadArticleComplete() {
        // Message 1025 carries no data; it tells the UI handler that the page reported the article
        // as loaded.
        Message msg = new Message();
        msg.what = 1025;
        Handler handler = webView.getUIHandler();
        if (handler != null) {
            handler.sendMessage(msg);
        }
    }

    @JavascriptInterface
    public String get_str_read_more() {
        // These string getters resolve the resource from the SDK's application context on each
        // call, so the page gets the app's current resources rather than a copy baked into the
        // template.
        String result = ResourceUtils.getString(NewsSdk.INSTAMCE.getAppContext(),
                StringIds.onews__detail_read_more);
        return result;
    }

    @JavascriptInterface
    public String get_str_loading() {
        String result = ResourceUtils.getString(NewsSdk.INSTAMCE.getAppContext(),
                StringIds.onews__detail_loading);
        SdkLogger.i("[JavascriptInterface - get_hint_tap] : " + result);
        return result;
    }

    @JavascriptInterface
    public String get_str_read_source() {
        String result = ResourceUtils.getString(NewsSdk.INSTAMCE.getAppContext(),
                StringIds.onews__detail_read_source);
        SdkLogger.i("[JavascriptInterface - get_hint_tap] : " + result);
        return result;
    }

    @JavascriptInterface
    public String get_str_retry_tap() {
        String result = ResourceUtils.getString(NewsSdk.INSTAMCE.getAppContext(),
                StringIds.onews__detail_retry_tap);
        SdkLogger.i("[JavascriptInterface - get_hint_tap] : " + result);
        return result;
    }

    @JavascriptInterface
    public String get_str_hint_tap() {
        String result = ResourceUtils.getString(NewsSdk.INSTAMCE.getAppContext(),
                StringIds.onews__detail_hint_tap);
        SdkLogger.i("[JavascriptInterface - get_str_hint_tap] : " + result);
        return result;
    }

    @JavascriptInterface
    public void openOriginal() {
        if (webView.getONews().contentid() != null) {
        }
        SdkLogger.i("[JavascriptInterface - openOriginal] : " + webView.getOrignalNewsUrl() + "[Url end]");
        CommentTracker.trackOpenOriginal();

        // The original article URL opens in a new NewsWebViewDetailActivity started from the
        // application context, after the tracking event is recorded.
        NewsWebViewDetailActivity.startWithUrl(NewsSdk.INSTAMCE.getAppContext(), webView.getOrignalNewsUrl(), 0x03B);
    }

    @JavascriptInterface
    public int getReadMoreLength() {
        return 12;
    }

    @JavascriptInterface
    public void reportClickReadMore() {
        // Only news with a content id is marked and tracked; without one the click is ignored.
        if (null != webView.getONews().contentid()) {
            webView.markReadmoreDone();
            CommentTracker.trackReadMoreClick();
        }
    }

    @JavascriptInterface
    public void reportShowReadMore(int textHeight, int moreHeight) {
        if (webView.getONews().contentid() != null) {
            // Stores moreHeight as an integer percentage of textHeight, truncated: textHeight 400
            // and moreHeight 130 give 13000 / 400 = 32.
            webView.setReadmorePercent(moreHeight * 100 / textHeight);
        }

    }

    @JavascriptInterface
    public void reportBodyError() {
        SdkLogger.i("[JavascriptInterface - reportBodyError] ");
        if (webView != null && webView.getONews() != null) {
        }
    }

    @JavascriptInterface
    public void reportGifClick() {
        SdkLogger.i("[JavascriptInterface - reportGifClick] ");
    }

    @JavascriptInterface
    public String getArticle() {
        SdkLogger.i("[JavascriptInterface - getArticle] : " + webView.getArticle() + "[article end]");
        String result = webView.getArticle().replaceAll("img src=\"http", "img src=\"p");
        result = result.replaceAll("img src=\'http", "img src=\'p");

        return result;
    }

    @JavascriptInterface
    public void noNetworkToast() {
        Message msg = new Message();
        // Message 1026 has no data; the toast itself is shown by the UI handler, not on this
        // bridge thread.
        msg.what = 1026;
        Handler handler = webView.getUIHandler();
        if (handler != null) {
            handler.sendMessage(msg);
        }
    }

    @JavascriptInterface
    public void reportFBClick(String type) {
        trackFacebookClick(type);
    }

    private static void trackFacebookClick(String type) {
    }

    @JavascriptInterface
    public void clickKeyword(String type) {
        SdkLogger.i("[JavascriptInterface - clickKeyword] " + type);
    }

    @JavascriptInterface
    public String getVideoFilePath(String json) {
        // Returns the video URL only when VideoFileUtils reports a cached file for it, and ""
        // otherwise; the file path itself is not returned. If getVideoUrl throws the result stays
        // "", but if getCachedFilePath throws the URL already parsed is returned.
        String url = "";
        SdkLogger.i("[JavascriptInterface - getVideoFilePath] " + json);
        try {
            url = VideoFileUtils.getVideoUrl(json);
            String path = VideoFileUtils.getCachedFilePath(url);
            if (null == path) {
                url = "";
            }
            SdkLogger.i("[JavascriptInterface - getVideoFilePath] filePath: " + url);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return url;
    }

    // ------------------------
    // Video
    // ------------------------
    @JavascriptInterface
    public void setVideoData(String data) {
        SdkLogger.i("[JavascriptInterface - setVideoData]  " + data);
        Message msg = new Message();
        // The JSON string goes to the UI handler unparsed; setAltasData below posts an identical
        // message.
        msg.what = MESSAGE_INIT_JSON_DATA;
        Bundle bundle = new Bundle();
        bundle.putString(KEY_JSON_DATA, data);
        msg.setData(bundle);
        Handler handler = webView.getUIHandler();
        if (handler != null) {
            handler.sendMessage(msg);
        }
    }

    @JavascriptInterface
    public void setAltasData(String data) {
        SdkLogger.i("[JavascriptInterface - setAltasData]  " + data);
        Message msg = new Message();
        msg.what = MESSAGE_INIT_JSON_DATA;
        Bundle bundle = new Bundle();
        bundle.putString(KEY_JSON_DATA, data);
        msg.setData(bundle);
        Handler handler = webView.getUIHandler();
        if (handler != null) {
            handler.sendMessage(msg);
        }
    }

    @JavascriptInterface
    public void openAltas(String idx) {
        SdkLogger.i("[JavascriptInterface - openAltas]  " + idx);
        Message msg = new Message();
        // Message 1023 carries the atlas image index exactly as the page sent it, as a string.
        msg.what = 1023;
        Bundle bundle = new Bundle();
        bundle.putString("key_img_idx", idx);
        msg.setData(bundle);
        Handler handler = webView.getUIHandler();
        if (null != handler) {
            handler.sendMessage(msg);
        }
    }

    @JavascriptInterface
    public boolean isNetworkUp() {
        // Answered synchronously from the device's connectivity state at call time.
        return DeviceUtils.isNetworkAvailable(NewsSdk.INSTAMCE.getAppContext());
    }

    @JavascriptInterface
    public boolean isAutoplay() {
        // Autoplay is reported as enabled unconditionally; no setting is consulted.
        return true;
    }

    // ----------------------
    // ad interface
    // ----------------------
    @JavascriptInterface
    public void openAd(String data) {
    }

    @JavascriptInterface
    public void showAd(String str) {
    }

    @JavascriptInterface
    public void clickOpenCMS() {
        SdkLogger.i("[JavascriptInterface - clickOpenCMS] ");
        Message msg = new Message();
        msg.what = 1020;
        Handler handler = webView.getUIHandler();
        if (handler != null) {
            // Any earlier 1020 message still waiting in the queue is removed first, so repeated
            // taps before the handler runs leave only one pending message.
            handler.removeMessages(msg.what);
            handler.sendMessage(msg);
        }
    }

}
