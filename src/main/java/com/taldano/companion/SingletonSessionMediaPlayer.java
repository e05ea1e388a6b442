/*
 * Process-wide holder, built on the first Instance call, through which the podcast screen and the
 * playback service reach one MediaPlayer, its views and the stopped and paused flags. Each setter
 * just replaces the stored reference, so a reader sees whatever the last writer set. The views
 * stay referenced here after their screen is gone, until they are replaced.
 */
package com.taldano.companion;

import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * Podcast player state shared by FragmentRhinocast and AudioPlaybackService.
 */
public class SingletonSessionMediaPlayer {

    private static SingletonSessionMediaPlayer instance;

    private Dialog dialog;
    private MediaPlayer mediaPlayer;
    private SeekBar seekBar;
    private TextView tvDuration;
    private FloatingActionButton button;
    /**
     * Both flags start false and are separate booleans; nothing here stops them from being true
     * together.
     */
    private boolean stopped = false;
    private boolean paused = false;
    private Intent serviceIntent;

    private SingletonSessionMediaPlayer() {
    }

    /**
     * synchronized so only one instance is built even if the first calls race.
     */
    public static synchronized SingletonSessionMediaPlayer Instance() {
        if (instance == null) instance = new SingletonSessionMediaPlayer();
        return instance;
    }

    /** The busy dialog shown while the stream prepares. */
    public Dialog getDialog() { return dialog; }
    public void setDialog(Dialog dialog) { this.dialog = dialog; }

    public MediaPlayer getMediaPlayer() { return mediaPlayer; }
    public void setMediaPlayer(MediaPlayer mediaPlayer) { this.mediaPlayer = mediaPlayer; }

    public SeekBar getSeekBar() { return seekBar; }
    public void setSeekBar(SeekBar seekBar) { this.seekBar = seekBar; }

    public TextView getTvDuration() { return tvDuration; }
    public void setTvDuration(TextView tvDuration) { this.tvDuration = tvDuration; }

    /** The play/pause button. */
    public FloatingActionButton getButton() { return button; }
    public void setButton(FloatingActionButton button) { this.button = button; }

    public boolean isStopped() { return stopped; }
    public void setStopped(boolean stopped) { this.stopped = stopped; }

    public boolean isPaused() { return paused; }
    public void setPaused(boolean paused) { this.paused = paused; }

    /** The intent that started AudioPlaybackService. */
    public void setServiceIntent(Intent serviceIntent) { this.serviceIntent = serviceIntent; }
}
