// Stand-in for an unserved library (BetterVideoPlayer): a small video player view on android.media.MediaPlayer,
// a TextureView with a title Toolbar, a play/pause button and an optional bottom progress bar; a tap toggles
// the controls and, once enabled, swipes seek (sideways) or change volume (right half) or brightness (left half).
package com.halilibo.bettervideoplayer;

import android.content.Context;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;

import com.taldano.companion.R;

import java.io.IOException;

/** Video player view; inflate it from XML or create it in code. */
public class BetterVideoPlayer extends FrameLayout implements TextureView.SurfaceTextureListener {
    private static final int SEEK_PER_WIDTH_MS = 90000;

    private final Toolbar toolbar;
    private final ImageButton playButton;
    private final ProgressBar bottomProgress;
    private final Runnable progressUpdater = this::updateProgress;
    private MediaPlayer mediaPlayer;
    private Surface surface;
    private BetterVideoCallback callback;
    private boolean autoPlay, prepared, controlsShown = true, swipeGestures;
    private Window window;
    private float downX, downY;

    public BetterVideoPlayer(Context context, AttributeSet attrs) {
        // attrs only reaches FrameLayout here: this stub reads none of the player's own XML
        // attributes, while the library's view can take options such as autoplay and the source
        // from them, so in this stub they have to be set in code with setAutoPlay and setSource.
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        TextureView textureView = new TextureView(context);
        textureView.setSurfaceTextureListener(this);
        addView(textureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        toolbar = new Toolbar(context);
        toolbar.setBackgroundColor(0x80000000);
        toolbar.setTitleTextColor(Color.WHITE);
        addView(toolbar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
        playButton = new ImageButton(context);
        playButton.setBackgroundColor(Color.TRANSPARENT);
        playButton.setImageResource(R.drawable.bvp_action_play);
        playButton.setContentDescription("Play");
        playButton.setOnClickListener(v -> {
            if (isPlaying()) pause(); else start();
        });
        addView(playButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        bottomProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        bottomProgress.setVisibility(GONE);
        addView(bottomProgress, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    public void setCallback(BetterVideoCallback callback) {
        this.callback = callback;
    }

    /** Starts playback as soon as a source is prepared. */
    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    public void setBottomProgressBarVisibility(boolean visible) {
        bottomProgress.setVisibility(visible ? VISIBLE : GONE);
    }

    /** Sideways swipes seek, vertical swipes on the right half change the volume. */
    public void enableSwipeGestures() {
        swipeGestures = true;
    }

    /** As {@link #enableSwipeGestures()}, and vertical swipes on the left half change this window's brightness. */
    public void enableSwipeGestures(Window window) {
        this.window = window;
        swipeGestures = true;
    }

    /** Drops the current source and prepares this one; reports onPreparing, then onPrepared or onError. */
    public void setSource(Uri source) {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnPreparedListener(mp -> {
                prepared = true;
                bottomProgress.setMax(mp.getDuration());
                if (callback != null) callback.onPrepared(this);
                if (autoPlay) start();
            });
            mediaPlayer.setOnBufferingUpdateListener((mp, percent) -> {
                bottomProgress.setSecondaryProgress(bottomProgress.getMax() * percent / 100);
                if (callback != null) callback.onBuffering(percent);
            });
            mediaPlayer.setOnCompletionListener(mp -> {
                removeCallbacks(progressUpdater);
                playButton.setImageResource(R.drawable.bvp_action_restart);
                playButton.setContentDescription("Restart");
                if (callback != null) callback.onCompletion(this);
            });
            mediaPlayer.setOnErrorListener((mp, what, extra) -> {
                reportError(new Exception("MediaPlayer error " + what + ", " + extra));
                return true;
            });
        } else {
            reset();
        }
        if (surface != null) mediaPlayer.setSurface(surface);
        if (callback != null) callback.onPreparing(this);
        try {
            mediaPlayer.setDataSource(getContext(), source);
            mediaPlayer.prepareAsync();
        } catch (IOException | RuntimeException e) {
            reportError(e);
        }
    }

    public void start() {
        if (!prepared) return;
        mediaPlayer.start();
        playButton.setImageResource(R.drawable.bvp_action_pause);
        playButton.setContentDescription("Pause");
        post(progressUpdater);
        if (callback != null) callback.onStarted(this);
    }

    public void pause() {
        if (!isPlaying()) return;
        mediaPlayer.pause();
        removeCallbacks(progressUpdater);
        playButton.setImageResource(R.drawable.bvp_action_play);
        playButton.setContentDescription("Play");
        if (callback != null) callback.onPaused(this);
    }

    /** Stops playback; a new setSource is needed to play again. */
    public void stop() {
        removeCallbacks(progressUpdater);
        playButton.setImageResource(R.drawable.bvp_action_play);
        playButton.setContentDescription("Play");
        if (!prepared) return;
        mediaPlayer.stop();
        prepared = false;
    }

    /** Forgets the source. */
    public void reset() {
        stop();
        if (mediaPlayer != null) mediaPlayer.reset();
        bottomProgress.setProgress(0);
        bottomProgress.setSecondaryProgress(0);
    }

    public void seekTo(int position) {
        if (prepared) mediaPlayer.seekTo(position);
        updateProgress();
    }

    public boolean isPlaying() {
        return prepared && mediaPlayer.isPlaying();
    }

    /** Position in ms, 0 without a prepared source. */
    public int getCurrentPosition() {
        return prepared ? mediaPlayer.getCurrentPosition() : 0;
    }

    private void reportError(Exception e) {
        prepared = false;
        removeCallbacks(progressUpdater);
        if (callback != null) callback.onError(this, e);
    }

    private void updateProgress() {
        bottomProgress.setProgress(getCurrentPosition());
        if (isPlaying()) postDelayed(progressUpdater, 500);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            float dx = event.getX() - downX, dy = event.getY() - downY;
            int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
            if (!swipeGestures || Math.abs(dx) <= slop && Math.abs(dy) <= slop) {
                controlsShown = !controlsShown;
                toolbar.setVisibility(controlsShown ? VISIBLE : GONE);
                playButton.setVisibility(controlsShown ? VISIBLE : GONE);
                if (callback != null) callback.onToggleControls(this, controlsShown);
            } else if (Math.abs(dx) > Math.abs(dy)) {
                seekTo(Math.max(0, getCurrentPosition() + (int) (dx / getWidth() * SEEK_PER_WIDTH_MS)));
            } else if (downX > getWidth() / 2f) {
                AudioManager audio = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
                int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                int volume = audio.getStreamVolume(AudioManager.STREAM_MUSIC) - Math.round(dy / getHeight() * max);
                audio.setStreamVolume(AudioManager.STREAM_MUSIC, Math.max(0, Math.min(max, volume)), 0);
            } else if (window != null) {
                WindowManager.LayoutParams attrs = window.getAttributes();
                float brightness = attrs.screenBrightness < 0 ? 0.5f : attrs.screenBrightness;
                attrs.screenBrightness = Math.max(0.01f, Math.min(1f, brightness - dy / getHeight()));
                window.setAttributes(attrs);
            }
        }
        return true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(progressUpdater);
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
            prepared = false;
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        surface = new Surface(texture);
        if (mediaPlayer != null) mediaPlayer.setSurface(surface);
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        if (mediaPlayer != null) mediaPlayer.setSurface(null);
        surface.release();
        surface = null;
        return true;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
    }
}
