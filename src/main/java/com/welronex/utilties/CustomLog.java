/*
 * Thin wrappers that pass the tag, message and optional throwable straight to android.util.Log at
 * debug, info or error level, so every log call goes through one place.
 */
package com.welronex.utilties;

import android.util.Log;

/**
 * The app's single way to write to the Android log.
 */
public class CustomLog {

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }

    public static void i(String tag, String message) {
        Log.i(tag, message);
    }

    public static void i(String tag, String message, Throwable throwable) {
        Log.i(tag, message, throwable);
    }

    public static void e(String tag, String message) {
        Log.e(tag, message);
    }

    public static void e(String tag, String message, Throwable throwable) {
        Log.e(tag, message, throwable);
    }
}
