package apphost;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sk.app.service.DownloadService;
import com.sk.app.service.PlayerService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the system does for the app when Robolectric hosts it: it binds PlayerService, runs the
 * services and activities the app starts, and delivers network answers to the main thread.
 */
public class AppHost {

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * What a device has: a notification sound, heard on the ring stream's volume, and a media
     * player that plays any source but an empty one (each a minute long).
     */
    public static void prepareDevice() {
        Settings.System.putString(app().getContentResolver(), Settings.System.NOTIFICATION_SOUND,
                "file:///system/media/audio/notifications/notification.ogg");
        ((AudioManager) app().getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_RING, 5, 0);
        ShadowMediaPlayer.setMediaInfoProvider(source -> "".equals(ReflectionHelpers.getField(source, "dataSource"))
                ? null : new ShadowMediaPlayer.MediaInfo(60000, 0));
    }

    /**
     * Creates PlayerService and hands it to whoever binds it, as the system would.
     */
    public static PlayerService bindablePlayerService() {
        PlayerService player = Robolectric.buildService(PlayerService.class).create().get();
        shadowOf(player.getmMediaPlayer()).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        shadowOf(app()).setComponentNameAndServiceForBindService(new ComponentName(app(), PlayerService.class),
                player.onBind(new Intent(app(), PlayerService.class)));
        return player;
    }

    public static Intent launcherIntent() {
        return app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
    }

    /**
     * Runs the DownloadService intents the app started; returns how many.
     */
    public static int runStartedDownloadServices() {
        int count = 0;
        Intent service;
        while ((service = shadowOf(app()).getNextStartedService()) != null) {
            if (DownloadService.class.getName().equals(service.getComponent().getClassName())) {
                Robolectric.buildIntentService(DownloadService.class, service).create().handleIntent();
                count++;
            }
        }
        return count;
    }

    /**
     * Creates, starts and shows the activity the app started last, or returns null.
     */
    public static Activity followStartedActivity() {
        Intent intent = shadowOf(app()).getNextStartedActivity();
        if (intent == null) {
            return null;
        }
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(cls, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Lets the app's requests reach the server and their answers reach the main thread.
     */
    public static void waitForNetwork() {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The texts of the visible text views under view.
     */
    public static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<>();
        collectTexts(view, texts);
        return texts;
    }

    /**
     * Each row of the list's adapter, as its visible texts.
     */
    public static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        Adapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            rows.add(String.join(" | ", visibleTexts(adapter.getView(i, null, list))));
        }
        return rows;
    }

    private static void collectTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
