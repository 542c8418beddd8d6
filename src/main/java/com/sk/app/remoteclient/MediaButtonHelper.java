package com.sk.app.remoteclient;

import android.content.ComponentName;
import android.media.AudioManager;

/**
 * Registers the receiver of the media buttons with the AudioManager.
 */
public class MediaButtonHelper {

    public static void registerMediaButtonEventReceiverCompat(AudioManager audioManager, ComponentName receiver) {
        audioManager.registerMediaButtonEventReceiver(receiver);
    }
}
