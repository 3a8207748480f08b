package com.fennora.sdk.sen;

import android.content.Context;
import android.content.SharedPreferences;

import com.fennora.sdk.model.SdkConfig;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/** Small state the screens share: tracking ids, the recover level, and their own preferences. */
public class SenUiUtils {
    private static final String FILE = "fennora_sdk_ui";
    private static final String KEY_LEVEL = "recoverLevel";
    private static final String KEY_PLAY_COUNT = "recoverPlayCount";
    private static final Map<String, String> trackingIds = new ConcurrentHashMap<>();

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    private static Context app() {
        return AdManager.getAppContext();
    }

    /** The same id for every report of a placement's shows of that type in this run of the app. */
    public static String getTrackingId(Context context, int showType, String placementId) {
        String key = showType + "_" + placementId;
        String id = trackingIds.get(key);
        if (id == null) {
            id = UUID.randomUUID().toString();
            trackingIds.put(key, id);
        }
        return id;
    }

    public static void putInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static int getInt(Context context, String key, int defValue) {
        return prefs(context).getInt(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return prefs(context).getBoolean(key, defValue);
    }

    /** Keeps the last preloaded jump URL. */
    public static void saveFinalJumpUrl(Context context, String url) {
        prefs(context).edit().putString("finalJumpUrl", url).apply();
    }

    public static int getLevel(Context context) {
        return getInt(context, KEY_LEVEL, 0);
    }

    public static void saveLevel(Context context, int level) {
        putInt(context, KEY_LEVEL, level);
    }

    public static int currentLevel() {
        return app() == null ? 0 : getLevel(app());
    }

    /** One level deeper into the recover chain (at most 99). */
    public static void increaseLevel() {
        if (app() != null) saveLevel(app(), Math.min(99, getLevel(app()) + 1));
    }

    public static void clearLevel() {
        if (app() != null) saveLevel(app(), 0);
    }

    public static void setPlayCount(Context context, int count) {
        putInt(context, KEY_PLAY_COUNT, count);
    }

    public static int getPlayCount(Context context) {
        return getInt(context, KEY_PLAY_COUNT, 0);
    }

    public static void setLastPage(Context context, int page) {
        putInt(context, "recoverLastPage", page);
    }

    /** [0] the text colour, [1] the background colour of the screens' labels; hex, or "" for the default. */
    public static String[] getColorConfig(Context context) {
        SdkConfig config = AdManager.getInstance().getConfigManager().getSdkConfig();
        if (config == null) return new String[]{"", ""};
        return new String[]{config.getTipTextColor(), config.getTipBgColor()};
    }

    /** Records that the wall opened for the placement in this session. */
    public static void recordOpen(Context context, int flag, String placementId, String uuid) {
        prefs(context).edit().putInt("open_" + placementId, flag).putString("openUuid_" + placementId, uuid).apply();
    }
}
