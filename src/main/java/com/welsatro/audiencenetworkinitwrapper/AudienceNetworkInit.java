/*
 * Static entry point that passes the given context to the Audience Network SDK initializer.
 */
package com.welsatro.audiencenetworkinitwrapper;

import android.content.Context;

import com.facebook.ads.AudienceNetworkAds;

public class AudienceNetworkInit {
    public static void Init(Context context)
    {
        AudienceNetworkAds.initialize(context);
    }
}
