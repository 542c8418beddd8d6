/*
 * Drives a whole cold start against the test news server. The splash screen starts its download
 * services, which the test runs and waits for. After three seconds of main-looper time the help
 * screens open. A tap on skip plus one second of animation reaches the main screen, whose news
 * list shows the server's 24 category-zero articles, newest first. Each row reads as name,
 * duration and age joined by " | ".
 */
package com.sk.app;

import android.app.Activity;
import android.widget.ListView;

import com.sk.app.activity.HelpScreensActivity;
import com.sk.app.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;

import apphost.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest extends ServerTest {

    @Test
    public void launchReachesTheFeedOfTheServersArticlesNewestFirst() {
        Robolectric.buildActivity(SplashScreenActivity.class, AppHost.launcherIntent()).setup();
        AppHost.runStartedDownloadServices();
        AppHost.waitForNetwork();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        Activity help = AppHost.followStartedActivity();
        assertTrue(help instanceof HelpScreensActivity);
        help.findViewById(R.id.ll_skip).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Activity main = AppHost.followStartedActivity();
        assertTrue(main instanceof MainActivity);

        List<String> rows = AppHost.rows((ListView) main.findViewById(R.id.listView_news));
        assertEquals(24, rows.size());
        // Only the start of the row is checked, because the row ends with an age that depends on
        // the current time.
        assertTrue(rows.get(0), rows.get(0).startsWith("Markets close higher as tech shares rally | 1:00 | "));
        assertTrue(rows.get(23).startsWith("Trade fair draws global buyers"));
    }
}
