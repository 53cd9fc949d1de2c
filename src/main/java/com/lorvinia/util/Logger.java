/*
 * Static wrappers that pass a tag and message to Android's log: log, debug and d all write at
 * debug level, and info writes at info level.
 */
package com.lorvinia.util;

import android.util.Log;

/**
 * Writes to android.util.Log.
 */
public class Logger {

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }
}
