/*
 * Drives MyFcmListenerService with messages built the way FCM builds them and inspects the
 * notification it posts. Each message carries an article id and title, and may also carry
 * notification keys. deliver runs onMessageReceived on a worker thread while the test pumps the
 * main looper. The tests then check the notification's title, text and picture, and check that its
 * tap intent opens MainActivity on that article. The cases cover an article already stored, one
 * the handler must fetch from the test server and store, and a message with data only.
 */
package com.sk.app.fcm;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

import com.google.firebase.messaging.RemoteMessage;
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
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyFcmListenerServiceTest extends ServerTest {

    /**
     * Delivers a message as FCM does, on a worker thread, while the main thread runs.
     */
    private static void deliver(String id, String articleTitle) throws InterruptedException {
        // Includes the notification keys by default.
        deliver(id, articleTitle, true);
    }

    private static void deliver(String id, String articleTitle, boolean withNotification) throws InterruptedException {
        Bundle data = new Bundle();
        // The "gcm.n." keys make up the notification part of a RemoteMessage; without them the
        // message carries data only, and the third test expects a notification even then.
        if (withNotification) {
            data.putString("gcm.n.e", "1");
            data.putString("gcm.n.title", "Breaking news");
            data.putString("gcm.n.body", "Listen now");
            data.putString("gcm.n.tag", "news");
        }
        data.putString("id", id);
        data.putString("articleTitle", articleTitle);
        final RemoteMessage message = new RemoteMessage(data);
        final MyFcmListenerService service = Robolectric.buildService(MyFcmListenerService.class).create().get();
        // The handler runs off the main thread, so any work it posts to the main looper would
        // never run if the test just joined; the loop idles the main looper, waits 20 ms for the
        // worker, and repeats until the worker ends.
        Thread worker = new Thread(() -> service.onMessageReceived(message));
        worker.start();
        while (worker.isAlive()) {
            shadowOf(Looper.getMainLooper()).idle();
            worker.join(20);
        }
        AppHost.waitForNetwork();
    }

    private static Notification posted() {
        NotificationManager manager = (NotificationManager) AppHost.app().getSystemService(Context.NOTIFICATION_SERVICE);
        // Reads the notification with id 0, so each test expects its latest push to be posted
        // under that id.
        return shadowOf(manager).getNotification(0);
    }

    @Test
    public void aMessageForAStoredArticlePostsANotificationThatOpensIt() throws Exception {
        storeArticlesOf("0");
        deliver("103", "Cricket: home side clinches series in final over");
        Notification notification = posted();
        assertEquals("Breaking news", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Cricket: home side clinches series in final over",
                notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // A picture extra is expected, so the handler must have loaded the article image before it
        // posted.
        assertNotNull(notification.extras.get(Notification.EXTRA_PICTURE));
        android.content.Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("103", tap.getStringExtra("articleId"));
        // The handler is also expected to record the article title under "newId" in the "mypref"
        // preferences.
        assertEquals("Cricket: home side clinches series in final over",
                AppHost.app().getSharedPreferences("mypref", 0).getString("newId", ""));

        // a second push while the first is untapped opens its own article
        deliver("105", "Film festival opens with record entries");
        // The second tap intent must carry 105 rather than the first push's 103, so each push's
        // pending intent has to keep its own extras.
        assertEquals("105", shadowOf(posted().contentIntent).getSavedIntent().getStringExtra("articleId"));
    }

    @Test
    public void aMessageForAnUnknownArticleAsksTheServerAndStoresIt() throws Exception {
        // No articles are stored first, so 110 is unknown locally; the handler is expected to
        // fetch it from the server and store it before notifying.
        deliver("110", "Street musician becomes overnight star");
        assertEquals("Street musician becomes overnight star",
                DBManager.getInstance(AppHost.app()).getArticleById("110").getName());
        assertNotNull(posted().extras.get(Notification.EXTRA_PICTURE));
        assertEquals("110", shadowOf(posted().contentIntent).getSavedIntent().getStringExtra("articleId"));
    }

    @Test
    public void aMessageOfDataAloneStillPostsANotificationThatOpensItsArticle() throws Exception {
        storeArticlesOf("0");
        deliver("103", "Cricket: home side clinches series in final over", false);
        assertEquals("Cricket: home side clinches series in final over",
                posted().extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("103", shadowOf(posted().contentIntent).getSavedIntent().getStringExtra("articleId"));
    }
}
