package com.taldano.companion;

import android.os.Bundle;

/**
 * Plays the live stream in VideoViewer's player: the URL and name come as the live_stream_video_id
 * and live_stream_video_name extras.
 */
public class LiveStreamActivity extends VideoViewer {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getIntent().putExtra(Identifier.string_video_url, getIntent().getStringExtra(getString(R.string.live_stream_video_id)))
                .putExtra(Identifier.string_video_title, getIntent().getStringExtra(getString(R.string.live_stream_video_name)));
        super.onCreate(savedInstanceState);
    }
}
