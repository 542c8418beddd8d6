/*
 * Plays a queue of articles through one reused MediaPlayer and keeps a notification and the app's
 * screens in step with it. Clients bind through PlayerBinder and call the public methods directly,
 * while the notification's buttons come back as actions handled in onStartCommand.
 * setSelectedArticle or the next/previous methods go through startArticle, which resets the
 * player, prefers a local copy of the audio and prepares it asynchronously. onPrepared then starts
 * playback and rebuilds the notification, and onCompletion removes the finished article and
 * prepares the one that followed it. The queue is read from the shared static
 * Constants.playerList, mState holds 0 stopped, 1 paused or 2 playing, and ARTICLE_POS indexes the
 * queue, with screens told of changes through action broadcasts.
 */
package com.sk.app.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Binder;
import android.os.Environment;
import android.os.IBinder;
import android.os.PowerManager;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RemoteViews;

import com.sk.app.PrefUtils;
import com.sk.app.R;
import com.sk.app.activity.MainActivity;
import com.sk.app.adapter.PlayerListAdapter;
import com.sk.app.constants.Constants;
import com.sk.app.dbhelper.DBManager;
import com.sk.app.model.Article;
import com.sk.app.utils.AppUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class PlayerService extends Service implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnBufferingUpdateListener {
    private static final String TAG = "PlayerService";

    /**
     * The single player for every article; each new article resets it rather than replacing it,
     * and it is released when the last client unbinds and again on destroy.
     */
    private MediaPlayer mMediaPlayer;
    private Notification mNotification;
    private NotificationCompat.Builder mNotificationBuilder;
    /**
     * Static and public, and replaced by the noti_id passed to setSelectedArticle; every
     * notification this class posts or cancels through showNotification, updateNotification and
     * stopArticle uses its current value.
     */
    public static int NOTIFICATION_ID = 11;
    /**
     * Holds the URL last handed to the player, which becomes a local file path when a downloaded
     * copy exists.
     */
    private String mArticleUrl;
    private ArrayList<Article> playerList;

    /**
     * Index into playerList of the current article; getUrl, the notifications and the playing
     * flags all read it unchecked, so callers must keep it in range.
     */
    private int ARTICLE_POS = 0;
    /**
     * Last buffering percentage the player reported for a streamed source.
     */
    public int bufferPercent = 0;
    // 0 = stopped, 1 = paused, 2 = playing
    private int mState = 0;
    /**
     * When set, onCompletion only resets the player, leaving the finished article in the queue and
     * starting nothing else.
     */
    private boolean isShuffle = false;
    /**
     * When set, getUrl picks the article's 2x URL if it has one.
     */
    private boolean isSpeedControl = false;

    private IBinder musicBind = new PlayerBinder();


    /**
     * Returns the same binder to every client, so each one reaches this one service instance.
     */
    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        Log.d(TAG, "onBind Called");
        return musicBind;
    }

    /**
     * The listeners are registered before any prepareAsync can run, so onPrepared and onCompletion
     * always fire on this service.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        mMediaPlayer = new MediaPlayer();
        initPlayer();
        mMediaPlayer.setOnPreparedListener(this);
        mMediaPlayer.setOnCompletionListener(this);
        mMediaPlayer.setOnErrorListener(this);
        mMediaPlayer.setOnBufferingUpdateListener(this);
        playerList = Constants.playerList;
        // One builder is kept for the service's life; showNotification sets every field again on
        // each call, so earlier values don't linger.
        mNotificationBuilder = new NotificationCompat.Builder(getApplicationContext());
    }


    /**
     * The notification buttons send these actions through PendingIntent.getService, so each tap
     * lands here; a null intent, an empty action or an unknown action does nothing.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            String action = intent.getAction();
            if (!TextUtils.isEmpty(action)) {
                switch (action) {
                    case "com.s2soft.template6.PAUSE":
                        playPauseArticle();
                        break;
                    case "com.s2soft.template6.NEXT":
                        nextArticle();
                        break;
                    case "com.s2soft.template6.PREVIOUS":
                        previousArticle();
                        break;
                    case "com.s2soft.template6.STOP":
                        stopArticle();
                        // Stopping the service after the player has stopped and its notification
                        // has been cancelled.
                        stopSelf();
                        break;
                    case "com.s2soft.template6.APP": {
                        Intent in = new Intent(PlayerService.this, MainActivity.class);
                        // A service has no task of its own, so starting an activity from it needs
                        // FLAG_ACTIVITY_NEW_TASK.
                        in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(in);
                    }
                        break;
                }
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
        }
        // The released player can't play again, so the service ends with its last client and a
        // later start or bind gets a new one.
        stopSelf();
        // Returning false means onRebind won't be called for clients that bind later.
        return false;
    }

    @Override
    public void onDestroy() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
        }
        super.onDestroy();
    }

    private void initPlayer() {
        // A partial wake lock keeps the CPU running while audio plays with the screen off;
        // resetMediaPlayer applies these settings again after a reset.
        mMediaPlayer.setWakeMode(getApplicationContext(), PowerManager.PARTIAL_WAKE_LOCK);
        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
    }

    public void setArticleUrl(String pArticleUrl) {
        mArticleUrl = pArticleUrl;
    }

    /**
     * Rereads the shared queue, then sets the position and notification id before anything reads
     * them. The notification is posted first with the layout for the current state, then
     * startArticle sets the state to playing and loads the audio.
     */
    public void setSelectedArticle(int pos, int noti_id) {
        Log.e("PlayerList", "" + Constants.playerList.size());
        playerList = Constants.playerList;
        if (playerList != null && playerList.size() > 0) {
            ARTICLE_POS = pos;
            NOTIFICATION_ID = noti_id;
            setArticleUrl(getUrl());
            if (getPlayerState() == 1) {
                showNotification(false);
            } else showNotification(true);

            startArticle(getUrl(), playerList.get(ARTICLE_POS).getName());
        }
    }

    /**
     * Swaps the player to a new article: reset, mark it playing, set the source (a local copy if
     * present), then prepare asynchronously. If the source can't be set, the method sends stop
     * signals and returns before the loader or the prefetch.
     */
    public void startArticle(String articleUrl, String articleName) {
        try {
            // Listeners are told to drop their pending handler callbacks before the player is
            // reset underneath them.
            sendBroadcast(new Intent("com.s2soft.template6.REMOVE_HANDLER_CALLBACKS"));
            // reset puts the player back in the idle state, the only state in which setDataSource
            // is accepted.
            mMediaPlayer.reset();
            // The state reads as playing from here on, even while the audio is still preparing.
            mState = 2;
            mArticleUrl = articleUrl;
            try {
                // Prefer an already downloaded copy of the audio if there is one
                String mainPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/NewsApp/";
                File filePath = new File(mainPath);
                // A URL ending in /audio/news12.aac gives "news12" (one ending in /audio/news12,
                // "news12" too), and the local copy looked for is always NewsApp/news12.mp3,
                // whatever the remote extension.
                String fileName = articleUrl.substring(articleUrl.lastIndexOf("/") + 1).replaceFirst("\\.[^.]*$", "");
                File file = new File(filePath.getAbsolutePath() + "/" + fileName + ".mp3");
                if (file.exists()){
                    mArticleUrl = file.getAbsolutePath();
                }
                mMediaPlayer.setDataSource(this.getApplicationContext(), Uri.parse(mArticleUrl));
                // Exactly one article in the shared queue, the one at ARTICLE_POS, ends up flagged
                // as playing.
                for (int i=0;i<Constants.playerList.size();i++){
                    if (ARTICLE_POS==i){
                        Constants.playerList.get(i).setPlaying(true);
                    }else {
                        Constants.playerList.get(i).setPlaying(false);
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
                Log.e("PlayerService", "ERROR SETTING DATA SOURCE " + e);
                // Nothing can play, so the player reads as stopped and the panel shows it.
                mState = 0;
                sendBroadcast(new Intent("com.s2soft.template6.REMOVE_LOADER"));
                sendBroadcast(new Intent("com.s2soft.template6.UPDATE_PLAYER"));
                return;
            }
            // The loader stays up until onPrepared sends REMOVE_LOADER.
            sendBroadcast(new Intent("com.s2soft.template6.SHOW_LOADER"));

            // Playback begins in onPrepared.
            mMediaPlayer.prepareAsync();
            // Only changes the title text when a notification already exists; otherwise onPrepared
            // builds one.
            updateNotification(articleName);
            // Download the next three articles ahead of time
            if (ARTICLE_POS < playerList.size() - 3) {
                ArrayList<Article> temp_list = new ArrayList<>();
                temp_list.add(playerList.get(ARTICLE_POS + 1));
                temp_list.add(playerList.get(ARTICLE_POS + 2));
                temp_list.add(playerList.get(ARTICLE_POS + 3));
                AppUtils.downloadAudioList(getApplicationContext(), temp_list);
            }

        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * Resumes only from paused (state 1); from any other state it pauses and shows the paused
     * layout.
     */
    public void playPauseArticle() {
        try {
            if (mState == 1) {
                if (playerList != null && playerList.size() > 0) {
                    mState = 2;
                    mMediaPlayer.start();
                    // The article id is saved as a number; a non-numeric id throws
                    // NumberFormatException here, after playback has resumed, so the seekbar
                    // broadcast and notification update are skipped.
                    PrefUtils.saveToPrefs(getApplicationContext(), "_CURRENT_PLAYING_ARTICLE_ID_", Integer.parseInt(playerList.get(ARTICLE_POS).getId()));
                    sendBroadcast(new Intent("com.s2soft.template6.UPDATE_SEEKBAR"));
                    showNotification(true);
                    Log.d("playPause|saveToPrefs", "ArticleID:" + playerList.get(ARTICLE_POS).getId());
                }
            } else {
                mState = 1;
                mMediaPlayer.pause();
                showNotification(false);
            }
            // Sent after either branch so the player screens redraw their play/pause state.
            sendBroadcast(new Intent("com.s2soft.template6.UPDATE_PLAYER"));

        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }


    /**
     * Stops playback and clears the notification under the current NOTIFICATION_ID; the stopped
     * player plays again only after startArticle resets and prepares it.
     */
    public void stopArticle() {
        if (mMediaPlayer != null) {
            mState = 0;
            mMediaPlayer.stop();
            NotificationManager mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            mNotificationManager.cancel(NOTIFICATION_ID);
            sendBroadcast(new Intent("com.s2soft.template6.UPDATE_PLAYER"));
        }
    }

    /**
     * Steps forward with wrap-around: with 5 articles, position 4 goes to 0.
     */
    public void nextArticle() {
        Log.e("PlayerList", "" + playerList.size());
        if (playerList != null && !playerList.isEmpty()) {

            if (ARTICLE_POS != playerList.size() - 1) {
                ARTICLE_POS++;
                startArticle(getUrl(), playerList.get(ARTICLE_POS).getName());
            } else {
                ARTICLE_POS = 0;
                startArticle(getUrl(), playerList.get(ARTICLE_POS).getName());
            }
        }
    }

    /**
     * Steps back with wrap-around: with 5 articles, position 0 goes to 4.
     */
    public void previousArticle() {
        if (playerList != null && !playerList.isEmpty()) {

            if (ARTICLE_POS != 0) {
                ARTICLE_POS--;
                startArticle(getUrl(), playerList.get(ARTICLE_POS).getName());
            } else {
                ARTICLE_POS = playerList.size() - 1;
                startArticle(getUrl(), playerList.get(ARTICLE_POS).getName());
            }
        }
    }

    /**
     * Builds the large and small custom views: false picks the layout pair used while paused, true
     * the pair used while playing. Both views get the title, the same four service actions and a
     * tap that opens MainActivity, and the result is posted under NOTIFICATION_ID. Any failure,
     * such as an empty queue, is printed and nothing is posted.
     */
    private void showNotification(boolean play) {
        try {
            RemoteViews mRemoteView1, mRemoteView2;
            NotificationManager mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            if (!play) {
                mRemoteView2 = new RemoteViews(getPackageName(), R.layout.custom_small_noti_play);
                mRemoteView1 = new RemoteViews(getPackageName(), R.layout.custom_noti_play);
            } else {
                mRemoteView1 = new RemoteViews(getPackageName(), R.layout.custom_notification);
                mRemoteView2 = new RemoteViews(getPackageName(), R.layout.custom_small_notificatin);
            }
            mRemoteView1.setTextViewText(R.id.tv_article_name, playerList.get(ARTICLE_POS).getName());
            mRemoteView2.setTextViewText(R.id.tv_article_name, playerList.get(ARTICLE_POS).getName());
            // setPackage keeps the action within this app, and the intent comes back to
            // onStartCommand.
            Intent intent = new Intent("com.s2soft.template6.STOP").setPackage(getPackageName());
            PendingIntent pendingIntent;
            // FLAG_UPDATE_CURRENT lets the small view's block further down reuse these same
            // PendingIntents instead of creating new ones.
            pendingIntent = PendingIntent.getService(getApplicationContext(), 104,
                    intent, PendingIntent.FLAG_UPDATE_CURRENT);
            mRemoteView1.setOnClickPendingIntent(R.id.ll_close, pendingIntent);

            intent = new Intent("com.s2soft.template6.PAUSE").setPackage(getPackageName());
            pendingIntent = PendingIntent.getService(getApplicationContext(), 101,
                    intent, PendingIntent.FLAG_UPDATE_CURRENT);
            mRemoteView1.setOnClickPendingIntent(R.id.ll_play_pause, pendingIntent);


            intent = new Intent("com.s2soft.template6.PREVIOUS").setPackage(getPackageName());
            pendingIntent = PendingIntent.getService(getApplicationContext(), 102,
                    intent, PendingIntent.FLAG_UPDATE_CURRENT);
            mRemoteView1.setOnClickPendingIntent(R.id.ll_backward, pendingIntent);


            intent = new Intent("com.s2soft.template6.NEXT").setPackage(getPackageName());
            pendingIntent = PendingIntent.getService(getApplicationContext(), 103,
                    intent, PendingIntent.FLAG_UPDATE_CURRENT);
            mRemoteView1.setOnClickPendingIntent(R.id.ll_forward, pendingIntent);


            Intent notificationIntent = new Intent(getApplicationContext(), MainActivity.class);
            // CLEAR_TOP with SINGLE_TOP brings an existing MainActivity forward instead of
            // stacking a new copy.
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                    Intent.FLAG_ACTIVITY_SINGLE_TOP);
            pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0,
                    notificationIntent, 0);
            mRemoteView1.setOnClickPendingIntent(R.id.noti_ll, pendingIntent);

            //////////////// SMALL NOTIFICATION
            intent = new Intent("com.s2soft.template6.STOP").setPackage(getPackageName());
            pendingIntent = PendingIntent.getService(getApplicationContext(), 104,
                    intent, PendingIntent.FLAG_UPDATE_CURRENT);
            mRemoteView2.setOnClickPendingIntent(R.id.ll_close, pendingIntent);

            intent = new Intent("com.s2soft.template6.PAUSE").setPackage(getPackageName());
            pendingIntent = PendingIntent.getService(getApplicationContext(), 101,
                    intent, PendingIntent.FLAG_UPDATE_CURRENT);
            mRemoteView2.setOnClickPendingIntent(R.id.ll_play_pause, pendingIntent);


            intent = new Intent("com.s2soft.template6.PREVIOUS").setPackage(getPackageName());
            pendingIntent = PendingIntent.getService(getApplicationContext(), 102,
                    intent, PendingIntent.FLAG_UPDATE_CURRENT);
            mRemoteView2.setOnClickPendingIntent(R.id.ll_backward, pendingIntent);


            intent = new Intent("com.s2soft.template6.NEXT").setPackage(getPackageName());
            pendingIntent = PendingIntent.getService(getApplicationContext(), 103,
                    intent, PendingIntent.FLAG_UPDATE_CURRENT);
            mRemoteView2.setOnClickPendingIntent(R.id.ll_forward, pendingIntent);


            notificationIntent = new Intent(getApplicationContext(), MainActivity.class);
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                    Intent.FLAG_ACTIVITY_SINGLE_TOP);
            pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0,
                    notificationIntent, 0);
            mRemoteView2.setOnClickPendingIntent(R.id.noti_ll, pendingIntent);

            // The large view is the expanded layout and the small one the collapsed layout;
            // ongoing keeps the user from swiping the notification away while the service runs.
            mNotification = mNotificationBuilder
                    .setSmallIcon(R.drawable.ic_notification)
                    .setOngoing(true)
                    .setWhen(System.currentTimeMillis())
                    .setCustomBigContentView(mRemoteView1)
                    .setContent(mRemoteView2)
                    .setDefaults(32)
                    .setStyle(new android.support.v7.app.NotificationCompat.MediaStyle())
                    .setOngoing(true)
                    .build();
            // Posting again under the same id replaces the shown notification instead of adding
            // another.
            mNotificationManager.notify(NOTIFICATION_ID, mNotification);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a separate notification with a fresh builder and the playing layout and posts it
     * under the fixed id 1 rather than NOTIFICATION_ID.
     */
    private void showControllerInNotification() {
        RemoteViews mRemoteViews = new RemoteViews(getPackageName(), R.layout.custom_notification);
        if (mRemoteViews == null) {
            mRemoteViews = new RemoteViews(getPackageName(), R.layout.custom_notification);
        }
        Intent mIntent = new Intent("com.s2soft.template6.STOP").setPackage(getPackageName());
        PendingIntent.getService(getApplicationContext(), 104,
                mIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        mNotification = new NotificationCompat.Builder(getApplicationContext())
                .setSmallIcon(R.drawable.app_icon_new)
                .setOngoing(true)
                .setWhen(System.currentTimeMillis())
                .setContent(mRemoteViews)
                .build();
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        mNotificationManager.notify(1, mNotification);
    }


    /**
     * Edits the title in both views of the last built notification and posts it again; it does
     * nothing when no notification is held.
     */
    public void updateNotification(String articleName) {
        if (mNotification != null) {
            NotificationManager mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            mNotification.contentView.setTextViewText(R.id.tv_article_name, articleName);
            mNotification.bigContentView.setTextViewText(R.id.tv_article_name, articleName);
            mNotificationManager.notify(NOTIFICATION_ID, mNotification);
        }
    }

    public void setPlayerList(ArrayList<Article> pList) {
        playerList = pList;
    }

    /**
     * 0 stopped, 1 paused, 2 playing.
     */
    public int getPlayerState() {
        return mState;
    }

    public int getARTICLE_POS() {
        return ARTICLE_POS;
    }

    public void setShuffle(boolean shuffle) {
        isShuffle = shuffle;
    }

    public boolean isShuffle() {
        return isShuffle;
    }

    /**
     * Returns the 2x URL when speed control is on and the article has one, otherwise the normal
     * URL. Returns an empty string when there is no list.
     */
    public String getUrl() {
        String url = "";
        if (playerList != null && playerList.size() > 0) {
            if(isSpeedControl && !TextUtils.isEmpty(playerList.get(ARTICLE_POS).getUrl2x())){
                url = playerList.get(ARTICLE_POS).getUrl2x();
            }else {
                url =  playerList.get(ARTICLE_POS).getUrl();
            }
        }
        return url;
    }

    public boolean isSpeedControl() {
        return isSpeedControl;
    }

    public void setSpeedControl(boolean speedControl) {
        isSpeedControl = speedControl;
    }

    public MediaPlayer getmMediaPlayer() {
        return mMediaPlayer;
    }

    /**
     * Delegates to the platform; each broadcast in this class goes through here.
     */
    @Override
    public void sendBroadcast(Intent intent) {
        super.sendBroadcast(intent);
    }

    /**
     * Returns the player to idle and applies the wake and stream settings again; mState and the
     * queue are left unchanged.
     */
    public void resetMediaPlayer(){
        MediaPlayer mp = getmMediaPlayer();
        if (mp!=null){
            mp.reset();
            initPlayer();
        }
    }

    /**
     * Called once prepareAsync finishes: clears the loader, starts playback, tells the screens,
     * saves the current article's id and rebuilds the notification.
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        try {
            this.sendBroadcast(new Intent("com.s2soft.template6.DOWNLOAD_AUDIO"));
            this.sendBroadcast(new Intent("com.s2soft.template6.REMOVE_LOADER"));
            mMediaPlayer.start();
            this.sendBroadcast(new Intent("com.s2soft.template6.UPDATE_SEEKBAR"));
            this.sendBroadcast(new Intent("com.s2soft.template6.UPDATE_PLAYER"));
            // Guards the id lookup in case the queue shrank while the audio was preparing.
            if (playerList != null && playerList.size() > 0 && ARTICLE_POS < playerList.size()) {
                PrefUtils.saveToPrefs(getApplicationContext(), "_CURRENT_PLAYING_ARTICLE_ID_",
                        Integer.parseInt(playerList.get(ARTICLE_POS).getId()));
            }
            // Clearing the held notification sends the check below to its else branch, so each
            // prepare builds a fresh notification.
            mNotification = null;
            if (mNotification != null) {
                updateNotification(playerList.get(ARTICLE_POS).getName());
            } else {
                // A pause made while preparing left the state at 1, so the paused layout is
                // chosen.
                if (getPlayerState() == 1) {
                    showNotification(false);
                } else {
                    showNotification(true);
                }
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * Unless shuffle is on, the finished article is unflagged in the database and removed from the
     * queue, and the one that slid into its slot is prepared. An emptied queue or a failed source
     * marks the player stopped and ends there.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        try {
            this.sendBroadcast(new Intent("com.s2soft.template6.REMOVE_HANDLER_CALLBACKS"));
            mMediaPlayer.reset();
            if (playerList != null && playerList.size() != 0 && !isShuffle) {
                try {
                    DBManager mDBManager = DBManager.getInstance(getApplicationContext());
                    // Both database flags are cleared so the finished article no longer reads as
                    // queued or being listened to.
                    mDBManager.updateArticleStatus(playerList.get(ARTICLE_POS), "isAddedToPlaylist", 0);
                    mDBManager.updateArticleStatus(playerList.get(ARTICLE_POS), "articleListenState", 0);
                    // Removal shifts every later article down one slot.
                    Constants.playerList.remove(ARTICLE_POS);
                    if (MainActivity.lvPlayList != null) {
                        MainActivity.lvPlayList.invalidateViews();
                    }
                    new PlayerListAdapter().refreshListView(playerList);
                    // An emptied list blocks further adds, marks the player stopped and leaves
                    // the panel idle.
                    if (playerList.size() == 0){
                        Constants.shouldNotAddArticles = true;
                        mState = 0;
                        this.sendBroadcast(new Intent("com.s2soft.template6.UPDATE_PLAYER"));
                        return;
                    }
                    // The next article has moved into the finished one's slot; wrap to the start if it was the last
                    ARTICLE_POS--;
                    if (ARTICLE_POS != playerList.size() - 1) {
                        ARTICLE_POS++;
                    } else {
                        ARTICLE_POS = 0;
                    }
                    // Goes through getUrl so the speed setting is respected, then looks for a
                    // local copy named the same way startArticle does.
                    String articleUrl = getUrl();
                    try {
                        String mainPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/NewsApp/";
                        File filePath = new File(mainPath);
                        String fileName = articleUrl.substring(articleUrl.lastIndexOf("/") + 1).replaceFirst("\\.[^.]*$", "");
                        File file = new File(filePath.getAbsolutePath() + "/" + fileName + ".mp3");
                        if (file.exists()) {
                            articleUrl = file.getAbsolutePath();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e(TAG, "ERROR SETTING DATA SOURCE " + e);
                    }
                    mMediaPlayer.setDataSource(getApplicationContext(), Uri.parse(articleUrl));
                    for (int i = 0; i < Constants.playerList.size(); i++) {
                        Constants.playerList.get(i).setPlaying(i == ARTICLE_POS);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(TAG, "ERROR IN SETTING DATA SOURCE ", e);
                    // The next article can't play: the player reads as stopped and the panel
                    // shows it.
                    mState = 0;
                    this.sendBroadcast(new Intent("com.s2soft.template6.UPDATE_PLAYER"));
                    return;
                }
                // As in startArticle, onPrepared removes the loader and starts playback.
                this.sendBroadcast(new Intent("com.s2soft.template6.SHOW_LOADER"));
                mMediaPlayer.prepareAsync();
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returning false makes the player call onCompletion after an error, so a failed article is
     * dropped from the queue and the next one is tried.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        return false;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        // For a streamed source this is how much of it has buffered, as reported by the player.
        bufferPercent = percent;
    }

    /**
     * Hands bound clients this service instance, so they call its public methods directly in the
     * same process.
     */
    public class PlayerBinder extends Binder {
        public PlayerService getService() {
            Log.d(TAG, "getService()");
            return PlayerService.this;
        }
    }
}
