package com.fennora.websdk.file;

import android.content.Context;

import java.io.File;

/** The SDK's folders under the app's cache dir. */
public class CacheDirUtils {
    /** Creates (if needed) and returns the cache dir's sub-folder name, without a trailing separator. */
    public static String getDir(Context ctx, String name) {
        File dir = new File(ctx.getCacheDir(), name);
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /** Deletes everything inside the folder at path. */
    public static void clearDir(String path) {
        File[] children = new File(path).listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                deleteDir(child.getAbsolutePath());
            } else {
                child.delete();
            }
        }
    }

    /** Deletes the folder at path with all it holds; true when it is gone. */
    public static boolean deleteDir(String path) {
        File dir = new File(path);
        clearDir(path);
        return !dir.exists() || dir.delete();
    }
}
