/*
 * Exercises the help screens on their own. Paging through the three pages moves the big dot and
 * turns the skip label into GET STARTED on the last page. A tap on skip opens the main screen only
 * after one second of animation, and back is ignored. The screen's own timer opens the main screen
 * exactly once.
 */
package com.sk.app.activity;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.TextView;

import com.sk.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import apphost.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HelpScreensActivityTest {

    /**
     * Reads which drawable resource the dot image's background was created from, which is how the
     * big and small dot states are told apart.
     */
    private static int drawableOf(HelpScreensActivity activity, int id) {
        return shadowOf(((ImageView) activity.findViewById(id)).getBackground()).getCreatedFromResId();
    }

    @Test
    public void pagesMoveTheBigDotAndTheLastSaysGetStarted() {
        HelpScreensActivity activity = Robolectric.buildActivity(HelpScreensActivity.class).setup().get();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.help_viewpager);
        TextView skip = (TextView) activity.findViewById(R.id.tv_skip);
        assertEquals("SKIP", skip.getText().toString());
        assertEquals(R.drawable.ic_big_dot, drawableOf(activity, R.id.iv_dot_one));
        pager.setCurrentItem(1);
        assertEquals("SKIP", skip.getText().toString());
        assertEquals(R.drawable.ic_big_dot, drawableOf(activity, R.id.iv_dot_two));
        assertEquals(R.drawable.ic_small_dot, drawableOf(activity, R.id.iv_dot_one));
        pager.setCurrentItem(2);
        assertEquals("GET STARTED", skip.getText().toString());
        assertEquals(R.drawable.ic_big_dot, drawableOf(activity, R.id.iv_dot_three));
        assertTrue(AppHost.visibleTexts(pager).contains("ARTICLES HIGHLIGHTS"));
        activity.stoptimertask();
    }

    @Test
    public void aTapPlaysTheAnimationThenOpensTheMainScreenAndBackIsIgnored() {
        HelpScreensActivity activity = Robolectric.buildActivity(HelpScreensActivity.class).setup().get();
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        activity.findViewById(R.id.ll_skip).performClick();
        // Right after the tap nothing has started yet; the start waits for the second of looper
        // time idled next.
        assertNull(shadowOf(activity).getNextStartedActivity());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theTimerOpensTheMainScreenOnceAfterFiveSeconds() throws InterruptedException {
        HelpScreensActivity activity = Robolectric.buildActivity(HelpScreensActivity.class).setup().get();
        // The timer runs on real time, so the test sleeps for real and then idles the main looper
        // to run whatever the timer posted: nothing by four seconds, the main screen by five and a
        // half, and no second start by nine.
        Thread.sleep(4000);
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(activity).getNextStartedActivity());
        Thread.sleep(1500);
        ShadowLooper.idleMainLooper();
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        Thread.sleep(3500);
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
