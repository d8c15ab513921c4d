/*
 * Wraps android.util.Log so that each tag carries the alterio_ prefix and fits Android's
 * 23-character tag limit. Debug output is written only when Log.isLoggable allows the tag, and
 * verbose calls build the tag but write nothing. Error logging with a cause also reports that
 * cause to Crashlytics.
 */
package com.alterio.utils;

import android.util.Log;

import com.crashlytics.android.Crashlytics;

public class LogUtils {

    private static final String LOG_PREFIX = "alterio_";
    private static final int MAX_LOG_TAG_LENGTH = 23;
    private static final int LOG_PREFIX_LENGTH = LOG_PREFIX.length();

    private LogUtils() {}

    /**
     * The prefix takes 8 characters, which leaves 15. Longer names are cut to their first 14,
     * giving a 22-character tag, while a 15-character name yields exactly 23. A null name throws
     * NullPointerException.
     */
    public static String makeLogTag(String str) {
        if (str.length() > MAX_LOG_TAG_LENGTH - LOG_PREFIX_LENGTH) {
            return LOG_PREFIX + str.substring(0, MAX_LOG_TAG_LENGTH - LOG_PREFIX_LENGTH - 1);
        }

        return LOG_PREFIX + str;
    }

    public static void LOGD(String tag, String message) {
        String string = makeLogTag(tag);
        // isLoggable is checked with the shortened tag; on older Android versions a tag longer
        // than 23 characters makes it throw, and makeLogTag keeps tags within that length.
        if (Log.isLoggable(string, Log.DEBUG)) {
            Log.d(string, message);
        }
    }

    public static void LOGD(String tag, String message, Throwable cause) {
        String string = makeLogTag(tag);
        if (Log.isLoggable(string, Log.DEBUG)) {
            Log.d(string, message, cause);
        }
    }

    /**
     * Only the tag is computed; the message is discarded.
     */
    public static void LOGV(String tag, String message) {
        makeLogTag(tag);
    }

    public static void LOGV(String tag, String message, Throwable cause) {
        makeLogTag(tag);
    }

    public static void LOGI(String tag, String message) {
        String string = makeLogTag(tag);
        Log.i(string, message);
    }

    public static void LOGI(String tag, String message, Throwable cause) {
        String string = makeLogTag(tag);
        Log.i(string, message, cause);
    }

    public static void LOGW(String tag, String message) {
        String string = makeLogTag(tag);
        Log.w(string, message);
    }

    public static void LOGW(String tag, String message, Throwable cause) {
        String string = makeLogTag(tag);
        Log.w(string, message, cause);
    }

    public static void LOGE(String tag, String message) {
        String string = makeLogTag(tag);
        Log.e(string, message);
    }

    public static void LOGE(String tag, String message, Throwable cause) {
        String string = makeLogTag(tag);
        Log.e(string, message, cause);
        Crashlytics.logException(cause);
    }
}
