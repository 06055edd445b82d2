/*
 * Plays a brand video ad full screen in portrait or landscape, using an ad item and a
 * PlaybackController that must be handed in through the static init before the activity starts.
 * onCreate takes the ad item from the controller, binds the controls for the chosen orientation,
 * loads the video, sets a cover image and adjusts the controls for the navigation bar. The player
 * then drives everything through onStateChanged and onProgress, which report start, quartile,
 * pause and complete events and update the progress bar and the remaining-time text. Completion
 * switches the screen to a cover with replay and learn-more buttons. The lifecycle methods stop
 * and restart playback around the controller's saved position, and finish releases the player and
 * detaches the controller.
 */
package com.cmcm.orion.picks.impl;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cmcm.orion.adsdk.AdSdk;
import com.cmcm.orion.adsdk.Const;
import com.cmcm.orion.adsdk.InternalAdError;
import com.cmcm.orion.adsdk.R;
import com.cmcm.orion.picks.internal.EventReporter;
import com.cmcm.orion.picks.internal.model.AdRequest;
import com.cmcm.orion.picks.impl.player.Mp4Viewer;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

/**
 * Activity to show brand video ads.
 */
public class BrandScreenCardVideoActivity extends Activity implements View.OnClickListener, PlaybackListener {

    /**
     * Shared by every instance and set only by init. onCreate finishes at once when it is null. It
     * carries the session id, saved position, mute flag and full-screen flag from one activity
     * instance to the next.
     */
    static PlaybackController controller;
    static private AdRequest ad;
    /**
     * Read in onCreate for the "key_video_cover_bitmap" entry, which is decoded as a base64 bitmap
     * for the cover image.
     */
    static private HashMap<String, String> extras;
    /**
     * Chooses which control of each landscape/portrait pair is shown and which screen orientation
     * is requested.
     */
    static private boolean landscape;

    AdItem nativeAd;
    private Mp4Viewer videoView;
    private TextView timeNormal;
    private ImageView replayButton;
    private LinearLayout landscapeCover, portraitCover;
    private ImageView expandPortrait;
    private ImageView expandLandscape;
    private ImageView volumeNormal;
    private ImageView volumeLandscape;
    public RelativeLayout rootView;
    private TextView timePortrait;
    public ImageView coverImage;

    ProgressBar progressBar;

    /**
     * The last state passed to onStateChanged, or -1 before the first one. onProgress, onPause and
     * onResume branch on it.
     */
    private int lastState = -1;

    /**
     * Both values are in milliseconds, since onProgress passes their difference to formatTime.
     */
    int position;//当前播放的进度
    int duration;// 视频总时长

    boolean autoHideUi = true;//隐藏navigation的开关
    /**
     * Captured in onAttachedToWindow and written back in onDetachedFromWindow.
     */
    private int savedUiVisibility;// 存储Window visibility
    /**
     * Set when onCreate has already slid the controls. This stops onAttachedToWindow from shifting
     * them a second time, because slideControls moves views relative to where they already are.
     */
    private boolean controlsShifted = false;

    /**
     * Cleared in onResume before a restart. After that, a later state 3 no longer records the
     * initial mute or unmute.
     */
    private boolean soundOnStart = true;
    private boolean muted = false;
    private TextView learnMore;

    Runnable progressRunnable = new ProgressUpdater(this);

    private String videoUrl;//视频地址
    /**
     * Set by the replay button so that the next state 3 applies the mute setting without tracking
     * it again.
     */
    private boolean replaying = false;
    //一些事件跟踪的开关
    private boolean firstQuartileReached = false;
    private boolean midpointReached = false;
    private boolean thirdQuartileReached = false;


    /**
     * 初始化播放所需要的数据ad，建立controller与 activity的联系，landscape时屏幕的方向标志位。
     */
    public static void init(final AdRequest ad, final HashMap<String, String> extras,
                            final PlaybackController controller, final boolean landscape) {
        // The values are static, so the last init call applies to every instance created
        // afterwards.
        BrandScreenCardVideoActivity.ad = ad;
        BrandScreenCardVideoActivity.extras = extras;
        BrandScreenCardVideoActivity.controller = controller;
        BrandScreenCardVideoActivity.landscape = landscape;
    }

