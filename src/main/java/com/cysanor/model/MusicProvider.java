/*
 * Loads news audio articles into an in-memory catalog of MediaMetadata and serves lookups by id,
 * by genre and by text search. retrieveMedia, run directly or through retrieveMediaAsync on a
 * background task, fetches the remote JSON array and reads stored articles, preferring the stored
 * ones. It converts each article into metadata keyed by a hash of its URL, then buildListsByGenre
 * groups the tracks under category labels. getGenres, getMusicsByGenre and searchMusic return
 * empty results until the state reaches INITIALIZED. The id map is a static field shared by every
 * instance and replaced by each constructor, while the genre map and favorites belong to each
 * instance.
 */
package com.cysanor.model;

import android.content.Context;
import android.media.MediaMetadata;
import android.os.AsyncTask;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.Log;

import com.cysanor.CategoryEnums;
import com.cysanor.utils.LogHelper;
import com.sk.app.activity.MainActivity;
import com.sk.app.model.Article;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Simple data provider for news audio tracks, loaded from the local database or,
 * if that is empty, from the remote catalog.
 */
public class MusicProvider {

    private static final String TAG = LogHelper.makeLogTag(MusicProvider.class);

    /**
     * Metadata key under which every track built here stores its article URL.
     */
    public static final String CUSTOM_METADATA_TRACK_SOURCE = "__SOURCE__";
    /**
     * Static map from media id to mutable track metadata; each constructor replaces it with a new
     * empty map, so all instances read the map of the most recently constructed one.
     */
    public static ConcurrentMap<String, MutableMediaMetadata> mMusicListById = null;
    /**
     * Remote endpoint read by retrieveMedia; its response is parsed as a JSON array of article
     * objects.
     */
    public static String CATALOG_URL = "http://catalog.example/admin/api/articlelist.php?start=0&categoryId=0";

    /**
     * Genre label to tracks, replaced as a whole by buildListsByGenre; a track with several
     * categories appears in several lists.
     */
    private ConcurrentMap<String, List<MediaMetadata>> mMusicListByGenre;
    /**
     * Ids marked as favorite, kept only in memory in a concurrent set.
     */
    private final Set<String> mFavoriteTracks;

    private static final String JSON_MUSIC = "music";
    private static final String JSON_TITLE = "title";
    private static final String JSON_ALBUM = "album";
    private static final String JSON_ARTIST = "artist";
    private static final String JSON_GENRE = "genre";
    private static final String JSON_SOURCE = "source";
    private static final String JSON_IMAGE = "image";
    private static final String JSON_TRACK_NUMBER = "trackNumber";
    private static final String JSON_TOTAL_TRACK_COUNT = "totalTrackCount";
    private static final String JSON_DURATION = "duration";

    /**
     * Keys of the article objects in the catalog response; buildFromJSON reads the name, source
     * name, category, URL, audio image and duration keys.
     */
    private static final String SK_ARTICLE_AUDIOSIZE = "articleAudiosize";
    private static final String SK_ARTICLE_AUDIOSIZE2X = "articleAudiosize_2x";
    private static final String SK_ARTICLE_CATEGORY = "articleCategory";
    private static final String SK_ARTICLE_COMMENT = "articleComment";
    private static final String SK_ARTICLE_DESCRIPTION = "articleDescription";
    private static final String SK_ARTICLE_DURATION = "articleDuration";
    private static final String SK_ARTICLE_ID = "articleId";
    private static final String SK_ARTICLE_IMAGE = "articleAudioimage";
    private static final String SK_ARTICLE_IMAGESIZE = "articleImagesize";
    private static final String SK_ARTICLE_LINK = "articleLink";
    private static final String SK_ARTICLE_NAME = "articleName";
    private static final String SK_ARTICLE_PUBLISHEDTIME = "articlePublish_time";
    private static final String SK_ARTICLE_SOURCENAME = "articleSourcename";
    private static final String SK_ARTICLE_UPLOADEDTIME = "articleUploaded_time";
    private static final String SK_ARTICLE_URL = "articleUrl";
    private static final String SK_ARTICLE_URL2X = "articleurl_2x";

