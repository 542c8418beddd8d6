/*
 * Holds one list row as nine strings and a playlist flag. The constructor sets them all, and
 * getters read them back; nothing can be changed afterwards.
 */
package com.sk.app.datatype;

/**
 * One row of the legacy main list, as MainDBHandler stores it.
 */
public class PodList {

    /**
     * Every value is kept as the string given, the duration and post time included; nothing here
     * parses them.
     */
    private String content, duration, postTime, url, songURL, id, title, songInfo, song2xUrl;
    private boolean inPlaylist;

    /**
     * The boolean comes fourth, between postTime and url. The nine String parameters still compile
     * when swapped, so callers have to keep this order.
     */
    public PodList(String content, String duration, String postTime, boolean inPlaylist, String url,
                   String songURL, String id, String title, String songInfo, String song2xUrl) {
        this.content = content;
        this.duration = duration;
        this.postTime = postTime;
        this.inPlaylist = inPlaylist;
        this.url = url;
        this.songURL = songURL;
        this.id = id;
        this.title = title;
        this.songInfo = songInfo;
        this.song2xUrl = song2xUrl;
    }

    public String getContent() {
        return content;
    }

    public String getDuration() {
        return duration;
    }

    public String getPostTime() {
        return postTime;
    }

    /**
     * True when the row's id is in the playlist.
     */
    public boolean isInPlaylist() {
        return inPlaylist;
    }

    /**
     * The picture's URL.
     */
    public String getURL() {
        // This is separate from songURL and song2xUrl, which getSongURL and getSong2xUrl return.
        return url;
    }

    public String getSongURL() {
        return songURL;
    }

    public String getID() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getSongInfo() {
        return songInfo;
    }

    public String getSong2xUrl() {
        return song2xUrl;
    }
}
