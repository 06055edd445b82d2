/*
 * Shows a news article or a plain URL inside a WebView, with a styled top bar, back and share
 * buttons, a load progress bar and an error view. The static start helpers put the news item,
 * scenario, URL and source code into intent extras. onCreate builds the views, then
 * readIntentAndLoad picks the URL, posts a timeout message to the main-thread handler and starts
 * loading. Page progress goes through updateProgress and adjustProgress, which keep a floor in
 * progressState so the bar never moves back. On pause the activity reports reading time and a
 * reading percentage taken from the WebView's scroll geometry; onDestroy unregisters from the UI
 * SDK and destroys the WebView.
 */
package com.cmcm.newssdk.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.cmcm.newssdk.LayoutIds;
import com.cmcm.newssdk.NewsSdk;
import com.cmcm.newssdk.NewsUISdk;
import com.cmcm.newssdk.ViewIds;
import com.cmcm.newssdk.custom.DetailsPageStyle;
import com.cmcm.newssdk.custom.WebViewClientProxy;
import com.cmcm.newssdk.report.DetailReporter;
import com.cmcm.newssdk.onews.log.BadUrlInfo;
import com.cmcm.newssdk.onews.log.SdkLogger;
import com.cmcm.newssdk.onews.util.DeviceUtils;
import com.cmcm.newssdk.onews.model.ONews;
import com.cmcm.newssdk.onews.model.ONewsScenario;
import com.cmcm.newssdk.onews.transport.NetworkInfo;
import com.cmcm.newssdk.service.LocalServiceSdk;
import com.cmcm.newssdk.ui.widget.NewsDetailActivityErrView;

public class NewsWebViewDetailActivity extends NewsBaseActivity {
    private int loadingState = 0;
    WebView webView = null;
    private String url;
    private ONews news;
    /**
     * Static and shared by every instance; onResume clears it each time any detail page comes to
     * the front.
     */
    public static boolean sNeedReload = false;
    private ONewsScenario detailScenario;
    WebViewClientProxy webViewClientProxy = NewsUISdk.INSTAMCE.getWebViewClientProxy();
    /**
     * Bound to the main looper, so its delayed messages (the load timeout and the
     * hide-after-complete message) run on the UI thread.
     */
    Handler uiHandler = new DetailHandler(this, Looper.getMainLooper());
    String shareUrl;
    private ProgressState progressState = new ProgressState();
    /**
     * Reading percentage from 0 to 100; -1 means it has not been computed yet, which onPause
     * treats the same as 0.
     */
    private int readProgress = -1;
    int webViewType = 0;
    private int from = 0;
    private String channelId, sourceTag, extraTag;
    ProgressBar progressBar;
    NewsDetailActivityErrView errorView;

    /**
     * 显示经过调整的进度, 进度不会变小
     */
    private int adjustProgress(int progress, int threshold) {
        // Works only with a positive threshold and a non-negative progress; anything else returns
        // -1, and updateProgress skips that value.
        if (threshold > 0 && progress >= 0) {
            int newProgress = 0;
            if (progress < threshold) {
                // With threshold 100 the early cap is 40, smallThreshold is (int)(40 / 1.2f) = 33
                // and normalThreshold is 50. So raw 20 shows 24, raw 33 shows 39, raw 45 shows 45
                // and raw 60 shows 66.
                newProgress = (int) (threshold * 0.4);
                int smallThreshold = (int) (newProgress / 1.2f);
                int normalThreshold = (int) (threshold * 0.5);
                if (progress <= smallThreshold) {
                    int scaledProgress = (int) (progress * 1.2f);
                    newProgress = scaledProgress > newProgress ? newProgress : scaledProgress;
                } else if (smallThreshold < progress && progress <= normalThreshold) {
                    newProgress = progress;
                } else {
                    // Above the halfway point progress is stretched by 10%. Raw 91 gives (int)(91
                    // * 1.1f) = 100, so the bar can report completion before the WebView reaches
                    // 100.
                    newProgress = (int) (progress * 1.1f);
                }
            } else {
                newProgress = progress;
            }
            newProgress = newProgress > threshold ? threshold : newProgress;
            // The floor makes the shown value monotonic. Raw 33 shows 39, and a later raw 34 would
            // map to 34, so 39 is shown again.
            if (progressState.floor > newProgress) {
                // 进度不能变小
                newProgress = progressState.floor;
            } else {
                progressState.floor = newProgress;
            }
            return newProgress;
        }
        return -1;
    }

