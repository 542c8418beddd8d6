/*
 * Runs DownloadService's article fetch against the test server. It then checks how many articles
 * DBManager stored, which ids are present, and the value left in MainActivity.latestArticleId.
 */
package com.sk.app.service;

import com.sk.app.ServerTest;
import com.sk.app.activity.MainActivity;
import com.sk.app.dbhelper.DBManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import apphost.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest extends ServerTest {

    @Test
    public void storesTheCategorysArticlesAndTheNewestId() {
        storeArticlesOf("9");
        DBManager db = DBManager.getInstance(AppHost.app());
        // Category "9" yields five stored rows and a newest id of 103.
        assertEquals(5, db.getRowCounts());
        assertNotNull(db.getArticleById("121"));
        assertEquals(103, MainActivity.latestArticleId);
        // a later page answering last leaves the newest id
        DownloadService service = Robolectric.buildIntentService(DownloadService.class).create().get();
        // Each fetch is awaited before the next starts, so the offset-10 page is the last to
        // answer.
        service.fetchNewsArticles(0, "0");
        AppHost.waitForNetwork();
        service.fetchNewsArticles(10, "0");
        AppHost.waitForNetwork();
        assertEquals(101, MainActivity.latestArticleId);
    }

    @Test
    public void storesEachArticleOnceAndNoneWithoutAPublishTime() {
        storeArticlesOf("0");
        // Storing category "0" twice still leaves 24 rows, so articles already stored are not
        // added again, and article 125 is never stored.
        storeArticlesOf("0");
        DBManager db = DBManager.getInstance(AppHost.app());
        assertEquals(24, db.getRowCounts());
        assertNull(db.getArticleById("125"));
    }
}
