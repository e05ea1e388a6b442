package com.taldano.companion;

import android.net.Uri;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.halilibo.bettervideoplayer.BetterVideoCallback;
import com.halilibo.bettervideoplayer.BetterVideoPlayer;

/**
 * Plays the live stream full screen from the URL and name passed as the live_stream_video_id and
 * live_stream_video_name extras.
 */
public class LiveStreamActivity extends AppCompatActivity implements BetterVideoCallback {

    private BetterVideoPlayer player;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_stream);

        player = findViewById(R.id.live_stream_video_view);
        player.setCallback(this);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        String url = getIntent().getStringExtra(getString(R.string.live_stream_video_id));
        // Without a URL no source is set, so the player stays empty.
        if (url != null) {
            player.setAutoPlay(true);
            player.enableSwipeGestures();
            player.setSource(Uri.parse(url));
            player.getToolbar().setTitle(getIntent().getStringExtra(getString(R.string.live_stream_video_name)));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        player.pause();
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

    /** A stream that cannot be opened is reported as offline. */
    @Override
    public void onError(BetterVideoPlayer player, Exception e) {
        Toast.makeText(this, R.string.live_stream_state_offline, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onCompletion(BetterVideoPlayer player) {
    }

    @Override
    public void onToggleControls(BetterVideoPlayer player, boolean isShowing) {
    }
}
