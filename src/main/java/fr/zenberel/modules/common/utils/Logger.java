/*
 * Sends log lines to Android's log under one fixed tag, formatting each message with its arguments
 * first.
 */
package fr.zenberel.modules.common.utils;

import android.util.Log;

/**
 * Log helpers; messages are {@link String#format} patterns.
 */
public final class Logger {

    private static final String TAG = "Zenberel";

    private Logger() {
    }

    public static void debug(String message, Object... args) {
        Log.d(TAG, format(message, args));
    }

    public static void info(String message, Object... args) {
        Log.i(TAG, format(message, args));
    }

    public static void warn(String message, Object... args) {
        Log.w(TAG, format(message, args));
    }

    public static void warn(String message, Throwable error, Object... args) {
        Log.w(TAG, format(message, args), error);
    }

    private static String format(String message, Object... args) {
        // Without arguments the message is used as is, so a literal '%' in it cannot break
        // formatting, and a null message becomes the text "null".
        return args.length == 0 ? String.valueOf(message) : String.format(message, args);
    }
}
