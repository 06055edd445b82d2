/*
 * Shows the detail page for one news item and wires its action bar, comment panel, link edit bar
 * and bottom input box around two fragments. start() packs the news as ContentValues, the scenario
 * inside a nested bundle, a source code and an optional extras bundle into an Intent. onCreate
 * reads these back, closes the page if news or scenario is missing, builds the views, and then
 * loadContent either shows a no-network view or adds the content and comment fragments with the
 * comment fragment hidden. Most user and fragment callbacks are forwarded to the content fragment.
 * Back presses go through handleBack, which closes the open overlay first and otherwise finishes
 * in a way chosen by the source code. onPause adds the visible time to readDuration and reports
 * the reading.
 */
package com.cmcm.newssdk.ui;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cmcm.adsdk.AdSdkState;
import com.cmcm.newssdk.AnimIds;
import com.cmcm.newssdk.ColorIds;
import com.cmcm.newssdk.DrawableIds;
import com.cmcm.newssdk.LayoutIds;
import com.cmcm.newssdk.NewsSdk;
import com.cmcm.newssdk.NewsUISdk;
import com.cmcm.newssdk.StringIds;
import com.cmcm.newssdk.StyleIds;
import com.cmcm.newssdk.ViewIds;
import com.cmcm.newssdk.comment.CommentFragment;
import com.cmcm.newssdk.comment.model.Comment;
import com.cmcm.newssdk.comment.model.CommentAction;
import com.cmcm.newssdk.event.CommentToastEvent;
import com.cmcm.newssdk.event.DetailReadMoreEvent;
import com.cmcm.newssdk.event.InstaViewEvent;
import com.cmcm.newssdk.fragment.ContentFragmentCallback;
import com.cmcm.newssdk.fragment.NewsContentFragment;
import com.cmcm.newssdk.report.DetailReporter;
import com.cmcm.newssdk.onews.log.SdkLogger;
import com.cmcm.newssdk.onews.util.DeviceUtils;
import com.cmcm.newssdk.onews.util.MainThreadExecutor;
import com.cmcm.newssdk.onews.model.CachedComment;
import com.cmcm.newssdk.onews.model.NewsActionType;
import com.cmcm.newssdk.onews.model.ONews;
import com.cmcm.newssdk.onews.model.ONewsScenario;
import com.cmcm.newssdk.ui.widget.HideableWidget;
import com.cmcm.newssdk.ui.widget.MorePopupWidget;
import com.cmcm.newssdk.ui.widget.PushBackClickListener;
import com.cmcm.newssdk.ui.widget.ShareActionListener;
import com.cmcm.newssdk.util.ActivityRegistry;
import com.cmcm.newssdk.util.DimensionUtil;
import com.cmcm.newssdk.util.UserPrefs;
import com.cmcm.newssdk.util.push.AppHelper;
import com.cmcm.newssdk.util.helper.CommentCache;
import com.cmcm.newssdk.util.helper.FontManager;
import com.cmcm.newssdk.util.helper.ShareResultHelper;