    /**
     * Volatile so that reads on other threads see the latest value; moves from NON_INITIALIZED to
     * INITIALIZING, then to INITIALIZED, or back to NON_INITIALIZED when a load ends without data.
     */
    private volatile State mCurrentState = State.NON_INITIALIZED;

    /**
     * Receives true when the catalog is INITIALIZED after a load attempt, false otherwise.
     */
    public interface Callback {
        void onMusicCatalogReady(boolean success);
    }

    enum State {
        NON_INITIALIZED, INITIALIZING, INITIALIZED
    }

    public MusicProvider() {
        mMusicListByGenre = new ConcurrentHashMap<>();
        mMusicListById = new ConcurrentHashMap<>();
        mFavoriteTracks = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());
    }

    /**
     * Get an iterator over the list of genres
     *
     * @return genres
     */
    public Iterable<String> getGenres() {
        if (mCurrentState != State.INITIALIZED) {
            return Collections.emptyList();
        }
        // Returns the key view of the current map rather than a snapshot.
        return mMusicListByGenre.keySet();
    }

    /**
     * Get music tracks of the given genre
     */
    public Iterable<MediaMetadata> getMusicsByGenre(String genre) {
        if (mCurrentState != State.INITIALIZED || !mMusicListByGenre.containsKey(genre)) {
            return Collections.emptyList();
        }
        // Returns the list stored in the map itself, the same instance buildListsByGenre created.
        return mMusicListByGenre.get(genre);
    }

    /**
     * Very basic implementation of a search that filter music tracks with title or genre
     * containing the given query.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public Iterable<MediaMetadata> searchMusic(String titleQuery) {
        if (mCurrentState != State.INITIALIZED) {
            return Collections.emptyList();
        }
        ArrayList<MediaMetadata> result = new ArrayList<>();
        // Matching is case-insensitive because both the query and each field are lower-cased. A
        // track whose title matches is not checked again against its genre, so each track is added
        // at most once; the query "sport" matches a track with genre "Sports".
        titleQuery = titleQuery.toLowerCase();
        for (MutableMediaMetadata track : mMusicListById.values()) {
            if (track.metadata.getString(android.media.MediaMetadata.METADATA_KEY_TITLE).toLowerCase()
                    .contains(titleQuery)) {
                result.add(track.metadata);
            } else if (track.metadata.getString(android.media.MediaMetadata.METADATA_KEY_GENRE).toLowerCase()
                    .contains(titleQuery)) {
                result.add(track.metadata);
            }
        }
        return result;
    }

    public MediaMetadata getMusic(String musicId) {
        // Returns null for an unknown id and does not check the load state.
        return mMusicListById.containsKey(musicId) ? mMusicListById.get(musicId).metadata : null;
    }

    /**
     * Replaces the metadata of a known track and regroups the tracks if its genre changed.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public synchronized void updateMusic(String musicId, MediaMetadata metadata) {
        // Unknown ids are ignored.
        MutableMediaMetadata track = mMusicListById.get(musicId);
        if (track == null) {
            return;
        }

        // The genre lists hold the MediaMetadata objects from their last build, so when the genre
        // is unchanged they keep the previous object for this track.
        String oldGenre = track.metadata.getString(android.media.MediaMetadata.METADATA_KEY_GENRE);
        String newGenre = metadata.getString(android.media.MediaMetadata.METADATA_KEY_GENRE);

        // The MutableMediaMetadata is updated in place, so the id map entry stays the same object.
        track.metadata = metadata;

        // if genre has changed, we need to rebuild the list by genre
        if (!oldGenre.equals(newGenre)) {
            buildListsByGenre();
        }
    }

    /**
     * Adding an id twice or removing an absent id leaves the set unchanged; ids are not checked
     * against the catalog.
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
     * Get the list of music tracks from a server and caches the track information
     * for future reference, keying tracks by musicId and grouping by genre.
     */
    public void retrieveMediaAsync(final Context context, final Callback callback) {
        LogHelper.d(TAG, "retrieveMediaAsync called");
        // When the catalog is already loaded, the callback runs at once on the calling thread.
        if (mCurrentState == State.INITIALIZED) {
            // Nothing to do, execute callback immediately
            callback.onMusicCatalogReady(true);
            return;
        }

        // Asynchronously load the music catalog in a separate thread
        new AsyncTask<Void, Void, State>() {
            @Override
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            protected State doInBackground(Void... params) {
                // retrieveMedia is synchronized, so overlapping loads run one after another, and a
                // later one that finds the state INITIALIZED does nothing.
                retrieveMedia(context);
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
     * Groups every track by genre into a fresh map and assigns it only at the end, so the previous
     * grouping stays in place until this finishes. A genre containing commas is a list of category
     * codes: each code is mapped through getCategory and the track is added under every non-empty
     * label, so "7,9" puts it under Business and Sports. A genre without commas is used as given,
     * and an empty genre is skipped.
     */
    private synchronized void buildListsByGenre() {
        ConcurrentMap<String, List<MediaMetadata>> newMusicListByGenre = new ConcurrentHashMap<>();

        for (MutableMediaMetadata m : mMusicListById.values()) {
            List<MediaMetadata> list = null;
            String value = m.metadata.getString(android.media.MediaMetadata.METADATA_KEY_GENRE);

            if (value.contains(",")) {

                String[] SplitArray = value.split(",");
                Log.e("SplitArray",""+SplitArray[0]);

                for (String s : SplitArray) {
                    // Codes the switch does not handle, including "1", give an empty label and are
                    // skipped.
                    value = getCategory(s);
                    if (value != null && !value.equals("")) {
                        list = newMusicListByGenre.get(value);
                        if (list == null) {
                            list = new ArrayList<>();
                            newMusicListByGenre.put(value, list);
                        }

                        list.add(m.metadata);
                    }
                }
            } else {
                if (value != null && !value.equals("")) {
                    list = newMusicListByGenre.get(value);
                    if (list == null) {
                        list = new ArrayList<>();
                        newMusicListByGenre.put(value, list);
                    }
                    list.add(m.metadata);
                }
            }
        }

        mMusicListByGenre = newMusicListByGenre;
    }

    /**
     * Maps a category code to its label from CategoryEnums. Any other input, including "1" and the
     * empty string, returns an empty string and never null.
     */
    private String getCategory(String category) {

        String value = "";
        switch (category) {
            case "0":
                value = CategoryEnums.Category.All.getCategory();
                break;

            case "7":
                value = CategoryEnums.Category.Business.getCategory();
                break;

            case "8":
                value = CategoryEnums.Category.Entertaiment.getCategory();
                break;

            case "5":
                value = CategoryEnums.Category.India.getCategory();
                break;

            case "11":
                value = CategoryEnums.Category.Offbeat.getCategory();
                break;

            case "10":
                value = CategoryEnums.Category.Science.getCategory();
                break;

            case "6":
                value = CategoryEnums.Category.World.getCategory();
                break;

            case "9":
                value = CategoryEnums.Category.Sports.getCategory();
                break;
        }

        return value;
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public synchronized void retrieveMedia(Context context) {
        try {
            if (mCurrentState == State.NON_INITIALIZED) {
                mCurrentState = State.INITIALIZING;

                JSONArray jsonobj = fetchJSONFromUrl(CATALOG_URL);
                // The stored articles make the catalog even when the server cannot be reached.
                ArrayList<Article> audioArticles = MainActivity.dbManager.getArticlesForPlayerList(context);
                // An empty but non-null remote array also passes this test, so the state becomes
                // INITIALIZED with no tracks.
                if (jsonobj != null || (audioArticles != null && audioArticles.size() > 0)) {

                    if (audioArticles != null && audioArticles.size() > 0) {

                        for (Article aritcle : audioArticles) {
                            MediaMetadata item = buidlFromLocalDb(aritcle);
                            String musicId = item.getString(android.media.MediaMetadata.METADATA_KEY_MEDIA_ID);
                            // Ids come from the URL hash, so two articles with the same URL leave
                            // one entry: the later one.
                            mMusicListById.put(musicId, new MutableMediaMetadata(musicId, item));
                        }
                        // Stored genres may still be comma-separated code lists, and
                        // buildListsByGenre expands them.
                        buildListsByGenre();
                    }else{
                        if (jsonobj != null) {
                            for (int i = 0; i < jsonobj.length(); i++) {
                                MediaMetadata item = buildFromJSON(jsonobj.getJSONObject(i));
                                String musicId = item.getString(android.media.MediaMetadata.METADATA_KEY_MEDIA_ID);
                                mMusicListById.put(musicId, new MutableMediaMetadata(musicId, item));
                            }
                            buildListsByGenre();
                        }
                    }

                    mCurrentState = State.INITIALIZED;
                }
            }
        } catch (Exception e) {
            LogHelper.e(TAG, e, "Could not retrieve music list");
        } finally {
            if (mCurrentState != State.INITIALIZED) {
                // Something bad happened, so we reset state to NON_INITIALIZED to allow
                // retries (eg if the network connection is temporary unavailable)
                mCurrentState = State.NON_INITIALIZED;
            }
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private MediaMetadata buildFromJSON(JSONObject jsonObject) throws JSONException{
        String title = jsonObject.getString(SK_ARTICLE_NAME);
        String album = jsonObject.getString(SK_ARTICLE_SOURCENAME);
        String category = jsonObject.getString(SK_ARTICLE_CATEGORY);
        String source = jsonObject.getString(SK_ARTICLE_URL);
        String iconUrl = jsonObject.getString(SK_ARTICLE_IMAGE);
        String strduration = jsonObject.getString(SK_ARTICLE_DURATION);

        // Duration in milliseconds: "3:25" gives 3*60*1000 + 25*1000 = 205000. A value without ":"
        // gives 0, and only the first two parts are read.
        long duration = 0;
        long[] durationHms = new long[2];
        String[] splitduration;

        // duration is given as "minutes:seconds"
        if(strduration.contains(":")) {
            splitduration = strduration.split(":");
            durationHms[0] = Long.parseLong(splitduration[0]);
            durationHms[1] = Long.parseLong(splitduration[1]);
        }
        duration += durationHms[0] * 60*1000;
        duration += durationHms[1] * 1000;

        LogHelper.d(TAG, "Found music track: ", jsonObject);

        // The id is the decimal hash code of the article URL, so the same URL always produces the
        // same id.
        String id = String.valueOf(source.hashCode());

        // For a comma list the genre is the label of the first code that maps to a non-empty
        // label, so "1,7" gives Business. If no code maps, category ends as an empty string and
        // the fallback below stores an empty genre, which buildListsByGenre skips.
        if (category.contains(",")) {

            String[] SplitArray = category.split(",");
            Log.e("SplitArray",""+SplitArray[0]);
            for (String s : SplitArray) {
                category = getCategory(s);
                if (category != null && !category.equals("")) {
                    return new MediaMetadata.Builder()
                            .putString(android.media.MediaMetadata.METADATA_KEY_MEDIA_ID, id)
                            .putString(CUSTOM_METADATA_TRACK_SOURCE, source)
                            .putString(android.media.MediaMetadata.METADATA_KEY_ARTIST, album)
                            .putString(android.media.MediaMetadata.METADATA_KEY_GENRE, category)
                            .putString(android.media.MediaMetadata.METADATA_KEY_ALBUM_ART_URI, iconUrl)
                            .putString(android.media.MediaMetadata.METADATA_KEY_TITLE, title)
                            .putLong(android.media.MediaMetadata.METADATA_KEY_DURATION, duration).build();
                }
            }

            return new MediaMetadata.Builder()
                    .putString(android.media.MediaMetadata.METADATA_KEY_MEDIA_ID, id)
                    .putString(CUSTOM_METADATA_TRACK_SOURCE, source)
                    .putString(android.media.MediaMetadata.METADATA_KEY_ARTIST, album)
                    .putString(android.media.MediaMetadata.METADATA_KEY_GENRE, getCategory(category))
                    .putString(android.media.MediaMetadata.METADATA_KEY_ALBUM_ART_URI, iconUrl)
                    .putString(android.media.MediaMetadata.METADATA_KEY_TITLE, title)
                    .putLong(android.media.MediaMetadata.METADATA_KEY_DURATION, duration).build();
        } else {
            // A single code is turned into its label here, so the genre lists key these tracks by
            // label.
            return new MediaMetadata.Builder()
                    .putString(android.media.MediaMetadata.METADATA_KEY_MEDIA_ID, id)
                    .putString(CUSTOM_METADATA_TRACK_SOURCE, source)
                    .putString(android.media.MediaMetadata.METADATA_KEY_ARTIST, album)
                    .putString(android.media.MediaMetadata.METADATA_KEY_GENRE, getCategory(category))
                    .putString(android.media.MediaMetadata.METADATA_KEY_ALBUM_ART_URI, iconUrl)
                    .putString(android.media.MediaMetadata.METADATA_KEY_TITLE, title)
                    .putLong(android.media.MediaMetadata.METADATA_KEY_DURATION, duration).build();
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public MediaMetadata buidlFromLocalDb(Article article) {
        String title = article.getName();
        String album = article.getSourceName();
        String category = article.getCategory();
        String source = article.getUrl();
        String iconUrl = article.getAudioImage();
        String strduration = article.getDuration();

        long duration = 0;
        long[] durationHms = new long[2];
        String[] splitduration;

        // duration is given as "minutes:seconds"
        if(strduration.contains(":")) {
            splitduration = strduration.split(":");
            durationHms[0] = Long.parseLong(splitduration[0]);
            durationHms[1] = Long.parseLong(splitduration[1]);
        }
        duration += durationHms[0] * 60*1000;
        duration += durationHms[1] * 1000;

        // Uses the same URL-hash id as the remote path, so a stored and a remote copy of one
        // article share an id.
        String id = String.valueOf(source.hashCode());

        return new MediaMetadata.Builder()
                .putString(android.media.MediaMetadata.METADATA_KEY_MEDIA_ID, id)
                .putString(CUSTOM_METADATA_TRACK_SOURCE, source)
                .putString(android.media.MediaMetadata.METADATA_KEY_ARTIST, album)
                .putString(android.media.MediaMetadata.METADATA_KEY_GENRE, category.contains(",") ? category : getCategory(category))
                .putString(android.media.MediaMetadata.METADATA_KEY_ALBUM_ART_URI, iconUrl)
                .putString(android.media.MediaMetadata.METADATA_KEY_TITLE, title)
                .putLong(android.media.MediaMetadata.METADATA_KEY_DURATION, duration).build();
    }

    // Returns the json array sent in response to a GET request to the given URL,
    // or null on failure
    private JSONArray fetchJSONFromUrl(String sUrl) {
        StringBuilder builder = new StringBuilder();
        InputStream instream = null;
        URLConnection urlConnection = null;
        try {
            URL url1 = new URL(sUrl);
            urlConnection = url1.openConnection();
            instream = new BufferedInputStream(urlConnection.getInputStream());
            // The body is decoded as ISO-8859-1, and the lines are joined without separators
            // before parsing.
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(
                    urlConnection.getInputStream(), "iso-8859-1"));
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                builder.append(line);
            }

            // Throws JSONException unless the body is a JSON array. Any network or parse failure
            // is logged and gives null, which retrieveMedia treats as no remote data.
            JSONArray jobj = new JSONArray(builder.toString());
            return jobj;
        } catch (Exception e) {
            LogHelper.e(TAG, "Failed to parse the json for media list", e);
            return null;
        } finally {
            if (instream != null) {
                try {
                    // this will close the bReader as well
                    instream.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

}
