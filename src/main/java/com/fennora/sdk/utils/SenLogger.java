/*
 * Writes to Android's log at debug, verbose or error level; only errors also go to the registered
 * LogListener.
 */
package com.fennora.sdk.utils;

import android.util.Log;

import com.fennora.sdk.listener.LogListener;

public class SenLogger {
    private static volatile LogListener logListener;

    public static void setLogListener(LogListener listener) {
        logListener = listener;
    }

    public static void d(String tag, String msg) {
        // A null message is logged as the text null.
        Log.d(tag, String.valueOf(msg));
    }

    public static void v(String tag, String msg) {
        Log.v(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
        tell(tag, msg);
    }

    public static void e(String tag, String msg, Throwable t) {
        Log.e(tag, String.valueOf(msg), t);
        // The throwable is passed on as its toString text.
        tell(tag, msg + " " + t);
    }

    private static void tell(String tag, String msg) {
        // Read once so a concurrent setLogListener(null) can't clear it between the check and the
        // call.
        LogListener listener = logListener;
        if (listener != null) {
            listener.onErrorCallback(tag, msg);
        }
    }
}
