/*
 * Checks the playlist and the article pages opened from the main screen. A toggle on a feed row
 * adds the article to Constants.playerList, the stored playlist, the counter and the playlist
 * panel, and a second toggle undoes all of them. Edit mode deletes playlist rows, and a drag
 * reorders them. Tapping a feed row or a playlist row, or launching with an articleId extra, opens
 * a WebViewFragment that loads the article's page from the test server.
 */
package com.sk.app.activity;

import android.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sk.app.Globals;
import com.sk.app.R;
import com.sk.app.ServerTest;
import com.sk.app.adapter.SwipeListAdapter;
import com.sk.app.constants.Constants;
import com.sk.app.dbhelper.DBManager;
import com.sk.app.fragment.WebViewFragment;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import apphost.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityPlaylistTest extends ServerTest {

    private MainActivity main;

    /**
     * Builds a fresh row view from the feed adapter, so a check sees what the adapter would draw
     * now rather than a view kept from earlier.
     */
    private View feedRow(int position) {
        ListView feed = (ListView) main.findViewById(R.id.listView_news);
        return feed.getAdapter().getView(position, null, feed);
    }

    private void toggle(int position) {
        feedRow(position).findViewById(R.id.ll_added_remove).performClick();
    }

    private View playlistRow(int position) {
        ListView playlist = (ListView) main.findViewById(R.id.lv_drag_sort);
        return playlist.getAdapter().getView(position, null, playlist);
    }

    private String count() {
        return ((TextView) main.findViewById(R.id.tv_playlist_count)).getText().toString();
    }

    /**
     * Reads the message of the most recent popup window, which carries the added and removed
     * notices.
     */
    private static String popupText() {
        PopupWindow popup = shadowOf(AppHost.app()).getLatestPopupWindow();
        return ((TextView) popup.getContentView().findViewById(R.id.tv_custom_toast_message)).getText().toString();
    }

    /**
     * Joins the ids in Constants.playerList with single spaces, in list order, so changes of order
     * show in one string.
     */
    private String playlistIds() {
        StringBuilder ids = new StringBuilder();
        for (int i = 0; i < Constants.playerList.size(); i++) {
            ids.append(Constants.playerList.get(i).getId()).append(' ');
        }
        return ids.toString().trim();
    }

    /**
     * Waits for network work, then requires the page container to hold a WebViewFragment and
     * returns that fragment's web view.
     */
    private WebView openedPage() {
        AppHost.waitForNetwork();
        Fragment page = main.getFragmentManager().findFragmentById(R.id.fragmentContainerwebviewonly);
        assertTrue(page instanceof WebViewFragment);
        return (WebView) page.getView().findViewById(R.id.webView1WebViewBrowser);
    }

    @Test
    public void theToggleAddsAnArticleToThePlaylistAndRemovesIt() {
        storeArticlesOf("0");
        main = openMainScreen();
        // Feed rows 0, 1 and 2 are articles 101, 102 and 103, so toggling row 1 adds article 102.
        toggle(1);
        assertEquals("Added to playlist", popupText());
        assertEquals("1", count());
        assertEquals("102", playlistIds());
        assertEquals("102", DBManager.getInstance(AppHost.app()).getPlaylistArticles().get(0).getId());
        assertEquals(R.drawable.minus, shadowOf(feedRow(1).findViewById(R.id.ll_added_remove).getBackground()).getCreatedFromResId());
        assertEquals("Monsoon session of parliament ends early", ((TextView) playlistRow(0).findViewById(R.id.tv_audio_desc)).getText().toString());

        toggle(1);
        assertEquals("Removed from Playlist", popupText());
        assertEquals("0", count());
        // An empty playlist is read back from the store as null, not as an empty list.
        assertNull(DBManager.getInstance(AppHost.app()).getPlaylistArticles());
        assertEquals(R.drawable.plus, shadowOf(feedRow(1).findViewById(R.id.ll_added_remove).getBackground()).getCreatedFromResId());

        // an adapter made with the context alone, its rows read from the store, removes too
        toggle(1);
        SwipeListAdapter adapter = new SwipeListAdapter(main);
        adapter.refreshListView(null);
        // Row 1 was added again just above, so this adapter's click removes it and the shared
        // counter drops back to 0.
        adapter.getView(1, null, (ListView) main.findViewById(R.id.listView_news)).findViewById(R.id.ll_added_remove).performClick();
        assertEquals("Removed from Playlist", popupText());
        assertEquals("0", count());
    }

    @Test
    public void theEditModeDeletesAndTheDragReordersThePlaylist() {
        storeArticlesOf("0");
        main = openMainScreen();
        toggle(0);
        toggle(1);
        toggle(2);
        // The edit button shows the delete button and drag handle on each playlist row.
        main.findViewById(R.id.iv_edit).performClick();
        View row = playlistRow(1);
        assertEquals(View.VISIBLE, row.findViewById(R.id.ib_delete).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.ll_drag_item).getVisibility());
        row.findViewById(R.id.ib_delete).performClick();
        // The deletion completes only after a second of looper time. Removing the middle row,
        // article 102, leaves 101 and 103 in the list, the counter and the store.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("101 103", playlistIds());
        assertEquals("2", count());
        assertEquals(2, DBManager.getInstance(AppHost.app()).getPlaylistArticles().size());

        // moveItem on the activity's static drag list moves the first entry to position 1,
        // swapping 101 and 103, so row 1 then shows article 101's title.
        MainActivity.lvPlayList.moveItem(0, 1);
        assertEquals("103 101", playlistIds());
        assertEquals("Markets close higher as tech shares rally", ((TextView) playlistRow(1).findViewById(R.id.tv_audio_desc)).getText().toString());
    }

    @Test
    public void aFeedRowOpensTheArticlesRelatedPageAndBackReturnsToTheFeed() {
        storeArticlesOf("0");
        main = openMainScreen();
        feedRow(1).performClick();
        assertEquals(server.url() + "/page/102.html", shadowOf(openedPage()).getLastLoadedUrl());
        // The page's back button removes the fragment at once; the action bar shows again only
        // after the looper runs.
        main.findViewById(R.id.button6CardDetailsPageWebViewBrowser).performClick();
        assertNull(main.getFragmentManager().findFragmentById(R.id.fragmentContainerwebviewonly));
        ShadowLooper.idleMainLooper();
        assertTrue(main.getSupportActionBar().isShowing());
    }

    @Test
    public void aPlaylistRowCollapsesThePanelAndOpensItsPage() {
        storeArticlesOf("0");
        main = openMainScreen();
        toggle(2);
        MainActivity.slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
        // Article 103 is the only playlist entry. Tapping its details area collapses the expanded
        // panel right away and opens the page after 300 ms of looper time.
        playlistRow(0).findViewById(R.id.ll_click_details).performClick();
        assertEquals(SlidingUpPanelLayout.PanelState.COLLAPSED, MainActivity.slidingLayout.getPanelState());
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertEquals(server.url() + "/page/103.html", shadowOf(openedPage()).getLastLoadedUrl());
    }

    @Test
    public void anEmptyLinkShowsNoUrlFoundAndAFailedRequestToastsIt() {
        storeArticlesOf("0");
        main = openMainScreen();
        // Feed row 3, article 104, has an empty link, so the web view is hidden and the no-url
        // notice is shown.
        feedRow(3).performClick();
        WebView page = openedPage();
        assertEquals(View.GONE, page.getVisibility());
        assertEquals(View.VISIBLE, ((View) page.getParent()).findViewById(R.id.nourlfound).getVisibility());

        main.onBackPressed();
        // Pointing NEWS_SERVER at local port 1 makes the page request for feed row 0 fail. That
        // shows the "No url found" toast and hides the progress bar.
        Globals.NEWS_SERVER = "http://127.0.0.1:1";
        feedRow(0).performClick();
        page = openedPage();
        assertEquals("No url found", ShadowToast.getTextOfLatestToast());
        View pageView = main.getFragmentManager().findFragmentById(R.id.fragmentContainerwebviewonly).getView();
        assertEquals(View.GONE, pageView.findViewById(R.id.progressBar1horiz).getVisibility());
        assertEquals(View.VISIBLE, ((View) page.getParent()).findViewById(R.id.nourlfound).getVisibility());
    }

    @Test
    public void aPushNotificationsArticleIdOpensThatArticle() {
        storeArticlesOf("0");
        // The articleId extra in the launch intent selects which article's page opens, here 105.
        main = org.robolectric.Robolectric.buildActivity(MainActivity.class,
                new android.content.Intent(AppHost.app(), MainActivity.class).putExtra("articleId", "105")).setup().get();
        assertEquals(server.url() + "/page/105.html", shadowOf(openedPage()).getLastLoadedUrl());
    }
}
