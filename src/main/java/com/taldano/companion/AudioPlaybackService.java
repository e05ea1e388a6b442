/*
 * Plays a remote audio URL in a foreground service, using a MediaPlayer and UI pieces shared
 * through SingletonSessionMediaPlayer. onCreate takes the shared player and seek bar, attaches
 * this service as prepared and completion listener, and registers a receiver for the stop and
 * pause actions. Each start command resets the player, posts the notification, begins async
 * preparation and shows the shared progress dialog. onPrepared then starts playback, sizes the
 * seek bar, shows the duration and closes the dialog. Completion or the Stop action ends the
 * service; onDestroy stops the player, resets the seek bar and session flags, removes the
 * notification and unregisters the receiver.
 */
package com.taldano.companion;

import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.widget.SeekBar;

import androidx.core.app.NotificationCompat;

public class AudioPlaybackService extends Service implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener {

    // URL of the media file to play
    private String url;
    /**
     * Track title, shown as the notification's text.
     */
    private String name;

    //MediaPlayer instance
    private MediaPlayer mPlayer;
    /**
     * Shared seek bar. Its maximum is set to the duration in milliseconds, so its progress is
     * measured in milliseconds too.
     */
    private SeekBar seekbar;

    /**
     * Extra keys a caller must fill in the start intent: the audio URL and the title shown in the
     * notification.
     */
    public static final String EXTRA_AUDIO_URL = "audio_url";
    public static final String EXTRA_AUDIO_NAME = "audio_name";

    /**
     * Id used for startForeground. stopForeground in onDestroy removes the same notification.
     */
    final int NOTIFICATION_ID = 1;

    /**
     * Action strings used by both the notification's PendingIntents and the receiver's filter, so
     * they must stay identical in both places.
     */
    public static final String BROADCAST_PLAYBACK_STOP = "stop",
            BROADCAST_PLAYBACK_PAUSE = "pause";

    @Override
    public IBinder onBind(Intent intent) {
        // We don't provide binding, so return null
        return null;
    }


    // Instance
    private static AudioPlaybackService self;

    public MediaPlayer getPlayer() {
        return mPlayer;
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);