    /**
     * 上报视频事件，附带缓存状态。
     */
    static void reportEvent(final BrandScreenCardVideoActivity activity, final Const.Event event, final InternalAdError error) {
        // The placement id stays empty and params stays null when the controller or its ad item is
        // missing.
        String placementId = "";
        Map params = null;
        if (controller != null && controller.getAdItem() != null) {
            params = new HashMap<>();
            // The booleans are concatenated into the strings "true" or "false".
            params.put("xml_cached", "" + controller.getAdItem().isXmlCached());
            params.put("video_cached", "" + controller.getAdItem().isVideoCached());
            params.put("from_vast_view", "1");
            AdRequest adRequest = activity.nativeAd.getAd();
            if (adRequest != null) {
                placementId = adRequest.getPlacementId();
            }
        }
        AdSdk.report(event, placementId, "vav", 0L, error, params);
    }

    @Override
    public final void onVolumeChanged() {
        // Recording happens only when the system volume contradicts the current flag. For example,
        // muted with volume 5 gives setMuted(false, true) and records UNMUTE. Unmuted with volume
        // 0 gives setMuted(true, true) and records MUTE. Unmuted with volume 5 only refreshes the
        // player volume without recording.
        float currentVolume = DisplayUtils.getCurrentVolume(this);
        final boolean shouldMute = (muted && currentVolume != 0.0f) || (!muted && currentVolume == 0.0f);
        setMuted(currentVolume == 0.0f, shouldMute);
    }

    /**
     * mute  true 视频静音  false 播放声音
     * shouldRecord 当是true 时记录用户行为，false 不记录
     */
    private void setMuted(final boolean mute, final boolean shouldRecord) {
        muted = mute;
        volumeNormal.setImageResource(muted ? R.drawable.orion_news_volume_off_s : R.drawable.orion_news_volume_on_s);
        volumeLandscape.setImageResource(muted ? R.drawable.orion_news_volume_off_s : R.drawable.orion_news_volume_on_s);

        // The controller keeps the mute flag, and onStateChanged reads it back when playback
        // reaches state 3.
        controller.setMuted(mute);
        if (mute) {//修改声音属性
            videoView.setVolume(0.0f, 0.0f);
            if (shouldRecord) {
                controller.trackEvent(PlaybackController.SessionEvent.MUTE, controller.getSessionId(), position);
                EventReporter.Event event = EventReporter.Event.MUTE;
                EventReporter.report();
            }
        } else {

            // The player volume is the stream's fraction of its maximum. For example, 6 of 15
            // gives 0.4 on both channels.
            float currentVolume = DisplayUtils.getCurrentVolume(this) / DisplayUtils.getMaxVolume(this);
            videoView.setVolume(currentVolume, currentVolume);
            if (shouldRecord) {
                controller.trackEvent(PlaybackController.SessionEvent.UNMUTE, controller.getSessionId(), position);
                EventReporter.Event event = EventReporter.Event.UNMUTE;
                EventReporter.report();
            }
        }
    }

