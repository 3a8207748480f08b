// Stand-in for Facebook's Audience Network SDK entry point: the ad service is not rebuilt; it records that it was started.
package com.facebook.ads;

import android.content.Context;

public class AudienceNetworkAds {
    private static Context initializedWith;

    public static void initialize(Context context) {
        initializedWith = context;
    }

    public static boolean isInitialized() {
        return initializedWith != null;
    }
}