    private void updateProgress(int progress) {
        // Only a higher raw value than any seen before is processed, so repeated or lower progress
        // callbacks do nothing.
        if (progressState.maxProgress < progress) {
            progressState.maxProgress = progress;
            int adjusted = adjustProgress(progress, 100);
            if (adjusted >= 0) {
                progressBar.setProgress(adjusted);
                if (adjusted >= 100) {
                    Message msg = new Message();
                    msg.what = 0;
                    // What=0 is sent 100 ms after the bar reaches 100. Marking progressState
                    // complete right away keeps later values from showing the bar again.
                    uiHandler.sendMessageDelayed(msg, 100);
                    progressState.complete();
                } else {
                    // A bar that has already been hidden stays hidden even if progress is still
                    // below 100.
                    if (!progressState.progressHidden) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    public static void start(Context context, Bundle extras) {
        if (context != null) {
            Intent starter = new Intent(context, NewsWebViewDetailActivity.class);
            starter.putExtras(extras);
            // Android needs FLAG_ACTIVITY_NEW_TASK when an activity is started from a non-Activity
            // context such as a service or the application context.
            if (!(context instanceof Activity)) {
                starter.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(starter);
        }
    }

    public static void startWithNews(Context context, ONews news, ONewsScenario scenario, int flag,
                                     int from) {
        if (context != null && news != null && scenario != null) {
            Intent starter = new Intent(context, NewsWebViewDetailActivity.class);
            starter.putExtra(":news", news);
            starter.putExtra(":scenario", scenario);
            starter.putExtra(":from", from);
            if (!(context instanceof Activity)) {
                starter.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            starter.addFlags(flag);
            // The SDK's detail listener gets the finished intent before launch, so it can add
            // extras or flags.
            NewsUISdk.INSTAMCE.getOnewsDetailAcitivityListener().onStartIntent(starter);
            context.startActivity(starter);
        } else {
            SdkLogger.logError("有空指针异常");
        }
    }

    public static void startWithUrl(Context context, String url, int from) {
        startWithUrl(context, url, from, 0);
    }

    /**
     * webType is stored under ":web_type" and read back into webViewType, which getWebViewType
     * passes to the read-percentage report.
     */
    public static void startWithUrl(Context context, String url, int from, int webType) {
        if (context != null) {
            Intent starter = new Intent(context, NewsWebViewDetailActivity.class);
            starter.putExtra(":url", url);
            starter.putExtra(":from", from);
            starter.putExtra(":web_type", webType);
            if (!(context instanceof Activity)) {
                starter.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(starter);
        }
    }

    private void reportBadUrl(Message msg) {
        if (msg == null || webView == null) {
            return;
        }

        BadUrlInfo badUrlInfo = new BadUrlInfo();
        badUrlInfo.news = news;
        // The WebView's current URL is the default. A String[] in msg.obj replaces it, with the
        // error text at index 0 and the failing URL at index 1.
        badUrlInfo.url = webView.getUrl();
        badUrlInfo.progress = progressBar.getProgress();
        badUrlInfo.deviceState = DeviceUtils.getDeviceState(NewsSdk.INSTAMCE.getAppContext());
        badUrlInfo.networkState = new NetworkInfo().getState();
        badUrlInfo.errorCode = msg.arg1;
        if (msg.obj != null) {
            try {
                String[] arrays = (String[]) msg.obj;
                badUrlInfo.errorInfo = arrays[0];
                badUrlInfo.url = arrays[1];
            } catch (Exception e) {

            }

        }
        NewsSdk.INSTAMCE.reportBadUrl(badUrlInfo);
    }

    private void handleBack(boolean checkListener) {
        // With checkListener false the back listener is skipped. With true, a listener returning
        // true consumes the event and no back-to activity is started.
        if (!checkListener || NewsUISdk.INSTAMCE.getOnBackClickListener() == null
                || !NewsUISdk.INSTAMCE.getOnBackClickListener().onBackClick(this)) {
            // The SDK can supply an intent to open when leaving the details page; a failure to
            // start it is only printed.
            if (NewsSdk.INSTAMCE.getDetailsBackTo() != null) {
                try {
                    startActivity(NewsSdk.INSTAMCE.getDetailsBackTo());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void finishWithSlideOut() {
        handleBack(false);
        super.finishWithSlideOut();
    }

    @Override
    public void onBackPressed() {
        // A back listener returning true fully consumes the press, so the activity stays open.
        if (NewsUISdk.INSTAMCE.getOnBackClickListener() == null
                || !NewsUISdk.INSTAMCE.getOnBackClickListener().onBackClick(this)) {
            super.onBackPressed();
            handleBack(false);
        }
    }

    private void setImmersiveMode() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        // Used only for the source that isSpecialSource detects, so the page can appear over the
        // lock screen and dismiss the keyguard.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isSpecialSource()) {
            NewsOnePageDetailActivity.broadcastActStatus(this, this.getClass().getSimpleName(),
                    "onCreate");
            setImmersiveMode();
        }
        // initViews must run before readIntentAndLoad, because loading uses the webView and
        // progressBar fields it assigns.
        setContentView(LayoutIds.onews_sdk_inter_weview_detail);
        initViews();
        readIntentAndLoad();
        NewsUISdk.INSTAMCE.register(this);
    }

    private void readIntentAndLoad() {
        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }
        try {
            detailScenario = (ONewsScenario) intent.getParcelableExtra(":scenario");
            news = (ONews) intent.getSerializableExtra(":news");
            url = intent.getStringExtra(":url");
            // The source code defaults to 1 when ":from" is absent. It picks the reporting path in
            // onPause and reportDetailStats, and 67 marks the special source.
            fromType = intent.getIntExtra(":from", 1);
            webViewType = intent.getIntExtra(":web_type", 0);
            boolean newsEmpty = news == null || TextUtils.isEmpty(news.originalurl());
            boolean urlEmpty = TextUtils.isEmpty(url);
            // With neither a usable news original URL nor a ":url" extra, there is nothing to
            // load, so the activity closes.
            if (newsEmpty && urlEmpty) {
                finish();
                return;
            }
            // A news object with an original URL takes precedence over the ":url" extra. Sharing
            // uses news.url() rather than the loaded original URL.
            String loadUrl = newsEmpty ? url : news.originalurl();
            shareUrl = news == null ? loadUrl : news.url();
            // Any pending timeout is removed before a new one is armed, so only one what=1 message
            // is queued per load.
            uiHandler.removeMessages(1);
            Message timeoutMsg = uiHandler.obtainMessage(1);
            uiHandler.sendMessageDelayed(timeoutMsg, NewsUISdk.INSTAMCE.getNewsOpenTimeout());
            webView.loadUrl(loadUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initViews() {
        RelativeLayout topBackBox = (RelativeLayout) findViewById(ViewIds.rl_actionbar);
        if (NewsUISdk.INSTAMCE.getONewsDetailsPageStyle() != null) {
            DetailsPageStyle style = NewsUISdk.INSTAMCE.getONewsDetailsPageStyle();
            if (style.getActionBarBackgroundRes() > 0) {
                topBackBox.setBackgroundResource(style.getActionBarBackgroundRes());
            } else if (style.getActionBarBackgroundColor() != 0) {
                topBackBox.setBackgroundColor(style.getActionBarBackgroundColor());
            }

            if (style.getShareIconRes() > 0) {
                ((ImageView) findViewById(ViewIds.rl_share_img)).setBackgroundResource(style.getShareIconRes());
            }

            if (style.getBackIconRes() > 0) {
                ((ImageView) findViewById(ViewIds.rl_back_img)).setBackgroundResource(style.getBackIconRes());
            }
        }
        progressBar = (ProgressBar) findViewById(ViewIds.progressbar_Horizontal);
        webView = (WebView) findViewById(ViewIds.inter_web);
        errorView = (NewsDetailActivityErrView) findViewById(ViewIds.detail_err_view);
        WebSettings settings = webView.getSettings();
        if (settings != null) {
            // Adds " CMCM" to the WebView's default user agent rather than replacing it.
            settings.setUserAgentString(settings.getUserAgentString() + " CMCM");
            settings.setJavaScriptEnabled(true);
            settings.setBuiltInZoomControls(true);
            settings.setLoadWithOverviewMode(true);
            settings.setUseWideViewPort(true);
            settings.setDefaultTextEncodingName("UTF-8");
            settings.setUseWideViewPort(true);
            settings.setDomStorageEnabled(true);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                // File-URL cross-origin access is turned off on API 17 and later, where these
                // setters exist; JavaScript and DOM storage stay on.
                settings.setAllowUniversalAccessFromFileURLs(false);
                settings.setAllowFileAccessFromFileURLs(false);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                // Pinch zoom stays on through built-in controls, but the on-screen zoom buttons
                // are hidden on API 11 and later.
                settings.setDisplayZoomControls(false);
            }
        }
        webView.setWebViewClient(new DetailWebViewClient(this));
        webView.setWebChromeClient(new DetailWebChromeClient(this));
        findViewById(ViewIds.rl_back).setOnClickListener(new BackClickListener(this));
        findViewById(ViewIds.rl_share).setOnClickListener(new ShareClickListener(this));
        // Scroll changes are observed on the WebView's view tree so the reading position can be
        // tracked while the page is open.
        webView.getViewTreeObserver().addOnScrollChangedListener(new ScrollChangeListener(this));
        errorView.setContentIdErrBackBtnListener(new ErrorBackListener(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (isSpecialSource()) {
            NewsOnePageDetailActivity.broadcastActStatus(this, this.getClass().getSimpleName(),
                    "onDestroy");
        }
        NewsUISdk.INSTAMCE.unRegister(this);
        releaseWebView();
    }

    private void releaseWebView() {
        if (webView != null) {
            try {
                // The WebView is removed from its parent before destroy(). Nulling the field makes
                // the null checks in onPause and reportBadUrl skip it afterwards.
                ViewGroup parent = (ViewGroup) webView.getParent();
                if (parent != null) {
                    parent.removeView(webView);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
    }

    @Override
    protected void onPause() {

        super.onPause();
        if (webView != null) {
            webView.onPause();
        }
        try {
            Class.forName("android.webkit.WebView").getMethod("onPause").invoke(webView);
        } catch (Exception e) {
        }
        // Source 99 skips all pause-time reporting and the listener callback.
        if (fromType != 99) {

            onLoadError(2);
            // Reading time is reported, then the timer is reset, so a later pause reports only the
            // time since the last resume.
            if (visibilityTimer != null && news != null && detailScenario != null) {
                reportDetailStats();
                visibilityTimer.reset();
            }
            // The percentage is computed here only when none has been recorded yet, so a value
            // above 0 set earlier is kept.
            if (readProgress <= 0) {
                updateReadProgress();
            }
            LocalServiceSdk.startReportDetailPercent(NewsSdk.INSTAMCE.getAppContext(), news,
                    detailScenario, fromType, readProgress, extraTag, getWebViewType(), getFrom(),
                    channelId, sourceTag);
            NewsUISdk.INSTAMCE.getOnewsDetailAcitivityListener().onDetailPause(this);
        }
    }

    private void reportDetailStats() {
        // Each case uses a different reporter overload: source 4 sends extraTag; a set channel and
        // source tag send both; source 56 sends the channel only; anything else sends just the
        // news and scenario.
        if (fromType == 4) {
            DetailReporter.reportReadTime(news, visibilityTimer.getDuration(), extraTag);
        } else if (!TextUtils.isEmpty(channelId) && !TextUtils.isEmpty(sourceTag)) {
            DetailReporter.reportReadTime(news, detailScenario, visibilityTimer.getDuration(), channelId, sourceTag);
        } else if (fromType == 56){
            DetailReporter.reportReadTime(news, detailScenario, visibilityTimer.getDuration(), channelId);
        } else {
            DetailReporter.reportReadTime(news, detailScenario, visibilityTimer.getDuration());
        }
    }

    @Override
    protected void onResume() {

        super.onResume();
        sNeedReload = false;
        // The listener hears about the resume before the WebView resumes its own timers and
        // rendering.
        NewsUISdk.INSTAMCE.getOnewsDetailAcitivityListener().onDetailResume(this);
        if (webView != null) {
            webView.onResume();
        }
    }

    /**
     * 计算阅读百分比
     */
    final void updateReadProgress() {
        if (readProgress < 100) {
            int webViewContentHeight = webView.getContentHeight();
            float scale = webView.getScale();
            int height = webView.getHeight();
            int currentScrollY = webView.getScrollY();

            // getContentHeight is scaled by getScale to match view pixels. Content 2000 at scale
            // 1.5 is 3000; a height of 1000 scrolled by 500 gives (int)(100 * 1500 / 3000) = 50.
            float contentHeight = webViewContentHeight * scale;
            float readedHeight = height + currentScrollY;
            // A zero content height, for example before layout, leaves readProgress unchanged,
            // which avoids dividing by zero.
            if (contentHeight != 0) {
                int currentReadProgress = (int) (100 * readedHeight / contentHeight);
                if (readProgress == 100) {
                    if (progressState.maxProgress < 80) {
                        readProgress = progressState.maxProgress;
                    }
                } else {
                    // Once at 100 the value is capped and no longer recomputed, because the outer
                    // check needs readProgress below 100.
                    readProgress = Math.min(currentReadProgress, 100);
                }
            }
        }
    }


    /**
     * 分享文本
     **/
    public void shareText(String inviteTv, String subject) {
        Intent inviteSend = new Intent(Intent.ACTION_SEND);
        inviteSend.setType("text/plain");
        inviteSend.putExtra(Intent.EXTRA_SUBJECT, subject);
        inviteSend.putExtra(Intent.EXTRA_TEXT, inviteTv);

        // NO_HISTORY is set only below Android M.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            inviteSend.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        }
        try {
            // The chooser uses the subject as its title. If no app can handle ACTION_SEND, the
            // exception is caught and nothing is shown.
            startActivity(Intent.createChooser(inviteSend, subject));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    protected boolean isSpecialSource() {
        return fromType == 67;
    }

    public int getWebViewType() {
        return webViewType;
    }

    public int getFrom() {
        return from;
    }
}
