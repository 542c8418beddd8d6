/*
 * Runs the catalog providers under Robolectric against a test server and the app's article
 * database. Each test either stores articles or leaves the store empty, starts an asynchronous
 * retrieval, waits for the network and then checks the catalog. The tests cover a catalog built
 * from stored articles, the server's catalog taken when the store is empty, a server that cannot
 * be reached, and PlayerProvider's own catalog.
 */
package com.cysanor.model;

import android.media.MediaMetadata;

import com.sk.app.ServerTest;
import com.sk.app.activity.MainActivity;
import com.sk.app.dbhelper.DBManager;
import com.sk.app.service.PlayerProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import apphost.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MusicProviderTest extends ServerTest {

    /**
     * Holds the success value that the last retrieval callback reported; retrieve resets it to
     * false first, so no earlier result carries over.
     */
    private final boolean[] ready = new boolean[1];

    private MusicProvider retrieve() {
        // The static MainActivity.dbManager is set here because these tests create no activity.
        MainActivity.dbManager = DBManager.getInstance(AppHost.app());
        MusicProvider provider = new MusicProvider();
        ready[0] = false;
        provider.retrieveMediaAsync(AppHost.app(), success -> ready[0] = success);
        // Waits for the network work started above, so the caller's assertions see the finished
        // retrieval.
        AppHost.waitForNetwork();
        return provider;
    }

    private static List<String> titles(Iterable<MediaMetadata> tracks) {
        List<String> titles = new ArrayList<>();
        for (MediaMetadata track : tracks) {
            titles.add(track.getString(MediaMetadata.METADATA_KEY_TITLE));
        }
        return titles;
    }

    private static MediaMetadata withGenre(MediaMetadata track, String genre) {
        return new MediaMetadata.Builder(track).putString(MediaMetadata.METADATA_KEY_GENRE, genre).build();
    }

    @Test
    public void theStoredArticlesMakeTheCatalogByCategoryName() {
        storeArticlesOf("0");
        MusicProvider provider = retrieve();
        assertTrue(ready[0]);
        assertTrue(titles(provider.getMusicsByGenre("Sports")).contains("Chess prodigy draws with world champion"));
        // One stored article is expected under both Sports and Off beat.
        assertTrue(titles(provider.getMusicsByGenre("Off beat")).contains("Chess prodigy draws with world champion"));
        assertEquals(6, titles(provider.getMusicsByGenre("Business")).size());
        // The search is expected to ignore case, since the query ROBOT must find a title written
        // Robot.
        assertTrue(titles(provider.searchMusic("ROBOT")).contains("Robot helps farmers sort grain"));
        assertEquals(2, titles(provider.searchMusic("entertainment")).size());

        // A track's id is the decimal string of the hashCode of its audio URL on the test server;
        // here that is the server URL followed by /audio/117.mp3.
        String id = String.valueOf((server.url() + "/audio/117.mp3").hashCode());
        MediaMetadata track = provider.getMusic(id);
        assertEquals("Box office: thriller tops the weekend", track.getString(MediaMetadata.METADATA_KEY_TITLE));
        // MediaMetadata durations are in milliseconds, so 88000 is 88 seconds.
        assertEquals(88000, track.getLong(MediaMetadata.METADATA_KEY_DURATION));
        // updateMusic is expected to move the track between genres as well as replace its
        // metadata: afterwards it is found under Science and no longer under Entertainment.
        provider.updateMusic(id, withGenre(track, "Science"));
        assertTrue(titles(provider.getMusicsByGenre("Science")).contains("Box office: thriller tops the weekend"));
        assertFalse(titles(provider.getMusicsByGenre("Entertainment")).contains("Box office: thriller tops the weekend"));
        provider.setFavorite(id, true);
        assertTrue(provider.isFavorite(id));
    }

    @Test
    public void anEmptyStoreTakesTheServersCatalog() {
        MusicProvider provider = retrieve();
        assertTrue(ready[0]);
        // the first page of the catalog; a list of categories counts under its first known one
        assertEquals(10, provider.mMusicListById.size());
        assertTrue(titles(provider.getMusicsByGenre("Business")).contains("Startup raises funds for rural clinics"));
    }

    @Test
    public void theServerDownLeavesAnEmptyStoreNotReadyButTheStoredArticlesStillMakeTheCatalog() {
        // CATALOG_URL is a static setting; this points it at a local port where the connection is
        // expected to fail.
        MusicProvider.CATALOG_URL = "http://127.0.0.1:1/catalog";
        MusicProvider provider = retrieve();
        // With no stored articles and no server, the retrieval leaves the provider uninitialized.
        assertFalse(provider.isInitialized());
        storeArticlesOf("0");
        // A second retrieval on the same provider succeeds from the stored articles alone, while
        // the server still cannot be reached.
        provider.retrieveMediaAsync(AppHost.app(), success -> ready[0] = success);
        AppHost.waitForNetwork();
        assertTrue(ready[0]);
        assertTrue(titles(provider.getMusicsByGenre("Sports")).contains("Chess prodigy draws with world champion"));
    }

    @Test
    public void thePlayerProviderMakesItsCatalogOfTheStoredArticles() {
        storeArticlesOf("0");
        MainActivity.dbManager = DBManager.getInstance(AppHost.app());
        PlayerProvider provider = new PlayerProvider();
        provider.retrieveMediaAsync(success -> ready[0] = success);
        AppHost.waitForNetwork();
        assertTrue(ready[0]);
        // mMusicListById is read statically from PlayerProvider, and 24 entries are expected from
        // the stored articles.
        assertEquals(24, PlayerProvider.mMusicListById.size());
        assertTrue(titles(provider.getMusicsByGenre("India")).contains("Trade fair draws global buyers"));
    }
}
