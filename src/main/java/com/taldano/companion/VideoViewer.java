/*
 * Full-screen activity that plays one video whose title and URL arrive as intent extras, and
 * starts playback automatically once the source is set. It registers itself as the player's
 * callback, but every callback method is empty, so player events change nothing here.
 */
package com.taldano.companion;

import android.net.Uri;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.halilibo.bettervideoplayer.BetterVideoCallback;
import com.halilibo.bettervideoplayer.BetterVideoPlayer;

public class VideoViewer extends AppCompatActivity implements BetterVideoCallback {

    /**
     * These empty defaults remain only when the intent has no extras, because Bundle.getString
     * returns null for a missing key.
     */
    private String video_id = "";
    private String video_title = "";
    private String video_url = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_viewer);

        BetterVideoPlayer player = findViewById(R.id.video_viewer_video_view);
        player.setCallback(this);
        // Added after the layout is set, so the status bar is hidden while the player shows.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        Bundle extras = getIntent().getExtras();
        // Without extras the player gets no source and no toolbar title, so nothing plays.
        if(extras != null) {

            video_id = extras.getString(Identifier.string_video_id);
            video_title = extras.getString(Identifier.string_video_title);
            video_url = extras.getString(Identifier.string_video_url);

            player.setAutoPlay(true);
            player.enableSwipeGestures();
            player.setSource(Uri.parse(video_url));
            player.getToolbar().setTitle(video_title);
        }

    }

    @Override
    public void onStarted(BetterVideoPlayer player) {

    }

    @Override
    public void onPaused(BetterVideoPlayer player) {

    }

    @Override
    public void onPreparing(BetterVideoPlayer player) {

    }

    @Override
    public void onPrepared(BetterVideoPlayer player) {

    }

    @Override
    public void onBuffering(int percent) {

    }

    @Override
    public void onError(BetterVideoPlayer player, Exception e) {

    }

    @Override
    public void onCompletion(BetterVideoPlayer player) {

    }

    @Override
    public void onToggleControls(BetterVideoPlayer player, boolean isShowing) {

    }
}