import java.lang.reflect.Field;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NewsOnePageDetailActivity extends NewsCommentActivity implements ContentFragmentCallback, PushBackClickListener, ShareActionListener {

    /**
     * Static, so it is shared by every instance. onCreate clears it, steps append to it, and
     * onPause saves it to UserPrefs. A second detail page created while another is alive therefore
     * clears the first page's log.
     */
    public static StringBuffer logBuffer = new StringBuffer();

    private FragmentManager fragmentManager;

    NewsContentFragment contentFragment;

    private CommentFragment commentFragment;

    private LinearLayout actionBar;

    private View actionBarDivider;

    private FrameLayout contentContainer;

    /**
     * Display height in pixels, filled in by initViews. isKeyboardShown compares the comment
     * notify layout's height against it and treats zero as unknown.
     */
    private float screenHeight;

    /**
     * 57dp converted to pixels once in initViews. Its real value depends on the device density.
     */
    private int actionBarHeight;

    /**
     * The two values editState switches between in toggleInstaView. editState starts at
     * STATE_DEFAULT, so the first toggle applies the edit styling.
     */
    private static int STATE_EDIT = 1;
    private static int STATE_DEFAULT = 2;

    private TextView actionBarBack;

    private Button shareButton;

    private TextView titleText;

    private TextView clickCommentText;

    private TextView addMarkButton;

    private TextView moreButton;

    boolean scrolled = false;

    /**
     * Whether the action bar sits at its normal position. onScrollActionBar animates only when the
     * requested direction differs from this flag, so repeated scrolls in the same direction start
     * no new animation.
     */
    private boolean actionBarVisible = true;

    private boolean fromLockTip = false;
    private boolean isLockedFlag;
    private boolean extraFragmentFlag = false;
    private boolean secondaryFlag = false;
    boolean keyboardVisible = false;

    public int relatedFrom = 0;
    private int readDuration = 0;

    public boolean deferredFlag = false;

    private TextView debugContentText;

    private ViewStub noNetStub;

    private NewsOneNoNetView noNetView;

    private NewsIdErrorView idErrorView;

    private ViewStub idErrorStub;

    private ViewStub bottomEditStub;

    private TextView actionBarComment;

    private String videoFragmentTag = "tag_video_fragment";

    private RelativeLayout adContainer;
    private FrameLayout splashAdRoot;
    private FrameLayout lockRoot;

    /**
     * Replaced by the result of CommentCache.load() in initViews. The initial empty list only
     * covers the time before that call.
     */
    private ArrayList<CachedComment> cachedComments = new ArrayList<>();
    private String relatedContentId;
    private String relatedUpack;

    /**
     * Defaults to 27, but readIntentExtras overwrites it whenever an extras bundle is present.
     * Bundle.getInt returns 0 for a missing key, so an extras bundle without ":from_cardview_push"
     * leaves 0 here, not 27.
     */
    private int fromCardView = 27;
    private boolean isAlbumNews = false;

    /**
     * True from onResume to onPause. The event-bus handlers check it so that read-more and
     * insta-view events arriving while the page is in the background are ignored.
     */
    private boolean resumed;

    public ProgressBar progressBar;
    protected FrameLayout toastContainer;
    protected TextView bottomToastText;
    protected ObjectAnimator toastAnimator;

    private FrameLayout inputContainer;
    EditText commentEdit;
    InputMethodManager inputMethodManager;
    TextView sendButton;
    HideableWidget popupWidget;
    private View inputBg;
    private LinearLayout emptyLayout;
    private View lockShadow;
    PopupWindow guidePopup;
    private String title;
    private MorePopupWidget morePopup;
    private boolean widgetReady;
    private String channelTitle;
    private FrameLayout videoContainer;
    private LinearLayout commentDefLayout;
    private View rootView;
    /**
     * onResume resets this to false. In onPause a page opened from source 5 finishes itself unless
     * this flag was set in the meantime.
     */
    boolean finishOnReturn;
    private Runnable hideRunnable;

    EditText inputBox;
    private TextView clearButton;
    TextView instaViewButton;
    private View clearContainer;
    private View instaViewContainer;

    /**
     * Whether the comment fragment is currently shown. Only toggleComment flips it, and handleBack
     * checks it first so that back closes the panel before anything else.
     */
    private boolean commentShown;
    private Toast toast;

    private ONewsScenario detailScenario;
    private String scenarioBack;
    private ONewsScenario fallbackScenario;
    /**
     * Both objects hold this activity. layoutListener is registered on commentNotifyLayout in
     * initNotifyLayout and removed in onDestroy, so the view tree does not keep calling into a
     * destroyed page.
     */
    Runnable pendingRunnable = new PendingRunnable(this);
    ViewTreeObserver.OnGlobalLayoutListener layoutListener = new LayoutListener(this);
    private View commentNotifyLayout;
    public boolean isListBottomComment;
    private boolean isLocked;
    private String extraTag;
    private int mode;

    /**
     * Message codes for detailHandler. onPause removes pending guideMessage messages so they are
     * not handled while the page is in the background.
     */
    private final int guideMessage;
    private final int hideMessage;
    protected Handler detailHandler;
    private int currentIndex;
    private int editState;

    /**
     * The final message codes and the handler must be set here because they cannot be assigned
     * later. editState starts at STATE_DEFAULT.
     */
    public NewsOnePageDetailActivity() {
        guideMessage = 2;
        hideMessage = 3;
        detailHandler = new DetailHandler(this);
        finishOnReturn = false;
        currentIndex = 0;
        editState = STATE_DEFAULT;
    }

    /**
     * Does nothing unless context, news and scenario are all non-null. The scenario goes into a
     * nested ":bundle" under ":scenario", and the news goes in as ContentValues under ":news".
     * readIntentExtras reads these exact keys back, so both methods must change together.
     */
    public static void start(Context context, ONews news, ONewsScenario scenario, int from, Bundle extra) {
        if (context != null && news != null && scenario != null) {
            Intent intent = new Intent(context, NewsOnePageDetailActivity.class);
            Bundle bundle = new Bundle();
            bundle.putParcelable(":scenario", scenario);
            intent.putExtra(":bundle", bundle);
            if (extra != null) {
                intent.putExtra(":extra", extra);
            }
            intent.putExtra(":news", news.toContentValues());
            intent.putExtra(":from", from);
            // Sources 59, 63 and 70 start the page in a new task, and source 50 uses single-top.
            // For example, from 63 adds FLAG_ACTIVITY_NEW_TASK and no other flag.
            if (from == 59 || from == 63 || from == 70) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            if (from == 50) {
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            }
            context.startActivity(intent);
            // The enter animation is overridden only for source 67 with an Activity context, and
            // only after startActivity, so it applies to this transition. The
            // ":key_lock_full_screen" extra chooses the enter-from-bottom animation. Without it,
            // the enter-from-screen animation is used.
            if (from == 67 && context instanceof Activity) {
                if (extra != null && extra.getBoolean(":key_lock_full_screen")) {
                    ((Activity) context).overridePendingTransition(AnimIds.onews_detail_enter_from_bottom, 0);
                } else {
                    ((Activity) context).overridePendingTransition(AnimIds.onews_detail_enter_from_screen, 0);
                }
            }
        }
    }

    /**
     * Sends a broadcast carrying the activity's simple class name and a status string. onCreate
     * sends "onCreate" and onDestroy sends "onDestroy", both only when home watch is enabled.
     */
    static void broadcastActStatus(Context context, String currentAct, String actStatus) {
        Intent intent = new Intent("com.cmcm.cheetahnews.action.LOCK_LIST_STACK_CHANGED");
        intent.putExtra("current_act", currentAct);
        intent.putExtra("act_status", actStatus);
        context.sendBroadcast(intent);
    }

    /**
     * Looks up all views and sets up each button before the type checks run. The type checks then
     * hide some of those buttons. initLockScreenLayout runs last because it hides shareButton,
     * which must already be set up.
     */
    private void initViews() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenHeight = dm.heightPixels;
        actionBarHeight = DimensionUtil.dpToPx(57);

        fragmentManager = getSupportFragmentManager();

        rootView = findViewById(ViewIds.detail_activity_root);
        actionBar = (LinearLayout) findViewById(ViewIds.detail_action_bar);
        actionBarDivider = findViewById(ViewIds.detail_action_bar_divider);
        contentContainer = (FrameLayout) findViewById(ViewIds.content_fragment);
        noNetStub = (ViewStub) findViewById(ViewIds.no_net_view_stub);
        idErrorStub = (ViewStub) findViewById(ViewIds.id_error_view_stub);
        bottomEditStub = (ViewStub) findViewById(ViewIds.bottom_edittext_vs);
        progressBar = (ProgressBar) findViewById(ViewIds.progressbar_Horizontal);
        splashAdRoot = (FrameLayout) findViewById(ViewIds.splash_ad_root);
        adContainer = (RelativeLayout) findViewById(ViewIds.ad_container);
        lockRoot = (FrameLayout) findViewById(ViewIds.splash_lock_root);

        initBackButton();
        initCommentButton();
        initNotifyLayout();
        initMarkButton();
        initShareButton();
        initMoreButton();
        initTitle();
        videoContainer = (FrameLayout) findViewById(ViewIds.vedio_container);
        initVideoContainer();

        // Insta-view and web items get the inflated link edit bar in place of the title. titleText
        // is hidden here even if initTitle has just shown a channel title.
        if (NewsActionType.isInstaViewType(news) || NewsActionType.isWebType(news)) {
            initActionEditBar();
            titleText.setVisibility(View.GONE);
        }

        // For web, comment-only and bottom-comment items, the mark and more buttons stay hidden
        // for the whole life of the page.
        if (NewsActionType.isWebType(news) || NewsActionType.isCommentOnlyType(news) || NewsActionType.isBottomCommentType(news)) {
            addMarkButton.setVisibility(View.GONE);
            moreButton.setVisibility(View.GONE);
        }

        initDebugText();
        loadTopComments();
        initLockScreenLayout();
    }

    /**
     * channelTitle comes from the ":channel_title" extra. When it is null or empty, the title view
     * is hidden.
     */
    private void initTitle() {
        titleText = (TextView) findViewById(ViewIds.deatil_title_text);
        if (TextUtils.isEmpty(channelTitle)) {
            titleText.setVisibility(View.GONE);
            return;
        }
        titleText.setVisibility(View.VISIBLE);
        titleText.setText(channelTitle);
    }

    private void initDebugText() {
        debugContentText = (TextView) findViewById(ViewIds.detail_debug_content_id);
    }

    private void initVideoContainer() {
    }

    private void initMoreButton() {
        moreButton = (TextView) findViewById(ViewIds.detail_action_bar_more);
        moreButton.setTypeface(FontManager.getInstance().getTypeface(this));
        moreButton.setOnClickListener(new MoreClickListener(this));
    }

    /**
     * Ignores null views, and calls setVisibility only when the state actually changes. Because of
     * the null check, callers can pass views that were never inflated.
     */
    private void showView(View v) {
        if (v != null && v.getVisibility() != View.VISIBLE) {
            v.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same rules as showView: a null view is skipped, and a view that is already GONE is left
     * alone.
     */
    private void hideView(View v) {
        if (v != null && v.getVisibility() != View.GONE) {
            v.setVisibility(View.GONE);
        }
    }

    /**
     * Inflates the bottom input stub at most once. A ViewStub can be inflated only once, so the
     * null check on inputContainer guards every later call. Several callers depend on this method
     * to make commentEdit, sendButton, inputBg and commentDefLayout non-null.
     */
    private void ensureInputBox() {
        if (inputContainer == null) {
            inputContainer = (FrameLayout) bottomEditStub
                                .inflate();
            inputContainer.setVisibility(View.VISIBLE);
            commentDefLayout = (LinearLayout) inputContainer
                                   .findViewById(ViewIds.comment_def_layout);
            commentEdit = (EditText) inputContainer
                                   .findViewById(ViewIds.input_comment_def_edit);
            // Sets the private cursor drawable field of TextView through reflection. If the field
            // cannot be found or set, the exception is swallowed and the default cursor stays.
            try {
                Field mCursorDrawableRes = TextView.class
                                               .getDeclaredField("mCursorDrawableRes");
                mCursorDrawableRes.setAccessible(true);
                mCursorDrawableRes.set(commentEdit,
                                       DrawableIds.onews_edittext_cursor);
            } catch (Exception ignored) {
            }
            sendButton = (TextView) inputContainer
                             .findViewById(ViewIds.input_comment_btn);
            sendButton.setTypeface(FontManager.getInstance()
                                   .getTypeface(this));
            inputBg = inputContainer.findViewById(ViewIds.comment_input_bg);
            sendButton.setOnClickListener(new CommentSendClickListener(this));
            inputBg.setOnClickListener(new InputBgClickListener(this));
            commentEdit.addTextChangedListener(new InputTextWatcher(this));
            resetHint();
        }
    }

    /**
     * Creates the popup on the first call and reuses it afterwards. This activity is set as its
     * share listener, so choices made in the popup come back through onShareRequested.
     */
    final void showMorePopup() {
        if (morePopup == null) {
            morePopup = new MorePopupWidget(this, null);
            morePopup.setListener(this);
        }
        morePopup.show();
    }

    private void loadTopComments() {
        cachedComments = CommentCache.load();
    }

    /**
     * The height of this layout changes when the soft keyboard resizes the window. layoutListener
     * observes those changes, and isKeyboardShown reads the same height.
     */
    private void initNotifyLayout() {
        commentNotifyLayout = findViewById(ViewIds.comment_notify_layout);
        commentNotifyLayout.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    /**
     * Applies only when home watch is enabled. It hides share and more, and shows a separate back
     * button. The empty layout is made VISIBLE with alpha 0, so it is part of the layout but
     * cannot be seen until something raises its alpha.
     */
    private void initLockScreenLayout() {
        if (isHomeWatchEnabled()) {
            hideView(shareButton);
            TextView backButton = (TextView) findViewById(ViewIds.back_tv);
            backButton.setTypeface(FontManager.getInstance().getTypeface(this));
            backButton.setVisibility(View.VISIBLE);
            backButton.setOnClickListener(new BackTvClickListener(this));

            lockShadow = findViewById(ViewIds.lock_screen_shadow);
            emptyLayout = (LinearLayout) findViewById(ViewIds.empty_layout);
            emptyLayout.setVisibility(View.VISIBLE);
            emptyLayout.setAlpha(0.0f);

            findViewById(ViewIds.detail_action_bar_more).setVisibility(View.GONE);
        }
    }

    private void initShareButton() {
        shareButton = (Button) findViewById(ViewIds.detail_btn_share);
        shareButton.setTypeface(FontManager.getInstance().getTypeface(this));
        shareButton.setOnClickListener(new ShareClickListener(this));
    }

    private void initBackButton() {
        actionBarBack = (TextView) findViewById(ViewIds.detail_action_bar_back);
        actionBarBack.setTypeface(FontManager.getInstance().getTypeface(this));
        actionBarBack.setOnClickListener(new BackButtonClickListener(this));
    }

    /**
     * Starts hidden. loadMarkState reads the mark state on the main-thread executor, and the text
     * is set later through initViews(boolean).
     */
    public void initMarkButton() {
        addMarkButton = (TextView) findViewById(ViewIds.detail_action_bar_addmark);
        addMarkButton.setVisibility(View.GONE);
        addMarkButton.setTypeface(FontManager.getInstance().getTypeface(this));
        loadMarkState();
        addMarkButton.setOnClickListener(new AddMarkClickListener(this));
    }

    private void initCommentButton() {
        actionBarComment = (TextView) findViewById(ViewIds.detail_action_bar_comment);
        actionBarComment.setTypeface(FontManager.getInstance().getTypeface(this));
        actionBarComment.setOnClickListener(new CommentClickListener(this));
        clickCommentText = (TextView) findViewById(ViewIds.click_comment_def_tv);
    }

    public void loadMarkState() {
        MainThreadExecutor.execute(new LoadMarkStateRunnable(this));
    }

    /**
     * ShareResultHelper sees every result first. Only request code 1 is then passed on to the
     * content fragment.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ShareResultHelper.handleResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                handleResultData(data);
                break;
            default:
                break;
        }
    }

    // handling result
    private void handleResultData(Intent data) {
        if (data != null) {
            String result = data.getExtras().getString("data");// 得到新Activity 关闭后返回的数据
            SdkLogger.debug("result data---->" + result);
            // The result goes to the content fragment, which is added after the comment fragment.
            // Results are handled only for request code 1.
            contentFragment.onResultData(result);
        }
    }

    /**
     * Does nothing until the content fragment exists. Otherwise it creates the input box if
     * needed, focuses it and asks for the keyboard.
     */
    public void focusCommentInput() {
        if (contentFragment != null) {
            if (commentEdit == null) {
                ensureInputBox();
            }
            commentEdit.requestFocus();
            showKeyboard();
        }
    }

    @Override
    public void onScrollToTop() {
        if (contentFragment != null) {
            contentFragment.scrollToTop();
        }
    }

    public void onTopStateChanged(byte state) {
        onTopStateChangedWithFlag(state, false);
    }

    public void onTopStateChangedWithFlag(byte state, boolean animate) {
        if (isFinishing()) {
        }
    }

    @Override
    public void onFragmentEvent(int index) {
        if (contentFragment != null) {
            contentFragment.handleFragmentEvent(index);
        }
    }

    /**
     * Always false, so swipe handling that asks this page is never allowed.
     */
    public boolean canSwipe() {
        return false;
    }

    public void onPageSwitch() {

    }

    /**
     * Updates the badge only for a positive count outside the list-bottom-comment mode. For
     * example, 12 shows "12". A count of 0 leaves the badge as it was rather than hiding it.
     */
    @Override
    public void setCommentCount(long commentCount) {
        super.setCommentCount(commentCount);
        this.commentCount = commentCount;
        if (commentCount > 0 && !isListBottomComment) {
            showView(clickCommentText);
            clickCommentText.setText(String.valueOf(this.commentCount));
        }
    }

    /**
     * The caller's settingId becomes the category argument that shareToTarget passes on. success
     * matters only for share id 9, and recall is not used.
     */
    @Override
    public void onShareRequested(int type, boolean success, int settingId, boolean recall) {
        shareToTarget(type, success, settingId);
    }

    /**
     * Opens the web detail page with the URL, source 59 and web type 1. submitUrl uses this to
     * open addresses typed into the link edit bar.
     */
    public void openWebDetail(Context context, String url) {
        Bundle extra = new Bundle();
        extra.putString(":url", url);
        extra.putInt(":from", 59);
        extra.putInt(":web_type", 1);
        NewsWebViewDetailActivity.start(context, extra);
    }

    /**
     * Chooses between the no-network view and the fragments. With a body, only web, comment-only
     * and insta-view items need the network. Without a body, any item needs it except from source
     * 5. For example, a plain article with a body opens offline, while an item with an empty body
     * opened offline from source 50 shows the no-network view and hides share.
     */
    private void loadContent(boolean retry) {
        if (news.body() != null && !TextUtils.isEmpty(news.body())) {
            if ((NewsActionType.isWebType(news) || NewsActionType.isCommentOnlyType(news) || NewsActionType.isInstaViewType(news)) && !DeviceUtils.isNetworkAvailable(this)) {
                showNoNetOrError(retry);
            } else {
                showView(contentContainer);
                showActionBarIfNeeded();
                // Hides the no-network view only if it was inflated earlier. This avoids inflating
                // the stub just to hide it.
                if (noNetView != null) {
                    ensureNoNetView().setMyVisibility(View.GONE);
                }
                addFragments();
            }
        } else {
            if (!DeviceUtils.isNetworkAvailable(this) && fromType != 5) {
                showNoNetOrError(retry);
                hideView(shareButton);
            } else {
                showView(contentContainer);
                showActionBarIfNeeded();
                if (noNetView != null) {
                    ensureNoNetView().setMyVisibility(View.GONE);
                }
                addFragments();
            }
        }
    }

    /**
     * With retry, the loading state starts and a ReloadRunnable runs 500 ms later on a Handler
     * bound to the calling thread's looper. Without retry, the static no-network view replaces the
     * content.
     */
    private void showNoNetOrError(boolean retry) {
        if (retry) {
            showNoNet();
            new Handler().postDelayed(new ReloadRunnable(this), 500);
        } else {
            ensureNoNetView().setMyVisibility(View.VISIBLE);
            hideView(contentContainer);
        }
    }

    // direction 1 hides the action bar, direction 2 brings it back
    public void onScrollActionBar(View scrollView, byte direction) {
        // The hide and show distances are read from the action bar's current height at animation
        // time. An early return also leaves scrolled unchanged.
        if (scrollView == null || actionBar == null) {
            return;
        }
        float[] params = new float[2];
        LinearLayout targetView = actionBar;

        ObjectAnimator anim;

        switch (direction) {
            case 1:
                // Direction 1 moves the bar from 0 to minus its height over 300 ms. The flag is
                // flipped before the animation, so a second hide request during the animation is
                // ignored.
                if (actionBarVisible) {
                    params[0] = 0;
                    params[1] = -actionBar.getHeight();
                    actionBarVisible = false;
                    SdkLogger.log("onScrollUp ---->3");
                    anim = ObjectAnimator.ofFloat(targetView, "translationY", params);
                    anim.setInterpolator(new AccelerateDecelerateInterpolator());
                    anim.setDuration(300);
                    anim.start();
                    anim.addListener(new ScrollUpListener(this));
                } else {
                    return;
                }
                break;

            case 2:
                // Direction 2 is the reverse move, from minus the height back to 0. It runs only
                // when the bar was hidden.
                if (!actionBarVisible) {
                    params[0] = -actionBar.getHeight();
                    params[1] = 0;
                    actionBarVisible = true;
                    SdkLogger.log("onScrollDown ---->3");
                    anim = ObjectAnimator.ofFloat(targetView, "translationY", params);
                    anim.setInterpolator(new AccelerateDecelerateInterpolator());
                    anim.setDuration(300);
                    anim.start();
                    anim.addListener(new ScrollDownListener(this));
                } else {
                    return;
                }
                break;

            default:
                break;
        }

        // Reached after a started animation or an unknown direction. When an animation was skipped
        // because the bar was already in place, the method returned earlier and scrolled is not
        // set.
        scrolled = true;
    }

    /**
     * The same action goes to both fragments, each only if it exists, so the article view and the
     * comment list stay in step.
     */
    @Override
    public void onItemAction(CommentAction action, int operation) {
        if (contentFragment != null) {
            contentFragment.onItemAction(action, operation);
        }
        if (commentFragment != null) {
            commentFragment.onItemAction(action, operation);
        }
    }

    @Override
    public void onItemMessage(CommentAction action, String message) {
        if (commentFragment != null) {
            commentFragment.onItemMessage(action, message);
        }
    }

    /**
     * The upvote is applied only when the comment panel is visible. Otherwise toggleComment is
     * called, which opens the panel if it was hidden.
     */
    @Override
    public void upvoteComment(Comment comment) {
        if (commentFragment != null && commentFragment.isVisible()) {
            super.upvoteComment(comment);
        } else {
            toggleComment();
        }
    }

    /**
     * Sets the reply target and focuses the input only while the comment panel is visible.
     * Otherwise the call only toggles the panel, and the reply target is not stored.
     */
    @Override
    public void setReplyComments(Comment hostComment, Comment replyComment) {
        if (commentFragment != null && commentFragment.isVisible()) {
            super.setReplyComments(hostComment, replyComment);
            if (commentEdit == null) {
                ensureInputBox();
            }
            commentEdit.requestFocus();
            showKeyboard();
        } else {
            toggleComment();
        }
    }

    /**
     * Reuses fragments that the manager already holds in the two containers, which happens after
     * the activity is recreated, and creates new ones only when none are found. Only fragments not
     * yet added are added. The comment fragment is hidden in the same transaction so it never
     * appears first.
     */
    void addFragments() {
        logBuffer.append("2、开始添加Fragment\n");
        if (commentFragment == null) {
            Fragment fragment = fragmentManager.findFragmentById(ViewIds.comment_fragment);
            if (fragment != null && fragment instanceof CommentFragment) {
                commentFragment = (CommentFragment) fragment;
            } else {
                commentFragment = CommentFragment.newInstance(this.news, detailScenario, fromType);
            }
        }

        if (contentFragment == null) {
            Fragment fragment = fragmentManager.findFragmentById(ViewIds.content_fragment);
            if (fragment != null && fragment instanceof NewsContentFragment) {
                contentFragment = (NewsContentFragment) fragment;
            } else {
                contentFragment = NewsContentFragment.newInstance(
                                      this.news,
                                      detailScenario,
                                      fromType,
                                      relatedContentId,
                                      relatedUpack,
                                      extraFragmentFlag, scenarioBack);
            }
        }

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        try {
            if (!commentFragment.isAdded()) {
                transaction.add(ViewIds.comment_fragment, commentFragment,
                                CommentFragment.class.getName());
            }
            if (!contentFragment.isAdded()) {
                transaction.add(ViewIds.content_fragment, contentFragment,
                                NewsContentFragment.class.getName());
            }
            transaction.hide(commentFragment);
            // commitAllowingStateLoss lets the commit go through even after the state has been
            // saved. Any exception from the transaction is printed and the page continues without
            // the fragments.
            transaction.commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFragmentReload() {
        if (contentFragment != null) {
            contentFragment.reload();
        }
    }

    @Override
    public void registerHomeReceiver() {
        if (contentFragment != null) {
            contentFragment.registerHomeReceiver();
        }
    }

    @Override
    public void unregisterHomeReceiver() {
        if (contentFragment != null) {
            contentFragment.unregisterHomeReceiver();
        }
    }

    @Override
    public void onFragmentShown() {
        if (contentFragment != null) {
            contentFragment.onShown();
        }
    }

    /**
     * Every back press goes through handleBack without the configured back intent.
     */
    @Override
    public void onBackPressed() {
        finishWithSlideOut();
    }

    @Override
    public void handleIntEvent(int event) {
        if (contentFragment != null) {
            contentFragment.handleIntEvent(event);
        }
    }

    @Override
    public void onNewsTextEvent(String event) {
        if (contentFragment != null) {
            contentFragment.handleText(event);
        }
    }

    @Override
    protected void setSlideLocked(boolean locked) {
    }

    private void bindView(View convertView, ONews news, ONewsScenario scenario) {

    }

    /**
     * The order of steps matters. eventBusEnabled is set before super.init, the night theme before
     * setContentView, and the full-screen lock flags before the content view. The extras are read
     * before the null check that can end the page.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        eventBusEnabled = true;
        super.init(savedInstanceState, false);
        if (isEnableDefineMode()) {
            setTheme(StyleIds.night_onews_sdk_slidable);
        }
        Intent intent = getIntentSafely();

        if (isHomeWatchEnabled()) {
            setupFullScreen();
            broadcastActStatus(this, this.getClass().getSimpleName(), "onCreate");
        }

        setContentView(LayoutIds.onews__activity_onepage_detail);
        logBuffer.setLength(0);
        logBuffer.append("1、进入详情页onCreate()\n");
        readIntentExtras(intent);

        // news and detailScenario are required by nearly every later step, so the page closes
        // without building any views.
        if (news == null || detailScenario == null) {
            finish();
            return;
        }

        // Turns on hardware acceleration for this window only after the null check, so a page that
        // finishes at once skips it.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                             WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

        // init input method
        initInputMethod();
        initToast();
        initViews();
        loadContent(false);
        initExtra();
        bindView(actionBar, news, detailScenario);
        initLoadingView();
    }

    /**
     * Finishes the page when there is no Intent, but still returns it. Reading any extra makes the
     * Intent unparcel its extras, so a malformed extras bundle throws here and the page finishes.
     */
    private Intent getIntentSafely() {
        final Intent intent = getIntent();
        if (intent == null) {
            finish();
        }
        try {
            getIntent().getStringExtra("SecurityCheck");
        } catch (Exception ex) {
            ex.printStackTrace();
            finish();
        }
        return intent;
    }

    /**
     * Every read is inside one try block. An exception part way through leaves the later fields at
     * their defaults, and if news stays null, onCreate finishes the page.
     */
    private void readIntentExtras(Intent intent) {
        try {
            fromType = intent.getIntExtra(":from", 50);
            Bundle bundle = intent.getBundleExtra(":bundle");
            if (bundle != null) {
                // The bundle's class loader must be able to load ONewsScenario, or getParcelable
                // cannot rebuild the scenario.
                bundle.setClassLoader(ONewsScenario.class
                                      .getClassLoader());
                detailScenario = (ONewsScenario) bundle
                            .getParcelable(":scenario");
            }

            Bundle extra = intent.getBundleExtra(":extra");
            if (extra != null) {
                fromLockTip = extra.getBoolean(":is_from_lock_tip", false);
                relatedContentId = extra.getString(":related_contentid");
                relatedUpack = extra.getString(":related_upack");
                isListBottomComment = extra.getBoolean(":list_bottom_comment", false);
                channelTitle = extra.getString(":channel_title", null);
                // getInt without a default returns 0 when the key is missing, which replaces the
                // field's initial 27.
                fromCardView = extra.getInt(":from_cardview_push");
                isAlbumNews = extra.getBoolean(":key_is_album_news");
            }
            scenarioBack = intent.getStringExtra(":scenario_back");
            relatedFrom = intent.getIntExtra(":related_from", 0);
            news = ONews.fromContentValues((ContentValues) intent
                                           .getParcelableExtra(":news"));
            title = intent.getStringExtra(":title");
            // A push message is parsed only when its key is present. It is read through
            // getIntent(), which is the same Intent passed in from onCreate.
            if (intent.hasExtra(":push_message_key")) {
                pushMessage = AppHelper
                         .parsePushMessage((ContentValues) getIntent()
                                           .getParcelableExtra(":push_message_key"));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Lets the page show over the lock screen and asks the system to dismiss the keyguard. It is
     * used only when home watch is enabled.
     */
    private void setupFullScreen() {
        getWindow().getDecorView()
        .setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
    }

    private void initExtra() {

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    private void initInputMethod() {
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
    }

    /**
     * Marks the page as resumed for the event handlers. It also clears finishOnReturn and restores
     * the default input hint, since an earlier reply target may have changed it.
     */
    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        finishOnReturn = false;
        resetHint();
        checkLoginState();
        if (isLocked) {
        }
    }

    private void resetHint() {
        if (commentEdit != null) {
            commentEdit.setHint(StringIds.onews_sdk_detail_comment_hint);
        }
    }

    /**
     * Builds the hint from the reply string, a space and the formatted user name. commentEdit must
     * already exist, which showInputBar and hideInputBar ensure through ensureInputBox before they
     * call here.
     */
    private void updateReplyHint() {
        if (replyComment != null) {
            commentEdit.setHint(getResources().getString(StringIds.onews_sdk_detail_reply_comment) + " "
                    + formatReplyName(replyComment.getUserName()));
        } else {
            resetHint();
        }
    }

    /**
     * Time and reports are handled only when ads are not disabled. Each pause adds the timer's
     * duration to readDuration and then resets the timer. For example, 30 s in one visit and 20 s
     * in the next add up to 50.
     */
    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
        // The guide message is removed so it is not delivered while the page is in the background.
        detailHandler.removeMessages(guideMessage);
        UserPrefs.getInstance(this).saveLog(logBuffer.toString());
        if (!AdSdkState.isAdsDisabled()) {
            if (!isListBottomComment && visibilityTimer != null && news != null && detailScenario != null) {
                readDuration += visibilityTimer.getDuration();
                recordReading();
                visibilityTimer.reset();
            }
            // A page from source 5 finishes itself when it loses the foreground, unless
            // finishOnReturn was set after the last resume.
            if (5 == fromType && !finishOnReturn) {
                finish();
            }
        }
    }

    /**
     * Cleans up in this order: a PopupWindow stored as the action bar's tag is dismissed, the
     * global layout listener is removed, the activity is unregistered, and a pending auto-hide
     * runnable is cancelled.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (isHomeWatchEnabled()) {
            broadcastActStatus(this, this.getClass().getSimpleName(), "onDestroy");
        }
        if (actionBar != null) {
            if (actionBar.getTag() != null) {
                PopupWindow popupWindow = (PopupWindow) actionBar.getTag();
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        }
        if (commentNotifyLayout != null && layoutListener != null) {
            commentNotifyLayout.getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
        }

        ActivityRegistry.unregister(this);
        cancelAutoHide();
    }

    public int getReadDuration() {
        return readDuration;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    @Override
    protected void onHomeKeyPressed() {
        super.onHomeKeyPressed();
        finish();
    }

    /**
     * 根据来源单独处理返回
     */
    private void handleBack(boolean usingConfigIntent) {
        // Checks run in a fixed order: locked, comment panel open, lock root visible, full-screen
        // video, listed sources, source 5, source 63, home watch, and finally returnToPrevious.
        // Each case returns. For example, from source 50 with the comments open, the first back
        // only hides the panel and the second finishes.
        if (isLocked) {
            return;
        }
        if (commentShown) {
            toggleComment();
            return;
        }
        if (isLockScreenVisible()) {
            onLockScreenShown();
            return;
        }
        if (isCustomHeader()) {
            onLockScreenHidden();
            return;
        }
        // Leaves full-screen video and clears the container without closing the page. If leaving
        // full screen throws, the page finishes instead.
        if (contentFragment != null && contentFragment.getFullScreenView() != null) {
            try {
                contentFragment.exitFullScreen();
                if (videoContainer != null) {
                    videoContainer.removeAllViews();
                }
            } catch (Exception e) {
                e.printStackTrace();
                finish();
            }

            return;
        }
        if (50 == fromType
                || 99 == fromType
                || 56 == fromType
                || 56 == relatedFrom
                || 55 == fromType
                || 58 == fromType
                || 59 == fromType
                || 60 == fromType
                || 64 == fromType
                || 65 == fromType
                || 66 == fromType) {
            finish();
            return;
        }
        // From source 5, the configured back intent is started only when the caller asks for it.
        // onBackPressed never asks.
        if (5 == fromType) {
            if (usingConfigIntent) {
                startActivity(NewsSdk.INSTAMCE
                              .getDetailsBackTo());
            }
            finish();
            return;
        }
        if (63 == fromType) {
            onFinishExtra();
            finish();
            return;
        }

        // Before closing, sends the current comment count and up/down counts, then plays the
        // exit-from-screen animation.
        if (isHomeWatchEnabled()) {
            broadcastCommentCount(news.contentid(), (int) commentCount);
            broadcastUpDownCount();
            finish();
            overridePendingTransition(0, AnimIds.onews_detail_exit_from_screen);
            return;
        }
        returnToPrevious();
    }

    private boolean isCustomHeader() {
        return false;
    }

    private void onLockScreenShown() {

    }

    private void onLockScreenHidden() {

    }

    private void onFinishExtra() {

    }

    /**
     * True only when the lock root exists and is VISIBLE. An INVISIBLE root counts as not shown.
     */
    private boolean isLockScreenVisible() {
        return lockRoot != null && lockRoot.getVisibility() == View.VISIBLE;
    }

    @Override
    public void finishWithSlideOut() {
        handleBack(false);
    }

    private void shareToTarget(int shareId, boolean success, int type) {
        // Each share id maps to a target package and a share type. Id 9 either sends a fragment
        // share event or shares to the first package, depending on success. Id 3 and unlisted
        // ids do nothing.
        switch (shareId) {
            case 0:
                shareTo("com.facebook.katana", type, 2);
                break;
            case 1:
                shareTo("com.twitter.android", type, 4);
                break;
            case 2:
                shareTo("com.google.android.apps.plus", type, 3);
                break;
            case 4:
                shareTo("com.whatsapp", type, 1);
                break;
            // Id 9 with success asks the content fragment to share with tip id 5. Without success,
            // it shares to the same package as id 0, but with type 5.
            case 9:
                if (success) {
                    sendFragmentEvent(type, 5);
                } else {
                    shareTo("com.facebook.katana", type, 5);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onFragmentStateChanged(int state) {
        if (contentFragment != null) {
            contentFragment.handleStateChanged(state);
        }
    }

    private void checkLoginState() {
        if (!isFromSpecialSource()) {
        }
    }

    /**
     * Hides every action button and then shows one error view. When the network is up, the id
     * error view is shown, since the failure cannot be a connection problem. Otherwise the
     * no-network view is shown.
     */
    public void showErrorState() {
        hideView(shareButton);
        hideView(actionBarComment);
        hideView(addMarkButton);
        hideView(moreButton);
        if (DeviceUtils.isNetworkAvailable(this)) {
            ensureIdErrorView().setMyVisibility(View.VISIBLE);
        } else {
            ensureNoNetView().setMyVisibility(View.VISIBLE);
        }
        hideView(contentContainer);

        SdkLogger.log("注意：收到一个错误Contentid");
    }

    public void setWidgetReady() {
        widgetReady = true;
    }

    /**
     * Forwards only while the content fragment exists and is attached to an activity. Otherwise
     * the request is dropped.
     */
    private void sendFragmentEvent(int category, int tipStrId) {
        if (contentFragment != null) {
            if (contentFragment.getActivity() != null) {
                contentFragment.share(category, tipStrId);
            }
        }
    }

    /**
     * Same attachment check as sendFragmentEvent. The package name and type come from the switch
     * in shareToTarget.
     */
    private void shareTo(String packageName, int category, int type) {
        if (contentFragment != null) {
            if (contentFragment.getActivity() != null) {
                contentFragment.shareTo(packageName, category, type);
            }
        }
    }

    /**
     * Acts only when the edit text is the input-method target. It then shows the clear control,
     * hides insta view and fills in the full original URL with all of it selected, so typing
     * replaces it.
     */
    private void setupEditMode(EditText editText, TextView clearView,
                               View clearLayout) {
        // Edit Bar 显示两个组件
        if (editText.isInputMethodTarget()) {
            // 默认模式隐藏instaview
            instaViewContainer.setVisibility(View.GONE);
            clearView.setVisibility(View.VISIBLE);
            clearLayout.setVisibility(View.VISIBLE);
            // 设置clear字体
            clearView.setTypeface(FontManager.getInstance().getTypeface(
                                        NewsSdk.INSTAMCE.getAppContext()));
            editText.setText(news.originalurl());
            editText.selectAll();
        }
    }

    private void setupLinkEdit(EditText editText, TextView clearView,
                               View clearLayout) {
        if (!hasEditBar()) {
            return;
        }
        if ((editText != null) && (clearView != null)
                && (clearLayout != null)) {
            clearView.setVisibility(View.GONE);
            clearLayout.setVisibility(View.GONE);
            if (NewsActionType.isWebType(news)) {
                instaViewContainer.setVisibility(View.GONE);
            } else if (NewsActionType.isInstaViewType(news)) {
                instaViewContainer.setVisibility(View.VISIBLE);
            }
        }
        URL inputUrl;
        try {
            inputUrl = new URL(news.originalurl());
            inputBox.setText(inputUrl.getHost());
            inputBox.setGravity(Gravity.CENTER);
        } catch (MalformedURLException e) {
            SdkLogger.log("formate exception>>oNews originalurl : "
                          + news.originalurl());
        }
    }

    /**
     * Acts only for insta-view items that have the edit bar, and flips editState each time.
     * Leaving edit mode makes the text white and the more button visible. Entering edit mode uses
     * night or day colours and hides the more button.
     */
    private void toggleInstaView() {
        if (NewsActionType.isInstaViewType(news) && hasEditBar()) {
            instaViewContainer.setVisibility(View.VISIBLE);
            clearContainer.setVisibility(View.GONE);
            if (STATE_EDIT == editState) {
                instaViewButton.setTypeface(FontManager.getInstance()
                                            .getTypeface(NewsSdk.INSTAMCE.getAppContext()));
                instaViewButton.setTextColor(Color.WHITE);
                ((View) instaViewButton.getParent())
                .setBackgroundResource(DrawableIds.onews__edittext_bg_off);
                clearContainer.setVisibility(View.GONE);
                editState = STATE_DEFAULT;// 状态切换为default
                if (moreButton != null) {
                    moreButton.setVisibility(View.VISIBLE);
                }
            } else {// 默认模式
                instaViewButton.setTypeface(FontManager.getInstance()
                                            .getTypeface(NewsSdk.INSTAMCE.getAppContext()));
                if (isEnableDefineMode()) {
                    instaViewButton.setTextColor(Color.parseColor("#FFBEBEBE"));
                    ((View) instaViewButton.getParent())
                    .setBackgroundResource(DrawableIds.onews__edittext_bg_night);
                } else {
                    instaViewButton.setTextColor(Color.BLACK);
                    ((View) instaViewButton.getParent())
                    .setBackgroundResource(DrawableIds.onews__editclear_bg);
                }
                editState = STATE_EDIT;// 状态切换为edit
                if (moreButton != null) {
                    moreButton.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Inflates the edit bar stub and treats the parents of the insta-view and clear buttons as
     * their click targets. Insta view starts hidden. toggleInstaView may show it, and
     * setupLinkEdit then sets the final visibility and the host text.
     */
    private void initActionEditBar() {
        View viewStub = ((ViewStub) findViewById(ViewIds.actionbar_edit_container)).inflate();
        inputBox = (EditText) viewStub.findViewById(ViewIds.input_box_edit);
        clearButton = (TextView) viewStub.findViewById(ViewIds.actionbar_clear);
        instaViewButton = (TextView) viewStub.findViewById(ViewIds.actionbar_instaview);
        instaViewContainer = (View) instaViewButton.getParent();
        instaViewContainer.setVisibility(View.GONE);
        clearContainer = (View) clearButton.getParent();

        if (isEnableDefineMode()) {
            ((View) inputBox.getParent()).setBackgroundResource(DrawableIds.onews__edittext_bg_night);
            clearContainer.setBackgroundResource(DrawableIds.onews__edittext_bg_night);
            clearButton.setTextColor(Color.parseColor("#FFBEBEBE"));
            clearButton.setBackgroundColor(Color.TRANSPARENT);
            inputBox.setTextColor(Color.parseColor("#FFBEBEBE"));
        } else {
            clearButton.setTextColor(Color.BLACK);
            clearButton.setBackgroundColor(Color.WHITE);
        }
        // 如果是instaview URL
        toggleInstaView();

        inputBox.setOnEditorActionListener(new EditorActionListener(this));
        instaViewContainer.setOnClickListener(new InstaViewClickListener(this));
        clearContainer.setOnClickListener(new ClearClickListener(this));
        setupLinkEdit(inputBox, clearButton, clearContainer);
    }

    final void showInstaEdit() {
        if (hasEditBar()) {
            setupEditMode(inputBox, clearButton, clearContainer);// 显示EditMode,InstaView图标，clear按钮
        }
    }

    final void hideInstaEdit() {
        if (hasEditBar()) {
            setupLinkEdit(inputBox, clearButton, clearContainer);// 设置EditBar的Url，隐藏
        }
    }

    /**
     * With no comments yet, the input opens with the keyboard so the user can write the first one.
     * Otherwise the comment panel is toggled.
     */
    final void showCommentInput() {
        if (commentCount == 0L) {
            if (mode == 1) {
            }
            if (commentEdit == null) {
                ensureInputBox();
            }
            commentEdit.requestFocus();
            showKeyboard();
        } else {
            if (mode == 1) {
            }
            toggleComment();
        }
    }

    final void showReplyInput() {
        showInputBar();
        updateReplyHint();
    }

    final void hideReplyInput() {
        hideInputBar();
        updateReplyHint();
    }

    /**
     * Expands the input to six lines and hides share. The send button is enabled only when the box
     * already holds text, and its colour follows that state.
     */
    private void showInputBar() {
        ensureInputBox();
        inputBg.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), AnimIds.onews_input_bg_alpha_show));
        showView(inputBg);
        hideView(shareButton);
        showView(commentDefLayout);
        commentEdit.setMaxLines(6);
        boolean hasText = !TextUtils.isEmpty(commentEdit.getText().toString());
        sendButton.setEnabled(hasText);
        updateSendButtonColor(hasText);
    }

    /**
     * Collapses the box to one line and drops focus. Share comes back unless the page is in
     * list-bottom-comment mode. replyComment is cleared, so the following updateReplyHint restores
     * the default hint.
     */
    private void hideInputBar() {
        ensureInputBox();
        if (commentEdit != null) {
            commentEdit.setMaxLines(1);
            commentEdit.clearFocus();
        }
        inputBg.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), AnimIds.onews_input_bg_alpha_hide));
        hideView(inputBg);
        hideView(commentDefLayout);
        if (!isListBottomComment) {
            shareButton.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), AnimIds.onews_input_bg_alpha_show));
            restoreShareButton();
        }
        replyComment = null;
    }

    private void updateSendButtonColor(boolean enabled) {
        if (enabled) {
            sendButton.setTextColor(getResources().getColor(ColorIds.onews_sdk_font_title_selected));
        } else {
            sendButton.setTextColor(getResources().getColor(ColorIds.onews_news_detail_send_color));
        }
    }

    public void refreshBottomBar() {
        toggleInstaView();
        if (contentFragment != null) {
            contentFragment.refreshBottomBar();
        }
    }

    @Override
    protected void onCommentClicked(Comment comment) {
        super.onCommentClicked(comment);
        comment.setShowReplies(false);
    }

    /**
     * The content fragment counts as ready only when it is added, resumed and has a content view.
     */
    final boolean isFragmentReady() {
        return contentFragment != null
               && contentFragment.isAdded() && contentFragment.isResumed()
                && contentFragment.getContentView() != null;
    }

    final void loadRelatedNews() {
        MainThreadExecutor.execute(new DetailLoadRunnable(this));
    }

    /**
     * Shows share unless list-bottom-comment, home watch or locked applies. showActionBarIfNeeded
     * also checks isLockedFlag.
     */
    private void restoreShareButton() {
        if (!isListBottomComment && !isHomeWatchEnabled() && !isLocked) {
            showView(shareButton);
        }
    }

    private void showActionBarIfNeeded() {
        if (!isListBottomComment && !isHomeWatchEnabled() && !isLocked && !isLockedFlag) {
            showView(shareButton);
        }
    }

    private void showNoNet() {
        ensureNoNetView().startLoading();
    }

    /**
     * Stops the loading state and hides the content container. The no-network view is inflated
     * here if it did not exist yet.
     */
    final void hideNoNet() {
        ensureNoNetView().stopLoading();
        hideView(contentContainer);
    }

    /**
     * Inflates the no-network stub on first use and wires its refresh button. Callers that only
     * want to hide it check noNetView first to avoid this inflation.
     */
    private NewsOneNoNetView ensureNoNetView() {
        if (noNetView == null) {
            noNetView = (NewsOneNoNetView) noNetStub.inflate();
            noNetView.getFreshButton().setOnClickListener(
                new RefreshClickListener(NewsOnePageDetailActivity.this));
        }

        return noNetView;
    }

    private NewsIdErrorView ensureIdErrorView() {
        if (idErrorView == null) {
            idErrorView = (NewsIdErrorView) idErrorStub.inflate();
            idErrorView.findViewById(ViewIds.news_button_back).setOnClickListener(
                new ErrorBackClickListener(this));
        }

        return idErrorView;
    }

    /**
     * Removes the pending hide runnable from the more button and clears it, so it cannot run after
     * the page is destroyed.
     */
    private void cancelAutoHide() {
        if (moreButton != null && hideRunnable != null) {
            moreButton.removeCallbacks(hideRunnable);
            hideRunnable = null;
        }
    }

    private void initToast() {
        toastContainer = (FrameLayout) findViewById(ViewIds.news_toast_bottom);
        bottomToastText = (TextView) findViewById(ViewIds.news_bottom_toast_text);
        // Five evenly spaced keyframes sit at fractions 0, .25, .5, .75 and 1. With the 2000 ms
        // that showMessage sets, the toast stays opaque until 1500 ms and fades out over the last
        // 500 ms.
        toastAnimator = ObjectAnimator.ofFloat(toastContainer, "alpha", new float[] {
            1.0f, 1.0f, 1.0f, 1.0f, 0.0f
        });
    }

    /**
     * Cancelling first restarts the fade from full opacity, so a new message shown during a fade
     * gets the full 2000 ms.
     */
    @Override
    protected void showMessage(String message) {
        if (toastAnimator != null && toastContainer != null && bottomToastText != null) {
            toastAnimator.cancel();
            toastContainer.setVisibility(View.VISIBLE);
            bottomToastText.setText(message);
            toastAnimator.setDuration(2000L);
            toastAnimator.start();
        }
    }

    /**
     * Ignored unless the page is resumed and the content fragment exists. The plain report is used
     * unless the source is 55 or both related ids are present, in which case the related content
     * id is added.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventDetailReadMore(DetailReadMoreEvent event) {
        if (resumed && contentFragment != null) {
            contentFragment.showReadMore();
            if (fromType != 55
                    && (TextUtils.isEmpty(relatedContentId) || TextUtils.isEmpty(relatedUpack))) {
                DetailReporter.report(news, detailScenario);
            } else {
                DetailReporter.report(news, detailScenario, relatedContentId);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventInstaView(InstaViewEvent event) {
        if (resumed) {
            toggleInstaView();
        }
    }

    /**
     * Under home watch the message goes to the in-page fading toast, and otherwise to a system
     * Toast.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    protected void showCommentToast(CommentToastEvent event) {
        int message = event.getMessageRes();
        if (isHomeWatchEnabled()) {
            showMessage(getString(message));
        } else {
            showToastRes(message);
        }
    }

    private void recordReading() {
        if (64 == fromType && fallbackScenario != null) {
            // For source 64 detailScenario is replaced with fallbackScenario when there is one, and
            // it stays replaced for any later report or read-more event.
            detailScenario = fallbackScenario;
        }

        if (isFromSpecialSource()) {
            // The special-source report uses the timer's duration and extraTag, and ignores the
            // related ids and the scenario.
            DetailReporter.report(news, visibilityTimer.getDuration(), extraTag);
        } else {
            // The related-content report is used when the source is 55 or when both related ids
            // are present. Otherwise source 56 reports against the related scenario of
            // detailScenario, and all other sources report against detailScenario itself.
            if (fromType != 55
                    && (TextUtils.isEmpty(relatedContentId) || TextUtils.isEmpty(relatedUpack))) {
                if (56 == fromType) {
                    ONewsScenario sc = detailScenario != null ? detailScenario.getRelatedScenario() : null;
                    DetailReporter.report(news, sc, visibilityTimer.getDuration(), relatedContentId);
                } else {
                    DetailReporter.report(news, detailScenario, visibilityTimer.getDuration());
                }
            } else {
                DetailReporter.report(news, detailScenario, visibilityTimer.getDuration(), relatedContentId, relatedUpack);
            }
        }

    }

    /**
     * Does nothing if the guide was already shown, a popup already exists, or there is no
     * insta-view button. The popup is not focusable, so it does not take key events. The handler
     * shows it after 1 s and hides it after 3 s.
     */
    public void showGuidePopup() {
        if (UserPrefs.getInstance(this).isGuideShown() || guidePopup != null || instaViewButton == null) {
            return;
        }
        ViewGroup layout = (ViewGroup) LayoutInflater.from(this).inflate(
                               LayoutIds.onews__guide_open_instaview_popup, null);
        guidePopup = new PopupWindow(layout, DimensionUtil.dpToPx(180),
                                     ViewGroup.LayoutParams.WRAP_CONTENT, true);
        guidePopup.setFocusable(false);
        detailHandler.postDelayed(new ShowGuideRunnable(this), 1000);
        detailHandler.postDelayed(new HideGuideRunnable(this), 3000);
    }

    final boolean hasEditBar() {
        return inputBox != null;
    }

    /**
     * Treats the keyboard as shown when the layout has shrunk by more than 15% of the screen. For
     * example, with a 1920 px screen and a 1200 px layout, the difference is 720, which is above
     * 288, so the result is true. A zero height counts as not shown.
     */
    final boolean isKeyboardShown() {
        int commentHeight = commentNotifyLayout.getHeight();
        return commentHeight > 0 && screenHeight > 0
               && screenHeight - commentHeight > screenHeight * .15f;
    }

    /**
     * Submits the link edit bar's text, not a comment. Empty or whitespace-only text is ignored.
     */
    final void submitComment() {
        if (hasEditBar()) {
            CharSequence url = inputBox.getText();
            if (url != null && TextUtils.getTrimmedLength(url) > 0) {
                submitUrl(url.toString());
            }
        }
    }

    public void onTextSubmitted(String input) {

    }

    private void submitUrl(String input) {
        if (hasEditBar()) {
            input = input.trim();
            if (input.length() > 0) {
                inputBox.clearFocus();
                String url = input;
                if (!url.startsWith("http://") && !url.startsWith("https://")) {
                    url = "http://" + url;
                }
                openWebDetail(this, url);
            }
        }
    }

    /**
     * The input box is created first if needed, so commentEdit is non-null by the time
     * showSoftInput is called.
     */
    private void showKeyboard() {
        InputMethodManager manager = (InputMethodManager) this
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (commentEdit == null) {
            ensureInputBox();
        }
        // The input box is created first if needed, because the keyboard needs a target view.
        manager.showSoftInput(commentEdit, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Hides the keyboard only when the input manager is active and the comment box exists, using
     * the box's window token.
     */
    final void hideKeyboard() {
        InputMethodManager manager = (InputMethodManager) this
                                     .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager.isActive() && commentEdit != null) {
            manager.hideSoftInputFromWindow(commentEdit.getWindowToken(), 0);
        }
    }

    /**
     * Toggles the panel when comments finish loading. If the panel was open, this closes it.
     */
    @Override
    public void onCommentsLoaded() {
        super.onCommentsLoaded();
        toggleComment();
    }

    @Override
    public void onReplyClicked() {
        super.onReplyClicked();
        focusCommentInput();
    }

    /**
     * Under home watch the error text is shown as the in-page toast. Request 4038 additionally
     * calls onSlideStateChanged(false).
     */
    @Override
    protected void hideLoadingDialog(String message, int request) {
        super.hideLoadingDialog(message, request);
        if (isHomeWatchEnabled()) {
            showMessage(getString(getErrorTipRes(request)));
        } else {
            showToast(request);
        }
        if (request == 4038) {
            onSlideStateChanged(false);
        }
    }

    /**
     * Does nothing until the comment fragment is added. Showing the panel hides share and calls
     * onShown. Hiding it restores share by the same rules as restoreShareButton. Both directions
     * use the slide-up animations.
     */
    public void toggleComment() {
        if (commentFragment == null
                || !commentFragment.isAdded()) {
            return;
        }
        FragmentTransaction transaction = fragmentManager
                                          .beginTransaction();
        transaction.setCustomAnimations(AnimIds.onews__ani_slide_in_up,
                                        AnimIds.onews__ani_slide_out_up);
        if (commentShown) {
            restoreShareButton();
            setSlideLocked(false);
            transaction.hide(commentFragment);
            commentShown = false;
        } else {
            hideView(shareButton);
            setSlideLocked(true);
            transaction.show(commentFragment);
            commentFragment.onShown();
            commentShown = true;
        }
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void hideWidget() {
        if (popupWidget != null) {
            popupWidget.hide();
        }
    }

    /**
     * Forces landscape while the video container is visible. hideVideo restores portrait before
     * hiding it.
     */
    public void showVideo() {
        videoContainer.setVisibility(View.VISIBLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    public void hideVideo() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        videoContainer.setVisibility(View.GONE);
    }

    /**
     * Reuses one Toast, so a new message replaces the text of the previous one instead of queuing
     * another toast.
     */
    public void showToastRes(int resId) {
        if (toast == null) {
            toast = Toast.makeText(this, resId, Toast.LENGTH_SHORT);
        } else {
            toast.setText(resId);
            toast.setDuration(Toast.LENGTH_SHORT);
        }
        toast.show();
    }

    /**
     * Posts the text to the UI thread, so this can be called from any thread.
     */
    public void postText(String text) {
        runOnUiThread(new PostTextRunnable(this, text));
    }

    public void addVedionContainer(View view) {
        videoContainer.addView(view);
    }

    public void removeVedionContainer(View view) {
        videoContainer.removeView(view);
    }

    public boolean isEnableDefineMode() {
        return NewsUISdk.INSTANCE.isEnableDefineMode();
    }

    public void setCtype(String ctype) {
        if (news != null) {
            news.ctype(ctype);
        }
    }

    /**
     * Sets the display value only when the news has none, so it never overwrites one.
     */
    public void setDisplay(String display) {
        if (news != null && TextUtils.isEmpty(news.display())) {
            news.display(display);
        }
    }

    public void setExtraTag(String extraTag) {
        this.extraTag = extraTag;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * The content fragment gets the new news first. The activity's own field is updated after
     * that.
     */
    @Override
    public void setNews(ONews news) {
        if (contentFragment != null) {
            contentFragment.setNews(news);
        }

        this.news = news;
    }

    @Override
    protected void onLoadError(String errorMsg) {
        super.onLoadError(errorMsg);
        Toast.makeText(this, errorMsg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void initSlidePanel() {
        if (contentFragment != null) {
            contentFragment.initSlidePanel();
        }
    }

    /**
     * Starts the configured back intent with ":refresh" set only when a dependence is registered.
     * A failure there is printed, and the page finishes in every case.
     */
    public void returnToPrevious() {
        if (NewsSdk.INSTAMCE.getDependence() != null) {
            try {
                Intent intent = NewsSdk.INSTAMCE.getDetailsBackTo();
                intent.putExtra(":refresh", true);
                startActivity(intent);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        finish();
    }

    /**
     * 修改是否加入书签提示
     *
     * @param isBookMarkAdded
     */
    public void initViews(boolean isBookMarkAdded) {
        // Chooses between the added-mark and add-mark icon strings. addMarkButton must already
        // exist, so this only works after initMarkButton has run.
        if (isBookMarkAdded) {
            addMarkButton.setText(getResources().getString(StringIds.onews__news_nr_addedmark_icon));
        } else {
            addMarkButton.setText(getResources().getString(StringIds.onews__news_nr_addmark_icon));
        }
    }

}
