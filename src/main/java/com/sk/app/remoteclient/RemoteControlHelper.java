package com.sk.app.remoteclient;

import android.media.AudioManager;

/**
 * Registers a remote control client (the lock-screen controls) with the AudioManager.
 */
public class RemoteControlHelper {

    public static void registerRemoteControlClient(AudioManager audioManager, RemoteControlClientCompat client) {
        audioManager.registerRemoteControlClient(client.getActualRemoteControlClient());
    }
}
