/*
 * Builds log tags and messages over android.util.Log. makeLogTag puts the prefix before the
 * class's simple name and cuts the result to 23 characters. The d and e methods join their message
 * parts into one string before logging.
 */
package com.cysanor.utils;

import android.util.Log;

/**
 * Log tags and messages built from several parts, over android.util.Log.
 */
public class LogHelper {

    private static final String LOG_PREFIX = "news_";
    private static final int MAX_LOG_TAG_LENGTH = 23;

    public static String makeLogTag(Class cls) {
        String tag = LOG_PREFIX + cls.getSimpleName();
        // Example: the 5-character prefix plus a 20-letter class name makes 25 characters, of
        // which only the first 23 are kept.
        return tag.length() > MAX_LOG_TAG_LENGTH ? tag.substring(0, MAX_LOG_TAG_LENGTH) : tag;
    }

    public static void d(String tag, Object... messages) {
        Log.d(tag, join(messages));
    }

    public static void e(String tag, Object... messages) {
        Log.e(tag, join(messages));
    }

    public static void e(String tag, Throwable t, Object... messages) {
        Log.e(tag, join(messages), t);
    }

    private static String join(Object... messages) {
        StringBuilder sb = new StringBuilder();
        for (Object m : messages) {
            // The parts are joined with no separator, and a null part is written as the text null.
            sb.append(m);
        }
        return sb.toString();
    }
}
