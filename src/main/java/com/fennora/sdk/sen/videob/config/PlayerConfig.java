package com.fennora.sdk.sen.videob.config;

/** Switches the player's debug logs; errors are always logged. */
public class PlayerConfig {
    private static volatile boolean logEnabled;

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    /** Read by the player before each debug log. */
    public static boolean isLogEnabled() {
        return logEnabled;
    }
}
