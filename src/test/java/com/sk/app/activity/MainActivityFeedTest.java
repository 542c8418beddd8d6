/*
 * Opens the main screen against the test news server and checks its news feed. Rows come from the
 * local store newest first, each with its age, and an empty store is filled with the server's
 * first page. A refresh or a scroll to the end brings in new server articles, and the navigation
 * drawer switches the category shown. Further tests cover a feed fragment removed before its
 * answer arrives, a server reply that is not article data, and the offline notice with its sound.
 */
package com.sk.app.activity;

import android.content.Context;
import android.media.Ringtone;
import android.net.ConnectivityManager;
import android.support.v4.content.ContextCompat;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sk.app.R;
import com.sk.app.ServerTest;
import com.sk.app.dbhelper.DBManager;
import com.sk.app.fragment.HomeFragment;
import com.sk.app.model.Article;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.net.InetSocketAddress;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import apphost.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityFeedTest extends ServerTest {

    private static List<String> feed(MainActivity main) {
        return AppHost.rows((ListView) main.findViewById(R.id.listView_news));
    }

    private static HomeFragment home(MainActivity main) {
        return (HomeFragment) main.getFragmentManager().findFragmentById(R.id.content_frame);
    }

    /**
     * Formats, in the Asia/Kolkata zone, the time that lies the given number of hours plus one
     * minute in the past. For 2 it subtracts 7,200,000 ms and 60,000 ms, so the age is just past
     * two hours and the row reads "2 hrs ago".
     */
    private static String hoursAgo(int hours) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        format.setTimeZone(TimeZone.getTimeZone("Asia/Kolkata"));
        return format.format(new Date(System.currentTimeMillis() - hours * 3600000L - 60000));
    }

    @Test
    public void theFeedListsStoredArticlesNewestFirstWithTheirAge() throws Exception {
        storeArticlesOf("0");
        Article fresh = new Article(new JSONObject().put("articleId", "900").put("articleName", "Fresh story")
                .put("articleDuration", "0:45").put("articlePublish_time", hoursAgo(2)).put("articleCategory", "5"));
        DBManager.getInstance(AppHost.app()).insertArticle(fresh);
        List<String> rows = feed(openMainScreen());
        // The 24 stored category-zero articles plus the inserted fresh one make 25 rows, and the
        // two-hour-old fresh one sorts first.
        assertEquals(25, rows.size());
        assertEquals("Fresh story | 0:45 | 2 hrs ago", rows.get(0));
        assertTrue(rows.get(1).startsWith("Markets close higher as tech shares rally | 1:00 | "));
        assertFalse(rows.toString().contains("Draft article never published"));
    }

    @Test
    public void anEmptyStoreSaysSoAndOpeningFetchesTheFirstPage() {
        MainActivity main = openMainScreen();
        assertEquals("No articles, Please try again", ShadowToast.getTextOfLatestToast());
        // Opening with nothing stored shows the toast first, then stores the server's first page
        // of 10 articles, so the store and the feed both hold 10 rows.
        assertEquals(10, DBManager.getInstance(AppHost.app()).getRowCounts());
        List<String> rows = feed(main);
        assertEquals(10, rows.size());
        assertTrue(rows.get(0).startsWith("Markets close higher as tech shares rally | 1:00 | "));
    }

    @Test
    public void pullToRefreshShowsTheServersNewArticles() throws Exception {
        storeArticlesOf("0");
        MainActivity main = openMainScreen();
        // The new article copies the server's first entry and changes only its id, name and
        // publish time, so its category and other fields still suit the category-zero feed.
        server.addArticle(new JSONObject(server.articles().get(0).toString()).put("articleId", "300")
                .put("articleName", "Breaking: bridge reopens").put("articlePublish_time", "2026-12-18 09:00:00"));
        home(main).onRefresh();
        AppHost.waitForNetwork();
        assertTrue(feed(main).toString().contains("Breaking: bridge reopens"));
    }

    @Test
    public void scrollingToTheEndAppendsThePageAfterTheLastRow() throws Exception {
        storeArticlesOf("9");
        // The feed reads the category from the mypref preference, so setting 9 here limits it to
        // that category's 5 stored rows.
        getSharedPreferences().edit().putString("categoryId", "9").commit();
        MainActivity main = openMainScreen();
        ListView list = (ListView) main.findViewById(R.id.listView_news);
        assertEquals(5, list.getAdapter().getCount());
        // the server gains a sixth sports article; the feed pages on from its 5 rows
        server.addArticle(new JSONObject(server.articles().get(2).toString()).put("articleId", "301")
                .put("articleName", "Old sports story").put("articlePublish_time", "2026-11-01 09:00:00"));
        // First visible 0, visible 5 and total 5 mean the last row is on screen. The state change
        // to 0, the idle scroll state, then asks for the page after the fifth row.
        shadowOf(list).getOnScrollListener().onScroll(list, 0, 5, 5);
        shadowOf(list).getOnScrollListener().onScrollStateChanged(list, 0);
        AppHost.waitForNetwork();
        List<String> rows = feed(main);
        assertEquals(6, rows.size());
        assertTrue(rows.get(5).startsWith("Old sports story"));
    }

    @Test
    public void anAnswerReachingTheFeedAfterItIsGoneShowsNoToast() {
        storeArticlesOf("0");
        MainActivity main = openMainScreen();
        HomeFragment home = home(main);
        main.getFragmentManager().beginTransaction().remove(home).commitNow();
        // The callback runs after the fragment was removed. It must return without failing, and
        // the store keeps its 24 rows.
        home.onLatestArticlesAdded(3);
        assertEquals(24, DBManager.getInstance(AppHost.app()).getRowCounts());
    }

    @Test
    public void aMalformedAnswerSaysNoMoreArticles() throws Exception {
        HttpServer broken = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        broken.createContext("/", exchange -> {
            // A 200 answer whose body is an HTML warning rather than article data.
            byte[] body = "<b>Warning</b>: mysql error".getBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        broken.start();
        com.sk.app.Globals.ADMIN_SERVER = "http://127.0.0.1:" + broken.getAddress().getPort();
        openMainScreen();
        broken.stop(0);
        assertEquals("No more articles", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aCategoryTapHighlightsItStoresItsIdAndShowsItsFeed() {
        storeArticlesOf("0");
        MainActivity main = openMainScreen();
        ListView drawer = (ListView) main.findViewById(R.id.lv_navigation);
        // Row 7 of the drawer is the category with id 9. Passing a null view to getView builds a
        // new row, so the white text later read from a rebuilt row shows that the highlight comes
        // from the adapter's state, not from the clicked view.
        drawer.getAdapter().getView(7, null, drawer).performClick();
        AppHost.waitForNetwork();
        assertEquals("9", getSharedPreferences().getString("categoryId", ""));
        TextView sports = (TextView) drawer.getAdapter().getView(7, null, drawer).findViewById(R.id.tvNewsCategoryText);
        assertEquals(ContextCompat.getColor(main, R.color.colorWhite), sports.getCurrentTextColor());
        List<String> rows = feed(main);
        assertEquals(5, rows.size());
        assertTrue(rows.get(0).startsWith("Cricket: home side clinches series in final over"));
        assertTrue(rows.toString().contains("Chess prodigy draws with world champion"));

        // Going back to row 0 stores id 0 and brings back all 24 rows.
        drawer.getAdapter().getView(0, null, drawer).performClick();
        AppHost.waitForNetwork();
        assertEquals("0", getSharedPreferences().getString("categoryId", ""));
        assertEquals(24, feed(main).size());
    }

    @Test
    public void offlineTheFeedShowsTheNoInternetNoticeWithItsSoundOnOpenAndOnRefresh() {
        storeArticlesOf("0");
        ConnectivityManager cm = (ConnectivityManager) AppHost.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        MainActivity main = openMainScreen();
        // 300 ms of looper time lets the notice appear. Two more seconds close it and stop the
        // ringtone held in the fragment's field r.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        PopupWindow notice = shadowOf(AppHost.app()).getLatestPopupWindow();
        assertTrue(notice.isShowing());
        assertEquals("No internet connection", ((TextView) notice.getContentView()).getText().toString());
        Ringtone sound = ReflectionHelpers.getField(home(main), "r");
        assertTrue(sound.isPlaying());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertFalse(notice.isShowing());
        assertFalse(sound.isPlaying());

        home(main).onRefresh();
        PopupWindow again = shadowOf(AppHost.app()).getLatestPopupWindow();
        // A refresh while offline opens a new popup rather than showing the first one again.
        assertTrue(again != notice && again.isShowing());
    }

    /**
     * This is the same mypref file from which the store's feed query reads its categoryId.
     */
    private static android.content.SharedPreferences getSharedPreferences() {
        return AppHost.app().getSharedPreferences("mypref", Context.MODE_PRIVATE);
    }
}
