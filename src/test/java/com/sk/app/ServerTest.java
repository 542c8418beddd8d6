package com.sk.app;

import com.sk.app.constants.Constants;
import com.sk.app.dbhelper.DBManager;

import org.junit.After;
import org.junit.Before;
import org.robolectric.util.ReflectionHelpers;

import apphost.AppHost;
import newsserver.NewsServer;

/**
 * Starts the news-server replacement for each test, points the app at it, and clears the app's
 * process-wide state that Robolectric keeps between tests.
 */
public abstract class ServerTest {

    protected NewsServer server;

    @Before
    public void startServer() throws Exception {
        ReflectionHelpers.setStaticField(DBManager.class, "sInstance", null);
        Constants.playerList.clear();
        Constants.articleList = null;
        Constants.SELECTED_ITEM_POSITION = 0;
        server = NewsServer.start().usedByTheApp();
        AppHost.bindablePlayerService();
    }

    @After
    public void stopServer() {
        server.stop();
    }
}
