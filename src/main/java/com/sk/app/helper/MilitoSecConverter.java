package com.sk.app.helper;

/**
 * Formats a time in milliseconds as the player shows it: minutes and seconds as "m.ss".
 */
public class MilitoSecConverter {

    public String milliSecondsToTimer(long milliseconds) {
        long minutes = milliseconds / (60 * 1000);
        long seconds = (milliseconds % (60 * 1000)) / 1000;
        return minutes + "." + (seconds < 10 ? "0" : "") + seconds;
    }
}
