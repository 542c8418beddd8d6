/*
 * Builds and serves an in-memory media catalog from the articles stored in the local database.
 * retrieveMedia, called directly or in the background by retrieveMediaAsync, turns each Article
 * into a MediaMetadata keyed by a hash of its audio url; buildListsByGenre then groups those
 * entries by category name. Genre listing and search return empty results until the state reaches
 * INITIALIZED. The id map is a static field that every constructor reassigns, so all instances and
 * outside readers share the map of the most recently built instance. Favorites are a separate
 * concurrent set of ids, independent of the catalog state.
 */
package com.sk.app.service;

import android.media.MediaMetadata;
import android.os.AsyncTask;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.Log;

import com.cysanor.CategoryEnums;
import com.cysanor.model.MutableMediaMetadata;
import com.cysanor.utils.LogHelper;
import com.sk.app.activity.MainActivity;
import com.sk.app.model.Article;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public class PlayerProvider {

    public static final String CUSTOM_METADATA_TRACK_SOURCE = "__SOURCE__";

    private static final String JSON_MUSIC = "music";
    private static final String JSON_ARTIST = "artist";
    private static final String JSON_TITLE = "title";
    private static final String JSON_ALBUM = "album";
    private static final String JSON_GENRE = "genre";
    private static final String JSON_SOURCE = "source";
    private static final String JSON_IMAGE = "image";
    private static final String JSON_TRACK_NUMBER = "trackNumber";
    private static final String JSON_TOTAL_TRACK_COUNT = "totalTrackCount";
    private static final String JSON_DURATION = "duration";

    public static String CATALOG_URL = "http://admin.newsapp.example/admin/api/articlelist.php?start=0&categoryId=0";

    /**
     * Each of these keys except the comment key is also one that Article's JSON constructor reads.
     */
    private static final String SK_ARTICLE_ID = "articleId";
    private static final String SK_ARTICLE_NAME = "articleName";
    private static final String SK_ARTICLE_DESCRIPTION = "articleDescription";
    private static final String SK_ARTICLE_SOURCENAME = "articleSourcename";
    private static final String SK_ARTICLE_URL = "articleUrl";
    private static final String SK_ARTICLE_URL2X = "articleurl_2x";
    private static final String SK_ARTICLE_AUDIOSIZE = "articleAudiosize";
    private static final String SK_ARTICLE_AUDIOSIZE2X = "articleAudiosize_2x";
    private static final String SK_ARTICLE_IMAGE = "articleAudioimage";
    private static final String SK_ARTICLE_IMAGESIZE = "articleImagesize";
    private static final String SK_ARTICLE_DURATION = "articleDuration";
    private static final String SK_ARTICLE_LINK = "articleLink";
    private static final String SK_ARTICLE_COMMENT = "articleComment";
    private static final String SK_ARTICLE_PUBLISHEDTIME = "articlePublish_time";
    private static final String SK_ARTICLE_UPLOADEDTIME = "articleUploaded_time";
    private static final String SK_ARTICLE_CATEGORY = "articleCategory";

    /**
     * Load lifecycle: NON_INITIALIZED until a load starts, INITIALIZING while it runs, INITIALIZED
     * once it finishes. A failed load falls back to NON_INITIALIZED so it can be retried.
     */
    enum State {
        NON_INITIALIZED, INITIALIZING, INITIALIZED
    }

    /**
     * Maps media id to track. It is public and static, so it is shared across instances and
     * replaced with an empty map whenever a new PlayerProvider is constructed.
     */
    public static ConcurrentMap<String, MutableMediaMetadata> mMusicListById = null;
    /**
     * Maps category name to tracks. buildListsByGenre replaces the whole map at once rather than
     * editing it in place.
     */
    private ConcurrentMap<String, List<MediaMetadata>> mMusicListByGenre;
    private final Set<String> mFavoriteTracks;

    /**
     * Volatile so that state written by the background load is visible to threads calling
     * isInitialized.
     */
    private volatile State mCurrentState = State.NON_INITIALIZED;

    public interface Callback {
        void onMusicCatalogReady(boolean success);
    }

    public PlayerProvider() {
        mMusicListByGenre = new ConcurrentHashMap<>();
        mMusicListById = new ConcurrentHashMap<>();
        mFavoriteTracks = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());
    }

    /**
     * Get an iterator over the list of genres
     *
     * @return genres - a Iterable over the genres available in DB
     */
    public Iterable<String> getGenres() {
        if (!isInitialized()) {
            return Collections.emptyList();
        }
        return mMusicListByGenre.keySet();
    }

    /**
     * Get music tracks of the given genre
     *
     * @param genre Genre
     * @return tracks - a Iterable over the track matches the genre
     */
    public Iterable<MediaMetadata> getMusicsByGenre(String genre) {
        if (!isInitialized() || !mMusicListByGenre.containsKey(genre)) {
            return Collections.emptyList();
        }
        return mMusicListByGenre.get(genre);
    }

    /**
     * Search word from entire track list
     *
     * @param query Text of word users typed
     * @return tracks - a Iterable over the track matches the word
     */

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public Iterable<MediaMetadata> searchMusic(String query) {
        if (!isInitialized()) {
            return Collections.emptyList();
        }
        ArrayList<MediaMetadata> result = new ArrayList<>();
        // Matching is a case-insensitive substring test on the title, falling back to the genre
        // only when the title misses, so each track is added at most once. For example, "rain"
        // matches a title such as "Heavy Rain Today".
        query = query.toLowerCase();
        for (MutableMediaMetadata track : mMusicListById.values()) {
            String trackTitleLower = track.metadata.getString(
                    MediaMetadata.METADATA_KEY_TITLE).toLowerCase();
            if (trackTitleLower.contains(query)) {
                result.add(track.metadata);
            } else {
                String genreLower = track.metadata.getString(
                        MediaMetadata.METADATA_KEY_GENRE).toLowerCase();
                if (genreLower.contains(query)) {
                    result.add(track.metadata);
                }
            }
        }
        return result;
    }

    public MediaMetadata getMusic(String musicId) {
        // Unlike the listing methods, this skips the initialized check and returns null for an
        // unknown id.
        return mMusicListById.containsKey(musicId) ? mMusicListById.get(musicId).metadata : null;
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public synchronized void updateMusic(String musicId, MediaMetadata metadata) {
        MutableMediaMetadata track = mMusicListById.get(musicId);
        if (track == null) {
            return;
        }

        String oldGenre = track.metadata.getString(MediaMetadata.METADATA_KEY_GENRE);
        String newGenre = metadata.getString(MediaMetadata.METADATA_KEY_GENRE);

        track.metadata = metadata;

        // if genre has changed, we need to rebuild the list by genre
        if (!oldGenre.equals(newGenre)) {
            buildListsByGenre();
        }
    }

    /**
     * Favorites are kept by id only and are never checked against the catalog.
     */
    public void setFavorite(String musicId, boolean favorite) {
        if (favorite) {
            mFavoriteTracks.add(musicId);
        } else {
            mFavoriteTracks.remove(musicId);
        }
    }

    public boolean isFavorite(String musicId) {
        return mFavoriteTracks.contains(musicId);
    }

    public boolean isInitialized() {
        return mCurrentState == State.INITIALIZED;
    }

    /**
     * Get the list of music tracks from the local database and caches the track information
     * for future reference, keying tracks by musicId and grouping by genre.
     */
    public void retrieveMediaAsync(final Callback callback) {
        Log.d(this.getClass().toString(), "retrieveMediaAsync called");
        // This path calls back synchronously on the caller's thread. The other path reports later
        // from onPostExecute, on the main thread.
        if (mCurrentState == State.INITIALIZED) {
            // Already initialized, so call back immediately.
            callback.onMusicCatalogReady(true);
            return;
        }
        // The load runs off the main thread, and the state it leaves behind decides the success
        // flag passed to the callback.
        new AsyncTask<Void, Void, State>() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            protected State doInBackground(Void... params) {
                retrieveMedia();
                return mCurrentState;
            }

            @Override
            protected void onPostExecute(State current) {
                if (callback != null) {
                    callback.onMusicCatalogReady(current == State.INITIALIZED);
                }
            }
        }.execute();
    }

    /**
     * Rebuilds the whole grouping in a new map and swaps it in at the end, so readers see either
     * the old grouping or the complete new one. A genre containing commas is the raw list of
     * category codes: each code is mapped through getCategory and the track is added to each
     * resulting list, so "5,7" puts it under both the India and the Business category names. A
     * genre without commas is already a mapped name and is used as is. Empty names are skipped.
     */
    private synchronized void buildListsByGenre() {
        ConcurrentMap<String, List<MediaMetadata>> newMusicListByGenre = new ConcurrentHashMap<>();

        String[] splitArray = null;

        for (MutableMediaMetadata m : mMusicListById.values()) {
            String g = m.metadata.getString(MediaMetadata.METADATA_KEY_GENRE);
            if (g.contains(",")) {
                // if more than one category present
                splitArray = g.split(",");
                Log.e("SplitArray", "" + splitArray[0]);
                for (String a : splitArray) {

                    String category = getCategory(a);
                    if (category != null && !category.equals("")) {
                        List<MediaMetadata> list = newMusicListByGenre.get(category);
                        if (list == null) {
                            list = new ArrayList<>();
                            newMusicListByGenre.put(category, list);
                        }
                        list.add(m.metadata);
                    }
                }
            } else {
                if (g != null && !g.equals("")) {
                    List<MediaMetadata> list = newMusicListByGenre.get(g);
                    if (list == null) {
                        list = new ArrayList<>();
                        newMusicListByGenre.put(g, list);
                    }
                    list.add(m.metadata);
                }
            }
        }
        mMusicListByGenre = newMusicListByGenre;
    }

    /**
     * Maps a category code to its CategoryEnums name. Any code outside these cases returns the
     * empty string, which both callers treat as having no category.
     */
    private String getCategory(String a) {
        String category = "";
        switch (a) {
            case "0":
                category = CategoryEnums.Category.All.getCategory();
                break;
            case "5":
                category = CategoryEnums.Category.India.getCategory();
                break;
            case "6":
                category = CategoryEnums.Category.World.getCategory();
                break;
            case "7":
                category = CategoryEnums.Category.Business.getCategory();
                break;
            case "8":
                category = CategoryEnums.Category.Entertaiment.getCategory();
                break;
            case "9":
                category = CategoryEnums.Category.Sports.getCategory();
                break;
            case "10":
                category = CategoryEnums.Category.Science.getCategory();
                break;
            case "11":
                category = CategoryEnums.Category.Offbeat.getCategory();
                break;
        }
        return category;
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public synchronized void retrieveMedia() {
        try {
            // Only a NON_INITIALIZED provider loads. Because the method is synchronized, a second
            // concurrent call waits for the first and then does nothing.
            if (mCurrentState == State.NON_INITIALIZED) {
                mCurrentState = State.INITIALIZING;

                ArrayList<Article> articleArrayList = MainActivity.dbManager.getArticles();

                // A null or empty article list still ends in INITIALIZED, leaving the catalog
                // empty.
                if (articleArrayList != null && articleArrayList.size() > 0) {
                    for (Article a : articleArrayList) {
                        // Adding the music to the in-memory index
                        MediaMetadata item = buidlFromLocalDb(a);
                        String musicId = item.getString(MediaMetadata.METADATA_KEY_MEDIA_ID);
                        // An entry with a media id already in the map overwrites the earlier one,
                        // so articles sharing an audio url appear once, the later one winning.
                        mMusicListById.put(musicId, new MutableMediaMetadata(musicId, item));
                    }
                    buildListsByGenre();
                }
                mCurrentState = State.INITIALIZED;
            }
        } catch (Exception e) {
            // Any exception ends here, such as a non-numeric duration part in buidlFromLocalDb.
            // Entries already put into the id map stay there while the finally block resets the
            // state.
            LogHelper.e(this.getClass().toString(), e, "Could not retrieve music list");
        } finally {
            if (mCurrentState != State.INITIALIZED) {
                // Something bad happened, so we reset state to NON_INITIALIZED to allow
                // retries
                mCurrentState = State.NON_INITIALIZED;
            }
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public MediaMetadata buidlFromLocalDb(Article j) {

        long duration = 0;
        String title = j.getName();
        String album = j.getSourceName();
        String genre = j.getCategory();
        String source = j.getUrl();
        String iconUrl = j.getAudioImage();
        String trackDuration = j.getDuration();

        long[] splitTime = new long[2];

        // Duration text "m:s" becomes milliseconds: "3:25" gives 3*60*1000 + 25*1000 = 205000.
        // Text without a colon leaves both parts 0, so the duration is 0.
        if (trackDuration.contains(":")) {
            String[] time = trackDuration.split(":");
            splitTime[0] = Long.parseLong(time[0]);
            splitTime[1] = Long.parseLong(time[1]);
        }
        duration += splitTime[0] * 60 * 1000; //minutestoMillSec
        duration += splitTime[1] * 1000;
        // generate a hash code of the media source as a unique ID
        String id = String.valueOf(source.hashCode());

        MediaMetadata.Builder builder = new MediaMetadata.Builder()
                .putString(MediaMetadata.METADATA_KEY_MEDIA_ID, id)
                .putString(CUSTOM_METADATA_TRACK_SOURCE, source)
                .putString(MediaMetadata.METADATA_KEY_ARTIST, album)
                .putString(MediaMetadata.METADATA_KEY_GENRE, genre.contains(",") ? genre : getCategory(genre))
                .putString(MediaMetadata.METADATA_KEY_ALBUM_ART_URI, iconUrl)
                .putString(MediaMetadata.METADATA_KEY_TITLE, title)
                .putLong(MediaMetadata.METADATA_KEY_DURATION, duration);

        return builder.build();
    }
}
