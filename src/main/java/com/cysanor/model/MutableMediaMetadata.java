package com.cysanor.model;

import android.media.MediaMetadata;

/**
 * A track of the catalog: its id, and its metadata, which may be replaced.
 */
public class MutableMediaMetadata {

    public final String trackId;
    public MediaMetadata metadata;

    public MutableMediaMetadata(String trackId, MediaMetadata metadata) {
        this.trackId = trackId;
        this.metadata = metadata;
    }
}
