/*
 * Stores the SDK's config answer, offers answer and boolean job flags in one private
 * SharedPreferences file. Each call opens that file again, getters return null or the given
 * default when nothing is stored, and writes use apply, so they are visible in memory at once and
 * saved to disk in the background.
 */
package com.fennora.sdk.sen;

import android.content.Context;
import android.content.SharedPreferences;

/** Keeps the SDK's fetched config and offers answers, and its job flags. */
public class PreferenceHelper {
    /**
     * Renaming this file, or either key below, leaves earlier stored values unread.
     */
    private static final String FILE = "fennora_sdk_cache";
    private static final String KEY_CONFIG = "config";
    private static final String KEY_OFFERS = "offersResponse";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return prefs(context).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static String getCachedOffersResponse(Context context) {
        return prefs(context).getString(KEY_OFFERS, null);
    }

    static void putCachedOffersResponse(Context context, String response) {
        prefs(context).edit().putString(KEY_OFFERS, response).apply();
    }

    static String getCachedConfig(Context context) {
        return prefs(context).getString(KEY_CONFIG, null);
    }

    static void putCachedConfig(Context context, String config) {
        prefs(context).edit().putString(KEY_CONFIG, config).apply();
    }
}
