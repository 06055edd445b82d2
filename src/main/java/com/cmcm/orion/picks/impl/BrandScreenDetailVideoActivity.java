/*
 * Shows a portrait, full-screen ad detail page that plays the session's video in an Mp4Viewer
 * above a web page. The caller must pass the request, cache parameters and PlaybackController to
 * setSessionData before starting the activity, and onCreate finishes at once if any of them is
 * null. Player callbacks (onProgress, onPlayerStateChanged) copy the position into the shared
 * session, track start, quartile, pause and complete events, and switch the controls between the
 * playing and completed layouts. The lifecycle methods stop playback on pause and restart it on
 * resume unless the session is already completed. The expand button hands the same static session
 * to BrandScreenCardVideoActivity.
 */
package com.cmcm.orion.picks.impl;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cmcm.orion.adsdk.AdSdk;
import com.cmcm.orion.adsdk.Const;
import com.cmcm.orion.adsdk.Drawables;
import com.cmcm.orion.adsdk.InternalAdError;
import com.cmcm.orion.adsdk.Layouts;
import com.cmcm.orion.adsdk.Strings;
import com.cmcm.orion.adsdk.ViewIds;
import com.cmcm.orion.picks.internal.EventReporter;
import com.cmcm.orion.picks.internal.model.AdRequest;
import com.cmcm.orion.picks.impl.player.Mp4Viewer;
import com.cmcm.orion.picks.webview.BaseWebView;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class BrandScreenDetailVideoActivity extends Activity implements View.OnClickListener, PlaybackListener{
    private Mp4Viewer videoPlayer;
    int position;
    int duration;
    /**
     * Holds the last state given to onPlayerStateChanged. It stays -1 until the first callback,
     * and onPause uses that to skip stopping a player that has never reported a state.
     */
    private int lastState = -1;
    /**
     * Cleared in onPause when playback is stopped and never set back in this class, so mute and
     * unmute tracking on later play starts is turned off.
     */
    private boolean resumeAllowed = true;
    Runnable progressUpdater = new ProgressUpdater2(this);
    private boolean muted = false;
    /**
     * Once set by a replay click, setMuted calls made from onPlayerStateChanged no longer track
     * mute or unmute events.
     */
    private boolean replayed = false;
    /**
     * These three flags make each quartile EventReporter report happen only once per activity
     * instance. They are not reset on replay.
     */
    private boolean firstQuartileSent = false;
    private boolean midpointSent = false;
    private boolean thirdQuartileSent = false;
    private BaseWebView webView;
    private ImageView coverImage;
    private static HashMap<String, String> cacheParams;
    private boolean hasCompanion;
    /**
     * The static session data is shared with BrandScreenCardVideoActivity and outlives this
     * activity instance.
     */
    static PlaybackController vastSession;
    AdItem adItem;
    private static AdRequest adRequest;
    private AspectRatioRelativeLayout playerContainer;
    private ImageView replayButton;
    private LinearLayout completeCover;
    ProgressBar progressBar;
    private ImageView expandButton;
    private TextView timeText;
    private ImageView backgroundImage;
    private TextView learnMoreText;
    private TextView learnMoreFullText;
    private ImageView volumeButton;
    public static BrandScreenDetailVideoActivity instance = null;
    /**
     * Must run before the activity is created, because onCreate reads these three statics and
     * finishes if any is null.
     */
    public static void setSessionData(AdRequest request, HashMap<String,String> params, PlaybackController session){
        adRequest = request;
        cacheParams = params;
        vastSession = session;
    }

    /**
     * When the session or its ad item is missing, posId stays empty and extras stays null.
     * Otherwise the two cache flags are sent as the strings "true" or "false".
     */
    static void reportVideoEvent(BrandScreenDetailVideoActivity activity, Const.Event event, InternalAdError error) {
        String posId = "";
        Map extras = null;
        if (vastSession != null && vastSession.getAdItem() != null) {
            extras = new HashMap<>();
            extras.put("xml_cached", "" + vastSession.getAdItem().isXmlCached());
            extras.put("video_cached", "" + vastSession.getAdItem().isVideoCached());
            extras.put("from_vast_view", "1");
            AdRequest request = activity.adItem.getAdRequest();
            if (request != null) {
                posId = request.getPosId();
            }
        }
        AdSdk.reportEvent(event, posId, "vav", 0L, error, extras);
    }

    /**
     * With true, the completed layout is shown: replay button, cover and cover image are visible,
     * and progress, time and volume are hidden. The learn-more label appears only when the ad has
     * a landing URL, using the ad's button text or the default string if that text is empty. With
     * false, the playing controls come back.
     */
    private void updateControls(boolean isComplete){
        if(isComplete){
            progressBar.setVisibility(View.INVISIBLE);
            timeText.setVisibility(View.INVISIBLE);
            volumeButton.setVisibility(View.INVISIBLE);
            replayButton.setVisibility(View.VISIBLE);
            completeCover.setVisibility(View.VISIBLE);
            if(!TextUtils.isEmpty(adItem.getLandingUrl())) {
                String learnMoreTextString = adItem.getButtonText();
                if(TextUtils.isEmpty(learnMoreTextString)){
                    learnMoreTextString = getString(Strings.brand_learn_more_text);
                }
                learnMoreText.setVisibility(View.VISIBLE);
                learnMoreFullText.setVisibility(View.GONE);
                learnMoreText.setText(learnMoreTextString);
            }
            coverImage.setVisibility(View.VISIBLE);
        }else{
            coverImage.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            timeText.setVisibility(View.VISIBLE);
            volumeButton.setVisibility(View.VISIBLE);
            replayButton.setVisibility(View.INVISIBLE);
            completeCover.setVisibility(View.INVISIBLE);
        }
    }
    /**
     * Keeps the field, the icon, the session flag and the player volume in step. Unmuting sets the
     * player volume to the current stream volume divided by the maximum. Only when trackEvent is
     * true are MUTE or UNMUTE also tracked at the current position and reported.
     */
    private void setMuted(boolean isMuted, boolean trackEvent) {
        muted = isMuted;
        volumeButton.setImageResource(muted ? Drawables.orion_news_volume_off_s : Drawables.orion_news_volume_on_s);
        vastSession.setMuted(isMuted);
        if(isMuted) {
            videoPlayer.setVolume(0.0f, 0.0f);
            if(trackEvent) {
                vastSession.trackEvent(PlaybackController.SessionEvent.MUTE, vastSession.getDuration(), position);
                EventReporter.Event event = EventReporter.Event.MUTE;
                EventReporter.report();
            }
        } else {
            float newVolume = DisplayUtils.getVolume(this) / DisplayUtils.getMaxVolume(this);
            videoPlayer.setVolume(newVolume, newVolume);

            if(trackEvent) {
                vastSession.trackEvent(PlaybackController.SessionEvent.UNMUTE, vastSession.getDuration(), position);
                EventReporter.Event event = EventReporter.Event.UNMUTE;
                EventReporter.report();
            }

        }
    }
    private void loadWebPage(String url){
        // The settings and client are applied before loadUrl so that they take effect for the
        // first page load.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.getSettings().setDefaultFontSize(16);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebPageClient(this));
        webView.loadUrl(url);
    }

    private void resumeVideo(){
        // Playback is not restarted here. The session is marked completed at its full duration and
        // the completed layout is shown.
        vastSession.setCompleted(true, vastSession.getDuration());
        updateControls(true);
    }

    /**
     * The two /1000 scalings cancel, so progress is simply position/duration. For example, 11000
     * of 20000 ms gives 0.55, which falls in the MIDPOINT band. The session event is tracked on
     * every tick inside a band, while EventReporter reports once per band. When duration or
     * position is 0, no quartile work is done.
     */
    @Override
    public final void onProgress(int duration, int position) {
        this.duration = duration;
        this.position = position;
        vastSession.setPosition(this.position);
        int duration1 = this.duration;
        if(duration1 > 0 && position > 0) {
            float progress = ((float)(position * 1.0f / 1000) / (float)(duration1 * 1.0f / 1000));
            if(progress >= 0.25f && progress < 0.5f) {
                vastSession.trackEvent(PlaybackController.SessionEvent.FIRSTQUARTILE, duration1, position);
                if(!firstQuartileSent){
                    EventReporter.Event event = EventReporter.Event.FIRST_QUARTILE;
                    EventReporter.report();
                    firstQuartileSent = true;
                }
            } else if(progress >= 0.5f && progress < 0.75f){
                vastSession.trackEvent(PlaybackController.SessionEvent.MIDPOINT, duration1, position);
                if(!midpointSent){
                    EventReporter.Event event = EventReporter.Event.MIDPOINT;
                    EventReporter.report();
                    midpointSent = true;
                }
            } else if(progress >= 0.75f && progress <= 1.0f) {
                vastSession.trackEvent(PlaybackController.SessionEvent.THIRDQUARTILE, duration1, position);
                if(!thirdQuartileSent){
                    EventReporter.Event event = EventReporter.Event.THIRD_QUARTILE;
                    EventReporter.report();
                    thirdQuartileSent = true;
                }
            }
        }
        // 3: playing, 5: completed
        if(this.lastState == 3 || this.lastState == 5) {
            vastSession.updateProgress(vastSession.getDuration(), this.position);
        }
        // Only while playing are the bar's maximum and the remaining time refreshed. For example,
        // 20000 − 11000 = 9000 ms shows "00:09". Because the pattern has no hour field, 3,700,000
        // ms shows "01:40".
        if(this.lastState == 3) {
            progressBar.setMax(vastSession.getDuration());
            progressBar.post(this.progressUpdater);
            int ms = duration - position;
            if (ms > 0 && timeText != null) {
                if(ms > 0) {
                    SimpleDateFormat sdf1 = new SimpleDateFormat("mm:ss");
                    // A duration, not a clock time: formatted in UTC so no zone offset shifts it.
                    sdf1.setTimeZone(TimeZone.getTimeZone("UTC"));
                    String time = sdf1.format(ms);
                    timeText.setText(time);
                }else{
                    timeText.setText("00:00");
                }
            }
        }
    }

    @Override
    public final void onHomeKey(Intent intent) {
        // CLOSE_SYSTEM_DIALOGS also arrives for other reasons, and only the "homekey" reason
        // closes the page.
        if("homekey".equals(intent.getStringExtra("reason"))) {
            finish();
        }
    }

    @Override
    public final void onScreenOff() {

    }

    @Override
    public final void onUserPresent() {

    }

    @Override
    public final void onVolumeChanged() {

    }

    @Override
    public final void syncVolume() {
        float newVolume = DisplayUtils.getVolume(this);
        // The page mutes when the stream volume is 0. The event is tracked only when that changes
        // the mute state: muted with volume 5 tracks UNMUTE, unmuted with volume 0 tracks MUTE,
        // and the other two cases change nothing to track.
        this.setMuted(newVolume == 0.0f, this.muted ? newVolume != 0.0f : newVolume == 0.0f);
    }

    @Override
    public final void onPlayerStateChanged(int state) {
        // 3: playing
        if(state == 3) {
            // A stored position of 0 counts as a fresh start. Any other value is a resume: it is
            // tracked and the player seeks back to it.
            this.position = vastSession.getPosition();
            if(this.position == 0) {
                EventReporter.Event event = EventReporter.Event.START;
                EventReporter.report();
            } else {
                vastSession.trackEvent(PlaybackController.SessionEvent.RESUME, vastSession.getDuration(), this.position);
                videoPlayer.seekTo(position);
            }
            boolean isMuted = vastSession.isMuted();
            // The session's mute state is applied again each time play starts. Tracking happens
            // only when the device volume is non-zero, no pause has disabled resumeAllowed, and no
            // replay has happened.
            boolean trackEvent = DisplayUtils.getVolume(this) != 0.0f && this.resumeAllowed;
            this.setMuted(isMuted, !replayed ? trackEvent : false);
        }

        // 5: completed
        if(state == 5) {
            // On completion, the session position is set to the full duration, the player stops,
            // the completed layout is shown and COMPLETE is reported.
            vastSession.setPosition(this.duration);
            videoPlayer.stopPlayback();
            resumeVideo();
            EventReporter.Event event = EventReporter.Event.COMPLETE;
            EventReporter.report();
        }

        // PAUSE is tracked only when leaving the playing state for state 0, 4, 6, 7 or 8, and not
        // when the position has reached the duration.
        if(this.lastState == 3 && (state == 0 || state == 8 || state == 4 || state == 7 || state == 6) && duration != position) {
            vastSession.trackEvent(PlaybackController.SessionEvent.PAUSE, vastSession.getDuration(), position);
        }
        // This must stay last, because the PAUSE check above compares against the previous state.
        this.lastState = state;
    }
    @Override
    public void finish() {
        super.finish();
        // The null checks matter because finish can run from onCreate before the session or the
        // player is set.
        if(vastSession != null){
            vastSession.setActive(false);
        }
        if(videoPlayer!=null){
            videoPlayer.resetPlayer();
            videoPlayer.releaseSurface();
            videoPlayer.setCallback(null);
        }
        instance = null;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if(id == ViewIds.brand_volume_normal){
            setMuted(!muted, true);
        }else if(id == ViewIds.video_detail_replay){
            // Replay resets the session, clears its completed flag, restarts the player and shows
            // the playing controls.
            position = 0;
            replayed = true;
            vastSession.reset();
            vastSession.setCompleted(false, vastSession.getDuration());
            videoPlayer.resetPlayer();
            videoPlayer.startPlayback();
            updateControls(false);
            EventReporter.Event event = EventReporter.Event.REPLAY;
            EventReporter.report();
        }else if(id == ViewIds.learn_more_normal){
            // The click is tracked at the full duration, the session performs the click with the
            // application context, and then the page closes.
            vastSession.trackEvent(PlaybackController.SessionEvent.CLICK_TRACKING, vastSession.getDuration(), vastSession.getDuration());
            vastSession.performClick(AdSdk.getContext());
            EventReporter.Event event = EventReporter.Event.CLICK;
            EventReporter.report();
            finish();
        }else if(id == ViewIds.brand_expand_normal){
            if(vastSession != null){
                vastSession.setActive(true);
                Intent intent = new Intent(BrandScreenDetailVideoActivity.this, BrandScreenCardVideoActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The card activity gets the same static session through init before it starts.
                // FULL_SCREEN is tracked only while the video is still incomplete.
                BrandScreenCardVideoActivity.init(adRequest, cacheParams, vastSession, hasCompanion);
                if(!vastSession.isCompleted()) {
                    vastSession.trackEvent(PlaybackController.SessionEvent.FULL_SCREEN, vastSession.getDuration(), position);
                }
                startActivity(intent);
            }
        }else if(id == ViewIds.brand_back){
            finish();
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features have to be requested before setContentView, which is why these calls
        // come first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        DisplayUtils.setupWindow(getWindow());
        super.onCreate(savedInstanceState);
        instance = this;
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(Layouts.activity_brand_detail_video_s);
        // Without all three statics from setSessionData there is nothing to play, so the activity
        // finishes.
        if(adRequest != null && cacheParams != null && vastSession != null) {
            adItem = vastSession.getAdItem();
            if(adItem == null){
                finish();
                return;
            }
            // This listener is removed again in onDestroy.
            VastReceiver.addListener(this);
            videoPlayer = (Mp4Viewer) findViewById(ViewIds.mp4_viewer);
            webView = (BaseWebView) findViewById(ViewIds.brand_news_webview);
            playerContainer = (AspectRatioRelativeLayout) findViewById(ViewIds.mp4player_container);
            replayButton = (ImageView)findViewById(ViewIds.video_detail_replay);
            replayButton.setOnClickListener(this);
            coverImage = (ImageView)findViewById(ViewIds.iv_cover_image);
            completeCover = (LinearLayout)findViewById(ViewIds.ll_complete_cover);
            progressBar = (ProgressBar)findViewById(ViewIds.media_controller_progress);
            expandButton = (ImageView)findViewById(ViewIds.brand_expand_normal);
            expandButton.setOnClickListener(this);
            timeText = (TextView)findViewById(ViewIds.brand_time_normal);
            backgroundImage = (ImageView)findViewById(ViewIds.background_image_view);
            learnMoreText = (TextView)findViewById(ViewIds.learn_more_normal);
            learnMoreFullText = (TextView)findViewById(ViewIds.learn_more_full);
            learnMoreText.setOnClickListener(this);
            findViewById(ViewIds.brand_back).setOnClickListener(this);
            volumeButton = (ImageView)findViewById(ViewIds.brand_volume_normal);
            volumeButton.setOnClickListener(this);
            //init video info
            if(adItem != null){
                AdItem.VideoInfo video = adItem.getVideoInfo(this);
                if(video != null) {
                    int width = video.getWidth();
                    int height = video.getHeight();
                    String mp4Url = video.getUrl();
                    // The aspect ratio is width/height in float, so a height of 0 gives Infinity,
                    // or NaN if the width is also 0.
                    playerContainer.setAspectRatio((float) width / (float) height);
                    hasCompanion = video.hasCompanion();
                    mp4Url = UrlUtils.resolveUrl(mp4Url);
                    videoPlayer.setDataSource(mp4Url);
                    // The player starts silent. The real volume is set by setMuted when the
                    // playing state arrives.
                    videoPlayer.setMuted(false);
                    videoPlayer.setVolume(0.0f, 0.0f);
                    videoPlayer.removeListener(this);
                    videoPlayer.setListener(this);
                    if(cacheParams != null){
                        try{
                            // A missing or unreadable background file leaves the view empty,
                            // because any Throwable is swallowed.
                            String bgPath = (String) cacheParams.get("key_video_background_bitmap");
                            if (FileUtils.exists(bgPath)) {
                                Bitmap bitmap = BitmapFactory.decodeFile(bgPath);
                                backgroundImage.setImageBitmap(bitmap);
                            }

                        }catch(Throwable th){

                        }
                    }
                }
            }
            videoPlayer.setCallback(this);
            videoPlayer.setOnErrorListener(new PlayerListener(this));
            //load bitmap
            Bitmap bitmap = null;
            try{
                // A cached cover path is preferred. Otherwise the cover is loaded from the
                // resolved cover URL, and any failure leaves the cover image unset.
                String coverPath = (String) cacheParams.get("key_video_cover_bitmap");
                if (TextUtils.isEmpty(coverPath)) {
                    if(adItem == null) {
                        bitmap = null;
                    } else {
                        String imageUrl = adItem.getCoverImageUrl(this);
                        String url = UrlUtils.resolveUrl(imageUrl);
                        bitmap = DisplayUtils.loadBitmap(url);
                    }
                } else {
                    bitmap = DisplayUtils.decodeBitmap(coverPath);
                }
                if(bitmap != null){
                    coverImage.setImageBitmap(bitmap);
                }
            }catch(Throwable th){

            }
            // web view
            String webUrl = adRequest.getWebUrl();
            String newsUrl = adItem.getLandingUrl();
            if (!TextUtils.isEmpty(webUrl)) {
                loadWebPage(webUrl);
            }else if(!TextUtils.isEmpty(newsUrl)){
                loadWebPage(newsUrl);
                vastSession.trackEvent(PlaybackController.SessionEvent.CLICK_TRACKING, vastSession.getDuration(), vastSession.getPosition(),false);
            }
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(webView != null){
            webView.destroy();
        }
        if(videoPlayer!=null){
            videoPlayer.releaseSurface();
            videoPlayer = null;
        }
        VastReceiver.removeListener(this);
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK){
            // Back in landscape first asks for portrait, and the key is still passed to super, so
            // the normal back handling runs too.
            if(DisplayUtils.isLandscape(BrandScreenDetailVideoActivity.this)){
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
        return super.onKeyDown(keyCode, event);
    }
    @Override
    protected void onPause() {
        super.onPause();
        // A completed session keeps the completed layout. A player that has reported a state other
        // than paused is stopped and detached instead, which also turns off later resume tracking.
        if(vastSession != null && vastSession.isCompleted())
        {
            resumeVideo();
        }else {
            // 4: paused
            if(lastState !=-1 && lastState != 4)
            {
                resumeAllowed = false;
                videoPlayer.setCallback(null);
                videoPlayer.stopPlayback();
            }
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        // A completed session is kept stopped on the completed layout. Otherwise playback restarts
        // unless the last state was playing.
        if(vastSession != null && vastSession.isCompleted()){
            videoPlayer.stopPlayback();
            resumeVideo();
        }else {
            // 3: playing
            if(lastState != 3)
            {
                updateControls(false);
                videoPlayer.setCallback(this);
                videoPlayer.startPlayback();
            }
        }
    }
    @Override
    protected void onStart() {
        super.onStart();
        // A completed session gets the completed layout, and the session is marked active again in
        // either case.
        if(vastSession != null){
            if(vastSession.isCompleted()){
                resumeVideo();
            }
            vastSession.setActive(true);
        }
    }
}