    /**
     * 判断设置播放完成的状态
     */
    private void setCompleteState(final boolean complete) {
        // Completed layout: timers, volume and progress are hidden and replay is shown, along with
        // the end cover for the current orientation.
        if (complete) {
            progressBar.setVisibility(View.INVISIBLE);
            timePortrait.setVisibility(View.INVISIBLE);
            timeNormal.setVisibility(View.INVISIBLE);
            volumeNormal.setVisibility(View.INVISIBLE);
            volumeLandscape.setVisibility(View.INVISIBLE);
            replayButton.setVisibility(View.VISIBLE);
            landscapeCover.setVisibility(landscape ? View.VISIBLE : View.GONE);
            portraitCover.setVisibility(landscape ? View.GONE : View.VISIBLE);
            // Learn-more is shown only when the ad has a call to action. Its text falls back to
            // the string resource when the ad supplies none.
            if (!TextUtils.isEmpty(nativeAd.getCallToAction())) {
                String learnMoreText = nativeAd.getLearnMoreText();
                if (TextUtils.isEmpty(learnMoreText)) {
                    learnMoreText = getString(R.string.brand_learn_more_text);
                }
                learnMore.setVisibility(View.VISIBLE);
                learnMore.setText(learnMoreText);
            }
            coverImage.setVisibility(View.VISIBLE);
        } else {
            // Playing layout: shows the timer and volume control for the current orientation and
            // hides the cover, replay button and end covers.
            timePortrait.setVisibility(landscape ? View.GONE : View.VISIBLE);
            timeNormal.setVisibility(landscape ? View.VISIBLE : View.GONE);
            coverImage.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            if (landscape) {
                volumeLandscape.setVisibility(View.VISIBLE);
                volumeNormal.setVisibility(View.GONE);
            } else {
                volumeNormal.setVisibility(View.VISIBLE);
                volumeLandscape.setVisibility(View.GONE);
            }
            replayButton.setVisibility(View.INVISIBLE);
            landscapeCover.setVisibility(View.INVISIBLE);
            portraitCover.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 格式化时长
     * @return 00:00或者分：秒的字符串
     */
    private static String formatTime(int milliseconds) {
        // Zero or negative durations short-circuit to "00:00".
        if (milliseconds <= 0) {
            return "00:00";
        } else {
            // The pattern "mm:ss" wraps at an hour. For example, 65,000 ms gives "01:05", and
            // 3,725,000 ms (62 min 5 s) gives "02:05".
            SimpleDateFormat format = new SimpleDateFormat("mm:ss");
            // 按时长格式化，不受本地时区偏移影响
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            // The int is boxed, and DateFormat.format(Object) treats a Number as epoch
            // milliseconds. Formatting in UTC therefore yields the plain duration.
            return format.format(milliseconds);
        }
    }

    /**
     *  加载视频地址，对url进行转换。
     */
    private void loadVideo(String url) {
        url = UrlUtils.resolveUrl(url);
        videoView.setDataSource(url);
        videoView.setMuted(false);
        // The player starts silent. The real volume is applied by setMuted when state 3 arrives.
        videoView.setVolume(0.0f, 0.0f);
        // Replay calls this method again on the same player, which is why the listener is removed
        // before it is set.
        videoView.removeListener(this);
        videoView.setListener(this);
    }

    /**
     * 获取navigation的高度
     */
    private int getNavigationBarHeight() {
        int navigationBarHeight = 0;
        try {
            Resources resources = getResources();
            // The framework dimension is looked up by name. If the lookup or the size read throws,
            // the method returns 0 and slideControls moves nothing.
            int resourceId = resources.getIdentifier("navigation_bar_height",
                    "dimen", "android");
            navigationBarHeight = resources.getDimensionPixelSize(resourceId);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return navigationBarHeight;
    }

    /**
     * navigation bar是否显示
     * @return 显示设true
     */
    private boolean hasSoftNavigationBar() {
        boolean hasMenuKey = false;
        // Below API 14 no menu key is checked, so only the back key decides.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            hasMenuKey = ViewConfiguration.get(this).hasPermanentMenuKey();
        }
        boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
        // The device counts as having an on-screen bar only when it reports neither a permanent
        // menu key nor a hardware back key.
        return !hasMenuKey && !hasBackKey;
    }

    private void showComplete() {
        // Marks the controller session as played through (true); replay passes false. Then
        // switches to the completed layout.
        controller.setPlaybackState(true, controller.getSessionId());
        setCompleteState(true);
    }

    @Override
    public final void onProgress(final int duration, final int position) {
        this.duration = duration;
        this.position = position;
        controller.setPosition(position);
        if (this.duration > 0 && position > 0) {
            // Both values are scaled to seconds, and the scaling cancels out. For example,
            // position 15,000 of duration 60,000 gives 15/60 = 0.25, which is the first quartile.
            // Fractions below 0.25 trigger nothing.
            final float playedFraction = 1.0f * position / 1000.0f / (1.0f * this.duration / 1000.0f);

            if (playedFraction >= 0.25f && playedFraction < 0.5f) {
                controller.trackEvent(PlaybackController.SessionEvent.FIRSTQUARTILE, controller.getSessionId(), position);
                if (!firstQuartileReached) {
                    EventReporter.Event event = EventReporter.Event.FIRST_QUARTILE;
                    EventReporter.report();
                    firstQuartileReached = true;
                }
            } else if (playedFraction >= 0.5f && playedFraction < 0.75f) {

                controller.trackEvent(PlaybackController.SessionEvent.MIDPOINT, controller.getSessionId(), position);
                if (!midpointReached) {
                    EventReporter.Event event = EventReporter.Event.MIDPOINT;
                    EventReporter.report();
                    midpointReached = true;
                }
            } else if (playedFraction >= 0.75f && playedFraction <= 1.0f) {

                controller.trackEvent(PlaybackController.SessionEvent.THIRDQUARTILE, controller.getSessionId(), position);
                if (!thirdQuartileReached) {
                    EventReporter.Event event = EventReporter.Event.THIRD_QUARTILE;
                    EventReporter.report();
                    thirdQuartileReached = true;
                }
            }
        }

        // The controller's progress is updated only when the previous state was 3 or 5.
        if (lastState == 3 || lastState == 5) {
            controller.updateProgress(controller.getSessionId(), this.position);
        }
        if (lastState == 3) {
            // The bar's max is reset to the duration on every tick, and the runnable is posted
            // again each time.
            progressBar.setMax(this.duration);
            progressBar.post(progressRunnable);
            int timeLeft = duration - position;
            // When no time is left, the text is not updated and keeps its last value.
            if (timeLeft > 0) {
                if (timePortrait != null) {
                    timePortrait.setText(formatTime(timeLeft));
                }
                if (timeNormal != null) {
                    timeNormal.setText(formatTime(timeLeft));
                }
            }
        }
    }

    /**
     * 播放状态变化时更新进度、声音和事件跟踪。
     */
    @Override
    public final void onStateChanged(final int state) {
        if (state == 3) {
            // The start position comes from the controller. Zero means a fresh start and reports
            // START. Any other value tracks RESUME and seeks the player there.
            position = controller.getSavedPosition();
            if (position == 0) {
                EventReporter.Event event = EventReporter.Event.START;
                EventReporter.report();
            } else {
                controller.trackEvent(PlaybackController.SessionEvent.RESUME, controller.getSessionId(), position);
                videoView.seekTo(position);
            }
            final boolean controllerMuted = controller.isMuted();
            // Mute tracking is recorded only when this is not a replay, the system volume is
            // non-zero and soundOnStart is still set.
            final boolean shouldRecord = DisplayUtils.getCurrentVolume(this) != 0.0f && soundOnStart;
            setMuted(controllerMuted, !replaying && shouldRecord);
        }
        if (state == 5) {
            // On state 5 the controller position is set to the full duration, playback stops and
            // the completed layout is shown.
            controller.setPosition(duration);
            videoView.stopPlayback();
            showComplete();
            EventReporter.Event event = EventReporter.Event.COMPLETE;
            EventReporter.report();
        }
        // PAUSE is tracked only when leaving state 3 for state 0, 4, 6, 7 or 8, and only when the
        // position has not reached the duration.
        if (lastState == 3 && (state == 0 || state == 8 || state == 4 || state == 7 || state == 6) && duration != position) {
            controller.trackEvent(PlaybackController.SessionEvent.PAUSE, controller.getSessionId(), position);
        }
        // Stored last so that the PAUSE check above compares against the previous state.
        lastState = state;
    }

    /**
     *  home键退出，粗爆处理
     */
    @Override
    public final void onHomeKeyPressed(final Intent intent) {
        // Only the "homekey" reason closes the activity; any other reason is ignored.
        final String reason = intent.getStringExtra("reason");
        if ("homekey".equals(reason)) {
            finish();
        }
    }

    /**
     * 按navigation的高度平移时间、展开和声音控件。
     */
    @TargetApi(14)
    protected final void slideControls(final boolean show) {
        // show=true moves the controls up (portrait) or left (landscape) by the navigation bar
        // height, and false moves them back. For example, a 126 px bar with false adds 126 px. The
        // offsets add up, so calls must be paired.
        int navigationBarHeight = getNavigationBarHeight();
        if (show) {
            if (landscape) {
                volumeLandscape.animate().translationXBy(-navigationBarHeight).setDuration(200L).start();
                expandLandscape.animate().translationXBy(-navigationBarHeight).setDuration(200L).start();
            } else {
                timePortrait.animate().translationYBy(-navigationBarHeight).setDuration(200L).start();
                expandPortrait.animate().translationYBy(-navigationBarHeight).setDuration(200L).start();
            }
        } else if (landscape) {
            volumeLandscape.animate().translationXBy(navigationBarHeight).setDuration(200L).start();
            expandLandscape.animate().translationXBy(navigationBarHeight).setDuration(200L).start();
        } else {
            timePortrait.animate().translationYBy(navigationBarHeight).setDuration(200L).start();
            expandPortrait.animate().translationYBy(navigationBarHeight).setDuration(200L).start();
        }
    }

    @Override
    public final void onPrepared() {
    }

    @Override
    public final void onDismissed() {

    }

    @Override
    public final void onCleared() {

    }

    /**
     * 隐藏系统UI。
     */
    protected final void hideSystemUi() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Hides the navigation bar and lays the content out behind it. This applies only on
            // API 11 and above.
            rootView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
        }
    }

