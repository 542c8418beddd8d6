/*
 * Checks what the splash screen does on launch against the test news server: which download
 * service it starts and with which category, how many of the server's articles reach the store,
 * and which screen it opens after three seconds. The count of rows already stored decides whether
 * a download starts and whether the next screen opens at once. Only the first launch leads to the
 * help screens. Two tests cut the launch short, by pressing back or by removing the network, to
 * see what still runs.
 */
package com.sk.app;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.sk.app.activity.HelpScreensActivity;
import com.sk.app.activity.MainActivity;
import com.sk.app.dbhelper.DBManager;
import com.sk.app.model.Article;
import com.sk.app.service.DownloadService;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import apphost.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenActivityTest extends ServerTest {

    /**
     * Each call builds a new splash activity from the launcher intent and runs it through setup,
     * so repeated calls in one test act as repeated launches that share the same preferences and
     * store.
     */
    private SplashScreenActivity launch() {
        return Robolectric.buildActivity(SplashScreenActivity.class, AppHost.launcherIntent()).setup().get();
    }

    /**
     * Lets three seconds of main-looper time pass, then returns the class of the next activity the
     * app started, or null when none was. The intent is taken off the queue, so a later call sees
     * only a newer start.
     */
    private Class<?> nextScreenAfterThreeSeconds() {
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        Intent next = shadowOf(AppHost.app()).getNextStartedActivity();
        return next == null ? null : toClass(next);
    }

    private static Class<?> toClass(Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Fills the store with count bare, dated articles whose ids run upward from 1000, so a launch
     * finds that many rows already present; for 120 the ids run from 1000 to 1119.
     */
    private static void storeArticles(int count) {
        DBManager db = DBManager.getInstance(AppHost.app());
        for (int i = 0; i < count; i++) {
            Article article = new Article();
            article.setId("" + (1000 + i));
            article.setPublishTime("2026-01-01 10:00:00");
            db.insertArticle(article);
        }
    }

    @Test
    public void firstLaunchDownloadsCategoryZeroAndStoresTheServersArticles() {
        launch();
        Intent service = shadowOf(AppHost.app()).getNextStartedService();
        assertEquals(DownloadService.class.getName(), service.getComponent().getClassName());
        assertEquals("0", service.getStringExtra("categoryId"));
        AppHost.waitForNetwork();
        // the fetch chain alone, from offset 1 on, stores every dated article but the newest, once
        DBManager db = DBManager.getInstance(AppHost.app());
        assertEquals(23, db.getRowCounts());
        assertNull(db.getArticleById("101"));
        assertEquals(HelpScreensActivity.class, nextScreenAfterThreeSeconds());
    }

    @Test
    public void helpScreensShowOnlyOnTheLaunchThatWroteFirstTimeYes() {
        launch();
        assertEquals(HelpScreensActivity.class, nextScreenAfterThreeSeconds());
        launch();
        assertEquals(MainActivity.class, nextScreenAfterThreeSeconds());
        launch();
        assertEquals(MainActivity.class, nextScreenAfterThreeSeconds());
    }

    @Test
    public void aHundredStoredRowsEndTheChainAndMoveOnAtOnce() {
        storeArticles(120);
        launch();
        assertEquals(DownloadService.class.getName(), shadowOf(AppHost.app()).getNextStartedService().getComponent().getClassName());
        // No looper time is idled here, so the help screen must already have started during setup,
        // unlike the three-second wait after a normal launch.
        assertEquals(HelpScreensActivity.class, toClass(shadowOf(AppHost.app()).getNextStartedActivity()));
    }

    @Test
    public void aHundredAndFortyFiveStoredRowsStartNoDownload() {
        storeArticles(145);
        launch();
        assertNull(shadowOf(AppHost.app()).getNextStartedService());
    }

    @Test
    public void afterBackOnTheSplashNeitherTheTimerNorAFailingServerGoesOn() throws Exception {
        AtomicInteger requests = new AtomicInteger();
        // Port 0 binds a free local port. Every request is counted and answered with status 500
        // and, through the -1 length, no body.
        HttpServer failing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        failing.createContext("/", exchange -> {
            requests.incrementAndGet();
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        failing.start();
        Globals.ADMIN_SERVER = "http://127.0.0.1:" + failing.getAddress().getPort();
        ActivityController<SplashScreenActivity> splash =
                Robolectric.buildActivity(SplashScreenActivity.class, AppHost.launcherIntent()).setup();
        AppHost.waitForNetwork();
        splash.get().onBackPressed();
        splash.pause().stop().destroy();
        AppHost.waitForNetwork();
        // The count is read once the back press and teardown have settled. A further network wait
        // must then add no request.
        int afterBack = requests.get();
        AppHost.waitForNetwork();
        failing.stop(0);
        assertEquals(afterBack, requests.get());
        assertNull(nextScreenAfterThreeSeconds());
    }

    @Test
    public void offlineTheChainToastsAndTheSplashStillMovesOn() {
        ConnectivityManager cm = (ConnectivityManager) AppHost.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device report no connection.
        shadowOf(cm).setActiveNetworkInfo(null);
        launch();
        assertEquals("Unable to fetch data, Please check your network connection and try againn", ShadowToast.getTextOfLatestToast());
        assertEquals(0, DBManager.getInstance(AppHost.app()).getRowCounts());
        assertEquals(HelpScreensActivity.class, nextScreenAfterThreeSeconds());
    }
}
