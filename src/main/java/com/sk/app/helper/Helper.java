package com.sk.app.helper;

/**
 * Converts between the player's position and the seek bars' percentage.
 */
public class Helper {

    /**
     * The share of total played at current, in percent (0 to 100).
     */
    public int getProgressPercentage(long currentDuration, long totalDuration) {
        if (totalDuration <= 0) {
            return 0;
        }
        return (int) (currentDuration * 100 / totalDuration);
    }

    /**
     * The position in milliseconds at progress percent of totalDuration.
     */
    public int progressToTimer(int progress, int totalDuration) {
        return (int) ((long) progress * totalDuration / 100);
    }
}
