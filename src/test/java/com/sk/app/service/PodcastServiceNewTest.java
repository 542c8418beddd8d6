/*
 * Tests PodcastServiceNew, the playlist player that reads DBSongHandler entries and writes to the
 * main screen's player panel through static fields of AppData. play inserts entries 101 to 103,
 * opens the main screen, builds the service, sets AppData.playListIndex and sends ACTION_PLAY.
 * Every other action goes through onStartCommand the same way. Assertions read the service's media
 * player, state, wifi lock and notification, along with the AppData widgets. AppData.playListIndex
 * is shared static state that each action moves and that the tests read back.
 */
package com.sk.app.service;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Environment;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sk.app.R;
import com.sk.app.ServerTest;
import com.sk.app.datatype.PlaylistData;
import com.sk.app.dbhelper.DBSongHandler;
import com.sk.app.helper.AppData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioManager;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.TimeUnit;

import apphost.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PodcastServiceNewTest extends ServerTest {

    PodcastServiceNew podcast;

    /**
     * Stores three playlist entries of the server's articles, opens the main screen (whose panel the
     * player draws on) and plays the entry at index as ACTION_PLAY does.
     */
    void play(int index) {
        // Uses the same database name and version as the other playlist handler, so the service
        // finds these entries.
        DBSongHandler songs = new DBSongHandler(AppHost.app(), "androidsqlite.db", null, 1);
        for (int id = 101; id <= 103; id++) {
            songs.InsertDATA(new PlaylistData("" + id, "song" + id, server.url() + "/audio/" + id + ".mp3", "no",
                    "2026-12-17", server.url() + "/media/" + id + ".png", "Title " + id, "1:00", "info",
                    server.url() + "/audio/" + id + "_2x.mp3"));
        }
        // The screen is opened before the service is built, so the panel widgets that AppData
        // exposes exist when playback starts.
        openMainScreen();
        podcast = Robolectric.buildService(PodcastServiceNew.class).create().get();
        // The index is set directly because the ACTION_PLAY intent carries none; the service reads
        // the shared field instead.
        AppData.playListIndex = index;
        send(PodcastServiceNew.ACTION_PLAY);
    }

    void send(String action) {
        // The intent is scoped to the app's package and handed straight to onStartCommand with
        // flags 0 and start id 1, then the test waits before asserting.
        podcast.onStartCommand(new Intent(action).setPackage(AppHost.app().getPackageName()), 0, 1);
        AppHost.waitForNetwork();
    }

    static String text(TextView view) {
        return view.getText().toString();
    }

    ShadowAudioManager audio() {
        return shadowOf((AudioManager) AppHost.app().getSystemService(Context.AUDIO_SERVICE));
    }

    @Test
    public void playLoadsTheImageThenPlaysTheEntryOnThePanelLockScreenAndNotification() {
        play(1);
        // The entry's image must have been saved as a non-empty albumImage.png on external
        // storage.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "albumImage.png").length() > 0);
        assertTrue(podcast.media.isPlaying());
        assertEquals(PodcastServiceNew.PlayerState.PLAYING, podcast.state);
        assertEquals("Title 102", text(AppData.bigPlayerContent));
        assertEquals("Title 102", text(AppData.smallPlayerContent));
        assertEquals(View.GONE, AppData.pLoader.getVisibility());
        assertEquals(View.VISIBLE, AppData.pLButton.getVisibility());
        assertNotNull(podcast.mRemoteControlClientCompat);
        NotificationManager manager = (NotificationManager) AppHost.app().getSystemService(Context.NOTIFICATION_SERVICE);
        View view = shadowOf(manager).getNotification(1).contentView.apply(AppHost.app(), new FrameLayout(AppHost.app()));
        assertEquals("Title 102", text((TextView) view.findViewById(R.id.notificationHeadertext)));

        // Seeking to 30 s of a 60 s ("1:00") entry and running the main looper for 1.1 s lets the
        // progress update run: total reads "1.00", current reads "0.30" to "0.32" as
        // minutes.seconds, and the bar sits at 50 to 53, about half of 100.
        podcast.media.seekTo(30000);
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
        assertEquals("1.00", text(AppData.ToatalCounting));
        assertTrue(text(AppData.currentCounting).matches("0\\.3[0-2]"));
        assertTrue(AppData.bigSeek.getProgress() >= 50 && AppData.bigSeek.getProgress() <= 53);
    }

    @Test
    public void toggleNextPreviousKillAndAFinishedTrackMoveThroughThePlaylist() {
        play(0);
        // The wifi lock is held only while playing: a toggle that pauses releases it and a toggle
        // that resumes takes it again.
        assertTrue(podcast.mWifiLock.isHeld());
        send(PodcastServiceNew.ACTION_TOUGGLE);
        assertFalse(podcast.media.isPlaying());
        assertFalse(podcast.mWifiLock.isHeld());
        send(PodcastServiceNew.ACTION_TOUGGLE);
        assertTrue(podcast.media.isPlaying());
        assertTrue(podcast.mWifiLock.isHeld());
        // Previous from index 0 wraps to index 2 (Title 103), and next from 2 wraps back to 0.
        send(PodcastServiceNew.ACTION_PREV);
        assertEquals(2, AppData.playListIndex);
        assertEquals("Title 103", text(AppData.bigPlayerContent));
        send(PodcastServiceNew.ACTION_NEXT);
        assertEquals(0, AppData.playListIndex);
        // A finished track advances the index to 1 and playback continues.
        shadowOf(podcast.media).invokeCompletionListener();
        AppHost.waitForNetwork();
        assertEquals(1, AppData.playListIndex);
        assertTrue(podcast.media.isPlaying());
        // Kill resets the total to "0.00" and the index to 0, stops the service and releases the
        // wifi lock.
        send(PodcastServiceNew.ACTION_KILL);
        assertEquals("0.00", text(AppData.ToatalCounting));
        assertEquals(0, AppData.playListIndex);
        assertTrue(shadowOf(podcast).isStoppedBySelf());
        assertFalse(podcast.mWifiLock.isHeld());
    }

    @Test
    public void nextAfterEntriesLeftThePlaylistStartsItAgain() {
        play(2);
        // Deleting 101 leaves two entries while the index is still 2; next from there runs past
        // the end, so the playlist restarts at 0, which now holds Title 102.
        new DBSongHandler(AppHost.app(), "androidsqlite.db", null, 1).DeleteData("101");
        send(PodcastServiceNew.ACTION_NEXT);
        assertEquals(0, AppData.playListIndex);
        assertEquals("Title 102", text(AppData.bigPlayerContent));
        assertTrue(podcast.media.isPlaying());
    }

    @Test
    public void theNotificationsButtonsReachTheServiceThroughTheReceiver() {
        play(0);
        NotificationManager manager = (NotificationManager) AppHost.app().getSystemService(Context.NOTIFICATION_SERVICE);
        View view = shadowOf(manager).getNotification(1).contentView.apply(AppHost.app(), new FrameLayout(AppHost.app()));
        int[] buttons = {R.id.notificationBttnPlayContainer, R.id.notificationBttnNext, R.id.notificationBttnPrev,
                R.id.notificationBttnCross};
        String[] actions = {PodcastServiceNew.ACTION_TOUGGLE, PodcastServiceNew.ACTION_NEXT, PodcastServiceNew.ACTION_PREV,
                PodcastServiceNew.ACTION_KILL};
        for (int i = 0; i < buttons.length; i++) {
            // Clearing before each click makes the started service the one from this button, whose
            // action must match the same position in actions.
            shadowOf(AppHost.app()).clearStartedServices();
            view.findViewById(buttons[i]).performClick();
            AppHost.waitForNetwork();
            assertEquals(actions[i], shadowOf(AppHost.app()).getNextStartedService().getAction());
        }
    }

    @Test
    public void theSpeedSwitchWhilePlayingKeepsThePosition() {
        play(0);
        // Progress 50 of 100 on a 60 s entry is 30 000 ms, the position the 2x switch is expected
        // to resume from.
        AppData.bigSeek.setProgress(50);
        send(PodcastServiceNew.ACTION_PLAY_2x_PLAYING);
        assertEquals(30000, podcast.media.getCurrentPosition());
        assertTrue(podcast.media.isPlaying());
    }

    @Test
    public void focusLossPausesWithoutGivingFocusBackAndGainResumes() {
        play(0);
        int[] losses = {AudioManager.AUDIOFOCUS_LOSS, AudioManager.AUDIOFOCUS_LOSS_TRANSIENT,
                AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK};
        // Each kind of focus loss pauses without abandoning focus, so a later gain can resume;
        // only the user's toggle abandons it, leaving the service as the last abandoned listener.
        for (int loss : losses) {
            podcast.onAudioFocusChange(loss);
            assertFalse(podcast.media.isPlaying());
            assertNull(audio().getLastAbandonedAudioFocusListener());
            podcast.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
            assertTrue(podcast.media.isPlaying());
        }
        send(PodcastServiceNew.ACTION_TOUGGLE);
        assertSame(podcast, audio().getLastAbandonedAudioFocusListener());
    }

    @Test
    public void errorsWithTheseCodesAreLeftUnhandled() {
        // The service is made with new and never created, and each call passes a null player; only
        // the last pair of codes is expected to be reported as handled.
        PodcastServiceNew service = new PodcastServiceNew();
        assertFalse(service.onError(null, 1, 0));
        assertFalse(service.onError(null, 100, 0));
        assertFalse(service.onError(null, 0, -110));
        assertTrue(service.onError(null, 2, -1004));
    }
}
