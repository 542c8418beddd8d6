package com.sk.app;

import android.content.Intent;

import com.sk.app.activity.MainActivity;
import com.sk.app.constants.Constants;
import com.sk.app.dbhelper.DBManager;
import com.sk.app.service.DownloadService;
import com.sk.app.service.PlayerService;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import apphost.AppHost;
import newsserver.NewsServer;

/**
 * Starts the news-server replacement for each test, points the app at it, and clears the app's
 * process-wide state that Robolectric keeps between tests.
 */
public abstract class ServerTest {

    protected NewsServer server;
    protected PlayerService player;

    @Before
    public void startServer() throws Exception {
        ReflectionHelpers.setStaticField(DBManager.class, "sInstance", null);
        Constants.playerList.clear();
        Constants.articleList = null;
        Constants.SELECTED_ITEM_POSITION = 0;
        server = NewsServer.start().usedByTheApp();
        AppHost.prepareDevice();
        player = AppHost.bindablePlayerService();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Stores the server's articles of the category, as the launch's DownloadService does.
     */
    protected static void storeArticlesOf(String categoryId) {
        Intent intent = new Intent(AppHost.app(), DownloadService.class).putExtra("categoryId", categoryId);
        Robolectric.buildIntentService(DownloadService.class, intent).create().handleIntent();
        AppHost.waitForNetwork();
    }

    protected static MainActivity openMainScreen() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppHost.waitForNetwork();
        return main;
    }
}
