/*
 * Describes the active network for reports through ConnectivityManager: getNetType sorts it into
 * wifi, mobile or none, and getNetworkName gives the system's own name for it. Both go through
 * activeNetwork, which turns a missing service or any thrown exception into null, so callers then
 * see "none".
 */
package com.fennora.sdk.environment;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class EnvUtils {
    /** "wifi", "mobile" or "none". */
    public static String getNetType(Context context) {
        NetworkInfo info = activeNetwork(context);
        if (info == null || !info.isConnected()) return "none";
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
    }

    /** The network's name as the system gives it ("WIFI", or the mobile subtype such as "LTE"), or "none". */
    public static String getNetworkName(Context context) {
        NetworkInfo info = activeNetwork(context);
        if (info == null || !info.isConnected()) return "none";
        String subtype = info.getSubtypeName();
        // Wi-Fi, or a mobile network without a subtype name, falls back to the type name, e.g.
        // "WIFI".
        return info.getType() == ConnectivityManager.TYPE_WIFI || subtype == null || subtype.isEmpty() ? info.getTypeName() : subtype;
    }

    private static NetworkInfo activeNetwork(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            return cm == null ? null : cm.getActiveNetworkInfo();
        } catch (Exception e) {
            return null;
        }
    }
}
