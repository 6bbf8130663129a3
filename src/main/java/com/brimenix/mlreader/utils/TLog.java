/*
 * Writes error and debug messages under one fixed tag.
 */
package com.brimenix.mlreader.utils;

import android.util.Log;

/**
 * 日志
 */
public class TLog {

    private static final String TAG = "MLReader";

    public static void e(String msg) {
        // String.valueOf turns a null message into "null".
        Log.e(TAG, String.valueOf(msg));
    }

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }
}