        self = this;
    }

    /**
     * Runs for every start request, so starting again with a new URL replaces the current track on
     * the same player.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        url = intent.getStringExtra(EXTRA_AUDIO_URL);
        name = intent.getStringExtra(EXTRA_AUDIO_NAME);

        // reset() returns the shared player to its idle state, which setDataSource requires even
        // if a previous track is playing or paused.
        mPlayer.reset();

        // Any failure while notifying, setting the source or preparing is only printed. The
        // service stays in the foreground without playback.
        try {

            showNotification();
            mPlayer.setDataSource(url);
            // Preparation finishes in onPrepared; until then the shared dialog stays visible.
            mPlayer.prepareAsync();
            SingletonSessionMediaPlayer.Instance()
                                       .getDialog()
                                       .show();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Not restarted after the system kills it: the session that it plays from is gone then.
        return START_NOT_STICKY;
    }

    /**
     * Runs once per service instance, before the first onStartCommand, so the player and listeners
     * are ready when the first start request arrives.
     */
    @Override
    public void onCreate() {

        super.onCreate();

        mPlayer = SingletonSessionMediaPlayer.Instance()
                                             .getMediaPlayer();
        seekbar = SingletonSessionMediaPlayer.Instance()
                                             .getSeekBar();
        // Listeners are set on the shared player, so its prepared and completion events reach this
        // service.
        mPlayer.setOnPreparedListener(this);
        mPlayer.setOnCompletionListener(this);

        IntentFilter i = new IntentFilter();
        i.addAction(BROADCAST_PLAYBACK_STOP);
        i.addAction(BROADCAST_PLAYBACK_PAUSE);
        // Paired with unregisterReceiver in onDestroy.
        registerReceiver(broadcastReceiver, i);


    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Stopping the service leads to onDestroy, which stops the player and resets the shared
        // UI.
        stopSelf();
    }

    @Override
    public void onPrepared(MediaPlayer mp) {

        mPlayer.start();
        mPlayer.getDuration();

        // The duration in milliseconds becomes the seek bar's range.
        seekbar.setMax(mPlayer.getDuration());

        SingletonSessionMediaPlayer.Instance()
                                   .getTvDuration()
                                   .setText(msToString(mPlayer.getDuration()));

        // dismiss progress dialog
        SingletonSessionMediaPlayer.Instance()
                                   .getDialog()
                                   .dismiss();
    }

    @Override
    public void onDestroy() {
        // Stops playback before teardown so the shared player is not left playing after the
        // service ends.
        mPlayer.stop();

        super.onDestroy();

        if(seekbar!=null) {
            seekbar.setProgress(0);
            seekbar.setEnabled(false);
        }

        // Marks the shared session stopped and not paused so the UI can read the final state.
        SingletonSessionMediaPlayer.Instance()
                                   .setStopped(true);
        SingletonSessionMediaPlayer.Instance()
                                   .setPaused(false);

        stopForeground(true);
        unregisterReceiver(broadcastReceiver);
    }

    private PendingIntent makePendingIntent(String broadCastMessage) {
        Intent intent = new Intent(broadCastMessage);
        // Both PendingIntents use request code 0, but their intents carry different actions, so
        // they stay distinct.
        return (PendingIntent.getBroadcast(getApplicationContext(), 0, intent, 0));
    }

    private void showNotification() {
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this).setSmallIcon(R.mipmap.ic_launcher)
                                                                                  .setContentTitle(getString(R.string.drawer_rhinocast))
                                                                                  .setContentText(name)
                                                                                  .setContentIntent(PendingIntent.getActivity(getApplicationContext(),
                                                                                                                              0,
                                                                                                                              new Intent(getApplicationContext(),
                                                                                                                                         MainActivity.class),
                                                                                                                              0))
                                                                                  .addAction(R.drawable.bvp_action_pause,
                                                                                             "Stop",
                                                                                             makePendingIntent(BROADCAST_PLAYBACK_STOP))
                                                                                  .addAction(R.drawable.bvp_action_play,
                                                                                             "Pause",
                                                                                             makePendingIntent(BROADCAST_PLAYBACK_PAUSE));
        // Puts the service in the foreground with this notification. The Stop and Pause actions
        // send the broadcasts handled below.
        startForeground(NOTIFICATION_ID, mBuilder.build());
    }

    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            // Stop ends the service and clears the seek bar here at once; the rest of the cleanup
            // happens in onDestroy.
            if (action.equals(BROADCAST_PLAYBACK_STOP)) {
                stopSelf();
                seekbar.setProgress(0);
            } else if (action.equals(BROADCAST_PLAYBACK_PAUSE)) {
                // Pause toggles between pausing and resuming. It updates the shared paused flag
                // and swaps the shared button's icon to match.
                if (mPlayer.isPlaying()) {
                    mPlayer.pause();

                    SingletonSessionMediaPlayer.Instance()
                                               .setPaused(true);

                    // change button appearance
                    SingletonSessionMediaPlayer.Instance()
                                               .getButton()
                                               .setImageResource(R.drawable.bvp_action_play);

                } else {
                    mPlayer.start();

                    SingletonSessionMediaPlayer.Instance()
                                               .setPaused(false);

                    // change button appearance
                    SingletonSessionMediaPlayer.Instance()
                                               .getButton()
                                               .setImageResource(R.drawable.bvp_action_pause);
                }
            }
        }
    };


    // Format a duration in milliseconds as [h:]m:ss
    public static String msToString(long ms) {
        String display;

        long totalSecs = ms / 1000;
        long hr = totalSecs / 3600;
        // Minutes are taken modulo 60 because whole hours are already counted in hr.
        long min = (totalSecs / 60) % 60;
        long sec = totalSecs % 60;

        // The zero-padded minutes are used only in the form with hours. Without hours, min is
        // printed unpadded.
        String minsStr = min == 0 ? "00" : min < 10 ? "0" + min : "" + min;
        String secStr = sec == 0 ? "00" : sec < 10 ? "0" + sec : "" + sec;


        if (hr > 0) {
            display = hr + ":" + minsStr + ":" + secStr;
        } else if (min > 0) {
            display = min + ":" + secStr;
        } else {
            display = "0:" + secStr;
        }

        return display;
    }

}
