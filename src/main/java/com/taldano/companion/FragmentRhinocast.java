/*
 * Plays one audio item, given by the URL, name and description in the fragment arguments, and
 * shows its progress on a seek bar. play starts a new session by creating a fresh MediaPlayer and
 * registering it with SingletonSessionMediaPlayer, together with the button, seek bar, duration
 * view and service intent. It also starts AudioPlaybackService with the URL and name. When a
 * session is already running, play toggles between pause and resume on the existing player
 * instead. A self-reposting task updates the seek bar and time label every 100 ms and records the
 * position in lastPos, which resume seeks back to; onDestroyView cancels that task and stops the
 * service.
 */
package com.taldano.companion;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class FragmentRhinocast extends Fragment
{
    // info strings
    private String url = "";
    private String podcast_name = "";
    private String podcast_description = "";

    private Intent serviceIntent;
    private FloatingActionButton button;
    /**
     * Busy dialog created in onCreate and shared with the session singleton. It is shown while the
     * player buffers and dismissed when buffering ends or playback is found stopped.
     */
    private Dialog dialog = null;
    private boolean loading = false;

    private OnFragmentInteractionListener mListener;

    private Activity mActivity;
    private Context mContext;

    private MediaPlayer mPlayer;

    // Progress indicators
    private Handler mHandler = new Handler();
    SeekBar mSeekBarPlayer;
    ProgressBar progressBar;
    TextView currentTime;
    TextView durationTv;
    TextView tv_name;
    TextView tv_description;

    // last known playback position, restored when resuming
    private int lastPos = 0;

    public FragmentRhinocast()
    {
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Needs the fragment to be attached already. The activity and its application context are
        // kept for building the dialog and the intent and for the service calls.
        mActivity = getActivity();
        mContext = mActivity.getApplicationContext();

        // Creating the dialog and handing it to the session singleton in onCreate makes it
        // available before the first play in onCreateView.
        dialog = CustomDialog.getBusyDialog(mActivity, "loading...");
        SingletonSessionMediaPlayer.Instance().setDialog(dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // get podcast info
        url = getArguments().getString("url");
        // The arguments must exist and hold url, name and description strings, the keys
        // FragmentRhinocastList.onResultClicked puts in its bundle; with no arguments,
        // getArguments returns null and this throws.
        podcast_name = getArguments().getString("name");
        podcast_description = getArguments().getString("description");
        // intent for the background audio service
        serviceIntent = new Intent(mContext, AudioPlaybackService.class);
        View rootView = inflater.inflate(R.layout.fragment_podcast, container, false);
        // get views
        mSeekBarPlayer = rootView.findViewById(R.id.seekBarPodcast);
        progressBar = rootView.findViewById(R.id.progressBarPodcast);
        currentTime = rootView.findViewById(R.id.tv_current_time_podcast);
        durationTv = rootView.findViewById(R.id.tv_duration_podcast);
        tv_name = rootView.findViewById(R.id.tv_podcast_name);
        tv_description = rootView.findViewById(R.id.tv_podcast_description);

        tv_name.setText(podcast_name);
        tv_description.setText(podcast_description);

        button = rootView.findViewById(R.id.btn_play_podcast);
        button.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                play();
            }
        });

        // update the seek bar and current time every 100 ms
        mActivity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // runOnUiThread runs this task once, and each run posts itself again through
                // mHandler, so it repeats every 100 ms until onDestroyView removes it. Until a
                // player exists, a run only reschedules itself.
                if (mPlayer != null)
                {
                    int currentPosition = mPlayer.getCurrentPosition();
                    // Progress is the player position in milliseconds, the same unit the user seek
                    // below passes to seekTo.
                    mSeekBarPlayer.setProgress(currentPosition);
                    currentTime.setText(msToString(currentPosition));
                    lastPos = currentPosition;
                }
                mHandler.postDelayed(this, 100);
            }
        });

        mSeekBarPlayer.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
        {
            @Override
            public void onStopTrackingTouch(SeekBar arg0)
            {
            }

            @Override
            public void onStartTrackingTouch(SeekBar arg0)
            {
            }

            // Only drags made by the user move the player. The progress task's own setProgress
            // calls arrive with changedByUser false, so they are never fed back as seeks.
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean changedByUser)
            {
                // seek only on changes made by user
                if (mSeekBarPlayer != null && changedByUser && mPlayer != null)
                {
                    // seek media player
                    lastPos = progress;
                    mPlayer.seekTo(progress);
                    currentTime.setText(msToString(progress));
                }
                else if(!changedByUser && SingletonSessionMediaPlayer.Instance().isStopped())
                {
                    // A programmatic change while the session is stopped marks playback as
                    // finished, so the button offers a restart and any busy dialog is closed.
                    button.setImageResource(R.drawable.bvp_action_restart);
                    dialog.dismiss();
                }
            }
        });

        // play directly
        play();
        return rootView;
    }

    /**
     * Called at the end of onCreateView, so opening the page starts playback, and again on each
     * button press. On the first call mPlayer is still null, which selects the creation branch.
     */
    private void play()
    {
        // no player yet or playback stopped
        if (mPlayer == null || SingletonSessionMediaPlayer.Instance().isStopped())
        {
            // A stopped session is also sent down this branch, so a press on the restart button
            // plays the item again with a new player.
            button.setImageResource(R.drawable.bvp_action_pause);
            mSeekBarPlayer.setEnabled(true);
            // create a new player with new media
            mPlayer = new MediaPlayer();
            SingletonSessionMediaPlayer.Instance().setMediaPlayer(mPlayer);
            SingletonSessionMediaPlayer.Instance().setButton(button);
            SingletonSessionMediaPlayer.Instance().setStopped(false);
            SingletonSessionMediaPlayer.Instance().setPaused(false);
            SingletonSessionMediaPlayer.Instance().setSeekBar(mSeekBarPlayer);
            SingletonSessionMediaPlayer.Instance().setTvDuration(durationTv);

            // pass data to the service
            Bundle bundle = new Bundle();
            bundle.putString(AudioPlaybackService.EXTRA_AUDIO_URL, url);
            bundle.putString(AudioPlaybackService.EXTRA_AUDIO_NAME, podcast_name);
            // The same intent object is stored in the singleton and kept in this fragment, so
            // onDestroyView can stop the service it started.
            serviceIntent.putExtras(bundle);
            mActivity.startService(serviceIntent);
            // set current service for later use
            SingletonSessionMediaPlayer.Instance().setServiceIntent(serviceIntent);

            mPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener()
            {
                @Override
                public boolean onInfo(MediaPlayer mp, int what, int extra)
                {
                    switch (what)
                    {
                        case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                            // buffering started, show the busy dialog
                            Log.d("podcast", "loading");
                            dialog.show();
                            break;
                        case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                            // buffering finished, hide the busy dialog
                            Log.d("podcast", "done");
                            dialog.dismiss();
                            break;
                    }
                    // Returning false reports the info event as not handled.
                    return false;
                }
            });
        }
        // player has already played itself
        else
        {
            // is paused
            if (SingletonSessionMediaPlayer.Instance().isPaused())
            {
                // Resuming first seeks to lastPos, the position last recorded by the progress task
                // or by a user seek.
                mPlayer.seekTo(lastPos);
                mPlayer.start();
                SingletonSessionMediaPlayer.Instance().setPaused(false);
                button.setImageResource(R.drawable.bvp_action_pause);
            }
            // is playing
            else
            {
                mPlayer.pause();
                SingletonSessionMediaPlayer.Instance().setPaused(true);
                button.setImageResource(R.drawable.bvp_action_play);
            }
        }
    }

    public void onButtonPressed(Uri uri)
    {
        if (mListener != null)
        {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // stop updating the seek bar (onCreateView starts it again); close audio service
        mHandler.removeCallbacksAndMessages(null);
        mActivity.stopService(serviceIntent);
    }


    public interface OnFragmentInteractionListener
    {
        public void onFragmentInteraction(Uri uri);
    }


    /**
     * Formats milliseconds as m:ss, or as h:mm:ss once there is a full hour; minutes are padded to
     * two digits only when hours are shown. For example, 3,725,000 ms is 1 h 2 min 5 s and gives
     * "1:02:05", 65,000 ms gives "1:05", and 5,000 ms gives "0:05".
     */
    public static String msToString(long milliseconds)
    {
        long sec = (milliseconds / 1000);
        // Hours are not wrapped, while minutes and seconds are reduced modulo 60, so 90 minutes
        // come out as 1 h and 30 min.
        long hours = sec / (60 * 60);
        long min = (sec / 60) % 60;
        sec = sec % 60;
        String stringMin, stringSec;
        if (min == 0)
        {
            stringMin = "00";
        }
        else
        {
            if (min < 10)
            {
                stringMin = "0" + min;
            }
            else
            {
                stringMin = "" + min;
            }
        }
        if (sec == 0)
        {
            stringSec = "00";
        }
        else
        {
            if (sec < 10)
            {
                stringSec = "0" + sec;
            }
            else
            {
                stringSec = "" + sec;
            }
        }
        if (hours > 0)
        {
            return hours + ":" + stringMin + ":" + stringSec;
        }
        else if (min > 0)
        {
            return min + ":" + stringSec;
        }
        else
        {
            return "0:" + stringSec;
        }
    }
}
