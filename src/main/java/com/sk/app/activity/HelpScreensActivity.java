/*
 * Shows three help pages in a ViewPager with dot indicators and a skip button, then leaves for
 * MainActivity in one of two ways. The first is when the skip button's move-down animation ends
 * after a click. The second is when a timer task fires 5000 ms after creation. The page listener
 * enlarges the dot of the selected page and relabels the button on the last page. Both exit paths
 * cancel the timer and finish. Timer runs its task on a background thread, so the task posts to a
 * main-thread Handler before touching views or starting an activity.
 */
package com.sk.app.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.sk.app.R;
import com.sk.app.adapter.HelpScreensAdapter;
import com.sk.app.customviews.CustomTextView;

import java.util.Timer;
import java.util.TimerTask;

public class HelpScreensActivity extends AppCompatActivity {

    private ViewPager vPager;
    private ImageView ivDotOne, ivDotTwo, ivDotThree;
    private CustomTextView tvSkip;
    private LinearLayout llSkip;
    private Animation animMoveDown;
    /**
     * Set by the skip click; the animation listener opens MainActivity only when this is true.
     */
    private boolean clicked = false;
    private ProgressBar progressBar;
    private Timer timer;
    private TimerTask timerTask;
    /**
     * Created during construction on the main thread, so runnables posted to it run on the UI
     * thread.
     */
    private Handler handler = new Handler();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_screens);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(ContextCompat.getColor(getApplicationContext(), R.color.colorStatus));
        }
        vPager = (ViewPager) findViewById(R.id.help_viewpager);
        ivDotOne = (ImageView) findViewById(R.id.iv_dot_one);
        ivDotTwo = (ImageView) findViewById(R.id.iv_dot_two);
        ivDotThree = (ImageView) findViewById(R.id.iv_dot_three);
        tvSkip = (CustomTextView) findViewById(R.id.tv_skip);
        llSkip = (LinearLayout) findViewById(R.id.ll_skip);
        progressBar = (ProgressBar)findViewById(R.id.progressBarHelpScreen);
        // Page 0 is shown first, so its dot starts large.
        ivDotOne.setBackgroundResource(R.drawable.ic_big_dot);
        ivDotTwo.setBackgroundResource(R.drawable.ic_small_dot);
        ivDotThree.setBackgroundResource(R.drawable.ic_small_dot);
        animMoveDown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.splash_next_button);


        HelpScreensAdapter adapter = new HelpScreensAdapter(getApplicationContext(), 3);
        vPager.setAdapter(adapter);

        // onPageSelected handles positions 0 to 2 only; any other position leaves the dots and
        // label unchanged.
        vPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (position == 0) {
                    tvSkip.setText("SKIP");
                    ivDotOne.setBackgroundResource(R.drawable.ic_big_dot);
                    ivDotTwo.setBackgroundResource(R.drawable.ic_small_dot);
                    ivDotThree.setBackgroundResource(R.drawable.ic_small_dot);
                } else if (position == 1) {
                    tvSkip.setText("SKIP");
                    ivDotTwo.setBackgroundResource(R.drawable.ic_big_dot);
                    ivDotOne.setBackgroundResource(R.drawable.ic_small_dot);
                    ivDotThree.setBackgroundResource(R.drawable.ic_small_dot);
                } else if (position == 2) {
                    // The last page relabels the button, but a click still goes through the same
                    // handler and animation.
                    tvSkip.setText("GET STARTED");
                    ivDotThree.setBackgroundResource(R.drawable.ic_big_dot);
                    ivDotOne.setBackgroundResource(R.drawable.ic_small_dot);
                    ivDotTwo.setBackgroundResource(R.drawable.ic_small_dot);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


        llSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clicked = true;
                // Navigation waits for the move-down animation to end instead of happening on the
                // click itself.
                llSkip.startAnimation(animMoveDown);
            }
        });
        animMoveDown.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                llSkip.setVisibility(View.GONE);
                if (clicked) {
                    Intent i = new Intent(HelpScreensActivity.this, MainActivity.class);
                    startActivity(i);
                   overridePendingTransition(R.anim.right_to_left_intent, R.anim.left_to_right_intent);
                    // Cancels the pending timer so its task does not start MainActivity a second
                    // time.
                    stoptimertask();
                    finish();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        startTimer();
    }

    /**
     * Each call replaces timer with a new Timer. The task first runs after 5000 ms and is
     * scheduled to repeat every 3000 ms, but its first run cancels the timer.
     */
    public void startTimer() {
        //set a new Timer
        timer = new Timer();
        //initialize the TimerTask's job
        initializeTimerTask();
        //schedule the timer, after the first 5000ms the TimerTask will run every 3000ms
        timer.schedule(timerTask, 5000, 3000);
    }

    /**
     * Cancels the timer if it is running.
     */
    public void stoptimertask() {
        //stop the timer, if it's not already null
        if (timer != null) {
            // cancel discards all scheduled runs, and nulling the field makes any later call do
            // nothing.
            timer.cancel();
            timer = null;
        }
    }

    @Override
    public void onBackPressed() {
        // Back navigation is disabled on the help screens
    }

    /**
     * Prepares the task that hides the progress bar and opens the main screen.
     */
    private void initializeTimerTask() {
        timerTask = new TimerTask() {
            public void run() {
                // TimerTask.run executes on the Timer's own thread, so the view changes and
                // startActivity are posted to the main-thread handler.
                handler.post(new Runnable() {
                    public void run() {
                        progressBar.setIndeterminate(false);
                        progressBar.setVisibility(View.GONE);
                        startActivity(new Intent(HelpScreensActivity.this,MainActivity.class));
                          // Cancelling on the first run stops the 3000 ms repeats, so this path
                          // opens MainActivity only once.
                          stoptimertask();

                        finish();
                    }
                });
            }
        };
    }
}
