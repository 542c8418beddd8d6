/*
 * Holds one playlist entry as ten strings. The constructor sets them all, and getters read them
 * back; there are no setters, so a changed entry needs a new object.
 */
package com.sk.app.datatype;

/**
 * One entry of the legacy player's playlist, as DBSongHandler stores it.
 */
public class PlaylistData {

    /**
     * Every value is kept as the string given, dates and durations included; nothing here parses
     * or checks them.
     */
    private String songID, song, songURL, downloadOn, date, imageUrl, songTitle, duration, info, song2xUrl;

    /**
     * All ten parameters are Strings, so swapped arguments still compile; callers have to keep
     * exactly this order.
     */
    public PlaylistData(String songID, String song, String songURL, String downloadOn, String date,
                        String imageUrl, String songTitle, String duration, String info, String song2xUrl) {
        this.songID = songID;
        this.song = song;
        this.songURL = songURL;
        this.downloadOn = downloadOn;
        this.date = date;
        this.imageUrl = imageUrl;
        this.songTitle = songTitle;
        this.duration = duration;
        this.info = info;
        this.song2xUrl = song2xUrl;
    }

    public String getSongID() {
        return songID;
    }

    public String getSong() {
        return song;
    }

    public String getSongURL() {
        return songURL;
    }

    /**
     * "yes" when the song is downloaded for offline play.
     */
    public String isDownloadOn() {
        return downloadOn;
    }

    public String getDate() {
        return date;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getSongTitle() {
        return songTitle;
    }

    public String getDuration() {
        return duration;
    }

    public String getInfo() {
        return info;
    }

    public String getSong2xUrl() {
        return song2xUrl;
    }
}
