/*
 * Shows the splash layout, fades in the centre image and, after the first layout pass, flies eight
 * icons in from the screen centre to their laid-out places. It also starts DownloadService while
 * the database holds fewer than 145 rows, and fetches articles one category at a time through
 * AppUtils. AppUtils reports back through the IHomeFragment callbacks, and each success callback
 * moves to the next category until the row count reaches 100. The next screen opens when that
 * threshold is reached or when the 3000 ms timer fires, whichever comes first. startNextActivityy
 * picks the help screens or the main screen from the "first_time" preference, which onCreate
 * advances from blank to "yes" to "no" over successive launches.
 */
package com.sk.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.sk.app.activity.HelpScreensActivity;
import com.sk.app.activity.MainActivity;
import com.sk.app.dbhelper.DBManager;
import com.sk.app.helper.ConnectionDetector;
import com.sk.app.inteface.IHomeFragment;
import com.sk.app.model.Article;
import com.sk.app.service.DownloadService;
import com.sk.app.utils.AppUtils;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class SplashScreenActivity  extends Activity implements IHomeFragment {

	ImageView imageView1centrepic;
	LinearLayout icon1,icon2,icon3,icon4,icon5,icon6,icon7,icon8;
	/**
	 * Cleared on the first layout callback, so the icon fly-in starts only once even if the
	 * listener fires again.
	 */
	boolean runningIAm = true;
	AtomicInteger msgId = new AtomicInteger();
	/**
	 * Duration of wait *
	 */
	private static int SPLASH_TIME_OUT = 3000;
	Animation moveToRight, moveUp, moveDown, moveFromLeft,iconAnimation1,iconAnimation2,iconAnimation3,iconAnimation4,iconAnimation5,iconAnimation6,iconAnimation7,iconAnimation8;
	Animation.AnimationListener animationListener;
	int xCo[] = new int[8];
	int yCo[] = new int[8];
	int centreX = 0;
	int centreY = 0;
	/**
	 * Category passed to the next fetch; it starts at 1 and each success callback increments it
	 * before fetching again.
	 */
	int categoryValue = 1;

	/**
	 * Last row count read from DBManager; being public static, it outlives this activity instance.
	 */
	public static  int  downloadCount = 0;

	ConnectionDetector cd;
	SharedPreferences prefs;
	DBManager dbManager;
	AppUtils appUtils;
	ProgressBar prog;
	SharedPreferences sharedpreferences;

	/**
	 * Set by startNextActivityy, so downloadArticles does not open the next screen a second time
	 * when the fetch chain reaches its threshold after the timer has already fired.
	 */
	boolean isNextActivityStarted = false ;
	// Runs the timer that opens the next screen; cleared when the splash goes away.
	Handler splashHandler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			getWindow().setStatusBarColor(getResources().getColor(R.color.colorStatus));
		}


		Intent intent = getIntent();

		Bundle bundledata = intent.getExtras();
		String value = null;
		if (bundledata != null) {
			value = bundledata.getString("value");
		}

		cd = new ConnectionDetector(this);

		dbManager = DBManager.getInstance(this);
		Globals globals = new Globals(SplashScreenActivity.this);
		prog = (ProgressBar) findViewById(R.id.pbHeaderProgress);

		/**
		 * Reading data from Shared preferences
		 * */

		SharedPreferences settings = this.getSharedPreferences("mypref", Context.MODE_PRIVATE);
		final String categoryId = settings.getString("categoryId", "");

		appUtils = new AppUtils(SplashScreenActivity.this);

		sharedpreferences = getSharedPreferences("sunokhabar_FirstTime_Use", Context.MODE_PRIVATE);

		/**
		 * If first_time in app preferences is blank then, update it to yes
		 * If first_time in app preferences is yes then, update it to no
		 */

		if (sharedpreferences.getString("first_time", "").equals("")) {
			SharedPreferences.Editor edtr = sharedpreferences.edit();
			// clear() wipes every other key in this preference file before the new value is
			// written, and commit writes synchronously. On the first launch, blank becomes "yes",
			// so startNextActivityy shows the help screens; on the second launch, "yes" becomes
			// "no".
			edtr.clear();
			edtr.putString("first_time", "yes");
			edtr.commit();
		} else if (sharedpreferences.getString("first_time", "").equals("yes")) {
			SharedPreferences.Editor edtr = sharedpreferences.edit();
			edtr.clear();
			edtr.putString("first_time", "no");
			edtr.commit();
		}

		icon1 = (LinearLayout) findViewById(R.id.icon1);
		icon2 = (LinearLayout) findViewById(R.id.icon2);
		icon3 = (LinearLayout) findViewById(R.id.icon3);
		icon4 = (LinearLayout) findViewById(R.id.icon4);
		icon5 = (LinearLayout) findViewById(R.id.icon5);
		icon6 = (LinearLayout) findViewById(R.id.icon6);
		icon7 = (LinearLayout) findViewById(R.id.icon7);
		icon8 = (LinearLayout) findViewById(R.id.icon8);


		imageView1centrepic = (ImageView) findViewById(R.id.imageView1centrepic);


		Animation splashanimation = AnimationUtils.loadAnimation(getBaseContext(), R.anim.fade_in);

		// Each call moves a view from its own origin (0,0) by the given pixel offset over 2800 ms;
		// a negative x moves left and a negative y moves up.
		iconAnimation1 =  fromAtoB(0,0,-200,-340,2800);
		iconAnimation2 =  fromAtoB(0,0,-300,-400,2800);
		iconAnimation3 =  fromAtoB(0,0,-230,-570,2800);
		iconAnimation4 =  fromAtoB(0,0,-100,-600,2800);

		iconAnimation8 =  fromAtoB(0,0,200,-290,2800);
		iconAnimation7 =  fromAtoB(0,0,300,-400,2800);
		iconAnimation6 =  fromAtoB(0,0,390,-570,2800);
		iconAnimation5 =  fromAtoB(0,0,100,-600,2800);


		// getX and getY return laid-out positions only after layout, so the fly-in waits for the
		// first global layout pass.
		ViewTreeObserver vto = icon1.getViewTreeObserver();
		final ViewTreeObserver observer = vto;
		vto.addOnGlobalLayoutListener (new ViewTreeObserver.OnGlobalLayoutListener ()
		{
			@Override
			public void onGlobalLayout ()
			{
				try
				{
					// The removal throws if this observer is no longer alive; the exception is
					// ignored, and runningIAm still stops a repeat.
					observer.removeGlobalOnLayoutListener (this);
				}
				catch (Exception dd)
				{
				}


				if(runningIAm)
				{
					runningIAm = false;

					DisplayMetrics displaymetrics = new DisplayMetrics();
					// Uses the full display size, so each start offset is the display centre minus
					// the icon's position in its parent. For example, width 1080, height 1920 and
					// an icon at (100, 300) give a start offset of (440, 660), which animates down
					// to (0, 0).
					getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
					int height = displaymetrics.heightPixels;
					int width = displaymetrics.widthPixels;

					System.out.println("22 "+height+" PP "+icon1.getX()+" :: "+icon1.getY());


					// Each icon flies in from the screen centre to its laid-out position
					icon1.startAnimation(fromAtoBNew( (width/2.0F)-icon1.getX(),  (height/2.0F)-icon1.getY(), 0, 0, 1200));
					icon2.startAnimation(fromAtoBNew( (width/2.0F)-icon2.getX(),  (height/2.0F)-icon2.getY(), 0, 0, 1600));
					icon3.startAnimation(fromAtoBNew( (width/2.0F)-icon3.getX(),  (height/2.0F)-icon3.getY(), 0, 0, 1200));
					icon4.startAnimation(fromAtoBNew( (width/2.0F)-icon4.getX(),  (height/2.0F)-icon4.getY(), 0, 0, 1300));
					icon5.startAnimation(fromAtoBNew( (width/2.0F)-icon5.getX(),  (height/2.0F)-icon5.getY(), 0, 0, 1400));
					icon6.startAnimation(fromAtoBNew( (width/2.0F)-icon6.getX(),  (height/2.0F)-icon6.getY(), 0, 0, 1200));
					icon7.startAnimation(fromAtoBNew( (width/2.0F)-icon7.getX(),  (height/2.0F)-icon7.getY(), 0, 0, 1600));
					icon8.startAnimation(fromAtoBNew( (width/2.0F)-icon8.getX(),  (height/2.0F)-icon8.getY(), 0, 0, 1200));

					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
						}
					}, 1600);

				}

			}});


		imageView1centrepic.startAnimation(splashanimation);


		int row = dbManager.getRowCounts();
		Intent i = new Intent(SplashScreenActivity.this, DownloadService.class);
		i.putExtra("categoryId", "0");


		// Starts the download service while the database holds fewer than 145 rows.
		if(dbManager.getRowCounts()<145) {
			startService(i);
		}

		// Starts the category fetch chain with its first category.
		downloadArticles(categoryValue);

		prog.setIndeterminate(true);
		prog.setVisibility(View.GONE);

		// The timer opens the next screen after SPLASH_TIME_OUT even when the fetch chain has not
		// reached its threshold or there is no connection.
		splashHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				startNextActivityy();
			}
		}, SPLASH_TIME_OUT);
	}


	/**
	 * Builds a translation using absolute pixel deltas from (fromx, fromy) to (tox, toy), relative
	 * to the view's laid-out position, with ease-in-out timing; fill-after keeps the view at the
	 * end offset.
	 */
	public Animation fromAtoB(float fromx, float fromy, float tox, float toy, int duration)
	{
		Animation translateAnim = new TranslateAnimation( Animation.ABSOLUTE, fromx, Animation.ABSOLUTE, tox, Animation.ABSOLUTE, fromy, Animation.ABSOLUTE, toy );
		//for the animation to stay at the end of the move
		translateAnim.setFillAfter(true);
		//for the speed of the animation
		translateAnim.setDuration(duration);
		translateAnim.setInterpolator( new AccelerateDecelerateInterpolator() );

		return translateAnim;

	}


	/**
	 * Builds the same pixel-delta translation as fromAtoB, but uses
	 * AnticipateOvershootInterpolator(1f), so the view pulls back briefly, then passes its end
	 * point before settling.
	 */
	public Animation fromAtoBNew(float fromx, float fromy, float tox, float toy, int duration)
	{
		TranslateAnimation anim1 = new TranslateAnimation(fromx,
				tox, fromy, toy);
		anim1.setFillAfter(true);
		anim1.setDuration(duration);
		anim1.setInterpolator(new AnticipateOvershootInterpolator(1f));

		return anim1;
	}

	@Override
	protected void onDestroy() {
		// Once the splash is gone (the next screen opened, or back pressed), the timer opens nothing.
		splashHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	/**
	 * Returns the absolute distance between centre and dest as a float; for example, centre 540
	 * and dest 700 give 160.
	 */
	public float differenceFinder(int centre, int dest)
	{
		float dif = centre-dest;
		if(dif < 0)
		{
			dif = -1 * dif;
		}

		return dif;
	}


	@Override
	public void onNewArticlesAdded(ArrayList<Article> articles) {
		// Advances to the next category and fetches it, so the chain continues until
		// downloadArticles finds 100 or more rows or loses the connection.
		categoryValue++;
		downloadArticles(categoryValue);
	}

	@Override
	public void onLatestArticlesAdded(int articlesId) {
		// Refreshes the shared row count before advancing; downloadArticles reads it again before
		// deciding.
		downloadCount = dbManager.getRowCounts();
		categoryValue++;
		downloadArticles(categoryValue);
	}


	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	public void onFailedToRetrieveData(String failedMessage) {
		// On failure the fetch restarts from category 0 rather than the category that failed,
		// until the splash goes away.
		if (!isFinishing())
			appUtils.fetchNewsArticles(0, "0", SplashScreenActivity.this);
	}

	/**
	 * Without a connection, where both availability and active data transfer are required, it
	 * shows only a toast and issues no further fetch, leaving the timer to open the next screen.
	 * With a connection it reads the row count: below 100 it requests category value from
	 * AppUtils, whose callbacks return to this activity. At 100 or more it opens the next screen
	 * unless that has already happened.
	 */
	public void downloadArticles(int value) {
		ConnectionDetector cd = new ConnectionDetector(SplashScreenActivity.this);

		// get Internet status
		boolean isInternetPresent = cd.isNetworkAvailable() && cd.isDataTransfering();

		if (isInternetPresent) {

			downloadCount = dbManager.getRowCounts();

			if (downloadCount < 100) {
				AppUtils appUtils = new AppUtils(SplashScreenActivity.this);
				appUtils.fetchNewsArticles(value,"0", SplashScreenActivity.this);

			} else {
				prog.setIndeterminate(false);
				prog.setVisibility(View.GONE);

				if(!isNextActivityStarted)
					startNextActivityy();

				// Runs even when the next screen was opened earlier, so the splash closes in
				// either case.
				finish();
			}

			Log.e("DBROW", "" + downloadCount);
		} else {
			Toast.makeText(SplashScreenActivity.this, "Unable to fetch data, Please check your network connection and try againn", Toast.LENGTH_SHORT).show();
		}

	}


	/**
	 * Opens the help screens on first use, otherwise the main screen.
	 */
	public void startNextActivityy()
	{
		isNextActivityStarted = true;
		// "first_time" is "yes" only on the launch that created it, because onCreate moves it from
		// blank to "yes" to "no".
		if (sharedpreferences.getString("first_time", "").equals("yes")) {

			Intent intent = new Intent(SplashScreenActivity.this, HelpScreensActivity.class);
			startActivity(intent);
			finish();
		} else {

			Intent intent = new Intent(SplashScreenActivity.this, MainActivity.class);
			startActivity(intent);

			finish();
		}
	}
}
