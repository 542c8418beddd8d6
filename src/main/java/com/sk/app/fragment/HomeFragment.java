/*
 * Shows the home list of news articles, with a banner ad, pull-to-refresh, and loading of more
 * articles when the list is scrolled to its end. The articles live in the static
 * Constants.articleList, which is loaded from MainActivity's database each time the view is
 * created. Network fetches go through AppUtils.fetchNewsArticles with this fragment as the
 * callback. The offset is 0 on create and refresh, and the current list size when paging. Results
 * come back through onNewArticlesAdded, which appends to the shared list, or
 * onLatestArticlesAdded, which reloads from the database. When there is no network, a bottom popup
 * with a notification sound is shown instead.
 */
package com.sk.app.fragment;

import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.facebook.FacebookSdk;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.mobeta.android.dslv.DragSortListView;
import com.sk.app.R;
import com.sk.app.activity.MainActivity;
import com.sk.app.adapter.PlayerListAdapter;
import com.sk.app.adapter.SwipeListAdapter;
import com.sk.app.constants.Constants;
import com.sk.app.helper.ConnectionDetector;
import com.sk.app.inteface.IHomeFragment;
import com.sk.app.inteface.IMainActivity;
import com.sk.app.inteface.IPlayerDataChanged;
import com.sk.app.model.Article;
import com.sk.app.utils.AppUtils;

import java.util.ArrayList;

public class HomeFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, IPlayerDataChanged, IHomeFragment {

    /**
     * The message service uses the same file name; categoryId is read from this file.
     */
    public static final String mypreference = "mypref";
    AppUtils appUtils;
    AdView mAdView;
    SharedPreferences sharedpreferences;
    /**
     * Read once in onCreate and defaults to "" when nothing is saved. The initial, refresh and
     * paging fetches all pass it.
     */
    String categoryId;
    ConnectionDetector connectionDetector;

    boolean isLoading = false;

    int dataSetCount = 1;
    int visibleItems;
    String value = "string";
    /**
     * Last scroll state reported. Its start value differs from SCROLL_STATE_IDLE (0), so nothing
     * counts as idle until a real state arrives.
     */
    int scrollStateValue = 4;
    /**
     * Set through setIMainActivity and passed to every SwipeListAdapter. onLatestArticlesAdded
     * builds an adapter only when it is not null.
     */
    IMainActivity iMainActivity;

    private ListView listView;
    private DragSortListView lvPlayList;
    private PlayerListAdapter playerAdapter;
    /**
     * Kept as a field so the delayed dismiss in showCustomToast can stop the ringtone it started.
     */
    private Ringtone r;

    private SwipeListAdapter swipeListAdapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    private Typeface typefaceLatoRegular;

    /**
     * Copied in onScroll so onScrollStateChanged, which receives no positions, can check whether
     * the end was reached.
     */
    int totalItems;
    int firstItem;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        connectionDetector = new ConnectionDetector(getActivity());


        sharedpreferences = getActivity().getSharedPreferences(mypreference,
                Context.MODE_PRIVATE);


        categoryId = sharedpreferences.getString("categoryId", "");

        appUtils = new AppUtils(getActivity());


