package com.fennora.sdk.sen.videob.cache;

import android.content.Context;

import com.fennora.sdk.sen.AdManager;
import com.fennora.sdk.task.TaskExecutor;
import com.fennora.sdk.task.UrlFileNameUtils;
import com.fennora.sdk.utils.SenLogger;
import com.fennora.websdk.file.CacheDirUtils;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Set;

/**
 * The file cache of streamed videos: while it is set up, an http video the player streams is also
 * fetched once in the background into the cache folder, a later play of the same URL plays the kept
 * file, and the oldest kept files go once the folder passes the size limit.
 */
public class VideoCacheManager {
    private static final String TAG = "VideoCacheManager";
    private static volatile CacheConfig config;
    private static final Set<String> fetching = Collections.synchronizedSet(new HashSet<String>());

    public static void init(CacheConfig cacheConfig) {
        config = cacheConfig;
        SenLogger.d(TAG, "video cache limit " + cacheConfig.maxSizeMb + " MB");
    }

    public static void release() {
        config = null;
    }

    /** What the player plays for url: its kept file, else url itself (an http one then fetched once into the cache). */
    public static String getPlayUrl(Context context, final String url) {
        final CacheConfig cacheConfig = config;
        if (cacheConfig == null || context == null || !url.startsWith("http")) return url;
        final File dir = new File(CacheDirUtils.getDir(context, "videoCache"));
        final File file = new File(dir, UrlFileNameUtils.getFileName(url));
        if (file.isFile()) return file.getAbsolutePath();
        if (fetching.add(url)) {
            TaskExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        AdManager.download(url, file);
                        trim(dir.listFiles(), cacheConfig.maxSizeMb * 1024L * 1024L);
                    } catch (IOException e) {
                        SenLogger.e(TAG, "video cache download failed " + url + ": " + e.getMessage());
                    } finally {
                        fetching.remove(url);
                    }
                }
            });
        }
        return url;
    }

    /** Deletes the oldest files until the rest fit the limit. */
    private static void trim(File[] files, long maxBytes) {
        if (files == null) return;
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
        long total = 0;
        for (File f : files) total += f.length();
        for (int i = 0; i < files.length && total > maxBytes; i++) {
            total -= files[i].length();
            files[i].delete();
        }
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
