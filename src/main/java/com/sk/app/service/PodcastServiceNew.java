/*
 * Runs a foreground audio service that plays the tracks of a playlist held in AppData through one
 * MediaPlayer, driven by action intents. Play, next, previous and 2x requests all pass through
 * downloadImageOfTheEvent, which marks the state PREPARING, fetches the track artwork and then
 * calls HandlePlaying. HandlePlaying picks an offline copy or a network URL and prepares the
 * player asynchronously. onPrepared takes audio focus, starts playback, publishes the lock-screen
 * client and notification, and starts a repeating progress task. The shared state field, rendered
 * onto AppData views by UpdateUI, links pause, resume, buffering, focus-change, completion and
 * kill handling.
 */
package com.sk.app.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.RemoteControlClient;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.SeekBar;
import android.widget.Toast;

import com.sk.app.R;
import com.sk.app.activity.MainActivity;
import com.sk.app.dbhelper.DBSongHandler;
import com.sk.app.dbhelper.MusicIntentReceiver;
import com.sk.app.helper.AppData;
import com.sk.app.helper.ConnectionDetector;
import com.sk.app.helper.Helper;
import com.sk.app.helper.MilitoSecConverter;
import com.sk.app.remoteclient.MediaButtonHelper;
import com.sk.app.remoteclient.RemoteControlClientCompat;
import com.sk.app.remoteclient.RemoteControlHelper;
import com.squareup.picasso.Picasso;
import com.thin.downloadmanager.DownloadRequest;
import com.thin.downloadmanager.DownloadStatusListener;
import com.thin.downloadmanager.ThinDownloadManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Random;

/**
 * Project : Suno Khabar<br>
 * Description : Music service. this service runs as foreground service and
 * playing the song.<br>
 * DEPENDENCIES : {@link com.sk.app.dbhelper.DBSongHandler} : DATABASE OPERATION<br>
 * CALLS : {@link com.sk.app.dbhelper.MusicIntentReceiver} TO RECEIVE EVENTS SENT BY LOCK SCREEN CONTROLLER<br>
 * {@link android.media.MediaPlayer} TO PLAY ONLINE/OFFLINE SONGS<br>
 * {@link android.media.AudioManager} TO MANAGE AUDIO FOCUS<br>
 */
