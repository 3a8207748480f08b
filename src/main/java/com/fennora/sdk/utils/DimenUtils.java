package com.fennora.sdk.utils;

import android.content.res.Resources;

public class DimenUtils {
    /** Density-independent pixels to pixels, at the system display's density. */
    public static int dpToPx(float dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
