/*
 * Tests the store's feed query and playlist flag directly, building rows by hand. The feed reads
 * its category from the mypref preference and returns articles newest first.
 */
package com.sk.app.dbhelper;

import android.content.Context;

import com.sk.app.model.Article;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;

import apphost.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DBManagerTest {

    private DBManager db;

    @Before
    public void setUp() {
        // Clearing the singleton makes getInstance build a new store for this test's application
        // instead of reusing one from an earlier test.
        ReflectionHelpers.setStaticField(DBManager.class, "sInstance", null);
        db = DBManager.getInstance(AppHost.app());
    }

    private Article store(String id, String category, String publishTime) {
        Article article = new Article();
        article.setId(id);
        article.setCategory(category);
        article.setPublishTime(publishTime);
        db.insertArticle(article);
        return article;
    }

    private ArrayList<Article> feedOf(String categoryId) {
        AppHost.app().getSharedPreferences("mypref", Context.MODE_PRIVATE).edit().putString("categoryId", categoryId).commit();
        return db.getArticlesFromDB(AppHost.app());
    }

    @Test
    public void theFeedFiltersByExactIdsOfTheCommaSeparatedCategoriesUnlessZero() {
        store("1", "5", "2026-12-01 10:00:00");
        store("2", "3,5", "2026-12-03 10:00:00");
        store("3", "3, 5", "2026-12-02 10:00:00");
        store("4", "15", "0000-00-00 00:00:00");
        // Category 5 matches "5" and "3,5" but not "3, 5", which has a space, nor "15". Articles 2
        // and 1 come back with the later-published 2 first.
        assertEquals("2 1", ids(feedOf("5")));
        // Category 0 and an empty id both list every article except 4, whose publish time is all
        // zeros, giving 2, 3, 1 by publish time.
        assertEquals("2 3 1", ids(feedOf("0")));
        assertEquals("2 3 1", ids(feedOf("")));
    }

    @Test
    public void onlyAStoredOneMarksAnArticleAsInThePlaylist() {
        Article one = store("1", "5", "2026-12-01 10:00:00");
        Article two = store("2", "5", "2026-12-02 10:00:00");
        db.updateArticleStatus(one, "isAddedToPlaylist", 1);
        // Only the value 1 counts as being in the playlist: article two, set to 2, is newer and
        // comes first in the feed unmarked, and the playlist holds a single article.
        db.updateArticleStatus(two, "isAddedToPlaylist", 2);
        ArrayList<Article> feed = feedOf("0");
        assertFalse(feed.get(0).isAddedToPlayList());
        assertTrue(feed.get(1).isAddedToPlayList());
        assertEquals(1, db.getPlaylistArticles().size());
    }

    private static String ids(ArrayList<Article> articles) {
        StringBuilder ids = new StringBuilder();
        for (Article article : articles) {
            ids.append(article.getId()).append(' ');
        }
        return ids.toString().trim();
    }
}
