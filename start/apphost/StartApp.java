/*
 * Drives the app from launch to its main screen in one test, in a fixed order. The server is
 * pointed at before any activity exists. Each wait advances the main looper so that delayed starts
 * and network answers land. Each followStartedActivity call then takes the next started intent.
 */
package apphost;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import com.sk.app.R;
import com.sk.app.SplashScreenActivity;
import com.sk.app.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import newsserver.NewsServer;

/**
 * The app's start: runs it in its host, Robolectric, against the news-server replacement. It
 * launches SplashScreenActivity as Android would, follows what the app starts (services,
 * activities, the splash's 3 s, the help screens' button) until the main screen shows, and prints
 * what each screen shows. Run with: mvn -q test -Pstart
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // This must run before the splash is built, or the app's first requests would use the
        // earlier addresses in Globals.
        NewsServer server = NewsServer.start().usedByTheApp();
        System.out.println("News server replacement at " + server.url());
        AppHost.prepareDevice();
        // The returned service is not kept; what counts is that a later bindService by the app
        // receives this instance.
        AppHost.bindablePlayerService();

        Activity screen = Robolectric.buildActivity(SplashScreenActivity.class, AppHost.launcherIntent()).setup().get();
        print("Splash screen", screen);
        System.out.println("Download services started: " + AppHost.runStartedDownloadServices());
        AppHost.waitForNetwork();
        // Advances the clock by the splash's 3 s; before that no activity has been started, and
        // followStartedActivity gives null.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        screen = AppHost.followStartedActivity();
        // A screen other than MainActivity is taken to be the help screens, whose skip button
        // starts the next screen.
        if (!(screen instanceof MainActivity)) {
            print("Help screens", screen);
            System.out.println("Tap: " + ((TextView) screen.findViewById(R.id.tv_skip)).getText());
            screen.findViewById(R.id.ll_skip).performClick();
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            screen = AppHost.followStartedActivity();
        }
        AppHost.waitForNetwork();
        print("Main screen", screen);
        System.out.println("  Feed rows:");
        // Rows are built from the adapter's own views, so rows outside the visible part of the
        // list are printed too.
        for (String row : AppHost.rows((ListView) screen.findViewById(R.id.listView_news))) {
            System.out.println("    " + row);
        }
        System.out.println("  Drawer categories:");
        for (String row : AppHost.rows((ListView) screen.findViewById(R.id.lv_navigation))) {
            System.out.println("    " + row);
        }
        System.out.println("  Playlist count: " + ((TextView) screen.findViewById(R.id.tv_playlist_count)).getText());
        server.stop();
    }

    private static void print(String title, Activity activity) {
        System.out.println(title + " (" + activity.getClass().getSimpleName() + ") shows:");
        for (String text : AppHost.visibleTexts(activity.getWindow().getDecorView())) {
            System.out.println("  " + text);
        }
    }
}
