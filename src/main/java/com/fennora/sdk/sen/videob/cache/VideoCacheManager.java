package com.fennora.sdk.sen.videob.cache;

import com.fennora.sdk.utils.SenLogger;

/**
 * Holds the size limit for streamed videos the player caches. The player streams http sources
 * through MediaPlayer, which keeps no files, so nothing reads the limit yet: it is kept for a file
 * cache. Downloaded offers are played from their own files.
 */
public class VideoCacheManager {
    private static final String TAG = "VideoCacheManager";
    private static volatile CacheConfig config;

    public static void init(CacheConfig cacheConfig) {
        config = cacheConfig;
        SenLogger.d(TAG, "video cache limit " + cacheConfig.maxSizeMb + " MB");
    }

    public static void release() {
        config = null;
    }

    public static class CacheConfig {
        private final int maxSizeMb;

        private CacheConfig(int maxSizeMb) {
            this.maxSizeMb = maxSizeMb;
        }

        public static class Builder {
            private int maxSizeMb = 100;

            /** The limit in megabytes. */
            public Builder setMaxSize(int mb) {
                maxSizeMb = mb;
                return this;
            }

            public CacheConfig build() {
                return new CacheConfig(maxSizeMb);
            }
        }
    }
}