    /**
     * 控制controller 的状态，未全屏时记录退出全屏，并释放播放器。
     */
    @Override
    public void finish() {
        // EXIT_FULL_SCREEN is tracked only when the controller is not in full-screen mode. The
        // controller is then marked detached.
        super.finish();
        if (controller != null) {
            if (!controller.isFullScreen()) {
                controller.trackEvent(PlaybackController.SessionEvent.EXIT_FULL_SCREEN, controller.getSessionId(), position);
            }
            controller.setAttached(false);
        }
        if (videoView != null) {// videoView 在退出activity 时释放。
            // The player is reset, its surface released and its callback cleared here. onDestroy
            // releases the surface again and drops the reference.
            videoView.resetPlayer();
            videoView.releaseSurface();
            videoView.setCallback(null);
        }
    }

    /**
     * view 依附触发 onAttachedToWindow，在onCreate 之后。
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {// 保存系统UI的状态
            // The value saved here is restored in onDetachedFromWindow.
            savedUiVisibility = rootView.getSystemUiVisibility();
        }

        // onCreate has already shifted the controls once on a device with hardware keys.
        if (!hasSoftNavigationBar() && !controlsShifted) {
            slideControls(false);
        }
    }

    /**
     * 处理点击事件：静音、重播、返回、点击跳转
     */
    @Override
    public void onClick(final View view) {
        final int id = view.getId();
        if (id == R.id.brand_volume_normal || id == R.id.brand_volume_l) {
            // The volume buttons toggle the mute state and always record it.
            setMuted(!muted, true);

        } else if (id == R.id.video_detail_replay_l || id == R.id.video_detail_replay_p) {
            // 重置一些参数
            position = 0;
            replaying = true;
            controller.reset();
            controller.setPlaybackState(false, controller.getSessionId());
            if (!TextUtils.isEmpty(videoUrl)) {
                loadVideo(videoUrl);
                // The player is reset after the new data source is set and then started. The
                // playing layout returns at once.
                videoView.resetPlayer();
                videoView.startPlayback();
                setCompleteState(false);
                EventReporter.Event event = EventReporter.Event.REPLAY;
                EventReporter.report();
            } else {
                finish();
            }
        } else if (id == R.id.learn_more_normal || id == R.id.learn_more_full) {
            // Learn-more tracks the click, stores the click URL from AdSdk, closes any open
            // BrandScreenDetailVideoActivity and finishes.
            controller.trackEvent(PlaybackController.SessionEvent.CLICK_TRACKING, controller.getSessionId(), position);
            controller.setClickUrl(AdSdk.getClickUrl());
            EventReporter.Event event = EventReporter.Event.CLICK;
            EventReporter.report();
            if (BrandScreenDetailVideoActivity.instance != null) {
                BrandScreenDetailVideoActivity.instance.finish();
            }
            finish();
        } else if (id == R.id.brand_expand_p || id == R.id.brand_expand_l) {
            finish();
        } else if (id == R.id.brand_back) {
            finish();
        }
    }

