/*
 * Turns each incoming Firebase message into a system notification that opens the main activity on
 * the article named in the message's data. onMessageReceived logs the notification part when one
 * is present and passes the message to sendNotification. sendNotification looks up the article's
 * audio image URL, first in the local database and then through AppUtils. It downloads that image
 * with Glide, saves the data's article title in the "mypref" preferences and posts the
 * notification. The dbManager and url fields are set for each message and read by
 * sendNotification.
 */
package com.sk.app.fcm;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.bumptech.glide.Glide;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.sk.app.R;
import com.sk.app.activity.MainActivity;
import com.sk.app.dbhelper.DBManager;
import com.sk.app.model.Article;
import com.sk.app.utils.AppUtils;

import java.util.concurrent.ExecutionException;

public class MyFcmListenerService extends FirebaseMessagingService {
    /**
     * Assigned in onMessageReceived before sendNotification runs, and sendNotification needs it to
     * be set.
     */
    DBManager dbManager;
    /**
     * HomeFragment uses the same preferences file name, so values written here can be read there.
     */
    public static final String mypreference = "mypref";
    /**
     * Holds the image address of the last article found. It is kept across messages and left
     * unchanged when neither lookup finds the article.
     */
    private String url;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);


        dbManager = DBManager.getInstance(getApplicationContext());
        // A message of data alone has no notification part.
        if (remoteMessage.getNotification() != null) {
            Log.e("NOTIFICATIION", "" + remoteMessage.getNotification().getBody());
            Log.e("NOTIFICATIION`1", "" + remoteMessage.getNotification().getTitle());
            Log.e("NOTIFICATIION2", "" + remoteMessage.getNotification().getTag());
            Log.e("NOTIFICATIION3", "" + remoteMessage.getData().get("articleId"));
            Log.e("NOTIFICATIION4", "" + remoteMessage.getData().get("articleCategory"));


            remoteMessage.getNotification().getTitle();
        }

        sendNotification(remoteMessage);
    }

    private void sendNotification(RemoteMessage message) {
        try {

            // The data key "id" selects the article. If the key is missing the value is null, and
            // that null goes to both lookups and into the intent extra unchanged.
            String articleId = message.getData().get("id");

            // The local database is tried first, and AppUtils fetches the article only when the
            // database returns null.
            Article article = dbManager.getArticleById(articleId);
            if (article != null) {
                this.url = article.getAudioImage();
            } else {
                AppUtils app = new AppUtils(getApplicationContext());
                Article newArticle = app.fetchArticleById(articleId);
                if (newArticle != null) {
                    this.url = newArticle.getAudioImage();
                }
            }


            Bitmap theBitmap = null;
            try {
                // get() blocks until the image has been decoded at 150 by 100, so this wait relies
                // on onMessageReceived running off the main thread. On either exception theBitmap
                // stays null and the second builder branch is taken.
                theBitmap = Glide.with(this).
                        load(this.url).
                        asBitmap().
                        into(150, 100). // Width and height
                        get();

            } catch (final ExecutionException e) {
                e.printStackTrace();
            } catch (final InterruptedException e) {
                e.printStackTrace();
            }


            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
            intent.putExtra("articleId", articleId);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Request code 0 with FLAG_UPDATE_CURRENT makes each message overwrite the extras of
            // the same pending intent instead of creating another. FLAG_ONE_SHOT lets the intent
            // fire only once.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,
                    PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

            String articleTitle = message.getData().get("articleTitle");
            // The title is set only when the message has a notification part, so a data-only
            // message gets a null content title.
            String title = message.getNotification() != null ? message.getNotification().getTitle() : null;

            SharedPreferences sharedpreferences = getSharedPreferences(mypreference, Context.MODE_PRIVATE);

            SharedPreferences.Editor editor = sharedpreferences.edit();


            // Stores the article title under the key "newId". commit writes synchronously, before
            // the notification is posted.
            editor.putString("newId", articleTitle);
            editor.commit();




            Log.e("ID", "" + articleId);
            NotificationCompat.Builder notificationBuilder = null;
            // With a bitmap, tapping reuses the CLEAR_TOP intent built above; without one, a
            // separate intent with FLAG_ACTIVITY_NEW_TASK is built.
            if(theBitmap!= null){
                notificationBuilder = new NotificationCompat.Builder(this)
                        .setSmallIcon(R.drawable.sunologo1)
                        .setContentTitle(title)
                        .setContentText(articleTitle)
                        .setAutoCancel(true)
                        .setStyle(new NotificationCompat.BigPictureStyle().bigPicture(theBitmap))
                        .setSound(defaultSoundUri)
                        .setContentIntent(pendingIntent);
            }
            else{

                Intent intent1 = new Intent(this,MainActivity.class);
                intent1.putExtra("articleId", articleId);
                intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                PendingIntent pendingIntent1 = PendingIntent.getActivity(this, 0, intent1,
                        PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

                notificationBuilder = new NotificationCompat.Builder(this)
                        .setSmallIcon(R.drawable.sunologo1)
                        .setContentTitle(title)
                        .setContentText(articleTitle)
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setStyle(new NotificationCompat.BigPictureStyle().bigPicture(theBitmap))
                        .setContentIntent(pendingIntent1);

            }


            NotificationManager notificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            // The fixed id 0 makes each message's notification replace the previous one instead of
            // stacking.
            notificationManager.notify(0, notificationBuilder.build());
        } catch (Exception e) {
            // A failure anywhere in lookup, preferences or building is only printed, and no
            // notification is shown.
            e.printStackTrace();
        }
    }

}
