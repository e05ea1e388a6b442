/*
 * Robolectric tests for the Rhinocast podcast screens. One test shows that two menu entries each
 * list only their own podcasts and that a row plays in VideoViewer. The other hosts
 * FragmentRhinocast and runs its AudioPlaybackService by hand. It then drives playback from the
 * fragment's button and from the service's notification actions, and checks the seek bar, the time
 * label and the button icon along the way. Both tests share one MainActivity built in setUp, and
 * quietMedia gives every player a 90 s length.
 */
package com.taldano.companion;

import android.app.Notification;
import android.content.Intent;
import android.os.Bundle;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.halilibo.bettervideoplayer.BetterVideoPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RhinocastTest {
    /**
     * Rebuilt before each test, so neither test sees the other's navigation or fragments.
     */
    private MainActivity main;

    @Before
    public void setUp() {
        PdfViewerTest.quietMedia();
        // Two podcasts in one list and one in the other, all with different names, so each list's
        // rows show which data it was built from.
        main = BookTest.main(",'PodcastStorage':{'a':{'name':'Cast one','url':'https://r.example/1.mp3'},'b':{'name':'Cast two','url':'https://r.example/2.mp3'}},"
                + "'PreservationRhinoplastyStorage':{'a':{'name':'Dorsum kept','url':'https://r.example/p.mp3'}}", "");
    }

    /**
     * Reads only the rows the RecyclerView has laid out as children, not the adapter's count, so
     * it depends on every row fitting on screen.
     */
    private List<String> podcasts() {
        RecyclerView list = main.findViewById(R.id.mainListView);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) names.add(((TextView) list.getChildAt(i).findViewById(R.id.textViewName)).getText().toString());
        return names;
    }

    @Test
    public void eachListShowsItsOwnPodcastsAndOnePlaysInVideoViewer() {
        BookTest.contents(main, R.id.clickable_rhinocast);
        assertEquals(main.getString(R.string.drawer_rhinocast), BookTest.title(main));
        assertEquals(Arrays.asList("Cast one", "Cast two"), podcasts());
        ((RecyclerView) main.findViewById(R.id.mainListView)).getChildAt(1).findViewById(R.id.card_view_row_main_menu).performClick();
        Intent play = shadowOf(main).getNextStartedActivity();
        // VideoViewer is built from the intent the row started, so its title and source come from
        // that intent.
        VideoViewer viewer = Robolectric.buildActivity(VideoViewer.class, play).setup().get();
        Backend.idle();
        BetterVideoPlayer player = viewer.findViewById(R.id.video_viewer_video_view);
        assertEquals("Cast two", player.getToolbar().getTitle().toString());
        assertTrue(player.isPlaying());

        // Goes back to the contents before opening the second list.
        BookTest.back(main);
        BookTest.contents(main, R.id.clickable_pres_rhinoplasty);
        assertEquals(main.getString(R.string.drawer_preservation_rhinoplasty), BookTest.title(main));
        assertEquals(Arrays.asList("Dorsum kept"), podcasts());
    }

    /**
     * Reads the resource id the button's drawable was made from, which is how play, pause and
     * restart icons are told apart.
     */
    private static int icon(FloatingActionButton button) {
        return shadowOf(button.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void podcastPlaysThroughServiceWithButtonAndNotificationControls() throws Exception {
        FragmentRhinocast f = new FragmentRhinocast();
        Bundle args = new Bundle();
        args.putString("url", "https://r.example/1.mp3");
        args.putString("name", "Cast one");
        args.putString("description", "First");
        f.setArguments(args);
        // Hosting the fragment is expected to start the playback service, picked up below.
        main.getSupportFragmentManager().beginTransaction().replace(R.id.fragmentParentViewGroup, f).commit();
        Backend.idle();
        assertEquals("Cast one", ((TextView) main.findViewById(R.id.tv_podcast_name)).getText().toString());
        assertEquals("First", ((TextView) main.findViewById(R.id.tv_podcast_description)).getText().toString());

        // the service the fragment started, run as the system would
        ServiceController<AudioPlaybackService> service = Robolectric.buildService(AudioPlaybackService.class, shadowOf(main).getNextStartedService()).create().startCommand(0, 1);
        Backend.idle();
        SeekBar seek = main.findViewById(R.id.seekBarPodcast);
        TextView time = main.findViewById(R.id.tv_current_time_podcast);
        FloatingActionButton button = main.findViewById(R.id.btn_play_podcast);
        // 90000 ms from quietMedia is 90 s, shown as "1:30", and the same value becomes the seek
        // bar's maximum.
        assertEquals("1:30", ((TextView) main.findViewById(R.id.tv_duration_podcast)).getText().toString());
        assertEquals(90000, seek.getMax());
        // Progress is read before and after one more Backend.idle(), and it must grow while
        // playing.
        int before = seek.getProgress();
        Backend.idle();
        assertTrue(seek.getProgress() > before);
        // The time label must be FragmentRhinocast.msToString of the current progress.
        assertEquals(FragmentRhinocast.msToString(seek.getProgress()), time.getText().toString());

        // Pausing switches the icon to play at once, and the progress then stays still across an
        // idle.
        button.performClick();
        assertEquals(R.drawable.bvp_action_play, icon(button));
        Backend.idle();
        int paused = seek.getProgress();
        Backend.idle();
        assertEquals(paused, seek.getProgress());
        button.performClick();
        assertEquals(R.drawable.bvp_action_pause, icon(button));
        Backend.idle();
        assertTrue(seek.getProgress() > paused);

        // Index 0 of the foreground notification's actions is Stop and index 1 is Pause.
        Notification n = shadowOf(service.get()).getLastForegroundNotification();
        assertEquals("Cast one", shadowOf(n).getContentText().toString());
        assertEquals("Pause", n.actions[1].title.toString());
        // The notification's Pause pauses the shared player, and the fragment's button follows.
        n.actions[1].actionIntent.send();
        Backend.idle();
        assertEquals(R.drawable.bvp_action_play, icon(button));
        assertFalse(SingletonSessionMediaPlayer.Instance().getMediaPlayer().isPlaying());

        assertEquals("Stop", n.actions[0].title.toString());
        n.actions[0].actionIntent.send();
        Backend.idle();
        // Robolectric only records stopSelf, so the test calls destroy itself, as the system
        // would.
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        service.destroy();
        Backend.idle();
        // Once the service is gone, the button shows restart and the seek bar is disabled.
        // Clicking it starts the service again and shows pause.
        assertEquals(R.drawable.bvp_action_restart, icon(button));
        assertFalse(seek.isEnabled());
        button.performClick();
        assertEquals(R.drawable.bvp_action_pause, icon(button));
        assertNotNull(shadowOf(main).getNextStartedService());

        // Leaving the podcast ends the updates of its seek bar.
        main.getSupportFragmentManager().beginTransaction().remove(f).commitNow();
        // A value set by hand survives a later idle, which shows nothing writes the seek bar after
        // the fragment is removed.
        seek.setProgress(1234);
        Backend.idle();
        assertEquals(1234, seek.getProgress());
    }
}
