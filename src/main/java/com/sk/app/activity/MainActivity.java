/*
 * Hosts the news feed, the category drawer and a sliding player panel, and drives playback through
 * a bound PlayerService. onCreate finds the views, hands them to AppData's static fields, loads
 * the saved playlist into the shared Constants.playerList and binds the service. Between onResume
 * and onPause a receiver handles the service's broadcasts: it toggles the loader, refreshes the
 * title and play button, and starts or stops a seek-bar update that repeats each second. Each
 * playlist edit changes both the database flag and the in-memory list, then builds a new list
 * adapter so the view shows the current order and edit mode.
 */
package com.sk.app.activity;

import android.app.FragmentManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cysanor.CategoryEnums;
import com.facebook.FacebookSdk;
import com.mobeta.android.dslv.DragSortListView;
import com.sk.app.R;
import com.sk.app.adapter.NavigationAdapter;
import com.sk.app.adapter.PlayerListAdapter;
import com.sk.app.constants.Constants;
import com.sk.app.dbhelper.DBManager;
import com.sk.app.fragment.HomeFragment;
import com.sk.app.fragment.WebViewFragment;
import com.sk.app.helper.AppData;
import com.sk.app.helper.Helper;
import com.sk.app.helper.MilitoSecConverter;
import com.sk.app.inteface.IMainActivity;
import com.sk.app.model.Article;
import com.sk.app.service.PlayerService;
import com.sk.app.utils.AppUtils;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.util.ArrayList;

/**
 * The main screen: the news feed of the selected category, the drawer of categories, and the
 * sliding player panel with the playlist, played by the bound PlayerService.
 */
public class MainActivity extends AppCompatActivity implements IMainActivity {

    /**
     * Static and set in onCreate, so other classes reach the database without a reference to this
     * activity.
     */
    public static DBManager dbManager;
    public static int latestArticleId;
    /**
     * Static handles to the panel views; each onCreate replaces them with the views of the newest
     * activity.
     */
    public static DragSortListView lvPlayList;
    public static SlidingUpPanelLayout slidingLayout;

    /**
     * One icon for each category, in the order of CategoryEnums.Category.
     */
    private static final int[] CATEGORY_ICONS = {R.drawable.ic_cat_all, R.drawable.ic_cat_business,
            R.drawable.ic_cat_entertainment, R.drawable.ic_cat_india, R.drawable.ic_cat_offbeat,
            R.drawable.ic_cat_science, R.drawable.ic_cat_world, R.drawable.ic_cat_sports, R.drawable.ic_cat_hindi};

    private DrawerLayout drawerLayout;
    private ListView lvNavigation;
    private HomeFragment homeFragment;
    private PlayerListAdapter playerAdapter;
    /**
     * Null until onServiceConnected and again after onServiceDisconnected. The click handlers and
     * the broadcast and seek updates check it before use, while the playlist adapter may be handed
     * null.
     */
    private PlayerService playerService;
    /**
     * Toggled by the edit icon and read only when refreshPlayList builds a new adapter.
     */
    private boolean isEditMode = false;
    private TextView tvPlayerTitle, tvPlayerTitleSmall, tvPlayListCount, tvCurrentTime, tvTotalTime;
    private ImageView ivPlayPause, ivPlaySmall;
    private ProgressBar pbLoader, pbPlayerSmall;
    private SeekBar sbPlayer;
    /**
     * Created during construction on the main thread, so its posts run on the main looper, where
     * the views may be changed.
     */
    private Handler seekHandler = new Handler();

