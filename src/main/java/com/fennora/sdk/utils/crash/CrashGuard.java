package com.fennora.sdk.utils.crash;

import android.content.Context;

/**
 * Catches what the SDK throws: a default uncaught-exception handler (which then hands on to the one before it),
 * and a catch around the SDK's own posted work ({@link #guard}). It never takes over the main looper.
 */
public class CrashGuard {
    private static volatile ExceptionCallback callback;
    private static volatile boolean installed;

    public static synchronized void install(Context context, ExceptionCallback exceptionCallback) {
        callback = exceptionCallback;
        if (installed) return;
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable throwable) {
                ExceptionCallback cb = callback;
                if (cb != null) cb.onUncaughtExceptionHappened(thread, throwable);
                if (previous != null) previous.uncaughtException(thread, throwable);
            }
        });
        installed = true;
    }

    public static boolean isInstalled() {
        return installed;
    }

    /** Wraps the SDK's own work so that what it throws is reported instead of ending the game. */
    public static Runnable guard(final Runnable work) {
        return new Runnable() {
            @Override
            public void run() {
                try {
                    work.run();
                } catch (Throwable throwable) {
                    ExceptionCallback cb = callback;
                    if (cb == null) throw throwable;
                    cb.onBandageExceptionHappened(throwable);
                }
            }
        };
    }
}
