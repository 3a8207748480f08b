/*
 * Reads and writes string and int values in one private SharedPreferences file, which every call
 * opens again by the same name; writes use apply, so the new value can be read at once while the
 * disk write finishes in the background.
 */
package com.fennora.websdk;

import android.content.Context;
import android.content.SharedPreferences;

/** The SDK's one preferences file. */
public class PrefsUtil {
    private static final String FILE = "fennora_sdk_prefs";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static void putInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }
}