    private ServiceConnection playerConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast holds only for the binder of the PlayerService bound in onCreate. The
            // playlist is rebuilt so that its adapter gets the service that is now available.
            playerService = ((PlayerService.PlayerBinder) service).getService();
            refreshPlayList();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Android calls this when the service's process is lost, not as a result of
            // unbindService.
            playerService = null;
        }
    };

    private BroadcastReceiver playerReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.s2soft.template6.SHOW_LOADER".equals(action)) {
                pbLoader.setVisibility(View.VISIBLE);
                ivPlayPause.setVisibility(View.GONE);
            } else if ("com.s2soft.template6.REMOVE_LOADER".equals(action)) {
                pbLoader.setVisibility(View.GONE);
                ivPlayPause.setVisibility(View.VISIBLE);
            } else if ("com.s2soft.template6.UPDATE_SEEKBAR".equals(action)) {
                // Removing the pending run before posting keeps a single update loop, because
                // updateSeekBar posts itself again every second.
                seekHandler.removeCallbacks(updateSeekBar);
                seekHandler.post(updateSeekBar);
            } else if ("com.s2soft.template6.REMOVE_HANDLER_CALLBACKS".equals(action)) {
                seekHandler.removeCallbacks(updateSeekBar);
            } else if ("com.s2soft.template6.UPDATE_PLAYER".equals(action) && playerService != null) {
                updatePlayer(playerService.getARTICLE_POS());
                // State 2 shows the pause selector; any other state shows the play selector.
                ivPlayPause.setBackgroundResource(playerService.getPlayerState() == 2
                        ? R.drawable.selector_pause : R.drawable.selector_play);
                refreshPlayList();
                updatePlayListCount();
            }
        }
    };

    private Runnable updateSeekBar = new Runnable() {
        @Override
        public void run() {
            // The loop ends by itself once the service is gone or its state is no longer 2,
            // because the next run is posted only inside this check.
            if (playerService != null && playerService.getPlayerState() == 2) {
                MediaPlayer mediaPlayer = playerService.getmMediaPlayer();
                int current = mediaPlayer.getCurrentPosition();
                int total = mediaPlayer.getDuration();
                MilitoSecConverter converter = new MilitoSecConverter();
                // Example: at 30000 ms of 120000 ms the bar is set to 25, and the labels read 0.30
                // and 2.00. A total of 0 gives progress 0.
                sbPlayer.setProgress(new Helper().getProgressPercentage(current, total));
                tvCurrentTime.setText(converter.milliSecondsToTimer(current));
                tvTotalTime.setText(converter.milliSecondsToTimer(total));
                seekHandler.postDelayed(this, 1000);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the playlist is loaded from the database below and before any fragment is
        // shown.
        dbManager = DBManager.getInstance(getApplicationContext());
        FacebookSdk.sdkInitialize(getApplicationContext());
        setContentView(R.layout.activity_main);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        lvNavigation = (ListView) findViewById(R.id.lv_navigation);
        slidingLayout = (SlidingUpPanelLayout) findViewById(R.id.sliding_layout);
        lvPlayList = (DragSortListView) findViewById(R.id.lv_drag_sort);
        tvPlayerTitle = (TextView) findViewById(R.id.tv_player_title);
        tvPlayerTitleSmall = (TextView) findViewById(R.id.tv_player_title_small);
        tvPlayListCount = (TextView) findViewById(R.id.tv_playlist_count);
        tvCurrentTime = (TextView) findViewById(R.id.tv_current_time);
        tvTotalTime = (TextView) findViewById(R.id.tv_total_time);
        ivPlayPause = (ImageView) findViewById(R.id.iv_play_pause);
        ivPlaySmall = (ImageView) findViewById(R.id.iv_play_small);
        pbLoader = (ProgressBar) findViewById(R.id.pb_loader);
        pbPlayerSmall = (ProgressBar) findViewById(R.id.pb_player_small);
        sbPlayer = (SeekBar) findViewById(R.id.sb_player);

        // the legacy player (PodcastServiceNew) draws on the same panel
        AppData.smallPlayerContent = tvPlayerTitleSmall;
        AppData.bigPlayerContent = tvPlayerTitle;
        AppData.pLButton = ivPlayPause;
        AppData.pLButtonSmall = ivPlaySmall;
        AppData.pLoader = pbLoader;
        AppData.pLoaderSmall = (ProgressBar) findViewById(R.id.pb_loader_small);
        AppData.bigSeek = sbPlayer;
        AppData.smallSeek = pbPlayerSmall;
        AppData.ToatalCounting = tvTotalTime;
        AppData.currentCounting = tvCurrentTime;
        AppData.small_Player_left_SongImage = (ImageView) findViewById(R.id.iv_player_image);
        AppData.PLAY_LIST = lvPlayList;

        CategoryEnums.Category[] categories = CategoryEnums.Category.values();
        String[] categoryNames = new String[categories.length];
        // The drawer marks the category whose value matches the saved categoryId. With no match,
        // index 0 stays selected.
        String categoryId = getSharedPreferences(HomeFragment.mypreference, MODE_PRIVATE).getString("categoryId", "");
        int selected = 0;
        for (int i = 0; i < categories.length; i++) {
            categoryNames[i] = categories[i].getCategory();
            if (categories[i].getCategoryValue().equals(categoryId)) {
                selected = i;
            }
        }
        // CATEGORY_ICONS is read by the same index as categoryNames, so its order has to follow
        // CategoryEnums.Category.
        lvNavigation.setAdapter(new NavigationAdapter(this, categoryNames, CATEGORY_ICONS, selected, this));

        ArrayList<Article> playlist = dbManager.getPlaylistArticles();
        // The saved playlist is loaded only into an empty shared list, so a re-created activity
        // keeps the in-memory order and does not add the same articles twice. Each loaded article
        // is flagged as added, to match the database.
        if (Constants.playerList.isEmpty() && playlist != null) {
            for (Article article : playlist) {
                article.setAddedToPlayList(true);
            }
            Constants.playerList.addAll(playlist);
        }
        lvPlayList.setRemoveListener(new DragSortListView.RemoveListener() {
            @Override
            public void remove(int which) {
                // which is an adapter position, and it equals the index in Constants.playerList
                // because the adapter is built over that list.
                removeArticleFromPlaylist(Constants.playerList.get(which));
            }
        });
        lvPlayList.setDropListener(new DragSortListView.DropListener() {
            @Override
            public void drop(int from, int to) {
                // remove returns the moved article and add inserts it at the target. For example,
                // moving from 0 to 2 in [A,B,C,D] gives [B,C,A,D]. Only the in-memory list is
                // reordered here.
                Constants.playerList.add(to, Constants.playerList.remove(from));
                refreshPlayList();
            }
        });
        findViewById(R.id.iv_edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isEditMode = !isEditMode;
                refreshPlayList();
            }
        });

        View.OnClickListener playPause = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (playerService == null) {
                    return;
                }
                // In state 0 playback starts at AppUtils.getCurrentPlayItemPosition() through
                // setSelectedArticle. Any other state goes to playPauseArticle.
                if (playerService.getPlayerState() == 0) {
                    playerService.setSelectedArticle(AppUtils.getCurrentPlayItemPosition(), PlayerService.NOTIFICATION_ID);
                } else {
                    playerService.playPauseArticle();
                }
            }
        };
        // The big and the small play buttons share one listener, so they behave the same.
        ivPlayPause.setOnClickListener(playPause);
        ivPlaySmall.setOnClickListener(playPause);
        findViewById(R.id.iv_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (playerService != null) {
                    playerService.nextArticle();
                }
            }
        });
        findViewById(R.id.iv_previous).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (playerService != null) {
                    playerService.previousArticle();
                }
            }
        });

        findViewById(R.id.tv_speed).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (playerService != null) {
                    // The view's selected flag holds the speed setting: it is flipped first and
                    // then passed to the service.
                    view.setSelected(!view.isSelected());
                    playerService.setSpeedControl(view.isSelected());
                    // In state 2 the service is given its current position again through
                    // setSelectedArticle. In any other state only the setting changes.
                    if (playerService.getPlayerState() == 2) {
                        playerService.setSelectedArticle(playerService.getARTICLE_POS(), PlayerService.NOTIFICATION_ID);
                    }
                }
            }
        });

        // WebViewFragment hides the action bar; the feed shows it again
        getFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                // The action bar is shown only once the back stack is empty, that is, after the
                // last WebViewFragment has been popped.
                if (getFragmentManager().getBackStackEntryCount() == 0) {
                    getSupportActionBar().show();
                }
            }
        });

        // These run before the service is bound, so the first adapter gets a null service;
        // onServiceConnected refreshes the list again.
        refreshPlayList();
        updatePlayListCount();
        // The title shows the saved current item, or empty text when that position lies outside
        // the playlist.
        updatePlayer(AppUtils.getCurrentPlayItemPosition());
        showHomeFragment();
        // BIND_AUTO_CREATE creates the service if it is not running; the connection callback comes
        // later, on the main thread.
        bindService(new Intent(this, PlayerService.class), playerConnection, Context.BIND_AUTO_CREATE);
        openArticleOf(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // getIntent() still returns the old intent here, so the new intent is passed in directly.
        openArticleOf(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.s2soft.template6.UPDATE_PLAYER");
        filter.addAction("com.s2soft.template6.UPDATE_SEEKBAR");
        filter.addAction("com.s2soft.template6.SHOW_LOADER");
        filter.addAction("com.s2soft.template6.REMOVE_LOADER");
        filter.addAction("com.s2soft.template6.REMOVE_HANDLER_CALLBACKS");
        // The receiver is registered only from onResume to onPause, so the panel follows the
        // service only while the activity is in the foreground.
        registerReceiver(playerReceiver, filter);
    }

    @Override
    protected void onPause() {
        unregisterReceiver(playerReceiver);
        // The seek loop is stopped here as well, because the receiver that could stop it is now
        // unregistered.
        seekHandler.removeCallbacks(updateSeekBar);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Unbinds the connection made in onCreate. onServiceDisconnected is not called for this,
        // so playerService keeps its last value.
        unbindService(playerConnection);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The home button opens the drawer instead of navigating up.
            drawerLayout.openDrawer(lvNavigation);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Opens the stored article that a push notification's intent names.
     */
    private void openArticleOf(Intent intent) {
        String articleId = intent.getStringExtra("articleId");
        // Nothing happens if the extra is missing or the database has no article with that id.
        if (articleId != null) {
            Article article = dbManager.getArticleById(articleId);
            if (article != null) {
                goToSongsDetailsFragment(article);
            }
        }
    }

    private void showHomeFragment() {
        // A new fragment replaces the old one each time, so a change of category builds the feed
        // from scratch.
        homeFragment = new HomeFragment();
        homeFragment.setIMainActivity(this);
        getFragmentManager().beginTransaction().replace(R.id.content_frame, homeFragment).commit();
    }

    private void refreshPlayList() {
        // Each call builds a new adapter rather than updating the old one, so the current
        // isEditMode and playerService are always used.
        playerAdapter = new PlayerListAdapter(this, Constants.playerList, isEditMode, false, playerService, this);
        lvPlayList.setAdapter(playerAdapter);
    }

    /**
     * Shows the playlist article at position in the player's title.
     */
    public void updatePlayer(int position) {
        // Out-of-range positions, such as -1 or the size of the list, give an empty title.
        String title = position >= 0 && position < Constants.playerList.size()
                ? Constants.playerList.get(position).getName() : "";
        tvPlayerTitle.setText(title);
        tvPlayerTitleSmall.setText(title);
    }

    public void updatePlayListCount() {
        // The count is made into a string first, because setText with a bare int takes it as a
        // string resource id.
        tvPlayListCount.setText("" + Constants.playerList.size());
    }

    @Override
    public void onNewArticlesAddedToDb() {
        // homeFragment is null only until the first call to showHomeFragment.
        if (homeFragment != null) {
            homeFragment.onSwipeListDataChanged();
        }
    }

    @Override
    public void onNavigationItemClicked(String aItem) {
        // The category is saved before the feed is replaced with a new HomeFragment.
        getSharedPreferences(HomeFragment.mypreference, MODE_PRIVATE).edit()
                .putString("categoryId", AppUtils.getCategoryValue(aItem)).commit();
        drawerLayout.closeDrawer(lvNavigation);
        showHomeFragment();
    }

    @Override
    public void addArticleToPlaylist(Article aArticle) {
        // The database flag is set even for an article already in the list. The list gets no
        // duplicate, because the article is appended only when its position comes back as -1.
        dbManager.updateArticleStatus(aArticle, "isAddedToPlaylist", 1);
        aArticle.setAddedToPlayList(true);
        if (AppUtils.getArticlePostion(aArticle) == -1) {
            Constants.playerList.add(aArticle);
        }
        refreshPlayList();
        updatePlayListCount();
    }

    @Override
    public void removeArticleFromPlaylist(Article aArticle) {
        // This mirrors addArticleToPlaylist, and the feed is then told to reload so that its rows
        // show the removal.
        dbManager.updateArticleStatus(aArticle, "isAddedToPlaylist", 0);
        aArticle.setAddedToPlayList(false);
        int position = AppUtils.getArticlePostion(aArticle);
        if (position != -1) {
            // position is an int, so this removes by index. For example, with the article at index
            // 1 of [A,B,C], the list becomes [A,C].
            Constants.playerList.remove(position);
        }
        refreshPlayList();
        updatePlayListCount();
        onNewArticlesAddedToDb();
    }

    @Override
    public void goToSongsDetailsFragment(Article aArticle) {
        WebViewFragment fragment = new WebViewFragment();
        Bundle arguments = new Bundle();
        // Only the article's id goes to the fragment, under the key article_Id.
        arguments.putString("article_Id", aArticle.getId());
        fragment.setArguments(arguments);
        // The fragment goes into its own container and onto the back stack, so Back removes it and
        // the feed underneath stays.
        getFragmentManager().beginTransaction().replace(R.id.fragmentContainerwebviewonly, fragment)
                .addToBackStack(null).commit();
    }
}
