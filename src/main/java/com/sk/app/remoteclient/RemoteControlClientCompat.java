/*
 * Wraps one android.media.RemoteControlClient made from the media-button PendingIntent and passes
 * playback state, transport flags and metadata edits to it unchanged. getActualRemoteControlClient
 * returns the wrapped client so it can be registered with the AudioManager. Metadata is changed
 * through MetadataEditorCompat, whose put methods return the editor itself for chaining.
 */
package com.sk.app.remoteclient;

import android.app.PendingIntent;
import android.graphics.Bitmap;
import android.media.RemoteControlClient;

/**
 * Thin wrapper over android.media.RemoteControlClient: the lock-screen controls and what they show.
 */
public class RemoteControlClientCompat {

    private final RemoteControlClient client;

    public RemoteControlClientCompat(PendingIntent mediaButtonIntent) {
        client = new RemoteControlClient(mediaButtonIntent);
    }

    public RemoteControlClient getActualRemoteControlClient() {
        return client;
    }

    public void setPlaybackState(int state) {
        client.setPlaybackState(state);
    }

    public void setTransportControlFlags(int transportControlFlags) {
        client.setTransportControlFlags(transportControlFlags);
    }

    /**
     * startEmpty true begins with no metadata; false starts from the values applied before and
     * edits over them.
     */
    public MetadataEditorCompat editMetadata(boolean startEmpty) {
        return new MetadataEditorCompat(client.editMetadata(startEmpty));
    }

    /**
     * Collects the shown metadata; apply() hands it to the controls.
     */
    public static class MetadataEditorCompat {

        private final RemoteControlClient.MetadataEditor editor;

        /**
         * Package-private, so code outside this package gets an editor only from editMetadata.
         */
        MetadataEditorCompat(RemoteControlClient.MetadataEditor editor) {
            this.editor = editor;
        }

        public MetadataEditorCompat putString(int key, String value) {
            editor.putString(key, value);
            return this;
        }

        public MetadataEditorCompat putLong(int key, long value) {
            editor.putLong(key, value);
            return this;
        }

        public MetadataEditorCompat putBitmap(int key, Bitmap bitmap) {
            editor.putBitmap(key, bitmap);
            return this;
        }

        /**
         * The put calls take effect on the controls only once this runs.
         */
        public void apply() {
            editor.apply();
        }
    }
}
