package com.fennora.websdk.file;

import android.content.Context;

import java.io.File;

public class CacheDirUtils {
    /** Creates if needed and returns the cache folder of that name, without a trailing separator. */
    public static String getDir(Context ctx, String name) {
        File dir = new File(ctx.getCacheDir(), name);
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
