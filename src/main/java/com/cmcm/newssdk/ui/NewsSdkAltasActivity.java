/*
 * Shows a news item's image gallery in a pager, with a title, a scrollable description and a
 * styled "n/total" counter for each page. The image, title and description lists come from intent
 * extras when they are passed. Otherwise, if the news body is empty, a detail request is started;
 * if not, showBodyOnUi is called. parseAltasJson fills the three lists from JSON and then signals
 * AltasHandler. onCreate must read the "from" type before super.onCreate, then set the layout,
 * read extras and build views, in that order. Each pause reports reading time and how far through
 * the pages the reader got.
 */
package com.cmcm.newssdk.ui;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.text.style.TextAppearanceSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cmcm.ads.api.NativeAd;
import com.cmcm.newssdk.NewsSdk;
import com.cmcm.newssdk.NewsUISdk;
import com.cmcm.newssdk.comment.core.CommentManager;
import com.cmcm.newssdk.report.ReadReporter;
import com.cmcm.newssdk.ViewIds;
import com.cmcm.newssdk.LayoutIds;
import com.cmcm.newssdk.StringIds;
import com.cmcm.newssdk.StyleIds;
import com.cmcm.newssdk.onews.model.ONews;
import com.cmcm.newssdk.onews.model.ONewsScenario;
import com.cmcm.newssdk.onews.request.NewsDetailRequest;
import com.cmcm.newssdk.onews.task.TaskRunner;
import com.cmcm.newssdk.service.ReadReportTask;
import com.cmcm.newssdk.ui.atlas.HackyViewPager;
import com.cmcm.newssdk.ui.widget.ShareActionListener;
import com.cmcm.newssdk.util.AppUtil;
import com.cmcm.newssdk.util.ResUtil;
import com.cmcm.newssdk.util.ViewUtil;
import com.cmcm.newssdk.util.helper.FontManager;
import com.cmcm.newssdk.util.helper.ShareHelper;

import java.io.File;
import java.lang.ref.WeakReference;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements ShareActionListener so that share-panel callbacks arrive in onShareAction and are
 * routed by shareTo.
 */
@SuppressWarnings({"WeakerAccess", "deprecation", "unused"})
public class NewsSdkAltasActivity extends NewsBaseActivity implements ShareActionListener {
    // May be null; pauseWebView, resumeWebView and releaseWebView all check for null first.
    DetailWebview webView;
    //底部操作和内容区域高度
    private int bottomBarHeight;
    private HackyViewPager viewPager;
    private TextView backButton;
    private TextView saveButton;
    private TextView titleText;
    TextView contentText;
    private TextView numberText;
    private TextView contentIdText;
    private LinearLayout noDataLayout;

    /**
     * 底部锁屏相关
     */

    private View lockBottomRight;

    private RelativeLayout lockCommentLayout;

    private TextView lockCommentText;

    private TextView lockCommentNumText;

    private TextView lockAddMarkText;

    private TextView lockLikeText;

    // Decides whether toggleBar hides or shows the bars; nothing in this class changes it from
    // false.
    boolean lockedMode = false;


    /**
     * 转发功能
     */
    private LinearLayout shareLayout;

    /**
     * 图组数据，标题数据
     */
    private String contentId;
    private String source;
    private String title;
    // Null means no list came with the intent, which makes initViews fetch or parse the news
    // instead; updatePage treats positions past its end as the ad page.
    List<String> imageUrls;
    private List<String> titles;
    private List<String> descriptions;
    // Read from "key_altas_start_idx" with a default of 0; used both for the first pager item and
    // for the first updatePage call.
    private int startIndex;
    private AltasPagerAdapter pagerAdapter;

    LinearLayout bottomContent;
    RelativeLayout topBackLayout;

    // 原始文章、新闻对象.
    ONews news;

    ValueAnimator showAnimator;
    ValueAnimator hideAnimator;

    // 关联推荐相关信息
    private String relatedContentId;
    private String relatedUpack;
    public int relatedFrom = 0; // 关联推荐来源, 默认是0

    private UpdateCommentCountReciver commentCountReceiver;

    // 报屏渠道.
    public String reportSource;

    protected RelativeLayout toastLayout;
    protected TextView toastText;
    protected ObjectAnimator toastAnimator;


