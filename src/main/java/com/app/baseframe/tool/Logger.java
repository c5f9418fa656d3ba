/*
 * Static helpers that write a message to the Android log under one fixed tag, at error, info or
 * debug level.
 */
package com.app.baseframe.tool;

import android.util.Log;

public class Logger {

    private static final String TAG = "drugshop";

    public static void e(String msg) {
        // String.valueOf turns a null message into the text "null" before it reaches the log.
        Log.e(TAG, String.valueOf(msg));
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }
}
