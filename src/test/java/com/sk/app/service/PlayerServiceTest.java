/*
 * Drives PlayerService through the main screen and its notification against the test server.
 * Articles are stored, then added to the playlist by clicking each feed row's add control.
 * Playback is checked through the data source recorded by the shadow MediaPlayer. The cases cover
 * play and pause, notification buttons passed back to the service, wrap-around, 2x urls, removal
 * of finished articles, local copies, download queueing and folder clearing, and teardown. The
 * player and server objects come from the base class, and playlist state is also read from
 * Constants.playerList and DBManager.
 */
package com.sk.app.service;

import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sk.app.R;
import com.sk.app.ServerTest;
import com.sk.app.activity.MainActivity;
import com.sk.app.constants.Constants;
import com.sk.app.dbhelper.DBManager;
import com.sk.app.utils.AppUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

import apphost.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlayerServiceTest extends ServerTest {

    /**
     * Set by playlistOf; the tests that read views of the main screen call playlistOf first.
     */
    private MainActivity main;

    /**
     * Opens the main screen and adds the feed's first count articles to the playlist.
     */
    private void playlistOf(int count) {
        storeArticlesOf("0");
        main = openMainScreen();
        ListView feed = (ListView) main.findViewById(R.id.listView_news);
        for (int i = 0; i < count; i++) {
            // Builds a fresh row view for each index and clicks its add control, so the first
            // count feed rows join the playlist in feed order.
            feed.getAdapter().getView(i, null, feed).findViewById(R.id.ll_added_remove).performClick();
        }
    }

    private DataSource playing() {
        // Tests compare the source the shadow recorded for the current player, because the shadow
        // plays no real audio.
        MediaPlayer mediaPlayer = player.getmMediaPlayer();
        return shadowOf(mediaPlayer).getDataSource();
    }

    private DataSource source(String path) {
        // A path starting with "/audio" gets the server's url in front; any other path, such as an
        // absolute file path, is used as given.
        return DataSource.toDataSource(AppHost.app(), Uri.parse(path.startsWith("/audio") ? server.url() + path : path));
    }

    private View notificationView() {
        NotificationManager manager = (NotificationManager) AppHost.app().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getNotification(PlayerService.NOTIFICATION_ID);
        // Inflates the expanded layout so its buttons can be found and clicked as a user would.
        return notification.bigContentView.apply(AppHost.app(), new FrameLayout(AppHost.app()));
    }

    /**
     * Taps a notification button and hands the service the intent that reaches it.
     */
    private void tapNotification(int id) {
        // Clearing recorded starts makes the next started service the one from this tap; the
        // shadow only records the start, so the intent is passed to onStartCommand by hand.
        shadowOf(AppHost.app()).clearStartedServices();
        notificationView().findViewById(id).performClick();
        Intent intent = shadowOf(AppHost.app()).getNextStartedService();
        player.onStartCommand(intent, 0, 1);
        AppHost.waitForNetwork();
    }

    private static int requestCount() {
        // Counts the requests enqueued with DownloadManager so far.
        return shadowOf((DownloadManager) AppHost.app().getSystemService(Context.DOWNLOAD_SERVICE)).getRequestCount();
    }

    @Test
    public void thePlayerPlaysThePlaylistWithItsNotificationAndQueuesTheNextDownloads() {
        playlistOf(4);
        main.findViewById(R.id.iv_play_pause).performClick();
        AppHost.waitForNetwork();
        assertTrue(player.getmMediaPlayer().isPlaying());
        assertEquals(source("/audio/101.mp3"), playing());
        assertEquals("Markets close higher as tech shares rally",
                ((TextView) notificationView().findViewById(R.id.tv_article_name)).getText().toString());
        assertEquals("Markets close higher as tech shares rally",
                ((TextView) main.findViewById(R.id.tv_player_title)).getText().toString());
        ListView playlist = (ListView) main.findViewById(R.id.lv_drag_sort);
        ImageView image = (ImageView) playlist.getAdapter().getView(0, null, playlist).findViewById(R.id.iv_audio_image);
        assertEquals(R.drawable.speaker3, shadowOf(image.getDrawable()).getCreatedFromResId());
        // Playing the first of four articles queues the other three (102, 103 and 104) into the
        // NewsApp folder on external storage.
        assertEquals(3, requestCount());
        DownloadManager downloads = (DownloadManager) AppHost.app().getSystemService(Context.DOWNLOAD_SERVICE);
        StringBuilder destinations = new StringBuilder();
        for (int i = 0; i < 3; i++) {
            destinations.append(shadowOf(shadowOf(downloads).getRequest(i)).getDestination().getPath()).append(' ');
        }
        File folder = new File(Environment.getExternalStorageDirectory(), "NewsApp");
        assertEquals(folder + "/102.mp3 " + folder + "/103.mp3 " + folder + "/104.mp3 ", destinations.toString());

        main.findViewById(R.id.iv_play_pause).performClick();
        assertFalse(player.getmMediaPlayer().isPlaying());
        main.findViewById(R.id.iv_play_pause).performClick();
        assertTrue(player.getmMediaPlayer().isPlaying());

        tapNotification(R.id.ll_forward);
        assertEquals(source("/audio/102.mp3"), playing());
        tapNotification(R.id.ll_backward);
        assertEquals(source("/audio/101.mp3"), playing());
        tapNotification(R.id.ll_play_pause);
        assertEquals(1, player.getPlayerState());
        notificationView().findViewById(R.id.noti_ll).performClick();
        // Tapping the body of the notification is expected to start MainActivity.
        assertEquals(MainActivity.class.getName(), shadowOf(AppHost.app()).getNextStartedActivity().getComponent().getClassName());
        tapNotification(R.id.ll_close);
        assertEquals(0, player.getPlayerState());
    }

    @Test
    public void nextAndPreviousWrapAroundAndThe2xControlPlaysThe2xUrlWhereThereIsOne() throws Exception {
        // Adds article 302 as a copy of the third article with its own url and an empty 2x url;
        // the assertions show a playlist of 101, 102 and 302, so previous from 101 wraps to 302
        // and next from 302 wraps back to 101.
        server.addArticle(new JSONObject(server.articles().get(2).toString()).put("articleId", "302")
                .put("articleUrl", "/audio/302.mp3").put("articleurl_2x", "")
                .put("articlePublish_time", "2026-12-17 16:00:00"));
        playlistOf(3);
        main.findViewById(R.id.iv_play_pause).performClick();
        assertEquals(source("/audio/101.mp3"), playing());
        player.previousArticle();
        assertEquals(source("/audio/302.mp3"), playing());
        player.nextArticle();
        assertEquals(source("/audio/101.mp3"), playing());

        View speed = main.findViewById(R.id.tv_speed);
        // Selecting 2x restarts the current article from its 2x url; 302 has an empty 2x url, so
        // its normal url plays.
        speed.performClick();
        assertTrue(speed.isSelected());
        assertEquals(source("/audio/101_2x.mp3"), playing());
        player.nextArticle();
        assertEquals(source("/audio/102_2x.mp3"), playing());
        player.nextArticle();
        assertEquals(source("/audio/302.mp3"), playing());
        speed.performClick();
        assertFalse(speed.isSelected());
        // With 2x off again, previous from 302 plays the normal url of 102.
        player.previousArticle();
        assertEquals(source("/audio/102.mp3"), playing());
    }

    @Test
    public void aFinishedArticleLeavesThePlaylistAndTheNextOnePlaysWrappingAtTheEnd() {
        playlistOf(3);
        // Selects index 1 (102); when it finishes it leaves the playlist, leaving two entries, and
        // 103, now at that index, plays.
        player.setSelectedArticle(1, PlayerService.NOTIFICATION_ID);
        AppHost.waitForNetwork();
        shadowOf(player.getmMediaPlayer()).invokeCompletionListener();
        AppHost.waitForNetwork();
        assertEquals(2, Constants.playerList.size());
        assertEquals(source("/audio/103.mp3"), playing());
        assertEquals(2, DBManager.getInstance(AppHost.app()).getPlaylistArticles().size());
        assertEquals("2", ((TextView) main.findViewById(R.id.tv_playlist_count)).getText().toString());

        // 103 is now last, so its completion wraps to 101; when 101, the only entry left,
        // finishes, the list is empty, DBManager returns null rather than an empty list, and the
        // player stops.
        shadowOf(player.getmMediaPlayer()).invokeCompletionListener();
        AppHost.waitForNetwork();
        assertEquals(source("/audio/101.mp3"), playing());
        shadowOf(player.getmMediaPlayer()).invokeCompletionListener();
        AppHost.waitForNetwork();
        assertEquals(0, Constants.playerList.size());
        assertNull(DBManager.getInstance(AppHost.app()).getPlaylistArticles());
        assertFalse(player.getmMediaPlayer().isPlaying());
        assertEquals(0, player.getPlayerState());
        // the panel is idle: play button, no title, count 0; a newly added article plays
        assertEquals(View.GONE, main.findViewById(R.id.pb_loader).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.iv_play_pause).getVisibility());
        assertEquals("", ((TextView) main.findViewById(R.id.tv_player_title)).getText().toString());
        assertEquals("0", ((TextView) main.findViewById(R.id.tv_playlist_count)).getText().toString());
        ListView feed = (ListView) main.findViewById(R.id.listView_news);
        // Feed row 3 holds 104, which is not yet in the playlist; adding it and pressing play
        // starts it at once.
        feed.getAdapter().getView(3, null, feed).findViewById(R.id.ll_added_remove).performClick();
        main.findViewById(R.id.iv_play_pause).performClick();
        assertEquals(source("/audio/104.mp3"), playing());
        assertEquals(2, player.getPlayerState());
    }

    @Test
    public void aDownloadedCopyIsPlayedInsteadOfTheUrl() throws Exception {
        playlistOf(3);
        File copy = new File(Environment.getExternalStorageDirectory(), "NewsApp/102.mp3");
        copy.getParentFile().mkdirs();
        // An empty file named after the article is enough to count as a downloaded copy.
        copy.createNewFile();
        player.setSelectedArticle(1, PlayerService.NOTIFICATION_ID);
        assertEquals(source(copy.getAbsolutePath()), playing());
        // three articles: none follows the first by three, so nothing is queued
        assertEquals(0, requestCount());
    }

    @Test
    public void aFolderOf150MegabytesOrMoreIsClearedAndTheDownloadsGoOn() throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory(), "NewsApp");
        folder.mkdirs();
        try (RandomAccessFile big = new RandomAccessFile(new File(folder, "big.mp3"), "rw")) {
            // Sets the file's length to 150 MiB without writing any content, which is enough to
            // reach the size threshold.
            big.setLength(150L * 1024 * 1024);
        }
        storeArticlesOf("0");
        AppUtils.downloadAudioList(AppHost.app(), DBManager.getInstance(AppHost.app()).getArticles());
        assertFalse(new File(folder, "big.mp3").exists());
        // the first article found the folder full; the other 23 are queued
        assertEquals(23, requestCount());
    }

    @Test
    public void anArticleUrlWithoutAnExtensionPlays() throws Exception {
        // Adds article 303 with an audio url that has no file extension; the assertions show it is
        // the first feed row, so a playlist of one holds only 303.
        server.addArticle(new JSONObject(server.articles().get(0).toString()).put("articleId", "303")
                .put("articleUrl", "/audio/303").put("articlePublish_time", "2026-12-17 21:00:00"));
        playlistOf(1);
        main.findViewById(R.id.iv_play_pause).performClick();
        AppHost.waitForNetwork();
        assertEquals(source("/audio/303"), playing());
        assertTrue(player.getmMediaPlayer().isPlaying());
    }

    @Test
    public void aFinishedArticleWhoseNextCannotPlayLeavesThePanelIdle() {
        playlistOf(2);
        player.setSelectedArticle(0, PlayerService.NOTIFICATION_ID);
        AppHost.waitForNetwork();
        // Preparing 102 now throws, so when 101 finishes the next article cannot play; the panel
        // must show the play button rather than the loader.
        ShadowMediaPlayer.addException(source("/audio/102.mp3"), new IOException("unreachable"));
        shadowOf(player.getmMediaPlayer()).invokeCompletionListener();
        AppHost.waitForNetwork();
        assertEquals(0, player.getPlayerState());
        assertEquals(View.GONE, main.findViewById(R.id.pb_loader).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.iv_play_pause).getVisibility());
    }

    @Test
    public void theLastClientLeavingEndsTheServiceWhoseEndLeavesTheAppRunning() {
        // Unbinding the last client makes the service stop itself; onDestroy is then called by
        // hand and must release the media player into its END state.
        player.onUnbind(new Intent(AppHost.app(), PlayerService.class));
        assertTrue(shadowOf(player).isStoppedBySelf());
        player.onDestroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player.getmMediaPlayer()).getState());
    }
}