public class PodcastServiceNew extends Service implements
		MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnErrorListener,
		MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener,
		MediaPlayer.OnInfoListener, SeekBar.OnSeekBarChangeListener,
		AudioManager.OnAudioFocusChangeListener {

	/**
	 * The one player for all tracks. HandlePlaying creates it through initPlayer on first use and
	 * resets it before each later track, and KillAndRelaxResource releases it.
	 */
	MediaPlayer media = null;
	MilitoSecConverter mlSec = new MilitoSecConverter();

	/**
	 * UpdateUI renders these values onto the shared views. UpdateUI itself replaces BUFFERING_END
	 * with PLAYING or PAUSE, so BUFFERING_END never outlasts one UpdateUI call.
	 */
	enum PlayerState {
		PLAYING, PAUSE, PREPARING, BUFFERING_START, BUFFERING_END, IDEAL
	};

	/**
	 * pausePlaying abandons audio focus only for USER pauses. A SYSTEM pause keeps this listener
	 * registered, so a later AUDIOFOCUS_GAIN can resume playback.
	 */
	enum PauseHitSource {
		USER, SYSTEM
	};

	/**
	 * Written by onPrepared, pausePlaying, resumePlaying, onInfo and downloadImageOfTheEvent. It
	 * is read for the UI, the notification icons, the lock-screen state and the 2x action check.
	 */
	PlayerState state;
	PauseHitSource pauseSource;

	/**
	 * Reloaded from preferences at every track start. HandlePlaying clears it for a run when the
	 * track has no 2x URL.
	 */
	boolean IS_2X_ON = false;
	/**
	 * Set when a 2x request arrives during playback. onPrepared then seeks the new stream to the
	 * seek bar position and clears it.
	 */
	boolean CHANGE_TO_2X = false;

	int Global_currentPosition = 0;

	// constants
	public static String ACTION_PLAY = "com.esolz.podcast.PLAY";

	/**
	 * onStartCommand compares the incoming action against these strings with equals, so a sender
	 * must use exactly the same text.
	 */
	public static String ACTION_PAUSE = "com.esolz.podcast.PAUSEE";

	public static String ACTION_PLAY_2x_PLAYING = "com.esolz.podcast.PLAYDOUBLEXChange";

	public static String ACTION_NEXT = "com.esolz.podcast.NEXT";

	public static String ACTION_PREV = "com.esolz.podcast.PREV";

	public static String ACTION_KILL = "com.esolz.podcast.KILL";

	public static String ACTION_EXPAND = "com.esolz.podcast.EXPAND";

	/**
	 * SYNK and EXPAND are accepted by onStartCommand, but nothing is done for them.
	 */
	public static String ACTION_SYNK = "com.esolz.podcast.SYNK";

	public static String ACTION_TOUGGLE = "com.esolz.podcast.TOUGGLE";

	public static String ACTION_UPDATE_FRAGMENT_UI = "com.esolz.podcast.FRAGMENT";

	/**
	 * onStartCommand has no branch for this action, so it ends in the "Problem Occurs..." toast.
	 */
	public static String ACTION_UPDATE_ACTIVITY_UI = "com.esolz.podcast.ACTIVITY";

	/**
	 * Created on the first online track only. Offline-only sessions leave it null, and the null
	 * checks around acquire and release skip it.
	 */
	WifiManager.WifiLock mWifiLock = null;

	AudioManager mAudioManager = null;

	Random rand = null;

	/**
	 * Opened by initDB on the first non-null intent. Every later action that reloads the playlist
	 * reads from it.
	 */
	DBSongHandler db = null;

	/**
	 * Set by the artwork download callbacks just before HandlePlaying. Both notification layouts
	 * and the lock-screen artwork use it.
	 */
	Bitmap albumImage = null;

	/**
	 * Decoded from resources in the first download callback and kept for the life of the service.
	 */
	Bitmap pauseImage = null;

	Bitmap playImage = null;

	/**
	 * Both lock-screen objects are created once in initLockScreen and reused for later tracks.
	 */
	ComponentName mMediaButtonReceiverComponent = null;

	RemoteControlClientCompat mRemoteControlClientCompat = null;

	/**
	 * Created in initPlayer on the thread that starts playback. onStartTrackingTouch can use it
	 * without a check because initPlayer creates it before attaching the seek-bar listener.
	 */
	Handler mHandler;

	@Override
	public void onCreate() {
		super.onCreate();
		// Every track start queues its artwork download on this single manager.
		downloadManager = new ThinDownloadManager(1);
	}

	/**
	 * Registers this service for all five player callbacks, so preparation, completion, errors,
	 * buffering and info events all come back here. It also becomes bigSeek's listener, so
	 * AppData.bigSeek must exist before the first track plays.
	 */
	public void initPlayer() {
		// init player
		media = new MediaPlayer();
		media.setOnBufferingUpdateListener(this);
		media.setOnCompletionListener(this);
		media.setOnErrorListener(this);
		media.setOnPreparedListener(this);
		media.setOnInfoListener(this);
		// A partial wake lock keeps the CPU running for playback while the screen is off.
		media.setWakeMode(getApplicationContext(), PowerManager.PARTIAL_WAKE_LOCK);
		// IDEAL STATE
		state = PlayerState.IDEAL;

		mHandler = new Handler();

		// ALL listeners
		AppData.bigSeek.setOnSeekBarChangeListener(this);

	}

	/**
	 * The playlist starts empty here. ACTION_PLAY, NEXT, PREV and KILL reload it from the database
	 * before using an index.
	 */
	public void initDB() {
		db = new DBSongHandler(getApplicationContext(), "androidsqlite.db",
				null, 1);
		AppData.PLAYLIST_Data = new ArrayList<>();
	}

	public void initFocusManager() {
		// get key over audiomanager
		mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

	}

	/**
	 * Returns true only when focus is granted. If focus is refused, onPrepared never starts the
	 * prepared player and resumePlaying changes nothing.
	 */
	public boolean gainFocus() {
		boolean result = false;
		if (mAudioManager == null)
			initFocusManager();
		// requesting the focus
		int code = mAudioManager.requestAudioFocus(this,
				AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);

		if (code == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
			System.out.println("!! Gain...");
			result = true;
		}

		return result;

	}

	/**
	 * Assumes mAudioManager was set by an earlier gainFocus. KillAndRelaxResource wraps this call
	 * in a try block.
	 */
	public void releseFocus() {
		mAudioManager.abandonAudioFocus(this);
	}

	/**
	 * WIFI_MODE_FULL keeps the Wi-Fi radio active while a stream buffers over the network.
	 */
	public void initWiFiLocker() {

		WifiManager wifiManager = (WifiManager) getSystemService(
				Context.WIFI_SERVICE);

		mWifiLock = wifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL,
				"mysunopodlock");
		// Taken for each online track, and held once however often it is taken.
		mWifiLock.setReferenceCounted(false);

	}

	/**
	 * Maps the current state onto the views and progress widgets held in AppData and always
	 * returns true. The PREPARING and buffering branches touch the views outside any try block, so
	 * those views must be set before a track starts.
	 */
	public boolean UpdateUI() {
		if (state == PlayerState.PREPARING) {
			// preparing player
			// propogate changes through
			// ui

			AppData.smallSeek.setVisibility(View.VISIBLE);
			// Clears the buffered amount left on both bars by the previous track.
			AppData.smallSeek.setSecondaryProgress(0);
			AppData.bigSeek.setSecondaryProgress(0);

			AppData.pLoader.setVisibility(View.VISIBLE);
			AppData.pLButton.setVisibility(View.GONE);
			AppData.pLButtonSmall.setVisibility(View.GONE);
			AppData.pLoaderSmall.setVisibility(View.VISIBLE);
			// The title, URL and artwork all come from the entry at playListIndex, so the index
			// must be inside PLAYLIST_Data.
			AppData.smallPlayerContent
					.setText(AppData.PLAYLIST_Data
							.get(AppData.playListIndex)
							.getSongTitle());

			AppData.bigPlayerContent
					.setText(AppData.PLAYLIST_Data
							.get(AppData.playListIndex)
							.getSongTitle());

			// The PLAYING branch uses this URL to find and scroll to the playing row.
			AppData.currentPlaying = AppData.PLAYLIST_Data
					.get(AppData.playListIndex).getSongURL();

			// Set Image
			Picasso.with(getApplicationContext())
					.load(AppData.PLAYLIST_Data
							.get(AppData.playListIndex)
							.getImageUrl())
					.placeholder(R.drawable.untitledblank).fit()
					.centerCrop().error(R.drawable.untitledblank)
					.into(AppData.small_Player_left_SongImage);

			// Placeholders that the progress task replaces on its first tick.
			AppData.ToatalCounting.setText("0.00");
			AppData.currentCounting.setText("0.00");

		} else if (state == PlayerState.PLAYING) {
			// playing player
			// hide loaders and show the
			// pause button
			AppData.pLoader.setVisibility(View.GONE);
			AppData.pLoaderSmall.setVisibility(View.GONE);
			AppData.pLButton.setVisibility(View.VISIBLE);
			AppData.pLButtonSmall.setVisibility(View.VISIBLE);

			// Failures in the icon or scroll steps are shown as a toast and do not stop the rest
			// of the update.
			try {

				if (AppData.fragmentPlaypause != null)
					AppData.fragmentPlaypause
							.setBackgroundResource(R.drawable.pausebgbog);
				// Each button receives two backgrounds in turn, and only the second stays:
				// selector_pause on pLButton and pause on pLButtonSmall.
				AppData.pLButton
						.setBackgroundResource(R.drawable.pause);
				AppData.pLButtonSmall
						.setBackgroundResource(R.drawable.selector_pause);

				AppData.pLButton
						.setBackgroundResource(R.drawable.selector_pause);
				AppData.pLButtonSmall
						.setBackgroundResource(R.drawable.pause);

				// update selected position
				for (int i = 0; i < AppData.PLAYLIST_Data
						.size(); i++) {
					// Matches by URL and stops at the first hit. With duplicate URLs, the list
					// scrolls to the earliest one.
					if (AppData.currentPlaying
							.equals(AppData.PLAYLIST_Data
									.get(i).getSongURL())) {
						// scroll to the playing item
						AppData.PLAY_LIST
								.smoothScrollToPosition(i);
						break;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(getApplicationContext(), e.toString(),
						Toast.LENGTH_LONG).show();
			}

			// remove update thread
			if (CHANGE_TO_2X) {
				// On a 2x switch, this drops the tick chain left from the previous preparation.
				// onPrepared posts a fresh one after seeking.
				try {
					mHandler.removeCallbacks(mUpdateTimeTask);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		} else if (state == PlayerState.PAUSE) {

			// paused changes
			try {
				// Only the play/pause icons change here. The loaders were already hidden when
				// playback began.
				if (AppData.fragmentPlaypause != null)
					AppData.fragmentPlaypause
							.setBackgroundResource(R.drawable.playdetail);

				// main icon
				AppData.pLButtonSmall.setBackgroundResource(R.drawable.playsmall);
				AppData.pLButton.setBackgroundResource(R.drawable.selector_play);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (state == PlayerState.BUFFERING_START) {

			// show loaders, hide buttons
			AppData.pLoader.setVisibility(View.VISIBLE);
			// The loaders replace the buttons until MEDIA_INFO_BUFFERING_END arrives through
			// onInfo.
			AppData.pLButton.setVisibility(View.GONE);
			AppData.pLButtonSmall.setVisibility(View.GONE);
			AppData.pLoaderSmall.setVisibility(View.VISIBLE);

		} else if (state == PlayerState.BUFFERING_END) {
			// hide loaders, show buttons
			AppData.pLoader.setVisibility(View.GONE);
			AppData.pLButton.setVisibility(View.VISIBLE);
			AppData.pLButtonSmall.setVisibility(View.VISIBLE);
			AppData.pLoaderSmall.setVisibility(View.GONE);

			// After buffering the state follows the player: PLAYING, or PAUSE for a track paused
			// while it buffered.
			state = media.isPlaying() ? PlayerState.PLAYING : PlayerState.PAUSE;
		}
		return true;
	}

	/**
	 * Entry point for starting the track at playListIndex. It reads the 2x preference, shows the
	 * preparing UI and queues the artwork download. Both download callbacks end in HandlePlaying,
	 * so playback begins only after the download succeeds or fails.
	 */
	public void downloadImageOfTheEvent() {
		SharedPreferences sharedPreference2xControle = getSharedPreferences(
				"sunokhabar_2x_Controle", Context.MODE_PRIVATE);

		// On first run the key is missing and reads as "". Writing "no" makes later reads
		// explicit, and commit saves it synchronously before the check below.
		if (sharedPreference2xControle.getString("status", "").equals("")) {
			SharedPreferences.Editor editr = sharedPreference2xControle.edit();
			editr.clear();
			editr.putString("status", "no");
			editr.commit();
		}

		// Only the exact value "yes" enables 2x. Any other stored text means normal speed.
		if (sharedPreference2xControle.getString("status", "").equals("yes"))
			IS_2X_ON = true;
		else
			IS_2X_ON = false;

		state = PlayerState.PREPARING;
		UpdateUI();
		// downlaod the image
		Uri downloadUri = Uri.parse(AppData.PLAYLIST_Data.get(AppData.playListIndex).getImageUrl());
		// Uses one fixed file, so each track's artwork overwrites the previous track's.
		Uri destinationUri = Uri.parse(Environment.getExternalStorageDirectory()
				.toString() + "/albumImage.png");
		// add queues the request and returns at once. The track itself starts from a callback
		// below.
		downloadRequest = new DownloadRequest(downloadUri)
				.setDestinationURI(destinationUri)
				.setPriority(DownloadRequest.Priority.LOW)
				.setDownloadListener(new DownloadStatusListener() {
					@Override
					public void onDownloadComplete(int id) {

						albumImage = BitmapFactory
								.decodeFile(Environment.getExternalStorageDirectory()
										.toString() + "/albumImage.png");

						// setting default bitmap if null
						if (playImage == null || pauseImage == null) {
							// The play and pause button bitmaps are loaded only while either is
							// still null, which in practice means the first callback.
							playImage = BitmapFactory.decodeResource(
									getResources(), R.drawable.noti_play_new);
							pauseImage = BitmapFactory.decodeResource(
									getResources(), R.drawable.noti_pause_new);
						}

						HandlePlaying();
					}

					@Override
					public void onDownloadFailed(int id, int errorCode,
							String errorMessage) {

						// On failure the app icon stands in, so the notification and lock screen
						// still get an image.
						albumImage = BitmapFactory.decodeResource(
								getResources(), R.drawable.appiconnew);

						if (playImage == null || pauseImage == null) {
							playImage = BitmapFactory.decodeResource(
									getResources(), R.drawable.noti_play_new);
							pauseImage = BitmapFactory.decodeResource(
									getResources(), R.drawable.noti_pause_new);
						}

						HandlePlaying();
					}

					@Override
					public void onProgress(int id, long totalBytes,
							long downlaodedBytes, int progress) {
					}
				});

		// Add the download request to the download manager
		// the download has been queued
		downloadManager.add(downloadRequest);
	}

	RemoteViews view = null,expandedView=null;
	/**
	 * Created on first use and reused. All broadcasts share request code 12345 but differ in
	 * action, so each keeps its own PendingIntent under FLAG_UPDATE_CURRENT.
	 */
	Intent yesReceive = null, nextRec = null, prevRec = null, crossRec = null,
			expandNoti = null, SinkNoti = null, expandNoti2 = null;
	PendingIntent pendingIntentYes, pendingIntentNext, pendingIntentPrev,
			pendingIntentCross = null, pendingIntentExpandNotification = null,
			pendingIntentSincNotification = null, pi = null,
			pendingIntentExpandNotification2 = null;

	NotificationManager mNotifyManager = null;

	/**
	 * Rebuilds both the collapsed and expanded layouts from the current title, albumImage and
	 * state, then posts them under id 1. Callers change state first so the play/pause image
	 * matches. It is called from onPrepared, pausePlaying and resumePlaying.
	 */
	@SuppressLint("NewApi")
	public void initNotificationOrUpdate() {
		try {

			if (mNotifyManager == null)
				mNotifyManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

			if (pi == null) {
				// Notification Open event
				Intent fireing = new Intent(getApplicationContext(),
						MainActivity.class);
				pi = PendingIntent.getActivity(this, 12345, fireing,
						PendingIntent.FLAG_UPDATE_CURRENT);
			}

			// save the event index for notification open
			AppData.NOTIFICATIION_EVENT_OPEN = AppData.playListIndex;
			// PLAY BUTTON EVENT
			if (yesReceive == null) {
				yesReceive = new Intent();
				yesReceive.setAction("com.jdoe.app.ACTION_PLAY");
			}

			// Each broadcast PendingIntent is built once from its intent. Later calls reuse it
			// rather than rebuilding it.
			if (pendingIntentYes == null)
				pendingIntentYes = PendingIntent.getBroadcast(this, 12345,
						yesReceive, PendingIntent.FLAG_UPDATE_CURRENT);

			// NEXT BUTTON EVENT
			if (nextRec == null) {
				nextRec = new Intent();
				nextRec.setAction("com.jdoe.app.ACTION_NEXT");
			}

			if (pendingIntentNext == null)
				pendingIntentNext = PendingIntent.getBroadcast(this, 12345,
						nextRec, PendingIntent.FLAG_UPDATE_CURRENT);

			// PREVIOUS BUTTON EVENT
			if (prevRec == null) {
				prevRec = new Intent();
				prevRec.setAction("com.jdoe.app.ACTION_PREVIOUS");
			}

			if (pendingIntentPrev == null)
				pendingIntentPrev = PendingIntent.getBroadcast(this, 12345,
						prevRec, PendingIntent.FLAG_UPDATE_CURRENT);

			// Exit BUTTON EVENT
			if (crossRec == null) {
				crossRec = new Intent();
				crossRec.setAction("com.jdoe.app.ACTION_STOP");
			}

			if (pendingIntentCross == null)
				pendingIntentCross = PendingIntent.getBroadcast(this, 12345,
						crossRec, PendingIntent.FLAG_UPDATE_CURRENT);

			// EXPAND NOTIFICATION
			if (expandNoti == null) {
				expandNoti = new Intent();
				expandNoti.setAction("com.jdoe.app.ACTION_EXPAND");
			}

			if (pendingIntentExpandNotification == null)
				pendingIntentExpandNotification = PendingIntent.getBroadcast(
						this, 12345, expandNoti,
						PendingIntent.FLAG_UPDATE_CURRENT);

			// Newer than KitKat (API 19) gets the normal layouts. KitKat and older get the black
			// variants.
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
				view = new RemoteViews(getPackageName(),
						R.layout.notificationlay);
			} else {
				view = new RemoteViews(getPackageName(),
						R.layout.notification_laysmall_black);
			}

			view.setTextViewText(
					R.id.notificationHeadertext,
					""
							+ AppData.PLAYLIST_Data
									.get(AppData.playListIndex)
									.getSongTitle());
			view.setImageViewBitmap(R.id.imageView1Notification, albumImage);

			// if pause then show play
			// else show pause
			if (state == PlayerState.PLAYING)
				view.setImageViewBitmap(R.id.notificationBttnPlay, pauseImage);
			else
				view.setImageViewBitmap(R.id.notificationBttnPlay, playImage);

			// The play slot shows the pause image only while PLAYING and the play image in every
			// other state, so the image shows what a tap will do.
			view.setOnClickPendingIntent(R.id.notificationBttnPlayContainer,
					pendingIntentYes);

			view.setOnClickPendingIntent(R.id.notificationBttnNext,
					pendingIntentNext);

			view.setOnClickPendingIntent(R.id.notificationBttnPrev,
					pendingIntentPrev);

			view.setOnClickPendingIntent(R.id.notificationBttnCross,
					pendingIntentCross);

			view.setOnClickPendingIntent(R.id.imageView1Notification,
					pendingIntentExpandNotification);

			view.setOnClickPendingIntent(R.id.notificationHeadertext, pi);

			// for expanded view
			// SYNK/SINK NOTIFICATION
			if (expandNoti2 == null) {
				expandNoti2 = new Intent();
				expandNoti2.setAction("com.jdoe.app.ACTION_SINK");
			}

			if (pendingIntentExpandNotification2 == null)
				pendingIntentExpandNotification2 = PendingIntent
						.getBroadcast(this, 12345, expandNoti2,
								PendingIntent.FLAG_UPDATE_CURRENT);

			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
				expandedView = new RemoteViews(getPackageName(),
						R.layout.expanded_notification);
			} else {
				expandedView = new RemoteViews(getPackageName(),
						R.layout.expanded_notification_black);

			}

			expandedView.setTextViewText(
					R.id.textView1expanded,
					""
							+ AppData.PLAYLIST_Data
									.get(AppData.playListIndex).getSongTitle());
			expandedView.setImageViewBitmap(R.id.expandedimageview, albumImage);

			// if pause then show play
			// else show pause
			if (state == PlayerState.PLAYING)
				expandedView.setImageViewBitmap(R.id.expnadedplaypause,
						pauseImage);
			else
				expandedView.setImageViewBitmap(R.id.expnadedplaypause,
						playImage);

			expandedView.setOnClickPendingIntent(R.id.expnadedplaypausecontent,
					pendingIntentYes);
			expandedView.setOnClickPendingIntent(R.id.nextexpandednotificatio,
					pendingIntentNext);

			expandedView.setOnClickPendingIntent(R.id.previousexpandednoti,
					pendingIntentPrev);

			expandedView.setOnClickPendingIntent(
					R.id.linearLayout1rightCross,
					pendingIntentCross);

			expandedView.setOnClickPendingIntent(R.id.expandedimageview,
					pendingIntentExpandNotification2);

			expandedView.setOnClickPendingIntent(R.id.textView1expanded, pi);

			// The custom RemoteViews supplies the collapsed content. PRIORITY_MAX asks the system
			// to place the notification near the top.
			Notification.Builder nb = new Notification.Builder(this)
					.setSmallIcon(R.drawable.notificationpanel) // required
					.setContent(view)
					.setPriority(Notification.PRIORITY_MAX);
			Notification noti = nb.build();

			// The expanded layout is attached to the built Notification, so it is shown when the
			// notification is expanded.
			noti.bigContentView = expandedView;

			// A failed notify is ignored. startForeground below posts the same id 1 notification
			// anyway.
			try {
				mNotifyManager.notify(1, noti);
			} catch (Exception e) {
			}

			// Reusing id 1 makes each call replace the one notification and keeps the service in
			// the foreground.
			startForeground(1, noti);

		} catch (Exception e) {
			// Any failure, such as an index outside the playlist, leaves the previous notification
			// in place.
			e.printStackTrace();
		}
	}

	/**
	 * Called from onPrepared once the player is prepared, because the metadata reads
	 * media.getDuration(). The button receiver is registered on every call, while the client is
	 * created and registered only the first time.
	 */
	public void initLockScreen() {

		if (mMediaButtonReceiverComponent == null)
			mMediaButtonReceiverComponent = new ComponentName(this,
					MusicIntentReceiver.class);

		MediaButtonHelper.registerMediaButtonEventReceiverCompat(mAudioManager,
				mMediaButtonReceiverComponent);

		if (mRemoteControlClientCompat == null) {
			Intent mediaButtonIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
			mediaButtonIntent.setComponent(mMediaButtonReceiverComponent);

			// The button intent targets MusicIntentReceiver explicitly through the component set
			// just above.
			mRemoteControlClientCompat = new RemoteControlClientCompat(
					PendingIntent.getBroadcast(this, 0, mediaButtonIntent, 0));
			RemoteControlHelper.registerRemoteControlClient(mAudioManager,
					mRemoteControlClientCompat);
		}

		// The client is set to PLAYING both before and after the metadata edit.
		mRemoteControlClientCompat
				.setPlaybackState(RemoteControlClient.PLAYSTATE_PLAYING);

		mRemoteControlClientCompat
				.setTransportControlFlags(RemoteControlClient.FLAG_KEY_MEDIA_STOP
						| RemoteControlClient.FLAG_KEY_MEDIA_NEXT
						| RemoteControlClient.FLAG_KEY_MEDIA_PREVIOUS
						| RemoteControlClient.FLAG_KEY_MEDIA_PLAY
						| RemoteControlClient.FLAG_KEY_MEDIA_PAUSE);

		// Update the remote controls
		mRemoteControlClientCompat
				.editMetadata(true)
				.putString(MediaMetadataRetriever.METADATA_KEY_ALBUM,
						"Suno Khabar")
				.putString(
						MediaMetadataRetriever.METADATA_KEY_TITLE,
						""
								+ AppData.PLAYLIST_Data
										.get(AppData.playListIndex)
										.getSongTitle())
				.putLong(MediaMetadataRetriever.METADATA_KEY_DURATION, media.getDuration())
				// artwork key
				.putBitmap(RemoteControlClient.MetadataEditor.BITMAP_KEY_ARTWORK, albumImage).apply();

		mRemoteControlClientCompat
				.setPlaybackState(RemoteControlClient.PLAYSTATE_PLAYING);
	}

	/**
	 * Only PAUSE and PLAYING change the lock-screen state, and the other states leave it as it
	 * was. Before the first onPrepared the client is null and nothing happens.
	 */
	public void updateLockScreen() {

		if (state == PlayerState.PAUSE) {
			// changing play to pause
			if (mRemoteControlClientCompat != null)
				mRemoteControlClientCompat
						.setPlaybackState(RemoteControlClient.PLAYSTATE_PAUSED);
		} else if (state == PlayerState.PLAYING) {
			// changing pause to play

			if (mRemoteControlClientCompat != null)
				mRemoteControlClientCompat
						.setPlaybackState(RemoteControlClient.PLAYSTATE_PLAYING);
		}
	}

	/**
	 * The UI, lock screen and notification are updated before media.pause(). Because everything
	 * runs inside one try block, an exception at any step skips the steps after it.
	 */
	public void pausePlaying() {
		try {

			state = PlayerState.PAUSE;
			UpdateUI();
			updateLockScreen();
			initNotificationOrUpdate();

			media.pause();
			// pauseSource keeps whatever was last set. ACTION_PAUSE does not set it, so it reuses
			// the previous value, which is null before any toggle or focus change.
			if (pauseSource == PauseHitSource.USER) {
				// for loss focus and temp loss we should not release
				releseFocus();
			}
			// release timer
			mHandler.removeCallbacks(mUpdateTimeTask);
			// The lock is not reference counted, so one release ends the hold.
			if (mWifiLock != null)
				mWifiLock.release();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Called by touggleAction and by AUDIOFOCUS_GAIN. When focus is refused, the state, UI and
	 * player all stay paused.
	 */
	public void resumePlaying() {
		// resume playing by gaining focus
		if (gainFocus()) {
			// again resume playing
			state = PlayerState.PLAYING;
			UpdateUI();
			updateLockScreen();
			initNotificationOrUpdate();

			media.start();
			// Restarts the tick chain that pausePlaying removed.
			updateProgressBar();
			// The lock is re-acquired whenever one exists, even if the current track is an offline
			// one.
			if (mWifiLock != null)
				mWifiLock.acquire();
		}

	}

	DownloadRequest downloadRequest;
	ThinDownloadManager downloadManager;

	/**
	 * Puts the player back to idle, either as a new player or through reset, so setDataSource is
	 * allowed. It then chooses offline, online or no playback. prepareAsync returns at once, and
	 * the result arrives later in onPrepared or onError.
	 */
	public void HandlePlaying() {
		try {

			if (media == null)
				initPlayer();
			else {
				// reset the player
				try {
					media.reset();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// isDownloadOn returns text, and only "yes" counts as downloaded.
			if (AppData.PLAYLIST_Data.get(AppData.playListIndex).isDownloadOn()
					.equals("yes")) {

				// offline PLAY
				// toast here
				Toast.makeText(getApplicationContext(),
						"Playing article in offline mode",
						Toast.LENGTH_LONG).show();

				try {
					// Copies the app-private file named songID + ".mp3" to one fixed external
					// file. Each offline play overwrites that file.
					String PATH = Environment.getExternalStorageDirectory()
							+ "/sunokhabar_Appdata/";
					Log.v("In Func", "PATH: " + PATH);

					File file = new File(PATH);
					// Creates the folder if it is missing. The boolean result is not checked.
					file.mkdirs();
					String fileName = "testsunokhabar.mp3";
					File outputFile = new File(file, fileName);

					// try-with-resources closes both streams even when a read or write throws. A
					// failed copy is only logged, and setDataSource then uses whatever file is at
					// the path.
					try (FileInputStream fin = openFileInput(AppData.PLAYLIST_Data
							.get(AppData.playListIndex).getSongID()
							+ ".mp3");
						 OutputStream output = new FileOutputStream(outputFile)) {
						int count;
						byte data[] = new byte[1024];
						// read returns -1 at the end of the file. Only count bytes are written, so
						// a final read of 300 bytes writes 300, not 1024.
						while ((count = fin.read(data)) != -1) {
							output.write(data, 0, count);
						}
						output.flush();
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

				// If no file exists at this path, the exception reaches the outer catch, which
				// shows it as a toast.
				media.setDataSource(Environment.getExternalStorageDirectory()
						+ "/sunokhabar_Appdata/" + "testsunokhabar.mp3");
				media.prepareAsync();

			} else {
				// check fi connection present
				ConnectionDetector cd = new ConnectionDetector(
						this.getApplicationContext());
				// Network availability is checked only for online tracks. Downloaded tracks play
				// without it.
				boolean isInternetPresent = cd.isNetworkAvailable();

				// Only the online path sets STREAM_MUSIC here, which matches the stream gainFocus
				// requests focus on.
				if (isInternetPresent) {

					// online PLAY

					// preparing
					media.setAudioStreamType(AudioManager.STREAM_MUSIC);
					// check doubbble speed settings

					if (IS_2X_ON == true) {

						// An empty 2x URL falls back to the normal URL and turns 2x off for this
						// run. The preference is left unchanged, so the next track reads "yes"
						// again.
						if (AppData.PLAYLIST_Data.get(AppData.playListIndex)
								.getSong2xUrl().equals("")) {
							// 2x is on but no url found
							// play default
							Toast.makeText(getApplicationContext(), "2x URL Missing",
									Toast.LENGTH_LONG).show();
							media.setDataSource(AppData.PLAYLIST_Data.get(
									AppData.playListIndex).getSongURL());
							IS_2X_ON = false;

						} else
							media.setDataSource(AppData.PLAYLIST_Data.get(
									AppData.playListIndex).getSong2xUrl());
					} else
						media.setDataSource(AppData.PLAYLIST_Data.get(
								AppData.playListIndex).getSongURL());

					// The Wi-Fi lock is taken before prepareAsync so the radio stays up during the
					// initial buffering.
					if (mWifiLock == null)
						initWiFiLocker();
					try {
						mWifiLock.acquire();
					} catch (Exception e) {
						e.printStackTrace();
					}

					media.prepareAsync();

				} else {

					// loaders
					AppData.pLoader.setVisibility(View.GONE);
					// Restores the buttons before KillAndRelaxResource resets the player and stops
					// the service.
					AppData.pLButton.setVisibility(View.VISIBLE);
					AppData.pLButtonSmall.setVisibility(View.VISIBLE);
					AppData.pLoaderSmall.setVisibility(View.GONE);
					// end of loader modification

					KillAndRelaxResource();
					Toast.makeText(getApplicationContext(),
							"No internet connection. Only downloaded articles can be played",
							Toast.LENGTH_SHORT).show();
				}
			}
		} catch (Exception e) {
			// Any failure, including a bad data source, is logged and shown as a toast.
			e.printStackTrace();
			Toast.makeText(getApplicationContext(), e.toString(),
					Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}

	// -------------------GLOBAL FUNCTIONS------------------------

	public void touggleAction() {
		// The choice depends only on isPlaying. While preparing or buffering that is false, so a
		// toggle attempts a resume.
		try {
			if (media.isPlaying())
				pausePlaying();
			else
				resumePlaying();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The bound is (size - 1) - 0 + 1 = size, giving a result from 0 to size - 1. For example,
	 * size 5 gives 0 to 4. With an empty playlist, nextInt(0) throws IllegalArgumentException.
	 */
	public int randInt() {

		if (rand == null)
			rand = new Random();
		// nextInt is normally exclusive of the top value,
		// so add 1 to make it inclusive
		int randomNum = rand
				.nextInt((AppData.PLAYLIST_Data.size() - 1) - 0 + 1) + 0;
		return randomNum;
	}

	public void playNext() {
		// The playlist is reloaded first, so the new index applies to the current rows. With
		// shuffle on, both branches assign a fresh random index, so the current track can be
		// picked again. Otherwise, with 3 rows, index 2 wraps to 0, index 1 becomes 2, and a stale
		// index 4 wraps to 0.
		AppData.PLAYLIST_Data = db.getAllDATA();
		// normal event or shuffle event only

		if (getSharedPreferences("sunokhabar_Shuffle_Settings",
				Context.MODE_PRIVATE).getString("shuffle", "").equals("on")) {

			// on

			if (AppData.playListIndex == randInt())
				AppData.playListIndex = randInt();
			else
				AppData.playListIndex = randInt();
		} else {
			// normal event
			// increasing playlist index

			try {
				// if last song, or past the end of a list that has shrunk
				if (AppData.playListIndex >= AppData.PLAYLIST_Data.size() - 1)
					// rotate the event index
					AppData.playListIndex = 0;
				else
					AppData.playListIndex += 1;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// Starts the chosen track through the artwork download path.
		downloadImageOfTheEvent();
	}

	/**
	 * Worked cases with 4 rows: index 0 becomes 3, and index 2 becomes 1. With 2 rows and a stale
	 * index 5, min(5, 2) - 1 gives 1. An empty list with index 0 gives -1.
	 */
	public void playPrevious() {
		AppData.PLAYLIST_Data = db.getAllDATA();
		// decreasing the playlist index
		try {
			// An index past the end of a list that has shrunk steps back to its last entry.
			if (AppData.playListIndex == 0)
				AppData.playListIndex = AppData.PLAYLIST_Data.size() - 1;
			else
				AppData.playListIndex = Math.min(AppData.playListIndex, AppData.PLAYLIST_Data.size()) - 1;

		} catch (Exception e) {
			e.printStackTrace();
		}

		downloadImageOfTheEvent();
	}

	/**
	 * Each teardown step runs in its own try block, so reset, release, timer removal and focus
	 * release each run even if an earlier step failed. It ends with stopSelf.
	 */
	public void KillAndRelaxResource() {

		try {
			media.reset();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// release runs even if reset threw, and it frees the native player.
		try {
			media.release();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// ui clean up

		// PLAYBACK TIME
		AppData.ToatalCounting.setText("0.00");
		AppData.currentCounting.setText("0.00");
		AppData.smallSeek.setProgress(0);
		AppData.bigSeek.setProgress(0);
		// free resources
		AppData.currentPlaying = "";
		// Index 0 means the title and image set below show the first playlist entry.
		AppData.playListIndex = 0;

		if (AppData.fragmentPlaypause != null)
			AppData.fragmentPlaypause.setBackgroundResource(R.drawable.playdetail);

		try {
			// release timer
			mHandler.removeCallbacks(mUpdateTimeTask);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Releases the Wi-Fi hold taken for streaming, if a lock was ever created.
		if (mWifiLock != null)
			mWifiLock.release();
		try {
		// release focus
		releseFocus();
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
		// update UI
		if (AppData.fragmentPlaypause != null)
			AppData.fragmentPlaypause
					.setBackgroundResource(R.drawable.playdetail);

			// With an empty playlist, the green icon is set, and then get(0) throws. The catch
			// then skips the title and image.
			if (AppData.PLAYLIST_Data.size() > 0)
				AppData.pLButtonSmall.setBackgroundResource(R.drawable.playsmall);
			else
				AppData.pLButtonSmall
						.setBackgroundResource(R.drawable.playicongreen);

			AppData.pLButton.setBackgroundResource(R.drawable.selector_play);

			AppData.bigPlayerContent
					.setText(AppData.PLAYLIST_Data
							.get(AppData.playListIndex)
							.getSongTitle());

			// Set Image
			Picasso.with(getApplicationContext())
					.load(AppData.PLAYLIST_Data
							.get(AppData.playListIndex)
							.getImageUrl())
					.placeholder(R.drawable.untitledblank).fit()
					.centerCrop().error(R.drawable.untitledblank)
					.into(AppData.small_Player_left_SongImage);

		} catch (Exception e) {
			e.printStackTrace();
		}

		// Ends the started service once the player and UI have been cleared.
		stopSelf();
	}

	public void updateFragmentUI() {
		// change the fragment UI here
		if (AppData.fragmentPlaypause != null) {
			if (media.isPlaying())
				AppData.fragmentPlaypause
						.setBackgroundResource(R.drawable.pausebgbog);
			else
				AppData.fragmentPlaypause
						.setBackgroundResource(R.drawable.playdetail);
		}
	}

	// -------------------------END OF GLOBAL FUNCTIONS

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		// A null intent does nothing but return START_NOT_STICKY.
		if (intent != null) {

			// The database is opened lazily on the first real intent, and every branch below
			// relies on it.
			if (db == null)
				initDB();

			// The intent must carry an action, because a null action throws at this equals call.
			if (intent.getAction().equals(ACTION_PLAY)) {

				// Play reloads the rows and restarts the track at the current index without moving
				// it.
				AppData.PLAYLIST_Data = db.getAllDATA();

				downloadImageOfTheEvent();

			} else if (intent.getAction().equals(ACTION_PREV)) {

				playPrevious();

			} else if (intent.getAction().equals(ACTION_NEXT)) {

				playNext();

			} else if (intent.getAction().equals(ACTION_KILL)) {

				// The rows are reloaded so KillAndRelaxResource shows the first entry of the
				// current data.
				AppData.PLAYLIST_Data = db.getAllDATA();

				KillAndRelaxResource();

			} else if (intent.getAction().equals(ACTION_SYNK)
					|| intent.getAction().equals(ACTION_EXPAND)) {
				// nothing to do
			} else if (intent.getAction().equals(ACTION_TOUGGLE)) {

				// A toggle counts as a user pause, so pausePlaying also abandons audio focus.
				pauseSource = PauseHitSource.USER;
				touggleAction();

			} else if (intent.getAction().equals(ACTION_PAUSE)) {

				// pauseSource is not set here, so the previous source decides whether focus is
				// released.
				pausePlaying();

			} else if (intent.getAction().equals(ACTION_UPDATE_FRAGMENT_UI)) {
				// fragment UI need to be updated

				// update fragment pause/play button
				updateFragmentUI();

			} else if (intent.getAction().equals(ACTION_PLAY_2x_PLAYING)) {
				// reply to double speed button click

				if (state == PlayerState.PLAYING) {

					// Restarts the same track, because the index is unchanged.
					// downloadImageOfTheEvent rereads the 2x preference, so the sender must store
					// it before sending this action. The request is ignored unless the state is
					// PLAYING.
					CHANGE_TO_2X = true;
					downloadImageOfTheEvent();

				}

			} else {
				// Any other action, including ACTION_UPDATE_ACTIVITY_UI, only shows this toast.
				Toast.makeText(getApplicationContext(), "Problem Occurs...",
						Toast.LENGTH_SHORT).show();
			}

		}
		// The system will not recreate the service after killing it unless a new start intent
		// arrives.
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		// The service only works through start intents and offers no binding.
		return null;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		// Playback starts only when focus is granted, and a refusal leaves the player prepared but
		// silent. The state is set to PLAYING before the lock screen and notification are built so
		// they show the pause image.
		if (gainFocus()) {
			try {
				media.start();
				state = PlayerState.PLAYING;
				initLockScreen();
				initNotificationOrUpdate();
				// update UI
				UpdateUI();

				// media seeking functionality
				if (CHANGE_TO_2X) {
					// Passes bigSeek's progress and the new stream's duration to
					// Helper.progressToTimer and seeks to the position it returns, so the switch
					// resumes from the seek bar position.
					try {
						int totalDuration = media.getDuration();
						Helper utils = new Helper();
						int currentPosition = utils.progressToTimer(
								AppData.bigSeek.getProgress(),
								totalDuration);

						// forward or backward to certain seconds
						media.seekTo(currentPosition);

						// update UI event
						updateProgressBar();
						// Cleared only after a successful seek. If an exception is thrown, the
						// flag stays true and the next prepared track also seeks.
						CHANGE_TO_2X = false;
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					// on others
					/**
					 * Update timer on seekbar
					 * */
					updateProgressBar();
				}

			} catch (Exception e) {
				// Errors from start, the lock screen or the notification are shown as a toast, and
				// the player state is left as is.
				Toast.makeText(getApplicationContext(), e.toString(),
						Toast.LENGTH_LONG).show();
			}

		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {

		// Resets the fragment's button and drops the shared reference, so later UI updates skip it
		// until something sets it again. If it is already null, the resulting exception is caught.
		try {
			// playlist change to start.
			AppData.fragmentPlaypause
					.setBackgroundResource(R.drawable.playdetail);
			AppData.fragmentPlaypause = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Always advances. Without shuffle, the last track wraps to index 0, so the playlist
		// loops.
		playNext();
	}

	/**
	 * Under the MediaPlayer contract, returning false makes the player call onCompletion, which
	 * here moves on to the next track. Returning true marks the error handled, and no completion
	 * follows.
	 */
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		// these errors are reported as not handled
		if (extra == MediaPlayer.MEDIA_ERROR_TIMED_OUT || what == MediaPlayer.MEDIA_ERROR_SERVER_DIED
				|| what == MediaPlayer.MEDIA_ERROR_UNKNOWN) {
			return false;
		}

		return true;
	}

	@Override
	public void onBufferingUpdate(MediaPlayer arg0, int percent) {

		// The player reports the buffered share of the stream as a percentage, which both bars
		// show as secondary progress.
		AppData.bigSeek.setSecondaryProgress(percent);
		AppData.smallSeek.setSecondaryProgress(percent);
	}

	@Override
	public void onProgressChanged(SeekBar arg0, int arg1, boolean arg2) {

	}

	@Override
	public void onStartTrackingTouch(SeekBar arg0) {
		// Stops the ticks while the user drags, so progress updates do not fight the thumb.
		mHandler.removeCallbacks(mUpdateTimeTask);
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

		try {
			// A seek is applied only during playback. When paused, the drag neither seeks nor
			// restarts the ticks.
			if (media.isPlaying()) {
				try {
					int totalDuration = media.getDuration();
					Helper utils = new Helper();
					int currentPosition = utils.progressToTimer(
							AppData.bigSeek.getProgress(),
							totalDuration);

					// forward or backward to certain seconds
					media.seekTo(currentPosition);

					// update UI event
					updateProgressBar();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {

		// Buffering start is shown only from PLAYING or PAUSE, so buffering during preparation
		// keeps the preparing UI. Buffering end is always rendered, and UpdateUI turns it into
		// PLAYING or PAUSE.
		if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
			// MEDIA_INFO_BUFFERING_START

			if (state == PlayerState.PLAYING || state == PlayerState.PAUSE) {
				state = PlayerState.BUFFERING_START;
				UpdateUI();
			}

		} else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
			// MEDIA_INFO_BUFFERING_END
			state = PlayerState.BUFFERING_END;
			UpdateUI();
		}

		// Returning false reports the info event as not handled.
		return false;
	}

	@Override
	public void onAudioFocusChange(int focusChange) {
		// Gain resumes playback and requests focus again through resumePlaying. Every loss type,
		// including duck, pauses with source SYSTEM instead of lowering the volume, which keeps
		// focus so a later gain can resume.
		if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {

			// resume playback
			System.out.println("!! Gain...change");

			resumePlaying();

		} else if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {

			pauseSource = PauseHitSource.SYSTEM;
			pausePlaying();
			System.out.println("!! Loass...");

		} else if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {

			pauseSource = PauseHitSource.SYSTEM;
			pausePlaying();

		} else if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK) {

			pauseSource = PauseHitSource.SYSTEM;
			pausePlaying();

		}
	}

	/**
	 * Starts the periodic progress updates
	 * */

	private void updateProgressBar() {

		try {
			// The first tick runs after 100 ms, and each later tick after 1000 ms. Every call
			// starts another chain, and only removeCallbacks stops them.
			mHandler.postDelayed(mUpdateTimeTask, 100);
		} catch (Exception e) {
			e.printStackTrace();
			AppData.smallSeek.setProgress(0);
			AppData.bigSeek.setProgress(0);
		}

	}

	/**
	 * Background Runnable thread
	 * */
	Runnable mUpdateTimeTask = new Runnable() {
		public void run() {
			// Each tick reposts itself from inside this try block, so an exception, for example
			// from a released player, skips the repost and ends the chain.
			try {
				int totalDuration = media.getDuration();
				int currentDuration = media.getCurrentPosition();

				// Displaying Total Duration time
				// Displaying time completed playing
				// Updating progress bar
				Helper hlp = new Helper();
				// defining the percentage
				int progress = hlp.getProgressPercentage(
						currentDuration, totalDuration);

				// TIM LEFT EFFECT
				String tempTime = "" + totalDuration;
				String curPlaying = "" + currentDuration;

				// The check counts digits, so times stay visible only while both values are below
				// 1,000,000 ms, about 16 min 40 s. For example, 999999 has 6 digits and is shown,
				// while 1000000 shows "0.00" and the bars keep moving.
				if (tempTime.length() < 7 && curPlaying.length() < 7) {
					// 0.00

					AppData.ToatalCounting
							.setText(""
									+ mlSec.milliSecondsToTimer(totalDuration));
					AppData.currentCounting
							.setText(""
									+ mlSec.milliSecondsToTimer(currentDuration));
					AppData.smallSeek.setProgress(progress);
					AppData.bigSeek.setProgress(progress);
				} else {

					// time left and time like this not setting
					AppData.ToatalCounting.setText("0.00");
					AppData.currentCounting.setText("" + "0.00");
					AppData.smallSeek.setProgress(progress);
					AppData.bigSeek.setProgress(progress);

				}
				// Running this thread again after one second
				mHandler.postDelayed(this, 1000);

			} catch (Exception e) {
				// Only the trace is logged. The labels keep their last values.
				e.printStackTrace();
			}
		}
	};
}
