/*
 * A TextureView that plays a local MP4 file through an Mp4Player and sizes itself from the video's
 * own width and height. setDataSource reads those dimensions with MediaMetadataRetriever before
 * giving the path to the player, and onMeasure uses them to fit or fill the view. Playback
 * controls only set player states: reset 0, start 3, pause 4, stop 6, release surface 7. While
 * attached to a window the view is a VastReceiver listener, and its PlaybackListener methods pause
 * on host pause, restart on host resume and pass completion on to the callback.
 */
package com.cmcm.orion.picks.impl.player;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.TextureView;

import com.cmcm.orion.adsdk.AdSdk;
import com.cmcm.orion.picks.impl.FileUtils;
import com.cmcm.orion.picks.impl.PlaybackListener;
import com.cmcm.orion.picks.impl.VastReceiver;

import java.io.File;

@TargetApi(14)
public class Mp4Viewer extends TextureView implements PlaybackListener {

    /**
     * Native video size in pixels, set by setDataSource; both stay zero until then, which makes
     * onMeasure skip any aspect correction.
     */
    private int videoWidth;
    private int videoHeight;
    /**
     * Receives onPlaybackEvent when playback completes; may be null, in which case completion is
     * dropped.
     */
    private PlaybackListener callback;
    /**
     * Starts at 2, the fill branch in onMeasure.
     */
    private int scaleMode = 2;
    private TextureView.SurfaceTextureListener surfaceListener = new SurfaceHandler(this);
    Mp4Player player;
    /**
     * Set only when onHostPause pauses playback itself, so onHostResume restarts playback this
     * view paused and not playback paused by the caller.
     */
    private boolean resumeOnForeground = false;

    public Mp4Viewer(Context context) {
        super(context);
        initView();
    }

    public Mp4Viewer(Context context, AttributeSet u) {
        super(context, u);
        initView();
    }

    public Mp4Viewer(Context context, AttributeSet u, int defStyle) {
        super(context, u, defStyle);
        initView();
    }

    /**
     * Shared by every constructor: creates the player before anything can call into it, installs
     * the surface listener, and keeps the view transparent and out of focus.
     */
    private void initView() {
        player = new Mp4Player(getContext());
        setSurfaceTextureListener(surfaceListener);
        setBackgroundColor(getResources().getColor(android.R.color.transparent));
        setFocusable(false);
    }

    /**
     * Returns true only if the path names an existing file whose width and height parse as
     * integers and the player takes the path; an empty path, a missing file or any exception gives
     * false.
     */
    public final boolean setDataSource(String path) {
        if (!TextUtils.isEmpty(path) && new File(path).exists()) {
            try {
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                retriever.setDataSource(path);
                // A missing or non-numeric width or height throws, and the catch reports false.
                String w = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
                String h = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
                retriever.release();
                videoWidth = Integer.parseInt(w);
                videoHeight = Integer.parseInt(h);
                // Width and height are already stored by this point, so an exception from the
                // player still leaves them updated.
                this.player.setDataSource(path);
                return true;
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }

    public final void setCallback(PlaybackListener pl) {
        this.callback = pl;
    }

    @Override
    public final void onPlaybackComplete() {
        if (this.callback != null) {
            this.callback.onPlaybackEvent();
        }
    }

    public final void releasePlayer() {
        if (this.player != null) {
            this.player.release();
        }
    }

    public final void resetPlayer() {
        this.player.setState(0);
    }

    @Override
    public final void onReceiveIntent(Intent intent) {
    }

    @Override
    public final void onHostPause() {
        boolean playbackAllowed = FileUtils.isPlaybackAllowed(AdSdk.getContext());
        // Pauses only when the player is in the state startPlayback sets (3) and isPlaybackAllowed
        // returns false; in any other case the flag is left as it was.
        if (this.player != null && this.player.getState() == 3 && !playbackAllowed) {
            this.resumeOnForeground = true;
            pausePlayback();
        }
    }

    @Override
    public final void onHostResume() {
        // Restarts unless stopPlayback's state (6) was set in the meantime; clearing the flag
        // first means each pause gets at most one automatic restart.
        if (this.player != null && this.player.getState() != 6 && this.resumeOnForeground) {
            this.resumeOnForeground = false;
            startPlayback();
        }
    }

    public final void startPlayback() {
        this.player.setState(3);
    }

    public final void pausePlayback() {
        this.player.setState(4);
    }

    public final void stopPlayback() {
        this.player.setState(6);
    }

    public final void releaseSurface() {
        this.player.setState(7);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        VastReceiver.register(getContext());
        VastReceiver.addListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Undoes onAttachedToWindow in reverse order, then releases the surface; any Throwable is
        // swallowed, so errors here do not leave detach.
        try {
            super.onDetachedFromWindow();
            VastReceiver.removeListener(this);
            VastReceiver.unregister(getContext());
            releaseSurface();
        } catch (Throwable th) {
        }
    }

    // scale mode 1 fits the video inside the view, scale mode 2 fills the view with it
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // getDefaultSize takes the spec's size when the mode is EXACTLY or AT_MOST, and the video
        // dimension only when it is UNSPECIFIED.
        int width = getDefaultSize(this.videoWidth, widthMeasureSpec);
        int height = getDefaultSize(this.videoHeight, heightMeasureSpec);
        if (this.scaleMode == 1) {
            if (!(this.videoWidth <= 0 || this.videoHeight <= 0 || this.videoWidth * height == this.videoHeight * width)) {
                if (this.videoWidth * height > this.videoHeight * width) {
                    // Example, fit: a 1920x1080 video in 1000x1000 has 1920*1000 > 1080*1000, so
                    // height = 1080000/1920 + 1 = 563 and width stays 1000.
                    height = ((this.videoHeight * width) / this.videoWidth) + 1;
                } else if (this.videoWidth * height < this.videoHeight * width) {
                    width = ((this.videoWidth * height) / this.videoHeight) + 1;
                }
            }
        } else if (this.scaleMode == 2 && this.videoWidth > 0 && this.videoHeight > 0) {
            if (this.videoWidth * height > this.videoHeight * width) {
                // Example, fill: the same 1920x1080 video in 1000x1000 gives width = 1920000/1080
                // + 1 = 1778 with height 1000, so the measured width exceeds the spec.
                width = ((this.videoWidth * height) / this.videoHeight) + 1;
            } else if (this.videoWidth * height < this.videoHeight * width) {
                height = ((this.videoHeight * width) / this.videoWidth) + 1;
            }
        }
        setMeasuredDimension(width, height);
    }

    public final void setListener(PlaybackListener listener) {
        this.player.setListener(listener);
    }

    public final void removeListener(PlaybackListener listener) {
        this.player.removeListener(listener);
    }

    public final void setVolume(float leftVolume, float rightVolume) {
        this.player.setVolume(leftVolume, rightVolume);
    }

    public final void setMuted(boolean flag) {
        this.player.setMuted(flag);
    }

    public final void seekTo(int flag) {
        this.player.seekTo(flag);
    }

    public final void setOnErrorListener(MediaPlayer.OnErrorListener listener) {
        this.player.setOnErrorListener(listener);
    }
}
