// Stand-in for an unserved library (BetterVideoPlayer): the events the player view reports.
package com.halilibo.bettervideoplayer;

/** Player events, called on the main thread. */
public interface BetterVideoCallback {
    void onStarted(BetterVideoPlayer player);

    void onPaused(BetterVideoPlayer player);

    /** A source was set and is being prepared. */
    void onPreparing(BetterVideoPlayer player);

    void onPrepared(BetterVideoPlayer player);

    /** Buffered share of the source, 0-100. */
    void onBuffering(int percent);

    void onError(BetterVideoPlayer player, Exception e);

    void onCompletion(BetterVideoPlayer player);

    /** The toolbar and play button were shown or hidden by a tap. */
    void onToggleControls(BetterVideoPlayer player, boolean isShowing);
}
