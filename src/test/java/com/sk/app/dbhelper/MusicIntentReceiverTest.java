/*
 * Checks that the media-key receiver turns media-button and audio-becoming-noisy broadcasts into
 * explicit start requests for PodcastServiceNew. serviceActionFor clears the recorded service
 * starts, sends the broadcast, and returns the action of the intent that was started. It also
 * asserts that this intent targets the app's own package.
 */
package com.sk.app.dbhelper;

import android.content.Intent;
import android.media.AudioManager;
import android.view.KeyEvent;

import com.sk.app.service.PodcastServiceNew;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import apphost.AppHost;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MusicIntentReceiverTest {

    private static String serviceActionFor(Intent broadcast) {
        // Clearing first makes getNextStartedService return the intent from this broadcast rather
        // than one from an earlier case.
        shadowOf(AppHost.app()).clearStartedServices();
        AppHost.app().sendBroadcast(broadcast);
        AppHost.waitForNetwork();
        Intent started = shadowOf(AppHost.app()).getNextStartedService();
        assertEquals(AppHost.app().getPackageName(), started.getPackage());
        return started.getAction();
    }

    private static Intent key(int keyCode) {
        // Only a key-down event is sent, and each case expects exactly one service start from it.
        return new Intent(Intent.ACTION_MEDIA_BUTTON)
                .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
    }

    @Test
    public void mediaKeysAndTheHeadsetReachThePodcastService() {
        // The play/pause key and the headset hook key are both expected to map to the same toggle
        // action.
        assertEquals(PodcastServiceNew.ACTION_TOUGGLE, serviceActionFor(key(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE)));
        assertEquals(PodcastServiceNew.ACTION_TOUGGLE, serviceActionFor(key(KeyEvent.KEYCODE_HEADSETHOOK)));
        assertEquals(PodcastServiceNew.ACTION_NEXT, serviceActionFor(key(KeyEvent.KEYCODE_MEDIA_NEXT)));
        assertEquals(PodcastServiceNew.ACTION_PREV, serviceActionFor(key(KeyEvent.KEYCODE_MEDIA_PREVIOUS)));
        assertEquals(PodcastServiceNew.ACTION_PAUSE, serviceActionFor(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY)));
        // The noisy broadcast is sent last, so the latest toast must be the one it raised.
        assertEquals("Headphones disconnected.", ShadowToast.getTextOfLatestToast());
    }
}