    /**
     * controller 或广告为空时直接finish。
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // Window features are requested before setContentView, because the platform throws if they
        // are requested after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        DisplayUtils.setFullScreen(getWindow());
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_brand_feeditem_video_s);

        // Without a controller or an ad item there is nothing to play, so the activity finishes
        // before any listener or view is set up.
        if (controller == null) {
            finish();
            return;
        } else {
            nativeAd = controller.getAdItem();
        }

        if (nativeAd == null) {
            finish();
            return;
        }

        // The listener is registered only after the null checks pass, and removed in onDestroy.
        VastReceiver.addListener(BrandScreenCardVideoActivity.this);
        videoView = (Mp4Viewer) findViewById(R.id.mp4_viewer);
        findViewById(R.id.brand_back).setOnClickListener(this);
        // The orientation decides which replay and learn-more views are used.
        if (landscape) {
            replayButton = (ImageView) findViewById(R.id.video_detail_replay_l);
            learnMore = (TextView) findViewById(R.id.learn_more_full);
        } else {
            replayButton = (ImageView) findViewById(R.id.video_detail_replay_p);
            learnMore = (TextView) findViewById(R.id.learn_more_normal);
        }
        replayButton.setOnClickListener(this);
        rootView = (RelativeLayout) findViewById(R.id.root_view);
        coverImage = (ImageView) findViewById(R.id.iv_cover_image);
        landscapeCover = (LinearLayout) findViewById(R.id.ll_complete_cover_l);
        portraitCover = (LinearLayout) findViewById(R.id.ll_complete_cover_p);
        progressBar = (ProgressBar) findViewById(R.id.media_controller_progress);
        timePortrait = (TextView) findViewById(R.id.brand_time_p);
        timeNormal = (TextView) findViewById(R.id.brand_time_normal);
        expandPortrait = (ImageView) findViewById(R.id.brand_expand_p);
        expandLandscape = (ImageView) findViewById(R.id.brand_expand_l);
        volumeNormal = (ImageView) findViewById(R.id.brand_volume_normal);
        volumeLandscape = (ImageView) findViewById(R.id.brand_volume_l);


        expandPortrait.setOnClickListener(this);
        expandLandscape.setOnClickListener(this);
        volumeNormal.setOnClickListener(this);
        volumeLandscape.setOnClickListener(this);
        learnMore.setOnClickListener(this);
        if (nativeAd != null) {
            videoUrl = nativeAd.getVideoUrl(this);
            // In full-screen mode the video is not loaded, and onStart/onResume show the completed
            // layout instead.
            if (!controller.isFullScreen()) {
                loadVideo(videoUrl);
            }
        }

        videoView.setCallback(this);
        videoView.setOnErrorListener(new VideoEventListener(this));

        // The cover prefers the base64 image from extras. Otherwise it is decoded from the
        // resolved video URL. Any exception, including a null extras map, leaves the cover
        // unchanged.
        Bitmap decodeBitmap = null;
        final HashMap<String, String> extras = BrandScreenCardVideoActivity.extras;
        try {
            String value = extras.get("key_video_cover_bitmap");
            if (TextUtils.isEmpty(value)) {
                if (nativeAd == null) {
                    decodeBitmap = null;
                } else {
                    String videoUrl = nativeAd.getVideoUrl(this);
                    videoUrl = UrlUtils.resolveUrl(videoUrl);
                    decodeBitmap = DisplayUtils.decodeBitmap(videoUrl);
                }
            } else {
                decodeBitmap = DisplayUtils.decodeBase64Bitmap(value);
            }
            if (decodeBitmap != null) {
                coverImage.setImageBitmap(decodeBitmap);
            }
        } catch (Throwable e) {
        }
        final boolean isLandscape = BrandScreenCardVideoActivity.landscape;
        // Marks the controller attached; finish detaches it and onStart attaches it again.
        controller.setAttached(true);
        expandPortrait.setImageResource(R.drawable.orion_news_shrink_s);
        expandLandscape.setImageResource(R.drawable.orion_news_shrink_s);
        expandPortrait.setVisibility(landscape ? View.GONE : View.VISIBLE);
        expandLandscape.setVisibility(landscape ? View.VISIBLE : View.GONE);
        volumeNormal.setVisibility(isLandscape ? View.GONE : View.VISIBLE);
        volumeLandscape.setVisibility(landscape ? View.VISIBLE : View.GONE);
        timePortrait.setVisibility(isLandscape ? View.GONE : View.VISIBLE);
        timeNormal.setVisibility(isLandscape ? View.VISIBLE : View.GONE);
        try {
            if (isLandscape) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // With hardware keys the controls are slid back at once and the shift is recorded. With an
        // on-screen bar the bar is made translucent, touch and visibility listeners are attached
        // on API 11 and above, and the system UI is hidden when autoHideUi is set.
        if (!hasSoftNavigationBar()) {
            slideControls(false);
            controlsShifted = true;
        } else {

            final Window window = getWindow();
            if (window != null)
                window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION, WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                rootView.setOnTouchListener(new TouchListener(BrandScreenCardVideoActivity.this));
                rootView.setOnSystemUiVisibilityChangeListener(new UiVisibilityListener(BrandScreenCardVideoActivity.this));
            }
            if (autoHideUi) {
                hideSystemUi();
            }
        }
    }

    /**
     * 释放播放器，移除监听。
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The reference is dropped after the surface is released, so the null checks elsewhere
        // skip it.
        if (videoView != null) {
            videoView.releaseSurface();
            videoView = null;
        }
        VastReceiver.removeListener(this);
    }

    /**
     * 恢复系统UI的状态。
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Restores the system UI flags saved in onAttachedToWindow.
            rootView.setSystemUiVisibility(savedUiVisibility);
        }
    }

    /**
     * 回退前控制界面的状态， 回退控制 视频暂停。
     */
    @Override
    protected void onPause() {
        super.onPause();
        // In full-screen mode only the completed layout is shown. Otherwise, once any state has
        // arrived and the last one is not 4, the position is saved to the controller and playback
        // stops with the callback cleared.
        if (controller != null && controller.isFullScreen()) {
            showComplete();
        } else if (lastState != -1 && lastState != 4) {
            controller.setPosition(position);
            videoView.setCallback(null);
            videoView.stopPlayback();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Unless the last state is 3, soundOnStart is cleared, the callback is reattached and
        // playback restarts. onStateChanged then seeks to the saved position.
        if (controller != null && controller.isFullScreen()) {
            videoView.stopPlayback();
            showComplete();
        } else if (lastState != 3) {
            soundOnStart = false;
            videoView.setCallback(this);
            videoView.startPlayback();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The controller is attached again on every start; in full-screen mode the completed
        // layout is shown first.
        if (controller != null) {
            if (controller.isFullScreen()) {
                showComplete();
            }
            controller.setAttached(true);
        }
    }
}