    // Receives messages 1000, 1002 and 1011 from sendDelayedUpdate, sendUpdateMessage and
    // sendRefreshMessages.
    AltasHandler handler = new AltasHandler(this);
    // Used by saveCurrentImage to pick the URL and by onPause to compute the read percentage.
    int currentIndex = 0;
    // Set from the intent list size in initViews or from the image array length in parseAltasJson;
    // onPause guards against 0.
    int totalCount = 0;

    private ViewPager.OnPageChangeListener pageChangeListener = new PageChangeListener(this);

    // Limits the push-show report in updatePage to once per activity instance.
    private boolean adReported = false;
    // Accumulates visible time across every pause, unlike the timer, which is reset after each
    // report.
    private  int readDuration = 0;

    private void initToastViews() {
        toastLayout = findViewById(ViewIds.news_toast_bottom);
        toastText = findViewById(ViewIds.news_bottom_toast_text);
        // Five evenly spaced keyframes divide the run into four quarters, and only the last one
        // fades. With the 2000 ms that showMessage sets, the toast stays opaque for 1500 ms and
        // fades over the final 500 ms.
        toastAnimator = ObjectAnimator.ofFloat(toastLayout, "alpha", 1f, 1f, 1f, 1f, 0.0f);
    }

    /**
     * 释放WebView资源.
     */
    private void releaseWebView() {
        if (null != webView) {
            try {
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

    /**
     * 报阅读行为。
     */
    private void reportReadEvent() {
            // Checks in order: a special source reports a push read and stops there. Type 55, or
            // having both a related id and an upack, reports an upack read. Type 56 reports a
            // related read. Anything else reports a plain read.
            if (isFromSpecialSource()) {
                ReadReporter.reportPushRead(news, visibilityTimer.getDuration(), reportSource);
                return;
            }
            if(fromType == 55||(!TextUtils.isEmpty(relatedContentId) && !TextUtils.isEmpty(relatedUpack))) {
                ReadReporter.reportRelatedUpackRead(news, scenario, visibilityTimer.getDuration(), relatedContentId, relatedUpack);
            } else if (fromType == 56){
                ReadReporter.reportRelatedRead(news, scenario, visibilityTimer.getDuration(), relatedContentId);
            }
            else {
                ReadReporter.reportRead(news, scenario, visibilityTimer.getDuration());
            }
    }

    public static void reportShare(int type, int shareType, String contentId, String channel) {
    }

    // Maps a share id to a target app package and a share-type code, for example id 4 → code 1 and
    // id 0 → code 2. Id 9 uses the generic share sheet with code 5 when success is true; otherwise
    // it targets a package with code 5. Ids not listed do nothing.
    private void shareTo(final int shareId, boolean isSuccess, final int type) {
        switch (shareId) {
            case 0:
                shareWithType("com.facebook.katana", type, 2);
                break;
            case 1:
                shareWithType("com.twitter.android", type, 4);
                break;
            case 2:
                shareWithType("com.google.android.apps.plus", type, 3);
                break;
            case 4:
                shareWithType("com.whatsapp", type, 1);
                break;
            case 9:
                if (isSuccess) {
                    onShareClicked(type, 5);
                } else {
                    shareWithType("com.facebook.katana", type, 5);
                }
            default:
                break;
        }
    }


    // Does nothing if any argument is null. The news travels as ContentValues and the scenario
    // inside a nested ":bundle", which is where readExtras looks for them.
    public static void start(Context context, ONews news, ONewsScenario scenario, int fromType) {
        if (context == null || news == null || scenario == null) {
            return;
        }
        Intent intent = new Intent(context, NewsSdkAltasActivity.class);
        Bundle extras = new Bundle();
        extras.putParcelable(":scenario", scenario);
        intent.putExtra(":bundle", extras);
        intent.putExtra(":news", news.toContentValues());
        intent.putExtra(":from", fromType);

        context.startActivity(intent);
    }

    private void initFromIntent(Intent intent) {
        // Defaults to 50 when the extra is absent; readExtras reads it again later with the same
        // default.
        fromType = intent.getIntExtra(":from", 50);
        if (isOnePageMode()) {
            NewsOnePageDetailActivity.broadcastActStatus(this, getClass().getSimpleName(), "onCreate");
            setFullScreen();
        }
    }

    public boolean isOnePageMode() {
        // From type 67 marks one-page mode: full-screen over the lock screen, with the save button
        // hidden.
        return 67 == fromType;
    }

    // Asks for a forced update of the single content id, and marks the request when the page was
    // opened from a push. ReadMarkTask handles the result.
    private void requestNewsDetail(String contentId, ONewsScenario scenario) {
        NewsDetailRequest req = new NewsDetailRequest(scenario);
        req.getContentIds().add(contentId);
        req.setForceUpdate(true);

        if (isFromPush()) {
            req.markFromPush();
        }
        ReadMarkTask task = new ReadMarkTask(this);
        task.startTask(new NewsDetailRequest[]{req});
    }

    public void updatePage(int position) {
        NativeAd adObject = pagerAdapter.getAdObject();

        boolean isAd = pagerAdapter.isAdPosition(position);

        boolean isSlideMode = isOnePageMode();
        // Ad pages and one-page mode hide the save button. lockBottomRight ends up hidden in all
        // three branches.
        if (isAd) {
            ViewUtil.setVisibility(saveButton, View.GONE);
            ViewUtil.setVisibility(lockBottomRight, View.GONE);
        } else if (isSlideMode) {
            ViewUtil.setVisibility(saveButton, View.GONE);

            ViewUtil.setVisibility(lockBottomRight, View.GONE);
        } else {
            ViewUtil.setVisibility(saveButton, View.VISIBLE);

            ViewUtil.setVisibility(lockBottomRight, View.GONE);
        }

        refreshPage();

        // When there is no title at this position, the ad's title is shown only if the position is
        // the ad slot; otherwise the title is cleared.
        if (titles == null || titles.size() <= position) {
            titleText.setText("");
            if (null != adObject && isAd) {
                titleText.setText(adObject.getAdTitle());
            }
        } else {
            titleText.setText(titles.get(position));
        }
        // Falls back from description, to title, to ad body, to empty. For example, with three
        // titles, no description list and position 1, the content shows titles[1].
        if (descriptions == null || descriptions.size() <= position) {
            if (null == titles || titles.size() <= position) {
                contentText.setText("");
                if (null != adObject && isAd) {
                    contentText.setText(adObject.getAdBody());
                }
            } else {
                contentText.setText(titles.get(position));
            }
        } else {
            // An empty description falls back to the title at the same index, when there is one.
            String txt = descriptions.get(position);
            if (TextUtils.isEmpty(txt) && titles != null && titles.size() > position) {
                txt = titles.get(position);
            }
            contentText.setText(txt);
        }
        // A position past the image list shows "AD". With five URLs at position 2, the counter
        // reads "3" followed by "/5".
        if (imageUrls == null || imageUrls.size() <= position) {
            setPageText("", "AD");
        } else {
            setPageText("" + (position + 1), "/" + imageUrls.size());
        }


        // The report source is set to empty just before the push-show report.
        if (isFromPush() && !adReported) {
            reportSource = "";
            ReadReporter.reportPushShow(reportSource, news);
            adReported = true;
        }
    }

    // The front style covers the prefix characters and the behind style covers the rest. For
    // "3/5", the ranges are [0,1) and [1,3). With an empty prefix, the front span has zero length.
    private void setPageText(String preString, String postString) {
        final SpannableString ss = new SpannableString(preString + postString);
        TextAppearanceSpan tas_pre = new TextAppearanceSpan(this, StyleIds.news_sdk_altas_tv_front);
        TextAppearanceSpan tas_pos = new TextAppearanceSpan(this, StyleIds.news_sdk_altas_tv_behind);
        ss.setSpan(tas_pre, 0, preString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(tas_pos, preString.length(), (preString + postString).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        numberText.setText(ss, TextView.BufferType.SPANNABLE);
    }

    // Only pushId and reportRadio are passed on, with action code 2. Exceptions are swallowed so
    // that reading the extras can go on.
    private void reportPushBehavior(String pushId, String contentId, byte showType,
                                    byte imgView, byte pushType, String reportRadio) {
        try {
            NewsSdk.INSTAMCE.reportPushMessageBehavior(2, pushId, reportRadio);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onPageChanged(int position) {

    }

    // List extras that are missing stay null, which initViews later treats as "fetch it".
    // contentId and source come from the news object first and fall back to the "key_altas_*"
    // extras only when they are empty. Any exception is logged, and fields already read keep their
    // values.
    private void readExtras(Intent intent) {
        imageUrls = intent.getStringArrayListExtra("key_altas_url_list");
        titles = intent.getStringArrayListExtra("key_altas_title_list");
        descriptions = intent.getStringArrayListExtra("key_altas_des_list");
        startIndex = intent.getIntExtra("key_altas_start_idx", 0);
        try {
            Bundle bundle = intent.getBundleExtra(":bundle");
            if (null != bundle) {
                // The bundle needs the class loader of ONewsScenario before getParcelable can
                // rebuild the scenario.
                bundle.setClassLoader(ONewsScenario.class.getClassLoader());
                scenario = bundle.getParcelable(":scenario");
            }
            ContentValues values = intent.getParcelableExtra(":news");
            if (values != null) {
                news = ONews.fromContentValues(values);
            }
            if (null != news) {
                contentId = news.contentid();
                source = news.source();
            }
            fromType = intent.getIntExtra(":from", 50);
            relatedContentId = intent.getStringExtra(":related_contentid");
            relatedUpack = intent.getStringExtra(":related_upack");
            relatedFrom = intent.getIntExtra(":related_from", 0);
            title = intent.getStringExtra(":title");
            if (TextUtils.isEmpty(contentId)) {
                contentId = intent.getStringExtra("key_altas_content_id");
            }

            if (TextUtils.isEmpty(source) && intent.hasExtra("key_altas_source")) {
                source = intent.getStringExtra("key_altas_source");
            }


            if (isFromSpecialSource()) {
                String pushId = intent.getStringExtra(":pushid");
                String reportRadio = intent.getStringExtra(":report_radio");
                byte pushType = intent.getByteExtra(":pushtype", (byte) 0);
                byte showType = intent.getByteExtra(":showtype", (byte) 0);
                byte imgView = intent.getByteExtra(":imgview", (byte) 0);

                reportPushBehavior(pushId, news.contentid(), showType, imgView, pushType, reportRadio);
                onPushReported();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void onPushReported() {
    }

    /**
     * @param type 分享服务类型
     */
    private void shareWithType(String packageName, int shareType, int type) {
        shareWithMedia(packageName, shareType, type);
    }

    // Expects an object with the arrays "imgList", "titleList" and "desList". getJSONArray throws
    // if any of them is missing, so no list is replaced and no update is posted. Each title and
    // description is stripped of HTML and then URL-decoded. An entry that fails becomes "", which
    // keeps the indexes aligned with the images.
    final void parseAltasJson(String json) {
        try {
            JSONObject objs = new JSONObject(json);

            JSONArray imgJsonList = objs.getJSONArray("imgList");
            JSONArray titleJsonList = objs.getJSONArray("titleList");
            JSONArray desJsonList = objs.getJSONArray("desList");


            imageUrls = new ArrayList<>();
            if (null != imgJsonList) {
                totalCount = imgJsonList.length();
                for (int i = 0; i < totalCount; i++) {
                    imageUrls.add(imgJsonList.getString(i));
                }
            }

            titles = new ArrayList<>();

            if (null != titleJsonList) {
                int len = titleJsonList.length();
                for (int i = 0; i < len; i++) {
                    String txt;
                    try {
                        txt = URLDecoder.decode(Html.fromHtml(titleJsonList.getString(i)).toString(), "UTF-8");
                    } catch (Exception e) {
                        e.printStackTrace();
                        txt = "";
                    }
                    titles.add(txt);
                }
            }

            descriptions = new ArrayList<>();

            if (null != desJsonList) {
                int len = desJsonList.length();
                for (int i = 0; i < len; i++) {
                    String txt;
                    try {
                        txt = URLDecoder.decode(Html.fromHtml(desJsonList.getString(i)).toString(), "UTF-8");
                    } catch (Exception e) {
                        e.printStackTrace();
                        txt = "";
                    }

                    descriptions.add(txt);
                }
            }

            // Sends message 1002 only after all three lists have been assigned.
            sendUpdateMessage();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 该设置一定要在setContentView之前设置.
     */
    private boolean isDefineMode() {
        // Read in onCreate so that the night theme is set before setContentView.
        return NewsUISdk.INSTANCE.isEnableDefineMode();
    }


    // Lets the activity show above the lock screen and dismiss the keyguard. It is called from
    // initFromIntent, before super.onCreate.
    private void setFullScreen() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
    }


    private void initViews() {
        // 80 dp converted to pixels for the current screen density.
        bottomBarHeight = AppUtil.dpToPx(NewsSdkAltasActivity.this, 80.0F);
        bottomContent = findViewById(ViewIds.ll_bottom_content);
        topBackLayout = findViewById(ViewIds.rl_top_back);
        backButton = findViewById(ViewIds.action_bar_back);
        backButton.setTypeface(FontManager.getInstance().getPrimaryTypeface(this));
        backButton.setOnClickListener(new BackClickListener(this));
        saveButton = findViewById(ViewIds.action_bar_save);
        saveButton.setTypeface(FontManager.getInstance().getSecondaryTypeface(this));
        saveButton.setOnClickListener(new SaveClickListener(this));

        titleText = findViewById(ViewIds.tv_title);
        numberText = findViewById(ViewIds.tv_num);
        contentText = findViewById(ViewIds.tv_content);


        viewPager = findViewById(ViewIds.viewpager);
        contentIdText = findViewById(ViewIds.tv_content_id);

        noDataLayout = findViewById(ViewIds.ll_no_data);
        contentText.setMovementMethod(ScrollingMovementMethod.getInstance());

        lockBottomRight = findViewById(ViewIds.onews_lock_bottom_right_ll);
        lockCommentLayout = findViewById(ViewIds.onews_lock_comment_rl);
        lockCommentText = findViewById(ViewIds.onews_lock_comment_tv);
        lockCommentNumText = findViewById(ViewIds.onews_lock_comment_num_tv);
        lockAddMarkText = findViewById(ViewIds.onews_lock_addmark_tv);
        lockLikeText = findViewById(ViewIds.onews_lock_like_tv);

        Typeface commonTypeface = FontManager.getInstance().getPrimaryTypeface(getApplicationContext());
        lockCommentText.setTypeface(commonTypeface);
        lockAddMarkText.setTypeface(commonTypeface);
        lockLikeText.setTypeface(commonTypeface);

        findViewById(ViewIds.news_button_back).setOnClickListener(new BackButtonListener(this));


        initShareLayout();

        refreshPage();

        if (imageUrls == null) {//如果为null就表示没有传递过来，用网络获取一次，如果不为null就表示传递过来了就直接显示
            // With no list passed in, an empty or missing body triggers a network request;
            // otherwise the existing body is shown.
            if (null == news || news.body() == null || TextUtils.isEmpty(news.body())) {
                requestNewsDetail(contentId, scenario);
            } else {
                showBodyOnUi();
            }
        } else {
            // The pager gets an adapter only when images exist; an empty list shows the no-data
            // layout instead.
            if (showEmptyIfNeeded()) {
                totalCount = imageUrls.size();
                pagerAdapter = new AltasPagerAdapter(this);
                viewPager.setAdapter(pagerAdapter);
                viewPager.addOnPageChangeListener(pageChangeListener);
                viewPager.setCurrentItem(startIndex);
                updatePage(startIndex);
            }
        }
        // Repeats updatePage's visibility rule, so the buttons are also right when no pager was
        // built.
        if (isOnePageMode()) {
            ViewUtil.setVisibility(saveButton, View.GONE);

            ViewUtil.setVisibility(lockBottomRight, View.GONE);
        } else {
            ViewUtil.setVisibility(saveButton, View.VISIBLE);

            ViewUtil.setVisibility(lockBottomRight, View.GONE);
        }
    }

    private void unregisterCommentReceiver() {
        // Nulling the field keeps a second call from unregistering a receiver that is no longer
        // registered, which would throw.
        if (null != commentCountReceiver) {
            unregisterReceiver(commentCountReceiver);
            commentCountReceiver = null;
        }
    }


    private void refreshPage() {

    }


    // Saves the image at currentIndex into a fixed subfolder of the public Pictures directory,
    // which is created if it is missing. Without mounted storage, a hint toast is shown. Any
    // exception, such as a null list or an index out of range, is only logged.
    final void saveCurrentImage() {
        try {
            String url = imageUrls.get(currentIndex);
            String state = Environment.getExternalStorageState();
            if (Environment.MEDIA_MOUNTED.equals(state)) {
                File sdcardDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                File path = new File(sdcardDir + "/News Republic/");
                if (!path.exists()) {
                    path.mkdirs();
                }
                saveImage(url, path);
            } else {
                showToast(ResUtil.getString(NewsSdk.INSTAMCE.getAppContext(), StringIds.onews__sdk_altas_nosdcard_hint));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void saveImage(final String url, final File path) {
        // Without write permission, asks for both read and write access with request code 100 and
        // saves nothing on this call.
        if (checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            Log.d("altas", "request permission called ");
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);
        } else {
            // The save thread holds only a weak reference, so a running save does not keep the
            // activity reachable.
            final WeakReference<NewsSdkAltasActivity> weakCtx = new WeakReference<>(this);

            Thread t = new Thread(new ImageSaveTask(this, path, weakCtx, url));
            t.start();
        }
    }


    private void initShareLayout() {
        shareLayout = findViewById(ViewIds.share_layout);
    }

    private void showToastBar() {
        // The animator is created on the first call and reused afterwards. It runs from 0 to 1
        // over 300 ms, and its listener applies the values. The start is posted to the UI thread,
        // so any thread may call this.
        if (showAnimator == null) {
            showAnimator = ValueAnimator.ofFloat(0, 1);
            showAnimator.setDuration(300);
            showAnimator.addUpdateListener(new ShowAlphaUpdateListener(this));
        }
        runOnUiThread(new ShowToastBarRunnable(this));
    }

    private void hideToastBar() {
        if (hideAnimator == null) {
            hideAnimator = ValueAnimator.ofFloat(0, 1);
            hideAnimator.setDuration(300);
            hideAnimator.addUpdateListener(new HideAlphaUpdateListener(this));
        }
        runOnUiThread(new HideToastBarRunnable(this));
    }

    // lockedMode alone chooses between hiding and showing the bars.
    final void toggleBar() {
        onPageChanged(2);
        if (lockedMode) {
            hideToastBar();
        } else {
            showToastBar();
        }
    }


    // Shares the news URL through the generic chooser, with an empty package and a localized
    // title. Does nothing when news is null.
    public void onShareClicked(int type, int shareType) {
        if (news != null) {
            ShareHelper.share(this, "", getResources().getString(StringIds.onews_sdk_share_title), news.url(), "");
            reportShare(type, shareType, news.contentid(), "more");
        }
    }

    // Targets the given package with the news title and URL. Does nothing when news is null.
    public void shareWithMedia(String pkg, int type, int shareType) {
        if (news != null) {
            ShareHelper.share(this, pkg, news.title(), news.url(), "");
            reportShare(type, shareType, news.contentid(), pkg);
        }
    }

    /**
     * 对其它媒体分享的支持
     */
    @Override
    public void onShareAction(final int shareId, boolean success, final int type, boolean isNative) {
        // isNative is ignored.
        shareTo(shareId, success, type);
    }

    public void showToast(final String msg) {
        // Posted to the UI thread, so callers on background threads can use it.
        runOnUiThread(new ShowToastRunnable(this, msg));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 该方法必须在super.onCreate()之前调用。
        initFromIntent(this.getIntent());

        // The one-page broadcast and window flags from initFromIntent are already applied at this
        // point.
        super.onCreate(savedInstanceState);

        // The theme goes after super.onCreate but before the layout is inflated, so the inflated
        // views pick it up.
        if (isDefineMode()) {
            setTheme(StyleIds.night_onews_sdk_slidable);
        }

        setContentView(LayoutIds.onews__activity_detail_altas);

        // Extras must be read before initViews, which chooses between fetching, parsing and
        // displaying based on imageUrls and news.
        readExtras(this.getIntent());

        initViews();
        initToastViews();
        CommentManager.getInstance(getApplicationContext()).initialize();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (isOnePageMode()) {
            // Mirrors the "onCreate" broadcast sent in one-page mode.
            NewsOnePageDetailActivity.broadcastActStatus(this, getClass().getSimpleName(), "onDestroy");
        }

        unregisterCommentReceiver();
        releaseWebView();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and routed through finishWithSlideOut, so special sources can return to
        // their back-to intent first.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            finishWithSlideOut();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    public void pauseWebView() {
        if (null != webView) {
            try {
                webView.onPause();
                // This branch has no statements; only onPause runs, and its exceptions are logged.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void resumeWebView() {
        if (null != webView) {
            try {
                webView.onResume();
                // Timers are resumed only on API 18.
                if (Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    webView.resumeTimers();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        pauseWebView();
        // Passes error code 37 in one-page mode and 14 otherwise.
        onLoadError(isOnePageMode() ? 37 : 14);


        // 报阅读行为.
        if (null != visibilityTimer && null != news && null != scenario) {
            readDuration += visibilityTimer.getDuration();
            reportReadEvent();
            visibilityTimer.reset();
        }

        // Uses the pages reached over the total. With currentIndex 2 and totalCount 5, that is 3/5
        // = 0.6, sent as 60. With totalCount 0, the divisor becomes 1, so index 0 gives 100.
        float percent = (1.0f * (currentIndex == 0 ? 1 : (currentIndex + 1))) / (totalCount == 0 ? 1 : totalCount);
        int total = imageUrls == null ? 0 : imageUrls.size();
        // Sends the cumulative duration and the image count, which is 0 when there is no list.
        TaskRunner.run(new ReadReportTask(news, scenario, fromType, (int)(percent * 100), reportSource, 0, readDuration, relatedContentId, relatedUpack, true, total));
    }

    @Override
    public void finishWithSlideOut() {
        // A special source with a dependence set first starts the back-to intent. If that fails,
        // it is logged and the activity still finishes.
        if (isFromSpecialSource()) {
            if (NewsSdk.INSTAMCE.getDependence() != null) {
                try {
                    Intent backTo = NewsSdk.INSTAMCE.getDetailsBackTo();
                    startActivity(backTo);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        finish();
    }

    @Override
    protected void showMessage(String message) {
        // Cancelling first restarts the full two-second fade on a repeat call. Nothing happens if
        // the toast views were never found.
        if (null != toastAnimator && null != toastLayout && null != toastText) {
            toastAnimator.cancel();
            toastLayout.setVisibility(View.VISIBLE);
            toastText.setText(message);
            toastAnimator.setDuration(2000);
            toastAnimator.start();
        }
    }

    public boolean isFromPush() {
        // From type 4 marks an opening from a push.
        return fromType == 4;
    }

    final void sendDelayedUpdate() {
        Message message = new Message();
        message.what = 1000;
        // Message 1000 is delivered after 400 ms.
        handler.sendMessageDelayed(message, 400);
    }

    private void sendUpdateMessage() {
        Message message = new Message();
        message.what = 1002;
        handler.sendMessage(message);
    }

    final void sendRefreshMessages() {
        Message message = new Message();
        message.what = 1011;
        handler.sendMessage(message);
        // The message and the runnable go into the same handler queue, so the runnable runs after
        // message 1011 has been handled.
        handler.post(new RefreshRunnable(this));
    }

    final void showBodyOnUi() {
        runOnUiThread(new ShowBodyRunnable(this));
    }

    // Same as the intent path in initViews, except that totalCount and the pager's current item
    // are not set here.
    final void rebuildPager() {
        if (showEmptyIfNeeded()) {
            pagerAdapter = new AltasPagerAdapter(this);
            viewPager.setAdapter(pagerAdapter);
            viewPager.addOnPageChangeListener(pageChangeListener);
            updatePage(startIndex);
        }
    }

    // Returns true when there are images to show. For a null or empty list, it hides the pager and
    // shows the no-data layout.
    private boolean showEmptyIfNeeded() {
        boolean empty = isListEmpty();
        if (empty) {
            viewPager.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);
        }
        return !empty;
    }

    private boolean isListEmpty() {
        return imageUrls == null || imageUrls.size() == 0;
    }

    public static class UpdateCommentCountReciver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    }
}
