/*
 * Initialises the Universal Image Loader singleton with default settings on first use, then lets
 * it display the image; fileExists is a plain path check.
 */
package com.fennora.sdk.utils;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;

/** Shows images (through Universal Image Loader). */
public class ImageUtils {
    /** Shows the http(s) or file:// image in the view. */
    public static void load(Context context, String url, ImageView view) {
        ImageLoader loader = ImageLoader.getInstance();
        if (!loader.isInited()) {
            // Built from the application context so the loader doesn't keep the caller's context.
            loader.init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
        }
        loader.displayImage(url, view);
    }

    public static boolean fileExists(String path) {
        // Null or empty paths and directories give false.
        return path != null && !path.isEmpty() && new File(path).isFile();
    }
}
