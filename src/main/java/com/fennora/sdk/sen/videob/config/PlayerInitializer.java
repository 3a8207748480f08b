package com.fennora.sdk.sen.videob.config;

import android.content.Context;

import com.fennora.sdk.sen.videob.player.VideoPlayerManager;

/**
 * Creates the shared player. Until {@link #init} runs, {@code VideoPlayerManager.getInstance()}
 * answers null; after it the player stays available, also after {@code release()}.
 */
public class PlayerInitializer {
    private static volatile boolean initialized;

    /** Creates the player once and binds it to context; later calls do nothing. */
    public static synchronized void init(Context context) {
        if (initialized) {
            return;
        }
        initialized = true;
        VideoPlayerManager.getInstance().bind(context);
    }

    public static boolean isInitialized() {
        return initialized;
    }
}