        // The fetch starts before the view exists, which is why the callbacks guard against a null
        // listView and adapter. Offline, the list comes only from the database in onCreateView.
        if (connectionDetector.isNetworkAvailable()) {
            appUtils.fetchNewsArticles(0, categoryId,this);
        }

    }

    @Override
    public void onResume() {
        super.onResume();


        if (!connectionDetector.isNetworkAvailable()) {


            // The popup is posted 200 ms later, anchored on the ad view created in onCreateView.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    showCustomToast(mAdView);
                }
            }, 200);

        }

    }

    public void setIMainActivity(IMainActivity mainActivity) {
        this.iMainActivity = mainActivity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_home, container, false);
        typefaceLatoRegular = Typeface.createFromAsset(getActivity().getAssets(), "Lato-Regular.ttf");
        initializeAdView(v);
        swipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipe_refresh_layout);
        listView = (ListView) v.findViewById(R.id.listView_news);
        // Found in the activity's layout, not in this fragment's inflated view.
        lvPlayList = (DragSortListView) getActivity().findViewById(R.id.lv_drag_sort);

        try {

            value = getActivity().getIntent().getStringExtra("yourkey");

        } catch (Exception e) {
            value = "something";
        }
        // Each new view replaces the shared list with the database contents, so pages appended
        // earlier are not kept.
        Constants.articleList = MainActivity.dbManager.getArticlesFromDB(getActivity());


        if (Constants.articleList != null && Constants.articleList.size() > 0) {
            swipeListAdapter = new SwipeListAdapter(getActivity(), Constants.articleList, iMainActivity);
            listView.setAdapter(swipeListAdapter);
        } else {
            // With nothing to show, no adapter is set here. A later callback builds one through
            // refresh or onLatestArticlesAdded.
            Toast.makeText(getActivity(), "No articles, Please try again", Toast.LENGTH_SHORT).show();
        }
        // Restores the list position stored in Constants.
        listView.setSelection(Constants.SELECTED_ITEM_POSITION);


        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                scrollStateValue = scrollState;

                // Paging is checked only when scrolling stops, using the positions recorded by the
                // latest onScroll.
                if (scrollState == SCROLL_STATE_IDLE) {
                    refreshItems(firstItem, totalItems, visibleItems);

                }

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                firstItem = firstVisibleItem;
                visibleItems = visibleItemCount;
                totalItems = totalItemCount;
            }

            private void refreshItems(int firstVisibleItem, int totalItemCount,
                                      int visibleItems) {


                // The end is reached when the first visible index plus the visible count equals
                // the total. For example, 15 + 5 = 20 with 20 items requests the next page at
                // offset 20, the list size. An empty list never pages.
                if (Constants.articleList.size() != 0 && (firstVisibleItem + visibleItems == totalItemCount)) {

                    Toast.makeText(getActivity(), "Loading...", Toast.LENGTH_SHORT).show();

                    try {

                        Log.e("ONSCROLL","INSIDE");

                        if(scrollStateValue == SCROLL_STATE_IDLE)
                        {
                            dataSetCount++;
                            AppUtils application = new AppUtils(getActivity());
                            // Results arrive later through the callbacks, so the
                            // notifyDataSetChanged below only redraws the items already present.
                            application.fetchNewsArticles(Constants.articleList.size(),categoryId,HomeFragment.this);

                            swipeListAdapter.notifyDataSetChanged();
                        }


                    } catch (Exception e) {
                        Log.e("ONSCROLL",""+e);
                    }





                }
            }
        });

        swipeRefreshLayout.setOnRefreshListener(this);

        return v;
    }

    private void initializeAdView(View v) {

        // Initializes the Mobile Ads SDK before the banner requests an ad.
        MobileAds.initialize(getActivity(), "ca-app-pub-0000000000000000~0000000000");


        mAdView = (AdView) v.findViewById(R.id.adView);
        // Add Targeting for Test Devices.
        AdRequest request = new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .build();
        if (request != null) {
            mAdView.setVisibility(View.VISIBLE);
            mAdView.loadAd(request);
        }
    }


    @Override
    public void onStart() {
        super.onStart();


    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh fetches again from offset 0; when offline, only the no-network popup is
        // shown.
        if (connectionDetector.isNetworkAvailable()) {
            AppUtils appUtils = new AppUtils(getActivity());
            appUtils.fetchNewsArticles(0, categoryId, this);
        } else {
            showCustomToast(mAdView);
        }

    }


    /**
     * This refresh the listview
     */
    public void refresh() {

        // Builds a new adapter over the current shared list. onNewArticlesAdded uses it when
        // articles arrive before any adapter exists.
        swipeListAdapter = new SwipeListAdapter(getActivity(), Constants.articleList, iMainActivity);
        listView.setAdapter(swipeListAdapter);
    }


    @Override
    public void onSwipeListDataChanged() {

        // Does nothing until an adapter exists, then redraws and hands the shared list to the
        // adapter.
        if (swipeListAdapter != null) {
            listView.invalidateViews();
            swipeListAdapter.notifyDataSetChanged();
            swipeListAdapter.refreshListView(Constants.articleList);
        }


    }

    @Override
    public void onPlayerListDataChanged() {
    }

    /**
     * Inflates the no-internet layout as a full-width popup at the bottom of the given view and
     * plays the default notification sound. After 2000 ms it dismisses the popup and stops the
     * sound.
     */
    private void showCustomToast(View view) {
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = inflater.inflate(R.layout.custom_toast_no_internet, null);
        DrawerLayout.LayoutParams parm1 = new DrawerLayout.LayoutParams(DrawerLayout.LayoutParams.WRAP_CONTENT, DrawerLayout.LayoutParams.WRAP_CONTENT);
        parm1.setMargins(10, 10, 10, 10);
        popupView.setLayoutParams(parm1);
        final PopupWindow popupWindow = new PopupWindow(popupView, DrawerLayout.LayoutParams.MATCH_PARENT, DrawerLayout.LayoutParams.WRAP_CONTENT);
        popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        Handler mHandler = new Handler();


        try {
            Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            // Uses the Facebook SDK's application context. Any ringtone failure is only printed,
            // so the popup is still dismissed later.
            r = RingtoneManager.getRingtone(FacebookSdk.getApplicationContext(), notification);
            r.play();
        } catch (Exception e) {
            e.printStackTrace();
        }

        mHandler.postDelayed(new Runnable() {
            public void run() {
                popupWindow.dismiss();
                if (r != null) {
                    r.stop();
                }
            }
        }, 2000);


    }

    @Override
    public void onNewArticlesAdded(ArrayList<Article> articles2) {

        // Creates the shared list if nothing was loaded, then appends the page without removing
        // duplicates.
        if (Constants.articleList == null) Constants.articleList = new ArrayList<>();
        Constants.articleList.addAll(articles2);
        // Redraws through the existing adapter. Without one, it builds one through refresh, but
        // only once the fragment is attached and its view exists.
        if (swipeListAdapter != null && listView != null) {
            listView.invalidateViews();
            swipeListAdapter.notifyDataSetChanged();
        } else if (getActivity() != null && listView != null) {
            refresh();
        }

    }


    @Override
    public void onLatestArticlesAdded(int articleCount) {
        // A count of 0 skips the reload and the toast, but the refresh spinner is still stopped
        // below.
        if (articleCount > 0) {

            if (getActivity() != null) {
                ArrayList<Article> latestArticles = MainActivity.dbManager.getArticlesFromDB(getActivity());
                if (latestArticles != null && latestArticles.size() > 0) {
                    if (swipeListAdapter != null && listView != null) {
                        swipeListAdapter.refreshListView(latestArticles);
                        listView.invalidateViews();
                    } else {

                        // The callback can arrive before onCreateView has set listView, so it is
                        // looked up in the activity's layout.
                        if (listView == null) {
                            listView = (ListView) getActivity().findViewById(R.id.listView_news);
                        }

                        if (iMainActivity != null && listView != null) {
                            swipeListAdapter = new SwipeListAdapter(getActivity(), latestArticles, iMainActivity);
                            listView.setAdapter(swipeListAdapter);
                            listView.invalidateViews();

                        }


                    }

                }
            }
            if (getActivity() != null) {
                Toast.makeText(getActivity(), articleCount + " new articles added", Toast.LENGTH_SHORT).show();
            }
        }
        // Ends the pull-to-refresh spinner in every case; this needs onCreateView to have set
        // swipeRefreshLayout first.
        swipeRefreshLayout.setRefreshing(false);
    }

    /**
     * The failure message is ignored, and neither the list nor the spinner changes.
     */
    @Override
    public void onFailedToRetrieveData(String msg) {

    }
}
